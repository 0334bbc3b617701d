package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the web-app runtime's page (DCloud's runtime is not served): the activity that
 * shows it and its WebView. The runtime hands one to each plug-in call.
 */
public interface IWebview {
    /**
     * Only two of the runtime's many IWebview methods are declared in this stub.
     */
    Activity getActivity();

    View obtainWebview();
}
