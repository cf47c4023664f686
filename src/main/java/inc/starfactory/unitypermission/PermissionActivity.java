/*
 * Bridges Android runtime permission checks to a Unity scene. Unity first calls
 * SetPermissionCallback with a GameObject name, then one of the CheckPermission_ methods.
 * checkPermission tests only the first permission in the group and answers at once when it is
 * already granted or when the system reports that a rationale should be shown; otherwise it asks
 * the system, and the answer arrives later in onRequestPermissionsResult. Each answer reaches
 * Unity as a PermissionGranted or PermissionDenied message carrying the request code as text, so
 * the callback name must be set before any check.
 */
package inc.starfactory.unitypermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 权限申请
 */

public class PermissionActivity extends UnityPlayerActivity {

    private static final String TAG = "TEKU4";

    /**
     * These codes are also the payload Unity receives, for example "1" for camera, and must stay
     * distinct so that onRequestPermissionsResult can match them.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_LOCATION = 2;
    private static final int REQUEST_CODE_STORAGE = 3;

    /**
     * Target of every UnitySendMessage call; it is null until SetPermissionCallback runs.
     */
    private String m_GameObjectName;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes other than the three below are ignored and send nothing to Unity.
        switch(requestCode) {
            case REQUEST_CODE_CAMERA:
            case REQUEST_CODE_LOCATION:
            // Only the first result decides the outcome; for location that is fine location, so
            // granting only coarse location reports a denial.
            case REQUEST_CODE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // permission was granted
                    sendMessage_PermissionGranted(requestCode);
                } else {
                    // permission denied
                    sendMessage_PermissionDenied(requestCode);
                }
                break;
            }
        }
    }

    //Unity扩展

    public void SetPermissionCallback(String GameObjectName) {
        m_GameObjectName = GameObjectName;
    }


    // 应用程序详细界面
    public void OpenApplicationDetailsSettings() {
        // The "package:" URI points the settings screen at this app's own details page.
        String pkg = "package:" + getPackageName();

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(pkg));
        startActivity(intent);
    }

    public void CheckPermission_CAMERA() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA
        };

        checkPermission(permissions, REQUEST_CODE_CAMERA);
    }

    public void CheckPermission_LOCATION() {
        String[] permissions = new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,     //增加GPS定位
                Manifest.permission.ACCESS_COARSE_LOCATION,   //NETWORK定位
        };
        checkPermission(permissions, REQUEST_CODE_LOCATION);
    }

    public void CheckPermission_STORAGE() {
        String[] permissions = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        checkPermission(permissions, REQUEST_CODE_STORAGE);
    }

    // Only the first permission of the group is checked
    private void checkPermission(String[] permissions, int requestCode) {
        String permission = permissions[0];
        // The request is made on UnityPlayer.currentActivity, so its result is delivered to that
        // activity's onRequestPermissionsResult.
        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();

        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            //如果没有允许的情况下不在提醒
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // Here no dialog is shown and Unity gets an immediate denial.
                sendMessage_PermissionDenied(requestCode);
            } else {
                //申请权限
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        } else {
            sendMessage_PermissionGranted(requestCode);
        }
    }

    private void sendMessage_PermissionGranted(int requestCode) {
        // The request code becomes the message text, e.g. 3 becomes "3" for storage.
        String data = String.valueOf(requestCode);
        UnityPlayer.UnitySendMessage(m_GameObjectName, "PermissionGranted", data);
    }

    private void sendMessage_PermissionDenied(int requestCode) {
        String data = String.valueOf(requestCode);
        UnityPlayer.UnitySendMessage(m_GameObjectName, "PermissionDenied", data);
    }


}
