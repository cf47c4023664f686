/*
 * Drives the app as one Robolectric scenario. It launches the activity through UnityHost, then
 * plays the device (granting permissions, adding a camera, mounting storage, feeding a GPS fix,
 * answering sign-in) while calling each plug-in the way a game script would. After each step, show
 * prints the call and every message that reached Unity since the step before. The steps share one
 * activity and a few objects, such as the JPEG bytes made for the album and reused for the tweet,
 * so their order matters.
 */
package com.valvovex.earth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import inc.starfactory.unitydevicecamera.CameraControllerPlugin;
import inc.starfactory.unitydevicecamera.CameraDevicePlugin;
import inc.starfactory.unityphotosalbum.PhotosAlbumPlugin;
import inc.starfactory.unitysafearea.SafeAreaPlugin;
import inc.starfactory.unitytwitter.LoginActivity;
import inc.starfactory.unitytwitter.TwitterPlugin;

import test.starfactory.eq.fusedlocation.FusedLocationPlugin;
import tokyo.starfactory.nicoaccount.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The start: Android launches the app, and this plays the device and the game's scripts, calling
 * each plug-in once and printing every message that reaches Unity.
 * Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Index of the first Unity message not yet printed. It only grows, so each message is printed
     * once.
     */
    private int shown;

    private void show(String call) {
        // Idling first lets work queued on background loopers and the main looper send its
        // messages before they are read.
        UnityHost.idleAll();
        System.out.println("> " + call);
        List<String> messages = UnityHost.messages();
        for (; shown < messages.size(); shown++) {
            System.out.println("    to Unity: " + messages.get(shown));
        }
    }

    @Test
    public void run() throws Exception {
        UnityOverrideActivity activity = UnityHost.launch("earth://launch?from=example").get();
        // The first log under the Fox tag is the launch line with its deeplink, the same line
        // UnityOverrideActivityTest checks.
        show("launch: " + ShadowLog.getLogsForTag("Fox").get(0).msg);

        activity.SetPermissionCallback("PermissionReceiver");
        // Because CAMERA is granted beforehand, that check needs no request. LOCATION is not
        // granted, so it is requested and answered below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.CheckPermission_CAMERA();
        show("CheckPermission_CAMERA (granted)");
        activity.CheckPermission_LOCATION();
        // Answers the activity's last permission request as a refusing user would, with request
        // code 2 and two denied results.
        activity.onRequestPermissionsResult(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        show("CheckPermission_LOCATION (asked, user denies)");
        activity.OpenApplicationDetailsSettings();
        // The settings screen is only recorded as a started activity; its data string is the
        // package URI.
        show("OpenApplicationDetailsSettings: " + shadowOf(activity).getNextStartedActivity().getDataString());

        // A single back camera: sensor turned 90 degrees, maximum digital zoom 4, active array
        // 4000 by 3000.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        CameraDevicePlugin devices = new CameraDevicePlugin();
        devices.Initialize();
        show("CameraDevicePlugin: " + devices.Count() + " camera, \"" + devices.GetName(0) + "\", front " + devices.IsFrontFacing(0));
        devices.Finalize();

        CameraControllerPlugin camera = new CameraControllerPlugin();
        camera.Initialize("CameraReceiver", "0");
        // Opening the camera runs on a background looper, so it is idled before zoom and size are
        // read.
        UnityHost.idleAll();
        camera.SetZoomFactor(3f);
        show("CameraControllerPlugin: " + camera.GetWidth() + "x" + camera.GetHeight() + ", rotation " + camera.GetRotation()
                + ", zoom " + camera.GetCurrentZoomFactor() + " of " + camera.GetMinZoomFactor() + ".." + camera.GetMaxZoomFactor());
        camera.Finalize();

        // External storage is reported as mounted before the album plug-in saves.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 16 by 16 black JPEG; it is saved to the album here and later written to a file for the
        // tweet.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        PhotosAlbumPlugin album = new PhotosAlbumPlugin();
        album.Initialize("AlbumReceiver");
        album.SaveImageBytes(jpeg.toByteArray(), 35.681236, 139.767125);
        show("PhotosAlbumPlugin.SaveImageBytes");
        album.Finalize();

        SafeAreaPlugin safeArea = new SafeAreaPlugin();
        show("SafeAreaPlugin: " + safeArea.GetX() + "," + safeArea.GetY() + " " + safeArea.GetWidth() + "x" + safeArea.GetHeight());

        // Account is checked in three steps: start with nothing stored, save, then start again to
        // read the saved address and password back.
        Account.create(activity);
        Account.start();
        UnityHost.idleAll();
        show("Account.start (nothing saved): request " + Account.isRequest() + ", credentials " + Account.isCredentials());
        Account.save("player@example.com", "secret");
        UnityHost.idleAll();
        show("Account.save: save " + Account.isSave() + ", credentials " + Account.isCredentials());
        Account.start();
        UnityHost.idleAll();
        show("Account.start: credentials " + Account.isCredentials() + ", " + Account.getMailAddress() + " / " + Account.getPassword());
        Account.destroy();

        // Fine location is granted and GPS enabled before start, so the plug-in has a provider to
        // listen to.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FusedLocationPlugin.create();
        FusedLocationPlugin.start(1000, 10f);
        UnityHost.idleAll();
        show("FusedLocationPlugin.start: status " + FusedLocationPlugin.getStatus());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.681236);
        fix.setLongitude(139.767125);
        // The fix is stamped with the current time and delivered through the shadow
        // LocationManager.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        UnityHost.idleAll();
        show("GPS fix: status " + FusedLocationPlugin.getStatus() + ", data " + FusedLocationPlugin.getData()
                + ", device " + FusedLocationPlugin.isDeviceLocationEnabled() + ", app " + FusedLocationPlugin.isApplicationLocationEnabled());
        FusedLocationPlugin.stop();
        FusedLocationPlugin.destroy();

        TwitterPlugin twitter = new TwitterPlugin();
        twitter.Initialize("TwitterReceiver", "consumer-key", "consumer-secret");
        twitter.Login();
        // Login started LoginActivity from the main activity. It is built here from that intent so
        // that its own result can be answered.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The activity LoginActivity started for a result gets RESULT_OK with a token, a secret,
        // user id 42 and a screen name, as after a sign-in.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "token").putExtra(TwitterAuthClient.EXTRA_TOKEN_SECRET, "secret")
                .putExtra(TwitterAuthClient.EXTRA_USER_ID, 42L).putExtra(TwitterAuthClient.EXTRA_SCREEN_NAME, "earthling"));
        show("TwitterPlugin.Login (user signs in)");
        String session = twitter.Session();
        show("TwitterPlugin.Session: " + session);
        // Post takes the image as a URI string, so the JPEG is written to a temp file and passed
        // as a file URI.
        File image = File.createTempFile("photo", ".jpg");
        Files.write(image.toPath(), jpeg.toByteArray());
        // Each Post asks Android to start the upload service, and runStartedServices creates and
        // runs it. This happens twice with the same text, hashtags and image.
        for (int post = 0; post < 2; post++) {
            twitter.Post(session, "Hello from Earth", new String[] {"earth", "game"}, Uri.fromFile(image).toString(), null);
            UnityHost.runStartedServices();
            show("TwitterPlugin.Post");
        }
        show("Twitter got: " + ShadowLog.getLogsForTag("Twitter").get(0).msg);
        twitter.Logout();
        // The session is shown in quotes so that an empty string after Logout stays visible.
        show("TwitterPlugin.Logout, Session: \"" + twitter.Session() + "\"");
    }
}
