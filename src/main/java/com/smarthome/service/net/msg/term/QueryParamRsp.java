/*
 * Reply to the parameter query: a flat record of terminal settings and status. Each field carries
 * a @DefinitionOrder ordinal, and the ordinals run from 1 to 22 with no gaps. Fields 1 to 7 have
 * only that ordinal, while fields 8 to 22 also carry @NewFieldAnnotation. Three strings have
 * declared lengths: ssid 33, wifiName 63 and wifiPassword 63. Some later fields get explicit
 * initial values (both SD sizes 0, hasInitialized 1, remoteConnectPrompt 1), which an instance
 * keeps until a setter runs; the rest start at Java's zero or null. The getters and setters only
 * store and return values, with no range checks.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.NewFieldAnnotation;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 * 查询参数返回
 */
public class QueryParamRsp extends P2PResponseMessage {

	// 默认录像质量
	@DefinitionOrder(order = 1)
	private byte recordResolution;

	// 默认录像时长
	@DefinitionOrder(order = 2)
	private long duration;

	// WiFi设置的视频分辨率
	@DefinitionOrder(order = 3)
	private byte wifiResolution;

	// WiFi名称
	@VarStringAnnotation(length = 33)
	@DefinitionOrder(order = 4)
	private String ssid;

	// 录像空间百分比
	@DefinitionOrder(order = 5)
	private byte eventStoragePercent;

	// 自动休眠时间
	@DefinitionOrder(order = 6)
	private byte timeBeforeSleep;

	// 是否录制声音
	@DefinitionOrder(order = 7)
	private byte recAudio;

	// 总存储空间
	@NewFieldAnnotation()
	@DefinitionOrder(order = 8)
	private long sdTotalSize = 0;

	// 可用存储空间
	@NewFieldAnnotation()
	@DefinitionOrder(order = 9)
	private long sdAvailableSize = 0;

	/**
	 * Values for hasInitialized; they sit between the fields but are static, so they take no
	 * ordinal.
	 */
	public static final byte NOT_INITIALIZED = 0;
	/**
	 * hasInitialized starts at 1, so a fresh reply reads as HAS_INITIALIZED until it is set
	 * otherwise.
	 */
	public static final byte HAS_INITIALIZED = 1;

	// 语音广播开关
	@NewFieldAnnotation()
	@DefinitionOrder(order = 10)
	private byte voiceBroadcast = 0;

	// 遥控数据和手机抓拍同步
	@NewFieldAnnotation()
	@DefinitionOrder(order = 11)
	private byte remoteSnapSync = 0;

	// 是否进行过初始化（初次使用时）
	@NewFieldAnnotation()
	@DefinitionOrder(order = 12)
	private byte hasInitialized = 1;

	// 遥控器连接时语音提示
	@NewFieldAnnotation()
	@DefinitionOrder(order = 13)
	private byte remoteConnectPrompt = 1;

	// 振动灵敏度
	@NewFieldAnnotation()
	@DefinitionOrder(order = 14)
	private byte vibrationSensitivity = 0;

	// 水印
	@NewFieldAnnotation()
	@DefinitionOrder(order = 15)
	private byte waterMark;

	// 夜视状态
	@NewFieldAnnotation()
	@DefinitionOrder(order = 16)
	private byte nightVision;

	// 开关机语音提示
	@NewFieldAnnotation()
	@DefinitionOrder(order = 17)
	private byte onOffPrompt;

	// 振动消息类型
	@NewFieldAnnotation()
	@DefinitionOrder(order = 18)
	private byte vibrationMessageType;

	/**
	 * Separate from nightVision (order 16): this is ordinal 19 and has its own getter and setter.
	 */
	@NewFieldAnnotation()
	@DefinitionOrder(order = 19)
	private byte nightVisionStatus;

	// 终端类型
	@NewFieldAnnotation()
	@DefinitionOrder(order = 20)
	private byte termModel = 0;

	// 连接的wifi名称
	@NewFieldAnnotation()
	@VarStringAnnotation(length = 63)
	@DefinitionOrder(order = 21)
	private String wifiName;

	// 连接的wifi密码
	@NewFieldAnnotation()
	@VarStringAnnotation(length = 63)
	@DefinitionOrder(order = 22)
	private String wifiPassword;

	public byte getRecordResolution() {
		return recordResolution;
	}

