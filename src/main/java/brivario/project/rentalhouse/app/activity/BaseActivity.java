/*
 * Base for the app's screens, extended rather than used directly. A subclass sets a layout that
 * includes the head views, then calls initHead before it touches tv_head_middle, ll_head_left or
 * btn_head_right. Results of started screens come back through onActivityResult to a callback kept
 * per request code. A screen that calls registeRefreshReceiver rebuilds itself whenever another
 * screen sends the local Refresh broadcast, and the receiver is dropped again in onDestroy.
 */
package brivario.project.rentalhouse.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.appapi.AppApi;
import brivario.project.rentalhouse.app.callBack.ActivityResultCallback;
import brivario.project.rentalhouse.app.utils.StringUtils;
import brivario.project.rentalhouse.app.utils.Tools;
import brivario.project.rentalhouse.app.widgets.dialog.CustomDialog;

/**
 * 界面基类：标题栏（layout_head）、布局中 android:onClick="onBaseClick" 的点击、加载框、带回调的
 * startActivityForResult、本地广播
 */
public class BaseActivity extends Activity {
    /**
     * Null until initHead runs.
     */
    protected TextView tv_head_middle;
    protected LinearLayout ll_head_left;
    protected Button btn_head_right;
    /**
     * The builder of the loading dialog now showing, or null when none is.
     */
    private CustomDialog.Builder processDialog;
    /**
     * Pending result callbacks keyed by request code; an entry lives from the start of the
     * activity until its result arrives.
     */
    private final SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();
    private BroadcastReceiver refreshReceiver;

    /**
     * The layout must contain all three head ids, otherwise the listener line throws on a null
     * view. Tapping the left area behaves like the back key.
     */
    public void initHead() {
        tv_head_middle = findViewById(R.id.tv_head_middle);
        ll_head_left = findViewById(R.id.ll_head_left);
        btn_head_right = findViewById(R.id.btn_head_right);
        ll_head_left.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Empty hook that layouts reach through android:onClick="onBaseClick"; subclasses override it
     * and tell views apart by id.
     */
    public void onBaseClick(View view) {
    }

    /** 在 activity_form 的 ll_form 中加一个输入框 */
    protected EditText addField(String hint, String value) {
        // Each field is appended below those already added, so fields appear in call order; the
        // layout must hold an ll_form container.
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setText(value);
        ((LinearLayout) findViewById(R.id.ll_form)).addView(field);
        return field;
    }

    public void showProcessDialog(String message) {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        // With a null message the hint text from dialog_progress stays.
        if (message != null) {
            ((TextView) layout.findViewById(R.id.dialoghint)).setText(message);
        }
        // Each call replaces the stored builder, so closeProcessDialog dismisses only the dialog
        // shown last.
        processDialog = new CustomDialog.Builder(this).setCancelable(false).setView(layout);
        processDialog.create().show();
    }

    public void closeProcessDialog() {
        if (processDialog != null) {
            processDialog.dismiss();
            // Cleared so that a second close call does nothing.
            processDialog = null;
        }
    }

    /** 结果由 callback 接收：RESULT_OK 时 onSuccess，否则 onCancel */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode, ActivityResultCallback callback) {
        // Reusing a request code before its result arrives replaces the earlier callback.
        callbacks.put(requestCode, callback);
        startActivityForResult(new Intent(this, cls).putExtras(bundle), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes with no stored callback, such as a subclass's own requests, pass through
        // untouched.
        ActivityResultCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            // Removed before the callback runs, so each callback fires at most once, even if it
            // starts another activity with the same code.
            callbacks.remove(requestCode);
            // Any result other than RESULT_OK, including RESULT_CANCELED from the back key, goes
            // to onCancel.
            if (resultCode == RESULT_OK) {
                callback.onSuccess(data);
            } else {
                callback.onCancel();
            }
        }
    }

    /** 发本地广播 */
    public void sendBroadcast(String action) {
        // Reaches only receivers registered with LocalBroadcastManager in this process, such as
        // the one from registeRefreshReceiver when action is the Refresh string.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    public void handleError(AppApi.AppApiResponse response) {
        // Shows the server's message, or 操作失败 when it is null or empty.
        Tools.Toast_S(this, StringUtils.isEmpty(response.message) ? "操作失败" : response.message);
    }

    /** 收到本地广播 Refresh 时重新载入界面 */
    public void registeRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // recreate rebuilds the activity, so the screen reloads its data through onCreate.
                recreate();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
                new IntentFilter("brivario.project.rentalhouse.app.common.Constants.Refresh"));
    }

    @Override
    protected void onDestroy() {
        // Null when registeRefreshReceiver was never called.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }
}
