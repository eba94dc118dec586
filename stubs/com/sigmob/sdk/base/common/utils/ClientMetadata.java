/* Stand-in for the SigMob ad SDK (an ad service, not its code): the device facts its start sets up. */
package com.sigmob.sdk.base.common.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * getInstance() is null until the SDK starts.
 */
public class ClientMetadata {
    private static volatile ClientMetadata instance;

    private final LocationManager locationManager;

    private ClientMetadata(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    public static void init(Context context) {
        instance = new ClientMetadata((LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE));
    }

    public static ClientMetadata getInstance() {
        return instance;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }
}
