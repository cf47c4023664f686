/*
 * Runs the Twitter plugin end to end under Robolectric. Login starts LoginActivity, which opens
 * the auth client's sign-in screen. Its result becomes LoginComplete carrying the session string,
 * or LoginFailed carrying a JSON error. Post takes the session string, and its work runs when
 * UnityHost.runStartedServices is called; the outcome reaches the game as TweetComplete with the
 * tweet id, or TweetFailed. Sessions travel as strings from TwitterSessionHelper, and the empty
 * string means no session. TweetReceiver handles broadcasts keyed by TweetUploadService's action
 * and extras.
 */
package inc.starfactory.unitytwitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.TwitterSessionHelper;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.valvovex.earth.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwitterPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final TwitterPlugin plugin = new TwitterPlugin();
    private Activity activity;

    @Before
    public void initialize() {
        activity = UnityHost.launch(null).get();
        // The consumer key given here must reappear in the sign-in intent, which login checks.
        plugin.Initialize("Twitter", "consumer-key", "consumer-secret");
    }

    /** Plays the sign-in screen that LoginActivity opens; a null answer is the user backing out. */
    private void login(Intent answer) {
        plugin.Login();
        // Login only starts LoginActivity; building it from the started intent and running setup
        // makes it open the sign-in screen for a result.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("consumer-key", signIn.intent.getStringExtra(TwitterAuthClient.EXTRA_CONSUMER_KEY));
        // A present answer is delivered as RESULT_OK and a null one as RESULT_CANCELED; either way
        // LoginActivity must finish itself.
        shadowOf(login).receiveResult(signIn.intent, answer != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
        assertTrue(login.isFinishing());
    }

    /**
     * Builds the extras the sign-in screen returns; the secret is derived from the token so each
     * user gets distinct values.
     */
    private static Intent user(String token, long id, String name) {
        return new Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, token).putExtra(TwitterAuthClient.EXTRA_TOKEN_SECRET, token + "-secret")
                .putExtra(TwitterAuthClient.EXTRA_USER_ID, id).putExtra(TwitterAuthClient.EXTRA_SCREEN_NAME, name);
    }

    private List<String> post(String text, String[] hashtags, String image) throws Exception {
        // The current session string is passed as the game would pass it, the empty string when
        // nobody signed in.
        plugin.Post(plugin.Session(), text, hashtags, image, null);
        UnityHost.runStartedServices();
        // Messages accumulate over a whole test, so callers index into the full list, including
        // any login message.
        return UnityHost.messages();
    }

    @Test
    public void signedInUserPostsTextHashtagsAndAnImage() throws Exception {
        login(user("token", 42, "earthling"));
        String session = plugin.Session();
        // Login sends exactly one message, and its argument is the same string Session returns.
        assertEquals(Collections.singletonList("Twitter.LoginComplete(" + session + ")"), UnityHost.messages());
        assertEquals("earthling", new JSONObject(session).getString("screen_name"));

        File image = folder.newFile("shot.jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        // Message 0 is LoginComplete, so the post's outcome is at index 1.
        String message = post("Hello", new String[] {"earth", "game"}, Uri.fromFile(image).toString()).get(1);

        String id = message.replaceFirst("^Twitter\\.TweetComplete\\((\\d+)\\)$", "$1");
        String tweet = ShadowLog.getLogsForTag("Twitter").get(0).msg;
        // The first log under the tag "Twitter" describes the sent tweet. Its id must equal the
        // reported one, hashtags are appended with #, and the image appears as a media entry with
        // a numeric id.
        assertTrue(tweet, tweet.matches("tweet " + id + " by @earthling: Hello #earth #game \\[media \\d+\\]"));

        plugin.Logout();
        // Logout clears the session, which then reads back as the empty string.
        assertEquals("", plugin.Session());
    }

    @Test
    public void refusedSignInReportsAnApiError() throws Exception {
        login(null);

        String message = UnityHost.messages().get(0);
        JSONObject error = new JSONObject(message.replaceFirst("^Twitter\\.LoginFailed\\((.*)\\)$", "$1"));
        // A cancelled sign-in is reported as an error with code 0 and the cancel message, and
        // leaves no session behind.
        assertEquals(0, error.getInt("code"));
        assertEquals("Authorization failed, request was canceled.", error.getString("message"));
        assertEquals("", plugin.Session());
    }

    @Test
    public void emptyOrRepeatedStatusFails() throws Exception {
        login(user("token", 7, "repeater"));

        // With the login message at index 0: empty text fails, the first "Once" succeeds, and the
        // identical repeat fails. Hashtags may be an empty array or null.
        post("", new String[0], null);
        post("Once", null, null);
        List<String> messages = post("Once", null, null);

        assertEquals("Twitter.TweetFailed()", messages.get(1));
        assertTrue(messages.get(2).startsWith("Twitter.TweetComplete("));
        assertEquals("Twitter.TweetFailed()", messages.get(3));
    }

    @Test
    public void postWithoutASessionFails() throws Exception {
        // Without a login, Session is empty, and the only message is the failure, since no login
        // message precedes it.
        assertEquals(Collections.singletonList("Twitter.TweetFailed()"), post("Hello", null, null));
    }

    @Test
    public void sessionSurvivesSerializationAndNoneIsEmpty() {
        // 9007199254740993 is 2^53 + 1, the smallest long a double can't hold exactly, so the
        // round trip fails if the id ever passes through a double.
        TwitterSession session = new TwitterSession(new TwitterAuthToken("t", "s"), 9007199254740993L, "name");

        TwitterSession back = TwitterSessionHelper.deserialize(TwitterSessionHelper.serialize(session));

        assertEquals(Arrays.asList("t", "s", 9007199254740993L, "name"),
                Arrays.asList(back.getAuthToken().token, back.getAuthToken().secret, back.getUserId(), back.getUserName()));
        // null serializes to "", and "" deserializes to null; this is how "no session" is
        // represented.
        assertEquals("", TwitterSessionHelper.serialize(null));
        assertNull(TwitterSessionHelper.deserialize(""));
    }

    @Test
    public void receiverIgnoresBroadcastsWithoutActionOrExtras() {
        TweetReceiver receiver = new TweetReceiver();

        // A null intent, extras without an action, and an action without the game object name must
        // each be ignored without sending a message.
        receiver.onReceive(activity, null);
        receiver.onReceive(activity, new Intent().putExtra(TweetUploadService.EXTRA_GAME_OBJECT_NAME, "Twitter"));
        receiver.onReceive(activity, new Intent(TweetUploadService.ACTION_UPLOAD_SUCCESS));

        assertTrue(UnityHost.messages().isEmpty());
    }
}
