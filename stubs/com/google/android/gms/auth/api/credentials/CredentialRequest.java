// Stand-in for Google Play services, which can't run here (its client libraries only talk to the
// Play services app): what a credentials request asks for.
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {
    public static final class Builder {
        /**
         * The flag is ignored here; the real builder keeps it.
         */
        public Builder setPasswordLoginSupported(boolean supported) {
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest();
        }
    }
}
