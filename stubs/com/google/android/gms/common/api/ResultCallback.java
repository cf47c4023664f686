// Stand-in for Google Play services, which can't run here (its client libraries only talk to the
// Play services app): receives a PendingResult's outcome.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
