/*
 * Holds one stop-monitor request made at construction. getStopMonitorReq returns that same
 * instance each time.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.StopMonitorReq;
import com.smarthome.service.service.ServiceParam;

public class StopMonitorParam extends ServiceParam {
	
	private StopMonitorReq stopMonitorReq;
	
	public StopMonitorParam()
	{
		this.stopMonitorReq = new StopMonitorReq();
	}
	
	public StopMonitorReq getStopMonitorReq()
	{
		return this.stopMonitorReq;
	}

}
