/*
 * Drives the app's screens to check where a tapped song lands in the play queue. The first tap is
 * on a row of a category page, and the second is on a row of search results while that first song
 * plays.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.mod.music.MusicControl;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Playing a song from a category page, then one from search results (it goes in after the playing song). */
public class PlayFromListTest extends AppTestBase {
	final MusicControl mc = MusicControl.getInstance();

	static List<Integer> ids(List<MusicItem> l) {
		return l.stream().map(m -> m.id).collect(Collectors.toList());
	}

	/**
	 * Waits for at least rows adapter items and more than three child views, so the row to be
	 * tapped is laid out.
	 */
	static ListView loadedList(View page, int rows) {
		ListView list = (ListView) page.findViewById(R.id.waterfall_list);
		waitUntil(() -> list.getCount() >= rows && list.getChildCount() > 3);
		return list;
	}

	/**
	 * ListView children cover only the visible rows, so the adapter position is turned into a
	 * child index by subtracting the first visible position. The child is looked up again after
	 * idle so callers see the row as the click left it.
	 */
	static View tapRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void tappedRowPlays() {
		MainActivity a = launch(true);
		((View) viewWithText(a.getWindow().getDecorView(), "中文").getParent()).performClick();
		idle();
		ListView list = loadedList(page(a, "MusicTypeFragment"), 12);
		View row = tapRow(list, 3);
		assertEquals(27, mc.getPlayMusic().id);
		assertTrue(mc.isPlaying());
		assertEquals(View.VISIBLE, row.findViewById(R.id.play).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.playpanel).getVisibility());
		// Only the tapped row shows the play mark; row 1 keeps it hidden.
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.play).getVisibility());

		// A raw ACTION_DOWN touch, not a click, is what opens the search page here.
		a.findViewById(R.id.search_bar_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();
		View search = page(a, "SearchOtherFragment");
		((EditText) search.findViewById(R.id.searchbar)).setText("harbor");
		search.findViewById(R.id.search_bar_btn_search).performClick();
		ListView results = loadedList(search, 4);
		assertEquals(22, ((MusicItem) results.getItemAtPosition(3)).id);
		tapRow(results, 3);
		// 22 goes in right after 27, the song that was playing, so it sits at index 3 and the rest
		// of the category queue keeps its order.
		assertEquals(Arrays.asList(30, 29, 27, 22, 25, 17, 16, 13, 12, 11, 9), ids(mc.getPlayList()));
		assertEquals(22, mc.getPlayMusic().id);
		assertEquals(3, mc.getCurMusicIndex());
		assertTrue(mc.isPlaying());
	}
}
