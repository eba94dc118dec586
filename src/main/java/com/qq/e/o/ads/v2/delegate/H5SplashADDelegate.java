/*
 * Shows a splash ad rendered by a page inside the shared bridge web view from H5Manager, with a
 * ring countdown that also works as a skip button. requestAd validates the AdInfo, then starts the
 * manager's init together with a 5.5 s timeout. onInit builds the layout and asks the page to
 * load, onADLoaded cancels the timeout and asks the page to show, and onADPresent reveals the
 * container and starts the countdown. The page's answers reach these methods through h5Listener,
 * which loadAd sets to this object, so the delegate both makes the bridge calls and receives their
 * results. The shared errorOccurred flag ensures that after the first error or timeout, onInit and
 * onADLoaded stop and onError reports nothing more.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.bridge.H5LoadRequest;
import com.qq.e.o.bridge.H5Response;
import com.qq.e.o.h5.H5ADListener;
import com.qq.e.o.h5.H5Manager;
import com.qq.e.o.net.model.TerminalInfo;
import com.qq.e.o.simpl.impl.CircleProgressBar;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

/**
 * HX splash ad delegate
 * <p>
 * The ad is loaded and shown through the H5 bridge web view.
 */
public class H5SplashADDelegate extends BaseSplashADDelegate implements ISplashAD,H5ADListener {

    /**
     * The bridge web view taken from H5Manager in onInit. It is null until then, and showWebAd
     * does nothing while it is null.
     */
    private BridgeWebView webView;

    /**
     * Countdown ring placed over the ad's top right corner; clicking it skips the ad.
     */
    private CircleProgressBar progressBar;
    private RelativeLayout.LayoutParams progressParams;
    /**
     * Receives the page's results. It is set to this object by loadAd, or by the timeout if that
     * fires first.
     */
    private H5ADListener h5Listener;

    private String appId;
    private String adPosId;
    /**
     * The order id, kept for the reports sent from the callbacks.
     */
    private String orderId;

    /**
     * The constructor starts the whole flow; no separate load call is needed.
     */
    public H5SplashADDelegate(AdInfo adInfo, int adType, String orderId, Activity activity, ViewGroup adContainer, SplashADListener splashADListener) {
        super(adInfo, activity, adContainer, splashADListener);
        checkAdInfo(adInfo, adType, orderId);
    }

    /**
     * Only getSdt() equal to 1 goes on to requestAd; any other value is reported as a failed
     * request.
     */
    private void checkAdInfo(AdInfo adInfo, int adType, String orderId) {
        if (adInfo.getSdt() != 1) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo HX splash AdInfo : " + adInfo.toString());

        requestAd(adInfo, adType, orderId);
    }

