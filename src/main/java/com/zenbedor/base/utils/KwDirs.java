package com.zenbedor.base.utils;

import com.zenbedor.konfast.App;

import java.io.File;

/**
 * Folders under the app's cache dir, one per type.
 */
public class KwDirs {

	public static String getDir(int type) {
		File dir = new File(App.getInstance().getCacheDir(), String.valueOf(type));
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
