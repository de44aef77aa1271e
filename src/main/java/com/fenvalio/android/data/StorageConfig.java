/*
 * Resolves the SDK's folders. The cache path is worked out on first use and kept in a static field
 * unless setCachePath replaces it.
 */
package com.fenvalio.android.data;

import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its files: a root folder on external storage and the map cache below it.
 * Paths end with a separator, so file names are appended directly.
 */
public final class StorageConfig {
	private static String cachePath = null;

	public static String getRootPath() {
		File root = new File(Environment.getExternalStorageDirectory(), "fenvalio");
		// Runs on every lookup and its result is not checked, so the path is returned even when
		// the folder couldn't be made.
		root.mkdirs();
		return root.getPath() + File.separator;
	}

	public static String getCachePath() {
		if (cachePath == null) {
			// If the default folder fails, cachePath stays null, this call returns null, and the
			// next call tries again.
			setCachePath(getRootPath() + "cache");
		}
		return cachePath;
	}

	/**
	 * False, and the path unchanged, when the folder can't be made or written.
	 */
	public static boolean setCachePath(String path) {
		File dir = new File(path);
		dir.mkdirs();
		if (!dir.isDirectory() || !dir.canWrite()) {
			return false;
		}
		// getPath drops a trailing separator, so "x/cache/" and "x/cache" both become "x/cache/".
		cachePath = dir.getPath() + File.separator;
		return true;
	}
}
