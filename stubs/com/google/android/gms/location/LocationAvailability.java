// Stand-in for Google Play services, which can't run here (its client libraries only talk to the
// Play services app): whether fixes can be had.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
