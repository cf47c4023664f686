// Stand-in for Google Play services, which can't run here (its client libraries only talk to the
// Play services app): an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public class Api {
}
