package com.zenbedor.core.observers;

import com.zenbedor.core.messagemgr.IObserverBase;

/**
 * Told when app startup has finished.
 */
public interface IAppObserver extends IObserverBase {
	void IAppObserver_InitFinished();
}
