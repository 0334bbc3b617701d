package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server, which is not to be had: JDK only, everything kept in memory.
 * Start: java stubs/server/apiserver/ApiServer.java (port from -Dapi.port, default 8089, the
 * port of the app's api_url setting). Prints a line per request.
 * POST /room/updateOrRent {house, room, forRent, isUpdate}: stores the room; a new room gets the
 * next RoomId and SortNo (its number in the house), a publish gets PublishPlatform; a room
 * without a name and an update of an unknown room are refused.
 * GET /forRent/detail/{roomId}: the listing page. POST /log/add: stores an operation log entry.
 * POST /picture/upload (the image's bytes): stores it, answers its URL; GET /picture/{n}: the image.
 */
public class ApiServer {
    /** The platform this stand-in records for a listing published through it */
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

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        synchronized (this) {
            if (path.equals("/room/updateOrRent")) {
                out = room(map(parse(new String(body, StandardCharsets.UTF_8))));
            } else if (path.equals("/log/add")) {
                logs.add(parse(new String(body, StandardCharsets.UTF_8)));
                out = answer(200, "", new LinkedHashMap<>());
            } else if (path.equals("/picture/upload") && body.length > 0) {
                pictures.add(body);
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("url", base + "picture/" + pictures.size());
                out = answer(200, "", content);
            } else if (path.matches("/picture/\\d+") && Integer.parseInt(path.substring(9)) - 1 < pictures.size()) {
                out = pictures.get(Integer.parseInt(path.substring(9)) - 1);
                type = "image/jpeg";
            } else if (path.startsWith("/forRent/detail/") && rooms.containsKey(path.substring(16))) {
                out = page(rooms.get(path.substring(16)));
                type = "text/html;charset=utf-8";
            } else {
                status = 404;
                out = answer(404, "not found", null);
            }
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] room(Map<String, Object> req) {
        Map<String, Object> house = map(req.get("house")), room = map(req.get("room")), forRent = map(req.get("forRent"));
        boolean isUpdate = Boolean.TRUE.equals(req.get("isUpdate"));
        String id = str(room.get("id")), houseId = str(house.get("id"));
        if (str(room.get("roomName")).isEmpty()) return answer(400, "房间名称不能为空", null);
        if (isUpdate && !rooms.containsKey(id)) return answer(404, "房间不存在", null);
        Map<String, Object> content = new LinkedHashMap<>();
        if (id.isEmpty()) {
            id = String.valueOf(++roomSeq);
            long sortNo = 1 + rooms.values().stream().filter(r -> houseId.equals(str(map(r.get("house")).get("id")))).count();
            room.put("id", id);
            room.put("houseId", houseId);
            room.put("orderNum", sortNo);
            content.put("RoomId", id);
            content.put("SortNo", sortNo);
        }
        if (!isUpdate) {
            forRent.put("status", 1);
            forRent.put("publishPlatform", PUBLISH_PLATFORM);
            content.put("PublishPlatform", PUBLISH_PLATFORM);
        }
        rooms.put(id, req);
        return answer(200, "", content);
    }

    private static byte[] page(Map<String, Object> listing) {
        Map<String, Object> house = map(listing.get("house")), room = map(listing.get("room")), rent = map(listing.get("forRent"));
        String html = "<html><body><h1>" + str(house.get("houseName")) + " " + str(room.get("roomName")) + "</h1><p>"
                + str(house.get("city")) + str(house.get("district")) + str(house.get("address")) + "</p><p>"
                + str(room.get("area")) + "㎡ " + str(room.get("rent")) + "元/月</p><p>"
                + str(rent.get("contact")) + " " + str(rent.get("tel")) + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] answer(int code, String message, Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", code == 200 ? "SUCCESS" : "FAIL");
        m.put("returnCode", code);
        m.put("message", message);
        m.put("content", content);
        return json(m).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    private static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : String.valueOf(o);
    }

    static String json(Object o) {
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof String) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray()) {
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return sb.append('"').toString();
        }
        return String.valueOf(o);
    }

    /** Parses JSON into maps, lists, strings, doubles, booleans and null */
    static Object parse(String s) {
        return s.trim().isEmpty() ? null : value(s, new int[]{0});
    }

    private static Object value(String s, int[] i) {
        while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
        char c = s.charAt(i[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            i[0]++;
            while (true) {
                while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
                char d = s.charAt(i[0]);
                if (d == '}' || d == ']') break;
                if (d == ',') { i[0]++; continue; }
                if (c == '[') { l.add(value(s, i)); continue; }
                String key = (String) value(s, i);
                while (s.charAt(i[0]) != ':') i[0]++;
                i[0]++;
                m.put(key, value(s, i));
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
                    if (d == 'u') { d = (char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16); i[0] += 4; }
                    else if (d == 'n') d = '\n';
                    else if (d == 't') d = '\t';
                    else if (d == 'r') d = '\r';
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
