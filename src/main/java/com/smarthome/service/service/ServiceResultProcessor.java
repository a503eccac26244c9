/*
 * Callback that receives the result of a service operation.
 */
package com.smarthome.service.service;

public interface ServiceResultProcessor {
	void process(ServiceResult result);
}
