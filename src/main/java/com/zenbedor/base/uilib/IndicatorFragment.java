package com.zenbedor.base.uilib;

import android.support.v4.app.Fragment;

/**
 * Holds TabInfo, the description of one tab of a titled pager (TitleIndicator + MyAdapter).
 */
public class IndicatorFragment {

	public static class TabInfo {
		public int id;
		public String name;
		public String key;
		public Class clss;
		/** The page MyAdapter made for this tab. */
		public Fragment fragment;

		public TabInfo(int id, String name, String key, Class clss) {
			this.id = id;
			this.name = name;
			this.key = key;
			this.clss = clss;
		}
	}
}
