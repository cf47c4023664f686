package inc.starfactory.unitytwitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Turns upload broadcasts into Unity messages for the game object named in the extras.
 */
public class TweetReceiver
        extends BroadcastReceiver
{

    /**
     * 受信時呼び出し処理
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts missing an action or extras are ignored without any message.
        if (intent != null && intent.getAction() != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                if ("inc.starfactory.unitytwitter.UPLOAD_SUCCESS".equals(intent.getAction()))
                {
                    // A missing tweet id extra reads as 0.
                    sendSuccessMessage( bundle.getString("EXTRA_GAME_OBJECT_NAME"),
                                        bundle.getLong  ("EXTRA_TWEET_ID"        )
                    );
                }
                else
                if ("inc.starfactory.unitytwitter.UPLOAD_FAILURE".equals(intent.getAction()))
                {
                    sendFailureMessage( bundle.getString("EXTRA_GAME_OBJECT_NAME") );
                }
            }
        }
    }


    /**
     * Receives the primitive id boxed as a Long, so it is never null here.
     */
    private void sendSuccessMessage(String game_objet_name, Long tweet_id)
    {
        String id = Long.toString(tweet_id);
        UnityPlayer.UnitySendMessage(game_objet_name, "TweetComplete", id);
    }


    private void sendFailureMessage(String game_objet_name)
    {
        // Failure carries no detail, only an empty string.
        UnityPlayer.UnitySendMessage(game_objet_name, "TweetFailed", "");
    }

}
