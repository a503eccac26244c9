/*
 * Collects the inputs of a query for the devices behind one gateway. The request path is read from
 * the HttpHeaderUtil singleton at construction, and the interface name, version (default "1.0")
 * and gateway id are kept as plain fields. There is no request body; callers read every value back
 * through the getters.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.service.ServiceParam;

public class GetDevicesOfGatewayParam extends ServiceParam {
	private String path = HttpHeaderUtil.getInstance().GET_DEVICES_OF_GATEWAY_PATH;
	private String interfaceName;
	private String version = "1.0";
	private String gateway_id;

	public String getPath() {
		return path;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getGateway_id() {
		return gateway_id;
	}

	public void setGateway_id(String gateway_id) {
		this.gateway_id = gateway_id;
	}
}
