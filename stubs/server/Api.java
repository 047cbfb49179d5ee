/*
 * Answers the app's API calls from the in-memory Data, and serves files and article pages for
 * every host. Unlike a live backend, it sends no SMS, makes no WeChat code exchange and takes no
 * payment. Verification codes appear only on the server console, and each trade it creates is left
 * unpaid and is not recorded.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import server.Data.User;
import server.StubServer.Req;

import static server.StubServer.reply;

/**
 * Part of the server stand-in: the API of www.app-server.example (the paths of the app's
 * retrofit services) and the files and pages of every host. Every API call must carry the header
 * sign HttpInterceptor adds; calls with a VerifyInfo body must carry its sign too.
 */
class Api {
    static final int OK = 0, BAD_PARAM = 1, BAD_SIGN = 2, BAD_SESSION = 3, BAD_CODE = 4;
    static final int ARTICLE_PAGE = 3, MUSIC_PAGE = 3, NEAR = 5000;
    static final List<String> API = Arrays.asList("config/initConfig", "mta/report", "articlesRevertJson",
            "bookList", "popular", "cateList", "searchBook", "music/musicList",
            "donate/createTrade", "sms/sendVerCode", "user/loginJson", "user/loginWx", "user/getUserInfo",
            "user/reportRecord", "user/editUserInfo", "user/uploadHead", "user/logoutJson", "loc/report",
            "loc/getNearBy");

