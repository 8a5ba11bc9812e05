/*
 * Checks the privacy gate at launch. While the dialog is unanswered nothing starts, accepting runs
 * startup through to the InitFinished notice, and declining finishes the activity.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.pm.ShortcutManager;
import android.view.View;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.database.DatabaseCenter;
import com.zenbedor.base.http.HttpSession;
import com.zenbedor.base.utils.AppInfo;
import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.modulemgr.ModMgr;
import com.zenbedor.core.observers.IAppObserver;
import com.zenbedor.mod.music.MusicService;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends AppTestBase {
	/**
	 * Set by the InitFinished observer and polled by waitUntil.
	 */
	boolean finished;

	/** Nothing starts before 同意; then tabs, service, liked list, shortcut and the InitFinished notice. */
	@Test
	public void acceptStartsApp() {
		MusicItem m = new MusicItem();
		m.id = 8;
		m.name = "Harbor Lights";
		// Stored in list 1 before launch so that the startup load finds song 8, and tab 2 can
		// later show its name.
		DatabaseCenter.getInstance().insertMusic(1, m);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, new IAppObserver() {
			public void IAppObserver_InitFinished() {
				finished = true;
			}
		});
		MainActivity a = launch(false);
		View decor = a.getWindow().getDecorView();
		assertTrue(texts(privacyDialog().getWindow().getDecorView()).containsAll(Arrays.asList("隐私政策", "同意", "不同意")));
		assertNull(a.getMainControl());
		assertFalse(texts(decor).contains("主页"));
		// Even after pending work has run, no startup step has happened while the dialog is open.
		idle();
		assertFalse(finished || MusicService.isConnected());
		privacyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> finished);
		assertTrue(texts(decor).containsAll(Arrays.asList("主页", "音乐", "我的")));
		assertTrue(AppInfo.isPriavateInfo() && MusicService.isConnected());
		assertEquals(8, ModMgr.getListMgr().getMusicList().get(0).id);
		a.getMainControl().setCurrentTab(2);
		idle();
		assertNotNull(viewWithText(decor, "Harbor Lights"));
		// Startup also pins a shortcut and leaves the HTTP proxy off.
		assertEquals("Konfast", a.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel());
		assertFalse(HttpSession.bUseProxy);
	}

	/** 不同意 closes the app without starting anything. */
	@Test
	public void declineFinishes() {
		MainActivity a = launch(false);
		privacyDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Declining finishes the activity, leaves the main control unset and does not record the
		// privacy acceptance.
		assertTrue(a.isFinishing());
		assertNull(a.getMainControl());
		assertFalse(AppInfo.isPriavateInfo());
	}
}
