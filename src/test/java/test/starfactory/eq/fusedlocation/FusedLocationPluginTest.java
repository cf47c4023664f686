/*
 * Tests FusedLocationPlugin's static calls — create, start, getStatus, getData, stop and destroy —
 * backed by FusedLocationFragment and a simulated GPS provider. getStatus is expected to give 1
 * after start, 2 once a fix arrived, 0 after stop or once availability has been gone over a
 * minute, and 3 after the GPS dialog is cancelled. getData gives "time,latitude,longitude" with
 * seven decimals. Setup checks for permission, GPS and Wi-Fi wait on static timers, so poll clears
 * the timer to step through them one call at a time.
 */
package test.starfactory.eq.fusedlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import com.valvovex.earth.UnityHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FusedLocationPluginTest {
    private Activity activity;
    private ShadowLocationManager locationManager;

    @Before
    public void launch() {
        activity = UnityHost.launch(null).get();
        locationManager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // GPS is on by default, so each test switches it off only where it needs to.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fragment's timers and first-time flags are static: start each test as a fresh process.
        FusedLocationFragment.mTimerCyclic = 0;
        FusedLocationFragment.mTimerRunning = 0;
        FusedLocationFragment.mbFirstTime_DeviceWifi = false;
    }

    @After
    public void stop() {
        // Stopping and destroying after each test keeps listeners and state from reaching the next
        // test's create.
        FusedLocationPlugin.stop();
        FusedLocationPlugin.destroy();
    }

    private void start() {
        FusedLocationPlugin.create();
        FusedLocationPlugin.start(1000, 10f);
        // Idling runs the work that create and start posted, so updates are registered before any
        // fix is simulated.
        ShadowLooper.idleMainLooper();
    }

    private void fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        // The shadow hands the location to registered listeners, and idling runs whatever handling
        // they post.
        locationManager.simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    /** Polls the status as the game does, after the two seconds that each setup check waits for. */
    private static int poll() {
        // Clearing mTimerCyclic makes the wait look long past, so each poll runs the next setup
        // check instead of waiting.
        FusedLocationFragment.mTimerCyclic = 0;
        return FusedLocationPlugin.getStatus();
    }

    @Test
    public void fixesFromTheDeviceReachTheGame() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        assertTrue(FusedLocationPlugin.isDeviceLocationEnabled());
        assertTrue(FusedLocationPlugin.isApplicationLocationEnabled());
        assertEquals(1, FusedLocationPlugin.getStatus());

        fix(35.68123623, -139.7671248, 1700000000000L);

        assertEquals(2, FusedLocationPlugin.getStatus());
        // 35.68123623 prints as 35.6812362: seven decimals, rounded. The time comes first in
        // milliseconds as set, and the negative longitude keeps its sign.
        assertEquals("1700000000000,35.6812362,-139.7671248", FusedLocationPlugin.getData());

        FusedLocationPlugin.stop();
        ShadowLooper.idleMainLooper();
        // Stop must remove the location listener, and status falls back to 0.
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        assertEquals(0, FusedLocationPlugin.getStatus());
    }

    @Test
    public void fixesAreWrittenWithADecimalPointInEveryLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            start();
            fix(35.5, 139.25, 1);
            // Under a German locale, decimals still use a point, and the comma stays the field
            // separator: time 1, then 35.5000000 and 139.2500000.
            assertEquals("1,35.5000000,139.2500000", FusedLocationPlugin.getData());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void locationGrantedWhenAskedAgainStartsTheFixes() {
        // With no grant and a rationale due, three polls step the checks up to the permission
        // request, which Robolectric records as an activity started for result.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        start();
        for (int check = 0; check < 3; check++) {
            poll();
        }

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant arrives as the permission screen's result intent with name and result extras;
        // the next fix then raises status to 2.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        fix(1, 2, 3);
        assertEquals(2, FusedLocationPlugin.getStatus());
    }

    @Test
    public void enabledChecksFollowTheDeviceAndThePermission() {
        FusedLocationPlugin.create();
        // GPS off makes device location disabled, and with no location permission application
        // location is disabled too.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(FusedLocationPlugin.isDeviceLocationEnabled());
        assertFalse(FusedLocationPlugin.isApplicationLocationEnabled());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse location alone is enough for the application check.
        assertTrue(FusedLocationPlugin.isApplicationLocationEnabled());

        start();
        // Before any fix, getData joins three nulls with commas.
        assertEquals(null + "," + null + "," + null, FusedLocationPlugin.getData());
    }

    @Test
    public void runningLastsAMinuteAfterAvailabilityIsLost() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        fix(1, 2, 3);
        assertEquals(2, FusedLocationPlugin.getStatus());

        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        // Losing the provider doesn't drop the status at once; it stays 2.
        assertEquals(2, FusedLocationPlugin.getStatus());

        // Moving mTimerRunning 61 seconds into the past exceeds the one-minute allowance, so
        // status drops to 0.
        FusedLocationFragment.mTimerRunning = System.currentTimeMillis() - 61 * 1000;
        assertEquals(0, FusedLocationPlugin.getStatus());
    }

    @Test
    public void gpsOffPromptsTheGpsDialogWhoseCancelFails() {
        // Location mode and the GPS provider are both off; the second poll reaches the GPS check,
        // which shows its dialog while status stays 1.
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();

        poll();
        assertEquals(1, poll());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.gps_Would_you_like_to_enable_gps),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.gps_Goto_Settings_Page_To_Enable_GPS), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Pressing the negative button cancels the dialog, which leads to status 3.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, FusedLocationPlugin.getStatus());
    }

    @Test
    public void wifiOffPromptsTheWifiDialog() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        start();
        // Four polls step the checks up to the Wi-Fi dialog.
        for (int check = 0; check < 4; check++) {
            poll();
        }

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.wifi_Would_you_like_to_enable_Wifi),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button is expected to turn Wi-Fi back on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(wifi.isWifiEnabled());
    }
}
