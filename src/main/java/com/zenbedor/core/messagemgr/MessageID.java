package com.zenbedor.core.messagemgr;

/**
 * The channels observers attach to.
 */
public enum MessageID {
	OBSERVER_APP, OBSERVER_LIST, OBSERVER_MUSIC, OBSERVER_USERMGR
}
