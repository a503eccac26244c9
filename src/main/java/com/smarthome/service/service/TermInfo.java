/*
 * Describes one bound device: it extends BindInfo with the bind state, Wi-Fi flags, a selection
 * flag and a fault set for each device. It also maps the numeric device type code to a TermVariety
 * value. The constants give each type its code, and getTermVariety switches on getTermType()
 * against them, so a new device type needs a constant, an enum value and a case. Copy constructors
 * rebuild an instance field by field from a BindInfo or from another TermInfo.
 */
package com.smarthome.service.service;

import com.google.gson.annotations.SerializedName;
import com.smarthome.service.R;
import com.smarthome.service.net.type.BindInfo;

public class TermInfo extends BindInfo {

	/**
	 * Type codes compared against getTermType(). The values are not contiguous: 14 to 19 are
	 * declared after 9, 10 to 13 follow them, and 100 to 102 stand apart.
	 */
	public static final int PHONE = 0;
	public static final int POPULAR_NUMBER = 1;
	public static final int OFFICIAL_NUMBER = 2;
	public static final int OFFICIAL_CAMERA_NUMBER = 3;
	/**
	 * 燃气看门狗 WiFi版
	 */
	public static final int GAS_ALARM_WIFI_NUMBER = 4;
	/**
	 * 燃气看门狗 GSM版
	 */
	public static final int GAS_ALARM_GSM_NUMBER = 5;
	/**
	 * 智慧烟感 WiFi版
	 */
	public static final int SMOKE_ALARM_WIFI = 6;
	/**
	 * 智慧烟感 GSM版
	 */
	public static final int SMOKE_ALARM_GSM = 7;
	/**
	 * Maje网关
	 */
	public static final int MAJE_GATEWAY = 8;
	/**
	 * 燃气看门狗高级版
	 */
	public static final int GAS_ALARM_GSM_PRO = 9;
	/**
	 * 燃气看门狗2G版
	 */
	public static final int GAS_ALARM_GSM_PRO_2G = 14;
	/**
	 * 智慧烟感GSM-NB
	 */
	public static final int SMOKE_ALARM_GSM_NB = 15;
	/**
	 * 物联网NB燃气看门狗
	 */
	public static final int GAS_ALARM_IOT_NB = 16;
	/**
	 * NB燃气看门狗升级版
	 */
	public static final int GAS_ALARM_NB_PRO = 17;

	/**
	 * NB燃气看门狗，非升级版
	 */
	public static final int GAS_ALARM_NB = 18;

	/**
	 * NB燃气看门狗，兼容两种类型
	 */
	public static final int GAS_ALARM_NB_TWO_TYPES = 19;
	public static final int SMOKE_ALARM_UNDER_GATEWAY = 10;
	public static final int MENGWA_CAMERA = 11;
	public static final int WATCH_OLD = 12;
	public static final int WATCH_KID = 13;
	/**
	 * 安居iEYELF
	 */
	public static final int ANJU_IEYELF = 100;
	
	/**
	 * maje锁
	 */
	public static final int MAJE_DOORLOCK = 101;
	/**
	 * maje门磁
	 */
	public static final int MAJE_DOOR_MAGNETIC = 102;
	
	/**
	 * Read from the "bindState" JSON key.
	 */
	@SerializedName("bindState")
	private BindState bindState;

	/**
	 * Set to false by the BindInfo copy constructor; only the TermInfo copy constructor carries it
	 * over from the source.
	 */
	private boolean isWifi = false;
	// 标识本终端信息刚从Wifi获取，未经云服务器更新
	private boolean isNewWifi = false;
	/**
	 * Not copied by either copy constructor, so a copy starts unselected.
	 */
	private boolean isCurrentSelected = false;

	/**
	 * Each instance gets its own empty fault set; the copy constructors do not carry faults over.
	 */
	private TermFaultManager faultManager = new TermFaultManager();

	public TermInfo() {

	}

	/**
	 * Sets each BindInfo value through this object's setters and forces isWifi to false. The five
	 * ext data values go into this object's own getExt_data(), so both objects must return
	 * non-null ext data.
	 */
	public TermInfo(BindInfo bindInfo) {
		setUserName(bindInfo.getUserName());
		setWifiName(bindInfo.getWifiName());
		
		setUid(bindInfo.getUid());
		setWifi(false);
		setWorkState(bindInfo.getWorkState());
		setTermType(bindInfo.getTermType());
		setIdName(bindInfo.getIdName());
		setWarning(bindInfo.getWarning());
		setVersion(bindInfo.getVersion());
		setLatitude(bindInfo.getLatitude());//纬度
		setLongtitude(bindInfo.getLongtitude());//经度
		setArea(bindInfo.getArea());
		setAddress(bindInfo.getAddress());//地址
		setOwner(bindInfo.isOwner());//判断是否是主人
		getExt_data().setBPH(bindInfo.getExt_data().getBPH());//血压高值
		getExt_data().setBPL(bindInfo.getExt_data().getBPL());//血压低值
		getExt_data().setP(bindInfo.getExt_data().getP());//脉率
		getExt_data().setSteps(bindInfo.getExt_data().getSteps());//计步
		getExt_data().setBattery(bindInfo.getExt_data().getBattery());//电量
		setService_state(bindInfo.getService_state());//服务状态
		
	}

	public TermInfo(TermInfo termInfo) {
		// Reuses the BindInfo constructor, then restores the two TermInfo fields it covers.
		// isNewWifi, isCurrentSelected and the faults start at their defaults.
		this((BindInfo) termInfo);
		// 只取父类属性及当前类属性
		setBindState(termInfo.getBindState());
		setWifi(termInfo.isWifi());
	}

	public BindState getBindState() {
		return bindState;
	}

