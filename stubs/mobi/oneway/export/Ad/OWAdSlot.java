/* Stand-in for the OW ad SDK (an ad service, not its code): the one ad of a full screen kind, which is loaded again after each show. */
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWAdListener;
import mobi.oneway.export.OWSdk;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.Placeholder;

class OWAdSlot {
    private final String tag;
    private OWAdListener listener;
    private boolean ready;

    OWAdSlot(String tag) {
        this.tag = tag;
    }

    void init(OWAdListener listener) {
        this.listener = listener;
        load();
    }

    private void load() {
        Placeholder.post(() -> {
            if (!OWSdk.isConfigured()) {
                listener.onSdkError(OnewaySdkError.INITIALIZE_ERROR, "sdk not configured");
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    boolean isReady() {
        return ready;
    }

    void show(Activity activity) {
        ready = false;
        Placeholder.showFullScreen(activity, "OW", () -> listener.onAdClick(tag), () -> {
            listener.onAdFinish(tag, OnewayAdCloseType.COMPLETED, "");
            listener.onAdClose(tag, OnewayAdCloseType.COMPLETED);
            load();
        });
        Placeholder.post(() -> listener.onAdShow(tag));
    }
}
