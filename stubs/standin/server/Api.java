package standin.server;

import cn.hutool.core.comparator.VersionComparator;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, which cannot be had: the HTTP calls under /api/ that the app makes,
 * each answered from the state earlier calls left, in the envelope {code, msg, data, count}.
 * Code 0 is success, 1001 a missing or unknown token, 1101 a balance too low; other failures use 1
 * (or 500 on payOrder) with a message the app shows.
 */
final class Api {
    /** The calls that need a token; the others are public. An unknown name gets HTTP 404. */
    static final Set<String> AUTH = Set.of(("session/mine user/update/info user/update/headerimg user/update/psw2 "
            + "user/update/identity user/update/alias session/device/register session/ws/register common/upload "
            + "common/uploadFile homepage/getData callreport/getAllDataCity callreport/getReportData calldata/makeMoney "
            + "calldata/buy calldata/payOrder calldata/list calldata/fetchEffectData calldata/release pay/recharge "
            + "user/billing/all user/billing/consume user/push/info businessform/add businessform/savedraft "
            + "businessform/update businessform/detail businessform/list businessform/delete businessform/refuse "
            + "businessform/signedcontract businessform/pay businessresult/list businessresult/receive businessresult/refuse")
            .split(" "));
    static final Set<String> PUBLIC = Set.of(("common/sendCode session/login session/loginByCode user/update/psw1 common/costinfo "
            + "common/getInterest common/industrys common/areaAll common/sextag common/agetag common/incometag "
            + "common/imodels common/checkAppVersion homepage/loginPageData txcloud/config txcloud/keyword").split(" "));
    private static final JSONObject SEED = Seed.DATA;
    private static final List<String> INFO_KEYS = List.of("name", "sex", "age", "industryId", "industryName",
            "historyIndustryId", "historyIndustryName", "interestedUserData", "interestedAnalysisData");
    private static final List<String> FORM_KEYS = List.of("industryId", "targetUserSex", "targetUserCityIds",
            "businessNumber", "targetUserAge", "targetUserIncome", "companyName", "explainContent", "businessLicensePath");
    private static final Set<String> INT_KEYS = Set.of("sex", "age", "industryId", "historyIndustryId", "businessNumber");

    private final StandInServer srv;
    private final State s;
    private final SecureRandom rnd = new SecureRandom();

    Api(StandInServer srv) {
        this.srv = srv;
        this.s = srv.state;
    }

