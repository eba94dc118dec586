/* Stand-in for GDT's ad SDK (an ad service, not its code): a banner that always has a placeholder ad. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;

import standin.Placeholder;

/**
 * loadAD fills the view with the placeholder and reports it received; it reports exposure once on
 * screen.
 */
public class UnifiedBannerView extends android.widget.FrameLayout {
    private final UnifiedBannerADListener listener;

    /**
     * appId and posId are ignored here, whereas the SDK requests the banner for that placement.
     */
    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            removeAllViews();
            addView(Placeholder.view(getContext(), "GDT", listener::onADClicked, listener::onADClosed),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADReceive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Placeholder.post(listener::onADExposure);
    }

    public void destroy() {
        removeAllViews();
    }
}
