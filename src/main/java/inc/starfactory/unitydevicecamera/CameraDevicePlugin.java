/*
 * Lists the device's cameras for Unity. Initialize asks the CameraManager for every camera id and
 * records each id along with whether its lens faces front; the getters then read that array by
 * index. Count, GetName and IsFrontFacing all read the array's length, so they need Initialize to
 * have filled it and Finalize not to have cleared it since.
 */
package inc.starfactory.unitydevicecamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.unity3d.player.UnityPlayer;

public class CameraDevicePlugin
{
    // デバイス情報を管理するクラス
    private class Device
    {
        /**
         * The id string from getCameraIdList, which CameraManager uses to open and query the
         * device.
         */
        public String name;        // カメラデバイスを一意に指定する文字列。
        public boolean isFrontFacing; // カメラデバイスのレンズの向きを表すフラグ（true ならインカメラ）。
    }
    
    // 検出した全カメラデバイス情報を持つ配列
    private Device[] m_Device = null;
    
    // 初期化
    public void Initialize()
    {
        try
        {
            Activity activity = UnityPlayer.currentActivity;
            CameraManager cameraManager = (CameraManager)activity.getSystemService( Context.CAMERA_SERVICE );       
            String[] cameraIdList = cameraManager.getCameraIdList();
            m_Device = new Device[cameraIdList.length];
            
            // Indices follow getCameraIdList order, so index i here is the i-th id.
            for( int i = 0 ; i < cameraIdList.length; i++ )
            {
                String cameraId = cameraIdList[i];
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics( cameraId );
                
                Device device = new Device();
                device.name = cameraId;
                // Boxed Integer compared with int unboxes; a null LENS_FACING throws and is caught
                // below, leaving later entries null, which read as an unknown index.
                device.isFrontFacing = ( cameraCharacteristics.get( CameraCharacteristics.LENS_FACING ) == CameraCharacteristics.LENS_FACING_FRONT );
                
                m_Device[i] = device;
            }
        }
        catch (CameraAccessException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // 終了処理
    public void Finalize()
    {
        m_Device = null;
    }
    
    // 登録されたカメラデバイス数を返します。
    public int Count()
    {
        return m_Device.length;
    }
    
    // カメラデバイスの名前を取得します。
    public String GetName( int index )
    {
        String name = "";
        
        // An out-of-range index or an unfilled entry yields the empty string instead of throwing.
        if( index >= 0 && index < m_Device.length && m_Device[index] != null )
        {
            name = m_Device[index].name;
        }
        
        return name;
    }
    
    // カメラデバイスがインカメラかどうかを返します。
    public boolean IsFrontFacing( int index )
    {
        boolean isFrontFacing = false;
        
        // Same guard as GetName, so unknown indices report false.
        if( index >= 0 && index < m_Device.length && m_Device[index] != null )
        {
            isFrontFacing = m_Device[index].isFrontFacing;
        }
        
        return isFrontFacing;
    }
}
