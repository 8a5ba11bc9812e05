/*
 * Counts image submits, successes and failures. Each report method is synchronized, increments one
 * counter and logs all three totals. The counts never reset while the instance lives.
 */
package com.zenbedor.base.uilib;

import com.zenbedor.base.log.LogMgr;

/**
 * Counts the image requests InstrumentedDraweeView reports, and logs the counts.
 */
public class PerfListener {
	private int m_submits, m_successes, m_failures;

	public synchronized void reportSubmit() {
		m_submits++;
		log();
	}

	public synchronized void reportSuccess() {
		m_successes++;
		log();
	}

	public synchronized void reportFailure() {
		m_failures++;
		log();
	}

	private void log() {
		LogMgr.d("PerfListener", "submits " + m_submits + ", successes " + m_successes + ", failures " + m_failures);
	}
}
