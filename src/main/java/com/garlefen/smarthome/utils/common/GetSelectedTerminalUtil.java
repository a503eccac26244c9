/*
 * Returns the service's selected terminal, first restarting the app's UI when one is selected.
 */
package com.garlefen.smarthome.utils.common;

import android.content.Intent;

import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.AppManager;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.TermInfo;

/**
 *描述：已选网关存在时，清除所有页面并重启主页面，然后返回该网关
 */
public class GetSelectedTerminalUtil {

	private static GetSelectedTerminalUtil getSelectedTerminalUtil;
	public static GetSelectedTerminalUtil getInstance(){
		if (getSelectedTerminalUtil==null){
			getSelectedTerminalUtil = new GetSelectedTerminalUtil();
		}
		return getSelectedTerminalUtil;
	}

	/**
	 * When a terminal is selected, every activity is finished and the package's launch intent
	 * starts with CLEAR_TOP, then the terminal is read again and returned. When none is selected,
	 * nothing restarts and null is returned.
	 */
	public TermInfo getSelectedTerminal(){
		if (Service.getInstance().getTermManager().getSelectedTerminal() != null ){
			AppManager.finishAllActivity();			// 清除栈内所有Activity
			Intent i = App.getContext().getPackageManager()
					.getLaunchIntentForPackage(App.getContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			App.getContext().startActivity(i);		// 重启主页面
		}
		return Service.getInstance().getTermManager().getSelectedTerminal();
	}
}
