/*
 * Runs background jobs on one of two daemon-thread executors chosen by JobType: NET jobs share a
 * fixed pool of four threads, and IMMEDIATELY jobs go to a cached pool that grows as needed.
 */
package com.zenbedor.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background work, on one executor per job type.
 */
public class KwThreadPool {
	public enum JobType {
		IMMEDIATELY, NET
	}

	private static final ThreadFactory daemons = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "KwThreadPool");
			// Daemon threads do not keep the JVM from exiting.
			t.setDaemon(true);
			return t;
		}
	};
	private static final ExecutorService immediate = Executors.newCachedThreadPool(daemons);
	private static final ExecutorService net = Executors.newFixedThreadPool(4, daemons);

	public static void runThread(JobType type, Runnable job) {
		(type == JobType.NET ? net : immediate).execute(job);
	}
}
