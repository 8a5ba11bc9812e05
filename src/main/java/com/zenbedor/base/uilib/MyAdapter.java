package com.zenbedor.base.uilib;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter that makes each tab's page from its TabInfo class and keeps it in TabInfo.fragment.
 */
public class MyAdapter extends FragmentPagerAdapter {
	Activity m_activity;
	ArrayList<IndicatorFragment.TabInfo> m_tabs;
	Bundle m_args;

	/** args, when not null, become every page's arguments. */
	public MyAdapter(Activity activity, FragmentManager fm, ArrayList<IndicatorFragment.TabInfo> tabs, Bundle args) {
		super(fm);
		m_activity = activity;
		m_tabs = tabs;
		m_args = args;
	}

	@Override
	public Fragment getItem(int position) {
		return Fragment.instantiate(m_activity, m_tabs.get(position).clss.getName(), m_args);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Also covers a page the fragment manager already had, for which getItem is not called.
		Object f = super.instantiateItem(container, position);
		m_tabs.get(position).fragment = (Fragment) f;
		return f;
	}

	@Override
	public int getCount() {
		return m_tabs.size();
	}
}