	public void setRecordResolution(byte recordResolution) {
		this.recordResolution = recordResolution;
	}

	/**
	 * duration is a long, eight bytes in Java, while the scalar settings around it are single
	 * bytes.
	 */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public byte getWifiResolution() {
		return wifiResolution;
	}

	public void setWifiResolution(byte wifiResolution) {
		this.wifiResolution = wifiResolution;
	}

	/**
	 * Returns null unless setSsid has run, because ssid has no initializer.
	 */
	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public byte getEventStoragePercent() {
		return eventStoragePercent;
	}

	public void setEventStoragePercent(byte eventStoragePercent) {
		this.eventStoragePercent = eventStoragePercent;
	}

	public void setTimeBeforeSleep(byte timeBeforeSleep) {
		this.timeBeforeSleep = timeBeforeSleep;
	}

	public byte getTimeBeforeSleep() {
		return timeBeforeSleep;
	}

	public byte getRecAudio() {
		return recAudio;
	}

	public void setRecAudio(byte recAudio) {
		this.recAudio = recAudio;
	}

	/**
	 * Both SD sizes are longs that start at 0, so a total of 0 and an available size of 0 also
	 * show up when the fields were never set.
	 */
	public long getSdTotalSize() {
		return sdTotalSize;
	}

	public void setSdTotalSize(long sdTotalSize) {
		this.sdTotalSize = sdTotalSize;
	}

	public long getSdAvailableSize() {
		return sdAvailableSize;
	}

	public void setSdAvailableSize(long sdAvailableSize) {
		this.sdAvailableSize = sdAvailableSize;
	}

	public byte getVoiceBroadcast() {
		return voiceBroadcast;
	}

	public void setVoiceBroadcast(byte voiceBroadcast) {
		this.voiceBroadcast = voiceBroadcast;
	}

	public byte getRemoteSnapSync() {
		return remoteSnapSync;
	}

	public void setRemoteSnapSync(byte remoteSnapSync) {
		this.remoteSnapSync = remoteSnapSync;
	}

	/**
	 * Returns the raw byte. Compare it with NOT_INITIALIZED (0) or HAS_INITIALIZED (1); any other
	 * byte matches neither.
	 */
	public byte getHasInitialized() {
		return hasInitialized;
	}

	public void setHasInitialized(byte hasInitialized) {
		this.hasInitialized = hasInitialized;
	}

	public void setRemoteConnectPrompt(byte remoteConnectPrompt) {
		this.remoteConnectPrompt = remoteConnectPrompt;
	}

	/**
	 * Defaults to 1 rather than 0, unlike voiceBroadcast and remoteSnapSync.
	 */
	public byte getRemoteConnectPrompt() {
		return this.remoteConnectPrompt;
	}

	/**
	 * The parameter is named sensitivity but is stored into vibrationSensitivity, which starts at
	 * 0.
	 */
	public void setVibrationSensitivity(byte sensitivity) {
		this.vibrationSensitivity = sensitivity;
	}

	public byte getVibrationSensitivity() {
		return this.vibrationSensitivity;
	}

	public byte getWaterMark() {
		return waterMark;
	}

	public void setWaterMark(byte waterMark) {
		this.waterMark = waterMark;
	}

	public byte getNightVision() {
		return nightVision;
	}

	public void setNightVision(byte nightVision) {
		this.nightVision = nightVision;
	}

	public byte getOnOffPrompt() {
		return onOffPrompt;
	}

	public void setOnOffPrompt(byte onOffPrompt) {
		this.onOffPrompt = onOffPrompt;
	}

	public byte getVibrationMessageType() {
		return vibrationMessageType;
	}

	public void setVibrationMessageType(byte vibrationMessageType) {
		this.vibrationMessageType = vibrationMessageType;
	}

	public byte getNightVisionStatus() {
		return nightVisionStatus;
	}

	public void setNightVisionStatus(byte nightVisionStatus) {
		this.nightVisionStatus = nightVisionStatus;
	}

	/**
	 * termModel starts at 0 through its initializer, the same value as Java's default.
	 */
	public byte getTermModel() {
		return termModel;
	}

	public void setTermModel(byte termModel) {
		this.termModel = termModel;
	}

	/**
	 * wifiName and wifiPassword have no initializer, so both return null until they are set.
	 */
	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	public String getWifiPassword() {
		return wifiPassword;
	}

	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}

}
