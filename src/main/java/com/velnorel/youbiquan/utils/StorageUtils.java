/*
 * Checks whether external storage can be used, optionally for writing, and empties a folder tree
 * depth first while keeping the folder itself.
 */
package com.velnorel.youbiquan.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage state and folder clean-up.
 */
public class StorageUtils {

	private StorageUtils() {
	}

	/**
	 * True when external storage is mounted; a read-only mount counts only when write access is
	 * not required.
	 */
	public static boolean hasExternalStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return !requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * Deletes everything inside dir, sub-folders included, and keeps dir itself.
	 */
	public static void deleteAllFiles(File dir) {
		// listFiles gives null when dir is not a directory or cannot be listed, so such input
		// returns without deleting anything.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A sub-folder is emptied before its own delete, since File.delete does not remove
				// a folder that still has entries.
				deleteAllFiles(file);
			}
			file.delete();
		}
	}
}
