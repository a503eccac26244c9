/*
 * Holds only a vibration sensitivity int, 0 until set, with no request object and no range check.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class ModifyVibrationSensParam extends ServiceParam {

	private int sensitivity;
	
	public void setSensitivity(int sensitivity){
		this.sensitivity = sensitivity;
	}
	
	public int getSensitivity(){
		return sensitivity;
	}
}
