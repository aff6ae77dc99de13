package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, which cannot be had: starts the HTTP API (baseUrl's port and path,
 * 127.0.0.1:18080/api/), the files under /files/ (uploads, banners, contracts), the speech stand-in
 * (/asr/v1/<appid>), the seat WebSocket (seatWebSocket's port and path, 18081 /seat/<wsId>) and the
 * SIP stand-in line protocol on 15060. Ports come from the app's settings file
 * (class-loader resource "assets/config.properties", else src/main/assets/config.properties).
 * Nothing credits a recharge by itself: tests use the hooks on {@link #state()}.
 */
public final class StandInServer {
    public static final int SIP_PORT = 15060;
    private static StandInServer running;
    private static volatile String appVersion = "2.0";

    final State state = new State();
    final Properties config = config();
    final Seats seats;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });
    private final String apiPath, filesUrl;
    private final Api api;

    private StandInServer() throws IOException, InterruptedException {
        URI base = URI.create(config.getProperty("baseUrl")), ws = URI.create(config.getProperty("seatWebSocket"));
        apiPath = base.getPath().endsWith("/") ? base.getPath() : base.getPath() + "/";
        filesUrl = base.getScheme() + "://" + base.getRawAuthority() + "/files/";
        api = new Api(this);
        Map<String, Object> colours = Seed.DATA.getJSONObject("banners");
        for (Map.Entry<String, Object> e : colours.entrySet()) {
            BufferedImage img = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Integer.parseInt((String) e.getValue(), 16)));
            g.fillRect(0, 0, 750, 300);
            g.dispose();
            state.files.put(e.getKey(), png(img));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        seats = new Seats(state, ws.getPort(), ws.getPath());
        http.start();
        seats.startAll(SIP_PORT);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[stand-in] server on " + running.config.getProperty("baseUrl") + ", "
                + running.config.getProperty("seatWebSocket") + "/<wsId>, SIP 127.0.0.1:" + SIP_PORT);
        Thread.currentThread().join();
    }

    /** Starts the server in this JVM with fresh state; does nothing if it is already running. */
    public static synchronized void start() {
        if (running != null) return;
        try {
            running = new StandInServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Stops every listener; the next start() begins with fresh state. */
    public static synchronized void stop() {
        if (running == null) return;
        running.http.stop(0);
        running.pool.shutdownNow();
        try {
            running.seats.stopAll();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        running = null;
    }

    static StandInServer running() { // unsynchronized: Seats calls it holding the state lock, which stop() takes under this class lock
        return running;
    }

    /** Test hooks live on the state: credit, markRechargePaid, lastRechargeOrder, lastSmsCode, balance, failNext. */
    public static synchronized State state() {
        return running == null ? null : running.state;
    }

    /** Test hook: closes every seat connection, so no seat an earlier test left open holds the line. */
    public static void closeSeats() throws InterruptedException {
        StandInServer s = running;
        if (s == null) return;
        s.seats.getConnections().forEach(WebSocket::close);
        for (int i = 0; i < 100 && !s.seats.getConnections().isEmpty(); i++) Thread.sleep(20);
    }

    /** The current app version checkAppVersion compares with (the app asks with "2.0"). For tests. */
    public static void setAppVersion(String version) {
        appVersion = version;
    }

    static String appVersion() {
        return appVersion;
    }

    private static Properties config() {
        Properties p = new Properties();
        InputStream res = StandInServer.class.getClassLoader().getResourceAsStream("assets/config.properties");
        try (InputStream in = res != null ? res : new FileInputStream("src/main/assets/config.properties")) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }

    String fileUrl(String name) {
        return filesUrl + name;
    }

    String putFile(String name, byte[] bytes) {
        state.files.put(name, bytes);
        return fileUrl(name);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                byte[] b;
                synchronized (state) {
                    b = state.files.get(path.substring(7));
                }
                String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                        : path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
                respond(ex, b == null ? 404 : 200, b == null ? "text/plain" : type, b == null ? "not found".getBytes() : b);
            } else if (path.startsWith("/asr/v1/")) { // speech stand-in: carries no audio, so it recognises nothing
                respond(ex, 200, "application/json", JSON.toJSONBytes(new JSONObject(true).fluentPut("code", 0).fluentPut("message", "success")
                        .fluentPut("voice_id", q.get("voice_id")).fluentPut("seq", Api.intParam(q, "seq", 0)).fluentPut("text", "")));
            } else if (path.startsWith(apiPath)) {
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Map<String, Object[]> parts = null;
                if (ct.startsWith("application/x-www-form-urlencoded"))
                    params(new String(body, StandardCharsets.UTF_8)).forEach(q::putIfAbsent);
                else if (ct.startsWith("multipart/")) parts = multipart(ct, body);
                Integer fail;
                synchronized (state) {
                    fail = state.failures.remove(path.substring(apiPath.length()));
                }
                if (fail != null) {
                    if (fail > 0) respond(ex, fail, "text/plain", new byte[0]);
                    return;
                }
                JSONObject r = api.call(path.substring(apiPath.length()), q, parts);
                if (r == null) r = Api.err(404, "no such call: " + path);
                respond(ex, r.getIntValue("code") == 404 ? 404 : 200, "application/json;charset=UTF-8",
                        JSON.toJSONBytes(r, SerializerFeature.DisableCircularReferenceDetect));
            } else {
                respond(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            respond(ex, 200, "application/json;charset=UTF-8", JSON.toJSONBytes(Api.err(500, "服务器错误：" + e)));
        }
    }

    private static void respond(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            m.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** name -> {filename or null, bytes} for each part of a multipart/form-data body. */
    static Map<String, Object[]> multipart(String ct, byte[] body) {
        Map<String, Object[]> out = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) return out;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String fn = f.find() ? new String(f.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
            out.put(n.group(1), new Object[]{fn, content.getBytes(StandardCharsets.ISO_8859_1)});
        }
        return out;
    }

    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A one-page A4 PDF with the given ASCII lines in Helvetica, written by hand. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 770 Td 22 TL\n");
        for (String l : lines) text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([\\\\()])", "\\\\$1")).append(") '\n");
        text.append("ET\n");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int k = 0; k < objs.length; k++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
