package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands for the app's servers: the API server www.app-server.example, its file and media hosts
 * (files.sutra.example, files.example, oss.media-host.example, oss.assets.example, ...) and the web
 * pages the app opens. One program answers them all, https on 443 and http on 80 of the address the
 * hosts file gives www.app-server.example. Data comes from stubs/server/data, the app's
 * bundled book lists (src/main/assets) and the run.
 * Run alone: java -Djdk.net.hosts.file=target/tls/hosts -cp CLASSES:GSON server.StubServer
 */
public class StubServer {
    static final String HOST = "www.app-server.example";
    static final char[] PASS = "changeit".toCharArray();
    private static Api api;

    public static void main(String[] args) throws Exception {
        start(bindAddress());
    }

    /**
     * Starts the server in this JVM unless something already answers on its https port. Its threads
     * are daemon threads, so they don't keep a test JVM alive.
     */
    public static synchronized void ensureStarted() {
        if (api != null) return;
        final InetAddress addr = bindAddress();
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(addr, 443), 500);
            return;
        } catch (IOException notRunning) {
            // start it below
        }
        final Exception[] failure = new Exception[1];
        Thread t = new Thread(() -> {
            try {
                start(addr);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) throw new IllegalStateException("stub server failed to start", failure[0]);
    }

    /** The last SMS code sent to phone by the server running in this JVM (null if none). */
    public static String lastSmsCode(String phone) {
        return api == null ? null : api.data.smsCodes.get(phone);
    }

    /** Whether the server running in this JVM has had the device token registered. */
    public static boolean isRegistered(String token) {
        return api != null && api.data.devices.contains(token);
    }

    /** The last reading record the server running in this JVM was sent (null if none). */
    public static Map<String, String> lastRecord() {
        if (api == null) return null;
        synchronized (api.data.records) {
            return api.data.records.isEmpty() ? null : api.data.records.get(api.data.records.size() - 1);
        }
    }

    static InetAddress bindAddress() {
        try {
            return InetAddress.getByName(HOST);
        } catch (IOException e) {
            throw new IllegalStateException(HOST + " does not resolve: give -Djdk.net.hosts.file=target/tls/hosts", e);
        }
    }

    static void start(InetAddress addr) throws Exception {
        Api a = new Api(new Data(System.getProperty("stub.dataDir", "stubs/server/data")));
        // the default SSLContext provider: SunJSSE in a plain JVM, Conscrypt under Robolectric
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.serverKeystore", "target/tls/server.p12"))) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 50);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", a::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        api = a;
        System.out.println("[StubServer] listening on " + addr.getHostAddress() + " :443 (https) :80 (http)");
    }

    /** One request: its method, path, query/body values, uploaded file and request headers. */
    static class Req {
        String method;
        String[] seg;
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        HttpExchange ex;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int num(String key, int def) {
            return parse(get(key).trim(), def);
        }
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A reply body: the JSON shape of entity.HttpResponse (index) or HttpResponseOld (page, count). */
    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        r.seg = Arrays.stream(path.split("/", -1)).skip(1).map(StubServer::decode).toArray(String[]::new);
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = out.toByteArray();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json") && body.length > 0) {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) r.p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        }
        return r;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception ignored) {
                // a malformed pair is left out
            }
        }
    }

    /** Form fields go into r.p, the one file part into r.file. */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            if (attr(head, "filename") != null) r.file = content;
            else if (name != null) r.p.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The sign of Signer.signParams: every "value=key" but sign's, sorted, joined by "&", digested by Buddha.sign. */
    static String sign(Map<String, String> params) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("sign")) parts.add(e.getValue() + "=" + e.getKey());
        }
        String[] arr = parts.toArray(new String[0]);
        Arrays.sort(arr);
        StringBuilder data = new StringBuilder();
        for (String s : arr) data.append(s).append("&");
        return Data.md5(data + Data.SIGN_KEY);
    }
}
