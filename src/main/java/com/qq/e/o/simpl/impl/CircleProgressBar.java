/*
 * A View built in code that draws a translucent black circle, then a white arc from the top whose
 * sweep is progress out of MAX_PROGRESS, and optionally the seconds left in the middle. solid
 * switches between a stroked ring and a filled pie. Every setter stores its value and calls
 * invalidate, so the next draw picks it up.
 */
package com.qq.e.o.simpl.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring that empties as the splash runs out, with the seconds left in its middle. Progress counts
 * 50 ms steps: a full ring is MAX_PROGRESS, the 5.5 s that an H5 splash shows for.
 */
public class CircleProgressBar extends View {
    private static final long MAX_PROGRESS = 110;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean solid;
    private long progress;
    private int ringWidth;
    private int textColor = Color.WHITE;
    private boolean textShown;
    private int textSize;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public void setSolid(boolean solid) {
        this.solid = solid;
        invalidate();
    }

    public void setProgress(long progress) {
        // Clamped to the range 0 to 110, so 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        invalidate();
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextShown(boolean textShown) {
        this.textShown = textShown;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    /**
     * Whole seconds left, rounded up.
     */
    public long getSecondsLeft() {
        // Twenty 50 ms steps make a second, and adding 19 rounds up: progress 110 gives 6, 41
        // gives 3, 40 gives 2 and 0 gives 0.
        return (progress + 19) / 20;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the oval by half the ring width keeps the stroke, which is centred on the
        // oval's edge, inside the view.
        float inset = ringWidth / 2f;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStyle(solid ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.argb(128, 0, 0, 0));
        canvas.drawOval(oval, paint);
        paint.setColor(Color.WHITE);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 55 sweeps 180 degrees.
        // With solid set, the arc joins the centre and draws a wedge.
        canvas.drawArc(oval, -90, 360f * progress / MAX_PROGRESS, solid, paint);
        if (textShown) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Subtracting half of descent plus ascent moves the baseline so the digits sit centred
            // vertically.
            canvas.drawText(String.valueOf(getSecondsLeft()), getWidth() / 2f,
                    getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
