/*
 * Resolves the app's working directory and three scratch folders under it, creating each folder
 * when it is needed. getYbqFile uses a fixed folder under the external storage root when
 * StorageUtils.hasExternalStorage(true) passes, and the app cache directory otherwise. getTempFile
 * nests "tmp" inside that result, and the share, carImg and crop folders nest inside "tmp", so
 * each call walks the whole chain again from the top.
 */
package com.velnorel.youbiquan.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class YbqStorageUtils {

	public static File getYbqFile(Context context) {
		File ybqFile;
		if (StorageUtils.hasExternalStorage(true)) {
			ybqFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/yijiaosuo");
			if (!ybqFile.exists() || ybqFile.isFile()) {
				ybqFile.mkdirs();
			}
		} else {
			// The cache directory is returned with no subfolder added, so in this case "tmp" is
			// created directly inside the cache directory.
			ybqFile = context.getCacheDir();
		}

		return ybqFile;
	}

	public static File getTempFile(Context context) {
		File tempFile = new File(getYbqFile(context), "tmp");
		if (!tempFile.exists() || tempFile.isFile()) {
			tempFile.mkdirs();
		}
		return tempFile;
	}
	
	public static File getShareTempFile(Context context) {
		File shareTempFile = new File(getTempFile(context), "share");
		if (!shareTempFile.exists() || shareTempFile.isFile()) {
			shareTempFile.mkdirs();
		}
		return shareTempFile;
	}
	
	public static File getCarImgTempFile(Context context) {
		File carImgTempFile = new File(getTempFile(context), "carImg");
		if (!carImgTempFile.exists() || carImgTempFile.isFile()) {
			carImgTempFile.mkdirs();
		}
		return carImgTempFile;
	}
	
	public static File getCropTempFile(Context context) {
		File cropTempFile = new File(getTempFile(context), "crop");
		if (!cropTempFile.exists() || cropTempFile.isFile()) {
			cropTempFile.mkdirs();
		}
		return cropTempFile;
	}
}
