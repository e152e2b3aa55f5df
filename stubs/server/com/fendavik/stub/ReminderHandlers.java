package com.fendavik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The backend's medication reminders (plans, saved reminders, marks taken or not), check results,
 * lab reports and the cost page of a hospital patient (data.json "costs", by hospitalPatientUid). Saved reminders join the account's "reminders", which push and currenttime read.
 */
final class ReminderHandlers {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    static void register(BackendStub s) {
        JsonObject selects = s.data.getAsJsonObject("reminderSelects");
        s.on("medicalremind/selects/v36", r -> selects);
        s.on("medicalremind/plans/dates/v36", r -> {
            JsonArray out = new JsonArray();
            for (LocalDate d = LocalDate.now().withDayOfMonth(1); d.isBefore(LocalDate.now().plusYears(1)); d = d.plusDays(1))
                for (JsonElement e : r.store.getAsJsonArray("reminders"))
                    if (BackendStub.onPlan(e.getAsJsonObject(), d)) {
                        out.add(d.atStartOfDay().format(TIME));
                        break;
                    }
            return out;
        });
        s.on("medicalremind/plans/list/v36", r -> {
            LocalDate day = time(r.body.get("medicineTime")).toLocalDate();
            JsonArray out = new JsonArray();
            for (JsonElement e : r.store.getAsJsonArray("reminders"))
                if (BackendStub.onPlan(e.getAsJsonObject(), day)) out.add(e);
            return out;
        });
        s.on("medicalremind/info/v36", r -> reminder(r, r.body.get("remindUid").getAsInt()));
        s.on("medicalremind/save/v36", r -> {
            JsonArray all = r.store.getAsJsonArray("reminders");
            JsonObject b = r.body, m = b.has("remindUid") ? reminder(r, b.get("remindUid").getAsInt()) : new JsonObject();
            int uid = 0, clock = 0;
            for (JsonElement e : all) {
                uid = Math.max(uid, e.getAsJsonObject().get("remindUid").getAsInt());
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("clockList"))
                    clock = Math.max(clock, c.getAsJsonObject().get("clockUid").getAsInt());
            }
            if (!b.has("remindUid")) {
                m.addProperty("remindUid", uid + 1);
                m.addProperty("isOpen", 1);
                all.add(m);
            }
            for (String f : new String[]{"medicalName", "dosage", "unitKeyWord", "beginMedicineTime", "medicineCycleDays", "clockList"})
                m.add(f, b.get(f));
            m.addProperty("unitName", label(selects, "medicalUnitList", b.get("unitKeyWord").getAsString()));
            m.addProperty("medicineIntroduce", label(selects, "medicineIntroduceList", b.get("medicineIntroduce").getAsString()));
            for (JsonElement c : m.getAsJsonArray("clockList"))
                if (!c.getAsJsonObject().has("clockUid")) c.getAsJsonObject().addProperty("clockUid", ++clock);
            return null;
        });
        s.on("medicalremind/delete/v36", r -> {
            r.store.getAsJsonArray("reminders").remove(reminder(r, r.body.get("remindUid").getAsInt()));
            return null;
        });
        // A mark is for the clock's last ring at or before now.
        s.on("medicalremind/mark/status", r -> {
            LocalDateTime now = LocalDateTime.now();
            for (JsonElement uid : r.body.getAsJsonArray("remindPlanUids"))
                for (JsonElement e : r.store.getAsJsonArray("reminders"))
                    for (JsonElement c : e.getAsJsonObject().getAsJsonArray("clockList"))
                        if (c.getAsJsonObject().get("clockUid").equals(uid)) {
                            LocalDateTime t = now.toLocalDate().atTime(time(c.getAsJsonObject().get("time")).toLocalTime().withSecond(0));
                            JsonObject mark = new JsonObject();
                            mark.add("markStatus", r.body.get("markStatus"));
                            mark.addProperty("markTime", now.format(TIME));
                            marks(r).add(uid + "@" + (t.isAfter(now) ? t.minusDays(1) : t).format(TIME), mark);
                        }
            return null;
        });
        // The last seven days' rings up to now, by day, newest first; unmarked ones (1) at their time.
        s.on("medicalremind/history/mark/list", r -> {
            JsonArray out = new JsonArray();
            LocalDateTime now = LocalDateTime.now();
            for (int d = 0; d < 7; d++) {
                LocalDate day = now.toLocalDate().minusDays(d);
                JsonArray list = new JsonArray();
                for (int status = 1; status <= 3; status++)
                    for (JsonElement e : r.store.getAsJsonArray("reminders")) {
                        JsonObject m = e.getAsJsonObject();
                        for (JsonElement ce : m.getAsJsonArray("clockList")) {
                            JsonObject c = ce.getAsJsonObject();
                            LocalDateTime t = day.atTime(time(c.get("time")).toLocalTime().withSecond(0));
                            JsonObject mark = marks(r).getAsJsonObject(c.get("clockUid") + "@" + t.format(TIME));
                            if (!BackendStub.onPlan(m, day) || c.get("isOpen").getAsInt() != 1 || t.isAfter(now)
                                    || (mark == null ? 1 : mark.get("markStatus").getAsInt()) != status) continue;
                            JsonObject o = new JsonObject();
                            o.add("medicalName", m.get("medicalName"));
                            o.addProperty("markStatus", status);
                            o.addProperty("markTime", mark == null ? t.format(TIME) : mark.get("markTime").getAsString());
                            list.add(o);
                        }
                    }
                if (list.size() == 0) continue;
                JsonObject g = new JsonObject();
                g.addProperty("medicineTime", day.atStartOfDay().format(TIME));
                g.add("medicineList", list);
                out.add(g);
            }
            return out;
        });
        s.on("patient/check/result/info", r -> BackendStub.bound(r.user) ? s.data.get("checkResults") : new JsonArray());
        s.on("patient/laboratory/info", r -> BackendStub.bound(r.user) ? s.data.get("labReports") : new JsonArray());
        s.on("v4.4/patient/hospital/query/patientInformation/cost/h5", r -> {
            StringBuilder page = new StringBuilder("<html><body><table>");
            JsonElement costs = s.data.getAsJsonObject("costs").get(r.body.get("hospitalPatientUid").getAsString());
            for (JsonElement c : costs != null ? costs.getAsJsonArray() : new JsonArray())
                page.append("<tr><td>").append(c.getAsJsonArray().get(0).getAsString()).append("</td><td>")
                        .append(c.getAsJsonArray().get(1).getAsString()).append("</td></tr>");
            r.file = page.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            r.type = "text/html; charset=utf-8";
            return null;
        });
        s.on("patient/laboratory/detail/info", r -> s.data.getAsJsonObject("labReportItems").get(r.body.get("reportId").getAsString()));
    }

    private static LocalDateTime time(JsonElement e) {
        return LocalDateTime.parse(e.getAsString(), TIME);
    }

    private static JsonObject reminder(BackendStub.Req r, int uid) {
        for (JsonElement e : r.store.getAsJsonArray("reminders"))
            if (e.getAsJsonObject().get("remindUid").getAsInt() == uid) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject marks(BackendStub.Req r) {
        if (!r.store.has("marks")) r.store.add("marks", new JsonObject());
        return r.store.getAsJsonObject("marks");
    }

    /** The name of the option whose value (or name) is v. */
    private static String label(JsonObject selects, String list, String v) {
        for (JsonElement e : selects.getAsJsonArray(list))
            if (e.getAsJsonObject().get("value").getAsString().equals(v)) return e.getAsJsonObject().get("cnName").getAsString();
        return v;
    }
}
