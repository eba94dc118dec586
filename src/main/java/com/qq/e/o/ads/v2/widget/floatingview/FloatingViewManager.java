/*
 * A process-wide singleton holding at most one EnFloatingView. attach must run first, because it
 * picks the activity's content frame that add puts the view into. add creates the view only when
 * none exists, and remove detaches it, calls the listener's onRemove and clears the field so that
 * a later add builds a new one.
 */
package com.qq.e.o.ads.v2.widget.floatingview;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps the one floating view, in the content frame of the activity it was attached to, at its
 * bottom right corner.
 */
public class FloatingViewManager {
    private static final FloatingViewManager INSTANCE = new FloatingViewManager();

    private FrameLayout container;
    private EnFloatingView view;

    public static FloatingViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only records the frame. A view already added stays in the old activity, so a move to a new
     * activity needs remove before add.
     */
    public void attach(Activity activity) {
        container = (FrameLayout) activity.findViewById(android.R.id.content);
    }

    /**
     * Puts a floating view into the attached frame, unless one is there already.
     */
    public FloatingViewManager add() {
        if (view == null) {
            // The context and resources come from container, so attach must have run before the
            // first add.
            view = new EnFloatingView(container.getContext());
            // A square of 80 dp with margins of a quarter of that; at density 2.5 the side is 200
            // px and each margin 50 px.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                    container.getResources().getDisplayMetrics());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            container.addView(view, params);
        }
        return this;
    }

    public EnFloatingView getView() {
        return view;
    }

    public void remove() {
        if (view == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // The listener hears onRemove only after the view has left its parent; the field is
        // cleared after that call.
        if (view.getFloatingViewListener() != null) {
            view.getFloatingViewListener().onRemove(view);
        }
        view = null;
    }
}
