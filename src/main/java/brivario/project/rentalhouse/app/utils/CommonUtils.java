/*
 * Keeps the application context in a static field so code without a context can reach resources
 * and show toasts.
 */
package brivario.project.rentalhouse.app.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 持有应用上下文，供没有上下文的代码使用
 */
public class CommonUtils {
    private static Context context;

    public static void init(Context c) {
        // Stores the application context rather than c itself, so an activity passed here is not
        // retained; until this runs, getContext returns null and getResoure throws.
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResoure() {
        return context.getResources();
    }
}
