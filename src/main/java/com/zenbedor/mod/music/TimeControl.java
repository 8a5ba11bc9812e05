/*
 * Counts app use in whole seconds and keeps the total in config under appconfig/uappsteime.
 * starttime records a start moment, and stoptime or the next starttime adds the elapsed seconds to
 * the total and stores it. Once the total passes three days, every call returns at once.
 */
package com.zenbedor.mod.music;

import com.zenbedor.base.config.ConfMgr;
import com.zenbedor.base.log.UrlManagerUtils;
import com.zenbedor.base.utils.KwDate;

import java.util.Date;

public class TimeControl {
	private KwDate olddate;
	long oldtime;
	int nAppUseTime = ConfMgr.getIntValue("appconfig", "uappsteime", 0);// 秒

	private static TimeControl g_instance;

	public static TimeControl getInstance() {
		if (g_instance == null) {
			g_instance = new TimeControl();
		}
		return g_instance;
	}

	TimeControl() {

	}

	public void save() {

		if (nAppUseTime > 3 * 24 * 60 * 60)
			return;
		long newtime = (new Date()).getTime();
		if (oldtime>0&&newtime>oldtime) {
			// Milliseconds become whole seconds: 90500 ms elapsed adds 90.
			newtime = (newtime - oldtime) / 1000;
			nAppUseTime += newtime;
			// Cleared so a later save with no new starttime adds nothing.
			oldtime = 0;
		}
		if (nAppUseTime > 0) {
			ConfMgr.setIntValue("appconfig", "uappsteime", nAppUseTime, false);
			UrlManagerUtils.tag_added = null;
		}
	}

	public void starttime() {
		if (nAppUseTime > 3 * 24 * 60 * 60)
			return;
		save();
		oldtime = (new Date()).getTime();

	}

	public void stoptime() {
		if (nAppUseTime > 3 * 24 * 60 * 60)
			return;
		save();
	}

	public int gettime() {
		return nAppUseTime;
	}

}
