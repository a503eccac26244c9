package com.smarthome.service.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's &lt;meta-data&gt; values from the manifest.
 */
public class MetaUtil {

	private static Object getValue(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			return metaData == null ? null : metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("meta-data %s not found", key);
			return null;
		}
	}

	/** @return the value as text, or null when the key is missing */
	public static String getAppMetaData(Context context, String key) {
		Object value = getValue(context, key);
		return value == null ? null : String.valueOf(value);
	}

	/** @return the value as a number, or 0 when the key is missing; throws when it is not a number */
	public static int getAppMetaDataInt(Context context, String key) {
		Object value = getValue(context, key);
		if (value == null) {
			return 0;
		}
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
	}
}
