/*
 * Loads a stored credential. requestCredentials sends the Credentials API request at once when
 * connected, queues it while connecting, and otherwise fails at once. A successful status is
 * delivered straight away. A RESOLUTION_REQUIRED status opens the system chooser with request code
 * 200, and the chosen credential returns through onActivityResult, which the host must forward.
 * isResolving stops a second chooser from opening and is kept in the instance-state bundle so it
 * survives Activity recreation.
 */
package jp.co.lanvavex.credentialsapiclient;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.Queue;

import jp.co.lanvavex.credentialsapiclient.CredentialsApiService.MailAddressOrPhoneNumberCredential;
import jp.co.lanvavex.credentialsapiclient.CredentialsApiService.RaceConditionListener;
import jp.co.lanvavex.credentialsapiclient.CredentialsApiService.RequestCredentialsListener;

class LoadCredentialsApiClient {
    /**
     * The key differs from the save client's because both flags are written into the same bundle.
     */
    private static final String KEY_IS_RESOLVING = "is_resolving_load_result";
    /**
     * The save client uses 100. Both clients see every activity result and tell them apart by this
     * code.
     */
    private static final int REQUEST_CODE_READ = 200;

    private final Activity activity;
    private final Queue<Runnable> queue;
    private final GoogleApiClient credentialsApiClient;

    /**
     * Set once a chooser has started and cleared only by an activity result with code 200.
     */
    private boolean isResolving = false;
    /**
     * Only the latest caller is kept, so the chooser's result goes to whoever called last, not
     * necessarily to the caller that opened it.
     */
    private RequestCredentialsListener requestCredentialsListener;

    LoadCredentialsApiClient(Activity activity, GoogleApiClient credentialsApiClient, final Queue<Runnable> queue) {
        this.activity = activity;
        this.queue = queue;
        this.credentialsApiClient = credentialsApiClient;
    }

    void onCreate(Bundle savedInstanceState) {
        // The bundle is null on a first creation, which leaves the flag false.
        if (savedInstanceState != null) {
            isResolving = savedInstanceState.getBoolean(KEY_IS_RESOLVING);
        }
    }

    void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_RESOLVING, isResolving);
    }

    void connect() {
        credentialsApiClient.connect();
    }

    void disconnect() {
        credentialsApiClient.disconnect();
    }

    void requestCredentials(final RequestCredentialsListener requestCredentialsListener) {
        requestCredentials(requestCredentialsListener, null);
    }

    void requestCredentials(final RequestCredentialsListener requestCredentialsListener, final RaceConditionListener raceConditionListener) {
        // Stored before the connection check, so even a call that fails at once replaces the
        // earlier listener.
        this.requestCredentialsListener = requestCredentialsListener;

        // Holding the lock across the check and the add means a connection callback cannot drain
        // between them. A task added while connecting is therefore run by the callback that
        // follows.
        synchronized (queue) {
            if (credentialsApiClient.isConnected()) {
                requestCredentialsInternal(requestCredentialsListener, raceConditionListener);
            } else if (credentialsApiClient.isConnecting()) {
                queue.add(new Runnable() {
                    @Override
                    public void run() {
                        // The check is repeated because the queue is also drained on suspension
                        // and on failure, not only on connect.
                        if (credentialsApiClient.isConnected()) {
                            requestCredentialsInternal(requestCredentialsListener, raceConditionListener);
                        } else if (requestCredentialsListener != null) {
                            requestCredentialsListener.onFailed();
                        }
                    }
                });
            } else if (requestCredentialsListener != null) {
                requestCredentialsListener.onFailed();
            }
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only this code closes the chooser, so another client's result leaves the guard set.
            case REQUEST_CODE_READ:
                // Cleared for any result code, so a cancelled chooser also lets the next request
                // open a new one.
                isResolving = false;
                if (resultCode == Activity.RESULT_OK) {
                    // The intent extra is read only on RESULT_OK, where the chooser returns the
                    // picked credential.
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    if (requestCredentialsListener != null) {
                        requestCredentialsListener.onSuccess(
                                new MailAddressOrPhoneNumberCredential(credential.getId(), credential.getPassword()));
                    }
                    break;
                } else {
                    if (requestCredentialsListener != null) {
                        requestCredentialsListener.onFailed();
                    }
                    break;
                }
        }
    }

    private void requestCredentialsInternal(final RequestCredentialsListener requestCredentialsListener, final RaceConditionListener raceConditionListener) {
        // Only password login is enabled on the request; no account types are set.
        CredentialRequest credentialRequest = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .build();

        // The callback arrives later and uses the listeners captured from this call, not the
        // field.
        Auth.CredentialsApi.request(credentialsApiClient, credentialRequest).setResultCallback(
                new ResultCallback<CredentialRequestResult>() {
                    @Override
                    public void onResult(@NonNull CredentialRequestResult credentialRequestResult) {
                        handleResult(credentialRequestResult, requestCredentialsListener, raceConditionListener);
                    }
                });
    }

    //解決が必要な場合は選択画面が開くので、REQUEST_CODE_READがキーのonActivityResultでその後の処理を実施
    private void handleResult(CredentialRequestResult credentialRequestResult, final RequestCredentialsListener requestCredentialsListener, final RaceConditionListener raceConditionListener) {
        Status status = credentialRequestResult.getStatus();

        // A success with no listener falls through to the last branch and does nothing, because a
        // success status code is not RESOLUTION_REQUIRED.
        if (status.isSuccess() && requestCredentialsListener != null) {
            Credential credential = credentialRequestResult.getCredential();

            MailAddressOrPhoneNumberCredential mailAddressOrPhoneNumberCredential = new MailAddressOrPhoneNumberCredential(
                    credential.getId(), credential.getPassword());
            requestCredentialsListener.onSuccess(mailAddressOrPhoneNumberCredential);
        } else if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
            resolveResult(status, REQUEST_CODE_READ, requestCredentialsListener, raceConditionListener);
        } else {
            if (requestCredentialsListener != null) {
                requestCredentialsListener.onFailed();
            }
        }
    }

    private void resolveResult(Status status, int requestCode, RequestCredentialsListener requestCredentialsListener, RaceConditionListener raceConditionListener) {
        // A second request that needs a chooser while one is open is dropped. With the
        // one-argument overload the race listener is null, so that caller hears nothing at all.
        if(isResolving) {
            if (raceConditionListener != null) {
                raceConditionListener.onRaceCondition();
            }
        } else {
            if (status.hasResolution()) {
                try {
                    status.startResolutionForResult(activity, requestCode);
                    // The flag is set only after the chooser starts, so a failed start never
                    // leaves it set.
                    isResolving = true;
                } catch (IntentSender.SendIntentException e) {
                    // The caller whose request failed hears it, even if a later request replaced
                    // the field.
                    if (requestCredentialsListener != null) {
                        requestCredentialsListener.onFailed();
                    }
                    isResolving = false;
                }
            } else {
                // A RESOLUTION_REQUIRED status that carries no resolution intent is reported as a
                // plain failure.
                if (requestCredentialsListener != null) {
                    requestCredentialsListener.onFailed();
                }
            }
        }
    }
}