    final Data data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    Api(Data data) {
        this.data = data;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            Req r = StubServer.read(ex);
            String name = r.seg[0] + (r.seg.length > 1 ? "/" + r.seg[1] : "");
            if (!API.contains(name)) name = r.seg[0];
            if (!API.contains(name)) {
                serveFile(r);
                return;
            }
            Map<String, Object> rst = !headerSignOk(r) ? reply(BAD_SIGN, "签名错误", null) : call(name, r);
            System.out.println("[StubServer] " + r.method + " " + ex.getRequestURI() + " -> " + rst.get("code") + " " + rst.get("msg"));
            StubServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(rst).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            StubServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** HttpInterceptor's headers: sign over method, nonce, version, device_type, brand and device. */
    static boolean headerSignOk(Req r) {
        Headers h = r.ex.getRequestHeaders();
        Map<String, String> m = new HashMap<>();
        m.put("method", r.method);
        for (String k : new String[]{"nonce", "version", "device_type", "brand", "device"}) {
            if (h.getFirst(k) == null) return false;
            m.put(k, h.getFirst(k));
        }
        return StubServer.sign(m).equals(h.getFirst("sign"));
    }

    private Map<String, Object> call(String name, Req r) throws Exception {
        String[] s = r.seg;
        switch (name) {
            case "config/initConfig":
                if (s.length < 3 || r.get("seed").isEmpty()) return reply(BAD_PARAM, "参数错误", null);
                return reply(OK, "ok", data.donateChannels.contains(s[2]));
            case "mta/report":
                if (s.length < 3 || s[2].isEmpty()) return reply(BAD_PARAM, "设备token为空", null);
                data.devices.add(s[2]);
                return reply(OK, "设备已登记", null);
            case "articlesRevertJson":
                return articles(s.length > 1 ? StubServer.parse(s[1], -1) : -1);
            case "bookList": {
                if (s.length < 4) return reply(BAD_PARAM, "参数错误", null);
                int cate = StubServer.parse(s[1], -1);
                return page(data.books.stream().filter(b -> b.get("cateId").getAsInt() == cate)
                        .sorted(Comparator.comparingInt(b -> b.get("order").getAsInt())).collect(Collectors.toList()),
                        StubServer.parse(s[2], 0), StubServer.parse(s[3], 0));
            }
            case "popular":
                return s.length > 2 ? page(byPopular(b -> b.get("popular").getAsInt() > 0), StubServer.parse(s[1], 0), StubServer.parse(s[2], 0))
                        : reply(BAD_PARAM, "参数错误", null);
            case "cateList":
                return page(data.cates.stream().sorted(Comparator.comparingInt(c -> c.get("order").getAsInt()))
                        .collect(Collectors.toList()), 1, Math.max(1, data.cates.size()));
            case "searchBook": {
                String kw = r.get("keyword").trim().toLowerCase();
                if (kw.isEmpty()) return reply(BAD_PARAM, "请输入关键字", null);
                return page(byPopular(b -> (b.get("name").getAsString() + " " + b.get("annotation").getAsString())
                        .toLowerCase().contains(kw)), r.num("page", 0), r.num("size", 0));
            }
            case "music/musicList":
                return page(data.music, s.length > 2 ? StubServer.parse(s[2], 0) : 0, MUSIC_PAGE);
            default:
                // the rest carry a signed VerifyInfo (or its multipart form)
                if (!StubServer.sign(r.p).equals(r.p.get("sign"))) return reply(BAD_SIGN, "签名错误", null);
                return user(name, r);
        }
    }

    private Map<String, Object> user(String name, Req r) throws Exception {
        if (name.equals("sms/sendVerCode")) {
            String phone = r.get("phone_number");
            if (!phone.matches("1\\d{10}")) return reply(BAD_PARAM, "手机号格式错误", null);
            String code = String.format("%06d", random.nextInt(1000000));
            data.smsExpiry.put(phone, System.currentTimeMillis() + 5 * 60 * 1000);
            data.smsCodes.put(phone, code);
            // No SMS gateway is called: the code is only logged here, so a tester reads it from
            // the server console to complete user/loginJson within the five minutes.
            System.out.println("[StubServer] SMS to " + phone + ": your verification code is " + code);
            return reply(OK, "验证码已发送", null);
        }
        if (name.equals("user/loginJson")) {
            String phone = r.get("phone_number");
            Long expiry = data.smsExpiry.get(phone);
            if (!r.get("code").equals(data.smsCodes.get(phone)) || expiry == null || expiry < System.currentTimeMillis()) {
                return reply(BAD_CODE, "验证码错误", null);
            }
            data.smsExpiry.remove(phone);
            return session(data.userByPhone(phone));
        }
        if (name.equals("user/loginWx")) {
            // WeChat's code-for-openid exchange is not at hand: the single-use code stands for the account
            String code = r.get("code");
            if (code.isEmpty()) return reply(BAD_PARAM, "授权失败", null);
            synchronized (data.usedWxCodes) {
                if (!data.usedWxCodes.add(code)) return reply(BAD_CODE, "授权码已使用", null);
            }
            return session(data.userByWx("wx_" + Data.md5(code).substring(0, 16)));
        }
        if (name.equals("loc/getNearBy")) return nearBy(r);

        // calls made as a user: id 0 with session "none" is a call without login
        boolean anonymous = r.get("id").equals("0") && (r.get("session").equals("none") || r.get("session").isEmpty());
        User u = anonymous ? null : data.bySession(r.get("id"), r.get("session"));
        boolean needsLogin = name.startsWith("user/");
        if (u == null && (!anonymous || needsLogin && !name.equals("user/reportRecord"))) {
            return reply(BAD_SESSION, "登录已失效，请重新登录", null);
        }
        switch (name) {
            case "user/getUserInfo":
                return reply(OK, "ok", userJson(u));
            case "user/editUserInfo": {
                String nick = r.get("nick").trim();
                int sex = r.num("sex", -1);
                if (nick.length() > 20 || sex < 0 || sex > 2) return reply(BAD_PARAM, "昵称或性别不正确", null);
                u.nick = nick;
                u.sex = sex;
                return reply(OK, "修改成功", null);
            }
            case "user/uploadHead": {
                // the app uploads its heads as JPEG (Luban)
                if (r.file == null || r.file.length < 2 || (r.file[0] & 0xff) != 0xff || (r.file[1] & 0xff) != 0xd8) {
                    return reply(BAD_PARAM, "请上传图片", null);
                }
                String path = "head/" + u.id + "_" + System.currentTimeMillis() + ".jpg";
                data.uploads.put(path, r.file);
                u.headSrc = path;
                return reply(OK, "头像已更新", null);
            }
            case "user/logoutJson":
                u.session = null;
                return reply(OK, "已退出登录", null);
            case "user/reportRecord": {
                Map<String, String> rec = new LinkedHashMap<>(r.p);
                rec.remove("session");
                synchronized (data.records) {
                    data.records.add(rec);
                }
                if (u != null) u.score++;
                return reply(OK, "ok", null);
            }
            case "loc/report": {
                int lat = r.num("lat", Integer.MIN_VALUE), lng = r.num("lng", Integer.MIN_VALUE);
                if (r.get("token").isEmpty() || Math.abs(lat) > 900000 || Math.abs(lng) > 1800000) {
                    return reply(BAD_PARAM, "位置参数错误", null);
                }
                Data.Location l = new Data.Location();
                l.uid = u == null ? 0 : u.id;
                l.lat = lat;
                l.lng = lng;
                data.locations.put(r.get("token"), l);
                return reply(OK, "ok", null);
            }
            case "donate/createTrade":
                return trade(r);
            default:
                return reply(BAD_PARAM, "未知请求", null);
        }
    }

    private Map<String, Object> session(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        u.session = Data.md5(Arrays.toString(b) + u.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("phone_number", u.phone);
        m.put("session", u.session);
        return reply(OK, "登录成功", m);
    }

    private static Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("phone_number", u.phone);
        m.put("nick_name", u.nick);
        m.put("head_src", u.headSrc);
        m.put("sex", u.sex);
        m.put("score", u.score);
        m.put("donate_tag", u.donateTag);
        m.put("title", u.title());
        return m;
    }

    /** Others' locations within NEAR (ten-thousandths of a degree) of the point, nearest first. */
    private Map<String, Object> nearBy(Req r) {
        int lat = r.num("lat", Integer.MIN_VALUE), lng = r.num("lng", Integer.MIN_VALUE);
        if (lat == Integer.MIN_VALUE || lng == Integer.MIN_VALUE) return reply(BAD_PARAM, "位置参数错误", null);
        List<Map<String, Object>> list = new ArrayList<>();
        data.locations.entrySet().stream()
                .filter(e -> !e.getKey().equals(r.get("token")))
                .map(Map.Entry::getValue)
                .filter(l -> Math.abs(l.lat - lat) <= NEAR && Math.abs(l.lng - lng) <= NEAR)
                .sorted(Comparator.comparingLong(l -> (long) (l.lat - lat) * (l.lat - lat) + (long) (l.lng - lng) * (l.lng - lng)))
                .limit(50)
                .forEach(l -> {
                    User u = data.users.get(l.uid);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("uid", l.uid);
                    m.put("lat", l.lat);
                    m.put("lng", l.lng);
                    m.put("user_name", u == null ? "佛友" : u.shownName());
                    m.put("user_img", u == null ? "" : u.headSrc);
                    list.add(m);
                });
        return reply(OK, "ok", list);
    }

    /** A trade left unpaid; pay type 1 gets a WeChat app-pay order, any other an Alipay order string (signed with placeholder keys). */
    private Map<String, Object> trade(Req r) {
        int fee = r.num("fee", 0);
        if (fee <= 0) return reply(BAD_PARAM, "金额错误", null);
        int payType = r.num("pay_type", 0);
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + random.nextInt(1000);
        String payInfo;
        if (payType == 1) {
            TreeMap<String, String> wx = new TreeMap<>();
            wx.put("appid", "WECHAT_APP_ID");
            wx.put("partnerid", "YOUR_WX_PARTNER_ID");
            wx.put("prepayid", "wx" + tradeNo);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", Data.md5(tradeNo + random.nextLong()));
            wx.put("timestamp", "" + System.currentTimeMillis() / 1000);
            StringBuilder sb = new StringBuilder();
            wx.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
            wx.put("sign", Data.md5(sb + "key=YOUR_WX_API_KEY").toUpperCase());
            payInfo = gson.toJson(wx);
        } else {
            TreeMap<String, String> ali = new TreeMap<>();
            ali.put("app_id", "YOUR_ALIPAY_APP_ID");
            ali.put("biz_content", String.format("{\"out_trade_no\":\"%s\",\"total_amount\":\"%d.%02d\",\"subject\":\"随喜捐助\","
                    + "\"product_code\":\"QUICK_MSECURITY_PAY\"}", tradeNo, fee / 100, fee % 100));
            ali.put("charset", "utf-8");
            ali.put("method", "alipay.trade.app.pay");
            // Alipay's open platform signs alipay.trade.app.pay with RSA2 (or RSA) and the app's
            // private key. Here the sign is instead an MD5 digest of the key-sorted pairs joined
            // by '&' with a placeholder key appended.
            ali.put("sign_type", "MD5");
            ali.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            ali.put("version", "1.0");
            ali.put("sign", Data.md5(ali.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                    .collect(Collectors.joining("&")) + "YOUR_ALIPAY_KEY"));
            payInfo = ali.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                    .collect(Collectors.joining("&"));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pay_type", payType);
        m.put("pay_info", payInfo);
        return reply(OK, "ok", m);
    }

    /** Newest first; index 0 starts at the newest, any other index continues below that article id. */
    private Map<String, Object> articles(int index) {
        if (index < 0) return reply(BAD_PARAM, "参数错误", null);
        List<JsonObject> list = data.articles.stream()
                .filter(a -> index == 0 || a.get("id").getAsInt() < index)
                .limit(ARTICLE_PAGE)
                .map(a -> {
                    JsonObject o = a.deepCopy();
                    o.remove("body");
                    o.addProperty("img", "http://oss.assets.example/article/cover.png");
                    return o;
                }).collect(Collectors.toList());
        Map<String, Object> m = reply(OK, "ok", list);
        m.put("index", list.isEmpty() ? index : list.get(list.size() - 1).get("id").getAsInt());
        return m;
    }

    private List<JsonObject> byPopular(java.util.function.Predicate<JsonObject> filter) {
        return data.books.stream().filter(filter)
                .sorted(Comparator.comparingInt((JsonObject b) -> -b.get("popular").getAsInt())
                        .thenComparingInt(b -> b.get("id").getAsInt()))
                .collect(Collectors.toList());
    }

    /** One page (from 1) of list in the HttpResponseOld shape: count is the number of pages. */
    static Map<String, Object> page(List<JsonObject> list, int page, int size) {
        if (page < 1 || size < 1 || size > 100) return reply(BAD_PARAM, "分页参数错误", null);
        int from = Math.min(list.size(), (page - 1) * size);
        Map<String, Object> m = reply(OK, "ok", list.subList(from, Math.min(list.size(), from + size)));
        m.put("page", page);
        m.put("count", (list.size() + size - 1) / size);
        return m;
    }

    /** Files of every file host (data/files and uploaded heads) and the article pages the app shows. */
    private void serveFile(Req r) throws IOException {
        String path = String.join("/", r.seg);
        String[] s = r.seg;
        String html = null;
        if (s.length == 2 && s[0].equals("articleSmall")) {
            for (JsonObject a : data.articles) {
                if (a.get("url").getAsString().equals(s[1])) {
                    html = "<h3>" + a.get("title").getAsString() + "</h3><p>" + a.get("create_date").getAsString()
                            + "</p><p>" + a.get("body").getAsString() + "</p>";
                }
            }
        }
        byte[] body = data.uploads.get(path);
        File f = new File(data.files, path);
        if (html != null) {
            body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (body == null && f.isFile() && f.getCanonicalPath().startsWith(data.files.getCanonicalPath() + File.separator)) {
            body = Files.readAllBytes(f.toPath());
        }
        int status = body == null ? 404 : 200;
        System.out.println("[StubServer] " + r.method + " " + r.ex.getRequestHeaders().getFirst("Host") + "/" + path + " -> " + status);
        if (body == null) {
            StubServer.send(r.ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".wav") ? "audio/wav" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".txt") ? "text/plain" : "text/html; charset=utf-8";
        StubServer.send(r.ex, 200, type, body);
    }
}
