package com.zenbedor.base.utils;

/**
 * Calls its listener once, after the given number of touches.
 */
public class KwTrigger {
	public interface Listener {
		void trigger();
	}

	private int count;
	private final Listener listener;

	public KwTrigger(int count, Listener listener) {
		this.count = count;
		this.listener = listener;
	}

	public void touch() {
		synchronized (this) {
			if (count <= 0 || --count > 0)
				return;
		}
		listener.trigger();
	}
}
