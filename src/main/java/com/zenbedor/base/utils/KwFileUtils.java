package com.zenbedor.base.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Whole-file writes and UTF-8 reads.
 */
public class KwFileUtils {

	public static boolean writeFile(String path, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The file's UTF-8 text, or null when it can't be read. */
	public static String fileRead(String path) {
		try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
			byte[] b = new byte[(int) f.length()];
			f.readFully(b);
			return new String(b, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
