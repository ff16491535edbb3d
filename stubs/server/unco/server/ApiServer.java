/*
 * Stand-in for the app's own HTTP API (app config, sso login, member, phr, consult, sdl, articles), which can't
 * be had here. A small in-memory server on 127.0.0.1 (free port) built on the JDK's com.sun.net.httpserver.
 * The app keeps its hosts; its HttpUtils sends each request to the system property "unco.api" keeping path and
 * query, so this server routes on the path only (see Api). This file holds the HTTP plumbing.
 */
package unco.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    private static ApiServer shared;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;

    private ApiServer(HttpServer http) {
        this.http = http;
        this.api = new Api(url());
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "unco-api");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a new server on 127.0.0.1 with a free port. */
    public static ApiServer start() {
        try {
            return new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One server for the whole JVM, started once; sets the system property unco.api to its url. */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            shared = start();
            System.setProperty("unco.api", shared.url());
        }
        return shared;
    }

    /** "http://127.0.0.1:PORT" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (ApiServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = new Req(ex);
            synchronized (api) {
                resp = api.route(req);
            }
        } catch (Exception e) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 500);
            o.addProperty("message", "服务器错误: " + e);
            resp = Resp.json(200, o);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", resp.type);
            ex.sendResponseHeaders(resp.code, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(resp.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** An answer: HTTP code, content type and bytes. */
    static class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Resp json(int code, JsonElement e) {
            return new Resp(code, "application/json; charset=utf-8", Api.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Resp html(String html) {
            return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An uploaded file part of a multipart form. */
    static class Part {
        final String fileName;
        final String type;
        final byte[] data;

        Part(String fileName, String type, byte[] data) {
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }
    }

    /** A request: method, path segments (repeated slashes dropped), query + form/JSON/multipart fields, files. */
    static class Req {
        final String method;
        final String[] seg;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        final HttpExchange ex;
        JsonObject json;
        String text = "";

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            List<String> s = new ArrayList<>();
            for (String p : ex.getRequestURI().getPath().split("/+")) {
                if (!p.isEmpty()) {
                    s.add(p);
                }
            }
            seg = s.toArray(new String[0]);
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            ct = ct == null ? "" : ct.toLowerCase();
            if (ct.startsWith("multipart/")) {
                parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
                return;
            }
            text = new String(body, StandardCharsets.UTF_8).trim();
            if (ct.contains("json") || text.startsWith("{")) {
                if (text.startsWith("{")) {
                    json = new JsonParser().parse(text).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } else {
                parseForm(text);
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String p(String name) {
            return params.get(name);
        }

        int page() {
            String v = params.containsKey("current") ? params.get("current") : params.get("p");
            try {
                return Math.max(1, Integer.parseInt(v.trim()));
            } catch (Exception e) {
                return 1;
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(decode(k), decode(v));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void parseMultipart(byte[] body, String contentType) {
            int b = contentType.toLowerCase().indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                    break;
                }
                start += 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, headEnd + 4);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                String type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Part(fileName, type, data));
                    } else {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String head, String name) {
            int i = head.indexOf("; " + name + "=\"");
            if (i < 0) {
                return null;
            }
            i += name.length() + 4;
            return head.substring(i, head.indexOf('"', i));
        }

        private static int indexOf(byte[] a, byte[] p, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
                for (int j = 0; j < p.length; j++) {
                    if (a[i + j] != p[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
