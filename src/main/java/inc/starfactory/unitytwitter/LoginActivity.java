/*
 * Runs Twitter sign-in in its own activity, started with the Unity object name as an intent extra.
 * It reports the result to that object as LoginComplete with the serialized session, or as
 * LoginFailed with a serialized ApiError. onCreate starts TwitterAuthClient.authorize at once. The
 * auth flow comes back through onActivityResult, which must forward to the same client so that its
 * callback fires, and either callback closes the activity.
 */
package inc.starfactory.unitytwitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.TwitterSessionHelper;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.unity3d.player.UnityPlayer;

public class LoginActivity
        extends Activity
{
    // member field
    private TwitterAuthClient   m_AuthClient;
    private String              m_GameObjectName;

    // constant
    public static final String EXTRA_GAME_OBJECT_NAME = "EXTRA_GAME_OBJECT_NAME";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent       = getIntent();
        // Every message below uses this name; it is null if the starting intent lacks the extra.
        m_GameObjectName    = intent.getStringExtra(EXTRA_GAME_OBJECT_NAME);

        // Twitterログイン処理
        m_AuthClient = new TwitterAuthClient();
        m_AuthClient.authorize(this, new Callback<TwitterSession>()
        {
            // 認証成功
            @Override
            public void success(Result<TwitterSession> result)
            {
                UnityPlayer.UnitySendMessage(m_GameObjectName, "LoginComplete", TwitterSessionHelper.serialize(result.data));
                finish();
            }

            // 認証失敗
            @Override
            public void failure(TwitterException e)
            {
                // The exception message is wrapped in an ApiError with code 0 and serialized to
                // text before sending.
                ApiError error = new ApiError( 0, e.getMessage() );
                ApiError.Serializer serializer = new ApiError.Serializer();
                UnityPlayer.UnitySendMessage(m_GameObjectName, "LoginFailed", serializer.serialize( error ));
                finish();

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 認証結果を TwitterAuthClient へ渡す
        m_AuthClient.onActivityResult(requestCode, resultCode, data);
    }
}
