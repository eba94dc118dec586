/*
 * Shows a banner that an H5 page renders inside a shared BridgeWebView, and relays its events to
 * the app's BannerADListener. The constructor checks the AdInfo and, if it passes, records a
 * request and asks H5Manager to initialise. onInit then builds a RelativeLayout with the web view
 * at full screen width plus a hidden dislike button, adds it to mAdContainer, and sends a loadAd
 * request through the JavaScript bridge. The bridge replies come back into this object's
 * H5ADListener methods, which forward them to mADListener and record load, show, click and error
 * events. showAD() asks the page to display through showAd, and destroy() tears down the views and
 * the shared web view.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IBannerAD;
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

public class H5BannerADDelegate extends BaseBannerADDelegate implements IBannerAD,H5ADListener {

    /**
     * Set in loadH5Ad to the callback passed there (this object, from onInit). Bridge replies and
     * closeTimer ticks go through it, so before loadH5Ad runs they reach no one.
     */
    private H5ADListener h5Listener;
    private String appId;
    private String posId;
    private BridgeWebView webView;
    private ImageView dislikeButton;
    private RelativeLayout.LayoutParams dislikeParams;
    private RelativeLayout bannerContainer;
    private String orderId;
    /**
     * Runs for 5.5 seconds with a tick about every second and is started in onADPresent; each
     * tick, and a final 0 on finish, goes to h5Listener.onTick.
     */
    private CountDownTimer closeTimer = new CountDownTimer(5500, 1000) {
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
     * The listener gets onADClose first, then destroy empties mAdContainer and releases the web
     * view.
     */
    private View.OnClickListener dislikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADClose();
            }
            destroy();
        }
    };

    public H5BannerADDelegate(AdInfo adInfo, int adType, int adIndex, String orderid,
                              Activity activity,  ViewGroup adContainer,
                              BannerADListener adListener) {
        super(adInfo,adIndex,activity,adContainer,adListener);
        handleAdInfo(adInfo, adType, orderid);
    }

    private void handleAdInfo(AdInfo adInfo, int adType, String orderid) {
        // Only an AdInfo whose getSdt() returns 1 is handled here; any other value is reported as
        // a request error.
        if (adInfo.getSdt() != 1) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo HX banner AdInfo : " + adInfo.toString());
        loadBanner(adInfo, adType, orderid);
    }

    private void loadBanner(AdInfo adInfo, int adType, String orderid) {
        // Only adType 1 is accepted, and both codes passed to adReq, adShow, adClick and adError
        // in this class are 1.
        if (adType != 1) {
            handleAdReqError();
            return;
        }
        orderId = orderid;
        // appId and posId are kept in fields because onInit, which runs later, needs them to build
        // the load request.
        appId = adInfo.getAi();
        posId = adInfo.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)){
            handleAdReqError();
            return;
        }

        adReq(mActivity.getApplicationContext(),1,1,orderId);

        // The result comes back through onInit, since this object is passed as the listener;
        // nothing is laid out or loaded before that.
        H5Manager.get().initWith(mActivity.getApplicationContext(),this);
    }

    /**
     * Builds a 22 dp square button with a 7 dp margin at the top right; on a 2.0 density screen
     * that is 44 px with 14 px margins. It stays hidden until onADPresent.
     */
    private void setupDislikeButton(Activity activity) {
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22,
                activity.getResources().getDisplayMetrics());
        int buttonSide = (int) height;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
                activity.getResources()
                        .getDisplayMetrics());
        dislikeParams = new RelativeLayout.LayoutParams(buttonSide, buttonSide);
        dislikeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        dislikeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dislikeParams.setMargins(margin, margin, margin, margin);
        dislikeButton = new ImageView(mActivity);
        Bitmap icon = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.hx_dislike_icon);
        dislikeButton.setImageBitmap(icon);
        dislikeButton.setOnClickListener(dislikeClickListener);
        dislikeButton.setVisibility(View.GONE);
    }

    @Override
    public void onInit(boolean isSuccess, int errorCode) {
        // A failed init goes through onError, so it is recorded and reported to the listener as
        // onFailed with the init error code.
        if (!isSuccess) {
            onError(errorCode);
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = mActivity;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;// 当前屏幕的宽度
        // 宽高比640:100
        int height = (int) (width / 6.4d);
        webView = H5Manager.get().getWebView();
        // With a 1080 px wide screen, width / 6.4 is 168.75, which is truncated to a height of 168
        // px.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(width, height);
        // The shared web view may still be attached to an earlier parent, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        if (webView!=null) {
            ViewGroup vg = (ViewGroup) webView.getParent();
            if (vg != null) {
                vg.removeView(webView);
            }
        }
        // This only matters when onInit runs again; setupDislikeButton below creates a new button
        // in any case.
        if (dislikeButton!=null) {
            ViewGroup vg = (ViewGroup) dislikeButton.getParent();
            if (vg != null) {
                vg.removeView(dislikeButton);
            }
        }
        bannerContainer = new RelativeLayout(activity);
        // If H5Manager returns no web view, the container holds only the dislike button, and
        // loadH5Ad later returns without calling the page.
        if (webView!=null) {
            bannerContainer.addView(webView, adParams);
        }
        setupDislikeButton(activity);
        bannerContainer.addView(dislikeButton, dislikeParams);
        //add Banner View
        mAdContainer.addView(bannerContainer);

        // 加载H5数据
        TerminalInfo tInfo = TInfoUtil.getTInfo(mActivity.getApplicationContext());
        // The load request uses TerminalInfo's getSw and getSh, not the width and height computed above.
        int sw = tInfo.getSw();
        int sh = tInfo.getSh();
        // The app id travels inside the TerminalInfo, while posId is passed to the request on its
        // own.
        tInfo.setAppid(appId);
        loadH5Ad(posId,sw, sh, tInfo,this);
    }

    /**
     * Reached when the loadAd reply reports success. Only the index is reported here; the banner
     * is displayed later by showAD.
     */
    @Override
    public void onADLoaded() {
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
        }
    }

    /**
     * Reached when the showAd reply reports success. It starts closeTimer and reveals the dislike
     * button before recording the show.
     */
    @Override
    public void onADPresent() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        closeTimer.start();
        if (dislikeButton != null) {
            dislikeButton.setVisibility(View.VISIBLE);
        }
        adShow(mActivity.getApplicationContext(),1,1,orderId);
    }

    @Override
    public void onADClick() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(),1,1,orderId);
    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onError(int errorCode) {
        adError(mActivity.getApplicationContext(),1,1,orderId, String.valueOf(errorCode));
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex,new AdError(errorCode, ""));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * 加载H5广告
     * @param posId 广告位ID
     * @param w 宽
     * @param h 高
     * @param tInfo H5请求参数
     * @param callBack 响应
     */
    private void loadH5Ad(final String posId, final int w, final int h, final TerminalInfo tInfo, final H5ADListener callBack) {
        // The callback is stored before the background work starts so the bridge reply can reach
        // it.
        this.h5Listener = callBack;
        // The JSON is built on RunUtil's worker, and the bridge call is posted back to the main
        // thread because WebView methods must run on the UI thread.
        RunUtil.get().execute(new Runnable() {
            @Override
            public void run() {
                H5LoadRequest request = new H5LoadRequest(posId, w, h, tInfo);
                final String requestData = JsonUtil.toJSON(request);
                RunUtil.get().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // webView is checked again on the main thread because destroy may have
                        // cleared it while the request was being built.
                        if (webView == null) {
                            return;
                        }
                        webView.callHandler("loadAd", requestData, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                ILog.e("H5 Banner load data: " + data);
                                // An empty or unparseable reply is dropped, so neither onADLoaded
                                // nor onError fires for it.
                                if (TextUtils.isEmpty(data)) {
                                    return;
                                }
                                H5Response response = JsonUtil.parseObject(data, H5Response.class);
                                if (response == null) {
                                    return;
                                }
                                if (response.isSuccess()) {
                                    if (h5Listener != null) {
                                        h5Listener.onADLoaded();
                                    }
                                } else {
                                    if (h5Listener != null) {
                                        h5Listener.onError(5);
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
     * 展示H5广告
     */
    private void showH5Ad() {
        // If the web view was never obtained or has been destroyed, nothing is sent and the
        // listener gets no callback.
        if (webView == null) {
            return;
        }
        // The page's reply decides the outcome: success leads to onADPresent and failure to
        // onError(5), while an empty or unparseable reply is ignored.
        webView.callHandler("showAd", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                ILog.e("H5 Banner show data: " + data);
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                H5Response response = JsonUtil.parseObject(data, H5Response.class);
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    if (h5Listener != null) {
                        h5Listener.onADPresent();
                    }
                } else {
                    if (h5Listener != null) {
                        h5Listener.onError(5);
                    }
                }
            }
        });

    }

    @Override
    public void loadAD() {

    }

    @Override
    public void showAD() {
        // A dropped slot below this one clears the shared container, so the banner is put back.
        if (webView != null && bannerContainer.getParent() == null) {
            mAdContainer.addView(bannerContainer);
        }
        // When webView is null this returns at once, so calling showAD before onInit has no
        // effect.
        showH5Ad();
    }

    @Override
    public void destroy() {
        // The container is emptied first, then the web view is detached, destroyed and cleared, so
        // any pending bridge request or later showAD finds webView null. An exception from any
        // step is caught and logged.
        try {
            if (mAdContainer!=null) {
                mAdContainer.removeAllViews();
            }
            if (webView!=null) {
                ViewGroup vg = (ViewGroup) webView.getParent();
                if (vg != null) {
                    vg.removeView(webView);
                }
                webView.destroy();
                webView = null;
            }
            if (dislikeButton!=null) {
                ViewGroup vg = (ViewGroup) dislikeButton.getParent();
                if (vg != null) {
                    vg.removeView(dislikeButton);
                }
                dislikeButton = null;
            }
            // The web view held by H5Manager is released last, after this object's own reference
            // has been cleared.
            H5Manager.get().destroyWebView();
        } catch (Exception e) {
            ILog.p(e);
        }
    }
}
