/*
 * Runs a banner waterfall: loadAD starts a five-second timeout and fetches ad parameters, and
 * handleAdInfo receives groups of ad sources. loadNextAd takes one group and builds a delegate per
 * source, each given its slot index. Delegates report back through onSuccess and onFailed with
 * that index, and adStates tracks each slot as 0 pending, 1 loaded, 2 failed or 3 dropped. A
 * loaded slot is shown only once every earlier slot has failed. When a whole group fails, the next
 * group is tried, and when none remain the app listener gets onFailed.
 */
package com.qq.e.o.ads.v2.ads.banner;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.data.api.Aics;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;

import java.util.Locale;

public class BannerAD extends BaseAD implements BannerADListener, IBannerAD {

    private Activity activity;
    private ViewGroup adContainer;
    private int adPosition;
    private int adType;
    private String orderId;
    private BannerADListener listener;

    /**
     * Both arrays are replaced for each new group and are indexed by slot.
     */
    private IBannerAD[] adDelegates;
    private int[] adStates;
    private IBannerAD currentAD;
    private boolean errorOccurred = false;

    public BannerAD(Activity activity, ViewGroup container, int position, BannerADListener listener) {
        // With a null activity or container the object is left with every field unset.
        if ((activity == null) || (container == null)) {
            Log.e("BannerAD", String.format(Locale.getDefault(), "params error,activity=%s adContainer=%s", activity,
                    container));
            return;
        }
        ILog.i("Banner  construction");
        this.activity = activity;
        this.adContainer = container;
        this.adPosition = position;
        this.listener = listener;
    }

    /**
     * Fires once after five seconds and reports code 200004 unless an error was already reported;
     * the listener is then cleared so no second failure reaches the app.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            if (listener != null && !errorOccurred) {
                ILog.e(String.format(Locale.getDefault(), "onFailed code=%s, msg=%s", 200004, "time out."));
                listener.onFailed(7, new AdError(200004, "time out."));
                listener = null;
            }
        }
    };

    @Override
    public void handleAdInfo(Aics aics, String orderId) {
        addAllGroups(aics);
        adType = aics.getApt();
        this.orderId = orderId;
        // False means no group was left or it could not be parsed.
        if (!loadNextAd()) {
            handleAdReqError(200003, "get ad info error.");
        }
    }

    private boolean loadNextAd() {
        String acl = poll();
        ILog.i("make next adResp ： " + acl);
        // A null group means the waterfall is exhausted, so the timeout is stopped before failing.
        if (acl == null) {
            cancelTimeout();
            return false;
        }
        AdInfo[] adInfos = JsonUtil.parseArray(acl, AdInfo.class);
        if (adInfos == null) {
            cancelTimeout();
            return false;
        }

        adDelegates = new IBannerAD[adInfos.length];
        adStates = new int[adInfos.length];
        try {
            // The previously shown delegate is destroyed and the container emptied before the new
            // group loads into it.
            if (currentAD != null) {
                currentAD.destroy();
            }
            adContainer.removeAllViews();
            for (int i = 0; i < adInfos.length; i++) {
                // The slot index i is how delegate callbacks find their entry in adStates. The array
                // is taken before the delegate is built, since a delegate that fails at once may
                // start the next group, which brings new arrays.
                adDelegates[i] = ADFactory.getBannerADDelegate(adInfos[i], adType, i, adPosition, orderId,
                        activity, adContainer, this);
            }
        } catch (Exception e) {
            ILog.p(e);
            // A delegate that throws while being built aborts the whole group.
            return false;
        }
        return true;
    }

    @Override
    public void handleAdReqError(int errCode, String errMsg) {
        ILog.e(String.format(Locale.getDefault(), "handleAdReqError code=%s, msg=%s", errCode, errMsg));
        errorOccurred = true;
        cancelTimeout();
        if (listener != null) {
            listener.onFailed(7, new AdError(errCode, errMsg));
            listener = null;
        }
    }

    private void cancelTimeout() {
        timeoutTimer.cancel();
    }

    @Override
    public void onSuccess(int index) {
        // A dropped slot was destroyed, so its late load is ignored like its failure.
        if (adStates[index] == 3) {
            return;
        }
        // Example with slots 0, 1 and 2: if slot 1 loads while slot 0 is pending, slot 2 is
        // dropped and destroyed, and showing waits until slot 0's outcome is known.
        adStates[index] = 1;
        for (int i = index + 1; i < adDelegates.length; i++) {
            adStates[i] = 3;
            if (adDelegates[i] != null) {
                adDelegates[i].destroy();
            }
        }
        // Any earlier slot not yet failed still has priority, so nothing is shown now.
        if (index > 0) {
            for (int i = index - 1; i >= 0; i--) {
                if (adStates[i] != 2) {
                    return;
                }
            }
        }
        currentAD = adDelegates[index];
        showAD();
    }

    @Override
    public void onFailed(int index, AdError error) {
        if (adStates[index] == 3) {
            return;
        }
        adStates[index] = 2;
        ILog.e(String.format(Locale.getDefault(), "onFailed index=%d code=%s, msg=%s", index, error.getErrorCode(),
                error.getErrorMsg()));
        // If an earlier slot is still pending or loaded, it decides what happens next.
        if (index > 0) {
            for (int i = index - 1; i >= 0; i--) {
                if (adStates[i] != 2) {
                    return;
                }
            }
        }
        // Walks forward past failed slots: a pending slot means keep waiting, and the first loaded
        // slot is shown.
        for (int i = index + 1; i < adStates.length; i++) {
            if (adStates[i] == 0) {
                return;
            } else if (adStates[i] == 1) {
                currentAD = adDelegates[i];
                showAD();
                break;
            }
        }
        // Dropped slots count as not failed, so a group that already has a loaded slot never moves
        // on.
        boolean allFailed = true;
        for (int state : adStates) {
            if (state != 2) {
                allFailed = false;
            }
        }
        if (allFailed) {
            if (!loadNextAd()) {
                // With no group left, the app gets the last failing slot's index and error.
                clear();
                errorOccurred = true;
                cancelTimeout();
                if (listener != null) {
                    listener.onFailed(index, error);
                }
            }
        }
    }


    @Override
    public void onADPresent() {
        // A delegate presenting its ad ends the timeout window.
        cancelTimeout();
        if (listener != null) {
            listener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onADClicked();
        }
    }

    @Override
    public void onADClose() {
        // Clears shared state before telling the app the ad was closed.
        clear();
        if (listener != null) {
            listener.onADClose();
        }
    }

    @Override
    public void loadAD() {
        // The timer starts before the fetch, so five seconds covers both the request and the
        // loading of sources.
        timeoutTimer.start();
        errorOccurred = false;
        fetchADParams(activity.getApplicationContext(), 1);
    }

    @Override
    public void showAD() {
        // Notifies the listener first and then asks the chosen delegate to show its ad.
        cancelTimeout();
        if (listener != null) {
            listener.onADPresent();
        }
        if (currentAD != null) {
            currentAD.showAD();
        }
    }

    @Override
    public void destroy() {
        cancelTimeout();
        if (currentAD != null) {
            // Only the shown delegate is destroyed here; dropped ones were destroyed when they
            // were dropped.
            currentAD.destroy();
        }
    }

}
