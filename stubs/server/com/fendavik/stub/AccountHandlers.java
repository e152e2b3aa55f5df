/*
 * No SMS is ever sent here. The code request only remembers the phone for a later register or
 * reset, and binding by phone compares the code against the single smsCode in data.json.
 */
package com.fendavik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/** The account jobs: SMS codes, binding a hospital patient, password, push settings, role, version. */
class AccountHandlers {

	static void register(BackendStub s) {
		s.on("verifycode/sms", r -> {
			int type = r.body.get("type").getAsInt();
			if (type == 3 || type == 4) s.smsPhone = r.body.get("phoneNo").getAsString();
			return null;
		});
		// By the account's phone (the app's own code) or by phone and SMS code, ID card, medical or radiation number.
		s.on("patient/cellphone/patient/default/v342", r -> lookup(s, r, "cellPhone", "phoneNo"));
		s.on("v4.4/patient/bind", r -> {
			int type = r.body.get("type").getAsInt();
			if (type == 1 && !s.data.get("smsCode").equals(r.body.get("smsCode"))) {
				r.code = 2043;
				r.msg = "验证码错误";
				return null;
			}
			String[] by = {"cellPhone", "idNumber", "inPatientNumber", "studyNumber"};
			String[] as = {"phoneNo", "idNumber", "inPatientNumber", "studyNumber"};
			JsonObject found = lookup(s, r, by[type - 1], as[type - 1]);
			if (found.getAsJsonArray("dstPatientInfoList").size() == 0) {
				r.code = 2009;
				r.msg = "未找到患者信息";
				return null;
			}
			return found;
		});
		s.on("patient/patient/bind/v342", r -> {
			if (!r.body.get("token").equals(r.store.get("bindToken"))) {
				r.code = 2049;
				r.msg = "绑定信息已失效";
			} else {
				r.user.addProperty("bound", true);
				r.user.add("hospitalPatientUid", r.body.get("hospitalPatientUid"));
			}
			return null;
		});
		s.on("patient/unbind", r -> {
			r.user.addProperty("bound", false);
			return null;
		});
		s.on("patient/password/modify", r -> {
			JsonElement old = r.store.get("password");
			// An account with no stored password accepts any old password, because this stub keeps
			// none from register or login. The real backend checks the old password against the
			// account's current one.
			if (old != null && !old.equals(r.body.get("oldPassword"))) {
				r.code = 2010;
				r.msg = "原密码错误";
			} else {
				r.store.add("password", r.body.get("newPassword"));
			}
			return null;
		});
		s.on("message/set/list", r -> sets(s, r));
		s.on("message/sets", r -> {
			for (JsonElement e : r.body.getAsJsonArray("subLevelSet"))
				for (JsonElement set : sets(s, r))
					if (set.getAsJsonObject().get("setUid").equals(e.getAsJsonObject().get("setUid")))
						set.getAsJsonObject().add("isOpen", e.getAsJsonObject().get("isOpen"));
			return null;
		});
		s.on("patient/health/info/edit", r -> {
			r.store.add("patientType", r.body.getAsJsonObject("stepOne").get("patientType"));
			return null;
		});
		s.on("version/check", r -> {
			JsonObject v = s.data.getAsJsonObject("version").deepCopy();
			v.addProperty("downloadUrl", "http://127.0.0.1:" + s.port() + "/" + v.get("downloadUrl").getAsString());
			return v;
		});
		// The download: the stand-in has no signed build of the app to hand out.
		s.on("app/patientClient.apk", r -> s.data.get("version"));
	}

	/** The hospital's patients whose field equals the request's, with a token for binding one. */
	private static JsonObject lookup(BackendStub s, BackendStub.Req r, String field, String param) {
		JsonArray list = new JsonArray();
		JsonElement name = r.body.get("patientName");
		for (JsonElement e : s.data.getAsJsonArray("hospitalPatients")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get(field).equals(r.body.get(param)) && (name == null || name.equals(p.get("patientName"))))
				list.add(p);
		}
		String token = UUID.randomUUID().toString();
		r.store.addProperty("bindToken", token);
		JsonObject out = new JsonObject();
		out.addProperty("token", token);
		out.add("dstPatientInfoList", list);
		return out;
	}

	private static JsonArray sets(BackendStub s, BackendStub.Req r) {
		if (!r.store.has("messageSets"))
			r.store.add("messageSets", s.data.get("messageSets").deepCopy());
		return r.store.getAsJsonArray("messageSets");
	}
}
