// Stand-in for Google Play services, which can't run here (its client libraries only talk to the
// Play services app): keeps the last saved credential in the app's SharedPreferences.
package com.google.android.gms.auth.api.credentials;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class CredentialsApi {
    private static final String KEY_ID = "id";
    private static final String KEY_PASSWORD = "password";

    private static SharedPreferences store(GoogleApiClient client) {
        return client.getContext().getSharedPreferences("com.google.android.gms.credentials", Context.MODE_PRIVATE);
    }

    /**
     * Only one credential is kept here: each save overwrites the stored id and password and
     * reports SUCCESS at once, whereas Play services may first ask the user through a resolution.
     */
    public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
        store(client).edit()
                .putString(KEY_ID, credential.getId())
                .putString(KEY_PASSWORD, credential.getPassword())
                .apply();
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
        SharedPreferences store = store(client);
        final Credential credential = store.contains(KEY_ID)
                ? new Credential.Builder(store.getString(KEY_ID, null)).setPassword(store.getString(KEY_PASSWORD, null)).build()
                : null;
        final Status status = new Status(credential != null ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED);
        return new PendingResult<CredentialRequestResult>(new CredentialRequestResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public Credential getCredential() {
                return credential;
            }
        });
    }
}
