/* Stand-in for the TT ad SDK (an ad service, not its code): a splash placeholder shown for five seconds. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import standin.Placeholder;

public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;
    private final CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            listener.onAdTimeOver();
        }
    };

    TTSplashAd(Context context) {
        view = Placeholder.view(context, "TT", () -> listener.onAdClicked(getSplashView(), 0), () -> {
            timer.cancel();
            listener.onAdSkip();
        });
    }

    public View getSplashView() {
        return view;
    }

    /**
     * The splash counts as shown from here on.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        Placeholder.post(() -> {
            listener.onAdShow(view, 0);
            timer.start();
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
