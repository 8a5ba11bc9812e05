package com.zenbedor.konfast;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenbedor.base.bean.MusicItem;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/**
 * The host's part for tests and the start command: the content server in-process behind the JVM's
 * HTTP proxy, the device facts Robolectric leaves out, MediaPlayer media, and helpers that act as a
 * user and wait for the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ContentServer server;
	protected ActivityController<MainActivity> controller;

	@BeforeClass
	public static void startServer() {
		server = ContentServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUpHost() {
		App app = (App) RuntimeEnvironment.getApplication();
		app.getApplicationInfo().nativeLibraryDir = app.getDir("native-libs", 0).getAbsolutePath();
		app.getSharedPreferences("appconfig", Context.MODE_PRIVATE).edit()
				.putString("serverip", "127.0.0.1:" + server.port()).commit();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void tearDownHost() {
		Fresco.shutDown();
	}

	/** Launches MainActivity; with accept, taps 同意 on the privacy dialog as a user would. */
	protected MainActivity launch(boolean accept) {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		if (accept) {
			privacyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		return activity;
	}

	protected static AlertDialog privacyDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static void idle() {
		run(50);
	}

	/** Runs the main looper for ms of simulated time. */
	protected static void run(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper while worker threads answer, until the condition holds (30 s at most). */
	protected static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the shown TextViews under root, in drawing order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The first shown TextView under root whose text is text. */
	protected static TextView viewWithText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The ids of the songs a list holds (its MusicItem rows), in order. */
	protected static List<Integer> songIds(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof MusicItem)
				ids.add(((MusicItem) list.getItemAtPosition(i)).id);
		return ids;
	}

	/** The view of the page shown under tag. */
	protected static View page(MainActivity a, String tag) {
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Taps the 主页 search bar (down, move, up); returns the search page. */
	protected static android.support.v4.app.Fragment openSearch(MainActivity a) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			a.findViewById(R.id.search_bar_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		idle();
		return a.getSupportFragmentManager().findFragmentByTag("SearchOtherFragment");
	}

	/** Types key into the search page's box and taps 搜索. */
	protected static void search(View page, String key) {
		((EditText) page.findViewById(R.id.searchbar)).setText(key);
		page.findViewById(R.id.search_bar_btn_search).performClick();
		idle();
	}
}
