package com.fendavik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

/**
 * The backend stand-in's personal-center endpoints: profile and avatar, health record with its
 * pickers and regions, medical-record photos, coins and sign-in, invite, feedback, person data.
 * Per-account state (points, signIns, photos, feedback, person) sits in the account's store.
 */
final class CenterHandlers {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss"),
            DAY = DateTimeFormatter.BASIC_ISO_DATE;

    static void register(BackendStub s) {
        JsonObject c = s.data.getAsJsonObject("center");
        s.data.getAsJsonArray("dataEntries").addAll(c.getAsJsonArray("dataEntries"));

        s.on("patient/personal/info/save/v3p6", r -> {
            r.user.add("patientName", r.body.get("patientName"));
            return null;
        });
        s.on("upload/image", r -> {
            JsonPrimitive url = new JsonPrimitive(upload(s, r.body.get("data").getAsString()));
            r.user.add("pictureUrl", url);
            return url;
        });

        s.on("v3.9/patient/health/record/edit", r -> {
            JsonObject b = r.body, rec = new JsonObject();
            for (String f : new String[]{"patientName", "sex", "birthday", "belong", "hospitalName", "diagnosisTime",
                    "planBeginTime", "isValidPlan"})
                if (b.has(f)) rec.add(f, b.get(f));
            rec.add("disease", entry(s.data, "Disease", b.get("diseaseKey")));
            rec.add("illnessTransferType", entry(s.data, "IllnessTransferType", b.get("illnessTransferTypeKey")));
            rec.add("treatmentPlan", entry(s.data, "TreatmentPlan", b.get("treatmentPlanKey")));
            for (String t : new String[]{"Tumor", "Node", "Metastasis"})
                rec.add("tnm" + t, tnm(c, b.get("diseaseKey"), b.get("tnm" + t + "Uid")));
            if (b.has("provinceUid")) rec.add("nativePlace", area(c, b));
            JsonArray list = r.store.getAsJsonArray("healthRecords");
            int at = list.size(), uid = 0;
            for (int i = 0; i < list.size(); i++) {
                JsonElement u = list.get(i).getAsJsonObject().get("healthRecordUid");
                if (u.equals(b.get("healthRecordUid"))) at = i;
                uid = Math.max(uid, u.getAsInt());
            }
            rec.add("healthRecordUid", b.has("healthRecordUid") ? b.get("healthRecordUid") : new JsonPrimitive(String.valueOf(uid + 1)));
            if (at < list.size()) list.set(at, rec);
            else list.add(rec);
            return null;
        });
        s.on("patient/cancer/tnm/manual/list", r -> {
            JsonElement t = c.getAsJsonObject("tnm").get(r.body.get("diseaseKey").getAsString());
            return t != null ? t : new JsonArray();
        });
        s.on("area/list", r -> c.get("areas"));
        s.on("district/list", r -> {
            JsonElement d = c.getAsJsonObject("districts").get(r.body.get("cityUid").getAsString());
            return d != null ? d : new JsonArray();
        });

        s.on("medicalrecord/list", r -> {
            JsonArray photos = state(c, r, "photos"), groups = new JsonArray(), day = null;
            for (JsonElement p : photos) {
                String t = p.getAsJsonObject().get("uploadTime").getAsString().substring(0, 8);
                if (day == null || !day.get(0).getAsJsonObject().get("uploadTime").getAsString().startsWith(t))
                    groups.add(day = new JsonArray());
                day.add(p);
            }
            JsonObject o = limits(c, photos);
            if (groups.size() > 0) o.add("photos", groups);
            return o;
        });
        s.on("medicalrecord/check/upload/limit", r -> limits(c, state(c, r, "photos")));
        s.on("medicalrecord/add", r -> {
            JsonArray photos = state(c, r, "photos"), all = new JsonArray();
            int uid = 0;
            for (JsonElement p : photos) uid = Math.max(uid, p.getAsJsonObject().get("medicalPhotoUid").getAsInt());
            String url = Base64.getEncoder().encodeToString(upload(s, r.body.get("imageData").getAsString()).getBytes(StandardCharsets.UTF_8));
            JsonObject p = new JsonObject();
            p.addProperty("medicalPhotoUid", String.valueOf(uid + 1));
            p.addProperty("originalPhotoUrl", url);
            p.addProperty("breviaryPhotoUrl", url);
            p.add("remark", r.body.get("remark"));
            p.addProperty("uploadTime", LocalDateTime.now().format(TIME));
            all.add(p);
            all.addAll(photos);
            r.store.add("photos", all);
            JsonObject out = limits(c, all);
            for (String k : p.keySet()) out.add(k, p.get(k));
            return out;
        });
        s.on("medicalrecord/update", r -> {
            for (JsonElement p : state(c, r, "photos"))
                if (p.getAsJsonObject().get("medicalPhotoUid").equals(r.body.get("medicalPhotoUid")))
                    p.getAsJsonObject().add("remark", r.body.get("remark"));
            return null;
        });
        s.on("medicalrecord/del", r -> {
            JsonArray photos = state(c, r, "photos"), ids = r.body.getAsJsonArray("imageUID");
            for (int i = photos.size() - 1; i >= 0; i--)
                if (ids.contains(photos.get(i).getAsJsonObject().get("medicalPhotoUid"))) photos.remove(i);
            return limits(c, photos);
        });

        s.on("patient/point/list", r -> {
            JsonArray points = state(c, r, "points");
            int total = 0;
            for (JsonElement p : points) total += p.getAsJsonObject().get("score").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("totalScore", total);
            o.add("pointList", BackendStub.page(points, r.body));
            r.page = new JsonObject();
            r.page.addProperty("recordCount", points.size());
            r.page.addProperty("restCount", Math.max(0, points.size() - r.body.get("startNo").getAsInt() - o.getAsJsonArray("pointList").size()));
            return o;
        });
        s.on("user/everyday/point/series/num", r -> {
            JsonArray days = state(c, r, "signIns");
            LocalDate today = LocalDate.now();
            boolean signed = days.contains(new JsonPrimitive(today.format(DAY)));
            JsonObject o = new JsonObject();
            o.addProperty("isTodayPoint", signed);
            o.addProperty("firstDay", streak(days, signed ? today : today.minusDays(1)));
            return o;
        });
        s.on("user/immediately/point", r -> {
            JsonArray days = state(c, r, "signIns");
            JsonPrimitive today = new JsonPrimitive(LocalDate.now().format(DAY));
            if (!days.contains(today)) {
                days.add(today);
                JsonObject p = new JsonObject();
                p.addProperty("name", "每日签到");
                p.addProperty("date", LocalDateTime.now().format(TIME));
                p.addProperty("score", streak(days, LocalDate.now()));
                JsonArray points = new JsonArray();
                points.add(p);
                points.addAll(state(c, r, "points"));
                r.store.add("points", points);
            }
            return null;
        });

        s.on("patient/friend/invite", r -> {
            String uid = r.user.get("patientUid").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("inviteCode", uid);
            o.addProperty("qrCodeUrl", url(s, "invite" + uid));
            return o;
        });
        s.on("feedback", r -> {
            state(c, r, "feedback").add(r.body.get("content"));
            return null;
        });
        s.on("patient/personinfo", r -> person(s, r));
        s.on("patient/personinfo/modify", r -> {
            JsonObject p = person(s, r);
            for (String k : r.body.keySet()) p.add(k, r.body.get(k));
            return null;
        });
    }