    /**
     * check ad params and init the H5 web view
     */
    private void requestAd(AdInfo adInfo, int adType, String orderId) {
        // Only ad type 3 with a non-empty app id and position id is accepted. The timeout starts
        // only after init has been requested, so rejected input starts no timer.
        if (adType != 3) {
            handleAdReqError();
            return;
        }

        this.orderId = orderId;

        appId = adInfo.getAi();
        adPosId = adInfo.getAdpi();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adPosId)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), 1, 3, orderId);

        // H5Manager calls back onInit on this object. errorOccurred is cleared just before the
        // timer starts, so this attempt gets a fresh 5.5 s window.
        H5Manager.get().initWith(mActivity.getApplicationContext(), this);
        errorOccurred = false;
        timeoutTimer.start();
    }

    /**
     * Sizes are converted from dp to pixels using the display density. The ring is 50 dp square
     * with 16 dp margins, so at density 2 it is 100 px with 32 px margins. It starts hidden and
     * becomes visible only in onADPresent.
     */
    private void initProgressBar(Activity activity) {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16
                , activity.getResources().getDisplayMetrics());
        progressParams = new RelativeLayout.LayoutParams((int) dp, (int) dp);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        progressParams.setMargins(margin, margin, margin, margin);
        progressBar = new CircleProgressBar(mActivity);
        progressBar.setSolid(false);
        progressBar.setProgress(0);
        progressBar.setRingWidth(5);
        progressBar.setTextColor(Color.WHITE);
        progressBar.setTextShown(true);
        progressBar.setTextSize(30);
        progressBar.setVisibility(View.GONE);
        progressBar.setOnClickListener(skipClickListener);
    }


    /**
     * h5 callback start
     */

    @Override
    public void onInit(boolean initSuccess, int code) {
        ILog.e("state: " + initSuccess + " code: " + code);
        // An init that comes after the timeout leaves the container to whatever replaced this ad.
        if (errorOccurred) {
            return;
        }

        if (!initSuccess) {
            onError(code);
            return;
        }
        // if no error occurs later,cancel timeoutTimer and show ads

        webView = H5Manager.get().getWebView();
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The shared web view may still sit in an earlier parent, and a view can have only one
        // parent, so it is detached before being added to the new layout.
        ViewGroup webParent = (ViewGroup) webView.getParent();
        if (webParent != null) {
            webParent.removeView(webView);
        }

        RelativeLayout splashLayout = new RelativeLayout(mActivity);
        if (webView != null) {
            splashLayout.addView(webView, webParams);
        }

        initProgressBar(mActivity);

        ViewGroup pParent = null;
        if (progressBar != null) {
            pParent = (ViewGroup) progressBar.getParent();
        }
        if (pParent != null) {
            pParent.removeView(progressBar);
        }
        splashLayout.addView(progressBar, progressParams);
        progressBar.setVisibility(View.GONE);

        // The splash layout replaces the container's previous views, but the container stays
        // hidden until the page confirms the ad is shown.
        mAdContainer.removeAllViews();
        mAdContainer.addView(splashLayout);
        mAdContainer.setVisibility(View.GONE);

        // The load request carries the screen width and height from the terminal info and the app
        // id from AdInfo.
        TerminalInfo tInfo = TInfoUtil.getTInfo(mActivity.getApplicationContext());
        int w = tInfo.getSw();
        int h = tInfo.getSh();
        tInfo.setAppid(appId);
        loadAd(adPosId,w,h,tInfo,this);
    }

    /**
     * Once the ad is loaded the timeout no longer applies. The show call is posted to the main
     * thread because web view methods must run there.
     */
    @Override
    public void onADLoaded() {
        if (errorOccurred) {
            return;
        }
        timeoutTimer.cancel();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showWebAd();
            }
        });
    }

    /**
     * Runs when the page answers showAd with success: it starts the countdown, reveals the
     * container and the ring, and reports the show.
     */
    @Override
    public void onADPresent() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        progressTimer.start();
        mAdContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        adShow(mActivity.getApplicationContext(), 1, 3, orderId);
    }

    /**
     * Called by progressTimer. Only the value 0, which progressTimer's onFinish sends, leads to
     * onADTimeOver, so the listener hears the end once.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (mADListener != null && millisUntilFinished == 0) {
            mADListener.onADTimeOver();
        }
    }

    @Override
    public void onADClick() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), 1, 3, orderId);
    }

    /**
     * The page's own close is passed on as a skip, the same as a click on the ring.
     */
    @Override
    public void onADClosed() {
        if (mADListener != null) {
            mADListener.onADSkip();
        }
    }

    /**
     * Reports at most one error per attempt. The first call cancels the timeout, sets
     * errorOccurred and gives the listener onNoAD with this code and an empty message; later calls
     * return at once.
     */
    @Override
    public void onError(int code) {
        if (errorOccurred) {
            return;
        }
        timeoutTimer.cancel();
        errorOccurred = true;
        adError(mActivity.getApplicationContext(), 1, 3, orderId, "" + code);
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(code, ""));
        }
    }

    /**
     * h5 callback end
     */

    private CountDownTimer progressTimer = new CountDownTimer(5500, 10) {
        // Ticks every 10 ms for 5.5 s. The ring shows millisUntilFinished / 50, so it runs down
        // from about 110 towards 0; for example, 2500 ms left shows 50.
        @Override
        public void onTick(long millisUntilFinished) {
            if (h5Listener != null) {
                h5Listener.onTick(millisUntilFinished);
            }
            ILog.i("onTick : " + millisUntilFinished);
            progressBar.setProgress(millisUntilFinished / 50);
        }

        // onFinish passes 0, the value that makes the listener's onTick report the time-over.
        @Override
        public void onFinish() {
            if (h5Listener != null) {
                h5Listener.onTick(0);
            }
        }
    };

    /**
     * Set by onError and by the timeout, and cleared only in requestAd.
     */
    private boolean errorOccurred = false;
    /**
     * Fires once after 5.5 s unless onADLoaded or onError cancels it; its 1 s ticks do nothing. A
     * timeout is reported as code 5, the same code used when the page answers a load or show call
     * with failure.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(5500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Before the page's init the listener is not set yet; the timeout is reported all the
            // same.
            if (h5Listener == null) {
                h5Listener = H5SplashADDelegate.this;
            }
            h5Listener.onError(5);
            errorOccurred = true;
        }
    };

    /**
     * Asks the page to show the ad. An empty or unparsable reply is ignored, success leads to
     * onADPresent, and failure leads to onError with code 5.
     */
    private void showWebAd() {
        if (webView == null) {
            return;
        }
        webView.callHandler("showAd", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                ILog.e("H5 Splash show data: " + data);
                if (!TextUtils.isEmpty(data)) {
                    H5Response h5Response = JsonUtil.parseObject(data, H5Response.class);
                    if (h5Response != null) {
                        if (h5Response.isSuccess()) {
                            if (h5Listener != null) {
                                h5Listener.onADPresent();
                            }
                        } else {
                            if (h5Listener != null) {
                                h5Listener.onError(5);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * A skip notifies the listener and stops the countdown, so no time-over follows; the container
     * is left for destroy to clear.
     */
    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADSkip();
            }

            if (progressTimer != null) {
                progressTimer.cancel();
            }

        }
    };

    /**
     * Builds the request JSON on a background executor, then makes the bridge call on the main
     * thread. Replies are handled as in showWebAd: success goes to onADLoaded, failure to
     * onError(5), and empty or unparsable data is ignored.
     */
    private void loadAd(final String posId, final int w,final int h,final TerminalInfo tInfo,final H5ADListener listener) {
        h5Listener = listener;
        RunUtil.get().execute(new Runnable() {
            @Override
            public void run() {
                final String data = JsonUtil.toJSON(
                        new H5LoadRequest(posId,w,h,tInfo));
                RunUtil.get().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        webView.callHandler("loadAd", data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                ILog.e("H5 Splash load data: " + data);
                                if (!TextUtils.isEmpty(data)) {
                                    H5Response h5Response = JsonUtil.parseObject(data, H5Response.class);
                                    if (h5Response != null) {
                                        if (h5Response.isSuccess()) {
                                            if (h5Listener != null) {
                                                h5Listener.onADLoaded();
                                            }
                                        } else {
                                            if (h5Listener != null) {
                                                h5Listener.onError(5);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Stops both timers and empties the container, leaving it visible for whatever the host shows
     * next.
     */
    @Override
    public void destroy() {
        timeoutTimer.cancel();
        progressTimer.cancel();
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.VISIBLE);
            mAdContainer.removeAllViews();
        }
    }
}
