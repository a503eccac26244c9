/*
 * Enum of the two modes a terminal can run in: home or vehicle.
 */
package com.smarthome.service.net.msg.term;

public enum TermModel {
	HOME_MODEL, // 家居模式
	VEHICEL_MODEL;// 车载模式
}
