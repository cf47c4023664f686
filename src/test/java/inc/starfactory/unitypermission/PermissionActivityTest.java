/*
 * Checks how the override activity answers the game's permission checks. Each CheckPermission_
 * call either reports at once or asks the system, and the system's answer comes back through
 * onRequestPermissionsResult. Results reach the game object named in SetPermissionCallback as
 * messages recorded by UnityHost, written "Object.Method(argument)". The argument is the number
 * the tests pair with each group: camera 1, location 2, storage 3.
 */
package inc.starfactory.unitypermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.valvovex.earth.UnityHost;
import com.valvovex.earth.UnityOverrideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private UnityOverrideActivity activity;

    @Before
    public void launch() {
        activity = UnityHost.launch(null).get();
        // Every expected message below is addressed to this name, so it is set before any check
        // runs.
        activity.SetPermissionCallback("Permission");
    }

    @Test
    public void grantedPermissionIsReportedAtOnce() {
        // Granting through the application shadow lets the check pass without a dialog, so no
        // request is recorded and getLastRequestedPermission stays null.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        activity.CheckPermission_CAMERA();

        assertEquals(Collections.singletonList("Permission.PermissionGranted(1)"), UnityHost.messages());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void rationaleDueIsReportedAsDenied() {
        // When the system says a rationale should be shown, the storage check is expected to
        // report denied straight away, with 3 as its argument.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);

        activity.CheckPermission_STORAGE();

        assertEquals(Collections.singletonList("Permission.PermissionDenied(3)"), UnityHost.messages());
    }

    @Test
    public void requestIsAnsweredThroughOnRequestPermissionsResult() {
        activity.CheckPermission_LOCATION();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code is the same number that is reported back, and fine and coarse location
        // are asked for in one request.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        // Fine location granted with coarse denied is still reported as granted.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(Collections.singletonList("Permission.PermissionGranted(2)"), UnityHost.messages());
    }

    @Test
    public void deniedOrCancelledRequestIsReportedAsDenied() {
        activity.CheckPermission_CAMERA();

        // An explicit denial and an empty result, which is what a cancelled dialog delivers, each
        // produce their own PermissionDenied(1).
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);

        assertEquals(Arrays.asList("Permission.PermissionDenied(1)", "Permission.PermissionDenied(1)"), UnityHost.messages());
    }
}
