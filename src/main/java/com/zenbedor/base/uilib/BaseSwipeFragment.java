package com.zenbedor.base.uilib;

/**
 * A full-screen page shown over the tabs by FragmentMgr or FragmentControl; close() takes it away.
 */
public class BaseSwipeFragment extends BaseFragment {
	FragmentMgr m_fragmentMgr;

	public void loadData() {
	}

	public void close() {
		FragmentControl.getInstance().removeFragment(this);
	}

	/** The FragmentMgr that showed this page, null for pages shown by FragmentControl. */
	public FragmentMgr getFragmentMgr() {
		return m_fragmentMgr;
	}
}
