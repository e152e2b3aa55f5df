package com.fendavik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

/** The inquiry tab's endpoints: doctor team and consults, questions, FAQ, education material, records. */
class InquiryHandlers {

    static void register(BackendStub s) {
        s.on("patient/doctor/team", r -> {
            JsonObject out = new JsonObject();
            out.add("manageDoctor", doctor(s, r.store.get("manageDoctor").getAsString()));
            return out;
        });
        s.on("patient/doctor_consult/request", r -> doctor(s, r.body.get("doctorUid").getAsString()));
        s.on("patient/doctor/medical/team", r -> s.data.get("doctors"));
        s.on("keyword/get", r -> s.data.get("forbiddenWords"));
        s.on("patient/question/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.store.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.addProperty("replyCount", q.remove("replies").getAsJsonArray().size());
                out.add(q);
            }
            return BackendStub.paged(out, r);
        });
        s.on("patient/question/reply/list", r -> {
            JsonObject q = question(r);
            if (r.body.has("setAllRead") && r.body.get("setAllRead").getAsInt() == 1) q.addProperty("unReadReplyCount", 0);
            JsonArray all = q.getAsJsonArray("replies");
            if (r.body.has("startNo")) return BackendStub.paged(all, r);
            r.page = new JsonObject();
            r.page.addProperty("recordCount", all.size());
            return all;
        });
        s.on("patient/question/ask", r -> {
            JsonArray list = r.store.getAsJsonArray("questions");
            JsonObject q = new JsonObject();
            q.addProperty("patientQuestionUid", list.size() + 1);
            q.add("content", r.body.get("content"));
            q.addProperty("createTime", now());
            q.addProperty("unReadReplyCount", 0);
            q.add("replies", new JsonArray());
            JsonArray out = new JsonArray();
            out.add(q);
            out.addAll(list);
            r.store.add("questions", out);
            return null;
        });
        s.on("patient/question/reply", r -> {
            JsonArray replies = question(r).getAsJsonArray("replies");
            JsonObject reply = new JsonObject();
            reply.addProperty("patientQuesReplyUid", replies.size() + 1);
            reply.add("content", r.body.get("content"));
            reply.addProperty("createTime", now());
            reply.addProperty("replier", "本人:");
            reply.addProperty("replierType", 1);
            replies.add(reply);
            return reply;
        });
        s.on("patient/faq", r -> {
            String keyword = r.body.has("keyword") ? r.body.get("keyword").getAsString() : "";
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("faqs"))
                if (e.getAsJsonObject().get("title").getAsString().contains(keyword)) out.add(e);
            return BackendStub.paged(out, r);
        });
        s.on("v3.8/patient/edu/doc/list", r -> {
            JsonObject flags = r.store.getAsJsonObject("docFlags");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("materials")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                JsonElement flag = flags.get(m.get("patientEduDocSendUid").getAsString());
                if (flag != null) m.add("docFlag", flag);
                out.add(m);
            }
            return BackendStub.paged(out, r);
        });
        s.on("v3.8/patient/edu/doc/flag", r -> {
            r.store.getAsJsonObject("docFlags").add(r.body.get("patientEduDocSendUid").getAsString(), r.body.get("docFlag"));
            return null;
        });
    }

    private static JsonObject doctor(BackendStub s, String uid) {
        for (JsonElement e : s.data.getAsJsonArray("doctors"))
            if (e.getAsJsonObject().get("doctorUid").getAsString().equals(uid)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject question(BackendStub.Req r) {
        int uid = r.body.get("questionUid").getAsInt();
        for (JsonElement e : r.store.getAsJsonArray("questions"))
            if (e.getAsJsonObject().get("patientQuestionUid").getAsInt() == uid) return e.getAsJsonObject();
        return null;
    }

    private static String now() {
        return LocalDateTime.now().format(BackendStub.TIME);
    }
}
