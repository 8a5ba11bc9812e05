/*
 * Searches harbor and opens the 海风与港口 list tile. It checks the detail page's four songs and header
 * texts. It checks that 播放全部 plays the list from its first song with source list_202. It also
 * checks that closing and reopening the page shows the same four songs, not a repeated set.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zenbedor.mod.music.MusicControl;

import org.junit.Test;

import java.util.Arrays;

/** Job 6: a list tile opens the list's page with its header and songs; 播放全部 plays it; reopening keeps each song once. */
public class ListDetailTest extends AppTestBase {
	MainActivity a;
	ListView results;

	/**
	 * Used for both openings, so the reopened page must match exactly. subList(2, 8) skips the
	 * page's first two texts.
	 */
	View openTile() {
		((View) viewWithText(results, "海风与港口").getParent()).performClick();
		idle();
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("MusicListDetailFragment");
		ListView songs = f.getView().findViewById(R.id.waterfall_list);
		waitUntil(() -> !songIds(songs).isEmpty());
		assertEquals(Arrays.asList(8, 22, 2, 13), songIds(songs));
		assertEquals(Arrays.asList("海风与港口", "Mira", "听海的英文歌", "播放 ", "1280", "播放全部(共4首)"),
				texts(f.getView()).subList(2, 8));
		return f.getView();
	}

	@Test
	public void tileOpensListPlaysAllAndReopensOnce() {
		a = launch(true);
		View page = openSearch(a).getView();
		search(page, "harbor");
		results = page.findViewById(R.id.waterfall_list);
		waitUntil(() -> viewWithText(results, "海风与港口") != null);
		View detail = openTile();
		detail.findViewById(R.id.todopanel).performClick();
		idle();
		assertEquals(8, MusicControl.getInstance().getPlayMusic().id);
		assertEquals("list_202", MusicControl.getInstance().getPlaySource());
		assertEquals(4, MusicControl.getInstance().getPlayList().size());
		assertTrue(MusicControl.getInstance().isPlaying());
		detail.findViewById(R.id.returnbtn).performClick();
		idle();
		openTile();
	}
}
