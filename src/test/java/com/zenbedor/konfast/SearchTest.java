/*
 * Walks one search session: the empty-keyword toast, results for two keywords, two back presses,
 * and then the history tags after the page is reopened.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbedor.mod.search.SearchHistory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 3: search page, results with list tiles, empty keyword, history tags, back collapsing then closing. */
public class SearchTest extends AppTestBase {
	@Test
	public void searchShowsResultsHistoryAndBackSteps() {
		MainActivity a = launch(true);
		Fragment f = openSearch(a);
		View page = f.getView();
		// An empty keyword only raises a toast.
		search(page, "");
		assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
		ListView list = page.findViewById(R.id.waterfall_list);
		search(page, "harbor");
		waitUntil(() -> songIds(list).equals(Arrays.asList(8, 22)));
		assertTrue(texts(list).containsAll(Arrays.asList("海风与港口", "睡前电台")));
		EditText box = page.findViewById(R.id.searchbar);
		box.setText("月光");
		// Only the ACTION_DOWN of Enter is sent, and that is enough to start the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitUntil(() -> songIds(list).equals(Arrays.asList(3, 17)));
		assertTrue(texts(list).containsAll(Arrays.asList("清晨与夜晚", "霓虹夜驰")));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back hides the results and shows the category panel, while the fragment stays
		// added.
		a.dispatchKeyEvent(back);
		assertTrue(f.isAdded());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.searchresult).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.searchcat).getVisibility());
		// The second back removes the search fragment.
		a.dispatchKeyEvent(back);
		idle();
		assertFalse(f.isAdded());
		assertNull(a.getSupportFragmentManager().findFragmentByTag("SearchOtherFragment"));

		page = openSearch(a).getView();
		View tags = page.findViewById(R.id.search_tip_list);
		// History tags list the newest keyword first, followed by the clear entry.
		assertEquals(Arrays.asList("月光", "harbor", "清除搜索记录"), texts(tags));
		// Tapping a tag fills the box, searches again and moves that keyword to the front of the
		// history.
		viewWithText(tags, "harbor").performClick();
		ListView list2 = page.findViewById(R.id.waterfall_list);
		waitUntil(() -> songIds(list2).equals(Arrays.asList(8, 22)));
		assertEquals("harbor", ((EditText) page.findViewById(R.id.searchbar)).getText().toString());
		assertEquals(Arrays.asList("harbor", "月光"), SearchHistory.getInstance().getHistory());
		// The clear entry empties both the tags and the stored history.
		viewWithText(tags, "清除搜索记录").performClick();
		assertTrue(texts(tags).isEmpty());
		assertTrue(SearchHistory.getInstance().getHistory().isEmpty());
	}
}
