// Stand-in for the game's server (Constant.HOST_URL): register, login and the stratified ad config
// that DataManager posts to. Accounts live in memory. Run: java stubs/server/HhdsServer.java <port>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HhdsServer {
    static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String adConfig = new String(Files.readAllBytes(Paths.get(HhdsServer.class.getProtectionDomain()
                .getCodeSource().getLocation().toURI()).resolveSibling("ad_config.json")), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", ex -> {
            Map<String, String> p = form(ex);
            String path = ex.getRequestURI().getPath();
            String account = p.getOrDefault("account", ""), password = p.getOrDefault("password", "");
            if (path.endsWith("/user/register")) {
                if (account.length() < 6 || account.matches("\\d+")) {
                    reply(ex, 400, "账号至少6位，且不能为纯数字", null);
                } else if (password.length() < 6 || password.length() > 20) {
                    reply(ex, 400, "密码长度为6-20位", null);
                } else if (ACCOUNTS.putIfAbsent(account, password) != null) {
                    reply(ex, 400, "账号已存在", null);
                } else {
                    reply(ex, 200, "ok", "{\"account\":" + str(account) + ",\"password\":" + str(password) + "}");
                }
            } else if (path.endsWith("/user/login")) {
                if (!password.equals(ACCOUNTS.get(account))) {
                    reply(ex, 400, "账号或密码错误", null);
                } else {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    reply(ex, 200, "ok", "{\"account\":" + str(account) + ",\"token\":" + str(token) + "}");
                }
            } else if (path.endsWith("/ad/config")) {
                reply(ex, 200, "ok", adConfig.trim());
            } else {
                reply(ex, 404, "not found: " + path, null);
            }
        });
        server.start();
        System.out.println("listening on " + port);
    }

    /** Form fields of the body (and query), URL-decoded. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String q = ex.getRequestURI().getRawQuery();
        String all = new String(body, StandardCharsets.UTF_8) + (q == null ? "" : "&" + q);
        Map<String, String> map = new HashMap<>();
        for (String pair : all.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.putIfAbsent(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void reply(HttpExchange ex, int code, String msg, String data) throws IOException {
        byte[] out = ("{\"code\":" + code + ",\"msg\":" + str(msg) + ",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
