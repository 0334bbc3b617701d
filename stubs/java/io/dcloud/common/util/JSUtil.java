package io.dcloud.common.util;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import io.dcloud.common.DHInterface.IWebview;

/**
 * Stand-in for the web-app runtime's JSUtil (DCloud's runtime is not served): a plug-in's answer
 * reaches the page as JavaScript run in the page's WebView:
 * pluginCallback(callbackId, message, status, keepCallback).
 */
public class JSUtil {
    public static final int OK = 1;

    public static String wrapJsVar(JSONObject obj) {
        return String.valueOf(obj);
    }

    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
        execCallback(webview, callbackId, String.valueOf(message), status, true, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, JSONArray message, int status, boolean keepCallback) {
        execCallback(webview, callbackId, String.valueOf(message), status, true, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        execCallback(webview, callbackId, message, status, false, keepCallback);
    }

    /** isJson: message is JSON text, else a string */
    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean isJson, boolean keepCallback) {
        ((WebView) webview.obtainWebview()).evaluateJavascript("window.pluginCallback&&pluginCallback(" + JSONObject.quote(callbackId)
                + "," + (isJson ? message : JSONObject.quote(message)) + "," + status + "," + keepCallback + ")", null);
    }
}
