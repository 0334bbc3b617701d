package brivario.project.rentalhouse.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import brivario.project.rentalhouse.app.utils.CommonUtils;

/**
 * 应用设置，保存在 SharedPreferences "config" 中
 */
public class Config {
    public static SharedPreferences getSharedPreferences() {
        return CommonUtils.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
