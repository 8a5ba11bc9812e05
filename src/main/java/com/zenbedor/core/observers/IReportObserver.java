/*
 * Empty observer contract that adds nothing to the observer base type.
 */
package com.zenbedor.core.observers;

import com.zenbedor.core.messagemgr.IObserverBase;

public interface IReportObserver extends IObserverBase {
}
