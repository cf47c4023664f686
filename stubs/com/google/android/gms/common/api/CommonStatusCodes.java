// Stand-in for Google Play services, which can't run here (its client libraries only talk to the
// Play services app): the status codes that the calls answer with.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int RESOLUTION_REQUIRED = 6;
}
