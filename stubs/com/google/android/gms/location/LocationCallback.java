// Stand-in for Google Play services, which can't run here (its client libraries only talk to the
// Play services app): receives fixes and availability.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
