/*
 * Robolectric tests of the launched activity: what launching and resuming log, which screen
 * OpenApplicationDetailsSettings starts, and the safe area SafeAreaPlugin reads.
 */
package com.valvovex.earth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import inc.starfactory.unitysafearea.SafeAreaPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityOverrideActivityTest {

    @Test
    public void launchMakesThePlayerActivityAndReportsEachResumeWithItsDeeplink() {
        ActivityController<UnityOverrideActivity> controller = UnityHost.launch("earth://open?x=1");

        assertSame(controller.get(), UnityPlayer.currentActivity);
        // Launching logs two UnityPlayer lines and one Fox line.
        assertEquals(2, ShadowLog.getLogsForTag("UnityPlayer").size());
        assertEquals("launch earth://open?x=1", ShadowLog.getLogsForTag("Fox").get(0).msg);

        controller.pause().resume();
        // A pause and resume adds two UnityPlayer lines and a second Fox line, so each resume
        // reports again.
        assertEquals(4, ShadowLog.getLogsForTag("UnityPlayer").size());
        assertEquals(2, ShadowLog.getLogsForTag("Fox").size());
    }

    @Test
    public void openApplicationDetailsSettingsStartsTheAppDetailsScreen() {
        UnityOverrideActivity activity = UnityHost.launch(null).get();

        activity.OpenApplicationDetailsSettings();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The data is the "package:" scheme with the app's own package name.
        assertEquals("package:com.valvovex.earth", started.getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void safeAreaIsTheWindowsVisibleDisplayFrame() {
        UnityHost.launch(null);

        SafeAreaPlugin plugin = new SafeAreaPlugin();

        assertEquals(0, plugin.GetX());
        assertEquals(0, plugin.GetY());
        // xhdpi is twice mdpi, so 360 by 640 dp is 720 by 1280 px. The visible frame starts at 0,0
        // and fills that whole area.
        assertEquals(720, plugin.GetWidth());
        assertEquals(1280, plugin.GetHeight());
    }
}
