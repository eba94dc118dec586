/* Stand-in for the SigMob ad SDK (an ad service, not its code): a source of locations. */
package com.sigmob.sdk.base.location;

public interface LocationSource {
    boolean start();

    LocationData getLocation();

    void stop();

    Error getError();
}
