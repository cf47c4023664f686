/*
 * Implements the service by splitting it between a save client and a load client that share one
 * GoogleApiClient built with the Credentials API and one Runnable queue. Either client queues its
 * request while the connection is still being made. The connected, suspended and failed callbacks
 * all drain that queue under its lock. Each task then checks the connection itself and either runs
 * its request or reports onFailed. Lifecycle calls are forwarded to both clients, and each client
 * keeps its own resolving flag and its own request code.
 */
package jp.co.lanvavex.credentialsapiclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedList;
import java.util.Queue;

public class DefaultCredentialsApiService implements CredentialsApiService {
    private final SaveCredentialsApiClient saveCredentialsApiClient;
    private final LoadCredentialsApiClient loadCredentialsApiClient;

    /**
     * Both clients share one GoogleApiClient and one queue, so a connection callback runs every
     * task that either client queued, in order.
     */
    public DefaultCredentialsApiService(Activity activity, ServiceVersionUpdateRequiredListener serviceVersionUpdateRequiredListener) {
        // A LinkedList is not thread-safe, so every read and write of this queue in both clients
        // happens inside synchronized (queue).
        final Queue<Runnable> queue = new LinkedList<>();

        final GoogleApiClient credentialsApiClient = createGoogleCredentialsApiClient(activity, queue, serviceVersionUpdateRequiredListener);
        saveCredentialsApiClient = new SaveCredentialsApiClient(activity, credentialsApiClient, queue);
        loadCredentialsApiClient = new LoadCredentialsApiClient(activity, credentialsApiClient, queue);
    }

    /**
     * Without a listener, a failure that needs a services update reaches callers only as onFailed
     * from the queued tasks.
     */
    public DefaultCredentialsApiService(Activity activity) {
        this(activity, null);
    }

    /**
     * All three callbacks drain the queue in the same way, so no queued request is left waiting
     * once the connection attempt settles in any direction.
     */
    private GoogleApiClient createGoogleCredentialsApiClient(final Activity activity, final Queue<Runnable> queue, final ServiceVersionUpdateRequiredListener serviceVersionUpdateRequiredListener) {
        return new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        synchronized (queue) {
                            // Tasks run first-in first-out, so loads and saves queued during one
                            // connection attempt run in the order the calls were made.
                            while (!queue.isEmpty()) {
                                queue.poll().run();
                            }
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        synchronized (queue) {
                            while (!queue.isEmpty()) {
                                queue.poll().run();
                            }
                        }
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        // The null check makes the listener optional, which the one-argument
                        // constructor relies on.
                        if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED && serviceVersionUpdateRequiredListener != null) {
                            serviceVersionUpdateRequiredListener.onServiceVersionUpdateRequired();
                        }
                        // The queued tasks still run on failure, where they find the client not
                        // connected and report onFailed.
                        synchronized (queue) {
                            while (!queue.isEmpty()) {
                                queue.poll().run();
                            }
                        }
                    }
                })
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each client restores its flag from its own bundle key, so the order of these two calls
        // does not matter.
        loadCredentialsApiClient.onCreate(savedInstanceState);
        saveCredentialsApiClient.onCreate(savedInstanceState);
    }

    @Override
    public void connect() {
        // Both calls reach the same GoogleApiClient, because neither client owns a separate
        // connection.
        saveCredentialsApiClient.connect();
        loadCredentialsApiClient.connect();
    }

    @Override
    public void disconnect() {
        // Both calls likewise reach the same shared client.
        saveCredentialsApiClient.disconnect();
        loadCredentialsApiClient.disconnect();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveCredentialsApiClient.onSaveInstanceState(outState);
        loadCredentialsApiClient.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each client ignores request codes other than its own (100 save, 200 read).
        saveCredentialsApiClient.onActivityResult(requestCode, resultCode, data);
        loadCredentialsApiClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestCredentials(RequestCredentialsListener requestCredentialsListener) {
        loadCredentialsApiClient.requestCredentials(requestCredentialsListener);
    }

    @Override
    public void saveCredential(MailAddressOrPhoneNumberCredential mailAddressOrPhoneNumberCredential, SaveCredentialsListener saveCredentialsListener) {
        saveCredentialsApiClient.saveCredential(mailAddressOrPhoneNumberCredential, saveCredentialsListener);
    }

    @Override
    public void requestCredentials(RequestCredentialsListener requestCredentialsListener, RaceConditionListener raceConditionListener) {
        // With this overload, a load that needs a chooser while one is open reaches only the race
        // listener.
        loadCredentialsApiClient.requestCredentials(requestCredentialsListener, raceConditionListener);
    }

    @Override
    public void saveCredential(MailAddressOrPhoneNumberCredential mailAddressOrPhoneNumberCredential, SaveCredentialsListener saveCredentialsListener, RaceConditionListener raceConditionListener) {
        // With this overload, a save attempted while another is unfinished reaches only the race
        // listener.
        saveCredentialsApiClient.saveCredential(mailAddressOrPhoneNumberCredential, saveCredentialsListener, raceConditionListener);
    }
}
