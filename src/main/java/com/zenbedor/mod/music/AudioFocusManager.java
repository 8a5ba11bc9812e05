/*
 * Links audio focus changes to the shared AudioPlayer. It requests and abandons focus for the
 * music stream, and on each focus change it pauses, ducks or restores that player. The
 * isPausedByFocusLossTransient flag ties a transient loss to the next gain, so playback is resumed
 * only when this class paused it. A permanent loss pauses without setting the flag, so a later
 * gain does not restart playback.
 */
package com.zenbedor.mod.music;

import android.content.Context;
import android.media.AudioManager;

import com.zenbedor.base.log.LogMgr;

/**
 * 音频焦点管理器
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "AudioFocusManager";
    private AudioManager audioManager;
    private boolean isPausedByFocusLossTransient;  //是否因为焦点丢失而暂停播放的

    public AudioFocusManager(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        isPausedByFocusLossTransient = false;

    }
    /**
     * 请求焦点
     * @return
     */
    public boolean requestAudioFocus() {
        // Asks for lasting focus on the music stream with this object as the listener, and returns
        // true only when the request is granted at once.
        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 释放焦点
     */
    public void abandonAudioFocus() {
    	// 放弃音频焦点
    	audioManager.abandonAudioFocus(this);
    }
    /**
     * Each case acts on the AudioPlayer singleton, the same instance that play and Resume use when
     * they request focus.
     */
    public void onAudioFocusChange(int focusChange) {
        AudioPlayer player = AudioPlayer.getInstance();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // 重新获得焦点，如：来电结束；通知结束；短暂性丢失焦点结束等
                // 恢复播放
                if (isPausedByFocusLossTransient) {
                	player.Resume();
                }
                // A gain always restores full volume, which undoes the 0.5 duck below even when
                // nothing was paused.
                player.setVolume(1.0f, 1.0f);
                isPausedByFocusLossTransient = false;
                LogMgr.d(TAG, "重新获得焦点");
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // 永久丢失焦点，如被其他播放器抢占
            	LogMgr.d(TAG, "永久丢失焦点，如被其他播放器抢占");
                player.Pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // 短暂性丢失焦点，如来电
                if (player.isPlaying()) {
                	player.Pause();
                    isPausedByFocusLossTransient = true;
                    LogMgr.d(TAG, "短暂丢失焦点，如来电");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // 瞬间丢失焦点，如通知
                // 降低音量
            	player.setVolume(0.5f, 0.5f);
                LogMgr.d(TAG, "瞬间丢失焦点，如通知");
                break;
        }
    }

}
