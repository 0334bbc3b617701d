/*
 * Hands the application instance to CommonUtils once at process start, so later lookups of
 * settings, resources and the database find it.
 */
package brivario.project.rentalhouse.app;

import android.app.Application;

import brivario.project.rentalhouse.app.utils.CommonUtils;

/**
 * 应用入口：把应用上下文交给 CommonUtils（Tools、Config 和数据库由此取得上下文）
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CommonUtils.init(this);
    }
}
