/*
 * 后台服务器的替身（stand-in）：应用的真服务器在这里拿不到。
 * com.sun.net.httpserver 监听 127.0.0.1 的临时端口，只回答各业务调用的 ActionURL 地址，
 * 回复格式同应用所读：{"status":0,"errMsg":"","result":{...}}。每个回复都由请求参数与内存数据算出；
 * 内存数据启动时从 stubs/server/data.json 读入；参数取自查询串、表单与 multipart 表单。未实现的地址回 404 并记日志；图片路径回一张占位图，版本行指向的安装包路径回一个占位包。
 * 启动后把系统属性 zadobo.server 设为本服务器地址，app/ActionURL 据此替换服务器主机。
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {
    public static final String PROPERTY = "zadobo.server";

    /** 一个地址的处理：由请求算出 result，出错时抛 Fail。 */
    interface Api {
        Object answer(Req r) throws Fail;
    }

    /** 业务失败：status 非 0，errMsg 由应用弹出。 */
    static class Fail extends Exception {
        final int status;
        /** 有的非 0 状态也带 result（如抽奖的 1 中券、2 未中、3 得金币），没有则不带。 */
        JsonElement result;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** 有的调用在回复顶层读数据（不在 result 里）：回 Top，它的字段并进顶层，不带 result。 */
    static final class Top {
        final JsonObject fields;

        Top(JsonObject fields) {
            this.fields = fields;
        }
    }

    /** 请求参数：查询串与表单体合在一起。 */
    static class Req {
        final Map<String, String> p = new HashMap<>();

        String str(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(str(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double dbl(String k) {
            try {
                return Double.parseDouble(str(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final HttpServer server;
    private final Map<String, Api> apis = new HashMap<>();
    final JsonObject db;
    final Map<String, String> tokens = new HashMap<>();
    private final Gson gson = new Gson();

    private Backend(int port) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        Apis.register(this);
        MallApis.register(this);
        AccountApis.register(this);
        PayApis.register(this);
        CouponApis.register(this);
        HomeScreenApis.register(this);
        MarketApis.register(this);
        WalletApis.register(this);
        MerchantApis.register(this);
        GiftApis.register(this);
        OrderApis.register(this);
    }

    /** 启动并设置 zadobo.server；同一进程里再次启动沿用同一端口（应用已按它初始化了地址）。 */
    public static Backend start() {
        try {
            String old = System.getProperty(PROPERTY);
            int port = old == null ? 0 : Integer.parseInt(old.substring(old.lastIndexOf(':') + 1));
            Backend b = new Backend(port);
            b.server.start();
            System.setProperty(PROPERTY, "http://127.0.0.1:" + b.server.getAddress().getPort());
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    void on(String path, Api api) {
        apis.put(path, api);
    }

    private void handle(HttpExchange ex) throws IOException {
        // "/freepiemanager//app/x.do" → "/app/x.do"
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/freepiemanager", "")
                .replaceFirst("^/m-manager", "");
        Api api = apis.get(path);
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int code = 200;
        if (api != null) {
            Req r = new Req();
            parse(ex.getRequestURI().getRawQuery(), r);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (ct == null || ct.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), r);
            } else if (ct.startsWith("multipart/form-data")) {
                parts(new String(body, StandardCharsets.ISO_8859_1), ct.substring(ct.indexOf("boundary=") + 9), r);
            }
            JsonObject reply = new JsonObject();
            try {
                Object result;
                synchronized (this) {
                    result = api.answer(r);
                }
                reply.addProperty("status", 0);
                reply.addProperty("errMsg", "");
                if (result instanceof Top) {
                    for (Map.Entry<String, JsonElement> e : ((Top) result).fields.entrySet()) reply.add(e.getKey(), e.getValue());
                } else {
                    reply.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
                }
            } catch (Fail f) {
                reply.addProperty("status", f.status);
                reply.addProperty("errMsg", f.getMessage());
                if (f.result != null) reply.add("result", f.result);
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
            out = PICTURE;
            type = "image/png";
        } else if (isPackage(path)) {
            out = apk(path);
            type = "application/vnd.android.package-archive";
        } else {
            System.err.println("backend: 404 " + path);
            out = new byte[0];
            code = 404;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            r.p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart 表单：文本字段放进参数，文件字段记下文件名（内容不存）。 */
    private static void parts(String body, String boundary, Req r) {
        for (String part : body.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?")
                    .matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            String value = name.group(3) != null ? name.group(3) : part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            r.p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    // ---- 数据的共用操作 ----

    List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) list.add(e.getAsJsonObject());
        return list;
    }

    /** 一张表；运行中才有的表（订单、验证码…）第一次用到时建成空表。 */
    JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    static List<JsonObject> where(List<JsonObject> rows, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (keep.test(o)) out.add(o);
        return out;
    }

    JsonObject find(String table, String key, String value) throws Fail {
        for (JsonObject o : rows(table)) if (value.equals(text(o, key))) return o;
        throw new Fail(-1, "数据不存在");
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** pageNum / pageSize 分页：result {count, list}。 */
    static JsonObject page(List<JsonObject> rows, Req r, String listName) {
        int size = Math.max(1, r.num("pageSize", 10));
        int num = Math.max(1, r.num("pageNum", 1));
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) list.add(rows.get(i).deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("count", rows.size());
        o.add(listName, list);
        return o;
    }

    /** 按请求里的经纬度给每行算 juli（米），行的位置取自它的商家。 */
    List<JsonObject> withDistance(List<JsonObject> rows, Req r) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject m = o.has("longitude") ? o : find("merchants", "id", text(o, "merchantId"));
            JsonObject c = o.deepCopy();
            c.addProperty("juli", Math.round(metres(r.dbl("latitude"), r.dbl("longitude"),
                    number(m, "latitude"), number(m, "longitude"))));
            out.add(c);
        }
        return out;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static Comparator<JsonObject> by(String key) {
        return Comparator.comparingDouble(o -> number(o, key));
    }

    /** 登录令牌与用户。 */
    String newToken(String playerId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, playerId);
        return t;
    }

    JsonObject player(Req r) throws Fail {
        String id = r.str("playerId");
        if (id.isEmpty() && tokens.containsKey(r.str("token"))) id = tokens.get(r.str("token"));
        if (id.isEmpty()) throw new Fail(-1, "请先登录");
        return find("users", "playerId", id);
    }

    /** 是某个版本行（versions 表的 url）指向的安装包路径。 */
    private synchronized boolean isPackage(String path) {
        for (JsonObject v : rows("versions")) {
            if (path.equals(java.net.URI.create(text(v, "url")).getPath())) return true;
        }
        return false;
    }

    /** 占位安装包，不是能装的应用：一个 zip（APK 即 zip），只有一条写明它是占位的文字。 */
    static byte[] apk(String path) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bo)) {
                zip.putNextEntry(new ZipEntry("placeholder.txt"));
                zip.write(("placeholder package for " + path).getBytes(StandardCharsets.UTF_8));
            }
            return bo.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 这位用户（同 player）在某张表里的行。 */
    List<JsonObject> mine(String table, Req r) throws Fail {
        String id = text(player(r), "playerId");
        return where(rows(table), o -> text(o, "playerId").equals(id));
    }

    /** 占位图：一张 8x8 的纯灰 PNG。 */
    static final byte[] PICTURE = png(8, 8, 0x9E9E9E);

    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8 & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] buf = new byte[4096];
            int n = d.deflate(buf);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            byte[] idat = new byte[n];
            System.arraycopy(buf, 0, idat, 0, n);
            chunk(png, "IDAT", idat);
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
