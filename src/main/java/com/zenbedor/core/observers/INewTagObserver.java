/*
 * Empty observer contract; it only inherits the observer base type.
 */
package com.zenbedor.core.observers;

import com.zenbedor.core.messagemgr.IObserverBase;

public interface INewTagObserver extends IObserverBase {
}
