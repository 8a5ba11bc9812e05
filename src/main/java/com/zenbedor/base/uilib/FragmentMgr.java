package com.zenbedor.base.uilib;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows pages in one container view; every page also goes on FragmentControl's stack, so back
 * closes the top one.
 */
public class FragmentMgr {
	int m_containerId;
	FragmentManager m_fm;

	public void init(int containerId, FragmentManager fm) {
		m_containerId = containerId;
		m_fm = fm;
	}

	public void showFragment(Fragment f, String tag) {
		if (f instanceof BaseSwipeFragment)
			((BaseSwipeFragment) f).m_fragmentMgr = this;
		FragmentControl.getInstance().addFragment(m_fm, m_containerId, f, tag);
	}
}
