/*
 * Keeps the current faults of one device in a concurrent map keyed by fault code. Faults are added
 * and removed by byte but queried by enum value. Codes that match no TermFault are dropped on add,
 * and clearing the map is logged as a device disconnect.
 */
package com.smarthome.service.service;

import com.smarthome.service.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TermFaultManager {
	private Map<Byte, TermFault> map;

	public TermFaultManager() {
		map = new ConcurrentHashMap<Byte, TermFault>();
	}

	// 说明：增删使用byte类型，hasFault 使用枚举类型
	public void addFault(byte type) {
		TermFault fault = TermFault.typeToTermFault(type);
		if (fault != null) {
			// Adding the same code twice keeps one entry, since the code is the key.
			map.put(type, fault);
		}
	}

	public void removeFault(byte type) {
		map.remove(type);
	}

	public void removeAllFault() {
		map.clear();
		Logger.log("term disconnect, remove all fault");
	}

	public boolean hasFault(TermFault fault) {
		return map.containsValue(fault);
	}

	/**
	 * Order follows the map's iteration, not the order in which faults were added; an empty map
	 * gives an empty array.
	 */
	public TermFault[] getAllFaults() {
		Set<Map.Entry<Byte, TermFault>> set = map.entrySet();
		List<TermFault> faultList = new ArrayList<TermFault>();
		for (Map.Entry<Byte, TermFault> entry : set) {
			faultList.add(entry.getValue());
		}
		return faultList.toArray(new TermFault[0]);
	}

	private void printState() {
		Logger.log("All faults:%s", Arrays.toString(getAllFaults()));
		Logger.log("tf card has fault:%s", hasFault(TermFault.TF_CARD));
	}

	public static void test() {
		TermFaultManager manager = new TermFaultManager();
		manager.addFault(TermFault.TF_CARD.getType());
		manager.printState();
		manager.removeFault(TermFault.TF_CARD.getType());
		manager.printState();
	}
}
