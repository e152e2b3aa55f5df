/*
 * Thin wrappers over Gson and org.json that convert between JSON text and objects, returning null
 * instead of throwing when any step fails. Each call creates its own Gson, so no state is shared
 * between calls. toJsonArray chains toJson2 with JSONArray parsing, and toJsonDebug also logs its
 * result while a debugger is attached.
 */
package com.fendavik.support.toast;

import android.os.Debug;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JsonUtils {
    /**
     * 生成JSON对象
     */
    public static <T> T fromJson2(String text, Class<T> tClass) {
        try {
            Gson gson = new Gson();
            // Any parse failure yields null, so a null result can mean bad input or JSON that is
            // itself null.
            return gson.fromJson(text, tClass);
        } catch (Exception exception) {
            return null;
        }
    }

    public static <T> T fromJson(String text, Class<T> tClass) {
        // Same behaviour as fromJson2.
        return fromJson2(text, tClass);
    }

    /**
     * 生成列表JSON对象
     */
    public static <T> String toJson2(List<T> text) {
        try {
            Gson gson = new Gson();
            return gson.toJson(text);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * 生成JSON列表
     */
    public static <T> List<T> parseList(String jsonStr, TypeToken<ArrayList<T>> typeToken) {
        List<T> ts = null;
        try {
            Gson gson = new Gson();
            // The TypeToken carries the full generic list type, so elements are built as T rather
            // than as generic maps.
            ts = gson.fromJson(jsonStr, typeToken.getType());
        } catch (Exception exception) {
            return null;
        }

        return ts;
    }

    public static String toJsonDebug(Object obj) {

        String jsonStr = null;
        try {
            Gson gson = new Gson();
            jsonStr = gson.toJson(obj);

            // The JSON is logged only while a debugger is connected; otherwise it is just
            // returned.
            if (Debug.isDebuggerConnected()) {
                Log.i("parseObj2Json", jsonStr);
            }
        } catch (Exception exception) {
            return null;
        }
        return jsonStr;
    }

    /**
     * 生成列表JSON对象
     */
    public static <T> JSONArray toJsonArray(List<T> text) {
        JSONArray jsonArray = null;
        try {
            // Serialises the list, then reparses the text. A failure in either step returns null.
            String jsonStr = JsonUtils.toJson2(text);
            jsonArray = new JSONArray(jsonStr);
        } catch (Exception exception) {
            return null;
        }
        return jsonArray;
    }
}
