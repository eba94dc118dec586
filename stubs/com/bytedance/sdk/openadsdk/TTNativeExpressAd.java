/* Stand-in for the TT ad SDK (an ad service, not its code): one express ad (banner, interstitial or native). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

import standin.Placeholder;

/**
 * render() draws the placeholder, whose show is reported once it is on screen. Its close control
 * goes to the dislike callback, or the dislike dialog, where one is set, else dismisses the ad.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Dialog dislikeDialog;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        Placeholder.post(() -> {
            view = Placeholder.view(context, "TT", () -> listener.onAdClicked(view, 0), this::close);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    Placeholder.post(() -> listener.onAdShow(v, 0));
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        });
    }

    private void close() {
        if (dislikeCallback != null) {
            // Picks the first filter word at once here, without showing the dislike dialog that
            // the SDK shows in the activity given to setDislikeCallback.
            dislikeCallback.onSelected(0, getFilterWords().get(0).getName());
        } else if (dislikeDialog != null) {
            dislikeDialog.show();
        } else {
            listener.onAdDismiss();
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        Placeholder.showFullScreen(activity, "TT", () -> listener.onAdClicked(view, 0), listener::onAdDismiss);
        Placeholder.post(() -> listener.onAdShow(view, 0));
    }

    /**
     * Always this one fixed word here, whereas the SDK returns the words that the served ad
     * carries.
     */
    public List<FilterWord> getFilterWords() {
        return Collections.singletonList(new FilterWord("not interested"));
    }

    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void destroy() {
        view = null;
        dislikeCallback = null;
        dislikeDialog = null;
    }

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