	public void setBindState(BindState bindState) {
		this.bindState = bindState;
	}

	public boolean isWifi() {
		return isWifi;
	}

	public void setWifi(boolean isWifi) {
		this.isWifi = isWifi;
	}

	public void setNewWifi(boolean isNewWifi) {
		this.isNewWifi = isNewWifi;
	}

	public boolean isNewWifi() {
		return isNewWifi;
	}

	public boolean hasFault(TermFault termFault) {
		return faultManager.hasFault(termFault);
	}

	public TermFault[] getAllFaults() {
		return faultManager.getAllFaults();
	}

	public TermFaultManager getFaultManager() {
		return faultManager;
	}

	@Override
	public String toString() {
		return String.format("%s, bindState:%s, isWifi:%s, isNewWifi:%s",
				super.toString(), getBindState(), isWifi(), isNewWifi());
	}

	public boolean isCurrentSelected() {
		return isCurrentSelected;
	}

	public void setCurrentSelected(boolean isCurrentSelected) {
		this.isCurrentSelected = isCurrentSelected;
	}

	/**
	 * A service state of "3" counts as past due; a null service state throws NullPointerException
	 * here.
	 */
	public boolean isPastDue() {
		return getService_state().equals("3");
	}

	public enum TermVariety {
		PHONE, POPULAR, OFFICIAL, OFFICAL_CAMERA, GAS_ALARM_WIFI, GAS_ALARM_NB, GAS_ALARM_NB_TWO_TYPES, GAS_ALARM_GSM, SMOKE_ALARM_WIFI, SMOKE_ALARM_GSM, SMOKE_ALARM_GSM_NB, GAS_ALARM_IOT_NB, MAJE_GATEWAY, GAS_ALARM_GSM_PRO, GAS_ALARM_GSM_PRO_2G,GAS_ALARM_NB_PRO, SMOKE_ALARM_UNDER_GATEWAY, MENGWA_CAMERA, WATCH_OLD, WATCH_KID, ANJU_IEYELF,MAJE_DOORLOCK,MAJE_DOOR_MAGNETIC,
	};

	/**
	 * Unknown codes fall back to OFFICIAL, the same result as code 2. A term type of 9 gives
	 * GAS_ALARM_GSM_PRO, while 42 matches no case and stays OFFICIAL.
	 */
	public TermVariety getTermVariety() {
		TermVariety variety = TermVariety.OFFICIAL;
		switch (getTermType()) {
		case POPULAR_NUMBER:
			variety = TermVariety.POPULAR;
			break;
		case OFFICIAL_NUMBER:
			variety = TermVariety.OFFICIAL;
			break;
		case OFFICIAL_CAMERA_NUMBER:
			variety = TermVariety.OFFICAL_CAMERA;
			break;
		case GAS_ALARM_WIFI_NUMBER:
			variety = TermVariety.GAS_ALARM_WIFI;
			break;
		case GAS_ALARM_GSM_NUMBER:
			variety = TermVariety.GAS_ALARM_GSM;
			break;
		case SMOKE_ALARM_WIFI:
			variety = TermVariety.SMOKE_ALARM_WIFI;
			break;
		case SMOKE_ALARM_GSM:
			variety = TermVariety.SMOKE_ALARM_GSM;
			break;
		case MAJE_GATEWAY:
			variety = TermVariety.MAJE_GATEWAY;
			break;
		case GAS_ALARM_GSM_PRO:
			variety = TermVariety.GAS_ALARM_GSM_PRO;
			break;
			case GAS_ALARM_GSM_PRO_2G:
				variety = TermVariety.GAS_ALARM_GSM_PRO_2G;
				break;
		case SMOKE_ALARM_UNDER_GATEWAY:
			variety = TermVariety.SMOKE_ALARM_UNDER_GATEWAY;
			break;
		case MENGWA_CAMERA:
			variety = TermVariety.MENGWA_CAMERA;
			break;
		case WATCH_OLD:
			variety = TermVariety.WATCH_OLD;
			break;
		case WATCH_KID:
			variety = TermVariety.WATCH_KID;
			break;
			case SMOKE_ALARM_GSM_NB:
				variety = TermVariety.SMOKE_ALARM_GSM_NB;
				break;
				case GAS_ALARM_IOT_NB:
					variety = TermVariety.GAS_ALARM_IOT_NB;
					break;
		case PHONE:
			variety = TermVariety.PHONE;
			break;
			case ANJU_IEYELF:
			variety = TermVariety.ANJU_IEYELF;
				break;
				case MAJE_DOORLOCK:
				variety = TermVariety.MAJE_DOORLOCK;
				break;	
				case MAJE_DOOR_MAGNETIC:
				variety = TermVariety.MAJE_DOOR_MAGNETIC;
				break;
			case GAS_ALARM_NB_PRO:
				variety = TermVariety.GAS_ALARM_NB_PRO;
				break;
				case GAS_ALARM_NB:
				variety = TermVariety.GAS_ALARM_NB;
				break;

				case GAS_ALARM_NB_TWO_TYPES:
				variety = TermVariety.GAS_ALARM_NB_TWO_TYPES;
				break;
			default:
			break;
		}
		return variety;
	}


	/**
	 * Values decoded from the bindState key.
	 */
	public enum BindState {
		NOT_BIND, BIND_BY_YOU, BIND_BY_OTHER;
	};


	/**
	 * Returns null for every TermInfo; getTermVariety holds the type mapping.
	 */
	public TermVariety getDeviceType() {
		return null;
	}

	public String  getDeviceName(){
		// A missing id name is shown as an empty string.
		return getIdName() == null ? "" : getIdName();
	}
	
	public int getDeviceImage() {
		// Gives the same default drawable for every device type.
		int drawable = R.drawable.defult_head;
		return drawable;
	}

}
