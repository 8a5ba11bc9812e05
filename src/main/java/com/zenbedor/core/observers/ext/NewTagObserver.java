/*
 * Holds three empty update methods outside the interface, so calling them needs a reference of
 * this class type.
 */
package com.zenbedor.core.observers.ext;

import com.zenbedor.core.observers.INewTagObserver;

public class NewTagObserver implements INewTagObserver {

	public void INewTagObserver_UpdateNewFans(int flag) {
	}

	public void INewTagObserver_UpdateZoneMessage(int flag) {
	}

	public void INewTagObserver_UpdateComicOver(boolean hasOver) {
	}
}
