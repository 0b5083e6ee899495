/*
 * Reads the common envelope of server replies: a retCode and retInfo pair, a single vo object, a
 * voList array, a haveData flag and an evo string. Each public reader returns a fallback for a
 * null reply. The private getters swallow lookup exceptions, so a malformed field also comes back
 * as null. isAvailable compares retCode with a success code, and isTokenProblem checks two
 * specific codes.
 */
package com.syrevex.hotel.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Model {
	public static final String Response_SUCCESS_CODE = "00000";
	protected static final String retCode = "retCode";
	protected static final String retInfo = "retInfo";
	public static final String vo = "vo";//返回
	public static final String voList = "voList";
	public static final String haveData = "haveData";
	public static final String fromId = "fromId";

	public static final String evo = "evo";

	public static String getRetCode(JSONObject jobj) {
		// A null reply gives an empty string rather than null, so callers can compare the result
		// without a null check.
		return null == jobj ? "" : getString(jobj, retCode);
	}

	public static String getRetInfo(JSONObject jobj) {
		// A null reply gives the fixed failure text, so there is something to show. A non-null
		// reply without retInfo still gives null.
		return null == jobj ? "请求失败" : getString(jobj, retInfo);
	}

	public static String getVoListString(JSONObject jobj) {
		return null == jobj ? null : getString(jobj, voList);
	}

	public static String getVoString(JSONObject jobj) {
		return null == jobj ? null : getString(jobj, vo);
	}

	public static JSONArray getVoList(JSONObject jobj) {
		return null == jobj ? null : getJarray(jobj, voList);
	}

	public static JSONObject getVo(JSONObject jobj) {
		return null == jobj ? null : getJobject(jobj, vo);
	}

	public static String getEvo(JSONObject jobj) {
		return null == jobj ? null : getString(jobj, evo);
	}

	/**
	 * A null jobj or a missing haveData key gives false.
	 */
	public static boolean haveData(JSONObject jobj) {
		return null != jobj && jobj.getBooleanValue(haveData);
	}

	public static boolean isAvailable(JSONObject jobj) {
		return Model.isAvailable(jobj, Response_SUCCESS_CODE);
	}


	public static boolean isAvailable(JSONObject jobj, String codeVal) {
		// codeVal must not be null, because equals is called on it. A reply without retCode fails
		// the check.
		return null != jobj && codeVal.equals(jobj.getString(retCode));
	}

	public static boolean isTokenProblem(JSONObject obj) {
		// Either of the two listed codes counts. Any other code, or a null reply, gives false.
		return null != obj && ("01012".equals(obj.getString(retCode)) || "01015".equals(obj.getString(retCode)));
	}

	private static String getString(JSONObject obj, String key) {
		String result = null;
		// Any exception from the lookup, for example a value that cannot be converted, is dropped
		// and null is returned.
		try {
			result = null == obj ? null : obj.getString(key);
		} catch (Exception e) {
		}
		return result;
	}

	private static JSONObject getJobject(JSONObject obj, String key) {
		JSONObject result = null;
		try {
			result = null == obj ? null : obj.getJSONObject(key);
		} catch (Exception e) {
		}
		return result;
	}

	private static JSONArray getJarray(JSONObject obj, String key) {
		JSONArray result = null;
		try {
			result = null == obj ? null : obj.getJSONArray(key);
		} catch (Exception e) {
		}
		return result;
	}
}
