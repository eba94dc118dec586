/*
 * Shows an HTML5 native ad inside a container supplied by the caller, using the shared web view
 * from H5Manager. The constructor prepares the close icon, checks the ad info and placement,
 * reports the request, clears the container and starts H5Manager init. onInit wraps the web view
 * and icon in a 16:9 holder and sends "loadAd" over the bridge. A successful load puts the holder
 * in the container and reports success. showAD sends "showAd", and a successful reply reports
 * exposure, starts a countdown and reveals the close icon. Tapping the icon or calling destroy
 * releases the web view and empties the container.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.extra.R;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.bridge.H5LoadRequest;
import com.qq.e.o.bridge.H5Response;
import com.qq.e.o.h5.H5ADListener;
import com.qq.e.o.h5.H5Manager;
import com.qq.e.o.net.model.TerminalInfo;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

public class H5NativeADDelegate extends BaseNativeADDelegate
        implements INativeAD, H5ADListener {

    /**
     * Null before init and after destroy. The load and show bridge calls are skipped while it is
     * null.
     */
    private BridgeWebView webView;
    private H5ADListener h5Listener;
    private ImageView dislikeIcon;
    /**
     * Holds the web view and the close icon. It is created in onInit, added to the container on
     * load, and added again by showAD if it has been detached.
     */
    private RelativeLayout webContainer;
    /**
     * Built once in initViews and reused each time the icon is added to a holder.
     */
    private RelativeLayout.LayoutParams iconParams;
    
    private String adAppId;
    private String adPosId;
    private String requestId;

    /**
     * initViews runs first, so the icon and its layout params exist before onInit adds them.
     */
    public H5NativeADDelegate(AdInfo adInfo, int adPlacementType, int adIndex, String orderId, Activity activity, ViewGroup adContainer, NativeADListener adListener) {
        super(adInfo, adIndex, activity, adContainer, adListener);
        this.mAdContainer = adContainer;
        this.mADListener = adListener;

        initViews(activity);

        checkAdInfo(adInfo, adPlacementType, orderId);
    }

    private void checkAdInfo(AdInfo adInfo, int adPlacementType, String orderId){
        // Only ads with sdt equal to 1 are handled here.
        if (adInfo.getSdt() != 1) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo HX native AdInfo : " + adInfo.toString());
        checkAdRequest(adInfo, adPlacementType, orderId);
    }

    private void checkAdRequest(AdInfo adInfo, int adPlacementType, String orderId){
        // Only placement type 4 is accepted. orderId is used as the request id in later
        // reports.
        if (adPlacementType == 4) {
            requestId = orderId;
        } else {
            handleAdReqError();
            return;
        }

        adAppId = adInfo.getAi();
        adPosId = adInfo.getAdpi();
        if(TextUtils.isEmpty(adAppId) || TextUtils.isEmpty(adPosId)) {
            handleAdReqError();
            return;
        }

        // The 1 and 4 pair goes to every report in this class, together with requestId.
        adReq(mActivity.getApplicationContext(),1,4,requestId);

        // The container is emptied before init, so nothing earlier stays visible while the page
        // loads.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }

        H5Manager.get().initWith(mActivity.getApplicationContext(), this);
    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void loadAD() {

    }

    /**
     * Counts down 5500 ms in steps of about one second, passing each remaining time to
     * h5Listener.onTick and then 0 when finished. It is started in onADPresent.
     */
    private CountDownTimer hideTimer = new CountDownTimer(5500, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (h5Listener != null) {
                h5Listener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (h5Listener != null) {
                h5Listener.onTick(0);
            }
        }
    };

    /**
     * Prepares a 27 dp square icon with 7 dp margins at the top right. At a density of 3.0 that is
     * 81 px with 21 px margins. It stays hidden until the page confirms the ad is shown.
     */
    private void initViews(Activity activity) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, activity.getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, activity.getResources().getDisplayMetrics());
        int height = width;
        iconParams = new RelativeLayout.LayoutParams(width, height);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.setMargins(margin, margin, margin, margin);
        dislikeIcon = new ImageView(mActivity);
        dislikeIcon.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.hx_dislike_icon));
        dislikeIcon.setOnClickListener(closeClickListener);
        dislikeIcon.setVisibility(View.GONE);
    }

    /**
     * Tells the listener about the close, clears the container, and then destroy releases the web
     * view and clears the container again.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADClose();
            }
            if (mAdContainer != null) {
                mAdContainer.removeAllViews();
            }

            destroy();
        }
    };

    @Override
    public void onInit(boolean success, int code) {
        ILog.e("state: " + success + " code: " + code);
        // A failed init is reported through onError with H5Manager's code.
        if (!success) {
            onError(code);
            return;
        }

        // The web view spans the full screen width, with a height of 9/16 of it. The division
        // comes first: 1080 gives 67 * 9 = 603 px.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = (width / 16) * 9;
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(width, height);
        webView = H5Manager.get().getWebView();
        ViewGroup parent = null;
        // If there is no web view, the holder gets only the close icon and the later load call
        // returns early.
        if(webView != null) {
            parent = (ViewGroup) webView.getParent();
        }
        if (parent != null) {
            parent.removeView(webView);
        }

        webContainer = new RelativeLayout(mActivity);
        if(webView != null) {
            webContainer.addView(webView, webParams);
        }

        // The icon is reused across inits, so it is detached from any earlier holder before it is
        // added again.
        if (dislikeIcon != null) {
            ViewGroup view = (ViewGroup)dislikeIcon.getParent();
            if (view != null) {
                view.removeView(dislikeIcon);
            }
        }
        webContainer.addView(dislikeIcon, iconParams);

        // The terminal info's app id is replaced with the ad's app id before it is sent to the
        // page.
        TerminalInfo tInfo = TInfoUtil.getTInfo(mActivity.getApplicationContext());
        int screenWidth =  tInfo.getSw();
        int screenHeight = tInfo.getSh();
        tInfo.setAppid(adAppId);

        loadH5Page(adPosId, screenWidth, screenHeight, tInfo, this);
    }

    /**
     * Only when there is a listener are the container's views replaced by the holder. This happens
     * before onSuccess, so the ad is in place when showAD is called.
     */
    @Override
    public void onADLoaded() {
        if (mADListener != null) {
            ILog.i("h5 native ad delegate mADListener != null ");
            mAdContainer.removeAllViews();
            mAdContainer.addView(webContainer);
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onADClosed() {

    }

    /**
     * The page has confirmed display: exposure is reported, the countdown starts, the close icon
     * is shown and the show is reported.
     */
    @Override
    public void onADPresent() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }

        hideTimer.start();

        dislikeIcon.setVisibility(View.VISIBLE);

        adShow(mActivity.getApplicationContext(),1,4,requestId);
    }

    @Override
    public void onADClick() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }

        adClick(mActivity.getApplicationContext(),1,4,requestId);
    }

    /**
     * The code is also sent as a string in the error report. Page failures use 5, and the AdError
     * message is empty.
     */
    @Override
    public void onError(int errorCode) {

        adError(mActivity.getApplicationContext(),1,4,requestId,errorCode + "");

        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(errorCode, ""));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    /**
     * The request JSON is built on a RunUtil worker, and the bridge call is made on the main
     * thread. In the reply, empty data or a null parse result is ignored, success leads to
     * onADLoaded and any other result to onError(5).
     */
    private void loadH5Page(final String posId, final int sw, final int sh, final TerminalInfo tInfo, final H5ADListener listener) {
        h5Listener = listener;
        RunUtil.get().execute(new Runnable() {
            @Override
            public void run() {

                final String loadJson = JsonUtil.toJSON(new H5LoadRequest(posId, sw, sh, tInfo));
                RunUtil.get().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The web view may have been destroyed while the JSON was being built.
                        if (webView == null) {
                            return;
                        }

                        webView.callHandler("loadAd", loadJson, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                ILog.e("H5 Native load data: " + data);
                                if (TextUtils.isEmpty(data)) {
                                    return;
                                }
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
                        });
                    }
                });
            }
        });
    }

    /**
     * Asks the page to show the ad. In the reply, success leads to onADPresent and any other
     * parsed result to onError(5). Empty data or a null parse result is ignored.
     */
    private void showH5Page() {
        if(webView == null) {
            return;
        }

        webView.callHandler("showAd", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                ILog.e("H5 Native show data: " + data);
                if (TextUtils.isEmpty(data)) {
                    return;
                }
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
        });
    }

    @Override
    public void showAD() {
        // A dropped slot below this one clears the shared container, so the ad is put back.
        if (webView != null && webContainer.getParent() == null) {
            mAdContainer.addView(webContainer);
        }
        showH5Page();
    }

    /**
     * Detaches and destroys the web view, detaches the icon, clears the container and tells
     * H5Manager to drop its shared view. An exception is logged with ILog.p, and any steps after
     * the failing one are skipped.
     */
    @Override
    public void destroy() {
        try {
            if (webView != null) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.destroy();
                webView = null;
            }

            if (dislikeIcon != null) {
                ViewGroup view = (ViewGroup)dislikeIcon.getParent();
                if (view != null) {
                    view.removeView(dislikeIcon);
                }
            }

            if (mAdContainer != null) {
                mAdContainer.removeAllViews();
            }

            H5Manager.get().destroyWebView();
        } catch (Exception e) {
            ILog.p(e);
        }
    }
}
