/*
 * Shows short or long toasts. The one-argument form uses the context from CommonUtils, so it needs
 * CommonUtils.init, and toasts should be shown from the main thread.
 */
package brivario.project.rentalhouse.app.utils;

import android.content.Context;
import android.widget.Toast;

public class Tools {
    public static void Toast_S(String msg) {
        Toast_S(CommonUtils.getContext(), msg);
    }

    public static void Toast_S(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void Toast_S(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void Toast_L(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
