/*
 * Wraps a list of BindInfoNew items; toString prints "null" when no list is set.
 */
package com.smarthome.service.net.type;

import java.util.List;

public class BindListNew {

	private List<BindInfoNew> items;

	public List<BindInfoNew> getBindList() {

		return items;
	}

	public void setBindList(List<BindInfoNew> bindList) {

		this.items = bindList;
	}
	public String toString()
	{
		return String.valueOf(items);
	}
	
}
