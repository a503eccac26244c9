package com.garlefen.smarthome.ui.device.ieyelf;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the offline map list (a province or the hot cities) and its city records.
 */
public class MyOfflineMapEntitiy {
	private String cityName;
	private List<MyMKOLSearchRecord> cityList = new ArrayList<MyMKOLSearchRecord>();

	public String getCityName() {
		return cityName;
	}

	public List<MyMKOLSearchRecord> getCityList() {
		return cityList;
	}
}
