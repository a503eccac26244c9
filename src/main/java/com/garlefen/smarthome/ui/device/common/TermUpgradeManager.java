/*
 * Decides whether the selected terminal can take a firmware upgrade, and starts one. canUpdateTerm
 * reads the terminal's work state and the newest version info, then calls isNeaestVersion. That
 * call sets two shared fields: newVersion, the higher server version, and findNewestVersion,
 * whether a matching group was found. canUpdateTerm reads the flag right after the call. update
 * asks the service to upgrade the terminal and, on success, writes newVersion into the terminal,
 * so it relies on an earlier isNeaestVersion call having stored that value. Results from the
 * service callback reach the screen through runOnUiThread.
 */
package com.garlefen.smarthome.ui.device.common;

import android.app.Activity;
import android.content.Intent;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmUpgradeActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.result.UpgradeTermResult;
import com.smarthome.service.service.upgrade.Device;
import com.smarthome.service.service.upgrade.GroupDetail;
import com.smarthome.service.util.Logger;

public class TermUpgradeManager {
	private static final String TAG = "TermUpgradeManager";
	/**
	 * Codes returned by canUpdateTerm; TERM_STATE_UNKNOWN equals the starting value 0, which is
	 * returned whenever no other branch assigns a code.
	 */
	public static final int TERM_STATE_UNKNOWN = 0;
	public static final int UPGRADE_LATER = 1;
	public static final int NEWEST_VERSION_NOW = 2;
	public static final int NOT_FIND_NEW_VERSION = 3;
	public static final int READ_FOR_UPGRADE = 4;
	/**
	 * Written only by isNeaestVersion when the server version is higher; update stores it on the
	 * terminal cast to byte, which keeps just the low 8 bits.
	 */
	private int newVersion;
	/**
	 * Result of the last isNeaestVersion call: true once a group matching the terminal's device
	 * entry was found, whether or not its version is higher.
	 */
	private boolean findNewestVersion;

