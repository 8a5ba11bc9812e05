/*
 * Describes one tab: its names, tab id, container view id, title, fragment tag and fragment class,
 * and builds that fragment by reflection.
 */
package com.zenbedor.konfast;

import android.support.v4.app.Fragment;

public class FragmentInfo {
	public String strTabName;
	public String strTabID;
	public int iViewID;
	public Class fragmentClass;
	public String strTag;
	public String strTitle;

	public FragmentInfo(String strName, String strTabID, int iViewID,
			Class fragClass, String strTag, String strTitle) {
		this.strTabName = strName;
		this.strTabID = strTabID;
		this.iViewID = iViewID;
		this.fragmentClass = fragClass;
		this.strTag = strTag;
		this.strTitle = strTitle;
	}

	/**
	 * Uses the public no-argument constructor; any failure, such as no such constructor or a class
	 * that is not a Fragment, is printed and yields null.
	 */
	public Fragment createFragment() {
        Fragment fragment = null;
		try {
			fragment = (Fragment) fragmentClass.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}
}
