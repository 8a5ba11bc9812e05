/*
 * Swipes through the 音乐 tab's recommendation pager while MediaPlayer reports 100-second songs. It
 * checks that the first item autoplays and that the time label ticks once per second. It checks
 * that each fling plays the next item, and that loading ten more items near the end keeps the
 * current song playing. It also checks tap-to-pause and seeking. Finally, after the activity is
 * destroyed, the label stops updating while music plays on.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.mod.music.MusicControl;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;


/** The 音乐 tab: recommendations play as you swipe, load on near the end, show progress, pause on tap and seek; a destroyed tab stops its ticks. */
public class MusicFeedTest extends AppTestBase {
	final MusicControl mc = MusicControl.getInstance();

	static void touch(View v, int action, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0));
	}

	@Test
	public void feedPlaysAsYouSwipe() {
		// 100000 ms gives the 01:40 total in the label, and puts a mid-bar seek near 50000.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		MainActivity a = launch(true);
		a.getMainControl().setCurrentTab(1);
		waitUntil(() -> mc.getPlayMusic() != null);
		idle();
		assertEquals(9, mc.getPlayMusic().id);
		assertTrue(mc.isPlaying());
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler);
		TextView time = (TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.musictime);
		run(1000);
		String before = time.getText().toString();
		run(1000);
		assertTrue(before.matches("00:0\\d\\|01:40"));
		// One more simulated second must add exactly one to the seconds field; for example,
		// 00:03|01:40 becomes 00:04|01:40.
		assertEquals(String.format("00:%02d|01:40", Integer.parseInt(before.substring(3, 5)) + 1), time.getText());

		rv.fling(0, 3000);
		run(1000);
		assertEquals(18, mc.getPlayMusic().id);
		assertTrue(mc.isPlaying());
		// Flings until index 8 plays; until then the adapter must still hold only the first ten
		// items.
		for (int i = 0; i < 8 && mc.getCurMusicIndex() < 8; i++) {
			assertEquals(10, rv.getAdapter().getItemCount());
			rv.fling(0, 3000);
			run(1000);
		}
		MusicItem playing = mc.getPlayMusic();
		int at = mc.getCurrentPosition();
		assertEquals(8, mc.getCurMusicIndex());
		// Reaching index 8 loads the next ten items, and the same song object must keep playing
		// without its position going back.
		waitUntil(() -> rv.getAdapter().getItemCount() == 20);
		assertEquals(20, mc.getPlayList().size());
		assertSame(playing, mc.getPlayMusic());
		assertTrue(mc.isPlaying() && mc.getCurrentPosition() >= at);

		View page = rv.findViewHolderForAdapterPosition(8).itemView;
		page.findViewById(R.id.clickpanel).performClick();
		assertFalse(mc.isPlaying());
		assertEquals(View.VISIBLE, page.findViewById(R.id.playbtn).getVisibility());
		page.findViewById(R.id.clickpanel).performClick();
		assertTrue(mc.isPlaying());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.playbtn).getVisibility());

		SeekBar seek = (SeekBar) page.findViewById(R.id.playseek);
		touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f);
		touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 2f);
		idle();
		// A tap at the middle of the bar seeks to half of 100000 ms, and the thumb stays hidden at
		// alpha 0.
		assertTrue(mc.getCurrentPosition() >= 50000 && mc.getCurrentPosition() < 51000);
		assertEquals(0, seek.getThumb().getAlpha());

		for (int i = 0; i < 12 && mc.getCurMusicIndex() < 18; i++) {
			rv.fling(0, 3000);
			run(1000);
		}
		waitUntil(() -> rv.getAdapter().getItemCount() == 30);
		TextView shown = (TextView) rv.findViewHolderForAdapterPosition(18).itemView.findViewById(R.id.musictime);
		// After destroy, three more seconds must leave the label unchanged, although playback goes
		// on.
		controller.destroy();
		String last = shown.getText().toString();
		run(3000);
		assertTrue(mc.isPlaying());
		assertEquals(last, shown.getText().toString());
	}
}
