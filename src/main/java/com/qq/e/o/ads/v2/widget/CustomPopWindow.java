/*
 * Wraps an Android PopupWindow that is set up through a fluent builder. The caller sets the
 * content view, size, focus and outside-touch flags on PopupWindowBuilder, and create copies them
 * into a new PopupWindow inside a new wrapper. The wrapper itself only shows the window at a spot
 * over a parent view or dismisses it; getPopupWindow gives access to every other PopupWindow
 * setting.
 */
package com.qq.e.o.ads.v2.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow put together by PopupWindowBuilder.
 */
public class CustomPopWindow {
    private final PopupWindow popupWindow;

    /**
     * Private, so instances come only from PopupWindowBuilder.create.
     */
    private CustomPopWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        /**
         * Width and height stay 0 unless size is called; they go to PopupWindow unchanged, so pass
         * pixels or a LayoutParams constant such as WRAP_CONTENT.
         */
        private int width;
        private int height;
        private boolean focusable;
        private boolean outsideTouchable;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * Each call builds a fresh PopupWindow from the current settings, so one builder can make
         * several independent windows.
         */
        public CustomPopWindow create() {
            PopupWindow popupWindow = new PopupWindow(context);
            popupWindow.setContentView(view);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            popupWindow.setFocusable(focusable);
            popupWindow.setOutsideTouchable(outsideTouchable);
            return new CustomPopWindow(popupWindow);
        }
    }
}
