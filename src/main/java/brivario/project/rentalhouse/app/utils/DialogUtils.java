package brivario.project.rentalhouse.app.utils;

import android.content.Context;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.widgets.dialog.CustomDialog;

public class DialogUtils {
    public interface DialogCallback {
        /** @param which 0 确定，1 取消 */
        void callback(int which);
    }

    public static void showSureOrCancelDialog(Context context, String title, String message, DialogCallback callback) {
        new CustomDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.dlg_bt_confirm, (dialog, w) -> callback.callback(0))
                .setNegativeButton(R.string.dlg_bt_cancel, (dialog, w) -> callback.callback(1)).create().show();
    }
}
