package standin.server;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's server, which cannot be had: the seat channel (WebSocket /seat/<wsId>,
 * frames {"type","data"} in and {"type","result"} out) and the PBX side of the SIP
 * stand-in line protocol on TCP (REGISTER/ACCEPT/BYE in; 200 REGISTERED/403 FORBIDDEN/INVITE/BYE
 * out). One seat at a time is "ready"; other sessions queue. A call rings the seat over SIP two
 * seconds after "callOk", once that has been sent, and its end is recorded, charged (per started
 * minute for unpaid "call then buy" rows) and reported with "cash".
 */
final class Seats extends WebSocketServer {
    static final long SEAT_MILLIS = 10 * 60_000L;
    static final long RING_MILLIS = 2000;
    static final String REFUSED = "客户已拒绝，不可再呼叫";

    static final class Session {
        final String wsId;
        final int uid;
        WebSocket ws;
        PrintWriter sip;
        String sipUser, sipPass;
        long since;
        int rowId;
        JSONObject call; // live call: callNo, rowId, price, createTime, connectAt, connectTime

        Session(String wsId, int uid) {
            this.wsId = wsId;
            this.uid = uid;
        }
    }

    private final State s;
    private final String path;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> sipUsers = new HashMap<>();
    private final LinkedList<Session> queue = new LinkedList<>();
    private final List<Socket> sipSockets = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-seat-timer");
        t.setDaemon(true);
        return t;
    });
    private final CountDownLatch started = new CountDownLatch(1);
    private Session holder;
    private ServerSocket sipServer;

    Seats(State s, int port, String path) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.s = s;
        this.path = path;
        setReuseAddr(true);
    }

    void startAll(int sipPort) throws IOException, InterruptedException {
        sipServer = new ServerSocket();
        sipServer.setReuseAddress(true);
        sipServer.bind(new InetSocketAddress("127.0.0.1", sipPort));
        Thread t = new Thread(this::acceptSip, "standin-sip");
        t.setDaemon(true);
        t.start();
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    void stopAll() throws InterruptedException {
        timer.shutdownNow();
        try {
            sipServer.close();
            synchronized (s) {
                for (Socket so : sipSockets) so.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        stop(1000);
    }

    int online() {
        int n = 0;
        for (Session se : sessions.values()) if (se.ws != null && se.ws.isOpen()) n++;
        return n;
    }

    boolean busy(int rowId) {
        for (Session se : sessions.values()) if (se.call != null && se.call.getIntValue("rowId") == rowId) return true;
        return false;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake hs) {
        String d = hs.getResourceDescriptor(), id = d.startsWith(path + "/") ? d.substring(path.length() + 1) : "";
        synchronized (s) {
            String m = s.wsIds.get(id);
            if (m == null) {
                ws.close(CloseFrame.POLICY_VALIDATION, "unknown seat id");
                return;
            }
            Session se = sessions.computeIfAbsent(id, k -> new Session(k, s.users.get(m).getIntValue("id")));
            se.ws = ws;
            ws.setAttachment(se);
        }
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        synchronized (s) {
            Session se = ws.getAttachment();
            if (se == null || se.ws != ws) return;
            se.ws = null;
            queue.remove(se);
            if (se.call != null) {
                bye(se);
                end(se, false);
            }
            release(se);
        }
    }

    @Override
    public void onError(WebSocket ws, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        JSONObject m;
        try {
            m = JSON.parseObject(text);
        } catch (RuntimeException e) {
            return;
        }
        if (m == null || m.getString("type") == null) return;
        Object data = m.get("data");
        for (String k : m.keySet()) if (data == null && !"type".equals(k)) data = m.get(k);
        String arg = data == null ? null : data.toString();
        synchronized (s) {
            Session se = ws.getAttachment();
            if (se != null) handle(se, m.getString("type"), arg);
        }
    }

    private void handle(Session se, String type, String arg) {
        switch (type) {
            case "checkIn": {
                if (se.call != null) {
                    send(se, "callError", "正在通话中");
                    return;
                }
                if (row(se, arg) == null) return;
                if (holder == se) send(se, "ready", sipInfo(se));
                else if (holder == null) grant(se);
                else {
                    if (!queue.contains(se)) queue.add(se);
                    send(se, "queueUp", sipInfo(se));
                    waitInfo(se);
                }
                return;
            }
            case "call": {
                JSONObject row = row(se, arg);
                if (row == null) return;
                if (holder != se) send(se, "callError", "坐席未就绪，请重新签入");
                else if (se.sip == null) send(se, "callError", "线路未注册");
                else if (se.call != null) send(se, "callError", "正在通话中");
                else {
                    String no = "C" + DateUtil.format(new Date(), "yyyyMMddHHmmss") + s.next();
                    se.call = new JSONObject(true).fluentPut("callNo", no).fluentPut("rowId", row.get("id"))
                            .fluentPut("price", price(row)).fluentPut("createTime", State.now());
                    send(se, "callOk", no);
                    // the far end rings for a moment before the PBX bridges it to the seat, and the
                    // INVITE waits until "callOk" has left the seat's socket, so the app holds the
                    // call number before the INVITE reaches it on the other socket
                    JSONObject call = se.call;
                    String invite = "INVITE " + no + " " + Api.rowView(row).getString("dataNumber");
                    timer.schedule(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (s) {
                                if (se.call != call) return; // cancelled, or ended by a dropped socket
                                if (se.ws.hasBufferedData()) timer.schedule(this, 100, TimeUnit.MILLISECONDS);
                                else line(se.sip, invite);
                            }
                        }
                    }, RING_MILLIS, TimeUnit.MILLISECONDS);
                }
                return;
            }
            case "waitInfo":
                waitInfo(se);
                return;
            case "inCall":
                connect(se, arg);
                return;
            case "hangUp":
                if (se.call != null && se.call.getString("callNo").equals(arg)) end(se, true);
                return;
            case "cancel":
            case "cancelCall":
                queue.remove(se);
                if (se.call != null) {
                    bye(se);
                    end(se, false);
                }
                release(se);
                send(se, "cancelOK", null);
                return;
            case "mark":
            case "submitKeyword":
                note(se, type, arg);
                return;
            default: // pong and anything else: nothing to answer
        }
    }

    /** The row the seat asks for, if it is the user's and the user may call it; else answers why not. */
    private JSONObject row(Session se, String arg) {
        JSONObject row = arg != null && arg.matches("\\d+") ? s.rows.get(Integer.parseInt(arg)) : null;
        if (row == null || row.getIntValue("userId") != se.uid) {
            send(se, "callError", "数据不存在或已释放");
            return null;
        }
        if (row.getIntValue("lastCallStatus") == 3) {
            send(se, "callError", REFUSED);
            return null;
        }
        JSONObject u = s.userById(se.uid);
        if (Api.blank(u.getString("identityNumber"))) {
            send(se, "notUserAuth", null);
            return null;
        }
        int price = price(row);
        if (price > 0 && s.available(se.uid) < price) {
            send(se, "balanceLess", String.valueOf(s.balance(se.uid)));
            return null;
        }
        se.rowId = row.getIntValue("id");
        return row;
    }

    /** Fen per started minute: the model's unit price for a "call then buy" row not yet paid for, else 0. */
    private static int price(JSONObject row) {
        return row.getBooleanValue("owned") ? 0 : Api.find("models", row.getInteger("modelId")).getIntValue("unitPrice");
    }

    private void grant(Session se) {
        holder = se;
        se.since = System.currentTimeMillis();
        send(se, "ready", sipInfo(se));
        timer.schedule(() -> {
            synchronized (s) {
                if (holder == se && se.call == null && !queue.isEmpty()) release(se);
            }
        }, SEAT_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void release(Session se) {
        if (holder != se) return;
        holder = null;
        while (!queue.isEmpty()) {
            Session n = queue.poll();
            if (n.ws != null && n.ws.isOpen()) {
                grant(n);
                return;
            }
        }
    }

    private void waitInfo(Session se) {
        int idx = queue.indexOf(se), n = 0, time = 0;
        if (idx < 0) return;
        for (JSONObject c : s.records)
            if (c.get("connectTime") != null) {
                n++;
                time += c.getIntValue("duration");
            }
        int avg = n == 0 || time == 0 ? 60 : time / n;
        send(se, "waitInfo", new JSONObject(true).fluentPut("waitPosition", idx).fluentPut("waitTime", (idx + 1) * avg));
    }

    private void connect(Session se, String callNo) {
        JSONObject c = se.call;
        if (c == null || !c.getString("callNo").equals(callNo) || c.get("connectAt") != null) return;
        c.fluentPut("connectAt", System.currentTimeMillis()).fluentPut("connectTime", State.now());
        int price = c.getIntValue("price");
        if (price <= 0) return;
        int minutes = Math.max(1, s.available(se.uid) / price);
        s.freeze.merge(se.uid, price, Integer::sum);
        timer.schedule(() -> { // the balance runs out: the far end hangs up
            synchronized (s) {
                if (se.call == c) {
                    bye(se);
                    end(se, true);
                }
            }
        }, minutes * 60L, TimeUnit.SECONDS);
    }

    private void bye(Session se) {
        if (se.sip != null) line(se.sip, "BYE " + se.call.getString("callNo"));
    }

    /** Ends the live call: records it, charges it, updates the row, and with cash tells the app. */
    private void end(Session se, boolean cash) {
        JSONObject c = se.call, row = s.rows.get(c.getIntValue("rowId"));
        se.call = null;
        long now = System.currentTimeMillis();
        Long at = c.getLong("connectAt");
        int price = c.getIntValue("price"), dur = at == null ? 0 : (int) ((now - at) / 1000);
        int minutes = at == null ? 0 : (int) ((now - at + 59_999) / 60_000), charge = minutes * price;
        if (at != null && price > 0) s.freeze.merge(se.uid, -price, Integer::sum);
        if (charge > 0) {
            s.book(se.uid, -charge, 3, "通话费");
            row.put("owned", true);
            s.msg(se.uid, "通话扣费", String.format("呼叫%s通话%d秒，扣费%.2f元，此条数据已放入数据列表", row.get("dataName"), dur, charge / 100.0));
        }
        JSONObject rec = new JSONObject(true).fluentPut("id", s.next()).fluentPut("userId", se.uid).fluentPut("rowId", row.get("id"))
                .fluentPut("modelId", row.get("modelId")).fluentPut("industryId", Api.find("models", row.getInteger("modelId")).get("industryId"))
                .fluentPut("cityId", row.get("cityId")).fluentPut("preCallNo", c.get("callNo")).fluentPut("createTime", c.get("createTime"))
                .fluentPut("connectTime", c.get("connectTime")).fluentPut("endTime", State.now()).fluentPut("duration", dur)
                .fluentPut("charge", charge).fluentPut("callStatus", 0).fluentPut("intStatus", 0);
        s.records.add(rec);
        row.getJSONArray("callRecords").add(rec);
        row.fluentPut("calledNum", row.getIntValue("calledNum") + 1).fluentPut("lastCallTime", c.get("createTime"))
                .fluentPut("lastCallDuration", dur).fluentPut("lastCallStatus", at == null ? 2 : 5);
        if (at != null) { // the PBX records the call leg; no audio is carried, so the recording is silence
            row.put("lastCallTrueTime", c.get("connectTime"));
            rec.put("voiceUrl", StandInServer.running().putFile(c.getString("callNo") + ".wav", silence(Math.min(dur, 600))));
        }
        if (cash) send(se, "cash", dur + "," + minutes + "," + price + "," + s.balance(se.uid) + "," + charge);
        if (holder == se && now - se.since > SEAT_MILLIS && !queue.isEmpty()) release(se);
    }

    /** mark (CallRemarkDto) and submitKeyword (SubmitKeyword) update the call's record and row. */
    private void note(Session se, String type, String arg) {
        JSONObject d;
        try {
            d = JSON.parseObject(arg);
        } catch (RuntimeException e) {
            return;
        }
        if (d == null) return;
        JSONObject rec = null;
        for (JSONObject c : s.records) if (c.getIntValue("userId") == se.uid && c.getString("preCallNo").equals(d.getString("preCallNo"))) rec = c;
        if ("submitKeyword".equals(type)) {
            if (rec == null) return;
            String hits = String.valueOf(d.get("hits"));
            rec.put("keywordAlarm", d);
            for (int k = 0; k < s.keywords.size(); k++) {
                JSONObject kw = s.keywords.getJSONObject(k);
                if (hits.contains(kw.getString("keyword"))) kw.put("hitNumber", kw.getIntValue("hitNumber") + 1);
            }
            return;
        }
        JSONObject row = s.rows.get(rec != null ? rec.getIntValue("rowId") : se.rowId);
        int cs = d.getIntValue("callStatus"), is = d.getIntValue("intStatus");
        if (rec != null) rec.fluentPut("callStatus", cs).fluentPut("intStatus", is).fluentPut("remark", d.get("remark"));
        if (row != null && row.getIntValue("userId") == se.uid)
            row.fluentPut("lastCallStatus", cs).fluentPut("lastIntentionStatus", is).fluentPut("lastCallRemark", d.getString("remark"));
    }

    /** A WAV file (8 kHz 16-bit mono PCM) of the given seconds of silence. */
    static byte[] silence(int seconds) {
        int n = seconds * 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        return b.array();
    }

    private JSONObject sipInfo(Session se) {
        while (se.sipUser == null || JSON.toJSONString(account(se)).contains("ping")) { // the app drops frames holding "ping"
            sipUsers.remove(se.sipUser == null ? "" : se.sipUser);
            se.sipUser = "seat" + se.uid + "x" + s.next();
            se.sipPass = IdUtil.simpleUUID().substring(0, 12);
            sipUsers.put(se.sipUser, se);
        }
        return account(se);
    }

    private static JSONObject account(Session se) {
        Base64.Encoder b = Base64.getEncoder();
        return new JSONObject(true).fluentPut("s1", b.encodeToString(se.sipUser.getBytes(StandardCharsets.UTF_8)))
                .fluentPut("s2", b.encodeToString(se.sipPass.getBytes(StandardCharsets.UTF_8)))
                .fluentPut("s3", b.encodeToString("127.0.0.1".getBytes(StandardCharsets.UTF_8)))
                .fluentPut("s4", b.encodeToString(String.valueOf(StandInServer.SIP_PORT).getBytes(StandardCharsets.UTF_8)))
                .fluentPut("s5", b.encodeToString(se.wsId.getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(Session se, String type, Object result) {
        WebSocket ws = se.ws;
        String text = JSON.toJSONString(new JSONObject(true).fluentPut("type", type).fluentPut("result", result));
        if (ws != null && ws.isOpen()) ws.send(text);
    }

    private static void line(PrintWriter out, String text) {
        out.print(text + "\n");
        out.flush();
    }

    private void acceptSip() {
        while (!sipServer.isClosed()) {
            try {
                Socket so = sipServer.accept();
                Thread t = new Thread(() -> sipConnection(so), "standin-sip-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void sipConnection(Socket so) {
        Session bound = null;
        PrintWriter out = null;
        try (so; BufferedReader in = new BufferedReader(new InputStreamReader(so.getInputStream(), StandardCharsets.UTF_8))) {
            out = new PrintWriter(new OutputStreamWriter(so.getOutputStream(), StandardCharsets.UTF_8));
            synchronized (s) {
                sipSockets.add(so);
            }
            for (String l; (l = in.readLine()) != null; ) {
                String[] a = l.trim().split("\\s+");
                synchronized (s) {
                    // Each REGISTER here is a single text line carrying the user name and the
                    // password in the clear, and it is answered at once with 200 REGISTERED or 403
                    // FORBIDDEN. Real SIP differs: requests and responses are multi-line messages
                    // with headers, replies use status lines such as "SIP/2.0 200 OK", and a
                    // registrar that checks credentials does so through a digest challenge rather
                    // than reading a password from the request.
                    if ("REGISTER".equals(a[0])) {
                        Session se = a.length == 3 ? sipUsers.get(a[1]) : null;
                        boolean okay = se != null && se.sipPass.equals(a[2]);
                        if (okay) {
                            bound = se;
                            se.sip = out;
                        }
                        line(out, okay ? "200 REGISTERED" : "403 FORBIDDEN");
                    } else if (bound != null && a.length == 2 && "ACCEPT".equals(a[0])) {
                        connect(bound, a[1]);
                    } else if (bound != null && a.length == 2 && "BYE".equals(a[0]) && bound.call != null
                            && bound.call.getString("callNo").equals(a[1])) {
                        end(bound, true);
                    }
                }
            }
        } catch (IOException ignored) {
            // the line dropped
        } finally {
            synchronized (s) {
                sipSockets.remove(so);
                if (bound != null && bound.sip == out) {
                    bound.sip = null;
                    if (bound.call != null) end(bound, true);
                }
            }
        }
    }
}
