/*
 * A FrameLayout that sends taps on itself to a FloatingViewListener. FloatingViewManager reads
 * that listener back through the package-private getter so it can call onRemove when it takes the
 * view away.
 */
package com.qq.e.o.ads.v2.widget.floatingview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view that floats over an activity's content; a tap on it goes to its listener.
 */
public class FloatingView extends FrameLayout {
    private FloatingViewListener floatingViewListener;

    public FloatingView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored; the field is read per tap, so the
                // listener can be set or swapped at any time.
                if (floatingViewListener != null) {
                    floatingViewListener.onClick(FloatingView.this);
                }
            }
        });
    }

    public void setFloatingViewListener(FloatingViewListener floatingViewListener) {
        this.floatingViewListener = floatingViewListener;
    }

    /**
     * Package-private so FloatingViewManager can reach the listener for its onRemove call.
     */
    FloatingViewListener getFloatingViewListener() {
        return floatingViewListener;
    }

    public interface FloatingViewListener {
        void onClick(FloatingView floatingView);

        void onRemove(FloatingView floatingView);
    }
}
