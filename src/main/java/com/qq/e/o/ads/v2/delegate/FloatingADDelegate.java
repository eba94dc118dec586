/*
 * Fetches one floating ad from the server through AdRequestSender, shows its GIF image in the view
 * that FloatingViewManager attaches to the activity, and opens the ad's click target in a web view
 * when the view is tapped. Loading starts in the constructor: handleAdInfo and requestAd check the
 * AdInfo, sendAdRequest posts the request, and a usable first item goes to showFloatingAd, which
 * stores adItem and clickInfo, builds the view and reports the show. Every failed check or request
 * ends in handleAdReqError. adItem and clickInfo are set only by showFloatingAd and cleared by
 * destroy, and the click listener reads both.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.qq.e.o.ads.v2.ads.floating.FloatingADListener;
import com.qq.e.o.ads.v2.base.BaseFloatingADDelegate;
import com.qq.e.o.ads.v2.pi.IFloatingAD;
import com.qq.e.o.ads.v2.widget.floatingview.EnFloatingView;
import com.qq.e.o.ads.v2.widget.floatingview.FloatingView;
import com.qq.e.o.ads.v2.widget.floatingview.FloatingViewManager;
import com.qq.e.o.net.api.ZTAdResponse;
import com.qq.e.o.net.api.ZTAdRequest;
import com.qq.e.o.net.AdRequestSender;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.net.model.ZTAdItem;
import com.qq.e.o.data.HttpUtilsCallback;
import com.qq.e.o.web.ClickInfo;
import com.qq.e.o.net.model.TerminalInfo;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FloatingADDelegate extends BaseFloatingADDelegate implements IFloatingAD {
    private int adType;
    private AdInfo adInfo;
    private ZTAdItem adItem;
    private ClickInfo clickInfo;
    /**
     * Field initializers run after the superclass constructor returns, so this uses whatever
     * mActivity holds at that point.
     */
    private AQuery query = new AQuery(mActivity);
    /**
     * Tap handler for the floating view: it reports the click, sends the item's getClit() list
     * when an item is stored, notifies the listener on the main thread, then opens the click
     * target.
     */
    private FloatingView.FloatingViewListener floatingViewListener = new FloatingView.FloatingViewListener() {

        @Override
        public void onClick(FloatingView floatingView) {
            adClick(mActivity.getApplicationContext(), 1, 6, mOrderId);
            if (adItem != null) {
                AdRequestSender.reportList(adItem.getClit());
            }

            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (mADListener != null) {
                        mADListener.onADClicked();
                    }
                }
            });

            // With no clickInfo, because nothing was shown or destroy already ran, the tap ends as
            // a request error instead of opening a page.
            if (clickInfo == null) {
                handleAdReqError();
                return;
            }
            try {
                // clickInfo is serialized to JSON for Utils.openDestUrlWebView; any failure is
                // only logged.
                Utils.openDestUrlWebView(mActivity, JsonUtil.toJSON(clickInfo));
            } catch (Exception e) {
                ILog.p(e);
            }
        }

        @Override
        public void onRemove(FloatingView floatingView) {
        }
    };

    public FloatingADDelegate(Activity activity, int adType, String orderId, AdInfo info, FloatingADListener listener) {
        super(activity, info, orderId, listener);
        this.adType = adType;
        adInfo = info;
        // show() runs after the field initializers, so query and floatingViewListener already
        // exist when loading starts.
        show();
    }

    @Override
    public void show() {
        handleAdInfo();
    }

    private void handleAdInfo() {
        // Only a getSdt() of 1 is handled here; any other value fails at once.
        if (adInfo.getSdt() != 1) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo HX Float AdInfo : " + adInfo.toString());
        if (adInfo != null) {
            requestAd();
        } else {
            handleAdReqError();
        }
    }

    private void requestAd() {
        // Only adType 6 is served, the same value passed to adReq, adShow and adClick in this
        // class.
        if (adType != 6) {
            handleAdReqError();
            return;
        }
        String appId = adInfo.getAi();
        String posId = adInfo.getAdpi();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }
        // The request is reported before it is sent, so a report exists even when the request
        // later fails.
        adReq(mActivity.getApplicationContext(), 1, 6, mOrderId);
        sendAdRequest(appId, posId);
    }

    private void sendAdRequest(String appId, String posId) {
        ZTAdRequest request = new ZTAdRequest();
        TerminalInfo ti = TInfoUtil.getTInfo(mActivity);
        ti.setAppid(appId);
        request.setTi(ti);
        request.setAid(posId);
        AdRequestSender.sendAdZTReq(request, ZTAdResponse.class, new HttpUtilsCallback() {
            @Override
            public void onSuccess(int code, String resp) {
                ZTAdResponse response = JsonUtil.parseObject(resp, ZTAdResponse.class);
                // A null parse result or any code other than 0 counts as a failed request.
                if (response != null && response.getCode().intValue() == 0) {
                    /* 广告请求成功 */
                    List<ZTAdItem> adsList = response.getAds();
                    if (adsList == null || adsList.isEmpty()) {
                        handleAdReqError();
                        return;
                    }
                    ZTAdItem ad = adsList.get(0);
                    // Only the first item is checked, and it is accepted only with a non-empty
                    // getAurl() list, a non-empty getCurl() and getActype() of 1; an item with
                    // actype 2, for example, goes to handleAdReqError.
                    if (ad != null && ad.getAurl() != null && !ad.getAurl().isEmpty() && !TextUtils.isEmpty(ad.getCurl())
                            && ad.getActype() == 1) {
                        showFloatingAd(ad);
                    } else {
                        handleAdReqError();/* 广告数据错误 */
                    }
                } else {
                    /* 广告请求失败 */
                    handleAdReqError();
                }
            }

            @Override
            public void onFailed(int code, Throwable e) {
                ILog.e("resp error. code:" + code);
                ILog.p(e);
                handleAdReqError();
            }
        });
    }

    private void showFloatingAd(ZTAdItem ad) {
        // Only the first image URL is used; an empty string fails before any state is stored.
        String url = ad.getAurl().get(0);
        if (TextUtils.isEmpty(url)) {
            handleAdReqError();
            return;
        }
        // State is stored before the view is added, so a tap on the new view finds clickInfo set.
        adItem = ad;
        clickInfo = new ClickInfo();
        clickInfo.setCurl(ad.getCurl());
        clickInfo.setCut(ad.getCut());

        FloatingViewManager.getInstance().attach(mActivity);
        EnFloatingView enFloatingView = FloatingViewManager.getInstance().add().getView();
        enFloatingView.setFloatingViewListener(floatingViewListener);
        // 下载图片
        if (mActivity != null) {
            File cacheDir = mActivity.getApplicationContext().getCacheDir();
            try {
                // The cache file is named from Utils.encode(url), so showing the same URL again
                // reuses the file without downloading it.
                String name = Utils.encode(url);
                final File file = new File(cacheDir, name);
                if (file.exists()) {
                    loadGif(enFloatingView.getImageView(), file);
                } else {
                    // AQuery downloads into the cache file and hands the file to the callback,
                    // which decodes it.
                    query.download(url, file, new AjaxCallback<File>() {
                        @Override
                        public void callback(String url, File object, AjaxStatus status) {
                            try {
                                loadGif(enFloatingView.getImageView(), object);
                            } catch (IOException e) {
                                ILog.p(e);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                ILog.p(e);
            }
        }

        /* Show AD 回调 */
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mADListener != null) {
                    mADListener.onADPresent();
                }
            }
        });
        // onADPresent and the show report do not wait for the image: when the file is not cached,
        // they fire while the download is still pending.
        adShow(mActivity.getApplicationContext(), 1, 6,  mOrderId);
        AdRequestSender.reportList(ad.getDspt());

    }

    /**
     * Decodes the file as an animated GIF; a file that cannot be decoded throws IOException, which
     * both callers catch and log.
     */
    private void loadGif(GifImageView imageView, File file) throws IOException {
        GifDrawable gifFromFile = new GifDrawable(file);
        imageView.setImageDrawable(gifFromFile);
    }

    @Override
    public void destroy() {
        // The listener is detached first so taps during removal report no click; clearing
        // clickInfo makes any later tap a request error.
        EnFloatingView view = FloatingViewManager.getInstance().getView();
        if (view != null) {
            view.setFloatingViewListener(null);
        }
        clickInfo = null;
        adItem = null;
        FloatingViewManager.getInstance().remove();

        /* 广告关闭回调 */
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mADListener != null) {
                    mADListener.onADClose();
                }
            }
        });
    }

}
