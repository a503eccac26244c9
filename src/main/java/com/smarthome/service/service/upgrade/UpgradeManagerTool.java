package com.smarthome.service.service.upgrade;

import android.content.Context;

import com.smarthome.service.SDKInitializer;

import java.io.File;

/**
 * Helpers shared by the app and terminal upgrade managers.
 */
public class UpgradeManagerTool {

	/**
	 * @param subDir directory under the app's storage, such as "upgrade/app/"
	 * @return its absolute path ending with a separator; the directory is created when missing
	 */
	public static String getFileSavePath(String subDir) {
		Context context = SDKInitializer.getContext();
		if (context == null) {
			return subDir;
		}
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, subDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static boolean isNewVersion(int curVersion, int newVersion) {
		return newVersion > curVersion;
	}
}
