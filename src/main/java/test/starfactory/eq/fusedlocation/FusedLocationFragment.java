/*
 * Keeps a headless fragment that receives fused location updates and turns the latest fix into
 * text fields that a caller polls. onStart builds one shared LocationCallback and registers it
 * when fine or coarse location permission is held, and onStop removes it, so updates flow only
 * while the fragment is started. Each fix sets the status to Running and stores its time, latitude
 * and longitude for getData. Polling getStatus also drives OtherCheck, which walks through
 * environment checks (Google Play services, device location, permission, Wi-Fi) one step per
 * two-second tick and may show dialogs or ask for permission. The timers and step flags are
 * static, so every instance in the process shares them.
 */
package test.starfactory.eq.fusedlocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class FusedLocationFragment extends Fragment {
    private static final String TAG = "FLP_FusedLocationFFFFF";
    /**
     * Time of the last OtherCheck tick and of the last getStatus call that saw Running, in epoch
     * milliseconds. Starting at zero makes the first OtherCheck run at once and keeps getStatus
     * from reporting a grace-period Running before any real one.
     */
    static long mTimerCyclic = 0;
    static long mTimerRunning = 0;

    /**
     * Step flags for OtherCheck, where true means that step has already run. onStart and a loss of
     * location availability clear the first three; neither clears the Wi-Fi flag, so its check
     * runs once per process.
     */
    static boolean mbFirstTime_GooglePlayService = false;
    static boolean mbFirstTime_DeviceGPS = false;
    static boolean mbFirstTime_ApplicationGPS = false;
    static boolean mbFirstTime_DeviceWifi = false;

    private long mMinTime = 1000; // millisecond
    private float mMinDistance = 10f; // meter
    private GoogleApiClient mGoogleApiClient = null;
    private LocationCallback mLocationCallback = null;

    /**
     * The integer id is what FusedLocationPlugin.getStatus hands back to its caller, so the values
     * 0 to 3 must stay stable.
     */
    public enum Status {
        Stopped(0),
        Initializing(1),
        Running(2),
        Failed(3)
        ;
        private final int id;
        Status(int id) { this.id = id;}
        public int getInteger() { return this.id;}
    };

    //  The formatting pattern for displaying latitude and longitude.
    private static final String FRACTIONAL_FORMAT = "%.7f";

    //  The formatting pattern for displaying accuracy.
    private static final String ACCURACY_FORMAT = "%.1fm";

    /**
     * Request codes that route the Play services error dialog and the permission request back to
     * onActivityResult and onRequestPermissionsResult.
     */
    private final int REQUEST_GOOGLE_PLAY_SERVICES = 7;

    private final int REQUEST_PERMISSION = 10;

    /**
     * Set to Initializing by Init, to Running by each fix, to Stopped when location becomes
     * unavailable and to Failed when the user declines to open location settings.
     */
    private Status mStatus = Status.Stopped;

    private boolean mGPSAvailable = false;

    /**
     * Text of the latest fix, filled in by updatePosition; all three stay null until the first fix
     * arrives.
     */
    private String mTime = null;
    private String mLatitude = null;
    private String mLongitude = null;

    private FusedLocationProviderClient _fusedLocationProviderClient = null;
    /**
     * The one dialog this fragment shows at a time; both alert methods return early while it is
     * showing, and every button sets it back to null.
     */
    private AlertDialog mAlertDialogCommon = null;

    public FusedLocationFragment() {
    }

    @Override
    public void onStart(){
        super.onStart();

        // Clearing these lets OtherCheck run its Play services, device location and permission
        // checks again after each start.
        mbFirstTime_GooglePlayService = false;
        mbFirstTime_DeviceGPS = false;
        mbFirstTime_ApplicationGPS = false;

        // The callback must exist before registering, and the same instance is later passed to
        // removeLocationUpdates, which stops only the updates registered with that object.
        InitLocationCallback();
        registerForLocationUpdates();
    }

    /**
     * Called by FusedLocationPlugin before the fragment is added, so the status reads Initializing
     * until the first fix or a failure.
     */
    public void Init(long minTime, float minDistance) {
        mStatus = Status.Initializing;
        mMinTime = minTime;
        mMinDistance = minDistance;
    }

    /**
     * OtherCheck sets its step flag before calling this, so a prompt skipped here because another
     * dialog is showing is not retried until the flags are cleared.
     */
    private void showGPSDisabledAlertToUser() {
        if (mAlertDialogCommon != null && mAlertDialogCommon.isShowing())
            return;
        Activity activity = UnityPlayer.currentActivity;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The dialog is not cancelable, so the user must pick a button; the positive one opens the
        // system location settings screen.
        alertDialogBuilder.setMessage(R.string.gps_Would_you_like_to_enable_gps)
                .setCancelable(false)
                .setPositiveButton(R.string.gps_Goto_Settings_Page_To_Enable_GPS,
                        new DialogInterface.OnClickListener(){
                            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {

                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                                mAlertDialogCommon.dismiss();
                                mAlertDialogCommon = null;
                            }
                        });
        alertDialogBuilder.setNegativeButton(R.string.gps_cancel,
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        // Declining marks the fragment Failed, which getStatus reports unless
                        // Running was seen within the last minute.
                        mStatus =  Status.Failed;
                        dialog.cancel();
                        mAlertDialogCommon.dismiss();
                        mAlertDialogCommon = null;
                    }
                }
        );
        mAlertDialogCommon = alertDialogBuilder.create();
        mAlertDialogCommon.show();
    }

    /**
     * Offers to turn Wi-Fi on through enableWifi; declining only closes the dialog and leaves the
     * status unchanged.
     */
    private void showWifiDisabledAlertToUser(){
        if (mAlertDialogCommon != null && mAlertDialogCommon.isShowing())
            return;

        Activity activity = UnityPlayer.currentActivity;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(R.string.wifi_Would_you_like_to_enable_Wifi)
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener(){
                            public void onClick(final DialogInterface dialog, final int id) {
                                enableWifi(true);
                                mAlertDialogCommon.dismiss();
                                mAlertDialogCommon = null;
                            }
                        }
                );
        alertDialogBuilder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener(){
                    public void onClick(final DialogInterface dialog, final int id) {
                        mAlertDialogCommon.dismiss();
                        mAlertDialogCommon = null;
                    }
                }
        );
        mAlertDialogCommon = alertDialogBuilder.create();
        mAlertDialogCommon.show();
    }

    /**
     * Builds and connects a client only on the first call; later calls keep the existing client
     * and ignore the listeners passed in.
     */
    private void InitGoogleApiClient(GoogleApiClient.ConnectionCallbacks listenerSuccess, GoogleApiClient.OnConnectionFailedListener listenerFailed){
        if (mGoogleApiClient == null) {
            Activity activity = UnityPlayer.currentActivity;
            Context context = activity.getApplicationContext();
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(listenerSuccess)
                    .addOnConnectionFailedListener( listenerFailed)
                    .build();

            mGoogleApiClient.connect();
        }
    }

    /**
     * Built once and reused, so every register and unregister call refers to the same callback
     * object.
     */
    private void InitLocationCallback() {
        if (mLocationCallback == null) {
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // getLastLocation gives the newest fix in the batch, and updatePosition
                    // ignores it if it is null.
                    if (locationResult != null) {
                        Location location = locationResult.getLastLocation();
                        updatePosition(location);
                    }
                }

                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);
                    // Starting from false means a null availability report counts as unavailable
                    // but leaves the status unchanged.
                    mGPSAvailable = false;
                    if (locationAvailability != null) {
                        mGPSAvailable = locationAvailability.isLocationAvailable();

                        // When location is lost the status drops to Stopped and the three step
                        // flags are cleared, so the next polls run those checks again.
                        if (!mGPSAvailable) {
                            mStatus =  Status.Stopped;

                            mbFirstTime_GooglePlayService = false;
                            mbFirstTime_DeviceGPS = false;
                            mbFirstTime_ApplicationGPS = false;
                        }
                    }
                }
            };
        }
    }

    /**
     * Both Wi-Fi helpers go through the current Unity activity's application context, so an
     * activity must be set.
     */
    public static boolean IsWifiEnable(){
        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();

        WifiManager wifiManager = (WifiManager) context.getSystemService (Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static void enableWifi(boolean enabled){
        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService (Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enabled);
    }

    /**
     * Runs one OtherCheck step, then reports Running for up to one minute after Running was last
     * seen, which hides short gaps between fixes. Example: Running is seen at t and availability
     * is lost at t+10s (Stopped); a call at t+30s still returns Running, and one at t+61s returns
     * Stopped.
     */
    public Status getStatus(){
        OtherCheck();

        Status result = Status.Stopped;
        if (mStatus == Status.Running) {
            // Only this branch renews the one-minute grace period, so it depends on getStatus
            // being polled while fixes arrive.
            mTimerRunning = System.currentTimeMillis(); // 動いている。
            result = Status.Running;
        } else if (System.currentTimeMillis() - mTimerRunning < 1*60*1000) {
            result = Status.Running;
        } else {
            result = mStatus;
        }
        return result;
    }

    private void OtherCheck(){
        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();
        long nowTime = System.currentTimeMillis();
        // Each tick runs only the first step whose flag is still false, in the order Play
        // services, device location, permission, Wi-Fi. A full pass therefore takes four ticks
        // spread over more than six seconds of polling.
        if (nowTime - mTimerCyclic > 2*1000) { // 2秒周期の処理
            mTimerCyclic = nowTime;
            if (!mbFirstTime_GooglePlayService) {
                mbFirstTime_GooglePlayService = true;
                GoogleApiAvailability googleInstance = GoogleApiAvailability.getInstance();
                int resCode = googleInstance.isGooglePlayServicesAvailable(context);
                // On failure the library shows its own resolution dialog, whose result comes back
                // under REQUEST_GOOGLE_PLAY_SERVICES.
                if (resCode != ConnectionResult.SUCCESS){
                    googleInstance.showErrorDialogFragment(activity, resCode, REQUEST_GOOGLE_PLAY_SERVICES);
                }
            } else if (!mbFirstTime_DeviceGPS) {
                mbFirstTime_DeviceGPS = true;
                LocationManager locationManager = (LocationManager) context.getSystemService (Context.LOCATION_SERVICE );
                // With the GPS provider off, the location mode decides: battery saving, high
                // accuracy or sensors only count as enabled and show no prompt. If the mode cannot
                // be read it stays LOCATION_MODE_OFF, which leads to the prompt.
                if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER )) {
                    int locationMode = Settings.Secure.LOCATION_MODE_OFF;
                    try {
                        locationMode =  Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                    } catch (Settings.SettingNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    switch (locationMode) {
                        case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                        case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                        case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                            break;
                        default:
                            showGPSDisabledAlertToUser();
                            break;
                    }
                }
            } else if (!mbFirstTime_ApplicationGPS) {
                mbFirstTime_ApplicationGPS = true;
                // The request is made only when the rationale would be shown, which is after an
                // earlier denial; a first-time request does not happen here. The fragment asks, so
                // that the answer comes back to it.
                if (ActivityCompat.shouldShowRequestPermissionRationale( activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
                }
            } else if (!mbFirstTime_DeviceWifi){
                mbFirstTime_DeviceWifi = true;
                // Wi-Fi being off only triggers an offer to enable it; nothing else in this step
                // depends on the answer.
                if (!IsWifiEnable()){
                    showWifiDisabledAlertToUser();
                }
            }
        }
    }

    /**
     * Joins time, latitude and longitude with commas, for example "<epoch
     * millis>,35.6812346,139.7671000". Before any fix it yields "null,null,null".
     */
    public String getData(){
        return  mTime +
                "," + mLatitude +
                "," + mLongitude;
    }

    /**
     * Either fine or coarse permission is enough to register for updates.
     */
    private boolean IsLocationPermissionGranted(){
        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();
        if (ActivityCompat.checkSelfPermission( context,
                Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission( context,
                Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the single fine-location request made in OtherCheck is handled here. A grant
        // registers for updates at once instead of waiting for the next onStart.
        if(requestCode == REQUEST_PERMISSION) {
            // An empty result means the request was cancelled
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                registerForLocationUpdates();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();

        switch( requestCode ) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if( resultCode == Activity.RESULT_OK ) {
                    Intent intent = new Intent( context, FusedLocationPlugin.class );
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * No view is created, so the fragment stays headless and is found only by its tag.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Updates are removed before the base call so none arrive after the fragment stops; onStart
     * registers them again.
     */
    @Override
    public void onStop() {
        unregisterForLocationUpdates();
        super.onStop();
    }

    /**
     * Updates the stored location.
     *
     * @param location where the GPS thinks it is.
     */
    void updatePosition(final Location location) {
        // A null location is ignored, which keeps the previous values and status. The time is kept
        // as the raw epoch milliseconds from getTime, and coordinates are rounded to seven
        // decimals, so 35.68123456 becomes 35.6812346.
        if (location != null) {
            mStatus =  Status.Running;
            mTime  = createTimeString(location.getTime());
            mLatitude   = createFractionString(location.getLatitude());
            mLongitude  = createFractionString(location.getLongitude());
        }
    }

    private String createTimeString(long time) {
        return String.valueOf(time);
    }

    private String createFractionString(double fraction) {
        // Always a decimal point, whatever the locale, since getData puts commas between fields.
        return String.format(Locale.US, FRACTIONAL_FORMAT, fraction);
    }

    /**
     * One decimal and an m suffix, so 4.26 gives "4.3m". The separator follows the default locale.
     */
    private String createAccuracyString(float accuracy) {
        return String.format(Locale.getDefault(), ACCURACY_FORMAT, accuracy);
    }

    @SuppressLint("MissingPermission")
    void registerForLocationUpdates() {
        // Without fine or coarse permission nothing is registered; onRequestPermissionsResult
        // calls back here once the permission is granted.
        if (IsLocationPermissionGranted()) {
            // Removing any earlier registration first means repeated calls, such as from onStart
            // and then from a permission grant, restart the request with the settings below.
            unregisterForLocationUpdates();
            final FusedLocationProviderClient locationProviderClient = getFusedLocationProviderClient();
            final LocationRequest locationRequest = LocationRequest.create();
            // Asks for high-accuracy fixes about once a second and no faster.
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
            // Asks the provider to deliver any locations it has batched right away.
            locationProviderClient.flushLocations();
        }
    }

    /**
     * Created lazily from the attached activity, so the first call must happen while the fragment
     * is attached, as it does from onStart.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (_fusedLocationProviderClient == null) {
            _fusedLocationProviderClient
                    = LocationServices.getFusedLocationProviderClient(getActivity());
        }
        return _fusedLocationProviderClient;
    }

    /**
     * If no client was ever created, nothing was registered and there is nothing to remove.
     */
    void unregisterForLocationUpdates() {
        if (_fusedLocationProviderClient != null) {
            _fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
    }
}
