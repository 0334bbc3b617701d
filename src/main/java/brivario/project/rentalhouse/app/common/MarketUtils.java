package brivario.project.rentalhouse.app.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import brivario.project.rentalhouse.app.utils.CommonUtils;

public class MarketUtils {
    /**
     * 打开应用市场的详情页
     *
     * @param appPkg    应用包名
     * @param marketPkg 应用市场包名，为空时由系统选择市场
     */
    public static void launchAppDetail(String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // Needed because the intent is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.getContext().startActivity(intent);
    }
}
