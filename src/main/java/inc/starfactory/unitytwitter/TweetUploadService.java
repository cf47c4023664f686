/*
 * Builder packs the game object name, a serialized session, text, hashtags and up to two image
 * URIs into an Intent for this IntentService. onHandleIntent then calls post, which rebuilds the
 * session, uploads each image and posts the status with the joined media ids. Whether post returns
 * a tweet, returns null or throws IOException, one broadcast goes out with the game object name:
 * UPLOAD_SUCCESS with the tweet id, or UPLOAD_FAILURE otherwise.
 */
package inc.starfactory.unitytwitter;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.TwitterSessionHelper;
import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Posts a tweet off the main thread: uploads up to two images, then the text followed by the
 * hashtags, and broadcasts the outcome to this app, where TweetReceiver passes it on to Unity.
 */
public class TweetUploadService
        extends IntentService
{
    // constant
    public static final String ACTION_UPLOAD_SUCCESS    = "inc.starfactory.unitytwitter.UPLOAD_SUCCESS";
    public static final String ACTION_UPLOAD_FAILURE    = "inc.starfactory.unitytwitter.UPLOAD_FAILURE";
    public static final String EXTRA_GAME_OBJECT_NAME   = "EXTRA_GAME_OBJECT_NAME";
    public static final String EXTRA_TWEET_ID           = "EXTRA_TWEET_ID";

    /**
     * Only Builder writes these extras, and only onHandleIntent and post read them; the public
     * extras also travel in the result broadcast.
     */
    private static final String EXTRA_SESSION           = "EXTRA_SESSION";
    private static final String EXTRA_TEXT              = "EXTRA_TEXT";
    private static final String EXTRA_HASHTAGS          = "EXTRA_HASHTAGS";
    private static final String EXTRA_IMAGE1            = "EXTRA_IMAGE1";
    private static final String EXTRA_IMAGE2            = "EXTRA_IMAGE2";

    public TweetUploadService()
    {
        super("TweetUploadService");
    }


    public static class Builder
    {
        // member field
        private final Intent m_Intent;

        public Builder(Context context, String game_object_name)
        {
            m_Intent = new Intent(context, TweetUploadService.class);
            m_Intent.putExtra(EXTRA_GAME_OBJECT_NAME, game_object_name);
        }

        public Builder session(TwitterSession session)
        {
            // The session travels as its JSON string. A null session becomes "", which post reads
            // back as null and reports as failure.
            m_Intent.putExtra(EXTRA_SESSION, TwitterSessionHelper.serialize(session));
            return this;
        }

        public Builder text(String text)
        {
            m_Intent.putExtra(EXTRA_TEXT, text);
            return this;
        }

        public Builder hashtags(String[] hashtags)
        {
            m_Intent.putExtra(EXTRA_HASHTAGS, hashtags);
            return this;
        }

        public Builder image1(Uri uri)
        {
            m_Intent.putExtra(EXTRA_IMAGE1, uri);
            return this;
        }

        public Builder image2(Uri uri)
        {
            m_Intent.putExtra(EXTRA_IMAGE2, uri);
            return this;
        }

        /**
         * Every call returns the same Intent, so extras set after createIntent still change it.
         */
        public Intent createIntent()
        {
            return m_Intent;
        }
    }


    // -------------------------------------------------------------------------
    // Summary	: ワーカースレッドで投稿
    // -------------------------------------------------------------------------
    @Override
    protected void onHandleIntent(Intent intent)
    {
        String game_object_name = intent.getStringExtra(EXTRA_GAME_OBJECT_NAME);
        // Failure is the default, so a null tweet and an IOException both end in UPLOAD_FAILURE.
        Intent result = new Intent(ACTION_UPLOAD_FAILURE);
        try
        {
            Tweet tweet = post(intent);
            if (tweet != null)
            {
                result = new Intent(ACTION_UPLOAD_SUCCESS);
                result.putExtra(EXTRA_TWEET_ID, tweet.id);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        result.putExtra(EXTRA_GAME_OBJECT_NAME, game_object_name);
        // setPackage limits the broadcast to receivers in this app.
        result.setPackage(getPackageName());
        sendBroadcast(result);
    }

    // 画像を投稿してから本文とハッシュタグを投稿する。失敗したら null
    private Tweet post(Intent intent) throws IOException
    {
        TwitterSession session = TwitterSessionHelper.deserialize(intent.getStringExtra(EXTRA_SESSION));
        if (session == null)
        {
            return null;
        }
        TwitterApiClient client = TwitterCore.getInstance().getApiClient(session);

        List<String> media_ids = new ArrayList<>();
        // The first image goes up before the second. A missing URI is skipped, so image2 alone is
        // still posted.
        for (String extra : new String[]{ EXTRA_IMAGE1, EXTRA_IMAGE2 })
        {
            Uri uri = intent.getParcelableExtra(extra);
            if (uri != null)
            {
                Response<Media> response = client.getMediaService().upload(readImage(uri), null, null).execute();
                if (!response.isSuccessful())
                {
                    // The first failed upload ends the post: no status is sent, and images already
                    // uploaded are not attached.
                    return null;
                }
                media_ids.add(Long.toString(response.body().mediaId));
            }
        }

        String text = intent.getStringExtra(EXTRA_TEXT);
        StringBuilder status = new StringBuilder(text != null ? text : "");
        String[] hashtags = intent.getStringArrayExtra(EXTRA_HASHTAGS);
        if (hashtags != null)
        {
            for (String hashtag : hashtags)
            {
                // A space goes before a hashtag only when something precedes it. Text "Hi" with
                // {"a","b"} gives "Hi #a #b"; no text gives "#a #b".
                status.append(status.length() > 0 ? " #" : "#").append(hashtag);
            }
        }

        // Uploads with ids 11 and 12 give "11,12". With no images null is passed, so no media is
        // attached.
        String media = media_ids.isEmpty() ? null : String.join(",", media_ids);
        Response<Tweet> response = client.getStatusesService()
                .update(status.toString(), null, null, null, null, null, null, null, media).execute();
        // An HTTP error response gives null rather than throwing, so onHandleIntent reports it as
        // failure.
        return response.isSuccessful() ? response.body() : null;
    }

    /**
     * Reads the whole content into memory in 8 KiB chunks and wraps it as a request body, typed by
     * the content resolver.
     */
    private RequestBody readImage(Uri uri) throws IOException
    {
        ContentResolver resolver = getContentResolver();
        String type = resolver.getType(uri);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = resolver.openInputStream(uri))
        {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
            {
                bytes.write(buffer, 0, n);
            }
        }
        return RequestBody.create(MediaType.parse(type != null ? type : "image/*"), bytes.toByteArray());
    }
}