    static JSONObject reply(int code, String msg, Object data, int count) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data).fluentPut("count", count);
    }

    static JSONObject ok(Object data) {
        return reply(0, "success", data, 0);
    }

    static JSONObject err(int code, String msg) {
        return reply(code, msg, null, 0);
    }

    static Integer intParam(Map<String, String> p, String k) {
        String v = p.get(k);
        try {
            return v == null || v.isBlank() ? null : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int intParam(Map<String, String> p, String k, int def) {
        Integer v = intParam(p, k);
        return v == null ? def : v;
    }

    static boolean blank(String v) {
        return v == null || v.isBlank();
    }

    static JSONObject copy(JSONObject o) {
        return (JSONObject) o.clone();
    }

    static <T> List<T> page(List<T> all, Map<String, String> p, int defLimit) {
        int limit = Math.max(1, intParam(p, "limit", defLimit)), from = Math.min(all.size(), (Math.max(1, intParam(p, "page", 1)) - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static <T> List<T> newestFirst(Collection<T> c, Predicate<T> keep) {
        List<T> l = new ArrayList<>();
        for (T t : c) if (keep.test(t)) l.add(t);
        Collections.reverse(l);
        return l;
    }

    static List<JSONObject> seed(String key) {
        return SEED.getJSONArray(key).toJavaList(JSONObject.class);
    }

    static JSONObject find(String key, Integer id) {
        for (JSONObject o : seed(key)) if (id != null && o.getIntValue("id") == id) return o;
        return null;
    }

    static JSONArray names(String key) {
        JSONArray a = new JSONArray();
        for (JSONObject o : seed(key)) a.add(new JSONObject(true).fluentPut("id", o.get("id")).fluentPut("name", o.get("name")));
        return a;
    }

    static String[] pool(int idx) {
        return SEED.getJSONArray("pool").getString(idx).split(",");
    }

    static Set<Integer> ints(String csv) {
        Set<Integer> out = new HashSet<>();
        for (String t : (csv == null ? "" : csv).split(",")) if (t.trim().matches("\\d+")) out.add(Integer.parseInt(t.trim()));
        return out;
    }

    static boolean validId(String id) {
        try {
            return id != null && new String(Base64.getDecoder().decode(id.trim()), StandardCharsets.UTF_8).matches("\\d+:BG-CALL:\\d");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Answers one call; null when the name is not one the app makes. */
    JSONObject call(String name, Map<String, String> p, Map<String, Object[]> parts) {
        synchronized (s) {
            if (PUBLIC.contains(name)) return open(name, p);
            if (!AUTH.contains(name)) return null;
            JSONObject u = s.user(p.get("token"));
            return u == null ? err(1001, "登录失效") : authed(name, p, parts, u);
        }
    }

    private JSONObject open(String name, Map<String, String> p) {
        switch (name) {
            case "common/sendCode": {
                String m = p.get("mobile");
                Integer t = intParam(p, "type");
                if (m == null || !m.matches("1\\d{10}")) return err(1, "手机号格式不正确");
                if (t == null || t < 1 || t > 2) return err(1, "短信类型错误");
                if (t == 2 && !s.users.containsKey(m)) return err(1, "用户不存在");
                // The six-digit code is only printed to the server's standard output and kept in
                // the sms map. No text message is sent, as a real SMS verification service would
                // do, so the code has to be read from the console to log in by code or to reset a
                // password.
                String code = String.format("%06d", rnd.nextInt(1_000_000));
                s.sms.put(m + "/" + t, new JSONObject().fluentPut("code", code).fluentPut("at", System.currentTimeMillis()));
                System.out.println("[stand-in] SMS code for " + m + " (type " + t + "): " + code);
                return ok(null);
            }
            case "session/login":
            case "session/loginByCode": {
                String m = p.get("mobile");
                if (blank(m)) return err(1, "请输入手机号");
                if (name.endsWith("ByCode")) {
                    JSONObject c = s.sms.get(m + "/1");
                    if (c == null || c.getBooleanValue("used") || !c.getString("code").equals(p.get("code"))
                            || System.currentTimeMillis() - c.getLongValue("at") > 300_000) return err(1, "验证码错误或已过期");
                    c.put("used", true);
                    if (!s.users.containsKey(m)) {
                        int id = s.next();
                        s.users.put(m, new JSONObject(true).fluentPut("id", id).fluentPut("name", "").fluentPut("mobile", m)
                                .fluentPut("status", 1).fluentPut("roleId", 1).fluentPut("registerType", 1).fluentPut("isAutoAnswer", 1)
                                .fluentPut("isAutoCall", 1).fluentPut("isDelete", 0).fluentPut("createTime", State.now()));
                        s.msg(id, "欢迎", "欢迎使用，完成注册和实名认证后即可外呼");
                    }
                } else {
                    String pw = s.passwords.get(m);
                    if (pw == null || !pw.equals(p.get("password"))) return err(1, "手机号或密码错误");
                }
                s.users.get(m).put("recentLoginTime", State.now());
                String token = IdUtil.simpleUUID();
                s.tokens.put(token, m);
                return ok(token);
            }
            case "user/update/psw1": {
                JSONObject c = s.sms.get(p.get("mobile") + "/2");
                if (c == null || c.getBooleanValue("used") || !c.getString("code").equals(p.get("code"))
                        || System.currentTimeMillis() - c.getLongValue("at") > 300_000) return err(1, "验证码错误或已过期");
                if (blank(p.get("newPsw")) || p.get("newPsw").length() < 6) return err(1, "密码至少6位");
                c.put("used", true);
                s.passwords.put(p.get("mobile"), p.get("newPsw"));
                return ok(null);
            }
            case "common/costinfo":
                return ok(SEED.get("costinfo"));
            case "common/getInterest":
                return ok(new JSONObject(true).fluentPut("models", names("models")).fluentPut("reports", SEED.get("interestReports")));
            case "common/industrys":
            case "common/sextag":
            case "common/agetag":
            case "common/incometag":
                return ok(SEED.get(name.substring(7)));
            case "common/areaAll":
                return ok(new JSONObject(true).fluentPut("provinces", SEED.get("provinces")).fluentPut("citys", SEED.get("citys")));
            case "common/imodels": {
                Integer ind = intParam(p, "industryId");
                JSONArray out = new JSONArray();
                for (JSONObject m : seed("models"))
                    if (ind == null || m.getIntValue("industryId") == ind)
                        out.add(copy(m).fluentPut("type", 1).fluentPut("isCall", 1).fluentPut("isSms", 0).fluentPut("status", 1)
                                .fluentPut("isDelete", 0).fluentPut("createUserId", 1).fluentPut("remark", m.get("tags"))
                                .fluentPut("createTime", "2020-01-01 00:00:00"));
                return ok(out);
            }
            case "common/checkAppVersion": {
                String cur = StandInServer.appVersion();
                boolean upToDate = VersionComparator.INSTANCE.compare(p.getOrDefault("versionCode", "0"), cur) >= 0;
                return ok(new JSONObject(true).fluentPut("data", upToDate).fluentPut("url", srv.fileUrl("app-" + cur + ".apk")));
            }
            case "homepage/loginPageData":
                return loginPage();
            default: // txcloud/config, txcloud/keyword
                if (!validId(p.get("id"))) return err(1, "非法请求");
                return ok(name.endsWith("config") ? SEED.get("txCloud") : s.keywords);
        }
    }

    private JSONObject authed(String name, Map<String, String> p, Map<String, Object[]> parts, JSONObject u) {
        int uid = u.getIntValue("id");
        switch (name) {
            case "session/mine": {
                JSONObject v = copy(u).fluentPut("balance", s.balance(uid)).fluentPut("freezeMoney", s.freeze.getOrDefault(uid, 0));
                v.remove("device");
                v.remove("alias");
                return ok(v);
            }
            case "user/update/info":
                if (p.containsKey("name") && blank(p.get("name"))) return err(1, "请填写姓名");
                for (String k : INFO_KEYS) if (p.containsKey(k)) u.put(k, INT_KEYS.contains(k) ? intParam(p, k) : p.get(k));
                return ok(null);
            case "user/update/headerimg":
                if (blank(p.get("headerPhotoPath"))) return err(1, "请上传头像");
                u.put("headImgUrl", p.get("headerPhotoPath"));
                u.put("hdHeadImgUrl", blank(p.get("hdHeaderPhotoPath")) ? p.get("headerPhotoPath") : p.get("hdHeaderPhotoPath"));
                return ok(null);
            case "user/update/psw2": {
                String pw = s.passwords.get(u.getString("mobile"));
                if (pw == null || !pw.equals(p.get("oldPsw"))) return err(1, "原密码错误");
                if (blank(p.get("newPsw")) || p.get("newPsw").length() < 6) return err(1, "密码至少6位");
                s.passwords.put(u.getString("mobile"), p.get("newPsw"));
                return ok(null);
            }
            case "user/update/identity": {
                String no = p.get("identityNumber");
                if (blank(p.get("realName"))) return err(1, "请填写真实姓名");
                if (no == null || !no.trim().matches("\\d{17}[\\dXx]|\\d{15}")) return err(1, "身份证号格式不正确");
                u.fluentPut("realName", p.get("realName").trim()).fluentPut("identityNumber", no.trim().toUpperCase())
                        .fluentPut("validTime", p.get("validTime")).fluentPut("identityFrontImgUrl", p.get("frontPhotoPath"))
                        .fluentPut("identityReverseImgUrl", p.get("reversePhotoPath"));
                s.msg(uid, "实名认证", "实名认证已通过");
                return ok(null);
            }
            case "user/update/alias":
                if (blank(p.get("key")) || p.get("alias") == null || !p.get("alias").startsWith(uid + "@")) return err(1, "别名无效");
                u.put("alias", p.get("alias"));
                return ok(null);
            case "session/device/register": {
                JSONObject d = new JSONObject(true);
                for (String k : List.of("imei", "deviceFirm", "deviceModel", "sdk", "systemVersion")) d.put(k, p.get(k));
                u.put("device", d);
                return ok(null);
            }
            case "session/ws/register": {
                String id = IdUtil.simpleUUID().substring(0, 16);
                s.wsIds.put(id, u.getString("mobile"));
                return ok(id);
            }
            case "common/upload":
                return upload(p.get("imgPath"));
            case "common/uploadFile": {
                Object[] f = parts == null ? null : parts.get("file");
                if (f == null || ((byte[]) f[1]).length == 0) return err(1, "没有收到文件");
                String fn = f[0] == null ? "file.bin" : ((String) f[0]).replaceAll("[^\\w.-]", "_");
                return ok(new JSONObject().fluentPut("filePath", srv.putFile(s.next() + "-" + fn, (byte[]) f[1])));
            }
            case "homepage/getData":
                return home(uid);
            case "callreport/getAllDataCity":
                return ok(new JSONObject(true).fluentPut("citys", SEED.get("citys")).fluentPut("industrys", names("industrys"))
                        .fluentPut("models", names("models")));
            case "callreport/getReportData":
                return report(uid, p);
            case "calldata/makeMoney":
            case "calldata/buy": {
                JSONObject m = find("models", intParam(p, "modelId"));
                Integer q = intParam(p, "quantity");
                if (m == null) return err(1, "请选择数据模型");
                if (q == null || q <= 0) return err(1, "请输入购买数量");
                int price = m.getIntValue("unitPrice");
                if (name.endsWith("makeMoney")) return ok(price);
                int id = s.next();
                JSONObject o = new JSONObject(true).fluentPut("id", id).fluentPut("userId", uid).fluentPut("modelId", m.get("id"))
                        .fluentPut("quantity", q).fluentPut("unitPrice", price).fluentPut("total", price * q).fluentPut("status", 0)
                        .fluentPut("delivery", 0).fluentPut("createTime", State.now());
                for (String k : List.of("inProvinceId", "inCityId", "censusProvinceId", "censusCityId")) o.put(k, intParam(p, k));
                s.orders.put(id, o);
                return ok(id);
            }
            case "calldata/payOrder": {
                JSONObject o = s.orders.get(intParam(p, "id"));
                if (o == null || o.getIntValue("userId") != uid) return err(500, "订单不存在");
                if (o.getIntValue("status") == 1) return err(500, "订单已支付");
                int total = o.getIntValue("total");
                if (s.available(uid) < total) return err(1101, "当前余额不足");
                s.book(uid, -total, 2, "购买数据");
                o.fluentPut("status", 1).fluentPut("payTime", State.now());
                deliver(o);
                s.msg(uid, "购买成功", String.format("购买%s数据%d条，支付%.2f元，已交付%d条", find("models", o.getInteger("modelId")).get("name"),
                        o.getIntValue("quantity"), total / 100.0, o.getIntValue("delivery")));
                return ok(new JSONObject(true).fluentPut("total", o.get("quantity")).fluentPut("delivery", o.get("delivery")));
            }
            case "calldata/list":
                return dataList(uid, p);
            case "calldata/fetchEffectData": {
                JSONObject m = find("models", intParam(p, "modelId"));
                if (m == null) return err(1, "请选择数据模型");
                JSONArray list = new JSONArray();
                for (int idx : freePool(intParam(p, "censusProvinceId"), intParam(p, "censusCityId"), intParam(p, "quantity", 10)))
                    list.add(rowView(newRow(uid, m, idx, true)));
                return ok(new JSONObject(true).fluentPut("count", list.size()).fluentPut("list", list));
            }
            case "calldata/release": {
                int n = 0;
                for (JSONObject r : new ArrayList<>(s.rows.values()))
                    if (r.getIntValue("userId") == uid && !r.getBooleanValue("owned") && !srv.seats.busy(r.getIntValue("id"))) {
                        s.rows.remove(r.getIntValue("id"));
                        s.poolTaken.remove(r.getIntValue("dataId") - 1);
                        n++;
                    }
                return ok(n);
            }
            case "pay/recharge":
                return recharge(uid, p);
            case "user/billing/all":
            case "user/billing/consume": {
                boolean consume = name.endsWith("consume");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject e : newestFirst(s.ledger, e -> e.getIntValue("userId") == uid && (!consume || e.getIntValue("fen") < 0))) {
                    int fen = e.getIntValue("fen");
                    l.add(new JSONObject(true).fluentPut("businessType", e.get("businessType")).fluentPut("businessTypeName", e.get("businessTypeName"))
                            .fluentPut("money", Math.abs(fen) / 100.0).fluentPut("time", e.get("time")).fluentPut("type", fen >= 0 ? "收入" : "支出"));
                }
                return ok(new JSONObject(true).fluentPut("count", l.size()).fluentPut("list", page(l, p, 20)));
            }
            case "user/push/info": {
                Integer pt = intParam(p, "pushType"), st = intParam(p, "status");
                List<JSONObject> l = newestFirst(s.messages, m -> m.getIntValue("userId") == uid
                        && (pt == null || m.getIntValue("pushType") == pt) && (st == null || m.getIntValue("status") == st));
                return reply(0, "success", page(l, p, 10), l.size());
            }
            case "businessform/add":
            case "businessform/savedraft":
            case "businessform/update":
                return saveForm(name, uid, u, p);
            case "businessform/list": {
                Integer st = intParam(p, "status");
                String sd = p.get("startDate"), ed = p.get("endDate");
                List<JSONObject> l = newestFirst(s.forms.values(), f -> f.getIntValue("userId") == uid && f.getIntValue("isDelete") == 0
                        && (st == null || st == 0 || f.getIntValue("status") == st) && inDates(f.getString("createTime"), sd, ed));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject f : page(l, p, 10)) out.add(copy(f));
                return reply(0, "success", out, l.size());
            }
            case "businessresult/list": {
                Integer st = intParam(p, "status");
                String code = p.get("businessFormCode"), sd = p.get("startDate"), ed = p.get("endDate");
                List<JSONObject> l = newestFirst(s.clues.values(), c -> c.getIntValue("userId") == uid
                        && (blank(code) || c.getString("businessFormCode").contains(code.trim()))
                        && (st == null || st == 0 || c.getIntValue("status") == st) && inDates(c.getString("createTime"), sd, ed));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject c : page(l, p, 10)) {
                    JSONObject v = copy(c);
                    if ("1".equals(p.get("fillData"))) v.put("businessForm", copy(s.forms.get(c.getIntValue("businessFormId"))));
                    out.add(v);
                }
                return reply(0, "success", out, l.size());
            }
            case "businessresult/receive":
            case "businessresult/refuse":
                return clue(name.endsWith("refuse"), uid, p);
            default: // businessform/detail, delete, refuse, signedcontract, pay
                return form(name.substring(13), uid, p);
        }
    }

    private JSONObject upload(String dataUri) {
        Matcher mt = Pattern.compile("data:image/(png|jpeg|jpg);base64,(.*)", Pattern.DOTALL).matcher(dataUri == null ? "" : dataUri);
        if (!mt.matches()) return err(1, "图片格式不正确");
        byte[] b;
        BufferedImage img;
        try {
            b = Base64.getMimeDecoder().decode(mt.group(2));
            img = ImageIO.read(new ByteArrayInputStream(b));
        } catch (IllegalArgumentException | IOException e) {
            return err(1, "图片无法识别");
        }
        if (img == null) return err(1, "图片无法识别");
        int id = s.next(), w = Math.min(120, img.getWidth()), h = Math.max(1, img.getHeight() * w / img.getWidth());
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        small.createGraphics().drawImage(img, 0, 0, w, h, null);
        String medium = srv.putFile(id + ("png".equals(mt.group(1)) ? ".png" : ".jpg"), b);
        return ok(new JSONObject(true).fluentPut("smallImgPath", srv.putFile(id + "-s.png", StandInServer.png(small)))
                .fluentPut("mediumImgPath", medium));
    }

    /** Pool indices not yet handed out whose contact lives in the given province/city (ids <= 0 mean any). */
    private List<Integer> freePool(Integer prov, Integer city, int n) {
        List<Integer> out = new ArrayList<>();
        for (int idx = 0; idx < SEED.getJSONArray("pool").size() && out.size() < n; idx++) {
            int c = Integer.parseInt(pool(idx)[3]);
            if (!s.poolTaken.containsKey(idx) && (city != null && city > 0 ? c == city : prov == null || prov <= 0 || c / 100 == prov)) out.add(idx);
        }
        return out;
    }

    private JSONObject newRow(int uid, JSONObject model, int idx, boolean effect) {
        String[] r = pool(idx);
        int id = s.next();
        JSONObject row = new JSONObject(true).fluentPut("id", id).fluentPut("userId", uid).fluentPut("modelId", model.get("id"))
                .fluentPut("modelName", model.get("name")).fluentPut("dataId", idx + 1).fluentPut("dataName", r[0])
                .fluentPut("dataSex", Integer.parseInt(r[1])).fluentPut("dataNumber", r[2]).fluentPut("cityId", Integer.parseInt(r[3]))
                .fluentPut("createTime", State.now()).fluentPut("calledNum", 0).fluentPut("lastCallStatus", 0)
                .fluentPut("lastIntentionStatus", 0).fluentPut("lastCallDuration", 0).fluentPut("lastCallRemark", "")
                .fluentPut("isFromEffect", effect ? 1 : 0).fluentPut("owned", !effect).fluentPut("status", 0)
                .fluentPut("callRecords", new JSONArray());
        s.rows.put(id, row);
        s.poolTaken.put(idx, id);
        return row;
    }

    /** A row as the app sees it; a "call then buy" row not yet paid for shows a masked number. */
    static JSONObject rowView(JSONObject r) {
        JSONObject v = copy(r);
        String n = r.getString("dataNumber");
        if (!r.getBooleanValue("owned")) v.put("dataNumber", n.substring(0, 3) + "****" + n.substring(7));
        return v;
    }

    private void deliver(JSONObject o) {
        JSONObject m = find("models", o.getInteger("modelId"));
        for (int idx : freePool(o.getInteger("censusProvinceId"), o.getInteger("censusCityId"), o.getIntValue("quantity") - o.getIntValue("delivery"))) {
            newRow(o.getIntValue("userId"), m, idx, false);
            o.put("delivery", o.getIntValue("delivery") + 1);
        }
    }

    static boolean inDates(String time, String start, String end) {
        String d = time == null ? "" : time.substring(0, 10);
        // the app sends picked days unpadded ("2026-1-5"): compare them as dates
        return (blank(start) || d.compareTo(DateUtil.parse(start.trim()).toDateStr()) >= 0)
                && (blank(end) || d.compareTo(DateUtil.parse(end.trim()).toDateStr()) <= 0);
    }

    private JSONObject dataList(int uid, Map<String, String> p) {
        int buy = 0, delivered = 0;
        for (JSONObject o : s.orders.values())
            if (o.getIntValue("userId") == uid && o.getIntValue("status") == 1) {
                if (o.getIntValue("delivery") < o.getIntValue("quantity")) deliver(o); // later processing of what the pool lacked
                buy += o.getIntValue("quantity");
                delivered += o.getIntValue("delivery");
            }
        Integer cs = intParam(p, "lastCallStatus"), is = intParam(p, "lastIntStatus");
        String notCall = p.get("isNotCall");
        List<JSONObject> mine = newestFirst(s.rows.values(), r -> r.getIntValue("userId") == uid && r.getBooleanValue("owned"));
        List<JSONObject> l = new ArrayList<>();
        int unCalled = 0;
        for (JSONObject r : mine) {
            if (r.getIntValue("calledNum") == 0) unCalled++;
            if ((cs == null || r.getIntValue("lastCallStatus") == cs) && (is == null || r.getIntValue("lastIntentionStatus") == is)
                    && (notCall == null || Boolean.parseBoolean(notCall) == (r.getIntValue("calledNum") == 0))
                    && inDates(r.getString("createTime"), p.get("startCreateDate"), p.get("endCreateDate"))) l.add(r);
        }
        JSONArray list = new JSONArray();
        for (JSONObject r : page(l, p, 10)) list.add(rowView(r).fluentPut("msg", r.getIntValue("lastCallStatus") == 3 ? Seats.REFUSED : null));
        return ok(new JSONObject(true).fluentPut("count", l.size()).fluentPut("unCallNum", unCalled).fluentPut("totalBuyQuantity", buy)
                .fluentPut("totalDeliveryQuantity", delivered).fluentPut("poorQuantity", buy - delivered).fluentPut("list", list));
    }

    private JSONObject recharge(int uid, Map<String, String> p) {
        int fen;
        try {
            fen = (int) Math.round(Double.parseDouble(p.get("money")) * 100);
        } catch (RuntimeException e) {
            return err(1, "充值金额不正确");
        }
        String type = p.get("payType");
        if (fen < 100) return err(1, "充值金额不能少于1元");
        if (!"alipay".equals(type) && !"wxpay".equals(type)) return err(1, "不支持的支付方式");
        String id = "R" + DateUtil.format(new Date(), "yyyyMMddHHmmss") + s.next();
        s.recharges.put(id, new JSONObject(true).fluentPut("orderId", id).fluentPut("userId", uid).fluentPut("fen", fen)
                .fluentPut("payType", type).fluentPut("status", "unpaid").fluentPut("createTime", State.now()));
        s.msg(uid, "充值订单", String.format("充值订单%s已创建，金额%.2f元，待支付", id, fen / 100.0));
        String nonce = IdUtil.simpleUUID();
        if ("alipay".equals(type)) {
            String biz = new JSONObject(true).fluentPut("out_trade_no", id).fluentPut("total_amount", String.format("%.2f", fen / 100.0))
                    .fluentPut("subject", "账户充值").fluentPut("product_code", "QUICK_MSECURITY_PAY").toJSONString();
            String info = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + enc(State.now()) + "&version=1.0";
            // The sign sent with sign_type=RSA2 is only a Base64 SHA-256 digest of the unsigned
            // string. Alipay expects an RSA signature made with a merchant private key, so this
            // order string cannot complete a real Alipay payment.
            return ok(info + "&sign=" + enc(Base64.getEncoder().encodeToString(SecureUtil.sha256().digest(info))));
        }
        // The prepayid is built locally from the recharge id instead of coming from WeChat Pay's
        // order call. The MD5 sign below uses a fixed key rather than a merchant API key, so
        // WeChat Pay would not accept these parameters.
        Map<String, String> wx = new TreeMap<>(Map.of("appid", srv.config.getProperty("wxAppId", ""), "partnerid", "1900000000",
                "prepayid", "wx" + id, "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay"));
        StringBuilder sb = new StringBuilder();
        wx.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        JSONObject o = new JSONObject(true);
        o.putAll(wx);
        return ok(o.fluentPut("sign", SecureUtil.md5(sb + "key=standin").toUpperCase()).toJSONString());
    }

    static String enc(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    private JSONObject saveForm(String name, int uid, JSONObject u, Map<String, String> p) {
        boolean draft = name.endsWith("savedraft");
        Integer id = name.endsWith("add") ? null : intParam(p, "id");
        JSONObject f;
        if (id == null) {
            if (name.endsWith("update")) return err(1, "商机单不存在");
            f = new JSONObject(true).fluentPut("id", s.next()).fluentPut("userId", uid).fluentPut("createUserId", uid)
                    .fluentPut("mobile", u.get("mobile")).fluentPut("businessNumber", -1).fluentPut("isDelete", 0)
                    .fluentPut("createTime", State.now()).fluentPut("deliverNum", 0).fluentPut("sureNum", 0).fluentPut("unSureNum", 0);
            f.put("code", "BF" + DateUtil.format(new Date(), "yyyyMMdd") + f.get("id"));
            for (String k : List.of("targetUserSex", "targetUserAge", "targetUserIncome", "targetUserCityIds")) f.put(k, "");
        } else {
            f = s.forms.get(id);
            if (f == null || f.getIntValue("userId") != uid || f.getIntValue("isDelete") == 1) return err(1, "商机单不存在");
            int st = f.getIntValue("status");
            if (st != 1 && st != 11) return err(1, "当前状态不可修改");
            f = copy(f);
        }
        for (String k : FORM_KEYS)
            if (p.containsKey(k)) f.put(k, INT_KEYS.contains(k) ? intParam(p, k) : p.get(k) == null ? "" : p.get(k));
        if (f.get("businessNumber") == null) f.put("businessNumber", -1);
        if (!draft && (find("industrys", f.getInteger("industryId")) == null || f.getIntValue("businessNumber") <= 0 || blank(f.getString("companyName"))))
            return err(1, "请完善商机单信息");
        JSONObject ind = find("industrys", f.getInteger("industryId"));
        f.put("industryName", ind == null ? null : ind.get("name"));
        JSONArray incomes = new JSONArray();
        for (int t : ints(f.getString("targetUserIncome"))) if (find("incometag", t) != null) incomes.add(find("incometag", t).get("name"));
        f.put("targetUserIncomeList", incomes);
        Set<Integer> provs = new TreeSet<>();
        for (int c : ints(f.getString("targetUserCityIds"))) if (find("citys", c) != null) provs.add(find("citys", c).getIntValue("pid"));
        f.put("targetUserProvinceIds", provs.stream().map(String::valueOf).reduce((a, b) -> a + "," + b).orElse(""));
        f.put("status", 1);
        s.forms.put(f.getIntValue("id"), f);
        if (!draft) review(f);
        return ok(f.get("id"));
    }

    /** The platform's review, done at once: no licence -> rejected (11); else quoted (3) with a contract. */
    private void review(JSONObject f) {
        int uid = f.getIntValue("userId");
        s.msg(uid, "商机单已提交", "商机单" + f.get("code") + "已提交审核");
        if (blank(f.getString("businessLicensePath"))) {
            f.fluentPut("status", 11).fluentPut("yunRefuseContent", "未上传营业执照，请补充后重新提交");
            s.msg(uid, "商机单审核未通过", "商机单" + f.get("code") + "：" + f.get("yunRefuseContent"));
            return;
        }
        int price = SEED.getIntValue("businessUnitPrice"), n = f.getIntValue("businessNumber");
        byte[] pdf = StandInServer.pdf("Business lead service contract", "Form: " + f.get("code"), "Industry id: " + f.get("industryId"),
                "Leads: " + n, String.format("Unit price: %.2f CNY", price / 100.0), String.format("Total: %.2f CNY", n * price / 100.0),
                "Date: " + State.now());
        f.fluentPut("status", 3).fluentPut("price", price).fluentPut("yunRefuseContent", null)
                .fluentPut("nosignContractPath", srv.putFile("contract-" + f.get("code") + ".pdf", pdf));
        s.msg(uid, "商机单已报价", String.format("商机单%s已报价：单价%.2f元，共%.2f元，请签署合同并支付", f.get("code"), price / 100.0, n * price / 100.0));
    }

    private JSONObject form(String op, int uid, Map<String, String> p) {
        JSONObject f = s.forms.get(intParam(p, "businessFormId"));
        if (f == null || f.getIntValue("userId") != uid || f.getIntValue("isDelete") == 1) return err(1, "商机单不存在");
        int st = f.getIntValue("status");
        switch (op) {
            case "detail":
                return ok(copy(f));
            case "delete":
                if (!Arrays.asList(1, 2, 3, 10, 11).contains(st)) return err(1, "当前状态不可删除");
                f.put("isDelete", 1);
                return ok(null);
            case "refuse":
                if (st != 3) return err(1, "当前状态不可拒绝");
                f.fluentPut("status", 10).fluentPut("userRefuseContent", p.get("userRefuseContent"));
                s.msg(uid, "商机单已拒绝", "您已拒绝商机单" + f.get("code") + "的报价");
                return ok(null);
            case "signedcontract":
                if (st != 3) return err(1, "当前状态不可签署");
                if (blank(p.get("path"))) return err(1, "请上传签署的合同");
                f.put("signedContractPath", p.get("path"));
                return ok(null);
            case "pay": {
                if (st != 3) return err(1, "当前状态不可支付");
                if (blank(f.getString("signedContractPath"))) return err(1, "请先签署合同");
                int total = f.getIntValue("businessNumber") * f.getIntValue("price");
                Integer pay = intParam(p, "payMoney");
                if (pay != null && pay != total) return err(1, "支付金额不正确");
                if (s.available(uid) < total) return err(1101, "当前余额不足");
                s.book(uid, -total, 4, "商机单支付");
                f.put("status", 4);
                Set<Integer> cities = ints(f.getString("targetUserCityIds"));
                int n = 0;
                for (int idx = 0; idx < SEED.getJSONArray("pool").size() && n < f.getIntValue("businessNumber"); idx++) {
                    String[] r = pool(idx);
                    int city = Integer.parseInt(r[3]);
                    if (!cities.isEmpty() && !cities.contains(city)) continue;
                    int id = s.next();
                    s.clues.put(id, new JSONObject(true).fluentPut("id", id).fluentPut("businessFormId", f.get("id")).fluentPut("userId", uid)
                            .fluentPut("name", r[0]).fluentPut("sex", Integer.parseInt(r[1])).fluentPut("mobile", r[2])
                            .fluentPut("userMobile", f.get("mobile")).fluentPut("industryId", f.get("industryId")).fluentPut("provinceId", city / 100)
                            .fluentPut("cityId", city).fluentPut("requestInfo", "咨询" + f.get("industryName")).fluentPut("remarks", "")
                            .fluentPut("status", 1).fluentPut("isDispute", 0).fluentPut("createTime", State.now())
                            .fluentPut("voicePath", srv.putFile("clue-" + id + ".wav", wav()))
                            .fluentPut("businessFormCode", f.get("code")).fluentPut("industryName", f.get("industryName"))
                            .fluentPut("provinceName", find("provinces", city / 100).get("name")).fluentPut("cityName", find("citys", city).get("name")));
                    n++;
                }
                f.put("deliverNum", n);
                s.msg(uid, "商机单已支付", String.format("商机单%s支付%.2f元，已交付线索%d条", f.get("code"), total / 100.0, n));
                return ok(null);
            }
            default:
                return null;
        }
    }

    /** A one-second 8 kHz mono WAV tone: the recording of the call that found a clue (the stand-in carries no voice). */
    static byte[] wav() {
        ByteBuffer b = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
        for (int k = 0; k < 8000; k++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * k / 8000)));
        return b.array();
    }

    private JSONObject clue(boolean refuse, int uid, Map<String, String> p) {
        JSONObject c = s.clues.get(intParam(p, "businessResultId"));
        if (c == null || c.getIntValue("userId") != uid) return err(1, "线索不存在");
        if (c.getIntValue("status") != 1) return err(1, "线索已处理");
        if (refuse && blank(p.get("refuseReason"))) return err(1, "请填写拒绝原因");
        JSONObject f = s.forms.get(c.getIntValue("businessFormId"));
        String k = refuse ? "unSureNum" : "sureNum";
        f.put(k, f.getIntValue(k) + 1);
        c.put("status", refuse ? 2 : 3);
        if (refuse) c.put("refuseReason", p.get("refuseReason"));
        boolean pending = false;
        for (JSONObject o : s.clues.values()) pending |= o.getIntValue("businessFormId") == f.getIntValue("id") && o.getIntValue("status") == 1;
        if (!pending && f.getIntValue("status") == 4 && f.getIntValue("deliverNum") >= f.getIntValue("businessNumber")) {
            f.put("status", 5);
            s.msg(uid, "商机单已完成", "商机单" + f.get("code") + "的线索已全部处理");
        }
        return ok(null);
    }

    /** userBuyData, totalCall, totalConnected, totalCallTime, avgCallTime, dayAvgCallTime of one user. */
    private int[] metrics(int uid) {
        int owned = 0, calls = 0, conn = 0, time = 0;
        Set<String> days = new HashSet<>();
        for (JSONObject r : s.rows.values()) if (r.getIntValue("userId") == uid && r.getBooleanValue("owned")) owned++;
        for (JSONObject c : s.records)
            if (c.getIntValue("userId") == uid) {
                calls++;
                if (c.get("connectTime") != null) conn++;
                time += c.getIntValue("duration");
                days.add(c.getString("createTime").substring(0, 10));
            }
        return new int[]{owned, calls, conn, time, conn == 0 ? 0 : time / conn, days.isEmpty() ? 0 : time / days.size()};
    }

    /** Share of the other users below this one, in basis points. */
    private int rank(int uid, ToIntFunction<Integer> value) {
        int mine = value.applyAsInt(uid), below = 0, others = 0;
        for (JSONObject u : s.users.values()) {
            int id = u.getIntValue("id");
            if (id == uid) continue;
            others++;
            if (value.applyAsInt(id) < mine) below++;
        }
        return others == 0 ? 0 : below * 10000 / others;
    }

    private JSONObject home(int uid) {
        String[] keys = {"userBuyData", "totalCall", "totalConnected", "totalCallTime", "avgCallTime", "dayAvgCallTime"};
        int[] m = metrics(uid);
        JSONObject call = new JSONObject(true);
        for (int k = 0; k < keys.length; k++) {
            int metric = k;
            call.put(keys[k], new JSONObject(true).fluentPut("value", m[k]).fluentPut("rank", rank(uid, id -> metrics(id)[metric])));
        }
        ToIntFunction<Integer> formCount = id -> newestFirst(s.forms.values(), f -> f.getIntValue("userId") == id
                && f.getIntValue("isDelete") == 0 && f.getIntValue("status") != 1).size();
        JSONObject business = null;
        if (formCount.applyAsInt(uid) > 0) {
            JSONObject count = new JSONObject(true), datas = new JSONObject(true);
            String[] groups = {"notStart", "underway", "finished"};
            for (String g : groups) {
                JSONArray l = new JSONArray();
                for (JSONObject f : s.forms.values()) {
                    int st = f.getIntValue("status");
                    if (f.getIntValue("userId") != uid || f.getIntValue("isDelete") == 1
                            || !(g.equals("notStart") ? st == 2 || st == 3 : st == (g.equals("underway") ? 4 : 5))) continue;
                    int pending = 0;
                    for (JSONObject c : s.clues.values()) if (c.getIntValue("businessFormId") == f.getIntValue("id") && c.getIntValue("status") == 1) pending++;
                    l.add(new JSONObject(true).fluentPut("id", f.get("id")).fluentPut("seat", f.get("sureNum")).fluentPut("delivery", f.get("deliverNum"))
                            .fluentPut("total", Math.max(0, f.getIntValue("businessNumber"))).fluentPut("notReceive", pending));
                }
                count.put(g, l.size());
                datas.put(g, l);
            }
            business = new JSONObject(true).fluentPut("rank", rank(uid, formCount)).fluentPut("count", count).fluentPut("datas", datas);
        }
        return ok(new JSONObject(true).fluentPut("call", call).fluentPut("business", business));
    }

    private JSONObject loginPage() {
        JSONArray names = new JSONArray(), values = new JSONArray();
        int total = 0;
        for (JSONObject ind : seed("industrys").subList(0, 3)) {
            names.add(ind.get("name"));
            JSONArray series = new JSONArray();
            for (int d = 6; d >= 0; d--) {
                String day = DateUtil.formatDate(DateUtil.offsetDay(new Date(), -d));
                int n = 0;
                for (JSONObject c : s.records) if (c.getIntValue("industryId") == ind.getIntValue("id") && c.getString("createTime").startsWith(day)) n++;
                series.add(n);
            }
            values.add(series);
        }
        for (JSONObject c : s.records) total += c.getIntValue("duration");
        int forms = 0, plan = 0;
        Set<Integer> owners = new HashSet<>();
        for (JSONObject f : s.forms.values()) {
            int st = f.getIntValue("status");
            if (f.getIntValue("isDelete") == 1 || st == 1) continue;
            forms++;
            owners.add(f.getIntValue("userId"));
            if (st == 4 || st == 5) plan += f.getIntValue("businessNumber");
        }
        return ok(new JSONObject(true).fluentPut("industryDatas", new JSONObject(true).fluentPut("names", names).fluentPut("values", values))
                .fluentPut("userCount", s.users.size()).fluentPut("seatCount", srv.seats.online()).fluentPut("totalCallTime", total)
                .fluentPut("totalBusiness", forms).fluentPut("businessSeat", owners.size()).fluentPut("businessPlan", plan));
    }

    private JSONObject report(int uid, Map<String, String> p) {
        Integer ind = intParam(p, "industryId"), area = intParam(p, "areaId"), model = intParam(p, "modelId");
        int start = intParam(p, "start", 0), end = intParam(p, "end", 23);
        List<JSONObject> base = new ArrayList<>();
        for (JSONObject c : s.records) {
            int h = DateUtil.parse(c.getString("createTime")).hour(true);
            if ((ind == null || c.getIntValue("industryId") == ind) && h >= start && h <= end) base.add(c);
        }
        if (base.isEmpty()) return ok(null); // no calls of the industry in those hours: no report
        Predicate<JSONObject> inArea = c -> area == null || c.getIntValue("cityId") == area, ofModel = c -> model == null || c.getIntValue("modelId") == model;
        JSONObject all = section(base, inArea);
        if (all != null) {
            JSONArray value = new JSONArray();
            for (JSONObject m : seed("models")) {
                if (ind != null && m.getIntValue("industryId") != ind) continue;
                JSONObject sec = section(base, inArea.and(c -> c.getIntValue("modelId") == m.getIntValue("id")));
                value.add(new JSONObject(true).fluentPut("modelName", m.get("name")).fluentPut("jj", sec == null ? 0 : sec.get("jj"))
                        .fluentPut("wxq", sec == null ? 0 : sec.get("wxq")).fluentPut("yx", sec == null ? 0 : sec.get("yx")));
            }
            all.put("value", value);
        }
        return ok(new JSONObject(true).fluentPut("own", section(base, inArea.and(ofModel).and(c -> c.getIntValue("userId") == uid)))
                .fluentPut("area", section(base, inArea.and(ofModel))).fluentPut("otherArea", section(base, inArea.negate().and(ofModel)))
                .fluentPut("allModels", all));
    }

    /** jj (refused), wxq (no need), yx (need or intent), avg (s, connected calls) and city names; null if none match. */
    private static JSONObject section(List<JSONObject> recs, Predicate<JSONObject> keep) {
        int n = 0, jj = 0, wxq = 0, yx = 0, conn = 0, time = 0;
        Set<String> cities = new TreeSet<>();
        for (JSONObject c : recs) {
            if (!keep.test(c)) continue;
            n++;
            if (c.getIntValue("callStatus") == 3) jj++;
            if (c.getIntValue("intStatus") == 1) wxq++;
            if (c.getIntValue("intStatus") >= 2) yx++;
            if (c.get("connectTime") != null) {
                conn++;
                time += c.getIntValue("duration");
            }
            JSONObject city = find("citys", c.getInteger("cityId"));
            if (city != null) cities.add(city.getString("name"));
        }
        return n == 0 ? null : new JSONObject(true).fluentPut("jj", jj).fluentPut("wxq", wxq).fluentPut("yx", yx)
                .fluentPut("avg", conn == 0 ? 0 : time / conn).fluentPut("cityNames", String.join(",", cities));
    }
}
