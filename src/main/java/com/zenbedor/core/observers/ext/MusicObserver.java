/*
 * Empty implementation of all ten playback callbacks; each method does nothing, so a subclass
 * overrides just the events it handles and inherits no-ops for the rest.
 */
package com.zenbedor.core.observers.ext;

import com.zenbedor.core.observers.IMusicObserver;

public class MusicObserver implements IMusicObserver {

	@Override
	public void IMusicObserver_PlayProgress(int sec) {
	}

	@Override
	public void IMusicObserver_PlayComplete() {
	}

	@Override
	public void IMusicObserver_VideoMute(boolean bMute) {
	}

	@Override
	public void IMusicObserver_SeekComplete() {
	}

	@Override
	public void IMusicObserver_PlayList() {
	}

	@Override
	public void IMusicObserver_ChangeMusic() {
	}

	@Override
	public void IMusicObserver_PlayRealStart() {
	}

	@Override
	public void IMusicObserver_PlayPause(boolean bPause) {
	}

	@Override
	public void IMusicObserver_VideoComplete() {
	}

	@Override
	public void IMusicObserver_PlayStart() {
	}
}
