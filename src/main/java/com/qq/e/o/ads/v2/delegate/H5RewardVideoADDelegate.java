/*
 * Validates the AdInfo it is given, requests one reward video ad over the network, downloads that
 * ad's video into the app's external files directory, and plays it in VideoActivity when showAD is
 * called. The constructor drives the whole load: handleAdInfo and handleAdParams check the input,
 * requestAd sends the request, adCallback accepts the first ad item, and cacheVideo replaces that
 * item's remote video URL with the local file path before the listener hears onSuccess and
 * onVideoCached. Playback events come back as app broadcasts, which actionReceiver turns into
 * listener calls. The receiver is registered in the constructor and stays live until destroy
 * unregisters it. The cached item is kept in videoAdInfo and serialized into the activity's intent
 * by showAD, so showAD has an item to pass only after caching has finished.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.net.api.ZTAdResponse;
import com.qq.e.o.net.api.ZTAdRequest;
import com.qq.e.o.net.AdRequestSender;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.data.HttpUtilsCallback;
import com.qq.e.o.net.model.ZTAdItem;
import com.qq.e.o.net.model.TerminalInfo;
import com.qq.e.o.simpl.VideoActivity;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * HX rewardVideoAd delegate
 * <p>
 * data structure：
 * 1. ZTAdResponse->ZTAdItem(List)->Video(HX video info, containing video cache url)
 * 2. cache video:cache ad video resource
 * 3. onVideoCached : video cache result(success or error)
 * 4.show: open VideoActivity to play video
 */

public class H5RewardVideoADDelegate extends BaseRewardVideoADDelegate implements IRewardVideoAD {

    /**
     * The first ad item from the response. After caching, its video URL points to the local .mp4
     * file, and this item is what VideoActivity receives. It is null until cacheVideo runs.
     */
    private ZTAdItem videoAdInfo;
    /**
     * Bound to the activity and used only to download the video file.
     */
    private AQuery aQuery;

    /**
     * Action strings the receiver listens for; a broadcast reaches the listener only if it uses
     * exactly one of these values. Error broadcasts carry ERROR_CODE as an int extra and ERROR_MSG
     * as a string extra.
     */
    public static final String ACTION_AD_EXPOSE = "action_ad_expose";
    public static final String ACTION_AD_CLOSED = "action_ad_close";
    public static final String ACTION_AD_CLICK = "action_ad_click";
    public static final String ACTION_VIDEO_COMPLETE = "action_ad_complete";
    public static final String ACTION_REWARD = "action_reward";
    public static final String ACTION_AD_ERROR = "action_ad_error";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";

    /**
     * Static and shared by every instance. The receiver's error branch finishes the activity
     * stored under the key "VideoActivity" if one is there; nothing in this class puts entries in.
     */
    public static HashMap<String, Activity> mActivityMap = new HashMap<>();

    /**
     * Validation and the network request start here, before aQuery is created and the receiver is
     * registered. The receiver is registered even when validation fails, so destroy is needed in
     * every case to unregister it.
     */
    public H5RewardVideoADDelegate(AdInfo adInfo, int adType, int adIndex, String orderId, Activity activity, RewardVideoADListener rewardVideoADListener) {
        super(activity, adInfo, adIndex, orderId, rewardVideoADListener);
        handleAdInfo(adInfo, adType);
        aQuery = new AQuery(activity);
        registerActionReceiver(activity);

    }

    /**
     * Only an AdInfo whose getSdt() is 1 goes on; any other value is reported through
     * handleAdReqError and no request is sent.
     */
    private void handleAdInfo(AdInfo adInfo, int adType) {
        if (adInfo.getSdt() != 1) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo HX reward video AdInfo : " + adInfo.toString());

        handleAdParams(adInfo, adType);
    }

