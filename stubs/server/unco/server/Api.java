/*
 * Stand-in for the app's own HTTP API, which can't be had here: the endpoints and the in-memory state behind
 * them (users, auth codes, tokens, sessions, records, conversations and messages, uploads, feedback, notices per
 * user), plus the seeded dictionaries, article categories, releases, articles, symptoms and diseases of data.json.
 * Every answer is the envelope Http.jsonToResultData reads: status, result, message, url, paging.
 * Own endpoints: GET /stub/authcode?phone=, POST /stub/notice?uid=, GET /stub/im/poll?token=,
 * POST /stub/release (a release as JSON: version, message, forces, shows) and DELETE /stub/release?version=,
 * GET /stub/feedback?uid= (the feedback stored for the user).
 */
package unco.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import unco.server.ApiServer.Part;
import unco.server.ApiServer.Req;
import unco.server.ApiServer.Resp;

class Api {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String SESSION_HEADER = "unco-session";
    private static final int ARTICLE_PAGE = 5, LIST_PAGE = 10, MESSAGE_PAGE = 20;

    static class User {
        String id, nickname, avatar, gender, birthday;
        int age;
        String rc, mode;
        @SerializedName("case")
        Map<String, String> _case;
        transient String phone;
    }

    private static class Code {
        String code;
        long expires;
    }

    private static class Rec {
        String uid, type;
        JsonObject data;
    }

    private static class Conv {
        JsonObject info;
        String creator;
        List<JsonObject> messages = new ArrayList<>();
    }

    private final String base;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<Rec> records = new ArrayList<>();
    private final List<Conv> convs = new ArrayList<>();
    private final Map<String, Part> uploads = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, List<String>> notices = new HashMap<>();
    private int nextId = 10001;
    private long lastMessageTime;

    Api(String base) {
        this.base = base;
        this.data = loadData();
    }

    /** data.json, beside this class on the class path. */
    private static JsonObject loadData() {
        try (Reader r = new InputStreamReader(Api.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("data.json of the API stand-in not found", e);
        }
    }

    Resp route(Req r) throws Exception {
        String[] s = r.seg;
        String head = s.length > 0 ? s[0] : "";
        switch (head) {
            case "stub": return stub(r, s);
            case "app": return app(r, s);
            case "authcode": return authcode(r);
            case "login": return login(r);
            case "session": return session(r);
            case "member": return member(r, s);
            case "phr": return phr(r, s);
            case "consult": return consult(r, s);
            case "sdl": return sdl(r, s);
            case "articles": return articles(r, s);
            case "img": return s.length == 3 ? image(s[1], s[2]) : notFound();
            case "files": {
                Part f = s.length == 2 ? uploads.get(s[1]) : null;
                return f == null ? notFound() : new Resp(200, f.type, f.data);
            }
            default: return fail(404, "没有这个接口");
        }
    }

    // ---------------------------------------------------------------- envelope

    /** A JSON object from key, value pairs (String, Number or JsonElement values; null left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number
                    ? new JsonPrimitive((Number) v) : v == null ? null : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static Resp ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        if (result != null) {
            o.add("result", result);
        }
        return Resp.json(200, o);
    }

    static Resp fail(int status, String message) {
        return Resp.json(200, obj("status", status, "message", message));
    }

    private static Resp denied() {
        return fail(1001, "登录已失效，请重新登录");
    }

    private static Resp notFound() {
        return new Resp(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** One page of the list; paging.count is the number of pages. */
    private static Resp paged(List<? extends JsonElement> all, int page, int size) {
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            arr.add(all.get(i));
        }
        JsonObject paging = obj("length", all.size(), "current", page, "size", size, "count", (all.size() + size - 1) / size);
        return Resp.json(200, obj("status", 200, "result", arr, "paging", paging));
    }

