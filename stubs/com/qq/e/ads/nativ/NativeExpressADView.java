/* Stand-in for GDT's ad SDK (an ad service, not its code): one native express ad view. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.Placeholder;

/**
 * render() draws the placeholder; exposure is reported once the view is on screen.
 */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        Placeholder.post(() -> {
            removeAllViews();
            addView(Placeholder.view(getContext(), "GDT", () -> listener.onADClicked(this),
                    () -> listener.onADClosed(this)), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onRenderSuccess(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Placeholder.post(() -> listener.onADExposure(this));
    }

    public void destroy() {
        removeAllViews();
    }
}
