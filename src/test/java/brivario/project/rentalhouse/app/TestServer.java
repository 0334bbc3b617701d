/*
 * Keeps one ApiServer for the whole test run, plus the polling, picture and window helpers that
 * the UI tests share. start binds to port 0 so the system picks a free port. It points Config at
 * that port on every call, which resets any URL a test has changed.
 */
package brivario.project.rentalhouse.app;

import java.util.List;

import apiserver.ApiServer;
import brivario.project.rentalhouse.app.common.Config;

/** The API server stand-in, started once for the test run, with the app pointed at it */
final class TestServer {
    private static ApiServer server;

    static ApiServer start() throws Exception {
        if (server == null) server = ApiServer.start(0);
        Config.setApiUrl("http://localhost:" + server.port() + "/");
        return server;
    }

    /** Runs the UI thread's tasks until done holds, for up to 5 s, as answers come off the UI thread */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 100 rounds with a 50 ms sleep make the 5 s. On a timeout it returns without error, and
        // the caller's next assertion fails.
        for (int i = 0; i < 100; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
    }

    /** A small PNG file, as a picture on the device */
    static java.io.File png(java.io.File dir) throws Exception {
        java.io.File f = new java.io.File(dir, "pick.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            // A 4×4 ARGB bitmap compressed as PNG is enough to be read as a picture.
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The window shown last, e.g. a popup */
    static android.view.View top() {
        List<android.view.View> views = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        // Throws when no window is showing, since the index is then -1.
        return views.get(views.size() - 1);
    }

    static String lastLog() {
        // start must have run and the server must hold at least one log entry.
        return server.logs.get(server.logs.size() - 1).toString();
    }
}
