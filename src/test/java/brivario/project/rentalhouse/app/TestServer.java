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
        for (int i = 0; i < 100; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
    }

    static String lastLog() {
        List<Object> logs = server.logs;
        return logs.isEmpty() ? null : String.valueOf(((java.util.Map<?, ?>) logs.get(logs.size() - 1)).get("content"));
    }
}
