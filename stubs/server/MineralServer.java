// Stand-in for the app's own server: users live in memory only, the config is read from a file on every request.
// Run: java stubs/server/MineralServer.java <port> <config.json> [<files dir>]
// Listens on 127.0.0.1 only; prints "listening on <port>" when ready.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;

public class MineralServer {
    record User(String token, long uid, String code, String device) {}

    static final Map<String, User> users = new HashMap<>();
    static final SecureRandom rnd = new SecureRandom();
    static Path config, files;

    public static void main(String[] a) throws Exception {
        config = Path.of(a[1]);
        files = a.length > 2 ? Path.of(a[2]) : null;
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(a[0])), 0);
        s.createContext("/api/", MineralServer::api);
        s.createContext("/files/", MineralServer::file);
        s.start();
        System.out.println("listening on " + a[0]);
    }

    static User register(String device) {
        StringBuilder code = new StringBuilder();
        do {
            code.setLength(0);
            for (int i = 0; i < 6; i++) code.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(rnd.nextInt(36)));
        } while (users.values().stream().anyMatch(u -> u.code.contentEquals(code)));
        User u = new User(UUID.randomUUID().toString(), 10001 + users.size(), code.toString(), device);
        users.put(u.token, u);
        return u;
    }

    static void api(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(p[0], URLDecoder.decode(p.length > 1 ? p[1] : "", StandardCharsets.UTF_8));
        }
        User u = users.get(q.getOrDefault("token", ""));
        String path = x.getRequestURI().getPath(), data = null, msg = "登录已失效，请重新登录";
        int code = 401;
        if (path.equals("/api/register")) {
            String d = q.getOrDefault("device", "");
            if (d.isEmpty()) { code = 400; msg = "缺少设备号"; }
            else {
                u = register(d);
                data = "{\"token\":" + js(u.token) + ",\"uid\":" + u.uid + ",\"invitationCode\":" + js(u.code) + "}";
            }
        } else if (path.equals("/api/ip")) data = "{\"ip\":" + js(x.getRemoteAddress().getAddress().getHostAddress()) + "}";
        else if (u != null && path.equals("/api/config")) data = Files.readString(config);
        else if (u != null && path.equals("/api/user"))
            data = "{\"uid\":" + u.uid + ",\"invitationCode\":" + js(u.code) + ",\"nickname\":" + js("用户" + u.uid) + "}";
        else if (u != null) { code = 404; msg = "接口不存在"; }
        String body = data != null ? "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}" : "{\"code\":" + code + ",\"msg\":" + js(msg) + "}";
        send(x, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getPath().substring("/files/".length());
        Path p = files == null || name.contains("..") || name.contains("/") ? null : files.resolve(name);
        if (p == null || !Files.isRegularFile(p)) { x.sendResponseHeaders(404, -1); x.close(); return; }
        send(x, "application/octet-stream", Files.readAllBytes(p));
    }

    static void send(HttpExchange x, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    static String js(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
