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
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (the real one can't be had): a JDK HttpServer on 127.0.0.1
 * answering the UrlPath endpoints at /api/NAME from the state it keeps in memory. Every reply is
 * the envelope {"status", "info", "data"}; business errors go in status, HTTP is always 200.
 * A body is JSON, a form whose field jsonString holds the JSON, or multipart (files and fields).
 * Uploaded files are served back at the paths the upload answered, under /files/; the news
 * pictures under /img/ ({@link Places}); the web pages under /h5/ ({@link Pages}).
 */
public class StubServer {

    /** One endpoint: reads the call and answers an envelope. */
    interface Endpoint {
        JSONObject handle(Call call);
    }

    /** A file sent in a multipart part. */
    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** What the client sent: the uid and token headers, the JSON body and the files by part name. */
    static final class Call {
        final String uid;
        final String token;
        final JSONObject body;
        final Map<String, Upload> uploads;

        Call(String uid, String token, JSONObject body, Map<String, Upload> uploads) {
            this.uid = uid;
            this.token = token;
            this.body = body;
            this.uploads = uploads;
        }
    }

    public final Places places = new Places();
    public final Wallet wallet = new Wallet();
    public final Orders orders = new Orders(wallet, places);
    public final Users users = new Users(orders);
    public final Bids bids = new Bids();
    public final Files files = new Files();
    public final Follows follows = new Follows(users);
    public final Notices notices = new Notices(users);
    public final Promotion promotion = new Promotion(users, wallet);
    public final Invoices invoices = new Invoices(orders);
    public final Trips trips = new Trips(orders, wallet, bids, files);
    private final Pages pages = new Pages(places, orders, users);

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
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                found(exchange, "application/octet-stream", files.get(exchange.getRequestURI().getPath()));
            }
        });
        http.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                found(exchange, "image/png", places.picture(exchange.getRequestURI().getPath()));
            }
        });
        http.createContext("/h5/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String page = pages.page(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery());
                found(exchange, "text/html; charset=utf-8", page == null ? null : page.getBytes(StandardCharsets.UTF_8));
            }
        });
        users.addEndpoints(endpoints);
        places.addEndpoints(endpoints);
        bids.addEndpoints(endpoints);
        files.addEndpoints(endpoints);
        follows.addEndpoints(endpoints);
        notices.addEndpoints(endpoints);
        wallet.addEndpoints(endpoints);
        orders.addEndpoints(endpoints);
        promotion.addEndpoints(endpoints, url());
        invoices.addEndpoints(endpoints);
        trips.addEndpoints(endpoints);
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
        bids.clear();
        files.clear();
        follows.clear();
        notices.clear();
        wallet.clear();
        orders.clear();
        promotion.clear();
        invoices.clear();
        trips.clear();
        requests.clear();
    }

    public void stop() {
        http.stop(0);
    }

    /** The time now as the app reads dates: "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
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
                byte[] raw = readAll(exchange.getRequestBody());
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                Map<String, Upload> uploads = new HashMap<String, Upload>();
                JSONObject json = new JSONObject();
                if (type.startsWith("multipart/form-data")) {
                    readMultipart(raw, type.substring(type.indexOf("boundary=") + "boundary=".length()), json, uploads);
                } else {
                    String body = new String(raw, StandardCharsets.UTF_8);
                    if (type.startsWith("application/x-www-form-urlencoded")) {
                        body = formField(body, "jsonString");
                    }
                    if (!body.trim().isEmpty()) {
                        json = JSON.parseObject(body);
                    }
                }
                reply = endpoint.handle(new Call(exchange.getRequestHeaders().getFirst("uid"),
                        exchange.getRequestHeaders().getFirst("token"), json, uploads));
            }
        } catch (RuntimeException e) {
            reply = fail(500, "服务器错误 " + e);
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /** The bytes, or 404 for null. */
    private static void found(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        send(exchange, bytes == null ? 404 : 200, type, bytes == null ? new byte[0] : bytes);
    }

    /** The decoded value of one field of an application/x-www-form-urlencoded body, or "". */
    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return "";
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body: parts with a filename are files, the others fields. */
    private static void readMultipart(byte[] raw, String boundary, JSONObject fields, Map<String, Upload> uploads) {
        byte[] data = new byte[raw.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(raw, 0, data, 2, raw.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= data.length && data[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int next = indexOf(data, delimiter, start);
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    uploads.put(name.group(1), new Upload(filename.group(1), content));
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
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
