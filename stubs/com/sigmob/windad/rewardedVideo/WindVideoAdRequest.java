/* Stand-in for the SigMob ad SDK (an ad service, not its code): a video request. */
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindVideoAdRequest {
    private final String placementId;

    public WindVideoAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public WindVideoAdRequest(String placementId, String userId, boolean useMediaPlayer, Map<String, Object> options) {
        this(placementId, userId, options);
    }

    public String getPlacementId() {
        return placementId;
    }
}
