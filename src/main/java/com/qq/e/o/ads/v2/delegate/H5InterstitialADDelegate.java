/*
 * Shows an HTML5 interstitial ad in a centered popup, using the shared web view from H5Manager.
 * The constructor checks the ad info and placement, reports a request and starts H5Manager init.
 * onInit builds a dimmed layout, moves the web view into it, sizes the popup and sends "loadAd"
 * over the bridge. The page's bridge replies go to this object's H5ADListener methods, which
 * forward them to the InterstitialADListener and the show, click and error reports. showAD only
 * has an effect after a successful onInit, and destroy releases the web view and the popup.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.extra.R;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.ads.v2.widget.CustomPopWindow;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.bridge.H5LoadRequest;
import com.qq.e.o.bridge.H5Response;
import com.qq.e.o.h5.H5ADListener;
import com.qq.e.o.h5.H5Manager;
import com.qq.e.o.net.model.TerminalInfo;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

public class H5InterstitialADDelegate extends BaseInterstitialADDelegate
        implements IInterstitialAD, H5ADListener {

    /**
     * Created once in onInit and reused. Whether it is showing decides if destroy reports a close.
     */
    private CustomPopWindow popWindow;
    /**
     * Set to this delegate by loadH5Page, so bridge replies come back here. Until then it is null,
     * and destroy reports no close.
     */
    private H5ADListener h5Listener;
    /**
     * The shared view taken from H5Manager in onInit. It is null before init and after destroy,
     * and the bridge calls check for that.
     */
    private BridgeWebView webView;
    /**
     * Hidden until onADPresent, so the ad cannot be dismissed before the page has confirmed it is
     * shown.
     */
    private ImageView dislikeIcon;
    private RelativeLayout containerLayout;

    private String adAppId;
    private String adPosId;
    private String requestId;

    /**
     * Set only once the page has replied with a successful show. It gates the dislike click.
     */
    private boolean adExposed = false;

    /**
     * The checks run at once. If any fails, handleAdReqError is called and H5Manager is never
     * initialised, so no onInit follows.
     */
    public H5InterstitialADDelegate(AdInfo adInfo, int adPlacementType, int adIndex, String orderId, Activity activity, InterstitialADListener adListener) {
        super(adInfo, adIndex, activity, adListener);
        checkAdInfo(adInfo, adPlacementType, orderId);
    }

    private void checkAdInfo(AdInfo adInfo, int adPlacementType, String orderId){
        // Only ads with sdt equal to 1 are handled here.
        if (adInfo.getSdt() != 1) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo HX interstitial AdInfo : " + adInfo.toString());
        checkAdRequest(adInfo, adPlacementType, orderId);
    }

    private void checkAdRequest(AdInfo adInfo, int adPlacementType, String orderId){
        // Only placement type 2 is accepted. For it, orderId is used as the request id
        // in every later report.
        if (adPlacementType == 2) {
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

        // The same 1 and 2 pair goes to every report in this class, together with requestId. The
        // request is reported before init is started.
        adReq(mActivity.getApplicationContext(),1,2,requestId);
        // H5Manager later calls onInit on this delegate with the result.
        H5Manager.get().initWith(mActivity.getApplicationContext(), this);
    }

    @Override
    public void showAD() {

        // Callers may be on any thread, but the popup and the web view have to be touched on the
        // main thread.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showH5Page();
            }
        });
    }

    @Override
    public void closeAD() {

    }

    @Override
    public void destroy() {
        // h5Listener is this delegate, so the close runs through onADClosed. That dismisses the
        // popup and tells the outer listener before the teardown below.
        if (h5Listener != null) {
            if (popWindow != null && popWindow.getPopupWindow() != null && popWindow.getPopupWindow().isShowing()) {
                h5Listener.onADClosed();
            }
        }

        if(webView != null) {
            try {
                // The web view is taken out of the container before it is destroyed, and H5Manager
                // is then told to drop its shared view.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.destroy();
                webView = null;
                H5Manager.get().destroyWebView();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Nulling the popup means a later onInit would build a new one.
        if (popWindow != null) {
            popWindow.dissmiss();
            popWindow = null;
        }
    }

    /**
     * Builds a full-size root with a translucent black background, a full-size container for the
     * web view, and the close icon at the top right. It stores containerLayout and dislikeIcon,
     * and onInit relies on both.
     */
    private ViewGroup createLayout(Activity activity) {

        RelativeLayout rootLayout = new RelativeLayout(activity);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#77000000"));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        rootLayout.setBackgroundDrawable(gradientDrawable);

        containerLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayout.setLayoutParams(containerParams);

        rootLayout.addView(containerLayout);

        // The 11 dp margin and the 27 dp square icon are converted to pixels. At a density of 2.0
        // that gives a 22 px margin and a 54 px icon.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, activity.getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, activity.getResources().getDisplayMetrics());
        int height = width;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(margin, margin, margin, margin);
        dislikeIcon = new ImageView(mActivity);
        dislikeIcon.setImageResource(R.drawable.hx_dislike_icon);
        dislikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before exposure are ignored, as a second guard beside the icon being
                // hidden.
                if(!adExposed) {
                    return;
                }
                // destroy() reports the close while the popup is still showing, then dismisses it.
                destroy();
            }
        });

        dislikeIcon.setVisibility(View.GONE);
        rootLayout.addView(dislikeIcon, params);
        return rootLayout;
    }

    @Override
    public void onInit(boolean success, int code) {
        ILog.e("state: " + success + " code: " + code);
        // A failed init goes through onError, so the init code is both reported and passed to
        // onFailed.
        if (!success) {
            onError(code);
            return;
        }

        ViewGroup viewGroup = createLayout(mActivity);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A view can have only one parent, so the shared web view is removed from any earlier
        // parent before it joins the container.
        webView = H5Manager.get().getWebView();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        containerLayout.addView(webView, webParams);

        // The popup is a square 80% of the shorter screen side. For example, 1080 x 1920 gives 864
        // x 864. It is not focusable and outside touches do not close it.
        if (popWindow == null) {
            double screenWidth = DisplayUtil.getScreenWidth(mActivity.getApplicationContext());
            double screenHeight = DisplayUtil.getScreenHeight(mActivity.getApplicationContext());
            double minWidth = Math.min(screenWidth, screenHeight) * 0.8;
            int realWidth = (int) (minWidth);
            int realHeight = realWidth;
            popWindow = new CustomPopWindow.PopupWindowBuilder(mActivity.getApplicationContext())
                    .setView(viewGroup)
                    .size(realWidth,
                            realHeight)
                    .setFocusable(false)
                    .setOutsideTouchable(false)
                    .create();
        }

        // The terminal info's app id is replaced with the ad's app id before it is sent to the
        // page.
        TerminalInfo tInfo = TInfoUtil.getTInfo(mActivity.getApplicationContext());
        int width =  tInfo.getSw();
        int height = tInfo.getSh();
        tInfo.setAppid(adAppId);

        loadH5Page(adPosId, width, height, tInfo, this);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    /**
     * A successful load only reports onSuccess for this slot index. The popup appears only once
     * showAD is called.
     */
    @Override
    public void onADLoaded() {
        if(mADListener != null) {
            mADListener.onSuccess(mAdIndex);
        }
    }

    /**
     * The page has confirmed display: exposure is reported, the close icon becomes visible and
     * taps on it are allowed.
     */
    @Override
    public void onADPresent() {
        if(mADListener != null) {
            mADListener.onADExposure();
        }

        adExposed = true;
        dislikeIcon.setVisibility(View.VISIBLE);

        adShow(mActivity.getApplicationContext(),1,2,requestId);
    }

    @Override
    public void onADClick() {
        if(mADListener != null) {
            mADListener.onADClicked();
        }

        adClick(mActivity.getApplicationContext(),1,2,requestId);
    }

    @Override
    public void onADClosed() {
        // The page's own close takes the popup off the screen, so a later destroy reports no
        // second close.
        if (popWindow != null) {
            popWindow.dissmiss();
        }
        if(mADListener != null) {
            mADListener.onADClosed();
        }
    }

    /**
     * The code is also sent as a string in the error report. Page failures use 5, and init
     * failures use H5Manager's code. The AdError message is empty.
     */
    @Override
    public void onError(int errorCode) {

        adError(mActivity.getApplicationContext(),1,2,requestId,errorCode + "");

        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(errorCode, ""));
        }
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
                                ILog.e("H5 Interstitial load data: " + data);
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

    private void showH5Page() {
        // Before the page's init, after its failure or after destroy() there is no web view, so
        // showing is a no-op.
        if (webView == null) {
            return;
        }
        // The popup is centered on the decor view before the page is asked to show. Exposure waits
        // for the page's success reply.
        if(popWindow != null) {
            View decorView = mActivity.getWindow().getDecorView();
            if (decorView != null) {
                popWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }

        // The reply is handled as for loadAd, except that success leads to onADPresent.
        webView.callHandler("showAd", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                ILog.e("H5 Interstitial show data: " + data);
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

}
