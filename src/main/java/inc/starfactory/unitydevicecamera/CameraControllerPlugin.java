/*
 * Drives one Camera2 device for Unity: it opens the device, streams JPEG frames from an
 * ImageReader as a repeating preview, and takes stills through an autofocus and auto-exposure
 * sequence. Initialize must run first. It starts a background handler thread, and every device,
 * session, capture and image callback is delivered there, so processCaptureResult and ImageSaver
 * run on that thread. Each preview JPEG replaces the bytes GetCaptureImageBytes returns. A still
 * goes to GetPhotoImageBytes and sends CaptureComplete to the named GameObject. SetZoomFactor
 * turns a factor into a centered sensor crop on the preview request, and Finalize closes the
 * camera before stopping the thread.
 */
package inc.starfactory.unitydevicecamera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraControllerPlugin
{
    private static final String TAG = "TEKU4";

    // 画像の回転（画像座標補正用）
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    /**
     * Keyed by the Surface.ROTATION_* values that Display.getRotation returns; each entry is the
     * degree term getOrientation starts from.
     */
    static
    {
        ORIENTATIONS.append( Surface.ROTATION_0, 90 );
        ORIENTATIONS.append( Surface.ROTATION_90, 0 );
        ORIENTATIONS.append( Surface.ROTATION_180, 270 );
        ORIENTATIONS.append( Surface.ROTATION_270, 180 );
    }

    /**
     * Progress of a still capture as read by processCaptureResult: Preview ignores results,
     * WaitingLock waits for autofocus to settle, WaitingPreCapture waits for the exposure
     * precapture to begin, WaitingNonPreCapture waits for it to end, and PictureTaken ignores
     * results until unlockFocus returns to Preview.
     */
    private enum State
    {
        Preview,
        WaitingLock,
        WaitingPreCapture,
        WaitingNonPreCapture,
        PictureTaken
    }


    // Unity 側の通知先 GameObject 名
    private String m_GameObjectName;

    // カメラデバイスの ID
    private String m_CameraId;

    // 操作用の Callback
    private final CameraDevice.StateCallback m_CameraDeviceStateCallback =
        new CameraDevice.StateCallback()
        {
            // Runs on the background handler once openCamera succeeds; the device must be stored
            // before createCameraPreviewSession, which builds its requests from it.
            @Override
            public void onOpened( @NonNull CameraDevice cameraDevice )
            {
                m_CameraDevice = cameraDevice;

                // プレビュー用のセッションを作成する
                createCameraPreviewSession();
            }

            // Only the device reference is cleared here; the session and reader fields are left as
            // they are.
            @Override
            public void onDisconnected( @NonNull CameraDevice cameraDevice )
            {
                cameraDevice.close();
                m_CameraDevice = null;
            }

            // The error code is not inspected, so every error is handled like a disconnect.
            @Override
            public void onError( @NonNull CameraDevice cameraDevice, int error )
            {
                cameraDevice.close();
                m_CameraDevice = null;
            }
        };

    private final CameraCaptureSession.StateCallback m_CameraCaptureSessionStateCallback =
        new CameraCaptureSession.StateCallback()
        {

            // Delivered on the background handler after createCaptureSession; the session must be
            // stored before runPreviewSequence sets the repeating request on it.
            @Override
            public void onConfigured( @NonNull CameraCaptureSession cameraCaptureSession )
            {
                m_CameraCaptureSession = cameraCaptureSession;

                // カメラのプレビューを開始する
                runPreviewSequence();
            }

            @Override
            public void onConfigureFailed( @NonNull CameraCaptureSession cameraCaptureSession )
            {

            }
        };

    /**
     * Receives results of the repeating preview and of the one-shot focus and precapture trigger
     * captures, partial and final alike, all feeding the state machine.
     */
    private final CameraCaptureSession.CaptureCallback m_PreviewCaptureCallback =
        new CameraCaptureSession.CaptureCallback()
        {

            @Override
            public void onCaptureProgressed( @NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult result )
            {
                processCaptureResult( result );
            }

            @Override
            public void onCaptureCompleted( @NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result )
            {
                processCaptureResult( result );
            }
        };

    /**
     * Attached only to the still capture request, so it fires once per still: it marks the still's
     * timestamp, then restarts the preview.
     */
    private final CameraCaptureSession.CaptureCallback m_CaptureCallback =
        new CameraCaptureSession.CaptureCallback()
        {

            @Override
            public void onCaptureStarted( @NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber )
            {
                // The still's image carries this sensor timestamp, which tells it apart from the
                // preview frames on the same reader; Unity is told once that image has arrived.
                m_StillTimestamp = timestamp;
            }

            @Override
            public void onCaptureCompleted( @NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result )
            {
                // フォーカスを解除する（オートフォーカスがこれで再開される）
                unlockFocus();
            }
        };

    private final ImageReader.OnImageAvailableListener m_OnImageAvailableListener =
        new ImageReader.OnImageAvailableListener()
        {

            @Override
            public void onImageAvailable( ImageReader reader )
            {
                // Already on the background handler that setupCamera gave the listener;
                // acquireLatestImage takes the newest frame and discards older queued ones, and
                // each acquired Image holds one of the reader's two slots until ImageSaver closes
                // it.
                m_BackgroundHandler.post( new ImageSaver( reader.acquireLatestImage() ) );
            }
        };


    /**
     * Created in startBackgroundThread and cleared in stopBackgroundThread; every camera callback
     * and every ImageSaver runs on this thread.
     */
    private HandlerThread m_BackgroundThread = null;
    private Handler m_BackgroundHandler = null;

    private CameraDevice m_CameraDevice = null;
    /**
     * Crop rectangle in sensor active-array coordinates, set by changeZoomFactor and put on the
     * preview request by runPreviewSequence.
     */
    private Rect m_CropRegion = null;

    private CameraCaptureSession m_CameraCaptureSession = null;
    private CaptureRequest m_PreviewRequest = null;

    /**
     * Shared by the repeating preview and by the one-shot trigger captures, so any trigger or crop
     * set on it carries into every request built from it afterwards.
     */
    private CaptureRequest.Builder m_PreviewRequestBuilder = null;

    /**
     * JPEG reader sized in setupCamera; its surface is the session's only output, so preview
     * frames and stills both arrive through it.
     */
    private ImageReader m_ImageReader = null;

    private volatile byte[] m_CaptureImageBytes = null;
    /**
     * Written in place on the background thread; GetPhotoImageBytes hands out this same array.
     */
    private byte[] m_PhotoImageBytes = null;
    /**
     * Sensor timestamp of the latest still, -1 until the first still capture starts; ImageSaver
     * compares each image's timestamp against it.
     */
    private long m_StillTimestamp = -1;

    /**
     * Set by lockFocus, runPreCaptureSequence and unlockFocus, and advanced by
     * processCaptureResult, which reads it to decide what each preview result means.
     */
    private State m_State = State.Preview;
    /**
     * Sensor mounting angle in degrees from SENSOR_ORIENTATION, used only by getOrientation.
     */
    private int m_SensorOrientation = 0;


    /**
     * Ratios of sensor size to crop size; all three stay 0 until setupCamera sets the minimum to 1
     * and the maximum to the device limit capped at 8.
     */
    private float m_CurrentZoomFactor = 0f;
    private float m_MaxZoomFactor = 0f;
    private float m_MinZoomFactor = 0f;


    /**
     * Requested JPEG size before setupCamera and the chosen size after; if the device reports no
     * stream configuration map, the reader keeps 1920x1080.
     */
    private int m_Width = 1920;
    private int m_Height = 1080;

    /**
     * Order matters here. The handler thread must exist before setupCamera registers the image
     * listener on it and before openCamera routes callbacks to it. setupCamera must also create
     * the ImageReader before onOpened builds the session around its surface. Opening is
     * asynchronous, so the preview starts later on the background thread.
     */
    public void Initialize( String gameObjectName, String cameraId )
    {
        m_GameObjectName = gameObjectName;
        m_CameraId = cameraId;

        // バックグラウンドスレッドを立ち上げる
        startBackgroundThread();

        // カメラデバイスのセットアップ
        setupCamera();

        // カメラを開く
        openCamera();
    }

    /**
     * Closes the camera first so the session, device and reader shut down while the handler thread
     * still runs; quitSafely then lets messages already queued finish before join returns.
     */
    public void Finalize()
    {
        // カメラデバイスを閉じる
        closeCamera();

        // バックグラウンドスレッドを止める
        stopBackgroundThread();

        m_CameraId = null;
        m_GameObjectName = null;
    }

    /**
     * Null until the first preview frame is saved; after that, the latest frame's array, which is
     * never written again because each frame gets a new one.
     */
    public byte[] GetCaptureImageBytes()
    {
        return m_CaptureImageBytes;
    }

    /**
     * Null until a still arrives; a later still of the same size overwrites this same array.
     */
    public byte[] GetPhotoImageBytes()
    {
        return m_PhotoImageBytes;
    }


    public float GetCurrentZoomFactor()
    {
        return m_CurrentZoomFactor;
    }

    public float GetMaxZoomFactor()
    {
        return m_MaxZoomFactor;
    }

    public float GetMinZoomFactor()
    {
        return m_MinZoomFactor;
    }

    public int GetWidth()
    {
        return m_Width;
    }

    public int GetHeight()
    {
        return m_Height;
    }

    /**
     * Degrees from the current display rotation and the sensor orientation, or 0 if reading the
     * display throws.
     */
    public int GetRotation()
    {
        return getRotation();
    }

    /**
     * Out-of-range values are clamped, not rejected.
     */
    public void SetZoomFactor( float zoomFactor )
    {
        changeZoomFactor( zoomFactor );
    }

    /**
     * Only starts the sequence; the still arrives later on the background thread and is announced
     * by the CaptureComplete message.
     */
    public void TakeStillPicture()
    {
        // フォーカスを合わせる
        lockFocus();
    }

    private void startBackgroundThread()
    {
        m_BackgroundThread = new HandlerThread( "CameraBackground" );
        m_BackgroundThread.start();
        // Bound to the thread's Looper, so everything posted to this handler runs on
        // CameraBackground in posting order.
        m_BackgroundHandler = new Handler( m_BackgroundThread.getLooper() );
    }

    private void stopBackgroundThread()
    {
        try
        {
            m_BackgroundThread.quitSafely();
            // If the join is interrupted, the thread and handler fields keep their values.
            m_BackgroundThread.join();
            m_BackgroundThread = null;
            m_BackgroundHandler = null;
        }
        catch( InterruptedException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the camera's characteristics to pick the JPEG size, build the reader, and set the
     * sensor orientation and zoom range. A CameraAccessException from getCameraCharacteristics
     * leaves the defaults in place and no ImageReader.
     */
    @SuppressWarnings( "SuspiciousNameCombination" )
    private void setupCamera()
    {
        try
        {
            Activity activity = UnityPlayer.currentActivity;
            CameraManager cameraManager = (CameraManager) activity.getSystemService( Context.CAMERA_SERVICE );
            // CameraManager を経由して各種パラメータを取得する
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics( m_CameraId );
            StreamConfigurationMap map = characteristics.get( CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP );

            if ( map != null )
            {
                // 画像出力の最大解像度を取得する
                @SuppressWarnings( "SuspiciousNameCombination" ) Size[] sizeArray = map.getOutputSizes( ImageFormat.JPEG );
                // The largest size by area bounds the choice. For example, if 4032x3024, 1920x1080
                // and 1280x720 are on offer, the bound is 4032x3024, and chooseOptimalSize returns
                // 1920x1080 as the smallest size covering the 1920x1080 request.
                Size largestSize = Collections.max( Arrays.asList( sizeArray ), new CompareSizesByArea() );

                // 適切な解像度を選択する
                Size size = chooseOptimalSize( sizeArray, m_Width, m_Height, largestSize.getWidth(), largestSize.getHeight() );

                m_Width = size.getWidth();
                m_Height = size.getHeight();
            }

            // At most two unclosed Images at once; the listener and its frames are handled on the
            // background handler.
            m_ImageReader = ImageReader.newInstance( m_Width, m_Height, ImageFormat.JPEG, 2 );
            m_ImageReader.setOnImageAvailableListener( m_OnImageAvailableListener, m_BackgroundHandler );

            // Unboxes the Integer for getOrientation.
            m_SensorOrientation = characteristics.get( CameraCharacteristics.SENSOR_ORIENTATION );

            // カメラデバイスで指定できるズーム倍率の設定
            m_MaxZoomFactor = characteristics.get( CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM );// 最大
            // For example, a device reporting 10x gets 8x, while one reporting 4x keeps 4x.
            if ( m_MaxZoomFactor > 8f )
            {
                m_MaxZoomFactor = 8f;
            }
            m_MinZoomFactor = 1f; //最小

            // 初期状態のズーム倍率
            m_CurrentZoomFactor = m_MinZoomFactor;
        }
        catch( CameraAccessException e )
        {
            e.printStackTrace();
        }
    }

    private void openCamera()
    {
        try
        {
            // Without the CAMERA permission nothing is opened and no device callback follows, so
            // no preview starts and no image bytes appear.
            Activity activity = UnityPlayer.currentActivity;

            // カメラデバイスへアクセスするパーミッションの確認
            if( ContextCompat.checkSelfPermission( activity.getApplicationContext(), Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED )
            {
                CameraManager cameraManager = (CameraManager) activity.getSystemService( Context.CAMERA_SERVICE );

                // カメラデバイスを開く
                cameraManager.openCamera( m_CameraId, m_CameraDeviceStateCallback, m_BackgroundHandler );
            }
        }
        catch( CameraAccessException e )
        {
            e.printStackTrace();
        }
    }

    private void closeCamera()
    {
        try
        {
            if( m_CameraCaptureSession != null )
            {
                try
                {
                    // stopRepeating has its own catch so that a failure there still lets the
                    // session, device and reader be closed.
                    m_CameraCaptureSession.stopRepeating();
                }
                catch( CameraAccessException e )
                {
                    e.printStackTrace();
                }
                m_CameraCaptureSession.close();
            }

            if( m_CameraDevice != null )
            {
                m_CameraDevice.close();
            }

            if( m_ImageReader != null )
            {
                m_ImageReader.close();
                m_ImageReader = null;
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private void createCameraPreviewSession()
    {
        try
        {
            // CaptureRequest にターゲットを指定する
            m_PreviewRequestBuilder = m_CameraDevice.createCaptureRequest( CameraDevice.TEMPLATE_PREVIEW );
            // The reader surface is the target of both the preview and, in captureStillPicture,
            // the still, which is why ImageSaver tells them apart by timestamp.
            m_PreviewRequestBuilder.addTarget( m_ImageReader.getSurface() );

            // The session can output only to the surfaces listed here; its outcome arrives in
            // m_CameraCaptureSessionStateCallback.
            m_CameraDevice.createCaptureSession( Arrays.asList( m_ImageReader.getSurface() ), m_CameraCaptureSessionStateCallback, m_BackgroundHandler );
        }
        catch( CameraAccessException e )
        {
            e.printStackTrace();
        }
    }

    private void runPreviewSequence()
    {
        // プレビュー要求を準備する
        try
        {
            //  常に連続したオートフォーカスで繰り返す
            m_PreviewRequestBuilder.set( CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE );

            // ズームのクロップ範囲を指定する
            m_PreviewRequestBuilder.set( CaptureRequest.SCALER_CROP_REGION, m_CropRegion );

            // プレビューを開始する
            m_PreviewRequest = m_PreviewRequestBuilder.build();
            // Repeats until stopRepeating or another setRepeatingRequest replaces it; each result
            // reaches processCaptureResult, which ignores it while in Preview.
            m_CameraCaptureSession.setRepeatingRequest( m_PreviewRequest, m_PreviewCaptureCallback, m_BackgroundHandler );
        }
        catch( CameraAccessException e )
        {
            e.printStackTrace();
        }
    }

    private int getRotation()
    {
        int rotation = 0;

        try
        {
            Activity activity = UnityPlayer.currentActivity;
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // For example, display ROTATION_90 with a 90-degree sensor gives (0 + 90 + 270) % 360
            // = 0.
            rotation = getOrientation( display.getRotation() );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return rotation;
    }

    private void lockFocus()
    {
        try
        {
            // Set before the capture is issued so that the first result carrying the trigger is
            // already handled as WaitingLock.
            m_State = State.WaitingLock;

            m_PreviewRequestBuilder.set( CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START );
            // The START trigger goes out in a single capture, while the running repeating request
            // stays as built without it.
            m_CameraCaptureSession.capture( m_PreviewRequestBuilder.build(), m_PreviewCaptureCallback, m_BackgroundHandler );
        }
        catch( CameraAccessException e )
        {
            e.printStackTrace();
        }
    }

    private void unlockFocus()
    {
        try
        {
            // Returning to Preview first keeps processCaptureResult from acting on the results of
            // the CANCEL capture below.
            m_State = State.Preview;

            //フォーカスの固定を解除する。
            m_PreviewRequestBuilder.set( CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL );

            m_CameraCaptureSession.capture( m_PreviewRequestBuilder.build(), m_PreviewCaptureCallback, m_BackgroundHandler );

            // The triggers are sent once: cleared so that the preview and later zooms do not repeat
            // them, and the preview is rebuilt so that it keeps the zoom set since it started.
            m_PreviewRequestBuilder.set( CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE );
            m_PreviewRequestBuilder.set( CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE );
            m_PreviewRequest = m_PreviewRequestBuilder.build();
            m_CameraCaptureSession.setRepeatingRequest( m_PreviewRequest, m_PreviewCaptureCallback, m_BackgroundHandler );
        }
        catch( CameraAccessException e )
        {
            e.printStackTrace();
        }
    }

    private void runPreCaptureSequence()
    {
        try
        {
            // Set before the trigger so that its results are checked for the precapture starting.
            m_State = State.WaitingPreCapture;

            // 露出をトリガする
            m_PreviewRequestBuilder.set( CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START );
            m_CameraCaptureSession.capture( m_PreviewRequestBuilder.build(), m_PreviewCaptureCallback, m_BackgroundHandler );
        }
        catch( CameraAccessException e )
        {
            e.printStackTrace();
        }
    }

    private void captureStillPicture()
    {
        try
        {
            //静止画撮影用のリクエストビルダを作成する。
            CaptureRequest.Builder captureBuilder = m_CameraDevice.createCaptureRequest( CameraDevice.TEMPLATE_STILL_CAPTURE );
            // A fresh still-capture request, so the triggers left on the preview builder are not
            // sent with it.
            captureBuilder.addTarget( m_ImageReader.getSurface() );

            // オートフォーカスにする
            captureBuilder.set( CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE );

            // キャプチャを停止する
            m_CameraCaptureSession.stopRepeating();
            // The repeating preview is stopped and in-flight requests are dropped so that the
            // still is the next capture on the session; the preview resumes only when unlockFocus
            // runs after the still completes.
            m_CameraCaptureSession.abortCaptures();

            // 静止画を撮影する
            m_CameraCaptureSession.capture( captureBuilder.build(), m_CaptureCallback, m_BackgroundHandler );
        }
        catch( CameraAccessException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Clamps to the zoom range and does nothing if the factor is unchanged. For example, 12 with a
     * maximum of 8 gives 8, and 0.5 gives 1. Otherwise it rebuilds the crop from the sensor's
     * active array and replaces the repeating preview request.
     */
    private void changeZoomFactor( float zoomFactor )
    {
        try
        {
            // 最大・最小の範囲に収める
            final float newZoomFactor = Math.max( m_MinZoomFactor, Math.min( m_MaxZoomFactor, zoomFactor ) );

            // ScalerCropRegionを更新する
            if( m_CurrentZoomFactor != newZoomFactor )
            {
                m_CurrentZoomFactor = newZoomFactor;

                Activity activity = UnityPlayer.currentActivity;
                CameraManager cameraManager = (CameraManager) activity.getSystemService( Context.CAMERA_SERVICE );
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics( m_CameraId );
                Rect sensor = characteristics.get( CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE );

                if( m_CurrentZoomFactor == m_MinZoomFactor )
                {
                    // At the minimum factor the crop is the whole active array.
                    m_CropRegion.set( sensor );
                }
                else
                {
                    int cx = sensor.centerX();
                    int cy = sensor.centerY();
                    // Half the sensor extent divided by the factor, truncated. For example, a
                    // 4000x3000 array at origin 0,0 zoomed 2x gives Rect(1000, 750, 3000, 2250);
                    // at 3x the half width is 666.
                    int hw = (int) ( (sensor.width() >> 1) / m_CurrentZoomFactor );
                    int hh = (int) ( (sensor.height() >> 1) / m_CurrentZoomFactor );

                    m_CropRegion = new Rect( cx - hw, cy - hh, cx + hw, cy + hh );
                }

                // 変更後の矩形をセット
                m_PreviewRequestBuilder.set( CaptureRequest.SCALER_CROP_REGION, m_CropRegion );

                // The request built here is not kept in m_PreviewRequest, but the builder keeps
                // the crop for later rebuilds.
                m_CameraCaptureSession.setRepeatingRequest( m_PreviewRequestBuilder.build(), m_PreviewCaptureCallback, m_BackgroundHandler );
            }
        }
        catch( CameraAccessException e )
        {
            e.printStackTrace();
        }
    }

    private void processCaptureResult( CaptureResult result )
    {
        Integer afState;
        Integer aeState;

        // Driven from both progressed and completed preview results, so a state may see several
        // results before it changes; every state that captures moves to PictureTaken first so later
        // results do nothing.
        switch( m_State )
        {
            case Preview:
                // 何もしない
                break;

            case WaitingLock:
                afState = result.get( CaptureResult.CONTROL_AF_STATE );
                // No AF state reported (e.g. fixed focus) means there is nothing to wait for, so
                // capture at once.
                if( afState == null )
                {
                    m_State = State.PictureTaken;
                    captureStillPicture();
                }
                else if( ( afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ) || ( afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED ) )
                {
                    // Focus is locked, sharp or not. Capture at once if exposure has converged or
                    // is unreported; otherwise run the precapture so that exposure can settle
                    // first.
                    aeState = result.get( CaptureResult.CONTROL_AE_STATE );
                    if( ( aeState == null ) || ( aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED ) )
                    {
                        m_State = State.PictureTaken;
                        captureStillPicture();
                    }
                    else
                    {
                        runPreCaptureSequence();
                    }
                }
                else if( afState == CaptureResult.CONTROL_AF_STATE_INACTIVE )
                {
                    // INACTIVE is treated like having no autofocus. Other AF states, such as
                    // scanning, leave the state unchanged until a later result.
                    m_State = State.PictureTaken;
                    captureStillPicture();
                }
                break;

            case WaitingPreCapture:
                aeState = result.get( CaptureResult.CONTROL_AE_STATE );
                // Moves on once AE reports that the precapture has begun or that flash is
                // required; a null AE state means there is nothing to wait for.
                if( ( aeState == null ) || ( aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ) || ( aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED ) )
                {
                    m_State = State.WaitingNonPreCapture;
                }
                break;

            case WaitingNonPreCapture:
                aeState = result.get( CaptureResult.CONTROL_AE_STATE );
                // Captures as soon as AE is no longer in PRECAPTURE; for example, a result
                // reporting CONVERGED ends the wait.
                if( ( aeState == null ) || ( aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE ) )
                {
                    m_State = State.PictureTaken;
                    captureStillPicture();
                }
                break;

            case PictureTaken:
                // 何もしない
                break;
        }
    }


    private int getOrientation( int rotation )
    {
        // For example, ROTATION_0 with a 90-degree sensor gives (90 + 90 + 270) % 360 = 90.
        return ( ORIENTATIONS.get( rotation ) + m_SensorOrientation + 270 ) % 360;
    }

    // カメラデバイスとアプリ間のプレビュー画像のサイズ調整
    private static Size chooseOptimalSize( Size[] choices, int textureViewWidth, int textureViewHeight, int maxWidth, int maxHeight )
    {
        // 指定サイズ以上かつ最大サイズ以下の解像度
        List<Size> bigEnough = new ArrayList<>();
        // 指定サイズに満たない解像度
        List<Size> notBigEnough = new ArrayList<>();

        // Drops sizes that exceed the bound in either dimension, then splits the rest into those
        // covering the requested size in both dimensions and those that do not.
        for( Size option : choices )
        {
            if( option.getWidth() <= maxWidth && option.getHeight() <= maxHeight )
            {
                if( option.getWidth() >= textureViewWidth && option.getHeight() >= textureViewHeight )
                {
                    bigEnough.add( option );
                }
                else
                {
                    notBigEnough.add( option );
                }
            }
        }

        // Prefers the smallest covering size, otherwise the largest smaller one. For example, a
        // 2560x1440 request against 1920x1080 and 1280x720 gives 1920x1080.
        if( bigEnough.size() > 0 )
        {
            return Collections.min( bigEnough, new CompareSizesByArea() );
        }
        else if( notBigEnough.size() > 0 )
        {
            // 一番大きい解像度
            return Collections.max( notBigEnough, new CompareSizesByArea() );
        }
        else
        {
            // Reached only when every size exceeds the bound on some side. That can happen because
            // the bound is the largest by area, so a 4160x2340 size is wider than a 4000x3000
            // bound.
            return choices[0];
        }
    }

    // 大きさ順に Size を並べる用の comparator
    private static class CompareSizesByArea implements Comparator<Size>
    {
        @Override
        public int compare( Size lhs, Size rhs )
        {
            // Areas are computed in long so that width times height cannot overflow an int; signum
            // reduces the difference to -1, 0 or 1.
            return Long.signum( (long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight() );
        }
    }

    // 画像をバイト配列に保存する用のバックグランドで実行されるクラス
    private class ImageSaver implements Runnable
    {
        private Image m_Image;

        ImageSaver( Image image )
        {
            m_Image = image;
        }

        @Override
        public void run()
        {
            // Runs on the background handler after the listener posts it; an image whose timestamp
            // equals the recorded still timestamp is routed as the still.
            updateImageBytes( m_Image.getPlanes()[0].getBuffer(), m_Image.getTimestamp() == m_StillTimestamp );
            // Closing frees the reader slot; the bytes have already been copied out.
            m_Image.close();
        }
    }

    private void updateImageBytes( ByteBuffer byteBuffer, boolean isStill )
    {
        // Bytes left unread in plane 0's buffer; both branches copy exactly this many.
        int bufferSize = byteBuffer.remaining();

        // Preview frames go to the preview buffer, each in a new array that is handed over only
        // once filled, since Unity reads it from another thread. The still goes to the photo
        // buffer, reused when the size matches and reallocated otherwise, and completes the
        // capture.
        if( !isStill )
        {
            byte[] captureImageBytes = new byte[bufferSize];
            byteBuffer.get( captureImageBytes );
            m_CaptureImageBytes = captureImageBytes;
        }
        else
        {
            if( m_PhotoImageBytes == null || m_PhotoImageBytes.length != bufferSize )
            {
                m_PhotoImageBytes = new byte[bufferSize];
            }

            // The read advances the buffer, so the copy happens once, and Unity is notified only
            // after it is complete.
            byteBuffer.get( m_PhotoImageBytes );

            // Unity へ通知を送る
            UnityPlayer.UnitySendMessage( m_GameObjectName, "CaptureComplete", "" );
        }
    }
}
