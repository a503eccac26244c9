/*
 * Describes one device binding as the app sees it: user name, Wi-Fi name, uid, work state,
 * optional display name and terminal type, plus location, ownership, service state and extra
 * string readings in EXT_DATA. Two instances count as the same binding when userName and uid
 * match, and both equals and hashCode are built on just those two fields. getTermName picks the
 * name to show, falling back to the Wi-Fi name.
 */
package com.smarthome.service.net.type;

import android.text.TextUtils;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.NewFieldAnnotation;
import com.smarthome.service.net.util.VarStringAnnotation;

import java.util.Locale;

public class BindInfo {
	@DefinitionOrder(order = 1)
    @VarStringAnnotation(length = 21)
	private String userName;
	
	@DefinitionOrder(order = 2)
    @VarStringAnnotation(length = 33)
	private String wifiName;
	
	@DefinitionOrder(order = 3)
    @VarStringAnnotation(length = 21)
	private String uid;
	
	@DefinitionOrder(order = 4)
	private byte workState;
	
	/**
	 * Unlike the four fields above, idName has no DefinitionOrder. getTermName falls back to
	 * wifiName when it is null or empty.
	 */
	@NewFieldAnnotation
	private String idName;
	
	/**
	 * warning and version start at -1 rather than 0, so a value that was never set reads as -1.
	 */
	private byte warning = -1;
	
	@DefinitionOrder(order = 6)
	@NewFieldAnnotation
	private byte termType;
	
	private byte version = -1;
	
    private int latitude;
    private int longtitude;
	private String area;
	private String address;
	private boolean owner;
	private String service_state;
	/**
	 * Created with each BindInfo, so getExt_data returns a non-null object unless
	 * setExt_data(null) was called.
	 */
	private EXT_DATA ext_data = new EXT_DATA();
	
	/**
	 * These are final but not static, so each instance carries its own copy and reading them needs
	 * a BindInfo reference.
	 */
	public final int SERVICE_NOT_ACTIVATE = 1;
	public final int SERVICE_ACTIVATE = 2;
	public final int SERVICE_PAST_DUE = 3;
	
	/**
	 * A non-static inner class, so creating one needs an enclosing BindInfo. Each getter turns an
	 * unset null into an empty string, while the setters store null as given.
	 */
	public class EXT_DATA{
		private String BPH;
		private String BPL;
		private String P;
		private String steps;
		private String battery;
		
		public String getBPH() {
			return null == BPH ? "" : BPH;
		}

		public void setBPH(String bPH) {
			BPH = bPH;
		}

		public String getBPL() {
			return null == BPL ? "" : BPL;
		}

		public void setBPL(String bPL) {
			BPL = bPL;
		}

		public String getP() {
			return null == P ? "" : P;
		}

		public void setP(String p) {
			P = p;
		}

		public String getSteps() {
			return null == steps ? "" : steps;
		}

		public void setSteps(String steps) {
			this.steps = steps;
		}

		public String getBattery() {
			return null == battery ? "" : battery;
		}

		public void setBattery(String battery) {
			this.battery = battery;
		}
		
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public byte getWorkState() {
		return workState;
	}

	public void setWorkState(byte workState) {
		this.workState = workState;
	}

	public String getIdName() {
		return idName;
	}

	public void setIdName(String idName) {
		this.idName = idName;
	}

	public byte getTermType() {
		return termType;
	}

	public void setTermType(byte termType) {
		this.termType = termType;
	}
	
	public byte getWarning() {
		return warning;
	}

	public void setWarning(byte warning) {
		this.warning = warning;
	}

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	
	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(int longtitude) {
		this.longtitude = longtitude;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isOwner() {
		return owner;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	/**
	 * 获取设备名称，如果无名称，则获取wifi名称
	 */
	public String getTermName(){
		// TextUtils.isEmpty covers both null and "": with idName "" and wifiName "Cam1" the result
		// is "Cam1". If both are unset, the result is null.
		return TextUtils.isEmpty(idName) ? wifiName : idName;
	}

	public EXT_DATA getExt_data() {
		return ext_data;
	}

	public void setExt_data(EXT_DATA ext_data) {
		this.ext_data = ext_data;
	}

	@Override
	public boolean equals(Object o) {
		// TextUtils.equals treats two nulls as equal, so two bindings with both fields null are
		// equal. A null or non-BindInfo argument yields false.
		if (o instanceof BindInfo) {
			BindInfo bindInfo = (BindInfo) o;
			if (TextUtils.equals(getUserName(), bindInfo.getUserName())
					&& TextUtils.equals(getUid(), bindInfo.getUid())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Built from userName and uid only, in step with equals.
		int result = null == userName ? 0 : userName.hashCode();
		// A null field contributes 0, which matches the null handling in equals.
		result = 31 * result + (null == uid ? 0 : uid.hashCode());
		return result;
	}

	public String getService_state() {
		return null == service_state ? "" : service_state;
	}

	public void setService_state(String service_state) {
		this.service_state = service_state;
	}
	
	public String toString()
	{
		// Formats with the default locale and prints only these five fields, not location or
		// ext_data.
		return String.format(Locale.getDefault(), "(userName:%s, wifiName:%s, uid:%s, workState:%d, idName:%s)", userName, wifiName, uid, workState, idName);
	}

	
}
