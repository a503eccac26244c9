/*
 * Wraps the list of bound devices, of type BindInfo, in one settable field.
 */
package com.smarthome.service.net.type;

import java.util.List;

// 绑定设备列表
public class BindList {
	private List<BindInfo> binds;

	public List<BindInfo> getBinds() {
		return binds;
	}

	public void setBinds(List<BindInfo> binds) {
		this.binds = binds;
	}
}
