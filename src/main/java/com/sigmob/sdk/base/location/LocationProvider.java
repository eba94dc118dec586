/*
 * Wraps the Android LocationManager as a LocationSource and forwards every location and
 * provider-status callback to the LocationDispatcher singleton. The constructor picks a provider
 * by coarse, low-power criteria, start registers a single static listener for that provider, and
 * stop unregisters it. The LocationManager and the provider name are static, so every instance
 * shares them. The manager is fetched lazily from ClientMetadata and then cached. getLocation and
 * getError return null, so callers get locations only through the dispatcher.
 */
package com.sigmob.sdk.base.location;

import android.annotation.SuppressLint;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.sigmob.sdk.base.common.utils.ClientMetadata;

public class LocationProvider implements LocationSource {

    /**
     * Starts as the network provider and is overwritten by each constructor run with
     * getBestProvider's result; startLocationUpdates checks it for null before using it.
     */
    private static String provider = LocationManager.NETWORK_PROVIDER;

    private static LocationManager locationManager;
    /**
     * One listener is shared by all instances, so removeUpdates in stop on any instance removes
     * the updates requested by any other.
     */
    private final static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            LocationDispatcher.getInstance().onLocationChanged(location);


        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            // Only AVAILABLE counts as enabled; every other status code is reported as disabled.
            if (status == android.location.LocationProvider.AVAILABLE) {
                LocationDispatcher.getInstance().onProviderEnabled(provider);
            } else {
                LocationDispatcher.getInstance().onProviderDisabled(provider);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

            LocationDispatcher.getInstance().onProviderEnabled(provider);

        }

        @Override
        public void onProviderDisabled(String provider) {

            LocationDispatcher.getInstance().onProviderDisabled(provider);
        }
    };

    /**
     * With no ClientMetadata instance it returns at once, leaving the manager uncached. Passing
     * false to getBestProvider lets it pick a disabled provider; startLocationUpdates later checks
     * isProviderEnabled.
     */
    LocationProvider() {
       if(ClientMetadata.getInstance() == null){
           return;
       }

        LocationManager locationManager = LocationProvider.getLocationManager();
        if (locationManager != null) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(false);
            criteria.setPowerRequirement(Criteria.POWER_LOW);

            provider = locationManager.getBestProvider(criteria, false);

        }

    }

    /**
     * Double-checked lazy init: the first call reads the manager from ClientMetadata, and later
     * calls return the cached one. The first call needs ClientMetadata.getInstance() to be
     * non-null, which the constructor checks before calling.
     */
    static  LocationManager getLocationManager(){
        if(locationManager == null){
            synchronized (LocationProvider.class){

                if(locationManager == null){
                    locationManager =  ClientMetadata.getInstance().getLocationManager();
                }
            }
        }

        return locationManager;
    }

    /**
     * Any Throwable is caught and printed, so stop never throws.
     */
    private void stopLocationUpdates() {

        try {
            LocationManager locationManager = getLocationManager();
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * A SecurityException from a missing location permission falls into the Throwable handler and
     * is only printed.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        try {
            LocationManager locationManager = getLocationManager();
            if (locationManager != null && (provider != null && locationManager.isProviderEnabled(provider))) {
                // Asks for updates at most every 10000 ms and only after a move of at least 10
                // metres.
                locationManager.requestLocationUpdates(provider, 10000, 10, locationListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    @Override
    public boolean start() {
        // Reads the static field rather than calling getLocationManager, so it returns false
        // unless a constructor already cached the manager. A true result means a request was
        // attempted, not that the provider was enabled.
        if (locationManager != null) {
            startLocationUpdates();
            return true;
        }
        return false;
    }

    @Override
    public LocationData getLocation() {
        return null;
    }

    @Override
    public void stop() {
        stopLocationUpdates();
    }

    @Override
    public Error getError() {
        return null;
    }

}
