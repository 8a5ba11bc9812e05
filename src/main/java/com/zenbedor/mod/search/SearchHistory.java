/*
 * Keeps search terms in ConfMgr's appconfig section as a JSON array string, newest first and with
 * no repeats.
 */
package com.zenbedor.mod.search;

import com.zenbedor.base.config.ConfMgr;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录：最新的在前，不重复，存在 ConfMgr
 */
public class SearchHistory {
	private static final SearchHistory g_instance = new SearchHistory();

	public static SearchHistory getInstance() {
		return g_instance;
	}

	/** 每次返回新的列表，调用者可以随意改 */
	public List<String> getHistory() {
		ArrayList<String> list = new ArrayList<String>();
		// A stored value that fails to parse yields the items read so far, or an empty list.
		try {
			JSONArray arr = new JSONArray(ConfMgr.getStringValue("appconfig", "searchhistory", "[]"));
			for (int i = 0; i < arr.length(); ++i)
				list.add(arr.getString(i));
		} catch (JSONException e) {
		}
		return list;
	}

	public void addHistory(String key) {
		List<String> list = getHistory();
		// Removing first moves a repeated key to the front: [b, a] plus a gives [a, b].
		list.remove(key);
		list.add(0, key);
		save(list);
	}

	public void clearHistory() {
		save(new ArrayList<String>());
	}

	private void save(List<String> list) {
		ConfMgr.setStringValue("appconfig", "searchhistory", new JSONArray(list).toString(), false);
	}
}
