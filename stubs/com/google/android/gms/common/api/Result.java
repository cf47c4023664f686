// Stand-in for Google Play services, which can't run here (its client libraries only talk to the
// Play services app): the outcome of a Play services call.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
