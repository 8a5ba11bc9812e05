/*
 * A bound service that, while it is alive, listens to music events and holds the KeepAliveService
 * lock during playback. connect binds it from the App with auto-create, and the static connection
 * records whether it is bound. onCreate prepares the lock and attaches the observer; onDestroy
 * detaches it and releases the lock.
 */
package com.zenbedor.mod.music;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.observers.ext.MusicObserver;
import com.zenbedor.konfast.App;
import com.zenbedor.mod.local.KeepAliveService;

/**
 * 音乐服务：运行时监听播放，播放期间持有 KeepAliveService 的锁
 */
public class MusicService extends Service {
	/**
	 * Static and shared by every connect call; only the binding callbacks set it.
	 */
	private static boolean bConnected = false;
	private static final ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bConnected = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bConnected = false;
		}
	};
	/**
	 * A plain Binder: binding only keeps the service running and exposes no methods.
	 */
	private final IBinder m_binder = new Binder();

	public static boolean isConnected() {
		return bConnected;
	}

	public static void connect() {
		App app = App.getInstance();
		app.bindService(new Intent(app, MusicService.class), conn, Context.BIND_AUTO_CREATE);
	}

	MusicObserver ob = new MusicObserver() {
		@Override
		public void IMusicObserver_PlayRealStart() {
			KeepAliveService.acquire();
		}

		@Override
		public void IMusicObserver_PlayPause(boolean bplay) {
			// 恢复时若要重新准备歌曲，真正开始时再持锁
			if (MusicControl.getInstance().isPlaying())
				KeepAliveService.acquire();
			else
				KeepAliveService.release();
		}

		@Override
		public void IMusicObserver_PlayComplete() {
			KeepAliveService.release();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// 在前台先建好锁，第一次 acquire 才拿得到
		KeepAliveService.init(App.getInstance());
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_MUSIC, ob);
	}

	@Override
	public void onDestroy() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_MUSIC, ob);
		// Released here as well, in case playback was still holding the lock when the service
		// ends.
		KeepAliveService.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return m_binder;
	}
}
