/*
 * Callback whose true answer lets the upgrade thread install or download the new APK.
 */
package com.smarthome.service.service.upgrade;

/**
 *
 * 外部触发APP升级状态机下一状态的回调。
 *
 */
public interface AppUpgradeListener {

    boolean findAppNewVersion();
}