    /** An address on the stand-in named after the content it was made from. */
    private static String url(BackendStub s, String content) {
        return "http://127.0.0.1:" + s.port() + "/files/" + Integer.toHexString(content.hashCode()) + ".jpg";
    }

    /** The address of an uploaded picture (Base64), whose bytes the stand-in serves from then on. */
    private static String upload(BackendStub s, String base64) {
        String url = url(s, base64);
        s.on(url.substring(url.indexOf("files/")), r -> {
            r.file = Base64.getDecoder().decode(base64);
            return null;
        });
        return url;
    }

    private static JsonArray state(JsonObject c, BackendStub.Req r, String key) {
        if (!r.store.has(key)) r.store.add(key, c.getAsJsonObject("seed").get(key).deepCopy());
        return r.store.getAsJsonArray(key);
    }

    private static JsonObject person(BackendStub s, BackendStub.Req r) {
        if (!r.store.has("person")) {
            JsonObject p = new JsonObject();
            p.add("patientName", r.user.get("patientName"));
            p.add("sex", r.user.get("sex"));
            p.add("telephone", r.user.get("cellPhone"));
            p.addProperty("isSelf", 1);
            if (BackendStub.bound(r.user)) p.add("bindPatient", s.hospitalPatient(r.user).get("patientName"));
            r.store.add("person", p);
        }
        return r.store.getAsJsonObject("person");
    }

