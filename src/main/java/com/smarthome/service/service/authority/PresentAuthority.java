/*
 * A single visibility flag, false until set true, that decides whether a feature is shown.
 */
package com.smarthome.service.service.authority;

/**
 * 可显示权限，前台界面可以根据该权限控制功能是否显示
 */
public class PresentAuthority {

	private boolean visible;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
