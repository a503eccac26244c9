/*
 * Collects a watch settings update. The path (shared with the DND switch param), interface name,
 * version (default "1.0") and deviceId are plain fields. Unlike its sibling params, getReq returns
 * the concrete Req type, because the only way to fill the body is through Req's own setters, which
 * a caller reaches only through that type. A typical call chain is param.getReq().setWeight(...),
 * followed by passing the param on.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.service.ServiceParam;

public class WatchModifyDeviceSettingParam extends ServiceParam {
	private String path = HttpHeaderUtil.getInstance().WATCH_SETTING_PATH;
	private String interfaceName;
	private String version = "1.0";
	private String deviceId;
	private Req req = new Req();

	public String getPath() {
		return path;
	}

	/** 调用者把要修改的设置项直接写入 req，未写的项不发送 */
	public Req getReq() {
		return req;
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

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Req holds thirteen private String settings, each with a setter and no getter. Every value is
	 * stored as given, without parsing or checks, so numeric settings such as stature or weight
	 * arrive exactly as the caller formatted them. Any setting that is never set stays null.
	 */
	public static class Req extends HttpJsonRequestMessage {
		private String nickname;
		private String BPH_top;
		private String BPL_top;
		private String P_top;
		private String P_bottom;
		private String stature;
		private String weight;
		private String gender;
		private String birthday;
		private String bloodtype;
		private String medical_history;
		private String address;
		private String phone_number;

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setBPH_top(String BPH_top) {
			this.BPH_top = BPH_top;
		}

		public void setBPL_top(String BPL_top) {
			this.BPL_top = BPL_top;
		}

		public void setP_top(String P_top) {
			this.P_top = P_top;
		}

		public void setP_bottom(String P_bottom) {
			this.P_bottom = P_bottom;
		}

		public void setStature(String stature) {
			this.stature = stature;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public void setBloodtype(String bloodtype) {
			this.bloodtype = bloodtype;
		}

		public void setMedical_history(String medical_history) {
			this.medical_history = medical_history;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPhone_number(String phone_number) {
			this.phone_number = phone_number;
		}
	}
}
