/* Stand-in for GDT's ad SDK (an ad service, not its code): a splash that always has a placeholder ad. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.Placeholder;

/**
 * Shows the placeholder in the container for five seconds, ticking each second, then dismisses
 * itself; its close control dismisses it at once.
 */
public class SplashAD {
    private final Activity activity;
    private final SplashADListener listener;
    private final CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            listener.onADTick(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            listener.onADTick(0);
            listener.onADDismissed();
        }
    };

    /**
     * skipContainer, appId, posId and fetchDelay are ignored here, whereas the SDK uses the
     * container as the skip button and the delay as the fetch timeout.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener,
                    int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        Placeholder.post(() -> {
            container.addView(Placeholder.view(activity, "GDT", listener::onADClicked, () -> {
                timer.cancel();
                listener.onADDismissed();
            }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            timer.start();
        });
    }
}
