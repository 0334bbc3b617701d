/*
 * Bottom sheet style menu dialog built in code by its Builder. create() stacks an optional gray
 * title, one row per MenuItem and a cancel row in a vertical layout, then places the window at the
 * chosen gravity at full width. Every item shares one click listener, and its tag holds its
 * position in the list.
 */
package brivario.project.rentalhouse.app.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import brivario.project.rentalhouse.app.R;

/**
 * 底部菜单：标题、各菜单项（tag 为其序号）和取消
 */
public class CustomAlertDialog extends Dialog {
    CustomAlertDialog(Context context) {
        super(context);
    }

    /**
     * colorId is a color resource id resolved with context.getColor, so it must name an existing
     * color resource.
     */
    public static class MenuItem {
        public int colorId;
        public String value;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private List<MenuItem> menus = new ArrayList<>();
        private View.OnClickListener listener;
        private int cancelText = R.string.head_title_cancel, gravity = Gravity.BOTTOM, titleGravity = Gravity.CENTER, itemGravity = Gravity.CENTER;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) { this.title = title; return this; }
        /**
         * Replaces any earlier list rather than adding to it; the list must be non-null when
         * create runs.
         */
        public Builder addMenus(List<MenuItem> menus, View.OnClickListener listener) { this.menus = menus; this.listener = listener; return this; }
        public Builder setCancelText(int cancelText) { this.cancelText = cancelText; return this; }
        public Builder setGravity(int gravity) { this.gravity = gravity; return this; }
        public Builder setTitleGravity(int titleGravity) { this.titleGravity = titleGravity; return this; }
        public Builder setItemGravity(int itemGravity) { this.itemGravity = itemGravity; return this; }

        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // An empty or null title adds no title row.
            if (!TextUtils.isEmpty(title)) root.addView(row(title, Color.GRAY, titleGravity));
            for (int i = 0; i < menus.size(); i++) {
                TextView item = row(menus.get(i).value, context.getColor(menus.get(i).colorId), itemGravity);
                // The listener reads (Integer) v.getTag() to tell which item was tapped; item rows
                // do not dismiss the dialog themselves.
                item.setTag(i);
                item.setOnClickListener(listener);
                root.addView(item);
            }
            TextView cancel = row(context.getString(cancelText), Color.DKGRAY, Gravity.CENTER);
            // Only the cancel row closes the dialog by itself.
            cancel.setOnClickListener(v -> dialog.dismiss());
            root.addView(cancel);
            // requestWindowFeature has to be called before setContentView, which Android rejects
            // afterwards.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.getWindow().setGravity(gravity);
            // Full width and content height, so the menu spans the screen edge to edge at the
            // given gravity.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        private TextView row(String text, int color, int gravity) {
            // The four-argument constructor applies the PopItem style without a theme attribute
            // and requires API 21.
            TextView row = new TextView(context, null, 0, R.style.PopItem);
            row.setText(text);
            row.setTextColor(color);
            // Adds vertical centering to the horizontal gravity of each row.
            row.setGravity(gravity | Gravity.CENTER_VERTICAL);
            return row;
        }
    }
}