    private static int streak(JsonArray days, LocalDate from) {
        int n = 0;
        while (days.contains(new JsonPrimitive(from.minusDays(n).format(DAY)))) n++;
        return n;
    }

    private static JsonObject limits(JsonObject c, JsonArray photos) {
        JsonObject max = c.getAsJsonObject("photoLimits"), o = new JsonObject();
        String today = LocalDate.now().format(DAY);
        int n = 0;
        for (JsonElement p : photos) if (p.getAsJsonObject().get("uploadTime").getAsString().startsWith(today)) n++;
        o.addProperty("isTotalUploadLimit", photos.size() >= max.get("total").getAsInt() ? 1 : 0);
        o.addProperty("isTodayUploadLimit", n >= max.get("today").getAsInt() ? 1 : 0);
        return o;
    }

    /** The {key, cnName} of a picker's entry. */
    private static JsonObject entry(JsonObject c, String keyword, JsonElement key) {
        for (JsonElement k : c.getAsJsonArray("dataEntries"))
            if (k.getAsJsonObject().get("keyword").getAsString().equals(keyword))
                for (JsonElement e : k.getAsJsonObject().getAsJsonArray("childDataEntrys"))
                    if (e.getAsJsonObject().get("keyword").equals(key)) {
                        JsonObject o = new JsonObject();
                        o.add("key", key);
                        o.add("cnName", e.getAsJsonObject().get("nameCN"));
                        return o;
                    }
        return null;
    }

    private static JsonElement tnm(JsonObject c, JsonElement disease, JsonElement uid) {
        JsonElement lists = disease == null ? null : c.getAsJsonObject("tnm").get(disease.getAsString());
        if (lists != null && uid != null)
            for (JsonElement l : lists.getAsJsonArray())
                for (JsonElement t : l.getAsJsonObject().getAsJsonArray("manuallist"))
                    if (t.getAsJsonObject().get("tnmStageManualUid").getAsInt() == uid.getAsInt()) return t;
        return null;
    }

    /** The names of the province, city and district uids sent. */
    static JsonObject area(JsonObject c, JsonObject b) {
        JsonObject a = new JsonObject();
        for (String f : new String[]{"provinceUid", "cityUid", "districtUid"}) a.add(f, b.get(f));
        for (JsonElement p : c.getAsJsonArray("areas"))
            if (p.getAsJsonObject().get("id").equals(b.get("provinceUid"))) {
                a.add("provinceName", p.getAsJsonObject().get("text"));
                for (JsonElement ct : p.getAsJsonObject().getAsJsonArray("childList"))
                    if (ct.getAsJsonObject().get("id").equals(b.get("cityUid"))) a.add("cityName", ct.getAsJsonObject().get("text"));
            }
        JsonElement ds = b.get("cityUid") == null ? null : c.getAsJsonObject("districts").get(b.get("cityUid").getAsString());
        if (ds != null)
            for (JsonElement d : ds.getAsJsonArray())
                if (d.getAsJsonObject().get("districtUid").equals(b.get("districtUid")))
                    a.add("districtName", d.getAsJsonObject().get("districtName"));
        return a;
    }
}
