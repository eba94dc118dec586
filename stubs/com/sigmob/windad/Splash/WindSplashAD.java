/* Stand-in for the SigMob ad SDK (an ad service, not its code): a splash placeholder shown for five seconds once the SDK has started. */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import standin.Placeholder;

public class WindSplashAD {
    public WindSplashAD(Activity activity, ViewGroup container, WindSplashAdRequest request, WindSplashADListener listener) {
        CountDownTimer timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                listener.onSplashClosed();
            }
        };
        Placeholder.post(() -> {
            if (!WindAds.isStarted()) {
                listener.onSplashAdFailToPresent(new WindAdError(600100, "sdk not started"), request.getPlacementId());
                return;
            }
            container.addView(Placeholder.view(activity, "SigMob", listener::onSplashAdClicked, () -> {
                timer.cancel();
                listener.onSplashClosed();
            }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdSuccessPresentScreen();
            timer.start();
        });
    }
}
