/*
 * Maps payment-related responses into support entities with Gson: a keyword list from plain
 * "data", and WxPayOrder and AliPayOrder from decrypted "data". Each method returns null on any
 * exception.
 */
package com.fendavik.patientclient.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.entity.AliPayOrder;
import com.fendavik.support.entity.KeyWord;
import com.fendavik.support.entity.WxPayOrder;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public  class PayParser {
    //创建一个支持解析日期等类型Gson对象
    private static Gson createDateGson(){
        // The pattern makes Gson read and write Date fields as fourteen digits of year, month,
        // day, hour, minute and second with no separators. The keyword and AliPayOrder parsers use
        // this instance, while parseWxPayOrder uses a default Gson.
        Gson gson = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create();
        return gson;
    }

    public static List<KeyWord> parseKeyWordList(JSONObject objJsonObject) {
        try {
            Gson gson = createDateGson();
            String jsonStr = objJsonObject.optString("data");
            return  gson.fromJson(jsonStr, new TypeToken<LinkedList<KeyWord>>() {}.getType());
        }catch(Exception e){}
        return null;
    }
    public static WxPayOrder parseWxPayOrder(JSONObject obj) {
        WxPayOrder wxPayOrder = null;
        try {
            Gson gson = new Gson();
            String data = obj.optString("data");
            // Decryption runs inside the try, so a decryption failure also results in null.
            data = AesUtil.decrypt(data);
            wxPayOrder = gson.fromJson(data, WxPayOrder.class);
        }catch(Exception e){}
        return wxPayOrder;
    }
    public static AliPayOrder parseAliPayOrder(JSONObject obj) {
        AliPayOrder order = null;
        try {
            Gson gson = createDateGson();
            String data = obj.optString("data");
            data = AesUtil.decrypt(data);
            order = gson.fromJson(data, AliPayOrder.class);
        }catch(Exception e){}
        return order;
    }
}
