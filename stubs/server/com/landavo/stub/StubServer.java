/*
 * Stand-in for the app's backend (not the real server): an HTTPS server on loopback that answers
 * every path of the app's ApiService with in-memory logic (StubApi, StubData). It also serves what
 * the answers point at (images, invite/checkout/download pages) and the public-IP lookup
 * (/cityjson) that the app asks of pv.sohu.com, which the test JVM's hosts file maps to 127.0.0.1.
 *
 * TLS key: PKCS12 keystore named by the System property "stub.keystore" (password "changeit",
 * alias "stub"); the pom makes it with SANs for localhost, 127.0.0.1 and pv.sohu.com.
 *
 * Test hooks (static): markOrderPaid, addRechargeCard, lastCode, setLatestVersion, setRewardRates,
 * answerFeedback.
 */
package com.landavo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public final class StubServer {

    private static StubServer instance;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** All records; shared by the server threads and the static hooks (lock: the object itself). */
    static final StubData DATA = new StubData();

    private final HttpsServer server;
    private final HttpsServer lookupServer; // 127.0.0.1:443 for pv.sohu.com, null when not bound
    private final ExecutorService executor;
    private final StubApi api;

    private StubServer() throws Exception {
        SSLContext ssl = sslContext();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        configure(server, ssl);
        api = new StubApi(DATA, "localhost:" + server.getAddress().getPort());
        server.createContext("/", this::handle);
        HttpsServer lookup = null;
        try {
            lookup = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            configure(lookup, ssl);
            lookup.createContext("/cityjson", this::handle);
        } catch (IOException e) {
            log("port 443 not available (" + e + "): the public-IP lookup (pv.sohu.com) is not served");
        }
        lookupServer = lookup;
        startDaemon(server);
        if (lookupServer != null) {
            startDaemon(lookupServer);
        }
        log("backend on https://" + hostPort() + "/" + (lookupServer != null ? " and https://127.0.0.1:443/cityjson" : ""));
    }

    /** Starts the one server of this JVM (127.0.0.1, a free port), or returns the running one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start: " + e, e);
            }
        }
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "localhost:PORT", the value for the app's pref default_no_encry_ip. */
    public String hostPort() {
        return "localhost:" + port();
    }

    public void stop() {
        synchronized (StubServer.class) {
            server.stop(0);
            if (lookupServer != null) {
                lookupServer.stop(0);
            }
            executor.shutdownNow();
            if (instance == this) {
                instance = null;
            }
        }
    }

    // ---- test hooks -------------------------------------------------------------------------

    /**
     * Marks a web-checkout order (rechargePay.do paytype 1/2) paid: extends the buyer's
     * membership by the plan's days and credits the inviter and the inviter's inviter by the
     * reward rates (getPercent.do). Already paid: nothing happens. Unknown order: exception.
     */
    public static void markOrderPaid(String orderno) {
        synchronized (DATA) {
            DATA.payOrder(orderno);
        }
    }

    /** Adds an unused recharge card (rechargePay.do paytype 6) worth the chosen plan's days. */
    public static void addRechargeCard(String cardid, String pwd) {
        addRechargeCard(cardid, pwd, 0);
    }

    /** Adds an unused recharge card worth {@code days} days (0 or less: the chosen plan's days). */
    public static void addRechargeCard(String cardid, String pwd, int days) {
        synchronized (DATA) {
            DATA.addRechargeCard(cardid, pwd, days);
        }
    }

    /**
     * Opens an account with a password, as registration (postRegister/postCheck/postPasswordModify)
     * would: no member, balance 0. For the start command's and tests' log-in. Returns its id (the
     * tid of its invite link).
     */
    public static int addAccount(String mailbox, String password) {
        synchronized (DATA) {
            StubData.Account a = DATA.account(mailbox);
            a = a != null ? a : DATA.createAccount(mailbox);
            a.password = password;
            return a.id;
        }
    }

    /** The last verification code "sent" to the mailbox (registration or reset), or null. */
    public static String lastCode(String mailbox) {
        synchronized (DATA) {
            return DATA.lastCode(mailbox);
        }
    }

    /** Support staff's reply: the answer getfeedbacklist.do gives for each feedback reading {@code msg}. */
    public static void answerFeedback(String msg, String answer) {
        synchronized (DATA) {
            for (StubData.Feedback f : DATA.feedbacks.values()) {
                if (f.msg.equals(msg)) {
                    f.answer = answer;
                }
            }
        }
    }

    /**
     * Sets the reward rates (percent) that getPercent.do answers and markOrderPaid credits to the
     * buyer's inviter and the inviter's inviter (defaults 10 and 5).
     */
    public static void setRewardRates(int parent, int grandparent) {
        synchronized (DATA) {
            DATA.parentPercent = parent;
            DATA.grandparentPercent = grandparent;
        }
    }

    /**
     * Sets the version checkversion.do compares with (defaults "1.0"/"1.0"): app older than
     * {@code minimum} → needupdate 2 (forced), older than {@code latest} → 1, else 0.
     */
    public static void setLatestVersion(String latest, String minimum) {
        synchronized (DATA) {
            DATA.latestVersion = latest;
            DATA.minimumVersion = minimum;
        }
    }

    // ---- transport --------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.equals("/cityjson")) {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                send(ex, "application/javascript; charset=utf-8", ("var returnCitySN = {\"cip\": \"" + ip
                        + "\", \"cid\": \"00\", \"cname\": \"stub\"};").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring(5, path.length() - 4);
                boolean banner = name.startsWith("banner");
                send(ex, "image/png", png(banner ? 640 : 96, banner ? 240 : 96, name.hashCode()));
            } else if (path.endsWith(".do")) {
                StubApi.Req req = new StubApi.Req();
                req.name = path.substring(path.lastIndexOf('/') + 1);
                req.query = query;
                req.rawBody = readAll(ex.getRequestBody());
                req.sig = ex.getRequestHeaders().getFirst("X-Sig");
                if ("POST".equals(ex.getRequestMethod()) && req.rawBody.length > 0) {
                    try {
                        JsonElement body = JsonParser.parseString(new String(req.rawBody, StandardCharsets.UTF_8));
                        req.body = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                    } catch (RuntimeException e) {
                        req.body = new JsonObject();
                    }
                }
                JsonObject answer;
                synchronized (DATA) {
                    answer = api.answer(req);
                }
                log(ex.getRequestMethod() + " " + req.name + " -> "
                        + (answer.has("status") ? answer.get("status") + " " + answer.get("reason") : "ok"));
                send(ex, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                String html;
                synchronized (DATA) {
                    html = api.page(path, query);
                }
                if (html == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            JsonObject o = new JsonObject();
            o.addProperty("status", -1);
            o.addProperty("reason", "服务器错误");
            send(ex, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query parameters, percent-decoded as UTF-8; '+' stays '+'. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new TreeMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(percentDecode(k), percentDecode(v));
        }
        return map;
    }

    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore");
        if (path == null || path.isEmpty()) {
            throw new IllegalStateException("System property stub.keystore (PKCS12, password changeit) is not set");
        }
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void configure(HttpsServer s, SSLContext ssl) {
        s.setExecutor(executor);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = ssl.getDefaultSSLParameters();
                p.setProtocols(new String[]{"TLSv1.3", "TLSv1.2"});
                params.setSSLParameters(p);
            }
        });
    }

    /** Starts from a daemon thread, so the server's dispatcher thread does not keep the JVM alive. */
    private static void startDaemon(HttpServer s) throws InterruptedException {
        Thread t = new Thread(s::start, "stub-start");
        t.setDaemon(true);
        t.start();
        t.join();
    }

    /** A small striped RGB PNG (banner and avatar images the answers point at). */
    static byte[] png(int w, int h, int seed) {
        int c1 = 0x3060C0 ^ (seed & 0x7F7F7F);
        int c2 = 0xF0F0F0 ^ (seed >>> 8 & 0x3F3F3F);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = ((x + y) / 24) % 2 == 0 ? c1 : c2;
                        z.write(c >> 16 & 0xFF);
                        z.write(c >> 8 & 0xFF);
                        z.write(c & 0xFF);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }

    static void log(String msg) {
        System.out.println("[stub] " + msg);
    }
}
