/*
 * Collects a dialog's title, message, optional custom view, two optional buttons and cancelability
 * in CustomDialog.Builder, then turns them into a CustomDialog in create. The builder remembers
 * the last dialog it created, so its dismiss closes that one, and calling dismiss before create
 * does nothing. Settings are read only when create runs, so changes made afterwards affect the
 * next dialog built, not the one already returned.
 */
package brivario.project.rentalhouse.app.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框：标题、内容或自定义视图，确定（positive）和取消（negative）按钮
 */
public class CustomDialog extends AlertDialog {
    /**
     * Package-private, so code outside this package gets its dialogs through Builder.
     */
    CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, message, positiveText, negativeText;
        private View view;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        /**
         * Defaults to true, so the back key closes the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        private CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        /**
         * The int overloads resolve a string resource through the builder's context, e.g.
         * setTitle(R.string.x) stores context.getText(R.string.x) and then behaves like the
         * CharSequence version.
         */
        public Builder setTitle(int title) { return setTitle(context.getText(title)); }
        public Builder setMessage(CharSequence message) { this.message = message; return this; }
        public Builder setMessage(int message) { return setMessage(context.getText(message)); }
        public Builder setView(View view) { this.view = view; return this; }
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) { positiveText = text; positiveListener = listener; return this; }
        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) { return setPositiveButton(context.getText(text), listener); }
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) { negativeText = text; negativeListener = listener; return this; }
        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) { return setNegativeButton(context.getText(text), listener); }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        /**
         * Each call builds a new dialog and replaces the remembered one. Title and message are set
         * even when null, but a button is added only when its text is set, so a listener passed
         * with null text is dropped.
         */
        public CustomDialog create() {
            dialog = new CustomDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (view != null) dialog.setView(view);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /** 关闭由 create 生成的对话框 */
        public void dismiss() {
            if (dialog != null) dialog.dismiss();
        }
    }
}
