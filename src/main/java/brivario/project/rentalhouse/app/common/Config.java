package brivario.project.rentalhouse.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.appapi.AppApi;
import brivario.project.rentalhouse.app.utils.CommonUtils;

/**
 * 应用设置，保存在 SharedPreferences "config" 中
 */
public class Config {
    private static String apiUrl;

    /** The API server's base URL: the api_url setting, unless set here (the tests and the example do) */
    public static String getApiUrl() {
        return apiUrl != null ? apiUrl : CommonUtils.getResoure().getString(R.string.api_url);
    }

    public static void setApiUrl(String url) {
        apiUrl = url;
        AppApi.URL_WEB_FOR_RENT_DETAIL = url + "forRent/detail/";
    }

    public static SharedPreferences getSharedPreferences() {
        return CommonUtils.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
