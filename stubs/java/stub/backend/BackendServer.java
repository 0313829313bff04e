/*
 * 后台服务替身（backend stand-in）：游戏后台不在本工程内，这里用 JDK 自带的 HttpServer 在
 * 127.0.0.1:18766 上按接口约定作答，数据来自 stubs/backend/data.json（相对工程根目录）。
 * 收到的每个请求按到达顺序记在内存中，received() 可取出。
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台服务替身：应答 /app/info、/ad/config/list、/ad/config、/func/status、/pay/order、/msg/check、
 * /event/submit、/bi/log，每个应答都是 {"code","msg","data"}，data 始终存在
 */
public class BackendServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18766;
    public static final String DATA_FILE = "stubs/backend/data.json";

    private static final List<String> requests = new ArrayList<>();
    private static HttpServer server;
    private static JSONObject data;
    private static int orderCount = 0;

    /**
     * 启动服务；本类已启动时什么都不做，端口已被另一份副本占用时记录日志后继续
     */
    public static synchronized void start() {
        if (null != server) {
            return;
        }
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("读取后台数据失败：" + DATA_FILE, e);
        } catch (Exception e) {
            throw new IllegalStateException("后台数据格式错误：" + DATA_FILE, e);
        }
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            httpServer.createContext("/", BackendServer::handle);
            httpServer.start();
            server = httpServer;
            log("后台服务已启动：http://" + HOST + ":" + PORT);
        } catch (BindException e) {
            log("端口 " + PORT + " 已被占用，沿用已在运行的后台服务");
        } catch (IOException e) {
            throw new UncheckedIOException("后台服务启动失败", e);
        }
    }

    public static synchronized void stop() {
        if (null != server) {
            server.stop(0);
            server = null;
            log("后台服务已停止");
        }
    }

    /**
     * 按到达顺序返回收到的请求，每条形如 "POST /msg/check {pid=10001, content=...}"
     */
    public static List<String> received() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseParams(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(method)) {
            parseParams(readBody(exchange.getRequestBody()), params);
        }
        String line = method + " " + path + " " + params;
        synchronized (requests) {
            requests.add(line);
        }
        log("收到请求：" + line);

        int httpCode = 200;
        JSONObject answer;
        try {
            answer = answer(method + " " + path, params);
            if (null == answer) {
                httpCode = 404;
                answer = result(404, "接口不存在", new JSONObject());
            }
        } catch (Exception e) {
            httpCode = 500;
            answer = result(500, "服务内部错误：" + e.getMessage(), new JSONObject());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpCode, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * 按 "METHOD /path" 作答，没有该接口时返回 null
     */
    private static JSONObject answer(String route, Map<String, String> params) throws Exception {
        switch (route) {
            case "GET /app/info":
                return ok(data.getJSONObject("app_info"));
            case "GET /ad/config/list":
                return ok(new JSONObject().put("ad_config", data.getJSONArray("ad_config")));
            case "GET /ad/config":
                return adConfig(value(params, "scene_id"), value(params, "ad_type"));
            case "GET /func/status":
                return funcStatus(value(params, "key"));
            case "POST /pay/order":
                return payOrder(params);
            case "POST /msg/check":
                return msgCheck(value(params, "content"));
            case "POST /event/submit":
            case "POST /bi/log":
                return ok(new JSONObject());
            default:
                return null;
        }
    }

    private static JSONObject adConfig(String sceneId, String adType) throws Exception {
        JSONArray scenes = data.getJSONArray("ad_config");
        for (int i = 0; i < scenes.length(); i++) {
            JSONObject scene = scenes.getJSONObject(i);
            if (sceneId.equals(scene.optString("key")) && (adType.isEmpty() || adType.equals(scene.optString("ad_type")))) {
                return ok(scene.getJSONObject("ad_hub_platforms"));
            }
        }
        return result(404, "广告场景不存在：" + sceneId, new JSONObject());
    }

    private static JSONObject funcStatus(String key) throws Exception {
        JSONObject funcStatus = data.getJSONObject("func_status");
        if (!funcStatus.has(key)) {
            return result(404, "功能开关不存在：" + key, new JSONObject());
        }
        return ok(new JSONObject().put("key", key).put("status", funcStatus.getBoolean(key)));
    }

    private static JSONObject payOrder(Map<String, String> params) throws Exception {
        String cpOrderId = value(params, "order_id");
        if (cpOrderId.isEmpty()) {
            return result(400, "缺少订单号", new JSONObject());
        }
        String price = value(params, "price");
        int priceValue;
        try {
            priceValue = Integer.parseInt(price);
        } catch (NumberFormatException e) {
            priceValue = 0;
        }
        if (priceValue <= 0) {
            return result(400, "价格无效：" + price, new JSONObject());
        }
        String orderId = "P" + System.currentTimeMillis() + (++orderCount);
        return ok(new JSONObject()
                .put("order_id", orderId)
                .put("cp_order_id", cpOrderId)
                .put("price", price)
                .put("status", "unpaid"));
    }

    private static JSONObject msgCheck(String content) throws Exception {
        if (content.isEmpty()) {
            return result(400, "检测内容为空", new JSONObject());
        }
        JSONArray words = data.getJSONArray("msg_words");
        List<String> hits = new ArrayList<>();
        for (int i = 0; i < words.length(); i++) {
            String word = words.getString(i);
            if (content.contains(word)) {
                hits.add(word);
            }
        }
        return ok(new JSONObject()
                .put("content", content)
                .put("pass", hits.isEmpty())
                .put("words", String.join(",", hits)));
    }

    private static JSONObject ok(JSONObject payload) {
        return result(0, "ok", payload);
    }

    private static JSONObject result(int code, String msg, JSONObject payload) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            object.put("data", payload);
        } catch (Exception e) {
            log("生成应答失败：" + e.getMessage());
        }
        return object;
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return null != value ? value : "";
    }

    private static void parseParams(String raw, Map<String, String> params) {
        if (null == raw || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void log(String msg) {
        System.out.println("BackendServer: " + msg);
    }
}
