/*
 * Saves one identifier-password pair through the Credentials API. saveCredential turns a call away
 * while a save is unfinished, and fails when either value is null. Otherwise it saves at once if
 * connected, queues on the shared queue while connecting, or fails. saveInternal marks the save as
 * running and passes the result to ResolvingResultCallbacks. That callback reports directly or
 * starts a confirmation screen with code 100, whose outcome arrives through onActivityResult. The
 * running flag is kept across Activity recreation through the instance-state bundle.
 */
package jp.co.lanvavex.credentialsapiclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Status;

import java.util.Queue;

import jp.co.lanvavex.credentialsapiclient.CredentialsApiService.MailAddressOrPhoneNumberCredential;
import jp.co.lanvavex.credentialsapiclient.CredentialsApiService.RaceConditionListener;
import jp.co.lanvavex.credentialsapiclient.CredentialsApiService.SaveCredentialsListener;

class SaveCredentialsApiClient {
    private static final String KEY_IS_RESOLVING = "is_resolving_save_result";
    private static final int REQUEST_CODE_SAVE = 100;

    private final Activity activity;
    private final Queue<Runnable> queue;
    private final GoogleApiClient credentialsApiClient;

    /**
     * Unlike in the load client, this stays true for the whole save, from saveInternal until a
     * callback or a code-100 activity result clears it.
     */
    private boolean isResolving = false;
    /**
     * Used only by onActivityResult. The direct save callbacks use the listener captured when the
     * save started.
     */
    private SaveCredentialsListener saveCredentialsListener;

    SaveCredentialsApiClient(Activity activity, GoogleApiClient credentialsApiClient, final Queue<Runnable> queue) {
        this.activity = activity;
        this.queue = queue;
        this.credentialsApiClient = credentialsApiClient;
    }

    void onCreate(Bundle savedInstanceState) {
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

    void saveCredential(MailAddressOrPhoneNumberCredential mailAddressOrPhoneNumberCredential, SaveCredentialsListener saveCredentialsListener) {
        saveCredential(mailAddressOrPhoneNumberCredential, saveCredentialsListener, null);
    }

    void saveCredential(final MailAddressOrPhoneNumberCredential mailAddressOrPhoneNumberCredential, final SaveCredentialsListener saveCredentialsListener, RaceConditionListener raceConditionListener) {
        // Checked before the listener is stored, so a call that is turned away does not replace
        // the listener of the running save.
        if (isResolving) {
            if (raceConditionListener != null) {
                raceConditionListener.onRaceCondition();
            }
            return;
        }

        // Stored even when this call then fails on a null value or a missing connection.
        this.saveCredentialsListener = saveCredentialsListener;

        final String email = mailAddressOrPhoneNumberCredential.getMailAddressOrPhoneNumber();
        final String password = mailAddressOrPhoneNumberCredential.getPassword();

        // Only null is rejected here; empty strings pass on to the save.
        if (email == null || password == null) {
            if (saveCredentialsListener != null) {
                saveCredentialsListener.onFailed();
            }
            return;
        }

        // The check and the add happen under the lock, so a connection callback cannot drain
        // between them and miss this task.
        synchronized (queue) {
            if (credentialsApiClient.isConnected()) {
                saveInternal(email, password, saveCredentialsListener);
            } else if (credentialsApiClient.isConnecting()) {
                queue.add(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the queue is also drained on suspension and
                        // failure.
                        if (credentialsApiClient.isConnected()) {
                            saveInternal(email, password, saveCredentialsListener);
                        } else if (saveCredentialsListener != null) {
                            saveCredentialsListener.onFailed();
                        }
                    }
                });
            } else if (saveCredentialsListener != null) {
                saveCredentialsListener.onFailed();
            }
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of the save confirmation screen started by ResolvingResultCallbacks with code
            // 100; only this code ends the save, so another client's result leaves the guard set.
            case REQUEST_CODE_SAVE:
                // Cleared for any result code, so a cancelled confirmation also allows the next
                // save.
                isResolving = false;
                if (resultCode == Activity.RESULT_OK) {
                    if (saveCredentialsListener != null) {
                        saveCredentialsListener.onSuccess();
                    }
                    break;
                } else {
                    if (saveCredentialsListener != null) {
                        saveCredentialsListener.onFailed();
                    }
                    break;
                }
        }
    }

    /**
     * Credentialを保存し、結果はsetResultCallbackで受け取る
     */
    private void saveInternal(String email, String password, final SaveCredentialsListener saveCredentialsListener) {
        // Set before the asynchronous save, so a saveCredential call made while it runs is turned
        // away as a race, even when no confirmation screen appears.
        isResolving = true;
        Credential.Builder builder = new Credential.Builder(email)
                .setPassword(password);
        Credential credential = builder.build();
        // ResolvingResultCallbacks starts the resolution itself with code 100 when the status has
        // one. Otherwise it calls one of the two methods below.
        Auth.CredentialsApi.save(credentialsApiClient, credential).setResultCallback(new ResolvingResultCallbacks<Status>(activity, REQUEST_CODE_SAVE) {
            @Override
            public void onSuccess(@NonNull Status status) {
                if (saveCredentialsListener != null) {
                    saveCredentialsListener.onSuccess();
                }
                // Cleared after the listener runs, so a save started from inside onSuccess still
                // finds the flag set and is turned away.
                isResolving = false;
            }

            @Override
            public void onUnresolvableFailure(@NonNull Status status) {
                if (saveCredentialsListener != null) {
                    saveCredentialsListener.onFailed();
                }
                // Cleared after the listener runs, as in onSuccess.
                isResolving = false;
            }
        });
    }
}
