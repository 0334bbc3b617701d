/*
 * Builds a focusable PopupWindow from a content view and size through CommonPopupWindow.Builder.
 * create also applies outside-touch behaviour and a transparent background, and, for an Activity
 * context with a level below 1, dims that Activity's window straight away and restores full
 * opacity when the popup is dismissed.
 */
package brivario.project.rentalhouse.app.widgets.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出窗口；背景亮度小于 1 时，显示期间界面变暗
 */
public class CommonPopupWindow extends PopupWindow {
    CommonPopupWindow(View view, int width, int height) {
        super(view, width, height, true);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width, height;
        private boolean outsideTouchable = true;
        /**
         * Window alpha used while the popup exists; the default 1 means no dimming, while 0.5
         * halves the host window's opacity.
         */
        private float level = 1f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) { this.view = view; return this; }
        public Builder setWidthAndHeight(int width, int height) { this.width = width; this.height = height; return this; }
        public Builder setOutsideTouchable(boolean outsideTouchable) { this.outsideTouchable = outsideTouchable; return this; }
        public Builder setBackGroundLevel(float level) { this.level = level; return this; }

        public CommonPopupWindow create() {
            // Width and height stay 0 unless setWidthAndHeight was called first.
            CommonPopupWindow popup = new CommonPopupWindow(view, width, height);
            popup.setOutsideTouchable(outsideTouchable);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dimming happens when create runs, not when the popup is shown. A caller that later
            // sets its own dismiss listener replaces this one, and the window then stays at the
            // dimmed alpha.
            if (context instanceof Activity && level < 1f) {
                Window window = ((Activity) context).getWindow();
                dim(window, level);
                popup.setOnDismissListener(() -> dim(window, 1f));
            }
            return popup;
        }

        /**
         * Reads, changes and writes back the window's layout params, because changing the alpha
         * field alone does not update the window.
         */
        private static void dim(Window window, float alpha) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }
}
