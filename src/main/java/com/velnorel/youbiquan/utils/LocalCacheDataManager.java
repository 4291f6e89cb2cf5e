/*
 * Manages on-disk cache and session data. It builds timestamp-named JPEG paths in the app temp
 * folder and empties that folder, and it clears and totals the image loader and Volley disk
 * caches. On logout it wipes stored user preferences and cookies. All methods are static, and the
 * private constructor blocks instances.
 */
package com.velnorel.youbiquan.utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.extend.VolleyClient;
import com.android.volley.toolbox.DiskBasedCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;

import java.io.File;

/**
 * 缓存的数据管理者
 */
public class LocalCacheDataManager {

	private LocalCacheDataManager() {
	}

	/**
	 * 清【文件夹】下的所有文件
	 * 
	 * @param context
	 */
	public static void clearTempFile(Context context) {
		// Only an existing directory is emptied; a missing path or a plain file is left untouched.
		File tempFile = YbqStorageUtils.getTempFile(context);
		if (tempFile.exists() && tempFile.isDirectory()) {
			StorageUtils.deleteAllFiles(tempFile);
		}
	}

	/**
	 * 创建【缓存】文件
	 * 
	 * @param context
	 * @return
	 */
	public static File cearteTempFile(Context context) {
		// Only a File object is built here; nothing is created on disk. The name is the current
		// time in milliseconds plus ".jpg", so two calls in the same millisecond get the same
		// path.
		return new File(YbqStorageUtils.getTempFile(context), System
				.currentTimeMillis()
				+ ".jpg");
	}

	/**
	 * 清除本地存储图片和volley缓存的所以数据
	 * 
	 * @param context
	 */
	public static void deleteAppCache(Activity context) {
		// 清除图片缓存
		ImageLoader.getInstance().clearDiskCache();

		// 清除volley缓存
		DiskBasedCache diskBasedCache = VolleyClient.getInstance().getCache();
		if (diskBasedCache != null) {
			diskBasedCache.clear();
		}
	}

	/**
	 * 清除保存用户信息和cookei
	 * 
	 * @param context
	 */
	public static void clearForAccountQuit(Context context) {
		UserPrefManager.clear(context);
		AndroidUtils.clearCookies(context);
	}

	/**
	 * 获取程序所有缓存
	 * 
	 * @param context
	 * @return
	 */
	public static long totalAppCache(Activity context) {
		// Returns 0 for a null context. Otherwise it adds the image loader cache and, if it is a
		// directory, the Volley cache, giving a total in bytes.
		long totalSize = 0;
		if (context != null) {
			// 获取bitmap缓存
			File imageCache = com.nostra13.universalimageloader.utils.StorageUtils
					.getCacheDirectory(context);
			if (imageCache != null)
				totalSize += caculateCacheSize(imageCache);

			// 获取volley缓存
			File volleyCache = VolleyClient.getInstance().getCacheFile(context);
			if (volleyCache != null && volleyCache.isDirectory()) {
				totalSize += caculateCacheSize(volleyCache);
			}
		}
		return totalSize;
	}

	/**
	 * 计算文件的总大小
	 * 
	 * @param file
	 * @return
	 */
	private static long caculateCacheSize(File file) {
		long tempSize = 0;
		// Recurses into subfolders and adds up file lengths; a plain file passed in returns its
		// own length. A folder with a 2 KB file and a subfolder holding a 3 KB file totals 5 KB.
		if (file.isDirectory()) {
			tempSize = 0;
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					tempSize += caculateCacheSize(fileList[i]);
				} else {
					tempSize = tempSize + fileList[i].length();
				}
			}
		} else {
			tempSize = file.length();
		}
		return tempSize;
	}
}
