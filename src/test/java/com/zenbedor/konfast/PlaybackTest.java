/*
 * Checks playback through the MusicControl and AudioPlayer singletons, using Robolectric shadows
 * for MediaPlayer, AudioManager, PowerManager and WifiManager. Each test queues a few songs with
 * play, moves time on with run or idle, and then reads back the current song, queue, position and
 * playing state. Both players are shared singletons, so tearDown resets the play mode and releases
 * the player to keep one test's state from leaking into the next.
 */
package com.zenbedor.konfast;

import static android.media.AudioManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.mod.local.KeepAliveService;
import com.zenbedor.mod.music.AudioPlayer;
import com.zenbedor.mod.music.MusicControl;
import com.zenbedor.mod.music.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Playback through MusicControl and AudioPlayer: order, play modes, errors, pause, audio focus, keep-alive locks. */
public class PlaybackTest extends AppTestBase {
	final AudioPlayer ap = AudioPlayer.getInstance();
	final MusicControl mc = MusicControl.getInstance();
	/**
	 * Shadow of the most recently created MediaPlayer, set by the create listener; the ducking
	 * test reads volumes from it.
	 */
	ShadowMediaPlayer mp;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setCreateListener((p, s) -> mp = s);
	}

	@After
	public void tearDown() {
		ap.setPlayMode(AudioPlayer.PLAYMODE_CICLELIST);
		ap.release();
	}

	/**
	 * Each song gets its own url so a media info provider can tell the data sources apart.
	 */
	static ArrayList<MusicItem> songs(int... ids) {
		ArrayList<MusicItem> l = new ArrayList<MusicItem>();
		for (int id : ids) {
			MusicItem m = new MusicItem();
			m.id = id;
			m.url = "http://media.example/" + id + ".wav";
			l.add(m);
		}
		return l;
	}

	ArrayList<MusicItem> play(int index, ArrayList<MusicItem> l) {
		mc.playList(l, index, "test");
		idle();
		return l;
	}

	@Test
	public void nextAndPreviousWrap() {
		ArrayList<MusicItem> l = play(2, songs(1, 2, 3));
		// Starting at the last index, next wraps to index 0, and previous from 0 wraps back to
		// index 2.
		ap.nextMusic();
		idle();
		assertSame(l.get(0), mc.getPlayMusic());
		assertTrue(mc.isPlaying());
		ap.preMusic();
		assertSame(l.get(2), mc.getPlayMusic());
	}

	@Test
	public void completionFollowsPlayMode() {
		ArrayList<MusicItem> l = play(2, songs(1, 2, 3));
		// Each run(3000) is expected to let one song finish; in list mode the queue wraps from
		// index 2 to index 0.
		run(3000);
		assertSame(l.get(0), mc.getPlayMusic());
		assertTrue(mc.isPlaying());
		ap.setPlayMode(AudioPlayer.PLAYMODE_SINGLE);
		run(3000);
		assertSame(l.get(0), mc.getPlayMusic());
		assertTrue(mc.isPlaying());
		ap.setPlayMode(AudioPlayer.PLAYMODE_RAND);
		for (int i = 0; i < 5; i++) {
			run(3000);
			assertTrue(l.contains(mc.getPlayMusic()) && mc.isPlaying());
		}
		// Random mode may pick any song but must neither add nor drop queue entries, so the queue
		// is compared as a set.
		assertEquals(new HashSet<MusicItem>(l), new HashSet<MusicItem>(mc.getPlayList()));
	}

	@Test
	public void errorRetriesOnceThenSkips() {
		List<DataSource> tried = new ArrayList<DataSource>();
		ArrayList<MusicItem> l = songs(1, 2);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			tried.add(ds);
			MediaInfo info = new MediaInfo(3000, 0);
			// Only the first song's source gets an error, scheduled 10 ms in with what 1 and extra
			// 0.
			if (ds.equals(DataSource.toDataSource(l.get(0).url)))
				info.scheduleErrorAtOffset(10, 1, 0);
			return info;
		});
		play(0, l);
		run(100);
		DataSource bad = DataSource.toDataSource(l.get(0).url);
		// Every prepared source is recorded: the bad one is tried twice, which is one retry,
		// before playback moves on to the second song.
		assertEquals(Arrays.asList(bad, bad, DataSource.toDataSource(l.get(1).url)), tried);
		assertSame(l.get(1), mc.getPlayMusic());
		assertTrue(mc.isPlaying());
	}

	@Test
	public void pauseAndResumeKeepPosition() {
		play(0, songs(1, 2));
		run(1000);
		// PlayOrResume toggles; here it pauses, and the position must then hold still through
		// another second.
		mc.PlayOrResume();
		int at = mc.getCurrentPosition();
		run(1000);
		assertFalse(mc.isPlaying());
		assertEquals(at, mc.getCurrentPosition());
		assertTrue(at >= 1000);
		mc.PlayOrResume();
		idle();
		assertTrue(mc.isPlaying());
		assertTrue(mc.getCurrentPosition() >= at);
	}

	@Test
	public void appendedPageKeepsSongPlaying() {
		ArrayList<MusicItem> l = play(0, songs(1, 2));
		run(1000);
		ArrayList<MusicItem> more = new ArrayList<MusicItem>(l);
		more.addAll(songs(3, 4));
		// Queuing a longer list again at the same index, with the same song there, keeps that song
		// playing from where it was instead of restarting it.
		play(0, more);
		assertEquals(4, mc.getPlayList().size());
		assertTrue(mc.getCurrentPosition() >= 1000);
		// Choosing another index does start over, so the position falls back below one second.
		play(2, more);
		assertSame(more.get(2), mc.getPlayMusic());
		assertTrue(mc.isPlaying() && mc.getCurrentPosition() < 1000);
	}

	/**
	 * Reads the listener from the latest audio focus request Robolectric recorded, so a song must
	 * have been played first.
	 */
	AudioManager.OnAudioFocusChangeListener focus() {
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		return shadowOf(am).getLastAudioFocusRequest().listener;
	}

	@Test
	public void permanentFocusLossPauses() {
		play(0, songs(1, 2));
		focus().onAudioFocusChange(AUDIOFOCUS_LOSS);
		assertFalse(mc.isPlaying());
		focus().onAudioFocusChange(AUDIOFOCUS_GAIN);
		// After a permanent loss, regaining focus does not resume playback.
		assertFalse(mc.isPlaying());
	}

	@Test
	public void transientLossAndDuckUndoneOnGain() {
		play(0, songs(1, 2));
		AudioManager.OnAudioFocusChangeListener f = focus();
		f.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(mc.isPlaying());
		f.onAudioFocusChange(AUDIOFOCUS_GAIN);
		assertTrue(mc.isPlaying());
		// Ducking sets the latest player's volume to 0.5; the gain that follows brings it back to
		// 1.
		f.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(0.5f, mp.getLeftVolume(), 0);
		f.onAudioFocusChange(AUDIOFOCUS_GAIN);
		assertEquals(1f, mp.getRightVolume(), 0);
	}

	@Test
	public void keepAliveLocksHeldWhilePlaying() {
		ServiceController<MusicService> svc = Robolectric.buildService(MusicService.class).create();
		Robolectric.setupService(KeepAliveService.class);
		// Fetched after the services are set up but before play, so the lock checked is one that
		// already exists when playback starts.
		PowerManager.WakeLock cpu = ShadowPowerManager.getLatestWakeLock();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		play(0, songs(1, 2));
		assertTrue(cpu.isHeld());
		// One Wi-Fi lock is active while playing and none once paused.
		assertEquals(1, shadowOf(wifi).getActiveLockCount());
		mc.PlayOrResume();
		assertFalse(cpu.isHeld());
		assertEquals(0, shadowOf(wifi).getActiveLockCount());
		mc.PlayOrResume();
		assertTrue(cpu.isHeld());
		svc.destroy();
	}
}
