/*
 * Keeps one observer list per MessageID and runs work through a Handler on the main looper. A
 * notify wraps a Caller in a Runner that walks the channel's observers, setting caller.ob before
 * each call. syncNotify runs it at once when already on the main thread; otherwise it posts the
 * Runner and blocks until it has run. asyncNotify only posts it.
 */
package com.zenbedor.core.messagemgr;

import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Observers per MessageID, and work handed to the main thread: sync calls run at once on the main
 * thread or wait there, async ones are posted.
 */
public class MessageManager {
	public static abstract class Runner implements Runnable {
		public abstract void call();

		public void run() {
			call();
		}
	}

	public static abstract class Caller<T extends IObserverBase> {
		public T ob;

		public abstract void call();
	}

	private static final MessageManager instance = new MessageManager();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Copy-on-write lists let observers attach or detach during a notify without disturbing the
	 * loop in progress.
	 */
	private final EnumMap<MessageID, CopyOnWriteArrayList<IObserverBase>> observers =
			new EnumMap<MessageID, CopyOnWriteArrayList<IObserverBase>>(MessageID.class);

	private MessageManager() {
		// Every MessageID gets a list up front, so attach, detach and notify never meet a missing
		// entry.
		for (MessageID id : MessageID.values())
			observers.put(id, new CopyOnWriteArrayList<IObserverBase>());
	}

	public static MessageManager getInstance() {
		return instance;
	}

	public void attachMessage(MessageID id, IObserverBase ob) {
		observers.get(id).addIfAbsent(ob);
	}

	public void detachMessage(MessageID id, IObserverBase ob) {
		observers.get(id).remove(ob);
	}

	public <T extends IObserverBase> void syncNotify(MessageID id, Caller<T> caller) {
		syncRun(notifier(id, caller));
	}

	public <T extends IObserverBase> void asyncNotify(MessageID id, Caller<T> caller) {
		asyncRun(notifier(id, caller));
	}

	public void asyncRun(Runner runner) {
		handler.post(runner);
	}

	public void asyncRun(int delayMs, Runner runner) {
		handler.postDelayed(runner, delayMs);
	}

	public void syncRun(final Runner runner) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runner.call();
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		handler.post(new Runnable() {
			public void run() {
				try {
					runner.call();
				} finally {
					done.countDown();
				}
			}
		});
		try {
			// The latch is counted down in a finally, so this wait ends even when call throws.
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private <T extends IObserverBase> Runner notifier(final MessageID id, final Caller<T> caller) {
		return new Runner() {
			@SuppressWarnings("unchecked")
			public void call() {
				for (IObserverBase ob : observers.get(id)) {
					// One Caller object is reused, so ob changes on each pass and has to be read
					// inside call.
					caller.ob = (T) ob;
					caller.call();
				}
			}
		};
	}
}
