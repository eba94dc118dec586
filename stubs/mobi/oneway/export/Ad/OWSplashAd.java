/* Stand-in for the OW ad SDK (an ad service, not its code): a splash placeholder shown for five seconds. */
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.OWSdk;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.Placeholder;

public class OWSplashAd {
    /**
     * timeout is ignored here, unlike the SDK, where it limits how long the splash may take to
     * load.
     */
    public static void show(Activity activity, ViewGroup container, OWSplashAdListener listener, long timeout) {
        CountDownTimer timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                listener.onAdFinish();
            }
        };
        Placeholder.post(() -> {
            if (!OWSdk.isConfigured()) {
                listener.onAdError(OnewaySdkError.INITIALIZE_ERROR, "sdk not configured");
                return;
            }
            container.addView(Placeholder.view(activity, "OW", listener::onAdClick, () -> {
                timer.cancel();
                listener.onAdFinish();
            }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            timer.start();
        });
    }
}