	/**
	 * Work state 3 yields UPGRADE_LATER, READ_FOR_UPGRADE, NEWEST_VERSION_NOW or
	 * NOT_FIND_NEW_VERSION; work state 0 yields NEWEST_VERSION_NOW only when up to date with a
	 * match; anything else, or no selected terminal, yields 0.
	 */
	public int canUpdateTerm() {
		int value = 0;
		if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
			if (3 == Service.getInstance().getTermManager()
					.getSelectedTerminal().getWorkState()) {

				// Same null chain that isNeaestVersion guards against, but here it is reported as
				// UPGRADE_LATER instead of running the comparison.
				if (Service.getInstance().getTermUpgradeManager() == null
						|| Service.getInstance().getTermUpgradeManager().getNewestVersionInfo() == null
						|| Service.getInstance().getTermUpgradeManager().getNewestVersionInfo().getDevices() == null) {
					value = UPGRADE_LATER;
				} else {
					// isNeaestVersion must run before findNewestVersion is read, since it sets the
					// flag: server 5 vs terminal 4 gives false and true, so READ_FOR_UPGRADE; 4 vs
					// 4 gives true and true, so NEWEST_VERSION_NOW; no matching group gives
					// NOT_FIND_NEW_VERSION.
					if (!isNeaestVersion()) {
						if (findNewestVersion == true) {
							value = READ_FOR_UPGRADE;
						} else {
							value = NOT_FIND_NEW_VERSION;
						}
					} else {
						if (findNewestVersion == true) {
							value = NEWEST_VERSION_NOW;
						} else {
							value = NOT_FIND_NEW_VERSION;
						}
					}
				}
			} else if (Service.getInstance().getTermManager().getSelectedTerminal().getWorkState() == 0
					&& isNeaestVersion() && findNewestVersion) {
				value = NEWEST_VERSION_NOW;
			}

		}
		return value;
	}

	/**
	 * Does nothing without a selected terminal; the result processor hands every toast and the
	 * activity start to the UI thread through runOnUiThread.
	 */
	public void update(final Activity activity) {
		if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
			Service.getInstance().upgradeTerm(
					Service.getInstance().getTermManager().getSelectedTerminal(), new ServiceResultProcessor() {

						@Override
						public void process(ServiceResult result) {
							UpgradeTermResult upgradeTermResult = (UpgradeTermResult) result;
							// A missing result or missing server response is shown as a failed
							// upgrade.
							if (upgradeTermResult == null || upgradeTermResult.getServerGenRsp() == null) {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ToastUtils.showToast(App.getContext().getResources()
												.getString(R.string.term_firmware_upgrade_failed));
									}
								});

								return;
							}
							// Result 0 counts as accepted: the terminal's local version becomes
							// newVersion, which is the value stored by the last higher-version
							// match, or 0 if none, before the upgrade screen opens.
							if (upgradeTermResult.getServerGenRsp().getResult() == 0) {
								Service.getInstance().getTermManager().getSelectedTerminal()
										.setVersion((byte) newVersion);
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ToastUtils.showToast(App.getContext().getResources()
												.getString(R.string.term_firmware_upgrade_start));
										activity.startActivity(new Intent(activity, GasAlarmUpgradeActivity.class));
									}
								});

							} else {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ToastUtils.showToast(App.getContext().getResources()
												.getString(R.string.term_firmware_upgrade_failed));
									}
								});

							}
						}

					});
		}

	}

	/**
	 * Returns false only when the first group matching the terminal's serial, group and type has a
	 * main firmware version above the terminal's; newVersion then holds that version.
	 * findNewestVersion ends true when a matching group is found and false otherwise, and no match
	 * returns true. Without the newest version info or its device list nothing matches either; the
	 * group list must be non-null.
	 */
	public boolean isNeaestVersion() {
		boolean result = true;
		if (Service.getInstance().getTermUpgradeManager() == null
				|| Service.getInstance().getTermUpgradeManager().getNewestVersionInfo() == null
				|| Service.getInstance().getTermUpgradeManager().getNewestVersionInfo().getDevices() == null) {
			findNewestVersion = false;
			return result;
		}
		String sn = "";
		if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
			sn = Service.getInstance().getTermManager().getSelectedTerminal().getUserName();
			Logger.verbose("HTTP sn:" + sn);
		}
		// The first device whose serial matches, paired with its first matching group, ends the
		// search; later duplicates are never examined.
		for (Device device : Service.getInstance().getTermUpgradeManager().getNewestVersionInfo().getDevices()) {
			if (device.getSn().equals(sn)) {
				Logger.verbose("HTTP sn:" + "111");
				for (GroupDetail group : Service.getInstance().getTermUpgradeManager().getNewestVersionInfo()
						.getGroups()) {
					if (group.getGroup().equals(device.getGroup()) && group.getType().equals(device.getType())) {
						Logger.verbose("HTTP mainfw_ver:" + group.getMainfwVer());
						if (Service.getInstance().getTermManager().getSelectedTerminal() != null
								&& group.getMainfwVer() > Service.getInstance().getTermManager().getSelectedTerminal()
										.getVersion()) {
							Logger.verbose("HTTP server ver:" + group.getMainfwVer() + ",local ver:"
									+ Service.getInstance().getTermManager().getSelectedTerminal().getVersion());
							result = false;
							newVersion = group.getMainfwVer();
							findNewestVersion = true;
						}
						// Set for a matching group even when its version is not higher, which lets
						// canUpdateTerm tell "up to date" from "not found".
						findNewestVersion = true;
						return result;
					}
				}
			}
		}
		if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
			Logger.verbose("HTTP ,local ver:"
					+ Service.getInstance().getTermManager().getSelectedTerminal().getVersion());
		}
		findNewestVersion = false;
		return result;
	}
}
