/*
 * Every account, AES key and per-account store lives only in this instance's memory, copied from
 * data.json when it is built, so nothing outlasts the object. It checks no password and no request
 * signature, whereas the real backend must check a password before it signs anyone in.
 */
package com.fendavik.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the app's backend (request_url_* / static_url_*): the protocol of ApiClient and
 * SignedJsonRequest on loopback, one handler per endpoint, answering from the request, from what
 * earlier requests stored per account, and from data.json beside this file.
 */
public class BackendStub {
    interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    static class Req {
        JsonObject body;
        JsonObject user;
        JsonObject store;
        /** A handler sets these to answer with another code, such as a refusal. */
        int code = 200;
        String msg = "";
        /** A list's paging (recordCount, restCount), answered beside data. */
        JsonObject page;
        /** A file's bytes, answered as they are instead of the JSON envelope, and their type. */
        byte[] file;
        String type = "application/octet-stream";
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> keys = new HashMap<>();
    private final Map<String, JsonObject> stores = new HashMap<>();
    private final Set<String> seeded = new HashSet<>();
    final JsonObject data;
    private String signIn;
    /** The phone that the last register or reset SMS code went to. */
    String smsPhone;
    private HttpServer server;

    public BackendStub() throws IOException {
        InputStream in = BackendStub.class.getResourceAsStream("data.json");
        if (in == null) in = new FileInputStream("stubs/server/com/fendavik/stub/data.json");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        signIn = accounts().get(0).getAsJsonObject().get("cellPhone").getAsString();
        for (JsonElement e : accounts()) seeded.add(e.getAsJsonObject().get("patientUid").getAsString());

        // RSA bodies can't be read: login signs in as the chosen account, register and reset as
        // the account of the phone that their SMS code went to.
        Handler login = r -> {
            // No credential is read. A request whose x-id header names a known account signs in as
            // that account. Any other request signs in as the account last chosen by account(),
            // register or reset, where the real backend checks the password first.
            JsonObject a = r.user != null ? r.user : find(signIn);
            String uid = a.get("patientUid").getAsString(), key = randomKey();
            keys.put(uid, key);
            JsonObject info = data.getAsJsonObject("login").deepCopy();
            info.addProperty("serverTime", LocalDateTime.now().format(TIME));
            info.addProperty("aesKey", key);
            JsonObject res = a.deepCopy();
            res.remove("bound");
            info.add("loginPatientInfoRes", res);
            info.addProperty("isBind", bound(a) ? 1 : 0);
            if (bound(a)) info.add("hospitalPatientInfo", hospitalPatient(a));
            info.addProperty("token", "im-" + uid);
            return info;
        };
        on("v3.7/patient/login", login);
        on("patient/register", r -> {
            // Register and reset accept any SMS code. Register creates an unbound account for a
            // new phone at once. Reset refuses an unknown phone with code 2011. With no SMS sent
            // yet, both sign in the account last chosen.
            if (smsPhone != null && find(smsPhone) == null) account(smsPhone, false);
            if (smsPhone != null) signIn = smsPhone;
            return login.handle(r);
        });
        on("patient/password/reset", r -> {
            if (smsPhone != null && find(smsPhone) == null) {
                r.code = 2011;
                r.msg = "该手机号未注册";
                return null;
            }
            if (smsPhone != null) signIn = smsPhone;
            return login.handle(r);
        });
        on("im/token/get", r -> new JsonPrimitive("im-" + r.user.get("patientUid").getAsString()));
        on("v3.7/hospital/patient/info", r -> bound(r.user) ? hospitalPatient(r.user) : null);
        // One entry per minute (the app keys an alarm by it), naming every medicine due then.
        on("medicalremind/push", r -> {
            JsonArray out = new JsonArray();
            Map<String, JsonObject> byMinute = new HashMap<>();
            LocalDateTime now = LocalDateTime.now();
            for (JsonElement e : r.store.getAsJsonArray("reminders")) {
                JsonObject m = e.getAsJsonObject();
                for (JsonElement c : m.getAsJsonArray("clockList")) {
                    LocalTime at = LocalDateTime.parse(c.getAsJsonObject().get("time").getAsString(), TIME)
                            .toLocalTime().withSecond(0);
                    for (int d = 0; d <= 366; d++) {
                        LocalDateTime t = now.toLocalDate().plusDays(d).atTime(at);
                        if (t.isAfter(now) && rings(m, c.getAsJsonObject(), t)) {
                            JsonObject o = byMinute.computeIfAbsent(t.format(TIME), k -> new JsonObject());
                            String content = m.get("medicalName").getAsString() + " "
                                    + m.get("dosage").getAsString() + m.get("unitName").getAsString();
                            if (o.has("medicineContent")) content = o.get("medicineContent").getAsString() + "，" + content;
                            else out.add(o);
                            o.addProperty("medicineTime", t.format(TIME));
                            o.addProperty("medicineContent", content);
                            break;
                        }
                    }
                }
            }
            return out;
        });
        on("medicalremind/currenttime", r -> {
            String time = r.body.get("medicineTime").getAsString();
            LocalDateTime t = LocalDateTime.parse(time, TIME);
            JsonArray list = new JsonArray();
            for (JsonElement e : r.store.getAsJsonArray("reminders")) {
                JsonObject m = e.getAsJsonObject();
                for (JsonElement c : m.getAsJsonArray("clockList")) {
                    if (!rings(m, c.getAsJsonObject(), t)) continue;
                    JsonObject o = new JsonObject();
                    o.add("medicalRemindPlansUid", c.getAsJsonObject().get("clockUid"));
                    for (String f : new String[]{"medicalName", "dosage", "unitName", "medicineIntroduce"})
                        o.add(f, m.get(f));
                    list.add(o);
                }
            }
            if (list.size() == 0) return null;
            JsonObject out = new JsonObject();
            out.addProperty("medicineTime", time);
            out.add("medicineList", list);
            return out;
        });
        on("v4.2/ad/list", r -> {
            JsonElement ads = data.getAsJsonObject("ads").get(r.body.get("location").getAsString());
            return ads != null ? ads : new JsonArray();
        });
        on("v4.2/patient/serve/hots", r -> data.get("serveHots"));
        on("v3.7/tumour/article/hots", r -> page(data.getAsJsonArray("articles"), r.body));
        on("v4.3/category/diease", r -> data.get("diseases"));
        on("v4.3/diagnosis/treatment/template", r -> {
            JsonElement s = data.getAsJsonObject("stages").get(r.body.get("diseaseKey").getAsString());
            return s != null ? s : new JsonArray();
        });
        on("v3.9/patient/call/info", r -> bound(r.user) ? r.store.get("call") : null);
        on("patient/treatmentprogress", r -> bound(r.user) ? r.store.get("treatments") : null);
        on("patient/question/reply/unread/count", r -> {
            int n = 0;
            for (JsonElement q : r.store.getAsJsonArray("questions")) n += q.getAsJsonObject().get("unReadReplyCount").getAsInt();
            return new JsonPrimitive(n);
        });
        on("v4.2/hospital/propaganda/info", r -> {
            JsonElement uid = r.body.get("hospitalUid");
            for (JsonElement h : data.getAsJsonArray("hospitals"))
                if (uid != null && h.getAsJsonObject().get("hospitalId").getAsString().equals(uid.getAsString())) return h;
            return null;
        });
        on("keywords/dataentry/get", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("dataEntries"))
                if (r.body.has("keywords") && r.body.getAsJsonArray("keywords").contains(e.getAsJsonObject().get("keyword"))) out.add(e);
            return out;
        });
        on("v4.7/patient/oic/collaboration/process", r -> data.get("oic"));
        on("v3.7/patient/serve/list", r -> data.get("serveList"));
        on("patient/home/v3p1", r -> data.get("home"));
        on("v3.9/patient/health/record/query", r -> r.store.get("healthRecords"));
        AccountHandlers.register(this);
        CenterHandlers.register(this);
        ReminderHandlers.register(this);
        EvalHandlers.register(this);
        ContentHandlers.register(this);
        PayHandlers.register(this);
        InquiryHandlers.register(this);
    }

    void on(String path, Handler h) {
        handlers.put(path, h);
    }

    public BackendStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds (or updates) the account of a phone, bound or not, and makes it the one that signs in. */
    public synchronized int account(String phone, boolean bound) {
        JsonObject a = find(phone);
        if (a == null) {
            int uid = 0;
            for (JsonElement e : accounts()) uid = Math.max(uid, e.getAsJsonObject().get("patientUid").getAsInt());
            a = new JsonObject();
            a.addProperty("patientUid", uid + 1);
            a.addProperty("cellPhone", phone);
            accounts().add(a);
        }
        a.addProperty("bound", bound);
        signIn = phone;
        return a.get("patientUid").getAsInt();
    }

    /** What the stand-in holds for an account (reminders, health records ...), live: the seed's for a seeded account. */
    public synchronized JsonObject store(int uid) {
        // Changes to a store are kept in memory only, unlike the real backend's saved data. A
        // seeded uid starts from a copy of seed and any other uid from a copy of fresh.
        return stores.computeIfAbsent(String.valueOf(uid), k -> data.getAsJsonObject(seeded.contains(k) ? "seed" : "fresh").deepCopy());
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/(v2/)?", "");
        String security = ex.getRequestHeaders().getFirst("x-security");
        // The x-id header alone picks the account and its store, with no token or signature
        // checked. Any known uid can therefore act as that account, which the real backend would
        // not allow.
        String uid = ex.getRequestHeaders().getFirst("x-id");
        String key = ex.getRequestHeaders().getFirst("x-encrypt-key");
        if (key == null && "AES".equals(security)) key = keys.get(uid);
        boolean secret = "AES".equals(security) || "RSA".equals(security);
        Req r = new Req();
        r.user = uid == null ? null : findUid(uid);
        r.store = r.user == null ? null : store(r.user.get("patientUid").getAsInt());
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isEmpty() ? query(ex.getRequestURI().getQuery()) : JsonParser.parseString(text).getAsJsonObject();
            if ("AES".equals(security) && key != null)
                body = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, key, body.get("b").getAsString())).getAsJsonObject();
            r.body = "RSA".equals(security) ? new JsonObject() : body;
            Handler h = handlers.get(path);
            if (h == null) {
                status = 404;
                System.err.println("BackendStub: no handler for " + path);
            } else {
                JsonElement out = h.handle(r);
                if (out != null)
                    reply.add("data", secret && key != null ? new JsonPrimitive(aes(Cipher.ENCRYPT_MODE, key, gson.toJson(out))) : out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
        }
        reply.addProperty("code", status == 200 ? r.code : status);
        reply.addProperty("msg", r.msg);
        if (r.page != null) reply.add("page", r.page);
        byte[] b = r.file != null ? r.file : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.file != null ? r.type : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private JsonArray accounts() {
        return data.getAsJsonArray("accounts");
    }

    private JsonObject find(String phone) {
        for (JsonElement e : accounts())
            if (e.getAsJsonObject().get("cellPhone").getAsString().equals(phone)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject findUid(String uid) {
        for (JsonElement e : accounts())
            if (e.getAsJsonObject().get("patientUid").getAsString().equals(uid)) return e.getAsJsonObject();
        return null;
    }

    static boolean bound(JsonObject a) {
        return a != null && a.get("bound").getAsBoolean();
    }

    /** The hospital patient that the account bound, or for a seeded account the seed's. */
    JsonObject hospitalPatient(JsonObject a) {
        for (JsonElement e : data.getAsJsonArray("hospitalPatients"))
            if (e.getAsJsonObject().get("hospitalPatientUid").equals(a.get("hospitalPatientUid"))) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.add("hospitalName", p.get("hospital"));
                return p;
            }
        JsonObject p = data.getAsJsonObject("hospitalPatient").deepCopy();
        p.add("patientName", a.get("patientName"));
        p.add("cellPhone", a.get("cellPhone"));
        return p;
    }

    /** Whether reminder m is open and day d lies in its course: medicineCycleDays days from its start. */
    static boolean onPlan(JsonObject m, LocalDate d) {
        long days = ChronoUnit.DAYS.between(LocalDateTime.parse(m.get("beginMedicineTime").getAsString(), TIME).toLocalDate(), d);
        return m.get("isOpen").getAsInt() == 1 && days >= 0 && days < m.get("medicineCycleDays").getAsInt();
    }

    /** Whether clock c of reminder m rings at the minute of t: open, on a day of the course. */
    private static boolean rings(JsonObject m, JsonObject c, LocalDateTime t) {
        LocalTime at = LocalDateTime.parse(c.get("time").getAsString(), TIME).toLocalTime();
        return onPlan(m, t.toLocalDate()) && c.get("isOpen").getAsInt() == 1
                && at.getHour() == t.getHour() && at.getMinute() == t.getMinute();
    }

    /** A page's query parameters (a GET has no body). */
    private static JsonObject query(String query) {
        JsonObject o = new JsonObject();
        if (query != null)
            for (String p : query.split("&")) {
                String[] pair = p.split("=", 2);
                o.addProperty(pair[0], pair.length > 1 ? pair[1] : "");
            }
        return o;
    }

    static JsonArray page(JsonArray all, JsonObject body) {
        int start = body.get("startNo").getAsInt(), end = Math.min(all.size(), start + body.get("rowCount").getAsInt());
        JsonArray out = new JsonArray();
        for (int i = start; i < end; i++) out.add(all.get(i));
        return out;
    }

    /** A page of all as page() cuts it, with its paging info put on the reply. */
    static JsonArray paged(JsonArray all, Req r) {
        JsonArray out = page(all, r.body);
        r.page = new JsonObject();
        r.page.addProperty("recordCount", all.size());
        r.page.addProperty("restCount", Math.max(0, all.size() - r.body.get("startNo").getAsInt() - out.size()));
        return out;
    }

    private static String randomKey() {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom r = new SecureRandom();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 32; i++) s.append(abc.charAt(r.nextInt(abc.length())));
        return s.toString();
    }

    /** AES/ECB with the key's UTF-8 bytes; PKCS5 padding is the app's PKCS7 for 16-byte blocks. */
    private static String aes(int mode, String key, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE)
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
