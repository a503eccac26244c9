/*
 * Builds a terminal configuration change request whose body is a Configuration turned into JSON by
 * Gson.
 */
package com.smarthome.service.service.param;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.smarthome.service.net.msg.server.ModifyTermConfigurationReq;
import com.smarthome.service.service.ServiceParam;
import com.smarthome.service.service.device.Configuration;

public class ModifyTermConfigurationParam extends ServiceParam {
	
	private ModifyTermConfigurationReq req = new ModifyTermConfigurationReq();

	public void setConfiguration(Configuration configuration){
		// A null configuration leaves the request's content as it was.
		if(configuration != null){
			String json = null;
			try{
				Gson gson = new Gson();
				json = gson.toJson(configuration);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			req.setJsonContent(json);
		}
	}
	
	public void setReq(ModifyTermConfigurationReq req){
		this.req = req;
	}
	
	public ModifyTermConfigurationReq getReq(){
		return req;
	}
}
