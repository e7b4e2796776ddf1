package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (the real one can't be had): a JDK HttpServer on 127.0.0.1
 * answering the UrlPath endpoints at /api/NAME from the state it keeps in memory. Every reply is
 * the envelope {"status", "info", "data"}; business errors go in status, HTTP is always 200.
 */
public class StubServer {

    /** One endpoint: reads the call and answers an envelope. */
    interface Endpoint {
        JSONObject handle(Call call);
    }

    /** What the client sent: the uid and token headers and the JSON body. */
    static final class Call {
        final String uid;
        final String token;
        final JSONObject body;

        Call(String uid, String token, JSONObject body) {
            this.uid = uid;
            this.token = token;
            this.body = body;
        }
    }

    public final Users users = new Users();
    public final Places places = new Places();
    public final Wallet wallet = new Wallet();
    public final Orders orders = new Orders(wallet);

    /** Endpoint names in the order the client called them. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final HttpServer http;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        users.addEndpoints(endpoints);
        places.addEndpoints(endpoints);
        wallet.addEndpoints(endpoints);
        orders.addEndpoints(endpoints);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    /** The base address, the app's UrlPath.host. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Forgets every user, session and request, as a fresh backend. */
    public void reset() {
        users.clear();
        places.clear();
        wallet.clear();
        orders.clear();
        requests.clear();
    }

    public void stop() {
        http.stop(0);
    }

    static JSONObject ok(Object data) {
        return envelope(200, "成功", data == null ? new JSONObject() : data);
    }

    static JSONObject fail(int status, String info) {
        return envelope(status, info, new JSONObject());
    }

    private static JSONObject envelope(int status, String info, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("info", info);
        reply.put("data", data);
        return reply;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        requests.add(name);
        Endpoint endpoint = endpoints.get(name);
        JSONObject reply;
        try {
            if (endpoint == null) {
                reply = fail(404, "未知接口 " + name);
            } else {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JSONObject json = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
                reply = endpoint.handle(new Call(exchange.getRequestHeaders().getFirst("uid"),
                        exchange.getRequestHeaders().getFirst("token"), json));
            }
        } catch (RuntimeException e) {
            reply = fail(500, "服务器错误 " + e);
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
