/*
 * Static key-value store over Android SharedPreferences for the user name, terminal, MCU and app
 * version data, upgrade hint dates, server URLs and start-page ad details. Every accessor first
 * calls initPreference, which picks the preferences file name from the APP_TYPE meta-data read
 * through MetaUtil and binds the shared sp and editor fields. Getters then read sp with a per-key
 * default, and setters put on the shared editor and commit synchronously. A Context must be
 * available, either assigned to the context field or taken from SDKInitializer after it is
 * initialized.
 */
package com.smarthome.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.util.MetaUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SDKSPManager {
	/**
	 * APP_TYPE is the meta-data key that selects the preferences file. A meta-data value equal to
	 * APP_TYPEHOLDER is treated like a missing one, so such a build still uses PREFS_NAME.
	 */
	private static final String APP_META_DATA_TAG = "APP_TYPE";
	private static final String APP_TYPEHOLDER = "APP_TYPEHOLDER";
	/**
	 * Shared by every accessor and assigned only in initPreference; both stay null until its first
	 * call, so code that touches them directly must call initPreference first.
	 */
	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor;
	public static String PREFS_NAME = "lingtong";
	/**
	 * Filled lazily from SDKInitializer.getContext() while still null; a context assigned here
	 * beforehand is the one used to open the preferences file.
	 */
	public static Context context = null;
	public static String code = "code";

	/**
	 * Key names inside the preferences file; renaming a string leaves values already saved under
	 * the old key unreachable.
	 */
	public static String SHARED_KEY_USERNAME = "shared_key_username";
	public static String SHARED_SERVER_TERM_VERSION = "shared_server_term_version";
	public static String SHARED_LOCAL_TERM_VERSION = "shared_local_term_version";
	public static String SHARED_LOCAL_MCU_VERSION = "shared_mcu_version";
	public static String SHARED_TERM_PACKAGE_UPGRADE_HINT_DATE = "shared_term_package_upgrade_hint_date";
	public static String SHARED_TERM_UPGRADE_HINT_DATE = "shared_term_upgrade_hint_date";
	public static String SHARED_APP_LOCAL_VERSION_NAME = "shared_app_local_version_name";
	public static String SHARED_APP_LOCAL_VERSION_CODE = "shared_app_local_version_code";
	public static String SHARED_APP_NEWEST_VERSION = "shared_app_newest_version";
	public static String SHARED_TERM_PACKAGE_DOWNLOADING = "shared_term_package_downloading";
	public static String SHARED_APP_UPDATE_IGNORE = "shared_app_update_ignore";
	public static String SHARED_TERM_VERSION_TAG = "shared_term_version_tag";
	public static String SHARED_TERM_VERSION_INFO = "shared_term_version_info";
	public static String SHARED_APP_VERSION_INFO = "shared_app_version_info";

	/**
	 * Keys for server URL overrides; their getters fall back to the matching ServerClient fields
	 * when nothing is stored.
	 */
	public static String DATA_API_URL = "data_api_url";
	public static String SHOPPINGMALL_URL = "shoppingmall_url";
	public static String DEVICEAPI_URL = "deviceapi_url";

	public static String TERM_UPGRATE_ALERT_IS_SHOW = "term_upgrate_alert_is_show";
	public static String ENVIRONMENTAL_TIP = "environmental_tip";

	public static String DINA_OPENID = "dina_openid";

	/**
	 * Start-page ad details are all stored as strings except the saved flag, which is a boolean.
	 */
	public static String START_PAGE_ADV_ADDRESS = "start_page_adv_address";
	public static String START_PAGE_ADV_STARTTIME = "start_page_adv_starttime";
	public static String START_PAGE_ADV_ENDTIME = "start_page_adv_endtime";
	public static String START_PAGE_ADV_SAVED = "start_page_adv_saved";
	public static String START_PAGE_ADV_LINK = "start_page_adv_link";


	// The preferences file is named after the APP_TYPE meta-data, falling back to PREFS_NAME
	public static synchronized void initPreference() {
		if (context == null)
			context = SDKInitializer.getContext();
		// The meta-data is read through SDKInitializer's context, not the context field, even when
		// that field was assigned directly.
		String name = MetaUtil.getAppMetaData(SDKInitializer.getContext(), APP_META_DATA_TAG);
		// Example: meta-data absent, empty or equal to APP_TYPEHOLDER gives the file name
		// PREFS_NAME; any other value names the file itself.
		if (TextUtils.isEmpty(name) || TextUtils.equals(name, APP_TYPEHOLDER)) {
			name = PREFS_NAME;
		}
		// sp is looked up on every call, and editor is rebound only when the preferences file
		// changes, so concurrent setters share one editor. Every setter still commits at once.
		SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// The comparison is by reference, so a new editor is created when no editor exists yet or
		// when a different SharedPreferences instance comes back.
		if (prefs != sp || editor == null) {
			sp = prefs;
			editor = sp.edit();
		}
		// Commits whatever is still pending on the shared editor; the boolean result is ignored.
		editor.commit();
	}

	/**
	 * Getters share one pattern: initPreference guarantees sp is bound, and the supplied default
	 * is returned when the key is absent.
	 */
	public static String getSharedPreference(String name, String delfultValue) {
		initPreference();
		return sp.getString(name, delfultValue);
	}

	public static boolean getSharedPreference(String name, boolean delfultValue) {
		initPreference();
		return sp.getBoolean(name, delfultValue);
	}

	/**
	 * A key stored under a different type, such as a boolean, makes getInt throw
	 * ClassCastException.
	 */
	public static int getSharedPreference(String name, int delfultValue) {
		initPreference();
		return sp.getInt(name, delfultValue);
	}

	/**
	 * Setters share one pattern: put on the shared editor, then commit, which writes to disk on
	 * the calling thread before returning.
	 */
	public static void setSharedPreference(String name, boolean b) {
		initPreference();
		editor.putBoolean(name, b);
		editor.commit();
	}

	public static void setSharedPreference(String name, int b) {
		initPreference();
		editor.putInt(name, b);
		editor.commit();
	}

	public static void setUserName(String string) {
		initPreference();
		editor.putString(SHARED_KEY_USERNAME, string);
		editor.commit();
	}

	public static String getUserName() {
		initPreference();
		return sp.getString(SHARED_KEY_USERNAME, "");
	}

	/**
	 * After removal, getUserName returns the empty default again.
	 */
	public static void delUserName() {
		initPreference();
		editor.remove(SHARED_KEY_USERNAME);
		editor.commit();
	}

	public static void setSharedPreference(String name, String b) {
		initPreference();
		editor.putString(name, b);
		editor.commit();
	}

	/**
	 * The server, local terminal and MCU versions all default to 0, so the server and local
	 * terminal versions compare equal until one of them is written.
	 */
	public static int getServerTermVersion() {
		initPreference();
		return sp.getInt(SHARED_SERVER_TERM_VERSION, 0);
	}

	public static int getLocalTermVersion() {
		initPreference();
		return sp.getInt(SHARED_LOCAL_TERM_VERSION, 0);
	}

	public static int getLocalMcuVersion() {
		initPreference();
		return sp.getInt(SHARED_LOCAL_MCU_VERSION, 0);
	}

	public static void setLocalTermVersion(int version) {
		initPreference();
		editor.putInt(SHARED_LOCAL_TERM_VERSION, version);
		editor.commit();
	}

	public static void setLocalMCUVersion(int version) {
		initPreference();
		editor.putInt(SHARED_LOCAL_MCU_VERSION, version);
		editor.commit();
	}

	public static void setServerTermVersion(int version) {
		initPreference();
		editor.putInt(SHARED_SERVER_TERM_VERSION, version);
		editor.commit();
	}

	public static void setAppLocalVersionName(String version) {
		initPreference();
		editor.putString(SHARED_APP_LOCAL_VERSION_NAME, version);
		editor.commit();
	}

	/**
	 * This default is the string "0", unlike getAppNewestVersion, whose default is empty.
	 */
	public static String getAppLocationVersionName() {
		initPreference();
		return sp.getString(SHARED_APP_LOCAL_VERSION_NAME, "0");
	}

	public static void setAppLocalVersionCode(int code) {
		initPreference();
		editor.putInt(SHARED_APP_LOCAL_VERSION_CODE, code);
		editor.commit();
	}

	public static int getAppLocationVersionCode() {
		initPreference();
		return sp.getInt(SHARED_APP_LOCAL_VERSION_CODE, 0);
	}

	public static void setTermPackageUpgradeHintDate(String currentTime) {
		initPreference();
		editor.putString(SHARED_TERM_PACKAGE_UPGRADE_HINT_DATE, currentTime);
		editor.commit();
	}

	/**
	 * With no stored value the result is today's date as a four-digit year, two-digit month and
	 * two-digit day joined by hyphens. It is computed on every call, even when a stored value
	 * exists and is returned instead.
	 */
	public static String getTermPackageUpgradeHintDate() {
		initPreference();
		Calendar curCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String currentTime = sdf.format(curCalendar.getTime());
		return sp.getString(SHARED_TERM_PACKAGE_UPGRADE_HINT_DATE, currentTime);
	}

	public static void setTermUpgradeHintDate(String currentTime) {
		initPreference();
		editor.putString(SHARED_TERM_UPGRADE_HINT_DATE, currentTime);
		editor.commit();
	}

	/**
	 * Same today's-date default as getTermPackageUpgradeHintDate but under its own key, so the two
	 * hint dates are tracked independently.
	 */
	public static String getTermUpgradeHintDate() {
		initPreference();
		Calendar curCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String currentTime = sdf.format(curCalendar.getTime());
		return sp.getString(SHARED_TERM_UPGRADE_HINT_DATE, currentTime);
	}

	public static void setTermPackageDownloading(boolean isDownloading) {
		initPreference();
		editor.putBoolean(SHARED_TERM_PACKAGE_DOWNLOADING, isDownloading);
		editor.commit();
	}

	public static boolean getTermPackageDownloading() {
		initPreference();
		return sp.getBoolean(SHARED_TERM_PACKAGE_DOWNLOADING, false);
	}

	public static void setAppNewestVersion(String versionCode) {
		initPreference();
		editor.putString(SHARED_APP_NEWEST_VERSION, versionCode);
		editor.commit();
	}

	public static String getAppNewestVersion() {
		initPreference();
		return sp.getString(SHARED_APP_NEWEST_VERSION, "");
	}

	/**
	 * 0 is returned until a version has been marked as ignored.
	 */
	public static int getAppUpdateIgnore() {
		initPreference();
		return sp.getInt(SHARED_APP_UPDATE_IGNORE, 0);
	}

	public static void setAppUpdateIgnore(int version) {
		initPreference();
		editor.putInt(SHARED_APP_UPDATE_IGNORE, version);
		editor.commit();
	}

	public static void setTermVersionTag(String tag) {
		initPreference();
		editor.putString(SHARED_TERM_VERSION_TAG, tag);
		editor.commit();
	}

	public static String getTermVersionTag() {
		initPreference();
		return sp.getString(SHARED_TERM_VERSION_TAG, "");
	}

	public static void setTermVersionInfo(String versionInfo) {
		initPreference();
		editor.putString(SHARED_TERM_VERSION_INFO, versionInfo);
		editor.commit();
	}

	public static String getTermVersionInfo() {
		initPreference();
		return sp.getString(SHARED_TERM_VERSION_INFO, "");
	}

	public static void setDinaOpenId(String dinaOpenid) {
		initPreference();
		editor.putString(DINA_OPENID, dinaOpenid);
		editor.commit();
	}

	public static String getDinaOpenId() {
		initPreference();
		return sp.getString(DINA_OPENID, "");
	}

	public static void setAppVersionInfo(String versionInfo) {
		initPreference();
		editor.putString(SHARED_APP_VERSION_INFO, versionInfo);
		editor.commit();
	}

	public static String getAppVersionInfo() {
		initPreference();
		return sp.getString(SHARED_APP_VERSION_INFO, "");
	}

	/**
	 * The ServerClient field is read at each call, so it applies only while no override is stored.
	 */
	public static String getDataApiUrl() {
		initPreference();
		return sp.getString(DATA_API_URL, ServerClient.dataapi_url);
	}

	/**
	 * Passing null removes the key, so getDataApiUrl falls back to the ServerClient default again;
	 * the shopping-mall and device URL setters behave the same way.
	 */
	public static void setDataApiUrl(String value) {
		initPreference();
		editor.putString(DATA_API_URL, value);
		editor.commit();
	}

	public static String getShoppingmallUrl() {
		initPreference();
		return sp.getString(SHOPPINGMALL_URL, ServerClient.shoppingmall_url);
	}

	public static void setShoppingmallUrl(String value) {
		initPreference();
		editor.putString(SHOPPINGMALL_URL, value);
		editor.commit();
	}

	public static String getDeviceApiUrl() {
		initPreference();
		return sp.getString(DEVICEAPI_URL, ServerClient.deviceapi_url);
	}

	public static void setDeviceApiUrl(String value) {
		initPreference();
		editor.putString(DEVICEAPI_URL, value);
		editor.commit();
	}

	/**
	 * Defaults to true, so the alert counts as shown until it is explicitly turned off.
	 */
	public static boolean isTermUpgradeAlertShow() {
		initPreference();
		return sp.getBoolean(TERM_UPGRATE_ALERT_IS_SHOW, true);
	}

	public static void setTermUpgradeAlertShow(boolean isShow) {
		initPreference();
		editor.putBoolean(TERM_UPGRATE_ALERT_IS_SHOW, isShow);
		editor.commit();
	}

	/**
	 * Defaults to true, like the upgrade alert flag.
	 */
	public static boolean isEnvironmentalTipShow() {
		initPreference();
		return sp.getBoolean(ENVIRONMENTAL_TIP, true);
	}

	public static void setEnvironmentalTipShow(boolean isShow) {
		initPreference();
		editor.putBoolean(ENVIRONMENTAL_TIP, isShow);
		editor.commit();
	}

	public static String getStartPageAdvAddress() {
		initPreference();
		return sp.getString(START_PAGE_ADV_ADDRESS, "");
	}

	public static void setStartPageAdvAddress(String address) {
		initPreference();
		editor.putString(START_PAGE_ADV_ADDRESS, address);
		editor.commit();
	}

	public static String getStartPageAdvLink() {
		initPreference();
		return sp.getString(START_PAGE_ADV_LINK, "");
	}

	public static void setStartPageAdvLink(String address) {
		initPreference();
		editor.putString(START_PAGE_ADV_LINK, address);
		editor.commit();
	}

	public static String getStartPageAdvStarttime() {
		initPreference();
		return sp.getString(START_PAGE_ADV_STARTTIME, "");
	}

	public static void setStartPageAdvStarttime(String time) {
		initPreference();
		editor.putString(START_PAGE_ADV_STARTTIME, time);
		editor.commit();
	}

	public static String getStartPageAdvEndtime() {
		initPreference();
		return sp.getString(START_PAGE_ADV_ENDTIME, "");
	}

	public static void setStartPageAdvEndtime(String time) {
		initPreference();
		editor.putString(START_PAGE_ADV_ENDTIME, time);
		editor.commit();
	}

	/**
	 * Defaults to false until setStartPageAdvSaved(true) is called.
	 */
	public static boolean isStartPageAdvSaved() {
		initPreference();
		return sp.getBoolean(START_PAGE_ADV_SAVED, false);
	}

	public static void setStartPageAdvSaved(boolean saved) {
		initPreference();
		editor.putBoolean(START_PAGE_ADV_SAVED, saved);
		editor.commit();
	}

}
