/*
 * Opens the 中文 category from the main grid and checks the category page. It checks the header and
 * a first page of ten song ids from the content server. It then checks that more songs are
 * appended when the list reaches its end, and that the return button removes the fragment.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.ui.search.MusicTypeFragment;

import org.junit.Test;

import java.util.Arrays;

/** Job 2: the category grid, a category page loading its first and next page, and its return button. */
public class CategoryTest extends AppTestBase {
	@Test
	public void categoryPageLoadsMoreAndCloses() {
		MainActivity a = launch(true);
		View grid = a.findViewById(R.id.typepanel);
		assertEquals(Arrays.asList("大家在听", "中文", "英文", "最新", "BGM", "古风", "动漫", "抖音", "DJ", "KPOP"), texts(grid));
		((View) viewWithText(grid, "中文").getParent()).performClick();
		idle();
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(MusicTypeFragment.Tag);
		assertEquals("中文", ((TextView) f.getView().findViewById(R.id.headtitle)).getText().toString());
		ListView list = f.getView().findViewById(R.id.waterfall_list);
		waitUntil(() -> !songIds(list).isEmpty());
		assertEquals(Arrays.asList(30, 29, 27, 25, 17, 16, 13, 12, 11, 9), songIds(list));
		// Selecting position 10, past the last of the ten loaded songs, scrolls to the end of the
		// list; the server answers with four more songs.
		list.setSelection(10);
		waitUntil(() -> songIds(list).size() > 10);
		assertEquals(Arrays.asList(30, 29, 27, 25, 17, 16, 13, 12, 11, 9, 7, 6, 3, 1), songIds(list));
		f.getView().findViewById(R.id.returnbtn).performClick();
		idle();
		assertFalse(f.isAdded());
	}
}
