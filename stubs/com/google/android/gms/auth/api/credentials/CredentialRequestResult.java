// Stand-in for Google Play services, which can't run here (its client libraries only talk to the
// Play services app): a request's status and credential.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Result;

public interface CredentialRequestResult extends Result {
    Credential getCredential();
}
