package com.fendavik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/** The shop, orders, delivery addresses and payment orders. */
final class PayHandlers {
    static void register(BackendStub s) {
        s.on("v4.2/goods/floor/list", r -> s.data.get("shopFloors"));
        s.on("v4.2/hot/goods/list", r -> s.data.get("hotGoods"));
        s.on("v4.2/goods/categroy/list", r -> s.data.get("shopSorts"));
        s.on("v4.2/yijiayi/patient/signature/info", r -> s.data.get("yijiayi"));
        s.on("article/share", r -> null);
        s.on("patient/order", r -> s.data.get("orderGood"));
        s.on("patient/address/list", r -> addresses(s, r));
        s.on("patient/address/save", r -> {
            JsonArray list = addresses(s, r);
            JsonObject a = r.body.deepCopy(), names = CenterHandlers.area(s.data.getAsJsonObject("center"), a);
            for (String f : new String[]{"provinceName", "cityName", "districtName"}) if (names.has(f)) a.add(f, names.get(f));
            if (!a.has("addressUid")) a.addProperty("addressUid", UUID.randomUUID().toString());
            String uid = a.get("addressUid").getAsString();
            boolean found = false;
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("addressUid").getAsString().equals(uid)) {
                    for (Map.Entry<String, JsonElement> f : a.entrySet()) o.add(f.getKey(), f.getValue());
                    a = o;
                    found = true;
                } else if ("1".equals(a.get("usedDefault").getAsString())) {
                    o.addProperty("usedDefault", "0");
                }
            }
            if (!found) list.add(a);
            return a;
        });
        s.on("patient/address/delete", r -> {
            JsonArray list = addresses(s, r);
            for (int i = list.size() - 1; i >= 0; i--)
                if (list.get(i).getAsJsonObject().get("addressUid").equals(r.body.get("addressUid"))) list.remove(i);
            return null;
        });
        s.on("patient/order/save", r -> {
            JsonObject o = r.body.deepCopy();
            o.addProperty("orderUid", UUID.randomUUID().toString());
            if (!r.store.has("orders")) r.store.add("orders", new JsonArray());
            r.store.getAsJsonArray("orders").add(o);
            JsonObject out = new JsonObject();
            out.add("orderUid", o.get("orderUid"));
            out.addProperty("payUrl", "http://127.0.0.1:" + s.port());
            return out;
        });
        s.on("patient/wx_pay/unified/order", r -> {
            JsonObject o = s.data.getAsJsonObject("wxPayOrder").deepCopy();
            o.addProperty("prepayid", UUID.randomUUID().toString());
            o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return o;
        });
        s.on("patient/ali_pay/getsign", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("orderInfo", "out_trade_no=" + UUID.randomUUID() + "&goods=" + r.body.get("goodsList"));
            return o;
        });
    }

    private static JsonArray addresses(BackendStub s, BackendStub.Req r) {
        if (!r.store.has("addresses")) r.store.add("addresses", s.data.get("addresses").deepCopy());
        return r.store.getAsJsonArray("addresses");
    }
}
