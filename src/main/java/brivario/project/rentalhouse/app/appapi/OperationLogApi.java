/*
 * Sends operation log entries to the server; AddLog returns at once.
 */
package brivario.project.rentalhouse.app.appapi;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作日志，在后台线程发给服务器
 */
public class OperationLogApi {
    public static void AddLog(String content, String remark) {
        Map<String, String> log = new HashMap<>();
        log.put("content", content);
        log.put("remark", remark);
        // The response is not read.
        new Thread(() -> AppApi.post("log/add", log)).start();
    }
}
