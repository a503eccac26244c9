/*
 * Typed access to the app's preference keys: each getter and setter passes one key below to
 * SDKSPManager with a fixed default, so nothing is cached here and every call reads or writes the
 * shared store directly. Flags that gate an introduction default to true, consent and push flags
 * default to false, strings default to the empty string and the version code defaults to 0, so a
 * fresh install reads as "show the guides, nothing agreed". Keys for each watch are built from a
 * prefix plus the watch user name.
 */
package com.garlefen.smarthome.app;

import com.smarthome.service.SDKSPManager;

/**
 * The app's own preferences, kept in the same file as SDKSPManager's (the user name is shared
 * with it).
 */
public class APPSPManager {
	/**
	 * These strings are the stored key names; changing one makes existing installs read the
	 * default instead of their saved value.
	 */
	public static String AGREE_SERVICE = "agree_service";
	public static String NEED_ALARM_SERVICE_STATE_PUSH = "need_alarm_service_state_push";
	public static String APP_VERSION_NAME = "app_version_name";
	public static String APP_VERSION_CODE = "app_version_code";
	public static String DEVICE_SN_TAG = "device_sn_tag";
	public static String INTRODUCE_BIND = "introduce_bind";
	public static String INTRODUCE_CONNECT = "introduce_connect";
	public static String INTRODUCE_TERM = "introduce_term";
	public static String SHOW_MAP_INTRODUCE = "show_map_introduce";
	public static String SHOW_SERVICE_CONTRACT = "show_service_contract";
	public static String ALLOWED_SERVICE_CONTRACT = "allowed_service_contract";
	public static String PAY_TITLE = "pay_title";
	public static String PAY_MESSAGE = "pay_message";
	public static String PAY_TYPE = "pay_type";
	public static String NEW_MESSAGE = "new_message";
	public static String WATCH_TEL = "watch_tel_";

	/**
	 * False until setAgreeService(true) has been stored.
	 */
	public static boolean getAgreeService() {
		return SDKSPManager.getSharedPreference(AGREE_SERVICE, false);
	}

	public static void setAgreeService(boolean agree) {
		SDKSPManager.setSharedPreference(AGREE_SERVICE, agree);
	}

	public static boolean getNeedAlarmServiceStatePush() {
		return SDKSPManager.getSharedPreference(NEED_ALARM_SERVICE_STATE_PUSH, false);
	}

	public static void setNeedAlarmServiceStatePush(boolean need) {
		SDKSPManager.setSharedPreference(NEED_ALARM_SERVICE_STATE_PUSH, need);
	}

	public static String getAppVersionName() {
		return SDKSPManager.getSharedPreference(APP_VERSION_NAME, "");
	}

	public static void setAppVersionName(String versionName) {
		SDKSPManager.setSharedPreference(APP_VERSION_NAME, versionName);
	}

	public static int getAppVersionCode() {
		// Reads 0 when no version code has been saved yet.
		return SDKSPManager.getSharedPreference(APP_VERSION_CODE, 0);
	}

	public static void setAppVersionCode(int versionCode) {
		SDKSPManager.setSharedPreference(APP_VERSION_CODE, versionCode);
	}

	/** SN of the device being bound or set up. */
	public static String getDeviceSNTag() {
		return SDKSPManager.getSharedPreference(DEVICE_SN_TAG, "");
	}

	public static void setDeviceSnTag(String sn) {
		SDKSPManager.setSharedPreference(DEVICE_SN_TAG, sn);
	}

	public static boolean getIntroduceBind() {
		// Defaults to true, so the bind introduction shows until setIntroduceBind(false) is
		// stored; the connect, term and map introductions below work the same way.
		return SDKSPManager.getSharedPreference(INTRODUCE_BIND, true);
	}

	public static void setIntroduceBind(boolean show) {
		SDKSPManager.setSharedPreference(INTRODUCE_BIND, show);
	}

	public static boolean getIntroduceConnect() {
		return SDKSPManager.getSharedPreference(INTRODUCE_CONNECT, true);
	}

	public static void setIntroduceConnect(boolean show) {
		SDKSPManager.setSharedPreference(INTRODUCE_CONNECT, show);
	}

	public static boolean getIntroduceTerm() {
		return SDKSPManager.getSharedPreference(INTRODUCE_TERM, true);
	}

	public static void setIntroduceTerm(boolean show) {
		SDKSPManager.setSharedPreference(INTRODUCE_TERM, show);
	}

	public static boolean isShowMapIntroduce() {
		return SDKSPManager.getSharedPreference(SHOW_MAP_INTRODUCE, true);
	}

	public static void setShowMapIntroduce(boolean show) {
		SDKSPManager.setSharedPreference(SHOW_MAP_INTRODUCE, show);
	}

	public static boolean getShowServiceContract() {
		// Showing the service contract defaults to true while having allowed it defaults to false,
		// so a new install both shows the contract and counts as not yet allowed.
		return SDKSPManager.getSharedPreference(SHOW_SERVICE_CONTRACT, true);
	}

	public static void setShowServiceContract(boolean show) {
		SDKSPManager.setSharedPreference(SHOW_SERVICE_CONTRACT, show);
	}

	public static boolean getAllowedServiceContract() {
		return SDKSPManager.getSharedPreference(ALLOWED_SERVICE_CONTRACT, false);
	}

	public static void setAllowedServiceContract(boolean allowed) {
		SDKSPManager.setSharedPreference(ALLOWED_SERVICE_CONTRACT, allowed);
	}

	/** Title, text and type of the last payment push, shown once on the SIM service screen. */
	public static String getPayTitle() {
		return SDKSPManager.getSharedPreference(PAY_TITLE, "");
	}

	public static void setPayTitle(String title) {
		SDKSPManager.setSharedPreference(PAY_TITLE, title);
	}

	public static String getPayMessage() {
		return SDKSPManager.getSharedPreference(PAY_MESSAGE, "");
	}

	public static void setPayMessage(String message) {
		SDKSPManager.setSharedPreference(PAY_MESSAGE, message);
	}

	public static String getPayType() {
		return SDKSPManager.getSharedPreference(PAY_TYPE, "");
	}

	public static void setPayType(String type) {
		SDKSPManager.setSharedPreference(PAY_TYPE, type);
	}

	/**
	 * Only a setter is offered in this class for this key.
	 */
	public static void setNewMessage(boolean hasNew) {
		SDKSPManager.setSharedPreference(NEW_MESSAGE, hasNew);
	}

	/** Number last used for audio tutelage, per watch user name. */
	public static String getWatchTel(String termUserName) {
		// The key is the prefix plus the user name, so watch user "w1" is stored under
		// "watch_tel_w1" and each watch keeps its own number; a watch with nothing stored reads
		// "".
		return SDKSPManager.getSharedPreference(WATCH_TEL + termUserName, "");
	}

	public static void setWatchTel(String termUserName, String tel) {
		SDKSPManager.setSharedPreference(WATCH_TEL + termUserName, tel);
	}

	/** The signed-in account, as LoginActivity stores it through SDKSPManager. */
	public static String getUserName() {
		// This is not a key of this class: the value comes straight from SDKSPManager, so it is
		// also set there.
		return SDKSPManager.getUserName();
	}
}
