/*
 * Callbacks for a terminal upgrade: whether one is needed, a package hook returning a boolean, and
 * the result.
 */
package com.smarthome.service.service.upgrade;

public interface TermUpgradeListener {
	void needUpgradeTerm(boolean isNeedUpgradeTerm);
	boolean findNewPackage();
	void upgradeTermResult(boolean result, String msg);
}
