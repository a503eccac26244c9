/*
 * Wraps a newly created firmware query request that callers take from getReq; it has no other
 * state.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.QueryFirmwareReq;
import com.smarthome.service.service.ServiceParam;

public class GetTermVersionParam extends ServiceParam {
	private QueryFirmwareReq req = new QueryFirmwareReq();

	public QueryFirmwareReq getReq() {
		return req;
	}
	
}
