/*
 * Likes songs from a category row and from the 音乐 feed, then checks the 我的 tab. The tab shows
 * likes newest first, while database list 1 keeps them in the order they were liked. Deletes go
 * through a confirm dialog and update both the tab and the database. The empty view returns when
 * no likes remain, and the settings button opens 设置.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.database.DatabaseCenter;
import com.zenbedor.mod.list.ListMgr;
import com.zenbedor.mod.music.MusicControl;
import com.zenbedor.mod.music.MusicLikeMgr;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Liking from a list row and the play page, 我的 newest first, kept in the database, delete, empty view, 设置. */
public class LikesTest extends AppTestBase {
	/**
	 * Reads the song ids of database list 1, in stored order; here 27 then 30, the order they were
	 * liked.
	 */
	static List<Integer> stored() {
		List<Integer> out = new ArrayList<Integer>();
		for (MusicItem m : DatabaseCenter.getInstance().loadMusicList(1))
			out.add(m.id);
		return out;
	}

	/**
	 * Rows are recycled, so the child view for an adapter position is found by subtracting the
	 * first visible position.
	 */
	static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Taps a row's delete button and confirms with the dialog's positive button.
	 */
	static void delete(ListView list, int position) {
		row(list, position).findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void likedSongsShowInMine() {
		MainActivity a = launch(true);
		a.getMainControl().setCurrentTab(2);
		idle();
		View mine = page(a, "MyLibraryFragment");
		assertEquals(View.VISIBLE, mine.findViewById(R.id.emptyview).getVisibility());
		assertFalse(MusicLikeMgr.getInst().isMusicLiked(null));

		a.getMainControl().setCurrentTab(0);
		((View) viewWithText(a.getWindow().getDecorView(), "中文").getParent()).performClick();
		idle();
		ListView list = (ListView) page(a, "MusicTypeFragment").findViewById(R.id.waterfall_list);
		waitUntil(() -> list.getCount() >= 12 && list.getChildCount() > 3);
		// Row 3 holds song 27. It is played and then liked from its row, which turns the label to
		// 已喜欢.
		list.performItemClick(row(list, 3), 3, 0);
		idle();
		row(list, 3).findViewById(R.id.likeview).performClick();
		idle();
		assertEquals("已喜欢", ((TextView) row(list, 3).findViewById(R.id.likeview)).getText());
		// Playing row 1, song 30, makes it the song the 音乐 feed opens on, as asserted below.
		list.performItemClick(row(list, 1), 1, 0);

		a.getMainControl().setCurrentTab(1);
		idle();
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler);
		assertEquals(30, MusicControl.getInstance().getPlayMusic().id);
		String[] shown = new String[3];
		// Three taps on the feed's like button toggle song 30 to liked, unliked, then liked, so
		// the count reads 501, 500, 501, and the song ends up liked.
		for (int i = 0; i < 3; i++) {
			View feed = rv.findViewHolderForAdapterPosition(0).itemView;
			feed.findViewById(R.id.likebtn).performClick();
			idle();
			shown[i] = ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likenum)).getText().toString();
		}
		assertArrayEquals(new String[] { "501", "500", "501" }, shown);

		a.getMainControl().setCurrentTab(2);
		idle();
		ListView likes = (ListView) mine.findViewById(R.id.listview);
		assertEquals(Arrays.asList(30, 27), songIds(likes));
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.emptyview).getVisibility());
		assertEquals(Arrays.asList(27, 30), stored());
		assertEquals(2, new ListMgr().getMusicList().size());

		delete(likes, 0);
		assertEquals(Arrays.asList(27), songIds(likes));
		assertEquals(Arrays.asList(27), stored());
		delete(likes, 0);
		assertEquals(0, likes.getCount());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.emptyview).getVisibility());
		assertEquals(Arrays.asList(), stored());

		mine.findViewById(R.id.setbtn).performClick();
		idle();
		assertNotNull(viewWithText(page(a, "SettingFragment"), "设置"));
	}
}
