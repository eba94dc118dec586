/* Stand-in for the SigMob ad SDK (an ad service, not its code): a location as the SDK keeps it. */
package com.sigmob.sdk.base.location;

public class LocationData {
}