    private String randomKey(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user of the request's token, or null; also null when its session header belongs to someone else. */
    private User auth(Req r) {
        String t = r.header("token"), session = sessions.get(String.valueOf(r.header(SESSION_HEADER)));
        User u = t == null ? null : users.get(tokens.get(t));
        return u != null && (session == null || session.equals(u.id)) ? u : null;
    }

    /** The user of the token when it is the user of the path's uid, else null. */
    private User owner(Req r, String uid) {
        User u = auth(r);
        return u != null && u.id.equals(uid) ? u : null;
    }

    // ---------------------------------------------------------------- stub endpoints

    private Resp stub(Req r, String[] s) {
        String what = String.join("/", s);
        if (what.equals("stub/authcode")) {
            Code c = codes.get(r.p("phone"));
            return Resp.json(c == null ? 404 : 200, obj("code", c == null ? null : c.code));
        }
        if (what.equals("stub/notice") && r.method.equals("POST")) {
            if (!users.containsKey(r.p("uid")) || r.json == null) {
                return fail(404, "没有这个用户或通知内容不是JSON");
            }
            notices.computeIfAbsent(r.p("uid"), k -> new ArrayList<>()).add(r.text);
            return ok(null);
        }
        if (what.equals("stub/release")) {
            JsonArray releases = data.getAsJsonArray("releases");
            if (r.method.equals("POST") && r.json != null && r.json.has("version")) {
                JsonObject rel = obj("platform", "android", "channel", "*", "message", "", "forces", 0, "shows", 0);
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    rel.add(e.getKey(), e.getValue());
                }
                releases.add(rel);
                return ok(null);
            }
            if (r.method.equals("DELETE")) {
                for (int i = releases.size() - 1; i >= 0; i--) {
                    if (releases.get(i).getAsJsonObject().get("version").getAsString().equals(r.p("version"))) {
                        releases.remove(i);
                    }
                }
                return ok(null);
            }
        }
        if (what.equals("stub/feedback")) {
            JsonArray arr = new JsonArray();
            for (JsonObject f : feedback) {
                if (f.get("member").getAsString().equals(r.p("uid"))) {
                    arr.add(f);
                }
            }
            return Resp.json(200, arr);
        }
        if (what.equals("stub/im/poll")) {
            User u = null;
            for (User x : users.values()) {
                if (x.rc.equals(r.p("token"))) {
                    u = x;
                }
            }
            if (u == null) {
                return Resp.json(403, new JsonArray());
            }
            JsonArray arr = new JsonArray();
            List<String> queue = notices.remove(u.id);
            if (queue != null) {
                for (String content : queue) {
                    arr.add(obj("objectName", "UNCO:Notice", "content", content));
                }
            }
            return Resp.json(200, arr);
        }
        return notFound();
    }

    // ---------------------------------------------------------------- app

