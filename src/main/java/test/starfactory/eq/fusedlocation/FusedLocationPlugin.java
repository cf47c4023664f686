/*
 * Exposes the location fragment to Unity through static calls. create stores the current Unity
 * activity, and the calls that reach the fragment manager or system services use it, so create
 * must come first; destroy sets it back to null. start adds at most one headless fragment and stop
 * removes it. getStatus and getData forward to that fragment and fall back to Stopped and null
 * when there is none.
 */
package test.starfactory.eq.fusedlocation;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.unity3d.player.UnityPlayer;

public final class FusedLocationPlugin {
    private static final String TAG = "FLP_FusedLocationPPPP";
    private static Activity activity = null;
    // ****** Permission request fragment
    private static FusedLocationFragment mFusedLocationFragment = null;
    private static Intent m_Intent = null;

    public static void create() {
        activity = UnityPlayer.currentActivity;
    }

    public static void destroy(){
        // Context receiver を開放
        activity = null;
    }

    /**
     * The values go to the fragment's Init; calling start again while a fragment exists changes
     * nothing, including these values.
     */
    public static void start(int minTime, float minDistance) {
        // Task を開始
        addFragment(minTime, minDistance);
    }

    public static void stop() {
        // Task を開放
        removeFragment();
    }

    private static void addFragment(long minTime, float minDistance) {
        if (mFusedLocationFragment == null) {
            mFusedLocationFragment = new FusedLocationFragment();
            mFusedLocationFragment.Init(minTime, minDistance);
            FragmentManager fragmentManager = activity.getFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Added under a tag with no container; commit schedules the add, so the fragment's
            // onStart and its location registration happen later on the main thread.
            fragmentTransaction.add(mFusedLocationFragment, "fused_location_fragment");
            fragmentTransaction.commit();
        }
    }

    protected static void removeFragment() {
        if (mFusedLocationFragment != null) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(mFusedLocationFragment);
            fragmentTransaction.commit();
            // Clearing the reference lets a later start create a new fragment, which inherits the
            // static step flags and timers in FusedLocationFragment.
            mFusedLocationFragment = null;
        }
    }

    public static boolean isDeviceLocationEnabled() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, whereas the fragment also accepts other enabled location
        // modes.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isApplicationLocationEnabled() {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Maps the fragment status to its integer id: Failed gives 3, Initializing 1, Running 2, and
     * anything else or no fragment gives 0. Polling this also drives the fragment's periodic
     * checks, because its getStatus runs OtherCheck.
     */
    public static int getStatus() {
        FusedLocationFragment.Status status =  FusedLocationFragment.Status.Stopped;
        if (mFusedLocationFragment != null) {
            FusedLocationFragment.Status fragmentStatus = mFusedLocationFragment.getStatus();
            if (fragmentStatus ==  FusedLocationFragment.Status.Failed) status =  FusedLocationFragment.Status.Failed;
            else if (fragmentStatus ==  FusedLocationFragment.Status.Initializing) status =  FusedLocationFragment.Status.Initializing;
            else if (fragmentStatus ==  FusedLocationFragment.Status.Running) status =  FusedLocationFragment.Status.Running;
        }
        return status.getInteger();
    }

    public static String getData(){
        return (mFusedLocationFragment != null) ? mFusedLocationFragment.getData() : null;
    }

    private static boolean isOreoOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }
}
