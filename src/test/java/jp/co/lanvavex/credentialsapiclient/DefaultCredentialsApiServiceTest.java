/*
 * Exercises DefaultCredentialsApiService, which saves and requests an id and password for an
 * activity. Calls made while connecting are held and answered once the connection completes on the
 * main looper, so tests drain it with ShadowLooper.idleMainLooper before asserting. Calls made
 * while not connected fail at once. A second save while one is pending reports a race instead, and
 * that pending state carries over through onSaveInstanceState and onCreate. Results of the chooser
 * and confirm screens arrive through onActivityResult.
 */
package jp.co.lanvavex.credentialsapiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.credentials.Credential;
import com.valvovex.earth.UnityHost;

import jp.co.lanvavex.credentialsapiclient.CredentialsApiService.MailAddressOrPhoneNumberCredential;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultCredentialsApiServiceTest {
    /**
     * One list serves every listener role, so assertions check the order of answers across
     * requests, saves and races.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private DefaultCredentialsApiService service;

    /** Records every answer of every listener, in order. */
    private class Listener implements CredentialsApiService.RequestCredentialsListener,
            CredentialsApiService.SaveCredentialsListener, CredentialsApiService.RaceConditionListener {
        @Override
        public void onSuccess(MailAddressOrPhoneNumberCredential credential) {
            heard.add("request " + credential.getMailAddressOrPhoneNumber() + " " + credential.getPassword());
        }

        @Override
        public void onSuccess() {
            heard.add("saved");
        }

        @Override
        public void onFailed() {
            heard.add("failed");
        }

        @Override
        public void onRaceCondition() {
            heard.add("race");
        }
    }

    /**
     * A single object fills the request, save and race listener roles, so overloads with two
     * listeners receive it in both slots.
     */
    private final Listener listener = new Listener();

    @Before
    public void create() {
        activity = UnityHost.launch(null).get();
        service = new DefaultCredentialsApiService(activity);
        // A null bundle is a fresh start with no saved state.
        service.onCreate(null);
    }

    private static MailAddressOrPhoneNumberCredential credential(String id, String password) {
        return new MailAddressOrPhoneNumberCredential(id, password);
    }

    @Test
    public void savedCredentialIsAnsweredToALaterRequest() {
        service.connect();
        // Nothing has been saved yet, so this request is answered with failed once the looper
        // runs.
        service.requestCredentials(listener);
        ShadowLooper.idleMainLooper();
        service.saveCredential(credential("player@example.com", "secret"), listener);
        ShadowLooper.idleMainLooper();
        // The credential saved above is returned now; the second argument fills the race listener
        // slot.
        service.requestCredentials(listener, listener);
        ShadowLooper.idleMainLooper();
        service.disconnect();

        assertEquals(Arrays.asList("failed", "saved", "request player@example.com secret"), heard);
    }

    @Test
    public void everyCallQueuedWhileConnectingIsAnswered() {
        service.connect();
        // Both calls are made before the connection completes and are held; a single idle answers
        // them in call order, save before request.
        service.saveCredential(credential("player@example.com", "secret"), listener);
        service.requestCredentials(listener);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("saved", "request player@example.com secret"), heard);
    }

    @Test
    public void callsWhileNotConnectedFailAtOnce() {
        // Without a listener there is no one to tell.
        service.saveCredential(credential("a", "b"), null);
        // Calls with null listeners must not throw, since there is no one to tell.
        service.requestCredentials(null);

        service.requestCredentials(listener);
        service.saveCredential(credential("a", "b"), listener);
        service.connect();
        // Connecting and then disconnecting before the looper runs leaves no connection, so the
        // request made after idling still fails.
        service.disconnect();
        ShadowLooper.idleMainLooper();
        service.requestCredentials(listener);

        assertEquals(Arrays.asList("failed", "failed", "failed"), heard);
    }

    @Test
    public void nullIdOrPasswordFails() {
        service.connect();
        ShadowLooper.idleMainLooper();
        // Once connected, a null id or a null password fails without the looper running between
        // the calls and the assert.
        service.saveCredential(credential(null, "b"), listener);
        service.saveCredential(credential("a", null), listener);

        assertEquals(Arrays.asList("failed", "failed"), heard);
    }

    @Test
    public void saveWhileOneIsPendingReportsTheRaceAlsoAfterRecreation() {
        service.connect();
        ShadowLooper.idleMainLooper();
        service.saveCredential(credential("a", "b"), listener);
        // The first save is still pending because the looper hasn't run, so this one reports race
        // through its race listener.
        service.saveCredential(credential("c", "d"), listener, listener);
        Bundle state = new Bundle();
        service.onSaveInstanceState(state);

        DefaultCredentialsApiService recreated = new DefaultCredentialsApiService(activity);
        // The saved bundle carries the pending save into a new service for the same activity, so
        // its save also reports race.
        recreated.onCreate(state);
        recreated.saveCredential(credential("e", "f"), listener, listener);
        assertEquals(Arrays.asList("race", "race"), heard);

        ShadowLooper.idleMainLooper();
        // After idling, the first save has finished and reports saved, so repeating the rejected
        // save now succeeds.
        service.saveCredential(credential("c", "d"), listener, listener);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("race", "race", "saved", "saved"), heard);
    }

    @Test
    public void chooserAndConfirmScreenResultsReachTheListeners() {
        service.requestCredentials(listener);
        service.saveCredential(credential(null, null), listener);
        // Both calls above fail while not connected; clearing leaves only the answers fed through
        // onActivityResult.
        heard.clear();

        Intent chosen = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("chosen").setPassword("pw").build());
        // Request code 200 answers the request listener: OK with a Credential extra yields its id
        // and password, and cancel yields failed. Code 100 answers the save listener: OK is saved
        // and cancel is failed.
        service.onActivityResult(200, Activity.RESULT_OK, chosen);
        service.onActivityResult(200, Activity.RESULT_CANCELED, null);
        service.onActivityResult(100, Activity.RESULT_OK, null);
        service.onActivityResult(100, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("request chosen pw", "failed", "saved", "failed"), heard);
    }
}
