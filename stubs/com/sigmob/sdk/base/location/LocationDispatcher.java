/* Stand-in for the SigMob ad SDK (an ad service, not its code): keeps the last location and provider state its source gives it. */
package com.sigmob.sdk.base.location;

import android.location.Location;

import java.util.HashSet;
import java.util.Set;

public class LocationDispatcher {
    private static final LocationDispatcher INSTANCE = new LocationDispatcher();

    private final Set<String> enabledProviders = new HashSet<>();
    private LocationSource source;
    private volatile Location lastLocation;

    public static LocationDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Creates and starts the location source, once.
     */
    public synchronized void start() {
        if (source == null) {
            source = new LocationProvider();
            source.start();
        }
    }

    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    public synchronized void onProviderEnabled(String provider) {
        enabledProviders.add(provider);
    }

    public synchronized void onProviderDisabled(String provider) {
        enabledProviders.remove(provider);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public synchronized boolean isProviderEnabled(String provider) {
        return enabledProviders.contains(provider);
    }
}
