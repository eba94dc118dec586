/*
 * Loads one NativeExpressAD view and shows it in the container with a close button over it. The
 * constructor checks the AdInfo and requests one ad; onADLoaded keeps that view and renders it,
 * onRenderSuccess reports success, and showAD then builds the close button and adds the ad and the
 * button layout. onADExposure shows the button and reports the show. Tapping the button sends
 * onADClose and calls destroy, which releases the view and empties the container.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;

import java.util.List;

public class GDTNativeADDelegate extends BaseNativeADDelegate
    implements NativeExpressAD.NativeExpressADListener, INativeAD {

    private NativeExpressADView adView;
    private TextView closeButton;
    private RelativeLayout closeLayout;
    private NativeExpressAD nativeExpressAD;
    private String orderId;
    public GDTNativeADDelegate(AdInfo adInfo, int adType, int index, String orderId, Activity activity,
        ViewGroup adContainer, NativeADListener nativeADListener) {
        super(adInfo, index, activity, adContainer, nativeADListener);
        mAdContainer = adContainer;
        mADListener = nativeADListener;
        handleAdInfo(adInfo, adType, orderId);
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any call
     * to createCloseButton.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADClose();
            }
            // The button tap both notifies and tears down, unlike the SDK's onADClosed, which only
            // notifies.
            destroy();
        }
    };

    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        if (adInfo.getSdt() != 0) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo GDT native AdInfo : " + adInfo.toString());
        loadNativeAd(adInfo, adType, orderId);
    }

    private void loadNativeAd(AdInfo adInfo, int adType, String orderId) {
        // The getSdt() value 0 and the adType value 4 are the same pair used in every report call
        // in this class.
        if (adType != 4) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        String appId = adInfo.getAi();
        String posId = adInfo.getAdpi();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), 0, 4, this.orderId);
        nativeExpressAD = new NativeExpressAD(mActivity, createAdSize(), appId, posId, this);
        // Exactly one ad is requested, which is why onADLoaded reads only index 0.
        nativeExpressAD.loadAD(1);
    }

    private ADSize createAdSize() {
        // Full width, with the height chosen by the SDK.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void loadAD() {

    }

    /**
     * Builds the close button inside its own RelativeLayout, pinned top-right with margins, and
     * hidden until exposure.
     */
    private void createCloseButton(Activity activity) {
        closeButton = new TextView(activity);
        closeButton.setText("关闭");
        closeButton.setTextColor(Color.parseColor("#ffffffff"));
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        closeButton.setGravity(Gravity.CENTER);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#80000000"));
        gd.setShape(GradientDrawable.RECTANGLE);
        closeButton.setBackgroundDrawable(gd);

        // Converting dp to pixels scales by screen density: at a density of 3.0, 45 dp becomes 135
        // px and the 14 dp margin becomes 42 px.
        float width =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, activity.getResources().getDisplayMetrics());
        int margin =
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        // The width is cast to int, so a fractional pixel width is dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(margin, margin, margin, margin);
        closeButton.setOnClickListener(closeClickListener);
        closeLayout = new RelativeLayout(activity);
        closeLayout.addView(closeButton, params);
        // 关闭按钮开始时是隐藏的
        closeButton.setVisibility(View.GONE);
    }

    // 广告载入失败的回调
    @Override
    public void onNoAD(AdError adError) {
        ILog.e("onNoAD code=" + adError.getErrorCode() + " msg=" + adError.getErrorMsg());
        adError(mActivity.getApplicationContext(), 0, 4, orderId, "" + adError.getErrorCode());
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex,
                    new com.qq.e.o.ads.v2.error.AdError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    // 广告加载成功的回调
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        ILog.e("onADLoaded size=" + adList.size());
        // Any earlier view is destroyed before it is replaced.
        if (adView != null) {
            adView.destroy();
        }
        adView = adList.get(0); // 列表仅包含一个对象，无须迭代
        // 渲染广告，广告成功渲染后将回调（onRenderSuccess）或（onRenderFail）
        adView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        ILog.e("gdt native ad delegate onRenderFail");
        // A render failure is treated as a failed request.
        handleAdReqError();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        ILog.e("gdt native ad delegate onRenderSuccess");
        // Success is reported only after rendering, not on load.
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        // The close button shows once the ad is on screen.
        closeButton.setVisibility(View.VISIBLE);
        // The exposure report follows the listener call and the button reveal.
        adShow(mActivity.getApplicationContext(), 0, 4, orderId);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), 0, 4, orderId);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (mADListener != null) {
            mADListener.onADClose();
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void showAD() {
        // 关闭按钮需要在显示广告前被创建
        createCloseButton(mActivity);
        // The container is cleared, then the ad fills it, and closeLayout is added after it as the
        // later child.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            mAdContainer.addView(closeLayout);
        }
    }

    @Override
    public void destroy() {
        if(adView != null){
            adView.destroy();
            adView = null;
        }
        if(nativeExpressAD != null){
            // The loader is only released; a new load needs a new delegate, since loadAD is empty.
            nativeExpressAD = null;
        }
        if(mAdContainer != null){
            mAdContainer.removeAllViews();
        }
    }

}
