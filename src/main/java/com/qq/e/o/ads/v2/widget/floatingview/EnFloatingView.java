/*
 * A FloatingView holding a single GifImageView that fills it; callers put the ad image in through
 * getImageView, and taps still reach the FloatingView's listener.
 */
package com.qq.e.o.ads.v2.widget.floatingview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import pl.droidsonroids.gif.GifImageView;

/**
 * The floating ad: an image view that shows the ad's GIF.
 */
public class EnFloatingView extends FloatingView {
    private final GifImageView imageView;

    public EnFloatingView(Context context) {
        super(context);
        imageView = new GifImageView(context);
        // FIT_CENTER keeps the whole image visible at its own aspect ratio inside the view.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GifImageView getImageView() {
        return imageView;
    }
}
