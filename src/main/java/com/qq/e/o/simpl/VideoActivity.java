/*
 * An activity built in code: a black frame holding a full-screen VideoView and a close label in
 * the top-right corner. onCreate parses the ad item from the intent extra, and the activity stays
 * registered in H5RewardVideoADDelegate.mActivityMap under "VideoActivity" until onDestroy. Each
 * player or touch event becomes a broadcast restricted to this app's package, and these broadcasts
 * are how the delegate follows the ad. Playback starts only once the player reports it is
 * prepared.
 */
package com.qq.e.o.simpl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.qq.e.o.ads.v2.delegate.H5RewardVideoADDelegate;
import com.qq.e.o.net.model.ZTAdItem;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.Utils;
import com.qq.e.o.web.ClickInfo;

/**
 * Plays the video of the ZTAdItem given as "video_ad_info" full screen, and tells
 * H5RewardVideoADDelegate what happens through its broadcasts: the exposure when playing starts,
 * the completion and the reward at the end, a tap (which also opens the click address), the close
 * from the close control, and an error when the video can't play.
 */
public class VideoActivity extends Activity {
    private ZTAdItem adItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so the delegate can find this activity by that key for as long as it
        // lives.
        H5RewardVideoADDelegate.mActivityMap.put("VideoActivity", this);
        // The extra must hold a ZTAdItem as JSON that has a video, because the video path is read
        // from it at the end of onCreate and the click handler reads it too.
        adItem = JsonUtil.parseObject(getIntent().getStringExtra("video_ad_info"), ZTAdItem.class);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView close = new TextView(this);
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.WHITE);
        // Added after the video, so it is drawn on top and gets touches in its corner before the
        // video does.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only here, after preparation, and the exposure broadcast follows
                // the start.
                videoView.start();
                send(new Intent(H5RewardVideoADDelegate.ACTION_AD_EXPOSE));
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At completion both broadcasts go out, completion first and then reward.
                send(new Intent(H5RewardVideoADDelegate.ACTION_VIDEO_COMPLETE));
                send(new Intent(H5RewardVideoADDelegate.ACTION_REWARD));
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                send(new Intent(H5RewardVideoADDelegate.ACTION_AD_ERROR)
                        .putExtra(H5RewardVideoADDelegate.ERROR_CODE, what)
                        .putExtra(H5RewardVideoADDelegate.ERROR_MSG, "video can't play: " + what + "/" + extra));
                // Returning true tells MediaPlayer the error is handled, so it does not go on to
                // call the completion listener, and no completion or reward broadcast follows.
                return true;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click broadcast goes out before the landing page opens; the click address
                // and its type are wrapped in a ClickInfo and passed on as JSON.
                send(new Intent(H5RewardVideoADDelegate.ACTION_AD_CLICK));
                ClickInfo clickInfo = new ClickInfo();
                clickInfo.setCurl(adItem.getCurl());
                clickInfo.setCut(adItem.getCut());
                Utils.openDestUrlWebView(VideoActivity.this, JsonUtil.toJSON(clickInfo));
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close is broadcast before finish; onDestroy then drops the map entry.
                send(new Intent(H5RewardVideoADDelegate.ACTION_AD_CLOSED));
                finish();
            }
        });
        // The path is set last, so every listener is in place before preparation can begin.
        videoView.setVideoPath(adItem.getVideo().getVideo_url());
    }

    private void send(Intent intent) {
        // setPackage limits delivery to receivers inside this app.
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    @Override
    protected void onDestroy() {
        H5RewardVideoADDelegate.mActivityMap.remove("VideoActivity");
        super.onDestroy();
    }
}
