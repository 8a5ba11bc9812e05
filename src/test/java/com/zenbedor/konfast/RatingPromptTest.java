/*
 * Seeds stored play time in preferences, then starts the main activity and plays a song for just
 * over a second. It counts the dialogs shown after each pause and resume.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.zenbedor.base.config.ConfMgr;
import com.zenbedor.mod.music.MusicControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RatingPromptTest extends AppTestBase {

	/** 600 s stored from earlier play shows nothing; a second more of play shows the prompt on resume, once. */
	@Test
	public void promptOnceAfterTenMinutes() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("appconfig", Context.MODE_PRIVATE).edit()
				.putInt("uappsteime", 600).commit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		privacyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		c.pause().resume();
		// Only the privacy dialog has been shown so far.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		c.get().getMainControl().setCurrentTab(1);
		waitUntil(() -> MusicControl.getInstance().isPlaying());
		// A real sleep, not a looper advance, supplies the extra second of play.
		Thread.sleep(1100);
		MusicControl.getInstance().PlayOrResume();
		c.pause().resume();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("因为市场评分过低，面临下架风险，是否给个五星好评鼓励一下", shadowOf(d).getMessage());
		// Showing the prompt also sets scoretip to true in appconfig.
		assertTrue(d.isShowing() && ConfMgr.getBoolValue("appconfig", "scoretip", false));
		d.dismiss();
		c.pause().resume();
		// Still two dialogs after a further resume: the privacy one and the single prompt.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}
}
