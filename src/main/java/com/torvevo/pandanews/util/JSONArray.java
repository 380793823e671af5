/*
 * Extends org.json.JSONArray so that nested reads return this package's JSONObject and JSONArray,
 * which keep the null-tolerant getters.
 */
package com.torvevo.pandanews.util;

import org.json.JSONException;

public class JSONArray extends org.json.JSONArray {

	public JSONArray() throws JSONException {
		super();
	}

	public JSONArray(String json) throws JSONException {
		super(json);
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		org.json.JSONObject obj = super.getJSONObject(index);
		// Copies top-level keys into a new object; nested values are placed as they are.
		return new JSONObject().copy(obj);
	}

	public JSONArray getJSONArray(int index) throws JSONException {
		org.json.JSONArray ja = super.getJSONArray(index);
		JSONArray jsonArray = new JSONArray();
		for (int j = 0; j < ja.length(); j++) {
			// Every element of the inner array must be an object, or getJSONObject throws.
			org.json.JSONObject jo = ja.getJSONObject(j);
			jsonArray.put(j, new JSONObject().copy(jo));
		}
		return jsonArray;
	}
}
