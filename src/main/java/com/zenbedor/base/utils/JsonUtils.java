package com.zenbedor.base.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON to flat string maps and lists: nested objects and arrays come back as their JSON text,
 * numbers as text, null values are left out; null for null or bad input.
 */
public class JsonUtils {

	public static Map<String, String> jsonToMap(String json) {
		if (json == null)
			return null;
		try {
			JSONObject o = new JSONObject(json);
			HashMap<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				Object v = o.get(k);
				if (v != JSONObject.NULL)
					map.put(k, v.toString());
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	public static ArrayList<String> jsonToList(String json) {
		if (json == null)
			return null;
		try {
			JSONArray a = new JSONArray(json);
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < a.length(); i++)
				list.add(a.get(i).toString());
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	public static String mapToJson(Map<String, String> map) {
		return new JSONObject(map).toString();
	}
}
