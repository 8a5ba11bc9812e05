/*
 * Types special codes into the search page and checks the alert message each one shows, built from
 * a faked MAC address, a stored login id and the stored local device id. It then checks the code
 * that switches the category set. That code shows a toast, is not saved as history, leaves the
 * result panel hidden and flips the IP-forbidden flag, and a new activity reflects the change with
 * twelve category entries.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zenbedor.base.utils.AppInfo;
import com.zenbedor.mod.search.SearchHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 4: the dialog codes and the two codes (one by the Enter key) that switch the category set. */
public class SearchCodesTest extends AppTestBase {
	/**
	 * Runs a search for code and returns the message of the latest alert dialog.
	 */
	static String dialogFor(View page, String code) {
		search(page, code);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void codesShowDialogsAndToggleCategories() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("appconfig", 0).edit().putInt("login_id", 104).commit();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		View page = openSearch(launch(true)).getView();
		assertEquals("Device:0a:1b:2c:3d:4e:5f", dialogFor(page, "666666"));
		assertEquals("userid:104", dialogFor(page, "888888"));
		// The expected text is built from the same preference, so it matches whatever local device
		// id the app stored.
		assertEquals("localDeviceID:" + app.getSharedPreferences("appconfig", 0).getString("localdeviceid", "-"), dialogFor(page, "999999"));
		EditText box = page.findViewById(R.id.searchbar);
		box.setText("77fate33Zero");
		// Sent as down and up Enter key events, unlike the other codes, which go through the
		// search helper.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("封印解除", ShadowToast.getTextOfLatestToast());
		assertFalse(AppInfo.isForbIP());
		assertTrue(SearchHistory.getInstance().getHistory().isEmpty());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.searchresult).getVisibility());

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertEquals(12, texts(again.findViewById(R.id.typepanel)).size());
		// Entering the same code again sets the flag back.
		search(openSearch(again).getView(), "77fate33Zero");
		assertTrue(AppInfo.isForbIP());
	}
}
