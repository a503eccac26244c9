/*
 * Base for one service operation: subclasses read the parameter set on them and do the work in
 * doAction. They reach the server through the Service singleton's client.
 */
package com.smarthome.service.service;

import com.smarthome.service.net.ServerClient;

public abstract class ServiceAction {
	private ServiceParam serviceParam;

	public ServiceParam getServiceParam() {
		return serviceParam;
	}

	public void setServiceParam(ServiceParam serviceParam) {
		this.serviceParam = serviceParam;
	}

	public abstract ServiceResult doAction();

	public ServerClient getServerClient() {
		Service service = Service.getInstance();
		return service.getServerClient();
	}
}
