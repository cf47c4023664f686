// Stand-in for the Fox ad-tracking SDK, which is not rebuilt here: it logs each launch that the
// app reports, with its deeplink URI if the launching intent has one.
package co.cyberz.fox;

import android.app.Activity;
import android.util.Log;

public class Fox {
    public static void trackDeeplinkLaunch(Activity activity) {
        Log.i("Fox", "launch " + activity.getIntent().getData());
    }
}
