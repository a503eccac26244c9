package com.smarthome.service.net.msg.term;

/**
 * 更改每次录像时长的命令
 * 
 * 
 */
public class ModifyRecordDurationReq extends P2PRequestMessage {
	/**
	 * The recording duration is held as a long. Nothing here limits its range.
	 */
	private long duration;

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

}
