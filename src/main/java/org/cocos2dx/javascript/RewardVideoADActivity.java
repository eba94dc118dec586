/*
 * Activity that builds a RewardVideoAD with itself as the listener and preloads it in onCreate.
 * When preloading finishes, onPreload shows a toast and displays the ad at once. onADClose starts
 * a new preload, so each closed ad leads to the next one being shown once it is ready. Most other
 * callbacks only log, and onDestroy releases the ad.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;

import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.utils.ToastUtil;

public class RewardVideoADActivity extends AppCompatActivity implements RewardVideoADListener {

    private static final String TAG = "RewardVideoADActivity";

    private Button btnLoad;
    private Button btnShow;
    private RewardVideoAD mRewardVideoAD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.e(TAG," 1  ======");

        super.onCreate(savedInstanceState);

        Log.e(TAG," 2  ======");



        // The activity is both the context and the listener, so every ad event arrives in the
        // methods below.
        mRewardVideoAD = new RewardVideoAD(this,this);


        Log.e(TAG," 3  ======");

        // Completion arrives through onPreload, which then shows the ad.
        mRewardVideoAD.preloadAD();

        Log.e(TAG," 4  ======");



    }

    @Override
    public void onADLoad() {
        Log.e(TAG, "onADLoad");
    }

    @Override
    public void onVideoCached() {
        Log.e(TAG, "onVideoCached");
    }

    @Override
    public void onADShow() {
        Log.e(TAG, "onADShow");
    }

    @Override
    public void onADExpose() {
        Log.e(TAG, "onADExpose");
    }

    @Override
    public void onReward() {
        Log.e(TAG, "onReward");
    }

    @Override
    public void onADClick() {
        Log.e(TAG, "onADClick");
    }

    @Override
    public void onVideoComplete() {
        Log.e(TAG, "onVideoComplete");
    }

    @Override
    public void onADClose() {
        Log.e(TAG, "onADClose");
        // Preloading here closes the loop: onPreload fires again and shows another ad without user
        // action.
        mRewardVideoAD.preloadAD();
    }

    @Override
    public void onFailed(int index, AdError error) {
        // Only the AdError fields are logged. The index argument is ignored.
        Log.i(TAG, "onFailed, eCode=" + error.getErrorCode() + " msg:" + error.getErrorMsg());
    }

    @Override
    public void onSkippedVideo() {
        Log.e(TAG, "onSkippedVideo");
    }

    @Override
    public void onPreload() {
        ToastUtil.show(RewardVideoADActivity.this,"RewardVideoADActivity 广告预加载完毕");
        // Shows immediately after preloading; nothing checks whether the activity is still in the
        // foreground.
        mRewardVideoAD.showAD();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is released after the activity's own teardown.
        mRewardVideoAD.destroy();

    }

    /**
     * Success is ignored; display is driven by onPreload.
     */
    @Override
    public void onSuccess(int index) {}


}
