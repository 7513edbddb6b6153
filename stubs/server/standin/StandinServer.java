// The stand-in backend: the HTTP/HTTPS server, its routes, images and uploads.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandinServer {
    private final Db db;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** The paths that the app called over plain http: it is to call every path over https. */
    public final Set<String> plainPaths = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer http;
    private HttpsServer https;

    private StandinServer(Db db) {
        this.db = db;
        AccountApi.register(this);
        HomeApi.register(this);
        CourseApi.register(this);
        OrderApi.register(this);
        ShopApi.register(this);
        ScheduleApi.register(this);
        QaApi.register(this);
        MineApi.register(this);
    }

    public static StandinServer start() throws Exception {
        JsonObject seed;
        Reader in = new InputStreamReader(StandinServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
        try {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
        StandinServer server = new StandinServer(new Db(seed));
        server.listen();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        executor.shutdownNow();
    }

    public Db db() {
        return db;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public Handler handler(String path) {
        return routes.get(path);
    }

    public String lastSmsCode(String telephone) {
        return smsCodes.get(telephone);
    }

    public String saveUpload(String filename, byte[] data) {
        String name = uploads.size() + 1 + "_" + (filename == null ? "file" : filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        uploads.put(name, data);
        return "http://api.school.example/upload/" + name;
    }

    private void listen() throws Exception {
        InetAddress bind = InetAddress.getByName(System.getProperty("standin.bind", "127.0.0.1"));
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        };
        http = HttpServer.create(new InetSocketAddress(bind, Integer.getInteger("standin.httpPort", 80)), 0);
        http.createContext("/", handler);
        http.setExecutor(executor);
        http.start();
        System.out.println("[standin] http on " + http.getAddress());
        String keystore = System.getProperty("standin.keystore");
        if (keystore != null && new File(keystore).canRead()) {
            char[] password = System.getProperty("standin.keystorePassword", "").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(keystore);
            try {
                ks.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            Provider conscrypt = Security.getProvider("Conscrypt");
            SSLContext ssl = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("standin.httpsPort", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(executor);
            https.start();
            System.out.println("[standin] https on " + https.getAddress());
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("upload/") && uploads.containsKey(path.substring(7))) {
                String type = path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
                send(ex, 200, type, uploads.get(path.substring(7)));
                return;
            }
            Handler h = routes.get(path);
            if (!(ex instanceof HttpsExchange)) {
                plainPaths.add(path);
            }
            if (h == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] json;
            Request req;
            try {
                req = new Request(sessions, path, ex.getRequestHeaders(), body);
                synchronized (db) {
                    json = h.handle(req).json();
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (req.newSessionId != null) {
                ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + req.newSessionId + "; Path=/");
            }
            send(ex, 200, "application/json; charset=utf-8", json);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 96x64 PNG in a colour of its own path, with a darker diagonal band. */
    private static byte[] png(String path) throws IOException {
        int w = 96, h = 64;
        int rgb = path.hashCode() | 0x808080;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                int c = Math.abs(x - y - 16) < 8 ? (rgb >> 1) & 0x7f7f7f : rgb;
                z.write(c >> 16);
                z.write(c >> 8);
                z.write(c);
            }
        }
        z.close();
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
