/*
 * Callback contract for playback events: start and real start, pause toggling, progress as an int,
 * seek done, completion, video mute and completion, and playlist or track changes.
 */
package com.zenbedor.core.observers;

import com.zenbedor.core.messagemgr.IObserverBase;

public interface IMusicObserver extends IObserverBase {
    void IMusicObserver_PlayProgress(int sec);
    void IMusicObserver_PlayComplete();
    void IMusicObserver_VideoMute(boolean bMute);
    void IMusicObserver_SeekComplete();
    void IMusicObserver_VideoComplete();
    void IMusicObserver_PlayStart();

    void IMusicObserver_PlayRealStart();
    void IMusicObserver_PlayPause(boolean bPause);
    void IMusicObserver_PlayList();
    void IMusicObserver_ChangeMusic();
}
