/*
 * Extends org.json.JSONObject so its typed getters return a default of empty string, 0, false, or
 * an empty object or array instead of throwing when a key is missing or holds JSON null.
 * isNullValue makes that choice for each getter, and getJSONObject and getJSONArray return this
 * package's types so nested reads behave the same. A value of the wrong type still throws from the
 * superclass getter.
 */
package com.torvevo.pandanews.util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

public class JSONObject extends org.json.JSONObject {

	public JSONObject(JSONTokener x) throws JSONException {
		super(x);
	}

	public JSONObject(Map<?, ?> copyFrom) throws JSONException {
		super(copyFrom);
	}

	public JSONObject() throws JSONException {
		super();
	}

	public JSONObject(JSONObject jsonObject, String[] names)
			throws JSONException {
		super(jsonObject, names);
	}

	public JSONObject(String json) throws JSONException {
		super(json);
	}

	/**
	 * 判断json中对应的字符串是否为null
	 */
	public boolean isNullValue(String name) {
		// True when the key is absent or maps to NULL; a JSONException from get() is also counted
		// as null.
		boolean flag = false;
		try {
			if (isNull(name)) {
				flag = true;
			} else if (get(name) != JSONObject.NULL) {

			} else {
				flag = true;
			}
		} catch (JSONException e) {
			flag = true;
			e.printStackTrace();
		}
		return flag;
	}

	public String getString(String name) throws JSONException {
		// Example: {"a":null} gives "" and {"a":5} gives "5".
		String value = "";
		if (isNullValue(name)) {
			value = "";
		} else {
			value = super.getString(name);
		}
		return value;
	}

	public int getInt(String name) throws JSONException {
		int value = 0;
		if (isNullValue(name)) {
			value = 0;
		} else {
			// A string that is not a number still throws JSONException.
			value = super.getInt(name);
		}
		return value;
	}

	public boolean getBoolean(String name) throws JSONException {
		boolean value = false;
		if (isNullValue(name)) {
			value = false;
		} else {
			value = super.getBoolean(name);
		}
		return value;
	}

	public double getDouble(String name) throws JSONException {
		double value = 0;
		if (isNullValue(name)) {
			value = 0;
		} else {
			value = super.getDouble(name);
		}
		return value;
	}

	public JSONArray getJSONArray(String name) throws JSONException {
		JSONArray value = new JSONArray();
		if (isNullValue(name)) {
			value = new JSONArray();
		} else {
			value = new JSONArray();
			org.json.JSONArray ja = super.getJSONArray(name);
			for (int j = 0; j < ja.length(); j++) {
				 // ja.get returns Object, so the copy(Object) overload is chosen at compile time
				 // and each element is stored unchanged; nested objects are converted only when
				 // read through JSONArray.getJSONObject.
				 Object jo = new JSONObject().copy(ja.get(j));
				value.put(j, jo);
			}
		}
		return value;
	}

	public JSONObject getJSONObject(String name) throws JSONException {
		JSONObject value = new JSONObject();
		if (isNullValue(name)) {
			value = new JSONObject();
		} else {
			// The copy is shallow: only top-level keys are new entries.
			value = copy(super.getJSONObject(name));
		}
		return value;
	}

	public long getLong(String name) throws JSONException {
		long value = 0;
		if (isNullValue(name)) {
			value = 0;
		} else {
			value = super.getLong(name);
		}
		return value;
	}

	public JSONObject copy(org.json.JSONObject jo) throws JSONException {
		org.json.JSONArray names = jo.names();
		JSONObject jsonObj = new JSONObject();
		// names() 对空对象返回 null
		if (names == null) {
			return jsonObj;
		}
		for (int n = 0; n < names.length(); n++) {
			jsonObj.put(names.getString(n),
					jo.get(names.getString(n)));
		}
		return jsonObj;
	}

	/**
	 * Returns its argument unchanged, so values that are not objects pass through.
	 */
	public Object copy(Object jo) throws JSONException {
		return jo;
	}
}
