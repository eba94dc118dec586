/*
 * Checks that a location fed to every provider reaches LocationDispatcher once a SigMob splash has
 * been presented. Location permissions are granted and the network provider is enabled first. The
 * splash is presented before any location is simulated, so the SDK is already running when the
 * fixes arrive.
 */
package com.sigmob.sdk.base.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.qq.e.o.AdTestBase;
import com.qq.e.o.ads.v2.delegate.SigMobSplashADDelegate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LocationProviderTest extends AdTestBase {

    @Test
    public void aLocationAfterASigMobAdStartsTheSdkReachesTheDispatcher() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        new SigMobSplashADDelegate(adInfo(6), 3, "oid", activity, container, rec);
        awaitCalls("onADPresent");

        // Every provider the manager lists gets the same point, so the test holds whichever
        // provider the SDK listens to.
        for (String provider : manager.getAllProviders()) {
            Location location = new Location(provider);
            location.setLatitude(31.23);
            location.setLongitude(121.47);
            shadowOf(manager).simulateLocation(location);
        }
        await(() -> LocationDispatcher.getInstance().getLastLocation() != null);
        // The latitude must match exactly, with a delta of 0.
        assertEquals(31.23, LocationDispatcher.getInstance().getLastLocation().getLatitude(), 0);
    }
}
