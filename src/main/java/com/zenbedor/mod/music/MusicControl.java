/*
 * A single entry point for playback used across pages; each call fetches AudioPlayer.getInstance
 * again and forwards to it.
 */
package com.zenbedor.mod.music;

import com.zenbedor.base.bean.MusicItem;

import java.util.ArrayList;

/**
 * 播放控制：各页面用的播放入口，转给 AudioPlayer
 */
public class MusicControl {
	private static final MusicControl g_instance = new MusicControl();

	public static MusicControl getInstance() {
		return g_instance;
	}

	private static AudioPlayer player() {
		return AudioPlayer.getInstance();
	}

	/** 只有当前歌曲变了才开始播放，追加下一页不会重新播放当前歌曲 */
	public void playList(ArrayList<MusicItem> list, int index, String source) {
		MusicItem old = player().getPlayMusic();
		player().playList(list, index, source);
		// This compares references: when playList leaves the same item object current, as when the
		// next page is appended, play is not called again.
		if (player().getPlayMusic() != old)
			player().play();
	}

	/** 播放顺序的列表，getCurMusicIndex 的下标就是它的 */
	public ArrayList<MusicItem> getPlayList() {
		return player().getRealPlayList();
	}

	public String getPlaySource() {
		return player().getPlaySource();
	}

	public int getCurMusicIndex() {
		return player().getCurMusicIndex();
	}

	public MusicItem getPlayMusic() {
		return player().getPlayMusic();
	}

	public boolean isPlaying() {
		return player().isPlaying();
	}

	public int getDuration() {
		return player().getDuration();
	}

	public int getCurrentPosition() {
		return player().getCurrentPosition();
	}

	public void seek(int ms) {
		player().seek(ms);
	}

	public void PlayOrResume() {
		player().PlayOrResume();
	}
}
