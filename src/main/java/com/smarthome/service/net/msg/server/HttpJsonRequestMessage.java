/*
 * Shared fields for requests sent as JSON; subclasses add their own fields beside these, so a
 * change here reaches every request that extends it.
 */
package com.smarthome.service.net.msg.server;

/**
 * 以JSON发送的http请求的公共部分: 会话, 用户, 设备SN, 请求类型, 查询时间段(秒), 扩展数据,
 * 门锁的管理密码和开锁密码. 为null的字段不会写入JSON.
 */
public class HttpJsonRequestMessage extends HttpRequestMessage {
	/**
	 * session, startTime and endTime are primitive longs, so unlike the String fields they can
	 * never be null and read 0 until set.
	 */
	private long session;
	private String user_id;
	private String device_sn;
	private String request_type;
	private long startTime;
	private long endTime;
	/**
	 * ext_data is stored by reference, so later changes to the object passed in show up in this
	 * request.
	 */
	private HttpJsonRequestExt ext_data;
	/**
	 * managerpwd and pwd are plain Strings with no masking or encoding applied in this class.
	 */
	private String managerpwd;
	private String pwd;

	public long getSession() {
		return session;
	}

	public void setSession(long session) {
		this.session = session;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getDevice_sn() {
		return device_sn;
	}

	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}

	public String getRequest_type() {
		return request_type;
	}

	public void setRequest_type(String request_type) {
		this.request_type = request_type;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public HttpJsonRequestExt getExt_data() {
		return ext_data;
	}

	public void setExt_data(HttpJsonRequestExt ext_data) {
		this.ext_data = ext_data;
	}

	public String getManagerpwd() {
		return managerpwd;
	}

	public void setManagerpwd(String managerpwd) {
		this.managerpwd = managerpwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
