/*
 * Shows a splash ad from the SDK's SplashAD inside a view tree it builds itself, and relays SDK
 * events to the app's SplashADListener. The constructor first builds the views and attaches them
 * to mAdContainer, then checks the AdInfo. Only if every check passes does it record a request and
 * call fetchAndShowIn on splashContainer, which loads and displays in one call. SDK callbacks are
 * forwarded to mADListener, and show, click and error events are recorded through the base class
 * using orderId. A dismissal by the SDK and a tap on the skip area are both reported as onADSkip.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;

import java.util.Locale;

public class GDTSplashADDelegate extends BaseSplashADDelegate implements SplashADListener, ISplashAD {
    /**
     * Full-size child of mAdContainer that the SDK renders into; it is created in setupViews, so
     * setupViews must run before loadSplashAd.
     */
    FrameLayout splashContainer;
    private SplashAD splashAD;
    /**
     * Stored only after the adType check passes, and used for every later request, show, click and
     * error record.
     */
    private String orderId;
    private TextView skipButton;
    private TextView skipBackground;
    /**
     * One listener is shared by the skip label and the layout that wraps it, so a tap on either
     * reports a skip. It only notifies mADListener and does not touch splashAD.
     */
    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADSkip();
            }
        }
    };

    public GDTSplashADDelegate(AdInfo adInfo, int adType, String orderid,
                               Activity activity, ViewGroup adContainer,
                               com.qq.e.o.ads.v2.ads.splash.SplashADListener adListener) {
        super(adInfo, activity, adContainer, adListener);
        // The views are attached before the checks run, so even a rejected AdInfo leaves the empty
        // splash layout in the container.
        setupViews(activity);
        handleAdInfo(adInfo, adType, orderid);
    }

    private void handleAdInfo(AdInfo adInfo, int adType, String orderid) {
        // Only an AdInfo whose getSdt() returns 0 is handled; any other value is reported as a
        // request error.
        if (adInfo.getSdt() != 0) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo GDT splash AdInfo : " + adInfo.toString());
        loadSplashAd(adInfo, adType, orderid);
    }

    private void loadSplashAd(AdInfo adInfo, int adType, String orderid) {
        // Only adType 3 is accepted, and 3 is also the type code passed to every adReq, adShow,
        // adClick and adError call in this class.
        if (adType != 3) {
            handleAdReqError();
            return;
        }
        orderId = orderid;
        String appId = adInfo.getAi();
        String posId = adInfo.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)){
            handleAdReqError();
            return;
        }

        adReq(mActivity.getApplicationContext(),0,3,orderId);

        // 广告容器是splashContainer，超时时间为5000毫秒
        splashAD = new SplashAD(mActivity, null, appId, posId, this, 5000);
        // There is no separate show step; the result arrives later through onADPresent or onNoAD.
        splashAD.fetchAndShowIn(splashContainer);
    }

    @Override
    public void destroy() {
        // The container is made visible again and emptied, which removes the SDK's views together
        // with the skip overlay.
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.VISIBLE);
            mAdContainer.removeAllViews();
        }
    }

    /**
     * Adds three children to mAdContainer in this order: the ad frame, a transparent background
     * placed like the skip button, and a RelativeLayout holding the skip button. Later children
     * draw above earlier ones, so the skip controls sit over the ad.
     */
    private void setupViews(Activity activity) {
        skipBackground = new TextView(activity);
        GradientDrawable tag = new GradientDrawable();
        // An all-zero ARGB color is fully transparent, so skipBackground takes space but draws
        // nothing.
        tag.setColor(Color.parseColor("#00000000"));
        tag.setShape(GradientDrawable.RECTANGLE);
        skipBackground.setBackgroundDrawable(tag);

        RelativeLayout.LayoutParams buttonBgParams;
        RelativeLayout buttonLayout = new RelativeLayout(activity);
        buttonBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout.setLayoutParams(buttonBgParams);

        skipButton = new TextView(activity);
        skipButton.setText("点击跳过");
        skipButton.setTextColor(Color.parseColor("#ffffffff"));
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                14);
        skipButton.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#80000000"));
        shape.setShape(GradientDrawable.RECTANGLE);
        skipButton.setBackgroundDrawable(shape);

        // Dip values are multiplied by the screen density: on a 3.0 density screen the 96 dp width
        // becomes 288 px and the 16 dp margin becomes 48 px.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96,
                activity.getResources().getDisplayMetrics());
        int textWidth = (int) width;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources()
                        .getDisplayMetrics());
        RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(textWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the button to the top-right corner with the same margin on all four sides.
        bParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bParams.setMargins(margin, margin, margin, margin);
        skipButton.setOnClickListener(skipClickListener);
        buttonLayout.addView(skipButton, bParams);

        FrameLayout.LayoutParams smallLayoutParams;
        splashContainer = new FrameLayout(activity);
        smallLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Any earlier views in the container are removed first, so a new splash layout replaces an
        // old one rather than stacking on top of it.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(splashContainer, smallLayoutParams);
            mAdContainer.addView(skipBackground, bParams);
            mAdContainer.addView(buttonLayout);
        }

        // The label starts hidden, but onADTick still rewrites its text, and the wrapping layout
        // keeps the skip listener.
        skipButton.setVisibility(View.GONE);
        buttonLayout.setOnClickListener(skipClickListener);
    }

    @Override
    public void onADDismissed() {
        // A dismissal by the SDK reaches the listener through the same onADSkip call as a manual
        // skip.
        if (mADListener != null) {
            mADListener.onADSkip();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // The error is recorded with the SDK code as a string, then the code and message are
        // copied into the app's own AdError for the listener.
        adError(mActivity.getApplicationContext(), 0, 3, orderId, error.getErrorCode()+"");
        if (mADListener != null) {
            mADListener.onNoAD(new com.qq.e.o.ads.v2.error.AdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    @Override
    public void onADPresent() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        // The show is recorded after the listener has been told the ad is present.
        adShow(mActivity.getApplicationContext(), 0, 3, orderId);
    }

    @Override
    public void onADClicked() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), 0, 3, orderId);
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds to whole seconds: 4600 ms shows 5 and 400 ms shows 0. Any remaining time under
        // 500 ms rounds to 0, and only 0 fires onADTimeOver.
        final int tickCount = Math.round(millisUntilFinished / 1000f);
        if (mADListener != null && tickCount == 0) {
            mADListener.onADTimeOver();
        }
        skipButton.setText(String.format(Locale.getDefault(), "点击跳过 %d", tickCount));
    }

    @Override
    public void onADExposure() {

    }
}
