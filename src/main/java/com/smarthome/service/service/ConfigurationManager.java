/*
 * Fetches the service URL configuration from the server on a background thread. The thread starts
 * as soon as the manager is built and retries every ten seconds until one fetch succeeds. A
 * successful fetch parses the JSON reply into a Configuartion, adds the user id to the app show
 * URL, saves three of the URLs to SDKSPManager, replaces the held configuration and emits a
 * ConfigurationEvent. The manager and its thread share the isRunning flag, and setting it false
 * ends the loop.
 */
package com.smarthome.service.service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.QueryConfigurationReq;
import com.smarthome.service.net.msg.server.QueryConfigurationRsp;
import com.smarthome.service.service.event.ConfigurationEvent;
import com.smarthome.service.util.Logger;

public class ConfigurationManager {
	/**
	 * Starts as an empty configuration, so every getter returns null until the first successful
	 * fetch replaces it.
	 */
	private Configuartion configuartion = new Configuartion();
	private boolean isRunning = true;
	private MaintainThread maintainThread;
	
	public ConfigurationManager() {
		maintainThread = new MaintainThread();
		// The constructor starts the fetch thread, so creating a manager already sends network
		// requests.
		start();
	}
	public Configuartion getConfiguartion() {
		return configuartion;
	}

	public void setConfiguartion(Configuartion configuartion) {
		this.configuartion = configuartion;
	}

	
	
	private void start() {
		isRunning = true;
		// Thread.start may be called only once per Thread object; this check skips the call while
		// the thread is alive.
		if (!maintainThread.isAlive()) {
			maintainThread.start();
		}
	}

	/**
	 * Sends one configuration query and returns true only when the reply is a
	 * QueryConfigurationRsp whose JSON parses to a non-null Configuartion. Any other reply, a null
	 * parse or malformed JSON gives false, and the thread retries.
	 */
	private boolean checkConfiguration() {
		boolean checkSucceed = false;
		
		Service service = Service.getInstance();
		ServerClient serverClient = service.getServerClient();
		QueryConfigurationReq req = new QueryConfigurationReq();
		MPlanetMessage rsp = serverClient.sendRequest(req);
		if (rsp instanceof QueryConfigurationRsp) {
			QueryConfigurationRsp getRsp = (QueryConfigurationRsp) rsp;
			String json = getRsp.getJson();
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
				// Gson fills fields by name, so keys such as pay_url or dataapi_url land in the
				// matching fields, and unknown keys are ignored.
				Configuartion   configuration= gson.fromJson(jsonObject, Configuartion.class);
				if(configuration != null) {
					Logger.verbose("接口配置数据 "+jsonObject.toString());
					String showUR = configuration.getAppShowURL();
					// When present, the stored app show URL carries the user_id parameter from here on.
					if (showUR != null) {
						showUR = showUR+"?user_id="+SDKSPManager.getUserName();
						configuration.setAppshowURL(showUR);
					}
					
					if(configuration.getDataapi_url() != null){
						SDKSPManager.setDataApiUrl(configuration.getDataapi_url());
					}
					if(configuration.getShoppingmall_url() != null){
						SDKSPManager.setShoppingmallUrl(configuration.getShoppingmall_url());
					}
					if(configuration.getDevice_api_url() != null){
						SDKSPManager.setDeviceApiUrl(configuration.getDevice_api_url());
					}
					// The configuration is swapped in before the event is emitted, so handlers of
					// ConfigurationEvent already see the new values.
					setConfiguartion(configuration);
					service.emitServiceEvent(new ConfigurationEvent());
					checkSucceed = true;
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return checkSucceed;
	}

	class MaintainThread extends Thread {
		@Override
		public void run() {
			while (isRunning) {
				if (checkConfiguration()) {
					// Stops the loop after the first success; no later refresh happens.
					isRunning = false;
				} else {
					try {
						Thread.sleep(1000L * 10);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
