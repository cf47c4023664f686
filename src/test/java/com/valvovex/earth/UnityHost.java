package com.valvovex.earth;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Plays Android's and Unity's part for the tests: launches the app and reads what reaches Unity. */
public final class UnityHost {
    private UnityHost() {}

    /** Starts the launcher activity that the manifest names, with the given deeplink (or none). */
    public static ActivityController<UnityOverrideActivity> launch(String deeplink) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (deeplink != null) {
            intent.setData(android.net.Uri.parse(deeplink));
        }
        // setup() drives create, start and resume, so the activity is resumed when this returns.
        return Robolectric.buildActivity(UnityOverrideActivity.class, intent).setup();
    }

    /** Lets every background thread (the camera's among them), then the main thread, run what is due. */
    public static void idleAll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The main looper is skipped here and idled last, so work that background threads post
            // to it also runs. Loopers of threads that have ended are left alone.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                Shadows.shadowOf(looper).idle();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Plays Android starting each service that the app asked for, and lets them run. */
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        // Loops until none is left. A service started while another one starts is also run.
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
        // An IntentService handles its intent on its own looper thread, so this idling is what
        // runs it.
        idleAll();
    }

    /** Every message sent to Unity so far, as "object.method(text)". */
    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        // Messages to Unity are read back from the log under the "Unity" tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
