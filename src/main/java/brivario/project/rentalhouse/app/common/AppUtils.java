/*
 * Small helpers: a click debounce, lenient JSON field reads and a number formatter.
 */
package brivario.project.rentalhouse.app.common;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;

public class AppUtils {
    private static long lastClickTime;

    /** 距上次点击不到 500 毫秒 */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime(), gap = now - lastClickTime;
        // Stored on every call, fast or not, so a steady run of taps 400 ms apart all count as
        // fast after the first.
        lastClickTime = now;
        // Taps at 1000 and 1300 ms give a gap of 300 and true. The first call measures from 0, the
        // time since boot, which is normally far above 500.
        return gap > 0 && gap < 500;
    }

    /** JSON 文本中 key 的值，没有时为 "" */
    public static String getStrByJson(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    /** JSON 文本中 key 的整数值，没有时为 0 */
    public static int getIdByJson(String json, String key) {
        try {
            return new JSONObject(json).optInt(key);
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }

    /** 最多两位小数，如 25.5、1500 */
    public static String doble2Str2(double d) {
        // Rounds to at most two decimals and drops trailing zeros: 3.14159 gives 3.14 and 7.0
        // gives 7.
        return new DecimalFormat("0.##").format(d);
    }
}
