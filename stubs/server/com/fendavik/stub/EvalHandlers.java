package com.fendavik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Health evaluation, the checkup service's config and the anticancer helper (plans and their
 * files, online doctor, medicines, promotions), with content from data.json "evaluations", "kktj",
 * "kazs" and "promotions".
 */
class EvalHandlers {
    static void register(BackendStub s) {
        JsonObject kazs = s.data.getAsJsonObject("kazs");
        s.on("patient/survey/health/questionnaire/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : questionnaires(s, r)) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.remove("questions");
                q.remove("results");
                out.add(q);
            }
            return out;
        });
        s.on("patient/survey/health/question/list", r -> {
            JsonObject q = questionnaire(s, r);
            return q == null ? null : q.get("questions");
        });
        s.on("patient/survey/health/questionnaire/commit", r -> {
            JsonObject q = questionnaire(s, r);
            if (q == null || !q.has("results")) {
                r.code = q == null ? 10000 : 10001;
                return null;
            }
            int score = 0;
            for (JsonElement a : r.body.getAsJsonArray("questionList")) {
                JsonElement chosen = a.getAsJsonObject().getAsJsonArray("answerList").get(0).getAsJsonObject().get("answerUid");
                for (JsonElement question : q.getAsJsonArray("questions"))
                    for (JsonElement answer : question.getAsJsonObject().getAsJsonArray("answerList"))
                        if (answer.getAsJsonObject().get("answerUid").equals(chosen))
                            score += answer.getAsJsonObject().get("score").getAsInt();
            }
            JsonElement html = null;
            for (JsonElement band : q.getAsJsonArray("results"))
                if (score >= band.getAsJsonObject().get("min").getAsInt()) html = band.getAsJsonObject().get("html");
            return html;
        });
        s.on("patient/kankan/config", r -> s.data.get("kktj"));
        s.on("patient/kazs/plan/page/btn", r -> {
            String service = r.body.get("serviceName").getAsString();
            JsonObject out = new JsonObject();
            out.addProperty("madeBtnStatus", ordered(r, service) ? 1 : 0);
            out.addProperty("planBtnStatus", plans(kazs, service).size() > 0 ? 1 : 0);
            return out;
        });
        s.on("patient/kazs/madeplan", r -> {
            String key = "ASKDOCTOR".equals(r.body.get("serviceName").getAsString()) ? "kazsMessages" : "kazsOrders";
            if (!r.store.has(key)) r.store.add(key, new JsonArray());
            r.store.getAsJsonArray(key).add(r.body);
            return null;
        });
        s.on("patient/kazs/plans", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : plans(kazs, r.body.get("serviceName").getAsString())) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("schemeFileUrl", "http://127.0.0.1:" + s.port() + "/" + p.remove("file").getAsString());
                p.remove("content");
                out.add(p);
            }
            return out;
        });
        for (String service : kazs.getAsJsonObject("plans").keySet())
            for (JsonElement e : plans(kazs, service)) {
                JsonObject p = e.getAsJsonObject();
                s.on(p.get("file").getAsString(), r -> {
                    r.file = p.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
                    return null;
                });
            }
        s.on("patient/kazs/drugs", r -> {
            JsonArray match = new JsonArray();
            for (JsonElement e : kazs.getAsJsonArray("drugs")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("drugType").equals(r.body.get("drugType")) && d.get("cancerType").equals(r.body.get("cancerType")))
                    match.add(d);
            }
            return BackendStub.page(match, r.body);
        });
        for (JsonElement e : s.data.getAsJsonArray("promotions")) {
            JsonObject p = e.getAsJsonObject();
            s.on(p.get("path").getAsString(), r -> p);
        }
        s.on("patient/click/num/add", r -> {
            if (!r.store.has("clicks")) r.store.add("clicks", new JsonObject());
            JsonObject clicks = r.store.getAsJsonObject("clicks");
            String uid = r.body.get("clickUid").getAsString();
            clicks.addProperty(uid, (clicks.has(uid) ? clicks.get(uid).getAsInt() : 0) + 1);
            return null;
        });
    }

    /** The questionnaires open to the account, live in its store. */
    private static JsonArray questionnaires(BackendStub s, BackendStub.Req r) {
        if (!r.store.has("questionnaires")) r.store.add("questionnaires", s.data.get("evaluations").deepCopy());
        return r.store.getAsJsonArray("questionnaires");
    }

    private static JsonObject questionnaire(BackendStub s, BackendStub.Req r) {
        for (JsonElement e : questionnaires(s, r))
            if (e.getAsJsonObject().get("questionnaireUid").equals(r.body.get("questionnaireUid"))) return e.getAsJsonObject();
        return null;
    }

    private static boolean ordered(BackendStub.Req r, String service) {
        if (r.store.has("kazsOrders"))
            for (JsonElement e : r.store.getAsJsonArray("kazsOrders"))
                if (service.equals(e.getAsJsonObject().get("serviceName").getAsString())) return true;
        return false;
    }

    private static JsonArray plans(JsonObject kazs, String service) {
        JsonElement p = kazs.getAsJsonObject("plans").get(service);
        return p != null ? p.getAsJsonArray() : new JsonArray();
    }
}
