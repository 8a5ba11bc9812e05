/*
 * Drives MainActivity's back-key handling through onKeyDown. While the privacy dialog shows, back
 * neither toasts nor finishes. After that, each press closes the top page. On the main screen, a
 * first press shows a toast, and a second press within 3 s moves the task to the back.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BackKeyTest extends AppTestBase {
	MainActivity a;

	/** Swallowed behind the privacy dialog; closes the top page first; two presses within 3 s leave. */
	@Test
	public void backClosesPagesThenLeaves() throws Exception {
		a = launch(false);
		back();
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(privacyDialog().isShowing() && !a.isFinishing());
		privacyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		View decor = a.getWindow().getDecorView();
		((View) viewWithText(decor, "中文").getParent()).performClick();
		a.getMainControl().setCurrentTab(2);
		idle();
		decor.findViewById(R.id.setbtn).performClick();
		idle();
		assertTrue(shown("MusicTypeFragment") && shown("SettingFragment"));
		back();
		assertTrue(shown("MusicTypeFragment") && !shown("SettingFragment"));
		back();
		assertFalse(shown("MusicTypeFragment"));
		assertEquals(0, ShadowToast.shownToastCount());
		back();
		assertEquals("再按一次返回键,退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting past the 3 s window makes the next press count as a new first press, so it shows
		// a second toast instead of leaving.
		Thread.sleep(3100);
		back();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(shadowOf(a).isTaskMovedToBack());
		back();
		assertTrue(shadowOf(a).isTaskMovedToBack());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	void back() {
		// Each press here must be reported as handled; idle lets the posted fragment changes run.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
	}

	boolean shown(String tag) {
		return a.getSupportFragmentManager().findFragmentByTag(tag) != null;
	}
}
