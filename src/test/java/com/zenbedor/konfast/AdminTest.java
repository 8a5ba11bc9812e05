/*
 * Checks that the admin type reported by the content server changes what the app shows. With type
 * 2, the title of a category row starts with the song id. After a recheck at type 4, a list detail
 * page shows the list id as its header.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zenbedor.base.uilib.FragmentControl;
import com.zenbedor.core.modulemgr.ModMgr;
import com.zenbedor.mod.list.MusicList;
import com.zenbedor.ui.search.MusicListDetailFragment;

import org.junit.Test;

public class AdminTest extends AppTestBase {

	/** Type 2 puts song ids in front of titles; type 4 shows the list id in a list's header instead. */
	@Test
	public void adminTypesShowIds() {
		server.setAdminType(2);
		View decor = launch(true).getWindow().getDecorView();
		waitUntil(() -> ModMgr.getUserMgr().getAdminType() == 2);
		((View) viewWithText(decor, "中文").getParent()).performClick();
		waitUntil(() -> viewWithText(decor, "30晚风-温柔的夏夜") != null);
		server.setAdminType(4);
		// checkAdmin asks the server again, and the wait below holds until type 4 arrives.
		ModMgr.getUserMgr().checkAdmin();
		waitUntil(() -> ModMgr.getUserMgr().getAdminType() == 4);
		MusicList l = new MusicList();
		l.serverlistid = 202;
		MusicListDetailFragment f = MusicListDetailFragment.newInstance(l, "main");
		FragmentControl.getInstance().showMainFrag(f, MusicListDetailFragment.Tag);
		waitUntil(() -> viewWithText(decor, "Harbor Lights-evening by the sea") != null);
		assertEquals("202", ((TextView) f.getView().findViewById(R.id.headtitle)).getText().toString());
	}
}
