/*
 * Saves JPEG bytes passed from Unity into a fixed folder on external storage, writes GPS
 * coordinates into the file's EXIF data and registers it in the MediaStore image table. The
 * outcome goes back to the Unity object named in Initialize through UnitySendMessage as
 * SaveComplete or SaveFailed. SaveImageBytes runs the steps in order: storage state check,
 * directory creation, file write, then EXIF and gallery registration. The helpers share
 * m_ErrorDescription, which SaveImageBytes clears before writing and reads afterwards to pick the
 * message, and Initialize must run first because every message targets m_GameObjectName.
 */
package inc.starfactory.unityphotosalbum;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotosAlbumPlugin
{
	// constant
	// ディレクトリ名
	private static final String DIRECTORY_NAME 			= "TEKU4";
	private static final String TAG						= "TEKU4";
	
	// member field
	private String m_GameObjectName;
	/**
	 * Empty string means the current save succeeded. Only makeFile sets it, to the exception text;
	 * EXIF errors are printed and do not touch it.
	 */
	private String m_ErrorDescription;
	

	// -------------------------------------------------------------------------
    // Summary	: 初期化
    // Argument : game_object_name  (String)    オブジェクト名
    // -------------------------------------------------------------------------	
	public void Initialize(String game_object_name)
	{
		m_GameObjectName	= game_object_name;
	}


	// -------------------------------------------------------------------------
    // Summary	: 解放
    // -------------------------------------------------------------------------	
	public void Finalize()
	{
		// Clears the target name set by Initialize; call Initialize again before the next save.
		m_GameObjectName	= null;
	}


	// -------------------------------------------------------------------------
    // Summary	: 画像をフォトアルバムへ保存
	// Argument	: data		 ( types::byte[] )	読み込み画像
	//          : latitude	 ( double )	座標（緯度）
	//          : longitude	 ( double )	座標（経度）
    // -------------------------------------------------------------------------	
	public void SaveImageBytes(byte[] data, double latitude, double longitude)
	{
		// デバイスの外部ストレージはアクセス可能なマウント状態か
		if (!isExternalStorageWritable() || !isExternalStorageReadable()) {
			// Both checks effectively need MEDIA_MOUNTED, since the writable check accepts only
			// that state. A read-only mount fails here, and the raw state string is sent back.
			UnityPlayer.UnitySendMessage(m_GameObjectName, "SaveFailed", "External storage is not writable: " + Environment.getExternalStorageState());
			return;
		}

		// 保存先のディレクトリを作成
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// An existing directory counts as success, so repeated saves reuse the same folder under
		// the external storage root.
		if (makeDirectory(path, DIRECTORY_NAME)) {
			// ディレクトリ作成成功でファイル作成
			m_ErrorDescription = "";
			// The name is a millisecond timestamp from generateFileName, so each call normally
			// writes a new file.
			File file = new File(path + "/" + DIRECTORY_NAME, generateFileName());
			if (makeFile(file, data)) {
				// ファイル作成成功した場合は、Exifに座標情報を記録
				String filePath = file.getAbsolutePath();
				// EXIF is written before the MediaStore insert, so the file already holds the GPS
				// tags when it is registered; the insert also carries the coordinates as columns.
				addExifToImage(filePath, latitude,longitude);
				addImageToGallery(filePath, latitude,longitude);
				
			}
			// Success is reported only when m_ErrorDescription is still the empty string set
			// above; a makeFile failure replaces it with the exception text.
			if (m_ErrorDescription == "")
			{
				UnityPlayer.UnitySendMessage(m_GameObjectName, "SaveComplete", file.getAbsolutePath());
			}
			else
			{
				UnityPlayer.UnitySendMessage(m_GameObjectName, "SaveFailed", m_ErrorDescription);
			}
		}
		else
		{
			// mkdir creates only the final folder, not missing parents; the message carries the
			// full intended path.
			UnityPlayer.UnitySendMessage(m_GameObjectName, "SaveFailed", "Cannot create the directory " + path + "/" + DIRECTORY_NAME);
		}
	}

    // -------------------------------------------------------------------------
    // Summary	: 指定された画像へ位置情報のExifを追記
    // Argument : path_name  (String)   対象画像ファイルのパス
    //          : latitude   (double)   座標（緯度）
    //          : longitude  (double)   座標（経度）
    // -------------------------------------------------------------------------
    private void addExifToImage(String path_name, double latitude, double longitude)
    {
        // Opens the JPEG just written, sets the four GPS tags and rewrites the file with
        // saveAttributes. An IOException from any step is only printed, so the save is still
        // reported complete.
        try
        {
			// 座標情報をExifに保存
			// 位置情報データ(ExifLocation) を作成　座標情報を適用
			// setAttribute() にセットする値に変換
			ExifInterface exif = new ExifInterface(path_name);
			ExifLocation locationExif = new ExifLocation(latitude, longitude);

			// ① 緯度(N/S) ② 緯度（座標値） ③ 経度（E/W） ④ 経度（座標値） の順で格納
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, locationExif.GetLatitudeRef());
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, locationExif.GetLatitude());
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, locationExif.GetLongitudeRef());
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, locationExif.GetLongitude());

			// Exifデータを保存
			exif.saveAttributes();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    // Summary	: フォトアルバムへ画像を登録する
    // Argument : path_name  (String)   登録する画像のパス
    //          : latitude   (double)   座標（緯度）
    //          : longitude  (double)   座標（経度）
    // -------------------------------------------------------------------------
    private void addImageToGallery(String path_name, double latitude, double longitude)
    {
        // 画像が登録された時刻を記録
        ContentValues values = new ContentValues();
        // DATE_TAKEN is the insertion time in milliseconds since the epoch, not a time read from
        // the image.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        // 座標を記録
        values.put(MediaStore.Images.ImageColumns.LATITUDE, latitude);
        // These are signed decimal degrees, unlike the EXIF values, which move the sign into a
        // hemisphere letter.
        values.put(MediaStore.Images.ImageColumns.LONGITUDE, longitude);

        // jpeg形式をMediaStoreに記録
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // 画像ファイルをMediaStoreに記録
        values.put(MediaStore.Images.Media.DATA, path_name);

        // フォトアルバムへ登録
        Activity activity = UnityPlayer.currentActivity;
        // Needs UnityPlayer.currentActivity to be non-null when this runs.
        Context context = activity.getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        // The returned Uri is not used; SaveImageBytes decides success from makeFile alone.
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


	// -------------------------------------------------------------------------
    // Summary	: ファイル名の生成
	// Return   : "yyyyMMdd_HHmmssSSS.jpg" 形式のタイムスタンプ形式
    // -------------------------------------------------------------------------	
	private String generateFileName()
	{
		// タイムスタンプを元にファイル名を作成
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
		// yyyyMMdd is 8 characters, the underscore 1, HHmmss 6 and SSS 3, giving an 18-character
		// stamp in the default time zone before .jpg.
		return timeStamp + ".jpg";
	}


    // -------------------------------------------------------------------------
    // Summary	: 外部ストレージがメディアを読み取れるか
    // Return   : true/false
    // -------------------------------------------------------------------------
    private boolean isExternalStorageReadable()
    {
        String state = Environment.getExternalStorageState();

        // A read-only mount counts as readable. SaveImageBytes also requires the writable check,
        // so this check never decides a save on its own.
        if ( Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) )
        {
            return true;
        }
        return false;
    }


    // -------------------------------------------------------------------------
    // Summary	: 外部ストレージがメディアに書き込みが可能かチェック
    // Return   : true/false
    // -------------------------------------------------------------------------
	private boolean isExternalStorageWritable()
	{
		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED counts; MEDIA_MOUNTED_READ_ONLY returns false.
		if ( Environment.MEDIA_MOUNTED.equals(state) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	// -------------------------------------------------------------------------
    // Summary	: ディレクトリの生成
    // Argument : path	( String )	作成先のパス
	//          : dir	( String )	作成するディレクトリ名
	// Return   : true/false
    // -------------------------------------------------------------------------	
	private boolean makeDirectory(String path, String dir)
	{
		// 当該ディレクトリが作成済みかチェック
		File file = new File(path, dir);
		// An existing entry returns true at once, so only the first save creates the folder.
		if (file.exists()) {
			return true;
		}
		// ディレクトリを作成
		return file.mkdir();
	}


	// -------------------------------------------------------------------------
    // Summary	: ファイルの生成
    // Argument : file ( File )				ファイル
	//          : data ( types::byte[] )	ファイルへ書き込むデータ
	// Return   : true/false
    // -------------------------------------------------------------------------	
	private boolean makeFile(File file, byte[] data)
	{
		// Starts true and becomes false if either the write or the close fails; both paths also
		// store the exception text in m_ErrorDescription.
		boolean result = true;
		FileOutputStream fileOutputStream = null;

		try {

			// ファイル作成用の出力オブジェクトを取得
			fileOutputStream = new FileOutputStream(file);
			// データを書き込み
			fileOutputStream.write(data);     				// ファイルに書き込む
            fileOutputStream.flush();

		} catch (IOException e) {
			e.printStackTrace();
			m_ErrorDescription = e.toString();
			result = false;
		} finally {
			if (fileOutputStream != null) {
				try {
					// Closing in finally releases the stream even after a failed write. A close
					// error after a good write still marks the save as failed.
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					m_ErrorDescription = e.toString();
					result = false;
				}
			}
		}
		return result;
	}
}
