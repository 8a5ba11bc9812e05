/*
 * Opens 大家在听 and plays the row of song 12. It checks that the row's comment marquee becomes
 * visible with ten comments and flips while the song plays. On pause the marquee stops flipping
 * but stays a marquee.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.uilib.MarqueeView;
import com.zenbedor.mod.music.MusicControl;

import org.junit.Test;

/** Job 10: the playing row of a list fetches song 12's hot comments and scrolls them while it plays. */
public class HotCommentsTest extends AppTestBase {
	ListView list;

	/**
	 * Rows are recycled views, so child i maps to adapter position firstVisiblePosition + i.
	 * Returns null while song 12's row is not laid out.
	 */
	MarqueeView marquee() {
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof MusicItem && ((MusicItem) item).id == 12)
				return list.getChildAt(i).findViewById(R.id.commentscroll);
		}
		return null;
	}

	@Test
	public void playingRowScrollsHotComments() {
		MainActivity a = launch(true);
		((View) viewWithText(a.findViewById(R.id.typepanel), "大家在听").getParent()).performClick();
		idle();
		list = a.getSupportFragmentManager().findFragmentByTag("MusicTypeFragment").getView().findViewById(R.id.waterfall_list);
		waitUntil(() -> marquee() != null);
		assertEquals(View.GONE, ((View) marquee().getParent()).getVisibility());
		// Position 1 holds song 12 in this list, as the id check below confirms.
		list.performItemClick(null, 1, 0);
		waitUntil(() -> marquee().isFlipping());
		assertEquals(12, MusicControl.getInstance().getPlayMusic().id);
		assertEquals(View.VISIBLE, ((View) marquee().getParent()).getVisibility());
		assertEquals(10, marquee().getChildCount());
		assertEquals("谢谢大家喜欢", ((TextView) marquee().getChildAt(0)).getText().toString());
		assertTrue(marquee().isMarquee());
		// PlayOrResume toggles, so calling it while playing pauses the song, which stops the
		// flipping.
		MusicControl.getInstance().PlayOrResume();
		idle();
		assertFalse(MusicControl.getInstance().isPlaying());
		assertTrue(marquee().isMarquee());
		assertFalse(marquee().isFlipping());
	}
}
