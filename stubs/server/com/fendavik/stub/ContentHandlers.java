package com.fendavik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** News, encyclopedia, messages, treatment stages, hospitals and consent forms. */
class ContentHandlers {

    static void register(BackendStub s) {
        JsonObject d = s.data;
        s.on("keywords/categorys/get", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement k : r.body.getAsJsonArray("keywords"))
                if (d.getAsJsonObject("categories").has(k.getAsString())) out.add(d.getAsJsonObject("categories").get(k.getAsString()));
            return out;
        });
        s.on("news/article", r -> paged(r, list(d, "news", r.body.get("categoryUid"))));
        s.on("article/share", r -> null);
        s.on("disease/category/list", r -> {
            JsonObject out = new JsonObject();
            out.add("list", list(d, "wikiCategories", r.body.get("categoryUid")));
            return out;
        });
        s.on("cancer/wiki/article", r -> paged(r, list(d, "wikiArticles", r.body.get("elementUid"))));

        s.on("v4.3/query/msgset", r -> {
            JsonArray out = new JsonArray();
            for (String type : new String[]{"Treatment_Notice", "Hospital_Msg", "Doctor_Msg"}) {
                JsonObject t = null;
                for (JsonElement e : messages(d, r)) {
                    JsonObject m = e.getAsJsonObject();
                    if (!m.get("setType").getAsString().equals(type)) continue;
                    if (t == null) {
                        t = new JsonObject();
                        t.addProperty("setType", type);
                        t.addProperty("unReadCount", 0);
                        out.add(t);
                    }
                    t.add("msgDate", m.get("notifyTime"));
                    t.addProperty("unReadCount", t.get("unReadCount").getAsInt() + 1 - m.get("isRead").getAsInt());
                }
            }
            return out;
        });
        s.on("v4.3/query/msgset/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : messages(d, r))
                if (e.getAsJsonObject().get("setType").equals(r.body.get("setType"))) out.add(e);
            return paged(r, out);
        });
        s.on("v4.3/set/msg/read", r -> {
            for (JsonElement e : messages(d, r)) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("setType").equals(r.body.get("setType"))
                        || r.body.has("msgUids") && r.body.getAsJsonArray("msgUids").contains(m.get("msgUid")))
                    m.addProperty("isRead", 1);
            }
            return null;
        });

        // A stage with no content answers empty, which the app takes as a changed stage.
        s.on("v4.3/diagnosis/treatment/template/detail", r -> {
            String uid = r.body.get("stageUid").getAsString();
            if (!d.getAsJsonObject("phases").has(uid)) return null;
            for (JsonElement stage : d.getAsJsonObject("stages").getAsJsonArray(r.body.get("diseaseKey").getAsString()))
                if (stage.getAsJsonObject().get("stageUid").getAsString().equals(uid)) {
                    JsonObject out = stage.getAsJsonObject().deepCopy();
                    out.add("eventList", d.getAsJsonObject("phases").get(uid));
                    return out;
                }
            return null;
        });
        s.on("v4.3/diagnosis/treatment/template/matterandsku", r -> {
            JsonElement node = d.getAsJsonObject("nodes").get(r.body.get("nodeUid").getAsString());
            if (node == null) {
                r.code = 10000;
                r.msg = "节点不存在";
            }
            return node;
        });

        s.on("v4.2/hospital/propaganda/list", r -> paged(r, d.getAsJsonArray("hospitals")));
        s.on("v4.2/hospital/propaganda/content/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("hospitalContents")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("hospitalPropagandaUid").equals(r.body.get("hospitalPropagandaUid"))
                        && c.get("propagandaArea").equals(r.body.get("propagandaArea"))) out.add(c);
            }
            return r.body.has("startNo") ? paged(r, out) : out;
        });
        s.on("patient/informed/list", r -> BackendStub.bound(r.user) ? d.get("informed") : null);
    }

    private static JsonArray list(JsonObject d, String key, JsonElement uid) {
        JsonElement l = uid == null ? null : d.getAsJsonObject(key).get(uid.getAsString());
        return l != null ? l.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray messages(JsonObject d, BackendStub.Req r) {
        if (!r.store.has("messages")) r.store.add("messages", d.getAsJsonArray("messages").deepCopy());
        return r.store.getAsJsonArray("messages");
    }

    private static JsonArray paged(BackendStub.Req r, JsonArray all) {
        int end = Math.min(all.size(), r.body.get("startNo").getAsInt() + r.body.get("rowCount").getAsInt());
        r.page = new JsonObject();
        r.page.addProperty("recordCount", all.size());
        r.page.addProperty("restCount", all.size() - end);
        return BackendStub.page(all, r.body);
    }
}
