package com.zenbedor.core.messagemgr;

/**
 * Marker for every observer that MessageManager notifies.
 */
public interface IObserverBase {
}
