/*
 * Shows the app's two dialogs: a confirm-or-cancel prompt built with CustomDialog, and a date
 * picker that reads and writes its date as text in a TextView.
 */
package brivario.project.rentalhouse.app.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.widgets.dialog.CustomDialog;

public class DialogUtils {
    public interface DialogCallback {
        /** @param which 0 确定，1 取消 */
        void callback(int which);
    }

    public static void showSureOrCancelDialog(Context context, String title, String message, DialogCallback callback) {
        // Each button forwards its fixed code, 0 or 1, to callback, which must not be null.
        new CustomDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.dlg_bt_confirm, (dialog, w) -> callback.callback(0))
                .setNegativeButton(R.string.dlg_bt_cancel, (dialog, w) -> callback.callback(1)).create().show();
    }

    /** 日期选择，以 yyyy-MM-dd 写入 textView（type 0）；minDate、maxDate（毫秒）和选后执行的 after 可为 null */
    public static void showDataDialog(Context context, TextView textView, int titleRes, int type, Long minDate, Long maxDate, Runnable after) {
        // Starts at today and moves to the date already in the view when that text parses as
        // yyyy-MM-dd.
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(textView.getText().toString()));
        } catch (ParseException e) {
            // 从今天开始选
        }
        DatePickerDialog dialog = new DatePickerDialog(context, (view, y, m, d) -> {
            // DatePicker months count from 0, hence m + 1: month index 0 is written as 01, and
            // single digits are zero-padded.
            textView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", y, m + 1, d));
            if (after != null) after.run();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(titleRes);
        // Both bounds are epoch milliseconds; a null bound leaves the picker's own limit in place.
        if (minDate != null) dialog.getDatePicker().setMinDate(minDate);
        if (maxDate != null) dialog.getDatePicker().setMaxDate(maxDate);
        dialog.show();
    }
}
