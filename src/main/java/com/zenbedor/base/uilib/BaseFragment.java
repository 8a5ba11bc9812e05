package com.zenbedor.base.uilib;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * Fragment with Resume/Pause hooks that follow onResume/onPause, and a key hook for pages.
 */
public class BaseFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
		Resume();
	}

	@Override
	public void onPause() {
		Pause();
		super.onPause();
	}

	public void Resume() {
	}

	public void Pause() {
	}

	/** Returns true when the key was used. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
