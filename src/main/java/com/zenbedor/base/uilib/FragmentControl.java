package com.zenbedor.base.uilib;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.zenbedor.konfast.MainActivity;
import com.zenbedor.konfast.R;

import java.util.ArrayList;

/**
 * The stack of pages shown over the main tabs. The top page gets the keys first, and back closes
 * it.
 */
public class FragmentControl {
	private static FragmentControl instance = new FragmentControl();
	private final ArrayList<Fragment> m_stack = new ArrayList<Fragment>();

	public static FragmentControl getInstance() {
		return instance;
	}

	/** Shows a page full screen over the tabs of MainActivity. */
	public void showMainFrag(Fragment f, String tag) {
		addFragment(MainActivity.getInstance().getSupportFragmentManager(), R.id.main_frag, f, tag);
	}

	void addFragment(FragmentManager fm, int containerId, Fragment f, String tag) {
		fm.beginTransaction().add(containerId, f, tag).commitAllowingStateLoss();
		m_stack.add(f);
	}

	void removeFragment(Fragment f) {
		m_stack.remove(f);
		FragmentManager fm = f.getFragmentManager();
		if (fm != null)
			fm.beginTransaction().remove(f).commitAllowingStateLoss();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (m_stack.isEmpty())
			return false;
		Fragment top = m_stack.get(m_stack.size() - 1);
		return top instanceof BaseFragment && ((BaseFragment) top).onKeyDown(keyCode, event);
	}

	/** Closes the top page; false when no page is open. */
	public boolean closeFragment() {
		if (m_stack.isEmpty())
			return false;
		Fragment top = m_stack.get(m_stack.size() - 1);
		if (top instanceof BaseSwipeFragment)
			((BaseSwipeFragment) top).close();
		else
			removeFragment(top);
		return true;
	}
}
