// Stand-in for the Unity engine's player view, which is not rebuilt here: it sets currentActivity,
// logs resume() and logs every message sent to the game under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public void resume() {
        Log.i("UnityPlayer", "resume");
    }

    /**
     * Only logs here; the engine would call the method on the named game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
