/*
 * Converts server response objects into the app's entity types, and in two helpers converts
 * entities back into org.json values. Most parsers read the response's "data" field. For some
 * endpoints they decrypt it with AesUtil.decrypt, and for others they treat it as plain JSON text.
 * They then hand the string to a new Gson instance, using either a class or a TypeToken for
 * generic lists. The methods keep no shared state, so call order does not matter, but failure
 * handling varies: some return null on any exception, some catch only JSONException, and some let
 * decryption or Gson exceptions reach the caller.
 */
package com.fendavik.patientclient.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendavik.patientclient.entity.Ads;
import com.fendavik.patientclient.entity.Agreement;
import com.fendavik.patientclient.entity.AnticancerDrug;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.BindPatientInfo;
import com.fendavik.patientclient.entity.CacheTime;
import com.fendavik.patientclient.entity.DataEntry;
import com.fendavik.patientclient.entity.EvaluateTopic;
import com.fendavik.patientclient.entity.Experts;
import com.fendavik.patientclient.entity.HealthRecord;
import com.fendavik.patientclient.entity.Information;
import com.fendavik.patientclient.entity.KAZSRehilitation;
import com.fendavik.patientclient.entity.KKTJ;
import com.fendavik.patientclient.entity.MainItems;
import com.fendavik.patientclient.entity.MedicalGuide;
import com.fendavik.patientclient.entity.MessageSet;
import com.fendavik.patientclient.entity.NewDisease;
import com.fendavik.patientclient.entity.OrderBo;
import com.fendavik.patientclient.entity.OrderGoodDetail;
import com.fendavik.patientclient.entity.PatientInfoToken;
import com.fendavik.patientclient.entity.PhasesDetail;
import com.fendavik.patientclient.entity.PhasesInfo;
import com.fendavik.patientclient.entity.Question;
import com.fendavik.patientclient.entity.Reply;
import com.fendavik.patientclient.entity.RtisEntry;
import com.fendavik.patientclient.entity.Score;
import com.fendavik.patientclient.entity.SelectHarvestAddress;
import com.fendavik.patientclient.entity.ShopSort;
import com.fendavik.patientclient.entity.SkuShopEntity;
import com.fendavik.patientclient.entity.Stage;
import com.fendavik.patientclient.entity.StartPageAd;
import com.fendavik.patientclient.entity.TreatmentAll;
import com.fendavik.support.codec.AesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityParser {
    /**
     * Decrypts "data" and maps it onto RtisEntry. Nothing is caught here, so a decryption or Gson
     * syntax failure propagates to the caller instead of producing null.
     */
    public static RtisEntry parseRtisEntry(JSONObject objJsonObject){
        String data = objJsonObject.optString("data");
        String str = AesUtil.decrypt(data);
        Gson gson = new Gson();
        return gson.fromJson(str, RtisEntry.class);
    }

    public static SelectHarvestAddress parseSelectHarvestAddress(JSONObject objJsonObject){
        SelectHarvestAddress selectHarvestAddress = null;
        try{
            // getString throws when "data" is missing, and the empty catch turns that into a null
            // result. A decryption or mapping failure ends the same way.
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            selectHarvestAddress= gson.fromJson(str, SelectHarvestAddress.class);
        }catch(Exception e){}
        return selectHarvestAddress;
    }
    /**
     * Builds a two-level result from the single Score type. The returned object holds only the
     * total in scoreCounts, and its sList holds one Score per pointList entry with name, date and
     * score. For example, decrypted data
     * {"totalScore":30,"pointList":[{"name":"a","date":"d","score":10}]} gives scoreCounts 30 and
     * a one-element sList whose score is 10.
     */
    public static Score parseScore(JSONObject objJsonObject){
        Score score = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            JSONObject objectJsonObject = new JSONObject(str);
            List<Score>   list =new ArrayList<Score>();
            // A missing key or a non-integer value, here or inside the loop, throws and makes the
            // whole method return null. One bad point entry therefore discards the total as well.
            int totalScore =objectJsonObject.getInt("totalScore");
            JSONArray jsonArray = objectJsonObject.getJSONArray("pointList");

            score =new Score();
            score.setScoreCounts(totalScore);
            for(int i=0;i<jsonArray.length();i++) {
                Score s =new Score();
                String name =  jsonArray.getJSONObject(i).getString("name");
                String date =  jsonArray.getJSONObject(i).getString("date");
                int con =jsonArray.getJSONObject(i).getInt("score");
                s.setName(name);
                s.setDate(date);
                s.setScore(con);
                list.add(s);
            }
            // The list is attached only after the loop completes, so an empty pointList gives an
            // empty, non-null sList.
            score.setsList(list);

        }catch(Exception e){
            return null;
        }
        return score;
    }

    public static List<SelectHarvestAddress> parseSelectHarvestAddressList(JSONObject objJsonObject){
        List<SelectHarvestAddress> selectHarvestAddresss = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds SelectHarvestAddress elements instead of untyped maps. The collection Gson
            // creates is the LinkedList named in the token.
            selectHarvestAddresss= gson.fromJson(str, new TypeToken<LinkedList<SelectHarvestAddress>>() {
            }.getType());
        }catch(Exception e){}
        return selectHarvestAddresss;
    }

    public static List<ShopSort> parseShopSortList(JSONObject objJsonObject){
        List<ShopSort> shopSortList = null;
        try{
            // Unlike the address parsers, this payload is read as plain JSON and is not passed
            // through AesUtil.decrypt. A missing "data" key or bad JSON yields null.
            String str = objJsonObject.getString("data");
            Gson gson = new Gson();
            shopSortList= gson.fromJson(str, new TypeToken<LinkedList<ShopSort>>() {
            }.getType());
        }catch(Exception e){}
        return shopSortList;
    }

    /**
     * optString returns a string even when "data" is absent, and no exception is caught, so Gson
     * syntax errors reach the caller.
     */
    public static SkuShopEntity parseSkuShopEntity(JSONObject objJsonObject){
        String data = objJsonObject.optString("data");
        String str = data;
        Gson gson = new Gson();
        return gson.fromJson(str, SkuShopEntity.class);
    }

    public static List<Stage> parseStageList(JSONObject objJsonObject){
        List<Stage> stageList = null;
        try{
            String str = objJsonObject.getString("data");
            Gson gson = new Gson();
            stageList= gson.fromJson(str, new TypeToken<LinkedList<Stage>>() {
            }.getType());
        }catch(Exception e){}
        return stageList;
    }

    public static StartPageAd parseStartPageAd(JSONObject objJsonObject){
        String data = objJsonObject.optString("data");
        String str = data;
        Gson gson = new Gson();
        return gson.fromJson(str, StartPageAd.class);
    }

    public static List<Information> parseInformationList(JSONObject objJsonObject) {
        // The null check follows decryption, so a null decrypt result becomes a null return
        // instead of reaching the JSONObject constructor.
        String result = AesUtil.decrypt(objJsonObject.optString("data"));
        if(null != result) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                Gson gson = new Gson();
                // The decrypted data is an object whose "list" array holds the items. Only
                // JSONException is handled in this method; exceptions of any other kind, including
                // those from Gson, propagate.
                return gson.fromJson(jsonObj.optJSONArray("list").toString(), new TypeToken<LinkedList<Information>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * Serializes the list with Gson and reparses the text as an org.json JSONArray, so element
     * keys follow Gson's field naming for the element class. Any failure returns null.
     */
    public static<T> JSONArray toJsonArray(List<T> list){
        try{
            Gson gson = new Gson();
            String json = gson.toJson(list);
            return new JSONArray(json);
        }catch(Exception e){}
        return null;
    }

    public static ArrayList<Agreement> parseAgreementList(JSONObject objJsonObject){
        ArrayList<Agreement> list = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            // The TypeToken asks for an ArrayList to match this method's declared return type,
            // while the sibling list parsers request LinkedList.
            list= gson.fromJson(str, new TypeToken<ArrayList<Agreement>>() {
            }.getType());
        }catch(Exception e){}
        return list;
    }

    public static List<Area> parseAreaList(JSONObject objJsonObject){
        List<Area> list = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            list= gson.fromJson(str, new TypeToken<LinkedList<Area>>() {
            }.getType());
        }catch(Exception e){}
        return list;
    }

    /**
     * Has no try block. A decryption or Gson failure for the token payload propagates to the
     * caller.
     */
    public static PatientInfoToken parsePatientInfoToken(JSONObject objJsonObject){
        String data = objJsonObject.optString("data");
        String str = AesUtil.decrypt(data);
        Gson gson = new Gson();
        return gson.fromJson(str, PatientInfoToken.class);
    }

    /**
     * Extracts only the "linkUrl" string from the decrypted object. It returns null when "data" is
     * empty, when decryption yields null, or when the decrypted text is not a JSON object.
     */
    public static String parseLinkUrl(JSONObject objJsonObject) {
        String linkUrl = null;
        // TextUtils.isEmpty covers both a missing key, for which optString gives an empty string,
        // and an explicitly empty value. Either way, decryption is skipped.
        if (TextUtils.isEmpty(objJsonObject.optString("data"))) {
            return linkUrl;
        }
        String dataStr = objJsonObject.optString("data");
        String result = AesUtil.decrypt(dataStr);
        if (result != null) {
            try {
                JSONObject resultObj = new JSONObject(result);
                // optString returns an empty string rather than null when "linkUrl" is absent. A
                // well-formed payload without a link therefore yields "" and not null.
                linkUrl = resultObj.optString("linkUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return linkUrl;
    }

    /**
     * Follows the same unguarded pattern as parseRtisEntry: exceptions from decryption or Gson
     * propagate instead of becoming null.
     */
    public static BindPatientInfo parseBindPatientInfo(JSONObject objJsonObject){
        BindPatientInfo bindPatientInfo = null;
        String data = objJsonObject.optString("data");
        String str = AesUtil.decrypt(data);
        Gson gson = new Gson();
        bindPatientInfo = gson.fromJson(str, BindPatientInfo.class);
        return bindPatientInfo;
    }

    public static KAZSRehilitation parseKAZSRehilitation(JSONObject objJsonObject){
        KAZSRehilitation kazsRehilitation = null;
        String data = objJsonObject.optString("data");
        String str = AesUtil.decrypt(data);
        Gson gson = new Gson();
        kazsRehilitation = gson.fromJson(str, KAZSRehilitation.class);
        return kazsRehilitation;
    }

    public static List<Experts> parseExpertsList(JSONObject objJsonObject){
        List<Experts> list = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            list= gson.fromJson(str, new TypeToken<LinkedList<Experts>>() {
            }.getType());
        }catch(Exception e){}
        return list;
    }

    /**
     * Also unguarded, so callers receive any decryption or Gson exception directly.
     */
    public static MainItems parseMainItems(JSONObject objJsonObject){
        String dataStr = objJsonObject.optString("data");
        String result =AesUtil.decrypt(dataStr);
        Gson gson = new Gson();
        return gson.fromJson(result, MainItems.class);
    }

    public static List<EvaluateTopic> parseEvaluateTopicList(JSONObject objJsonObject){
        List<EvaluateTopic> list = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            list= gson.fromJson(str, new TypeToken<LinkedList<EvaluateTopic>>() {
            }.getType());
        }catch(Exception e){}
        return list;
    }

    public static List<HealthRecord> parseHealthRecordList(JSONObject objJsonObject){
        List<HealthRecord> list = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            list= gson.fromJson(str, new TypeToken<LinkedList<HealthRecord>>() {
            }.getType());
        }catch(Exception e){}
        return list;
    }

    public static KKTJ parseKKTJ(JSONObject objJsonObject) {
        String data = objJsonObject.optString("data");
        String str = AesUtil.decrypt(data);
        Gson gson = new Gson();
        return gson.fromJson(str, KKTJ.class);
    }

    /**
     * The plain-JSON payload is an array of arrays. The nested TypeToken yields an outer
     * LinkedList whose inner lists hold Ads elements.
     */
    public static List<List<Ads>> parseAdsListList(JSONObject objJsonObject){
        List<List<Ads>> list = null;
        try{
            String str = objJsonObject.getString("data");
            Gson gson = new Gson();
            list= gson.fromJson(str, new TypeToken<LinkedList<List<Ads>>>() {
            }.getType());
        }catch(Exception e){}
        return list;
    }

    public static List<MedicalGuide> parseMedicalGuideList(JSONObject objJsonObject){
        List<MedicalGuide> list = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            list= gson.fromJson(str, new TypeToken<LinkedList<MedicalGuide>>() {
            }.getType());
        }catch(Exception e){}
        return list;
    }

    /**
     * Reads "data" as a JSON array directly rather than as a string. If the key is missing or not
     * an array, optJSONArray gives null, the resulting exception is caught, and null is returned.
     */
    public static List<DataEntry> parseDataEntryList(JSONObject obj) {
        List<DataEntry> lists = null;
        try {
            Gson gson = new Gson();
            String jsonStr = obj.optJSONArray("data").toString();
            lists = gson.fromJson(jsonStr, new TypeToken<ArrayList<DataEntry>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
        return lists;
    }
    public static List<MessageSet> parseMessageSetList(JSONObject objJsonObject){
        List<MessageSet> list = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            list= gson.fromJson(str, new TypeToken<LinkedList<MessageSet>>() {
            }.getType());
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public static List<Reply> parseReplyList(JSONObject objJsonObject){
        List<Reply> list = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            list= gson.fromJson(str, new TypeToken<LinkedList<Reply>>() {
            }.getType());
        }catch(Exception e){}
        return list;
    }

    public static Ads parseAds(JSONObject objJsonObject){
        Ads ads = null;
        try{
            String str = objJsonObject.getString("data");
            Gson gson = new Gson();
            ads =gson.fromJson(str, Ads.class);
        }catch(Exception e){}
        return ads;
    }

    public static List<CacheTime> parseCacheTimeList(JSONObject obj){
        List<CacheTime> lists = null;
        try{
            // Plain JSON without decryption. A missing key or a Gson error returns null.
            lists = new Gson().fromJson(obj.getString("data"), new TypeToken<LinkedList<CacheTime>>(){}.getType());
        }catch (Exception e){
            return null;
        }
        return lists;
    }

    public static NewDisease parseNewDisease(JSONObject objJsonObject){
        NewDisease newDisease = null;
        try{
            // The payload is not decrypted, and any exception leaves the result null.
            String str = objJsonObject.getString("data");
            Gson gson = new Gson();
            newDisease =gson.fromJson(str, NewDisease.class);
        }catch(Exception e){}
        return newDisease;
    }

    public static OrderBo parseOrderBo(JSONObject objJsonObject){
        OrderBo orderBo = null;
        try{
            // getString, decryption and mapping all sit inside the try, so every failure path
            // yields null.
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            orderBo =gson.fromJson(str, OrderBo.class);
        }catch(Exception e){}
        return orderBo;
    }

    public static OrderGoodDetail parseOrderGoodDetail(JSONObject objJsonObject) {
        String data = objJsonObject.optString("data");
        String str = AesUtil.decrypt(data);
        Gson gson = new Gson();
        return gson.fromJson(str, OrderGoodDetail.class);
    }

    public static List<TreatmentAll> parseTreatmentAllList(JSONObject objJsonObject){
        List<TreatmentAll> list = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            list= gson.fromJson(str, new TypeToken<LinkedList<TreatmentAll>>() {
            }.getType());
        }catch(Exception e){}
        return list;
    }

    public static PhasesDetail parsePhasesDetail(JSONObject objJsonObject){
        PhasesDetail phasesDetail = null;
        try{
            // The phase parsers here and below take plain JSON and swallow every exception,
            // returning null.
            String str = objJsonObject.getString("data");
            Gson gson = new Gson();
            phasesDetail =gson.fromJson(str, PhasesDetail.class);
        }catch(Exception e){}
        return phasesDetail;
    }

    public static PhasesInfo parsePhasesInfo(JSONObject objJsonObject){
        PhasesInfo phasesInfo = null;
        try{
            String str = objJsonObject.getString("data");
            Gson gson = new Gson();
            phasesInfo =gson.fromJson(str, PhasesInfo.class);
        }catch(Exception e){}
        return phasesInfo;
    }

    public static List<Question> parseQuestionList(JSONObject objJsonObject){
        List<Question> list = null;
        try{
            String str = AesUtil.decrypt(objJsonObject.getString("data"));
            Gson gson = new Gson();
            list= gson.fromJson(str, new TypeToken<LinkedList<Question>>() {
            }.getType());
        }catch(Exception e){}
        return list;
    }

    /**
     * Mirrors toJsonArray for a single object: the Gson text is reparsed into a JSONObject. It
     * returns null on any failure, including when t serializes to something other than a JSON
     * object, such as a string or number.
     */
    public static <T> JSONObject toJsonObject(T t){
        try{
            Gson gson = new Gson();
            String json = gson.toJson(t);
            return new JSONObject(json);
        }catch(Exception e){}
        return null;
    }

    /**
     * Takes the JSON text itself rather than a response object and performs no decryption. Bad
     * input returns null.
     */
    public static List<AnticancerDrug> parseAnticancerDrugList(String str){
        List<AnticancerDrug> list = null;
        try {
            Gson gson = new Gson();
            list= gson.fromJson(str, new TypeToken<LinkedList<AnticancerDrug>>() {
            }.getType());
        }catch (Exception e){
            return null;
        }
        return list;
    }

    //解析单个对象
    public static <T> T parseObject(JSONObject jObj, Class<T> classOfT){
        // Decryption happens outside the try, so only Gson failures become null and a decryption
        // exception still reaches the caller. classOfT tells Gson which type to build, which lets
        // callers without a dedicated parser reuse this path.
        String data =  jObj.optString("data");
        String str = AesUtil.decrypt(data);
        try{
            Gson gson = new Gson();
            return gson.fromJson(str, classOfT);
        }catch(Exception e){}
        return null;
    }

    public static List<Ads> parseAdsList(JSONObject obj) {
        List<Ads> lists = null;
        try {
            // Plain JSON list of Ads. Any exception, including a missing "data" key, returns null.
            lists = new Gson().fromJson(obj.getString("data"), new TypeToken<LinkedList<Ads>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
        return lists;
    }

    /**
     * Takes the raw response text instead of a JSONObject, checks its own "code" field, and
     * decrypts "data" only when the code is 200.
     */
    public static HashMap<String, String> parseQrCodeInfo(String jsonInfo) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            JSONObject info = new JSONObject(jsonInfo);
            if (info.getInt("code") == 200) {
                String decryptQrInfo = AesUtil.decrypt(info.getString("data"));
                JSONObject jsonObject = new JSONObject(decryptQrInfo);
                // The decrypted qrCodeUrl and inviteCode are stored under the keys codePath and
                // codeName, which callers must use to read them back. Either field missing sends
                // control to the catch.
                hashMap.put("codePath", jsonObject.getString("qrCodeUrl"));
                hashMap.put("codeName", jsonObject.getString("inviteCode"));
                return hashMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any code other than 200 and for every caught exception, so null stands for
        // both a non-success response and a malformed one.
        return null;
    }
}
