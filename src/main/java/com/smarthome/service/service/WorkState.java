/*
 * Defines seven byte codes, 0 through 6, for work states and turns any code into a readable label.
 */
package com.smarthome.service.service;

public class WorkState {
	public final static byte OFF_LINE = 0;
	public final static byte SLEEPING = 1;
	public final static byte AWAKE = 2;
	public final static byte ON_LINE = 3;
	public final static byte GOING_TO_SLEEP = 4;
	public final static byte GOING_TO_STARTUP = 5;
	public final static byte CRUISE = 6;
	
	/**
	 * Every path assigns a label, so the result is never null; a value outside 0 to 6, such as 9
	 * or -1, falls to the default and yields "unknown(9)" or "unknown(-1)".
	 */
	public static String getStrDesc(byte state) {
		String desc = null;
		
		switch(state) {
		case OFF_LINE:
			desc = "off line";
			break;
			
		case SLEEPING:
			desc = "sleeping";
			break;
			
		case AWAKE:
			desc = "awake";
			break;
			
		case ON_LINE:
			desc = "on line";
			break;
			
		case GOING_TO_SLEEP:
			desc = "going to sleep";
			break;
			
		case GOING_TO_STARTUP:
			desc = "going to startup";
			break;
			
		case CRUISE:
			desc = "cruise";
			break;
			
		default:
			desc = "unknown(" + state + ")";
			break;
		}
		return desc;
	}
}