    private Resp app(Req r, String[] s) throws Exception {
        String what = s.length > 1 ? s[1] : "";
        if (what.equals("config")) {
            return ok(obj("dic", data.get("dic"), "ArticleCategoryConfig", data.get("categories")));
        }
        if (what.equals("upgrade") && s.length >= 4) {
            String channel = s.length > 4 ? s[4] : "null";
            JsonObject newest = null;
            for (JsonElement e : data.getAsJsonArray("releases")) {
                JsonObject rel = e.getAsJsonObject();
                String ch = rel.get("channel").getAsString();
                if (rel.get("platform").getAsString().equals(s[2]) && (ch.equals("*") || ch.equals(channel))
                        && compareVersion(rel.get("version").getAsString(), s[3]) > 0
                        && (newest == null || compareVersion(rel.get("version").getAsString(),
                        newest.get("version").getAsString()) > 0)) {
                    newest = rel;
                }
            }
            if (newest == null) {
                return ok(null);
            }
            JsonObject info = new JsonObject();
            for (String k : new String[]{"version", "message", "forces", "shows"}) {
                info.add(k, newest.get(k));
            }
            info.addProperty("url", base + "/app/apk/" + newest.get("version").getAsString() + ".apk");
            return ok(info);
        }
        if (what.equals("apk") && s.length == 3) {
            for (JsonElement e : data.getAsJsonArray("releases")) {
                JsonObject rel = e.getAsJsonObject();
                if ((rel.get("version").getAsString() + ".apk").equals(s[2])) {
                    return new Resp(200, "application/vnd.android.package-archive", apk(rel));
                }
            }
            return notFound();
        }
        if (what.equals("feedback") && r.method.equals("POST")) {
            User u = auth(r);
            if (u == null || (r.p("member") != null && !r.p("member").equals(u.id))) {
                return denied();
            }
            String content = r.p("content");
            if (content == null || content.trim().isEmpty()) {
                return fail(400, "请输入反馈信息");
            }
            feedback.add(obj("member", u.id, "content", content, "time", now()));
            return ok(null);
        }
        return fail(404, "没有这个接口");
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(i < x.length ? x[i] : "0"), num(i < y.length ? y[i] : "0"));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** The release's package: a small zip naming the version and its notes. */
    private static byte[] apk(JsonObject rel) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("assets/release.txt");
            entry.setTime(0); // the same bytes on every download
            zip.putNextEntry(entry);
            zip.write((rel.get("version").getAsString() + "\n" + rel.get("message").getAsString())
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- auth

    private Resp authcode(Req r) {
        String phone = r.p("phone");
        if (phone == null || !phone.matches("\\d{11}")) {
            return fail(400, "请输入正确的手机号码");
        }
        Code c = new Code();
        c.code = String.format("%04d", random.nextInt(10000));
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        codes.put(phone, c);
        return ok(obj("phone", phone));
    }

    private Resp login(Req r) {
        String phone = r.p("phone");
        Code c = phone == null ? null : codes.get(phone);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(r.p("code"))) {
            return fail(400, "验证码错误");
        }
        codes.remove(phone);
        User u = null;
        for (User x : users.values()) {
            if (phone.equals(x.phone)) {
                u = x;
            }
        }
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextId++);
            u.phone = phone;
            u.nickname = "用户" + phone.substring(7);
            u.avatar = base + "/img/avatar/" + u.id + ".png";
            u.rc = randomKey(16);
            u.mode = "";
            users.put(u.id, u);
        }
        String token = randomKey(16);
        tokens.put(token, u.id);
        return Resp.json(200, obj("status", 200, "result", obj("token", token), "url", base + "/session"));
    }

    /** The session URL: 302 with the session header to send from now on, and the user-data URL. */
    private Resp session(Req r) {
        String t = r.header("token");
        User u = t == null ? null : users.get(tokens.get(t));
        if (u == null) {
            return denied();
        }
        String value = randomKey(16);
        sessions.put(value, u.id);
        return Resp.json(200, obj("status", 302, "result", obj("key", SESSION_HEADER, "value", value),
                "url", base + "/member/" + u.id));
    }

    // ---------------------------------------------------------------- member

    private JsonElement userJson(User u) {
        u.age = 0;
        if (u.birthday != null && u.birthday.length() >= 4) {
            u.age = LocalDate.now().getYear() - Integer.parseInt(u.birthday.substring(0, 4));
        }
        return GSON.toJsonTree(u);
    }

    private Resp member(Req r, String[] s) {
        User u = s.length > 1 ? owner(r, s[1]) : null;
        if (u == null) {
            return denied();
        }
        if (s.length == 2 && r.method.equals("GET")) {
            return ok(userJson(u));
        }
        if (!r.method.equals("PUT") || s.length > 3) {
            return fail(404, "没有这个接口");
        }
        String gender = r.p("gender"), birthday = r.p("birthday"), mode = r.p("mode");
        if (gender != null && !gender.equals("男") && !gender.equals("女")) {
            return fail(400, "性别不正确");
        }
        if (birthday != null) {
            try {
                if (LocalDate.parse(birthday).isAfter(LocalDate.now())) {
                    return fail(400, "生日不能晚于今天");
                }
            } catch (Exception e) {
                return fail(400, "生日格式不正确");
            }
        }
        if (s.length == 3) {
            if (!s[2].equals("mbg")) {
                if (!s[2].matches("Catheter|BladderFistula|IntestineFistula")) {
                    return fail(400, "模式不正确");
                }
                Map<String, String> c = new LinkedHashMap<>();
                for (String k : new String[]{"parts", "narcosis", "cure", "reason", "time"}) {
                    if (r.p(k) != null) {
                        c.put(k, r.p(k));
                    }
                }
                u._case = c;
                mode = s[2];
            } else if (mode == null || !mode.matches("Normal|Baby|Catheter|BladderFistula|IntestineFistula")) {
                return fail(400, "模式不正确");
            }
            u.mode = mode;
        }
        if (r.p("nickname") != null) {
            if (r.p("nickname").trim().isEmpty()) {
                return fail(400, "请输入昵称");
            }
            u.nickname = r.p("nickname").trim();
        }
        if (gender != null) {
            u.gender = gender;
        }
        if (birthday != null) {
            u.birthday = birthday;
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- phr

    private static double number(JsonElement e) {
        try {
            return Double.parseDouble(e.getAsString().trim().replace(',', '.'));
        } catch (Exception x) {
            return 0;
        }
    }

    /** The user's records of the type whose time starts with prefix, by time ascending. */
    private List<JsonObject> recs(String uid, String type, String prefix) {
        List<JsonObject> list = new ArrayList<>();
        for (Rec x : records) {
            if (x.uid.equals(uid) && x.type.equals(type)
                    && x.data.get("time").getAsString().startsWith(prefix)) {
                list.add(x.data);
            }
        }
        list.sort((a, b) -> a.get("time").getAsString().compareTo(b.get("time").getAsString()));
        return list;
    }

    private Resp phr(Req r, String[] s) {
        User u = s.length > 2 ? owner(r, s[1]) : null;
        if (u == null) {
            return denied();
        }
        boolean peeOrPoo = s[2].equals("pee") || s[2].equals("poo");
        if (peeOrPoo && s.length == 3 && r.method.equals("POST")) {
            return addRecord(u, s[2], r.json);
        }
        if (peeOrPoo && s.length == 4) {
            for (Rec x : records) {
                if (x.uid.equals(u.id) && x.type.equals(s[2]) && x.data.get("id").getAsString().equals(s[3])) {
                    return ok(x.data);
                }
            }
            return fail(404, "记录不存在");
        }
        if (s.length == 4 && s[2].matches("\\d{4}") && s[3].matches("\\d{1,2}")) {
            JsonObject days = new JsonObject();
            for (String t : new String[]{"pee", "poo"}) {
                for (JsonObject rec : recs(u.id, t, s[2] + "-" + String.format("%02d", Integer.parseInt(s[3])))) {
                    String day = rec.get("time").getAsString().substring(0, 10);
                    if (!days.has(day)) {
                        JsonObject d = new JsonObject();
                        d.add("pees", new JsonArray());
                        d.add("poos", new JsonArray());
                        days.add(day, d);
                    }
                    days.getAsJsonObject(day).getAsJsonArray(t + "s").add(rec);
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", days);
            return ok(o);
        }
        try {
            if (s[2].equals("analyse") && s.length == 4) {
                LocalDate.parse(s[3]);
                JsonObject o = new JsonObject();
                for (String t : new String[]{"pee", "poo"}) {
                    o.add(t, Reports.analysis(t, s[3], recs(u.id, t, s[3])));
                }
                return ok(o);
            }
            if (s[2].equals("analyse") && s.length == 5) {
                int year = Integer.parseInt(s[3]), week = Integer.parseInt(s[4]);
                LocalDate jan1 = LocalDate.of(year, 1, 1);
                LocalDate start = jan1.minusDays(jan1.getDayOfWeek().getValue() % 7).plusWeeks(week - 1);
                JsonObject o = new JsonObject();
                for (String t : new String[]{"pee", "poo"}) {
                    List<List<JsonObject>> days = new ArrayList<>();
                    for (int i = 0; i < 7; i++) {
                        days.add(recs(u.id, t, start.plusDays(i).toString()));
                    }
                    o.add(t, Reports.week(t, year, week, start, days));
                }
                return ok(o);
            }
            if (s[2].equals("statistics") && s.length == 5 && s[3].matches("pee|poo")) {
                LocalDate.parse(s[4]);
                return ok(Reports.statistics(s[3], s[4], recs(u.id, s[3], s[4])));
            }
        } catch (RuntimeException e) {
            return fail(400, "日期不正确");
        }
        return fail(404, "没有这个接口");
    }

    private Resp addRecord(User u, String type, JsonObject body) {
        if (body == null || !body.has("time")) {
            return fail(400, "记录内容不正确");
        }
        JsonObject d = body.deepCopy();
        try {
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(d.get("time").getAsString());
        } catch (Exception e) {
            return fail(400, "记录时间不正确");
        }
        for (String k : new String[]{"volume", "speed"}) {
            if (d.has(k)) {
                d.addProperty(k, number(d.get(k)));
            }
        }
        for (String k : Reports.LISTS) {
            if (d.has(k) && d.get(k).isJsonPrimitive()) {
                JsonArray one = new JsonArray();
                one.add(d.get(k));
                d.add(k, one);
            }
        }
        if (d.has("duration")) {
            d.addProperty("duration", (int) number(d.get("duration")));
        }
        Rec x = new Rec();
        x.uid = u.id;
        x.type = type;
        x.data = d;
        d.addProperty("id", String.valueOf(nextId++));
        d.addProperty("analyzeState", 1);
        records.add(x);
        return ok(obj("id", d.get("id")));
    }

    // ---------------------------------------------------------------- consult

    private Resp consult(Req r, String[] s) {
        User u = auth(r);
        if (s.length == 2 && s[1].equals("conversation") && r.method.equals("POST")) {
            if (u == null || (r.p("member") != null && !r.p("member").equals(u.id))) {
                return denied();
            }
            String content = r.p("content"), age = r.p("age");
            if (content == null || content.trim().isEmpty()) {
                return fail(400, "请详细描述您的问题");
            }
            if (age == null || !age.matches("\\d{1,3}")) {
                return fail(400, "请输入正确的年龄");
            }
            Conv c = new Conv();
            c.creator = u.id;
            String title = content.trim().length() > 20 ? content.trim().substring(0, 20) + "…" : content.trim();
            c.info = obj("id", String.valueOf(nextId++), "title", title, "creator", u.id, "createTime", now(),
                    "gender", r.p("gender"), "age", age);
            addMessage(c, u, "text", content, null);
            for (int i = 1; i <= 3; i++) {
                Part f = r.files.get("file" + i);
                if (f != null) {
                    String fid = String.valueOf(nextId++);
                    uploads.put(fid, f);
                    addMessage(c, u, "image", f.fileName, base + "/files/" + fid);
                }
            }
            convs.add(c);
            return ok(obj("id", c.info.get("id")));
        }
        if (s.length == 3 && s[2].equals("conversation")) {
            if (owner(r, s[1]) == null) {
                return denied();
            }
            List<JsonObject> mine = new ArrayList<>();
            for (int i = convs.size() - 1; i >= 0; i--) {
                if (convs.get(i).creator.equals(s[1])) {
                    mine.add(convs.get(i).info);
                }
            }
            return paged(mine, r.page(), LIST_PAGE);
        }
        if (s.length == 3 && s[2].equals("message")) {
            if (u == null) {
                return denied();
            }
            for (Conv c : convs) {
                if (c.info.get("id").getAsString().equals(s[1]) && c.creator.equals(u.id)) {
                    List<JsonObject> older = new ArrayList<>();
                    for (JsonObject m : c.messages) {
                        if (r.p("date") == null || m.get("createtime").getAsString().compareTo(r.p("date")) < 0) {
                            older.add(m);
                        }
                    }
                    JsonArray arr = new JsonArray();
                    for (JsonObject m : older.subList(Math.max(0, older.size() - MESSAGE_PAGE), older.size())) {
                        arr.add(m);
                    }
                    return ok(arr);
                }
            }
            return fail(404, "咨询不存在");
        }
        return fail(404, "没有这个接口");
    }

    private void addMessage(Conv c, User sender, String type, String text, String url) {
        long t = Math.max(System.currentTimeMillis(), lastMessageTime + 1);
        lastMessageTime = t;
        c.messages.add(obj("sender", obj("id", sender.id, "avatar", sender.avatar), "conversationId", c.info.get("id"),
                "messageId", String.valueOf(nextId++),
                "createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(t)),
                "content", obj("content", text, "type", type, "url", url), "sendStatus", 1));
    }

    // ---------------------------------------------------------------- sdl

    private static boolean forGender(JsonObject o, String gender) {
        String g = o.get("gender").getAsString();
        return g.equals("0") || gender == null || g.equals(gender);
    }

    private JsonObject symptom(JsonObject s) {
        return obj("id", s.get("id"), "name", s.get("name"), "recordType", s.get("type"), "gender", s.get("gender"),
                "createTime", data.get("created"));
    }

    private JsonObject disease(JsonObject d) {
        return obj("id", d.get("id"), "name", d.get("name"), "createTime", data.get("created"),
                "url", base + "/sdl/page/" + d.get("id").getAsString());
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static boolean links(JsonObject disease, String symptomId) {
        for (JsonElement e : disease.getAsJsonArray("symptoms")) {
            if (e.getAsString().equals(symptomId)) {
                return true;
            }
        }
        return false;
    }

    private Resp sdl(Req r, String[] s) {
        String what = s.length > 1 ? s[1] : "", gender = r.p("gender");
        if (what.equals("symptoms")) {
            JsonObject o = new JsonObject();
            o.add("pee", new JsonArray());
            o.add("poo", new JsonArray());
            for (JsonObject x : list("symptoms")) {
                if (forGender(x, gender)) {
                    o.getAsJsonArray(x.get("type").getAsString()).add(symptom(x));
                }
            }
            return ok(o);
        }
        if (what.equals("followSymptom")) {
            String id = r.p("symptomId");
            JsonArray diseases = new JsonArray(), symptoms = new JsonArray();
            List<String> follow = new ArrayList<>();
            for (JsonObject d : list("diseases")) {
                if (forGender(d, gender) && links(d, id)) {
                    diseases.add(disease(d));
                    for (JsonElement e : d.getAsJsonArray("symptoms")) {
                        follow.add(e.getAsString());
                    }
                }
            }
            for (JsonObject x : list("symptoms")) {
                String sid = x.get("id").getAsString();
                if (!sid.equals(id) && follow.contains(sid) && forGender(x, gender)) {
                    symptoms.add(symptom(x));
                }
            }
            return ok(obj("symptoms", symptoms, "diseases", diseases));
        }
        if (what.equals("calculate")) {
            // the diseases of the gender linked to every given symptom (the main one first): each tag narrows
            String[] ids = r.p("symptomIds") == null ? new String[0] : r.p("symptomIds").split(",");
            JsonArray arr = new JsonArray();
            for (JsonObject d : list("diseases")) {
                boolean all = ids.length > 0 && forGender(d, gender);
                for (String id : ids) {
                    all &= links(d, id.trim());
                }
                if (all) {
                    arr.add(disease(d));
                }
            }
            return ok(arr);
        }
        if (what.equals("disease")) {
            String name = r.p("name") == null ? "" : r.p("name").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : list("diseases")) {
                if (d.get("name").getAsString().contains(name)) {
                    found.add(disease(d));
                }
            }
            return paged(found, r.page(), ARTICLE_PAGE);
        }
        if (what.equals("page") && s.length == 3) {
            for (JsonObject d : list("diseases")) {
                if (d.get("id").getAsString().equals(s[2])) {
                    return Resp.html(page(d.get("name").getAsString(), null, d.get("body").getAsString()));
                }
            }
            return notFound();
        }
        return fail(404, "没有这个接口");
    }

    // ---------------------------------------------------------------- articles

    private String categoryName(String id) {
        for (JsonObject c : list("categories")) {
            if (c.get("id").getAsString().equals(id)) {
                return c.get("name").getAsString();
            }
        }
        return "";
    }

    private JsonObject article(JsonObject a) {
        String id = a.get("id").getAsString();
        JsonArray cat = new JsonArray(), images = new JsonArray();
        cat.add(categoryName(a.get("category").getAsString()));
        images.add(base + "/img/article/" + id + ".png");
        return obj("id", id, "title", a.get("title"), "outline", a.get("outline"), "url", base + "/articles/page/" + id,
                "updateTime", a.get("updateTime"), "category", cat, "images", images);
    }

    private Resp articles(Req r, String[] s) {
        String what = s.length > 1 ? s[1] : "";
        if (what.equals("page") && s.length == 3) {
            for (JsonObject a : list("articles")) {
                if (a.get("id").getAsString().equals(s[2])) {
                    return Resp.html(page(a.get("title").getAsString(), base + "/img/article/" + s[2] + ".png",
                            a.get("body").getAsString()));
                }
            }
            return notFound();
        }
        if (s.length == 2 && data.getAsJsonObject("pages").has(what)) {
            JsonObject p = data.getAsJsonObject("pages").getAsJsonObject(what);
            return Resp.html(page(p.get("title").getAsString(), null, p.get("body").getAsString()));
        }
        List<JsonObject> all = list("articles");
        all.sort((a, b) -> b.get("updateTime").getAsString().compareTo(a.get("updateTime").getAsString()));
        List<JsonObject> found = new ArrayList<>();
        String key = r.p("key") == null ? "" : r.p("key").trim();
        for (JsonObject a : all) {
            boolean take = what.equals("recommend") ? a.get("recommend").getAsInt() == 1
                    : what.equals("category") && s.length == 3 ? a.get("category").getAsString().equals(s[2])
                    : what.equals("search") && (a.get("title").getAsString().contains(key)
                    || a.get("outline").getAsString().contains(key));
            if (take) {
                found.add(article(a));
            }
        }
        if (!what.matches("recommend|category|search")) {
            return fail(404, "没有这个接口");
        }
        return paged(found, r.page(), ARTICLE_PAGE);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String image, String body) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        if (image != null) {
            sb.append("<img src=\"").append(esc(image)).append("\" style=\"width:100%\">");
        }
        for (String para : body.split("\n")) {
            sb.append("<p>").append(esc(para)).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    /** A generated PNG: a colour block made from the kind and name (article pictures, avatars). */
    private static Resp image(String kind, String name) throws Exception {
        if (!name.endsWith(".png")) {
            return notFound();
        }
        boolean avatar = kind.equals("avatar");
        int w = avatar ? 96 : 240, h = avatar ? 96 : 160, rgb = (kind + name).hashCode() | 0xff404040;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = x - w / 2, dy = y - h / 2;
                img.setRGB(x, y, dx * dx + dy * dy < h * h / 9 ? 0xffffff : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Resp(200, "image/png", out.toByteArray());
    }
}
