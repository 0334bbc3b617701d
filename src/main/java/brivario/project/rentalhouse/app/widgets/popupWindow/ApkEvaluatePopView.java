/*
 * Shows a full-screen popup that asks the user to rate the app. Each way of closing it stores a
 * choice in shared preferences as the current date plus "_0" or "_1". The key is the app version
 * name. Only the rate button stores 1, and it also opens the store page for this package. The
 * close icon, the other text button and the back key all store 0.
 */
package brivario.project.rentalhouse.app.widgets.popupWindow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import brivario.project.rentalhouse.app.BuildConfig;
import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.common.Config;
import brivario.project.rentalhouse.app.common.MarketUtils;
import brivario.project.rentalhouse.app.utils.CalendarUtils;

public class ApkEvaluatePopView extends PopupWindow {
    private Activity mActivity;
    private View mainView;
    private ImageView iv_close;
    private TextView tv_to_pj, tv_to_tc;

    public ApkEvaluatePopView(Activity context) {
        mActivity = context;
        mainView = LayoutInflater.from(context).inflate(R.layout.activity_apk_evaluate, null);
        tv_to_pj = mainView.findViewById(R.id.tv_to_pj);
        tv_to_tc = mainView.findViewById(R.id.tv_to_tc);
        iv_close = mainView.findViewById(R.id.iv_close);
        setContentView(mainView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());

        tv_to_pj.setOnClickListener(onClickListener);
        tv_to_tc.setOnClickListener(onClickListener);
        iv_close.setOnClickListener(onClickListener);

        // Key events go to the focused view, so the back-key listener below only fires while
        // mainView can take focus.
        mainView.setFocusable(true);
        mainView.setFocusableInTouchMode(true);
        mainView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Pressing back counts as declining, the same as the close icon.
                    chageEvaluate(0);
                    dismiss();
                }
                // Returns false even after handling back, so the key event is not marked as
                // consumed.
                return false;
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_close:
                    dismiss();
                    chageEvaluate(0);
                    break;
                // The only branch that records 1.
                case R.id.tv_to_pj:
                    dismiss();
                    // Uses the running app's package name. The second argument is passed as null.
                    MarketUtils.launchAppDetail(mActivity.getPackageName(), null);
                    chageEvaluate(1);
                    break;

                case R.id.tv_to_tc:
                    dismiss();
                    chageEvaluate(0);
                    break;
            }
        }
    };

    /**
     * Because the key is the version name, there is one entry per app version, and each call
     * overwrites it. A decline stores "<current date>_0". commit writes to storage synchronously
     * before returning.
     */
    void chageEvaluate(int flag) {
        SharedPreferences.Editor editor = Config.getSharedPreferences().edit();
        editor.putString(BuildConfig.VERSION_NAME, CalendarUtils.getCurrentDate() + "_" + flag);
        editor.commit();
    }

}
