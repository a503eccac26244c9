/*
 * Empty base type extended by GasAlarmParameter; it adds no state and no behaviour.
 */
package com.smarthome.service.service.device;

public class Parameter {
}
