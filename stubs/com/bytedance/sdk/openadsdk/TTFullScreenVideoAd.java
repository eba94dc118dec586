/* Stand-in for the TT ad SDK (an ad service, not its code): a full screen video placeholder. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.Placeholder;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, whereas the SDK reports download progress to this listener for app-install
     * ads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity) {
        Placeholder.showFullScreen(activity, "TT", listener::onAdVideoBarClick, () -> {
            listener.onVideoComplete();
            listener.onAdClose();
        });
        Placeholder.post(listener::onAdShow);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
