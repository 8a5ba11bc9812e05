/*
 * Runs app startup once per process: the first onCreate starts initialisation and later calls only
 * re-announce that it finished. Startup splits into two paths, a queued message-manager step and a
 * pool-thread database load that then queues service, list and shortcut setup; each path touches a
 * shared two-step trigger. When the trigger fires, doDisappear marks the app initialised, detaches
 * the temporary list listener and notifies app observers synchronously.
 */
package com.zenbedor.konfast;

import android.app.Activity;
import android.content.Context;

import com.facebook.common.logging.FLog;
import com.zenbedor.base.config.basic.PrefsUtils;
import com.zenbedor.base.database.DatabaseCenter;
import com.zenbedor.base.http.HttpResult;
import com.zenbedor.base.http.HttpSession;
import com.zenbedor.base.log.LogMgr;
import com.zenbedor.base.uilib.ConfigConstants;
import com.zenbedor.base.utils.KwThreadPool;
import com.zenbedor.base.utils.KwTrigger;
import com.zenbedor.base.utils.NetworkStateUtil;
import com.zenbedor.base.utils.ShortCutUtils;
import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.modulemgr.ModMgr;
import com.zenbedor.core.observers.IAppObserver;
import com.zenbedor.core.observers.ext.ListObserver;
import com.zenbedor.mod.music.MusicService;

public class EntryController {
	/**
	 * Number of startup paths that must touch disappearTrigger; there are two touch calls, one per
	 * path.
	 */
	private static final int WAIT_FINISH_STEP_NUM = 2;

	public void onCreate(final Activity activity) {
		// A second call while startup is still running is ignored.
		if (isIniting)
			return;
		if (!isInited) {
			isIniting = true;
			LogMgr.d("EntryController", "onCreate");
			doInit(activity);
			MessageManager.getInstance().asyncRun(0, new MessageManager.Runner() {
				public void call() {
					disappearTrigger.touch();
					LogMgr.d("EntryController", "Trigger onCreate");
				}
			});
		} else {
			doDisappear();
		}
	}

	// 创建主屏幕快捷方式
	private static void initShortCut(Activity activity) {
		// 检测是否已经创建快捷方式
		if (activity==null)
			return;
		
		Context cxt = App.getInstance().getApplicationContext();
		boolean bHasShortCut = false;
		// Single-pass block: once the has_shortcut preference is true, no shortcut is created
		// again.
		do {
			bHasShortCut = PrefsUtils.loadPrefBoolean(cxt, "has_shortcut",
					false);
			if (bHasShortCut)
				return;
		} while (false);
		String appString = cxt.getString(R.string.app_name);

		// 创建快捷方式
		ShortCutUtils.createShortcut(activity,
				appString, R.mipmap.ic_launcher);
		// 保存sp
		PrefsUtils.savePrefBoolean(cxt, "has_shortcut", true);
	}

	private void checkCDNThread() {
		MessageManager.Runner job = new MessageManager.Runner()
		{

			@Override
			public void call() {
			}
		};
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, job);
	}

	private void doInit(final Activity activity) {
		App.getInstance().init(activity);
		ConfigConstants.init(activity.getResources());

		checkServer();

		checkCDNThread();

		LogMgr.d("EntryController", "doInit1");
		// Library logs below WARN are dropped.
		FLog.setMinimumLoggingLevel(FLog.WARN);
		LogMgr.d("EntryController", "doInit2");
		ModMgr.getUserMgr();
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST,
				listob);
		// The database is opened off the caller's thread; an Error thrown there is printed and
		// swallowed so the follow-up step is still queued and the trigger still gets its touch.
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
			public void run() {
				try {
					DatabaseCenter.getInstance();
				} catch (Error e) {
					e.printStackTrace();
				}
				MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
					@Override
					public void call() {
						if (!MusicService.isConnected())
							MusicService.connect();
						ModMgr.getListMgr();
						initShortCut(activity);
						disappearTrigger.touch();
						LogMgr.d("EntryController", "Trigger DatabaseCenter");
					}
				});
			}
		});
	}

	// 检测服务器是否可用，不可用时改用代理
	void checkServer() {
		if (NetworkStateUtil.isAvaliable()) {
			MessageManager.Runner r = new MessageManager.Runner() {

				@Override
				public void call() {
					boolean bOK = false;
					// Up to two tries, 5 ms apart; only a response whose body decodes as UTF-8 to
					// exactly ok counts as success.
					for (int i = 0; i < 2; ++i) {
						HttpSession session = new HttpSession();
						HttpSession.getString("http://server.example/app/v1/verify.dat");
						HttpResult result = session.get("http://server.example/app/v1/verify.dat");
						if (result != null && result.isOk() 
								&& result.data != null
								&& "ok".equals(result.dataToString("UTF-8"))) {
							bOK = true;
							break;
						}
						try {
							Thread.sleep(5);
						} catch (Exception e) {
						}
					}
					if (!bOK) {
						// Only failure sets this static flag, and nothing here clears it.
						HttpSession.bUseProxy = true;

					}
				}

			};
			KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, r);
		}
	}

	private void doDisappear() {
		// The guard makes repeat calls skip the state change and the detach, yet still send the
		// init-finished notice.
		if (!isInited) {
			isInited = true;
			isIniting = false;
			MessageManager.getInstance().detachMessage(
					MessageID.OBSERVER_LIST, listob);
		}
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_APP,
				new MessageManager.Caller<IAppObserver>() {
					public void call() {
						ob.IAppObserver_InitFinished();
					}
				});
	}

	/**
	 * When fired, it re-queues doDisappear through the message manager rather than running it on
	 * the touching thread.
	 */
	private KwTrigger disappearTrigger = new KwTrigger(WAIT_FINISH_STEP_NUM,
			new KwTrigger.Listener() {
				public void trigger() {
					MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
						public void call() {
							doDisappear();
						}
					});
				}
			});

	/**
	 * Attached only for the startup window, from doInit until doDisappear; its load-complete
	 * handler does nothing.
	 */
	private ListObserver listob = new ListObserver() {
		@Override
		public void IListObserver_loadComplete() {
		}
	};

	/**
	 * Static, so the guards span every EntryController instance, such as the new one MainActivity
	 * creates in each preInit.
	 */
	private static boolean isInited = false;
	private static boolean isIniting = false;
}
