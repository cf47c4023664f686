/*
 * Tests the camera plug-ins against fake cameras. Two shadows replace the capture session and the
 * image reader, and the helpers play the camera's side. DeliveringCaptureSession records each
 * request with its callback. answer replies to the last request with chosen focus and exposure
 * states on the plugin's handler. frame pushes an image whose one byte is its frame number onto
 * the last request's target. Together these let the tests follow the still-picture sequence step
 * by step, checking which request was sent and which frame ended up as preview or photo.
 */
package inc.starfactory.unitydevicecamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import com.valvovex.earth.UnityHost;
import com.valvovex.earth.UnityOverrideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraPluginTest.DeliveringCaptureSession.class, CameraPluginTest.JpegImage.class})
public class CameraPluginTest {
    /** The camera HAL's format for JPEG output. */
    private static final int HAL_PIXEL_FORMAT_BLOB = 0x21;
    // The active array of both cameras; at zoom 1 the crop region is this whole rectangle.
    private static final Rect SENSOR = new Rect(0, 0, 4000, 3000);

    /** A capture session that keeps each request with its callback, so the test can answer it as a camera would. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class DeliveringCaptureSession extends ShadowCameraCaptureSessionImpl {
        /**
         * These are static because Robolectric creates the shadow instances. requests is cleared
         * before each test, while callback and handler hold whatever the latest capture gave.
         */
        static final List<CaptureRequest> requests = new ArrayList<>();
        static CameraCaptureSession.CaptureCallback callback;
        static Handler handler;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback listener, Handler handler) {
            // Repeating and single requests are recorded alike, so preview and still requests
            // share one ordered list.
            return capture(request, listener, handler);
        }

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback listener, Handler handler) {
            requests.add(request);
            callback = listener;
            DeliveringCaptureSession.handler = handler;
            // The list size serves as the returned sequence id.
            return requests.size();
        }

        /**
         * Both methods are no-ops, so calls to them leave the recorded state unchanged.
         */
        @Implementation
        protected void stopRepeating() {}

        @Implementation
        protected void abortCaptures() {}
    }

    /** An image on the plugin's reader whose one JPEG plane holds a byte: the frame's number, which Robolectric gives as its timestamp. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class JpegImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject Image image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int format, long usage) throws ClassNotFoundException {
            // The plane class is hidden, so it is loaded and built by reflection, with both int
            // arguments set to 0.
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object planes = Array.newInstance(planeClass, 1);
            // The timestamp is cast to a byte, which holds frame numbers up to 127; these tests
            // stay under 4.
            Array.set(planes, 0, ReflectionHelpers.callConstructor(planeClass, ClassParameter.from(image.getClass(), image),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                    ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(new byte[] {(byte) image.getTimestamp()}))));
            return planes;
        }
    }

    // Counts the images put on the reader so far. answer reports frames + 1 as the frame number,
    // which names the image the next frame call produces.
    private static int frames;

    private UnityOverrideActivity activity;

    @Before
    public void addCameras() {
        // Each test starts from a fresh launch, an empty request list and a frame count of zero.
        activity = UnityHost.launch(null).get();
        DeliveringCaptureSession.requests.clear();
        frames = 0;
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // Camera 0 faces back, zooms up to 10 and has four JPEG sizes. Camera 1 faces front, zooms
        // up to 4 and has only 1280 by 720.
        shadowOf(manager).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, 10f,
                new Size(640, 480), new Size(1920, 1440), new Size(2560, 1920), new Size(4000, 3000)));
        shadowOf(manager).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, 4f, new Size(1280, 720)));
    }

    private static CameraCharacteristics camera(int facing, float maxZoom, Size... jpegSizes) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : jpegSizes) {
            // Each size is listed as a JPEG (BLOB) output.
            map.addOutputSize(HAL_PIXEL_FORMAT_BLOB, size);
        }
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, maxZoom);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, SENSOR);
        return characteristics;
    }

    // Grants CAMERA first, because without it nothing is opened, then idles so the camera opens
    // and the preview request is recorded.
    private CameraControllerPlugin open(String cameraId) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraControllerPlugin plugin = new CameraControllerPlugin();
        plugin.Initialize("Camera", cameraId);
        UnityHost.idleAll();
        return plugin;
    }

    /** Answers the last request as the camera does, on the handler that the plugin gave: its frame is the next one. */
    private static void answer(Integer afState, Integer aeState) {
        TotalCaptureResultBuilder result = TotalCaptureResultBuilder.newBuilder();
        if (afState != null) {
            result.set(CaptureResult.CONTROL_AF_STATE, afState);
        }
        if (aeState != null) {
            result.set(CaptureResult.CONTROL_AE_STATE, aeState);
        }
        CaptureRequest request = lastRequest();
        CameraCaptureSession.CaptureCallback callback = DeliveringCaptureSession.callback;
        // Request and callback are read before posting, so a later request cannot change which
        // request this result answers. The post runs on the handler the plugin chose.
        DeliveringCaptureSession.handler.post(() -> {
            callback.onCaptureStarted(null, request, frames + 1, 0);
            // The result holds only the states given, and none when both are null.
            callback.onCaptureCompleted(null, request, result.build());
        });
        UnityHost.idleAll();
    }

    /** Puts the next frame on the plugin's reader, as the camera does. */
    private static void frame() {
        // Drawing on the last request's first target puts one image on the reader; its timestamp,
        // and so its byte, is the new frame number.
        Surface surface = lastRequest().getTargets().iterator().next();
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        frames++;
        UnityHost.idleAll();
    }

    private static CaptureRequest lastRequest() {
        return DeliveringCaptureSession.requests.get(DeliveringCaptureSession.requests.size() - 1);
    }

    @Test
    public void cameraListGivesIdsAndFacing() {
        CameraDevicePlugin plugin = new CameraDevicePlugin();
        plugin.Initialize();

        assertEquals(2, plugin.Count());
        assertEquals("0", plugin.GetName(0));
        assertFalse(plugin.IsFrontFacing(0));
        assertEquals("1", plugin.GetName(1));
        assertTrue(plugin.IsFrontFacing(1));
        // An index past the end gives an empty name, and a negative index counts as not front
        // facing.
        assertEquals("", plugin.GetName(2));
        assertFalse(plugin.IsFrontFacing(-1));
        plugin.Finalize();
    }

    @Test
    public void previewStartsOnTheSmallestSizeThatCoversFullHd() {
        CameraControllerPlugin plugin = open("0");

        // Of 640x480, 1920x1440, 2560x1920 and 4000x3000, the first is below 1920x1080 and
        // 1920x1440 is the first that covers it.
        assertEquals(1920, plugin.GetWidth());
        assertEquals(1440, plugin.GetHeight());
        assertEquals(90, plugin.GetRotation());
        // Opening sends exactly one request, the repeating preview, with continuous-picture
        // autofocus.
        assertEquals(1, DeliveringCaptureSession.requests.size());
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) lastRequest().get(CaptureRequest.CONTROL_AF_MODE));
        plugin.Finalize();
    }

    @Test
    public void sizeFallsBackToTheLargestWhenNoneCoversFullHd() {
        CameraControllerPlugin plugin = open("1");

        // Camera 1's only size, 1280x720, is smaller than full HD, so the largest available size
        // is the one used.
        assertEquals(1280, plugin.GetWidth());
        assertEquals(720, plugin.GetHeight());
        plugin.Finalize();
    }

    @Test
    public void cameraIsNotOpenedWithoutPermission() {
        CameraControllerPlugin plugin = new CameraControllerPlugin();
        plugin.Initialize("Camera", "0");
        UnityHost.idleAll();

        // Without CAMERA granted, not even the preview request is sent.
        assertTrue(DeliveringCaptureSession.requests.isEmpty());
        plugin.Finalize();
    }

    @Test
    public void zoomIsClampedAndSetsTheCropRegion() {
        CameraControllerPlugin plugin = open("0");
        assertEquals(1f, plugin.GetMinZoomFactor(), 0f);
        // The characteristics give 10, yet the reported maximum is 8.
        assertEquals(8f, plugin.GetMaxZoomFactor(), 0f);

        plugin.SetZoomFactor(2f);
        assertEquals(2f, plugin.GetCurrentZoomFactor(), 0f);
        // Zoom 2 halves the 4000 by 3000 array to 2000 by 1500, centred: left (4000 - 2000) / 2 =
        // 1000, top (3000 - 1500) / 2 = 750.
        assertEquals(new Rect(1000, 750, 3000, 2250), lastRequest().get(CaptureRequest.SCALER_CROP_REGION));

        plugin.SetZoomFactor(20f);
        assertEquals(8f, plugin.GetCurrentZoomFactor(), 0f);
        // 20 is clamped to 8. The crop is 4000 / 8 = 500 wide, at 1750..2250, and 3000 / 8 = 375
        // high, its half pixels rounding to 1313..1687.
        assertEquals(new Rect(1750, 1313, 2250, 1687), lastRequest().get(CaptureRequest.SCALER_CROP_REGION));

        plugin.SetZoomFactor(0.5f);
        assertEquals(1f, plugin.GetCurrentZoomFactor(), 0f);
        // 0.5 is raised to 1, which crops nothing.
        assertEquals(SENSOR, lastRequest().get(CaptureRequest.SCALER_CROP_REGION));
        plugin.Finalize();
    }

    @Test
    public void stillRunsFocusAndExposureThenReportsCaptureComplete() {
        CameraControllerPlugin plugin = open("0");
        // Preview frame 1 reaches the reader before the still is requested.
        frame();

        plugin.TakeStillPicture();
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_START, (int) lastRequest().get(CaptureRequest.CONTROL_AF_TRIGGER));
        frame();
        // Frame 2 arrives while focus is running and becomes the capture image, not the photo.
        assertArrayEquals(new byte[] {2}, plugin.GetCaptureImageBytes());

        answer(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_SEARCHING);
        // Focus locked with exposure still searching starts the precapture sequence.
        assertEquals(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START, (int) lastRequest().get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER));
        int requests = DeliveringCaptureSession.requests.size();

        answer(null, CaptureResult.CONTROL_AE_STATE_PRECAPTURE);
        answer(null, CaptureResult.CONTROL_AE_STATE_PRECAPTURE);
        // While exposure reports PRECAPTURE, the plug-in waits and sends no request.
        assertEquals(requests, DeliveringCaptureSession.requests.size());

        answer(null, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        // Converged exposure sends exactly one request, the still, but Unity hears nothing until
        // its image arrives.
        assertEquals(requests + 1, DeliveringCaptureSession.requests.size());
        assertTrue(UnityHost.messages().isEmpty());

        // The still's capture completes before its image reaches the reader.
        answer(null, null);
        assertTrue(UnityHost.messages().isEmpty());
        // The request after the still, at index requests + 1, cancels the autofocus trigger.
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_CANCEL, (int) DeliveringCaptureSession.requests.get(requests + 1).get(CaptureRequest.CONTROL_AF_TRIGGER));
        frame();
        assertEquals(Collections.singletonList("Camera.CaptureComplete()"), UnityHost.messages());
        // Frame 3 is the still's image and becomes the photo, while the capture image stays frame
        // 2.
        assertArrayEquals(new byte[] {3}, plugin.GetPhotoImageBytes());
        assertArrayEquals(new byte[] {2}, plugin.GetCaptureImageBytes());
        plugin.Finalize();
    }

    @Test
    public void stillWithoutFocusStateIsTakenOnce() {
        CameraControllerPlugin plugin = open("0");

        plugin.TakeStillPicture();
        CameraCaptureSession.CaptureCallback preview = DeliveringCaptureSession.callback;
        // With no focus state reported, the still is taken on the first result.
        answer(null, null);
        int requests = DeliveringCaptureSession.requests.size();

        // A preview result still on its way after the still was asked for.
        DeliveringCaptureSession.callback = preview;
        answer(null, null);
        // The replayed preview result adds no request, so the still is not taken twice.
        assertEquals(requests, DeliveringCaptureSession.requests.size());
        plugin.Finalize();
    }

    @Test
    public void previewAfterAStillKeepsTheZoomAndSendsNoTriggers() {
        CameraControllerPlugin plugin = open("0");
        plugin.SetZoomFactor(2f);
        Rect crop = lastRequest().get(CaptureRequest.SCALER_CROP_REGION);

        plugin.TakeStillPicture();
        // The full sequence: focus locked, precapture, converged, then the still's own result.
        answer(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_SEARCHING);
        answer(null, CaptureResult.CONTROL_AE_STATE_PRECAPTURE);
        answer(null, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        answer(null, null);
        // The preview that follows the still keeps the zoom 2 crop.
        assertEquals(crop, lastRequest().get(CaptureRequest.SCALER_CROP_REGION));

        plugin.SetZoomFactor(4f);
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_IDLE, (int) lastRequest().get(CaptureRequest.CONTROL_AF_TRIGGER));
        // The preview request sent after a zoom change carries IDLE triggers, so START and CANCEL
        // are not sent again.
        assertEquals(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE, (int) lastRequest().get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER));
        plugin.Finalize();
    }

    @Test
    public void stillSkipsPrecaptureWhenExposureHasConverged() {
        CameraControllerPlugin plugin = open("0");

        plugin.TakeStillPicture();
        // Focus is locked without being focused and exposure has already converged, so the still
        // is sent at once and the next result completes it.
        answer(CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        answer(null, null);
        frame();

        // With no precapture round, one frame after completion is enough to give CaptureComplete.
        assertEquals(Collections.singletonList("Camera.CaptureComplete()"), UnityHost.messages());
        plugin.Finalize();
    }
}
