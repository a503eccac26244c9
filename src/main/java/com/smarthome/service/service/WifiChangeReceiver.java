/*
 * Listens for Wi-Fi network state broadcasts and passes connects and disconnects to the
 * TermManager of the Service singleton. A connect that carries Wi-Fi details supplies the SSID and
 * the dotted IP. A disconnect passes nulls, which notifyService turns into disconnectWifi.
 */
package com.smarthome.service.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;

import com.smarthome.service.util.Logger;
import com.smarthome.service.util.NetUtil;

public class WifiChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			Parcelable parcelable = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (parcelable != null) {
				NetworkInfo networkInfo = (NetworkInfo) parcelable;
				Logger.log("wifi state changed:%s", networkInfo.getState());
				// Only CONNECTED and DISCONNECTED act; intermediate states are logged and ignored.
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					parcelable = intent
							.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
					if (parcelable != null) {
						WifiInfo wifiInfo = (WifiInfo) parcelable;
						String ssid = wifiInfo.getSSID();
						String ip = NetUtil
								.intToIp(wifiInfo.getIpAddress());
						Logger.log("connect to wifi:%s, ip:%s", ssid, ip);
						notifyService(ssid, ip);
					}
				} else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
					Logger.log("disconnect wifi");
					notifyService(null, null);
				}
			}
		}
	}

	private void notifyService(String ssid, String ip) {
		String specialIP = "0.0.0.0";
		boolean isSpecialIP = TextUtils.equals(specialIP, ip);
		if(isSpecialIP){
			Logger.verbose("special ip : 0.0.0.0 ignore");
		}else{
			Service service = Service.getInstance();
			TermManager termManager = service.getTermManager();
			if (ssid != null) {
				termManager.connectWifi(ssid, ip);
			} else {
				termManager.disconnectWifi();
			}
		}
	}
}
