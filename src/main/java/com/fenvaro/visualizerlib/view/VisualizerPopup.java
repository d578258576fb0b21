/*
 * Builds a PopupWindow from a Builder's content view, size and focus flag. The window is made
 * transparent and dismissable by touches outside, and it is shown as a dropdown under an anchor
 * view.
 */
package com.fenvaro.visualizerlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The visualizer's menu popup: a PopupWindow around the content view given to its Builder,
 * shown below its anchor.
 */
public class VisualizerPopup {
    private final PopupWindow window;

    private VisualizerPopup(Builder builder) {
        // Width and height stay 0 unless setSize was called.
        window = new PopupWindow(builder.contentView, builder.width, builder.height, builder.focusable);
        // A background is set so that the window reacts to outside touches and dismisses on them.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public void show(View anchor, int xOffset, int yOffset) {
        // The offsets are in pixels, measured from the anchor's bottom-left corner.
        window.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private int width;
        private int height;
        private boolean focusable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /**
         * Each call creates a new window from the builder's current values.
         */
        public VisualizerPopup build() {
            return new VisualizerPopup(this);
        }
    }
}