    /**
     * Accepts only ad type 5 with a non-empty app id and position id; any other input is reported
     * as a request error and nothing is sent. adReq is reported just before the request goes out,
     * so every request that is sent has a matching report.
     */
    public void handleAdParams(AdInfo adInfo, int adType) {
        if (adType != 5) {
            handleAdReqError();
            return;
        }
        String appId = adInfo.getAi();
        String adPosId = adInfo.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adPosId)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), 1, 5, mOrderId);

        requestAd(appId, adPosId);
    }

    /**
     * send ad request
     */
    private void requestAd(String appId, String adPosId) {
        // The terminal info is built from the application context and given the app id from
        // AdInfo, while the position id goes into the request itself.
        ZTAdRequest zTAdRequest = new ZTAdRequest();
        com.qq.e.o.net.model.TerminalInfo tInfo = TInfoUtil.getTInfo(mActivity.getApplicationContext());
        tInfo.setAppid(appId);
        zTAdRequest.setTi(tInfo);

        zTAdRequest.setAid(adPosId);
        // The result arrives in adCallback as a raw string, which onSuccess parses itself.
        AdRequestSender.sendAdZTReq(zTAdRequest, ZTAdResponse.class, adCallback);
    }

    /**
     * A response counts only if it parses, has code 0 and has a non-empty ad list. Only item 0 is
     * used, and it needs a non-empty getCurl value, a video and a video URL. For example, a
     * response with code 0 and two items uses item 0 and ignores item 1. A failed check or a
     * transport failure both end in handleAdReqError.
     */
    private HttpUtilsCallback adCallback = new HttpUtilsCallback() {
        @Override
        public void onSuccess(int code, String resp) {
            ZTAdResponse adResponse = JsonUtil.parseObject(resp, ZTAdResponse.class);
            if (adResponse == null || adResponse.getCode() != 0) {
                handleAdReqError();
                return;
            }
            final List<ZTAdItem> videoAdInfoList = adResponse.getAds();
            if (videoAdInfoList == null || videoAdInfoList.isEmpty()) {
                handleAdReqError();
                return;
            }
            ZTAdItem info = videoAdInfoList.get(0);
            if (info == null || TextUtils.isEmpty(info.getCurl()) || info.getVideo() == null ||
                    TextUtils.isEmpty(info.getVideo().getVideo_url())) {
                handleAdReqError();
                return;
            }
            // onADLoad fires as soon as the item is accepted, before the video is on disk;
            // onSuccess and onVideoCached come only after caching.
            notifyADLoad();
            cacheVideo(info);
        }

        @Override
        public void onFailed(int code, Throwable t) {
            ILog.e("resp error. code:" + code);
            ILog.p(t);
            handleAdReqError();
        }
    };


    /**
     * The cache file is named Utils.encode of the remote URL plus ".mp4", so the same URL always
     * maps to the same file and a repeat of that ad skips the download. If getExternalFilesDir
     * returns null, the load fails with code 200009.
     */
    private void cacheVideo(ZTAdItem adInfo) {
        String videoUrl = adInfo.getVideo().getVideo_url();
        videoAdInfo = adInfo;
        File cacheFileDir = mActivity.getApplicationContext().getExternalFilesDir(null);
        if (cacheFileDir != null) {
            if (!cacheFileDir.exists()) {
                cacheFileDir.mkdirs();
            }
            File videoCacheFile = new File(cacheFileDir, Utils.encode(videoUrl) + ".mp4");
            if (videoCacheFile.exists()) {
                // The existing file's path replaces the remote URL, and the cached callbacks fire
                // directly inside the response callback.
                videoAdInfo.getVideo().setVideo_url(videoCacheFile.getAbsolutePath());
                onVideoCached();
            } else {
                // download the video into the cache file
                aQuery.download(videoUrl, videoCacheFile, new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, File file, AjaxStatus status) {
                        // AQuery returns a null file when the download failed; the AjaxStatus is
                        // not inspected.
                        if (file != null) {
                            videoAdInfo.getVideo().setVideo_url(file.getAbsolutePath());
                            onVideoCached();
                        } else {
                            onVideoCacheError();
                        }
                    }
                });
            }
        } else {
            onVideoCacheError();
        }
    }

    /**
     * Reports error code "200009" and gives the listener the same code as a load failure for this
     * ad index.
     */
    private void onVideoCacheError() {
        adError(mActivity.getApplicationContext(), 1, 5, mOrderId, "200009");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(200009, "can't create video cache."));
        }
    }


    /**
     * Maps each broadcast action to one listener callback. An intent with no action, or with an
     * action not listed below, is ignored.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case ACTION_AD_EXPOSE:
                    onADExpose();
                    break;
                case ACTION_REWARD:
                    onReward();
                    break;
                case ACTION_AD_CLICK:
                    onADClick();
                    break;
                case ACTION_VIDEO_COMPLETE:
                    onVideoComplete();
                    break;
                case ACTION_AD_CLOSED:
                    onADClose();
                    break;
                case ACTION_AD_ERROR:
                    if (mADListener != null) {
                        // A missing code extra falls back to -1, and the code is reported as a
                        // string, for example "-1". The report and the failure callback happen
                        // only when a listener is set, but the stored video activity is finished
                        // either way.
                        int code = intent.getIntExtra(ERROR_CODE, -1);
                        String msg = intent.getStringExtra(ERROR_MSG);
                        adError(mActivity.getApplicationContext(), 1, 5, mOrderId, "" + code);
                        mADListener.onFailed(mAdIndex, new AdError(code, msg));
                    }
                    if (mActivityMap.containsKey("VideoActivity")) {
                        Activity videoAct = mActivityMap.get("VideoActivity");
                        videoAct.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void registerActionReceiver(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_AD_EXPOSE);
        intentFilter.addAction(ACTION_REWARD);
        intentFilter.addAction(ACTION_AD_CLICK);
        intentFilter.addAction(ACTION_VIDEO_COMPLETE);
        intentFilter.addAction(ACTION_AD_CLOSED);
        intentFilter.addAction(ACTION_AD_ERROR);
        // Only this app's own broadcasts reach the receiver: not exported where the platform knows
        // the flag, else guarded by the app's signature permission that the manifest declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.getApplicationContext().registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.getApplicationContext().registerReceiver(actionReceiver, intentFilter,
                    activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * The ad item travels to VideoActivity as JSON under the extra "video_ad_info", and the
     * activity is started from mActivity.
     */
    private void startVideoActivity() {
        Intent intent = new Intent(mActivity.getApplicationContext(), VideoActivity.class);
        intent.putExtra("video_ad_info", JsonUtil.toJSON(videoAdInfo));
        mActivity.startActivity(intent);
    }

    /**
     * Starts playback and reports the show at once, without waiting for any broadcast from the
     * activity. The expose event comes later, separately, through the receiver.
     */
    @Override
    public void showAD() {
        startVideoActivity();
        onADShow();
    }

    /**
     * Unregisters the receiver and nulls it, so a second destroy does nothing.
     */
    @Override
    public void destroy() {
        if (actionReceiver != null) {
            mActivity.getApplicationContext().unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    private void notifyADLoad() {
        if (mADListener != null) {
            mADListener.onADLoad();
        }
    }

    /**
     * One call gives onSuccess with this ad's index and then onVideoCached, in that order.
     */
    public void onVideoCached() {
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
            mADListener.onVideoCached();
        }
    }

    /**
     * Only show and click send a report along with the listener call; expose, reward, complete and
     * close only notify the listener.
     */
    public void onADShow() {
        adShow(mActivity.getApplicationContext(), 1, 5, mOrderId);
        if (mADListener != null) {
            mADListener.onADShow();
        }
    }

    private void onADExpose() {
        if (mADListener != null) {
            mADListener.onADExpose();
        }
    }

    public void onReward() {
        if (mADListener != null) {
            mADListener.onReward();
        }
    }

    public void onADClick() {
        adClick(mActivity.getApplicationContext(), 1, 5, mOrderId);
        if (mADListener != null) {
            mADListener.onADClick();
        }
    }

    public void onVideoComplete() {
        if (mADListener != null) {
            mADListener.onVideoComplete();
        }
    }

    public void onADClose() {
        if (mADListener != null) {
            mADListener.onADClose();
        }

    }

    /**
     * Loading already starts in the constructor, so preloadAD and loadAD do nothing;
     * getExpireTimestamp always returns 0.
     */
    @Override
    public void preloadAD() {
    }

    @Override
    public void loadAD() {
    }

    @Override
    public int getExpireTimestamp() {
        return 0;
    }

    @Override
    public void hasShown() {
    }
}
