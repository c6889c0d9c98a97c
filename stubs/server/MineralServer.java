// Stand-in for the app's own server: users live in memory only, config is read from a file.
// Run: java stubs/server/MineralServer.java <port> <config.json> [<files dir>]
// Listens on 127.0.0.1 only; prints "listening on <port>" when ready.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;

public class MineralServer {
    record User(String token, long uid, String code, String device) {}

    static final Map<String, User> users = new ConcurrentHashMap<>();
    static final Set<String> codes = new HashSet<>();
    static long nextUid = 10001;
    static final SecureRandom rnd = new SecureRandom();
    static Path config, files;

    public static void main(String[] a) throws Exception {
        int port = Integer.parseInt(a[0]);
        config = Path.of(a[1]);
        files = a.length > 2 ? Path.of(a[2]) : null;
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/api/", MineralServer::api);
        s.createContext("/files/", MineralServer::file);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        System.out.println("listening on " + port);
    }

    static synchronized User register(String device) {
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(rnd.nextInt(36)));
            code = b.toString();
        } while (!codes.add(code));
        User u = new User(UUID.randomUUID().toString(), nextUid++, code, device);
        users.put(u.token, u);
        return u;
    }

    static void api(HttpExchange x) throws IOException {
        Map<String, String> q = query(x.getRequestURI().getRawQuery());
        String path = x.getRequestURI().getPath(), data;
        int code = 0;
        String msg = "ok";
        try {
            User u = users.get(q.getOrDefault("token", ""));
            switch (path) {
                case "/api/register" -> {
                    String d = q.getOrDefault("device", "");
                    if (d.isEmpty()) throw new Fail(400, "缺少设备号");
                    u = register(d);
                    data = "{\"token\":" + js(u.token) + ",\"uid\":" + u.uid + ",\"invitationCode\":" + js(u.code) + "}";
                }
                case "/api/config" -> {
                    if (u == null) throw Fail.auth();
                    String c;
                    try { c = Files.readString(config, StandardCharsets.UTF_8).trim(); }
                    catch (IOException e) { throw new Fail(500, "配置读取失败"); }
                    data = c.isEmpty() ? "null" : c;
                }
                case "/api/user" -> {
                    if (u == null) throw Fail.auth();
                    data = "{\"uid\":" + u.uid + ",\"invitationCode\":" + js(u.code) + ",\"nickname\":" + js("用户" + u.uid) + "}";
                }
                case "/api/ip" -> data = "{\"ip\":" + js(x.getRemoteAddress().getAddress().getHostAddress()) + "}";
                default -> throw new Fail(404, "接口不存在");
            }
        } catch (Fail f) { code = f.code; msg = f.getMessage(); data = null; }
        String body = "{\"code\":" + code + ",\"msg\":" + js(msg) + (code == 0 ? ",\"data\":" + data : "") + "}";
        send(x, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getPath().substring("/files/".length());
        Path p = files == null || name.isEmpty() || name.contains("..") || name.contains("/") || name.contains("\\")
                ? null : files.resolve(name);
        if (p == null || !Files.isRegularFile(p)) { x.sendResponseHeaders(404, -1); x.close(); return; }
        send(x, 200, "application/octet-stream", Files.readAllBytes(p));
    }

    static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String js(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> { if (c < 0x20) b.append(String.format("\\u%04x", (int) c)); else b.append(c); }
            }
        }
        return b.append('"').toString();
    }

    static class Fail extends Exception {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
        static Fail auth() { return new Fail(401, "登录已失效，请重新登录"); }
    }
}
