/*
 * Drives the photo album plugin. SaveImageBytes writes JPEG bytes into a folder on external
 * storage and tags the file's EXIF data with the given location. It then registers the file with
 * the media store and reports the path, or the failure, to the game object given to Initialize.
 * Each test starts with storage mounted. Failures are provoked by changing the storage state,
 * removing the storage directory or putting a file where the folder belongs.
 */
package inc.starfactory.unityphotosalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;

import com.valvovex.earth.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotosAlbumPluginTest {
    private final PhotosAlbumPlugin plugin = new PhotosAlbumPlugin();

    @Before
    public void launch() {
        UnityHost.launch(null);
        // Reset to mounted before every test, because one test switches storage to read-only and
        // expects saves to fail then.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        plugin.Initialize("Album");
    }

    /**
     * An 8×8 image encoded by ImageIO gives a real but tiny JPEG, so ExifInterface can later read
     * back the tags the plugin wrote into it.
     */
    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void savedImageIsTaggedRegisteredAndReported() throws Exception {
        // A negative latitude with a positive longitude is a point south and east, which the EXIF
        // reference tags below must reflect.
        plugin.SaveImageBytes(jpeg(), -33.8568, 151.2153);

        List<String> messages = UnityHost.messages();
        assertEquals(1, messages.size());
        // The message argument is the saved file's path; the regex strips "Album.SaveComplete("
        // and the closing parenthesis to get it.
        String path = messages.get(0).replaceFirst("^Album\\.SaveComplete\\((.*)\\)$", "$1");
        File file = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "TEKU4"), file.getParentFile());
        // Only the shape of the name is pinned: eight digits, an underscore, nine digits and .jpg,
        // so a name that differs on each save still matches.
        assertTrue(file.getName().matches("\\d{8}_\\d{9}\\.jpg"));

        ExifInterface exif = new ExifInterface(path);
        assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertEquals("E", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
        float[] latLong = new float[2];
        assertTrue(exif.getLatLong(latLong));
        // getLatLong turns the stored degree, minute and second rationals back into signed
        // degrees. The 1e-4 tolerance easily covers seconds rounded to hundredths and float
        // precision.
        assertEquals(-33.8568, latLong[0], 1e-4);
        assertEquals(151.2153, latLong[1], 1e-4);

        ContentValues values = shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getInsertStatements().get(0).getContentValues();
        // The insert recorded by the content resolver shadow shows the file registered under its
        // own path and with the JPEG MIME type.
        assertEquals(path, values.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void failedWriteIsReported() throws Exception {
        // A plain file where the album folder should be: the folder "exists", the write fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TEKU4").createNewFile());

        plugin.SaveImageBytes(jpeg(), 35.0, 139.0);

        List<String> messages = UnityHost.messages();
        assertEquals(1, messages.size());
        // The message carries the exception's string form, so it begins with the exception's class
        // name when opening the output file fails.
        assertTrue(messages.get(0), messages.get(0).startsWith("Album.SaveFailed(java.io.FileNotFoundException"));
    }

    @Test
    public void storageOrFolderThatCannotBeWrittenIsReported() throws Exception {
        // The first save must fail because storage is read-only. The second must fail because the
        // storage directory itself has been removed, which the assert confirms succeeded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        plugin.SaveImageBytes(jpeg(), 35.0, 139.0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(Environment.getExternalStorageDirectory().delete());
        plugin.SaveImageBytes(jpeg(), 35.0, 139.0);

        List<String> messages = UnityHost.messages();
        // Each failed attempt sends exactly one message, so two attempts give two SaveFailed
        // messages and nothing else.
        assertEquals(2, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("Album.SaveFailed("));
        assertTrue(messages.get(1), messages.get(1).startsWith("Album.SaveFailed("));
    }

    @Test
    public void exifLocationGivesHemispheresAndRationalDegreesMinutesSeconds() {
        // 35.5° is 35°30'0". -139.25 becomes W with magnitude 139°15'0". Degrees and minutes are
        // written as whole numbers over 1.
        ExifLocation north = new ExifLocation(35.5, -139.25);
        assertEquals("N", north.GetLatitudeRef());
        assertEquals("35/1,30/1,0/1", north.GetLatitude());
        assertEquals("W", north.GetLongitudeRef());
        assertEquals("139/1,15/1,0/1", north.GetLongitude());

        ExifLocation south = new ExifLocation(-35.6534, 0);
        assertEquals("S", south.GetLatitudeRef());
        // 0.6534° is 39.204 minutes, and 0.204 × 60 = 12.24 seconds, written in hundredths as
        // 1224/100. A longitude of exactly 0 is reported as E.
        assertEquals("35/1,39/1,1224/100", south.GetLatitude());
        assertEquals("E", south.GetLongitudeRef());

        Locale locale = Locale.getDefault();
        // A German default locale would format decimals with a comma. The same string is still
        // expected, so the rational form must not depend on the locale, and finally restores the
        // default for other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("35/1,39/1,1224/100", new ExifLocation(-35.6534, 0).GetLatitude());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
