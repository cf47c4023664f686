/*
 * Gives Unity Twitter sign-in, sign-out, session lookup and tweet posting. Initialize stores the
 * Unity object name, configures the Twitter SDK with the app's consumer credentials and must run
 * before the other calls. Login and Post pass work to LoginActivity and TweetUploadService through
 * intents carrying that name, so their results arrive later as Unity messages, not return values.
 * Logout and Session act directly on the SDK's session manager. Sessions cross the Unity boundary
 * as strings made by TwitterSessionHelper.
 */
package inc.starfactory.unitytwitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.TwitterSessionHelper;
import com.unity3d.player.UnityPlayer;

/**
 * Unityプラグイン
 */
public class TwitterPlugin
{
    // member field
    private String m_GameObjectName;

    // constructor
    public TwitterPlugin(){}


    // -------------------------------------------------------------------------
    // Summary	: 初期化
    // Argument : game_object_name  (String)    オブジェクト名
    //          : consumer_key      (String)    アプリ登録のコンシューマーID（文字列）
    //          : consumer_secret   (String)    アプリ登録のコンシューマーシークレット（文字列）
    // -------------------------------------------------------------------------    
    public void Initialize(String game_object_name, String consumer_key, String consumer_secret)
    {
        m_GameObjectName = game_object_name;
        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();

        TwitterAuthConfig authConfig = new TwitterAuthConfig(consumer_key, consumer_secret);
        TwitterConfig config = new TwitterConfig.Builder(context)
               .twitterAuthConfig(authConfig)
               .build();

        // Twitter.initialize sets up the SDK for the whole process; the TwitterCore.getInstance
        // calls in Logout and Session depend on it having run.
        Twitter.initialize(config);
    }


    // -------------------------------------------------------------------------
    // Summary	: 解放
    // -------------------------------------------------------------------------    
    public void Finalize()
    {
        // Only clears the name; the SDK setup and any active session stay in place.
        m_GameObjectName = null;
    }


    // -------------------------------------------------------------------------
    // Summary	: ログイン
    // -------------------------------------------------------------------------    
    public void Login()
    {
        Activity activity = UnityPlayer.currentActivity;
        // Login runs in a separate activity so that TwitterAuthClient can receive
        // onActivityResult. The name is copied into the intent at call time, so a later Initialize
        // does not affect a login already started.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_GAME_OBJECT_NAME, m_GameObjectName);
        activity.startActivity(intent);
    }


    // -------------------------------------------------------------------------
    // Summary	: ログアウト
    // -------------------------------------------------------------------------    
    public void Logout()
    {
        // Clears only the active session in the SDK's session manager; nothing is sent to Unity.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }


    // -------------------------------------------------------------------------
    // Summary	: セッション取得
    // -------------------------------------------------------------------------    
    public String Session()
    {
        // getActiveSession returns null when no one is signed in, and that value goes straight to
        // serialize.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        return TwitterSessionHelper.serialize(session);
    }


    // -------------------------------------------------------------------------
    // Summary	: ポスト
    // Argument : session       (String)        アクティブなセッション情報
    //          : text          (String)        ツイート本文
    //          : hashtags      (String[])      ハッシュタグ（文字列配列）
    //          : image1_uri    (String)        画像リソース1のURI
    //          : image2_uri    (String)        画像リソース2のURI
    // -------------------------------------------------------------------------   
    public void Post(String session, String text, String[] hashtags, String image1_uri, String image2_uri)
    {
        Activity activity = UnityPlayer.currentActivity;
        // Each image URI is parsed only when given, so null stays null for the builder. The
        // session string is turned back into a TwitterSession, the reverse of what Session and
        // LoginComplete produce.
        Intent intent = new TweetUploadService.Builder(activity, m_GameObjectName)
                    .session(TwitterSessionHelper.deserialize(session))
                    .text(text)
                    .hashtags(hashtags)
                    .image1((image1_uri != null)? Uri.parse(image1_uri): null)
                    .image2((image2_uri != null)? Uri.parse(image2_uri): null)
                    .createIntent();
        // Nothing is returned here; TweetReceiver handles the service's success and failure
        // actions.
        activity.startService(intent);
    }
}
