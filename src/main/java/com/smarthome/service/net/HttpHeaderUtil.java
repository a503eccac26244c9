/*
 * Holds one shared instance that adds identity headers to outgoing HTTP requests and carries the
 * relative endpoint paths for lock, magnetic sensor, alarm, watch, charge and order calls.
 * addHeader reads the current user name and session id from the Service singleton, so that state
 * must be set before requests are sent. Most door-lock paths are built by prefixing
 * MAJESTONE_BASE_URL. Watch, charge and contract paths are plain segments without that prefix, and
 * the DINA path is a full absolute URL.
 */
package com.smarthome.service.net;

import com.smarthome.service.service.Service;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpHeaderUtil{
	
	/**
	 * Created when the class loads and returned by getInstance; the field is package-visible and
	 * not final, so code in this package could replace it.
	 */
	static HttpHeaderUtil httpHeaderUtil=new HttpHeaderUtil();
		
	public static HttpHeaderUtil getInstance(){
		return httpHeaderUtil;
	}
	
	/**
	 * Sets four headers, replacing any with the same name. Requests whose URI has no host, such as
	 * a relative URI, get no headers at all.
	 */
	public void addHeader(HttpRequestBase httpRequst,String interfaceName,String version){
		String host=httpRequst.getURI().getHost();
		// A host of only spaces counts as empty, so such requests are also left without headers.
		if (host!=null && !host.trim().isEmpty()) {
			httpRequst.setHeader("Tp-Username", Service.getInstance().getUserData().getUserName());
			// Concatenating with "" turns the session value into text whatever its type.
			httpRequst.setHeader("Tp-Session", Service.getInstance().getServerClient().getSessionID()+"");
			// Callers pass the interface name, for example MajeStoneInterfaceName or
			// WatchInterfaceName, to select the backend service.
			httpRequst.setHeader("Tp-Implement",interfaceName);
			httpRequst.setHeader("Tp-Version", version);
		}
	}
	
	// basic URL
	public final String MajeStoneInterfaceName="MajeStone";
	public final String WatchInterfaceName="Watches";
	public final String MAJESTONE_BASE_URL="";
	//门锁信息
	public final String GET_DOOR_LOCK_INFO_PATH=MAJESTONE_BASE_URL + "lock/";
	/**
	 * The get and modify constants hold the same path string, so the path alone does not tell
	 * which operation a call performs.
	 */
	public final String MODIFY_DOOR_LOCK_NAME_PATH=MAJESTONE_BASE_URL + "lock/";
	
	//操作日志
	public final String GET_DOOR_LOCK_USER_LOG_PATH=MAJESTONE_BASE_URL + "log/";
	
	//指纹密码
	public final String GET_DOOR_LOCK_FINGER_PRINT_LIST_PATH=MAJESTONE_BASE_URL + "password/fingerprint/";
	public final String MODIFY_DOOR_LOCK_FINGER_PRINT_REMARK_PATH=MAJESTONE_BASE_URL + "password/fingerprint/";
	public final String DELETE_DOOR_LOCK_FINGER_PRINT_PATH=MAJESTONE_BASE_URL + "password/fingerprint/";
	//长期密码
	public final String GET_DOOR_LOCK_LONT_TIME_PWD_PATH=MAJESTONE_BASE_URL + "password/code/";
	public final String MODIFY_DOOR_LOCK_LONT_TIME_PWD_REMARK_PATH=MAJESTONE_BASE_URL + "password/code/";
	public final String ADD_DOOR_LOCK_LONT_TIME_PWD_PATH=MAJESTONE_BASE_URL + "password/code/";
	public final String DELETE_DOOR_LOCK_LONT_TIME_PWD_PATH=MAJESTONE_BASE_URL + "password/code/";
	//临时密码
	public final String GET_DOOR_LOCK_TEMP_PWD_PATH=MAJESTONE_BASE_URL + "password/tempCode/";
	public final String ADD_DOOR_LOCK_TEMP_PWD_PATH=MAJESTONE_BASE_URL + "password/tempCode/";
	public final String DELETE_DOOR_LOCK_TEMP_PWD_PATH=MAJESTONE_BASE_URL + "password/tempcode/";	
	//门卡
	public final String GET_DOOR_LOCK_CARD_PATH=MAJESTONE_BASE_URL + "password/card/";
	public final String DELETE_DOOR_LOCK_CARD_PATH=MAJESTONE_BASE_URL + "password/card/";
	public final String MODIFY_DOOR_LOCK_CARD_REMARK_PATH=MAJESTONE_BASE_URL + "password/card/";
	//远程解锁
	public final String DOOR_LOCK_UNLOCK_REMOTE_PATH=MAJESTONE_BASE_URL + "open/";
	
	// 电器
	public final String GET_DEVICES_OF_GATEWAY_PATH = MAJESTONE_BASE_URL+"devices/";
	
	//报警
	public final String GET_DOOR_ALERT_STATUS_PATH=MAJESTONE_BASE_URL + "state/";
	public final String SET_DOOR_ALERT_STATUS_PATH=MAJESTONE_BASE_URL + "state/";
	public final String GET_DOOR_ALERT_FINGER_PRINT_LIST_PATH=MAJESTONE_BASE_URL + "hijack/";
	public final String ADD_DOOR_ALERT_FINGER_PRINT_PATH=MAJESTONE_BASE_URL + "hijack/";
	public final String DELETE_DOOR_ALERT_FINGER_PRINT_PATH=MAJESTONE_BASE_URL + "hijack/";
	//门磁
	public final String GET_DOOR_MAGNETIC_LOG_PATH=MAJESTONE_BASE_URL + "magnet/log/";
	public final String GET_DOOR_MAGNETIC_INFO_PATH=MAJESTONE_BASE_URL + "magnet/";
	public final String MODIFY_DOORMAGNETIC_NAME_PATH=MAJESTONE_BASE_URL + "magnet/";
	public final String DELETE_MAGNETIC_FROM_GATEWAY_PATH=MAJESTONE_BASE_URL + "lock/";
	//手表 watches
	public final String WATCH_CONTACT_PATH="contacts/";	
	public final String WATCH_ALARM_PATH="alarm/";		
	public final String WATCH_LOCATION_PATH="location/";	
	public final String WATCH_HEALTH_PATH="health/";		
	public final String WATCH_SETTING_PATH="settings/";	
	public final String WATCH_CONTROL_PATH="control/";
	public final String WATCH_RAIL_PATH="fencing/";
	public final String WATCH_PHOTO_PATH="control/photos/";
	public final String WATCH_AUDIO_PATH="control/voices-dev/";				
	// account board
	//charge path
	public final String CHARGE_PATH="api/charge";
	public final String WX_ORDER_PATH="api/order/wx";
	public final String ALI_ORDER_PATH="api/order/ali";
	/**
	 * Ends with an empty query parameter, so the session id value is appended directly to this
	 * string.
	 */
	public final String OPENID_PATH="api/thirdParty/dina/openId?session_id=";
	public final String REGISTER_CONTRACT_PATH="pactRegister.html";
	
	public final String REGISTER_PACTPRIVACY = "pactPrivacy.html";
	public final String BUY_SERVICE_CONTRACT_PATH="pactCharge.html";
	// DINA API
	public final String DINA_PATH="https://openapi.cpsdna.net:18443/api";
	public final String DiNa_URL=DINA_PATH;
	
}
