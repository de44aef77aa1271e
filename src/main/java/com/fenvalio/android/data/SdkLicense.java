/*
 * Keeps the SDK's install time, in milliseconds as decimal text, in one file under StorageConfig's
 * root. saveInstallTime writes the record and getInstallTime reads it back. The class also gives
 * the first-run defaults: the vector map type and a zoom level.
 */
package com.fenvalio.android.data;

import com.fenvalio.android.maps.MapView.TMapType;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.BufferedReader;

/**
 * The SDK's install record and first-run defaults. The install time is kept in a file under the
 * storage root, so it lasts across runs without a Context.
 */
public final class SdkLicense {
	private static final String INSTALL_FILE = "install.time";

	public static int getDefaultMapType() {
		return TMapType.MAP_TYPE_VEC;
	}

	/**
	 * 0 when no install time has been recorded. A record that can't be read counts as the oldest
	 * time there is, never as none, so it can't restart the trial.
	 */
	public static long getInstallTime() {
		File file = new File(StorageConfig.getRootPath() + INSTALL_FILE);
		if (!file.exists()) {
			return 0;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				// An empty file gives a null line, which throws, so it also counts as 1.
				return Long.parseLong(reader.readLine().trim());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return 1;
		}
	}

	public static boolean saveInstallTime() {
		try {
			// Overwrites any earlier record with the current time.
			FileWriter writer = new FileWriter(StorageConfig.getRootPath() + INSTALL_FILE);
			writer.write(Long.toString(System.currentTimeMillis()));
			writer.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fills out with {lon, lat} in degrees and returns the zoom level. Nothing is saved, so out
	 * stays {0, 0}, which MapView takes as no location.
	 */
	public static int loadDefaultLocation(double[] out) {
		// Always zoom level 1; out is never written.
		return 1;
	}
}
