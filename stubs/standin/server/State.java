package standin.server;

import cn.hutool.core.date.DateUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which cannot be had: all of its state (users, SMS codes, tokens,
 * ledger, orders, call data rows and call records, messages, business forms and clues, files).
 * Every access holds this object's lock. The public methods are test hooks, for test code only.
 */
public final class State {
    final Map<String, JSONObject> users = new LinkedHashMap<>();   // by mobile
    final Map<String, String> passwords = new HashMap<>();         // mobile -> password
    final Map<String, String> tokens = new HashMap<>();            // token -> mobile
    final Map<String, String> wsIds = new HashMap<>();             // wsId -> mobile
    final Map<String, JSONObject> sms = new HashMap<>();           // "mobile/type" -> {code, at}
    final List<JSONObject> ledger = new ArrayList<>();             // {userId, time, businessType, businessTypeName, fen}
    final Map<String, JSONObject> recharges = new LinkedHashMap<>();
    final Map<Integer, JSONObject> orders = new LinkedHashMap<>();
    final Map<Integer, JSONObject> rows = new LinkedHashMap<>();   // call data rows
    final List<JSONObject> records = new ArrayList<>();            // call records
    final List<JSONObject> messages = new ArrayList<>();
    final Map<Integer, JSONObject> forms = new LinkedHashMap<>();
    final Map<Integer, JSONObject> clues = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();             // served under /files/
    final Map<Integer, Integer> freeze = new HashMap<>();          // userId -> frozen fen
    final Map<Integer, Integer> poolTaken = new HashMap<>();       // pool index -> row id
    final Map<String, Integer> failures = new HashMap<>();         // call name -> HTTP status of its next answer
    final JSONArray keywords = JSON.parseArray(Seed.DATA.getString("keywords"));
    private int seq = 1000;

    synchronized int next() {
        return ++seq;
    }

    static String now() {
        return DateUtil.now();
    }

    JSONObject user(String token) {
        String m = token == null ? null : tokens.get(token);
        return m == null ? null : users.get(m);
    }

    JSONObject userById(int id) {
        for (JSONObject u : users.values()) if (u.getIntValue("id") == id) return u;
        return null;
    }

    int balance(int uid) {
        int b = 0;
        for (JSONObject e : ledger) if (e.getIntValue("userId") == uid) b += e.getIntValue("fen");
        return b;
    }

    int available(int uid) {
        return balance(uid) - freeze.getOrDefault(uid, 0);
    }

    void book(int uid, int fen, int type, String name) {
        ledger.add(new JSONObject().fluentPut("userId", uid).fluentPut("time", now()).fluentPut("businessType", type)
                .fluentPut("businessTypeName", name).fluentPut("fen", fen));
    }

    void msg(int uid, String title, String content) {
        String t = now();
        messages.add(new JSONObject().fluentPut("userId", uid).fluentPut("title", title).fluentPut("content", content)
                .fluentPut("createTime", t).fluentPut("pushTime", t).fluentPut("pushType", 1).fluentPut("status", 2));
    }

    /** Test hook: credits fen to the user with this mobile (a settled top-up). */
    public synchronized void credit(String mobile, int fen) {
        JSONObject u = users.get(mobile);
        if (u == null) throw new IllegalArgumentException("no user " + mobile);
        book(u.getIntValue("id"), fen, 1, "充值");
        msg(u.getIntValue("id"), "充值到账", String.format("充值%.2f元已到账", fen / 100.0));
    }

    /** Test hook: settles a recharge order from pay/recharge (the payment callback a real server gets). */
    public synchronized boolean markRechargePaid(String orderId) {
        JSONObject o = recharges.get(orderId);
        if (o == null || !"unpaid".equals(o.getString("status"))) return false;
        o.put("status", "paid");
        int uid = o.getIntValue("userId");
        book(uid, o.getIntValue("fen"), 1, "充值");
        msg(uid, "充值成功", String.format("订单%s充值%.2f元已到账", orderId, o.getIntValue("fen") / 100.0));
        return true;
    }

    /** Test hook: the id of the user's most recent recharge order, or null. */
    public synchronized String lastRechargeOrder(String mobile) {
        JSONObject u = users.get(mobile);
        String id = null;
        for (JSONObject o : recharges.values()) if (u != null && o.getIntValue("userId") == u.getIntValue("id")) id = o.getString("orderId");
        return id;
    }

    /** Test hook: the last SMS code sent to this mobile for this type (1 login, 2 password), or null. */
    public synchronized String lastSmsCode(String mobile, int type) {
        JSONObject c = sms.get(mobile + "/" + type);
        return c == null ? null : c.getString("code");
    }

    /** Test hook: the balance in fen of the user with this mobile. */
    public synchronized int balance(String mobile) {
        JSONObject u = users.get(mobile);
        return u == null ? 0 : balance(u.getIntValue("id"));
    }

    /**
     * Test hook: the next request of this call (its path after the API prefix, e.g. "session/mine") gets
     * this HTTP status and no body; a status of 0 drops the connection instead (a network failure).
     */
    public synchronized void failNext(String call, int status) {
        failures.put(call, status);
    }
}
