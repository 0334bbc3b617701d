/*
 * Settings access: the API base URL, string settings read from the private config preferences, and
 * resource arrays. Each read reaches the preferences or resources through CommonUtils, so
 * CommonUtils must be initialized first.
 */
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
    /**
     * Null until setApiUrl is called.
     */
    private static String apiUrl;

    /** The API server's base URL: the api_url setting, unless set here (the tests and the example do) */
    public static String getApiUrl() {
        return apiUrl != null ? apiUrl : CommonUtils.getResoure().getString(R.string.api_url);
    }

    public static void setApiUrl(String url) {
        apiUrl = url;
        // The detail URL was built once from the old base when AppApi loaded, so it is rebuilt
        // here to follow the new base.
        AppApi.URL_WEB_FOR_RENT_DETAIL = url + "forRent/detail/";
    }

    public static SharedPreferences getSharedPreferences() {
        return CommonUtils.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // A missing setting reads as "", never null.
        return getSharedPreferences().getString(key, "");
    }

    public static String getAccessToken() {
        return get("accessToken");
    }

    public static String getCountry() {
        return get("country");
    }

    public static String getProvince() {
        return get("province");
    }

    public static String getCity() {
        return get("city");
    }

    public static String getDistrict() {
        return get("district");
    }

    /** 默认的招租联系方式：联系人&电话&性别 */
    public static String getRentContact() {
        return get("rentContact");
    }

    public static void setRentContact(String contact) {
        // apply writes in the background; the new value is readable at once through
        // getRentContact.
        getSharedPreferences().edit().putString("rentContact", contact).apply();
    }

    public static String[] getHouseTypeNames() {
        return CommonUtils.getResoure().getStringArray(R.array.house_type_names);
    }
}
