package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server (not to be had): JDK only, in memory, a line per request.
 * java stubs/server/apiserver/ApiServer.java (-Dapi.port, default 8089). Rooms: a new one gets the
 * next RoomId and SortNo (its number in the house), a publish PublishPlatform; a room without a
 * name and an update of an unknown room are refused. Also listing pages, log entries, pictures.
 */
public class ApiServer {
    public static final int PUBLISH_PLATFORM = 1;
    public final Map<String, Map<String, Object>> rooms = new LinkedHashMap<>();
    public final List<Object> logs = new ArrayList<>();
    public final List<byte[]> pictures = new ArrayList<>();
    private final HttpServer http;
    private int roomSeq;

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("api.port", 8089));
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("API server stand-in on http://localhost:" + port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json;charset=utf-8";
        byte[] body = ex.getRequestBody().readAllBytes(), out;
        String text = new String(body, StandardCharsets.UTF_8);
        int n = path.matches("/picture/\\d+") ? Integer.parseInt(path.substring(9)) : 0;
        String id = path.startsWith("/forRent/detail/") ? path.substring(16) : "";
        if (path.equals("/room/updateOrRent")) {
            out = room(map(parse(text)));
        } else if (path.equals("/log/add")) {
            logs.add(parse(text));
            out = answer(200, "", null);
        } else if (path.equals("/picture/upload") && body.length > 0) {
            pictures.add(body);
            out = answer(200, "", Map.of("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/picture/" + pictures.size()));
        } else if (n > 0 && n <= pictures.size()) {
            out = pictures.get(n - 1);
            type = "image/jpeg";
        } else if (rooms.containsKey(id)) {
            Map<String, Object> house = map(rooms.get(id).get("house")), room = map(rooms.get(id).get("room")), rent = map(rooms.get(id).get("forRent"));
            out = ("<h1>" + str(house.get("houseName")) + str(room.get("roomName")) + "</h1>" + str(house.get("address")) + " "
                    + str(room.get("rent")) + "元/月 " + str(rent.get("contact")) + " " + str(rent.get("tel"))).getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=utf-8";
        } else {
            out = answer(404, "not found", null);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (type.startsWith("image") ? out.length + " bytes" : new String(out, 0, Math.min(out.length, 80), StandardCharsets.UTF_8)));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] room(Map<String, Object> req) {
        Map<String, Object> house = map(req.get("house")), room = map(req.get("room")), content = new LinkedHashMap<>();
        boolean isUpdate = Boolean.TRUE.equals(req.get("isUpdate"));
        String id = str(room.get("id")), houseId = str(house.get("id"));
        if (str(room.get("roomName")).isEmpty()) return answer(400, "房间名称不能为空", null);
        if (isUpdate && !rooms.containsKey(id)) return answer(404, "房间不存在", null);
        if (id.isEmpty()) {
            id = String.valueOf(++roomSeq);
            long sortNo = 1 + rooms.values().stream().filter(r -> houseId.equals(str(map(r.get("house")).get("id")))).count();
            room.put("id", id);
            room.put("orderNum", sortNo);
            content.put("RoomId", id);
            content.put("SortNo", sortNo);
        }
        if (!isUpdate) {
            map(req.get("forRent")).put("publishPlatform", PUBLISH_PLATFORM);
            content.put("PublishPlatform", PUBLISH_PLATFORM);
        }
        rooms.put(id, req);
        return answer(200, "", content);
    }

    private static byte[] answer(int code, String message, Map<String, Object> content) {
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, Object> e : (content == null ? Map.<String, Object>of() : content).entrySet()) {
            Object v = e.getValue();
            json.append(json.length() > 0 ? "," : "").append('"').append(e.getKey()).append("\":").append(v instanceof String ? "\"" + v + "\"" : v);
        }
        return ("{\"resultCode\":\"" + (code == 200 ? "SUCCESS" : "FAIL") + "\",\"returnCode\":" + code + ",\"message\":\"" + message
                + "\",\"content\":" + (content == null ? "null" : "{" + json + "}") + "}").getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    private static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : String.valueOf(o);
    }

    /** JSON into maps, lists, strings, doubles, booleans and null */
    static Object parse(String s) {
        return s.trim().isEmpty() ? null : value(s, new int[]{0});
    }

    private static Object value(String s, int[] i) {
        while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
        char c = s.charAt(i[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            for (i[0]++; ; ) {
                while (Character.isWhitespace(s.charAt(i[0])) || s.charAt(i[0]) == ',') i[0]++;
                if (s.charAt(i[0]) == '}' || s.charAt(i[0]) == ']') break;
                if (c == '[') {
                    l.add(value(s, i));
                } else {
                    String key = (String) value(s, i);
                    while (s.charAt(i[0]++) != ':') ;
                    m.put(key, value(s, i));
                }
            }
            i[0]++;
            return c == '{' ? m : l;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (i[0]++; s.charAt(i[0]) != '"'; i[0]++) {
                char d = s.charAt(i[0]);
                if (d == '\\') {
                    d = s.charAt(++i[0]);
                    if (d == 'u') d = (char) Integer.parseInt(s.substring(i[0] + 1, (i[0] += 4) + 1), 16);
                    else if ("ntr".indexOf(d) >= 0) d = "\n\t\r".charAt("ntr".indexOf(d));
                }
                sb.append(d);
            }
            i[0]++;
            return sb.toString();
        }
        int start = i[0];
        while (i[0] < s.length() && ",}] \n\r\t".indexOf(s.charAt(i[0])) < 0) i[0]++;
        String lit = s.substring(start, i[0]);
        return lit.equals("null") ? null : lit.equals("true") || lit.equals("false") ? Boolean.valueOf(lit) : (Object) Double.valueOf(lit);
    }
}
