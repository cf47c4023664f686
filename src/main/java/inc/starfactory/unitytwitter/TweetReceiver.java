/*
 * Receives broadcasts about the upload outcome and forwards them to Unity. A success action
 * becomes TweetComplete with the tweet id as decimal text, and a failure action becomes
 * TweetFailed with an empty payload. The target object name travels in the broadcast's extras.
 */
package inc.starfactory.unitytwitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class TweetReceiver
        extends BroadcastReceiver
{

    /**
     * 受信時呼び出し処理
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Intents with no action or no extras are ignored, and actions other than the two below
        // fall through silently.
        if (intent != null && intent.getAction() != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                if (TweetUploadService.ACTION_UPLOAD_SUCCESS.equals(intent.getAction()))
                {
                    // Bundle.getLong returns 0 when the id extra is absent, so the message would
                    // then read 0.
                    sendSuccessMessage( bundle.getString(TweetUploadService.EXTRA_GAME_OBJECT_NAME),
                                        bundle.getLong  (TweetUploadService.EXTRA_TWEET_ID        )
                    );
                }
                else
                if (TweetUploadService.ACTION_UPLOAD_FAILURE.equals(intent.getAction()))
                {
                    sendFailureMessage( bundle.getString(TweetUploadService.EXTRA_GAME_OBJECT_NAME) );
                }
            }
        }
    }


    private void sendSuccessMessage(String game_object_name, long tweet_id)
    {
        UnityPlayer.UnitySendMessage(game_object_name, "TweetComplete", Long.toString(tweet_id));
    }


    private void sendFailureMessage(String game_object_name)
    {
        UnityPlayer.UnitySendMessage(game_object_name, "TweetFailed", "");
    }

}
