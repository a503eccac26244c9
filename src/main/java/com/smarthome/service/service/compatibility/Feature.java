/*
 * Records which optional features one device supports, as one version byte per feature, where 0
 * means unsupported. Each version field carries a FeatureAnnotation id, and the reflective methods
 * here and in FeatureManager find fields by that id rather than by name, using the field array
 * from ReflectExtUtil.getDeclaredSortedFileds. A new instance has every version at 0, so isSupport
 * answers false for every id until setters or FeatureManager.featureFromList fill it in.
 */
package com.smarthome.service.service.compatibility;

import com.smarthome.service.net.util.ReflectExtUtil;

import java.lang.reflect.Field;

public class Feature {
	/**
	 * Every version field starts at this value; isSupportByVersion treats any other byte, even a
	 * negative one, as supported.
	 */
	public static final byte VERSION_NOT_SUPPORT = 0;		//不支持
	
	/**
	 * Feature ids 1 to 14; each is the annotation id of exactly one field below and is the id that
	 * FeatureManager.featureToList puts in a FeatureElement.
	 */
	public static final int REMOTE_SNAP_ID = 1;				//远程拍照
	public static final int SYNC_TIME_ID =2;				//同步时间
	public static final int REMOTE_CONNECT_PROMPT_SWITCH_ID = 3;//远程连接提示开关
	
	public static final int FORMAT_TF_CARD = 4;				//格式化TF卡
	public static final int MODIFY_VIBRATION_SENS = 5;		//修改移动侦测灵敏度
	public static final int MODIFY_VIDEO_QUALITY = 6;		//修改视频质量
	public static final int WATER_MARK = 7;					//添加水印
	public static final int REBOOT_TERM = 8;				//重启终端
	public static final int RESET_TERM = 9;					//恢复出厂设置
	public static final int CAMERA_MOVE = 10;				//摄像头移动
	public static final int NIGHT_VISION = 11;				//夜视小头
	public static final int ON_OFF_PROMPT = 12;				//布防、撤防提示语开关
	public static final int MODIFY_VIBRATION_MESSAGE = 13;	//远程修改移动侦测消息
	/**
	 * Not a feature id, since no field is annotated with it; its value 2 matches the version
	 * initPhoneFeature gives modifyVibrationSens. Passed to isSupport, it would look up syncTime,
	 * whose id is also 2.
	 */
	public static final int MODIFY_VIBRATION_SENS_VER_DETAIL = 2; // 远程修改移动侦测支持程度
	public static final int TERM_MODEL = 14;				//终端型号
	
	/**
	 * Each annotated byte holds one feature's version, and the annotation id, not the field name,
	 * links it to its constant. Annotation ids must fit in a byte, so a constant above 127 would
	 * not compile here.
	 */
	@FeatureAnnotation(id=REMOTE_SNAP_ID)
	private byte remoteSnap = 0;

	@FeatureAnnotation(id=SYNC_TIME_ID)
	private byte syncTime = 0;
	
	@FeatureAnnotation(id=REMOTE_CONNECT_PROMPT_SWITCH_ID)
	private byte remoteConnectPromptSwitch = 0;
	
	@FeatureAnnotation(id=FORMAT_TF_CARD)
	private byte formatTFCard = 0;

	@FeatureAnnotation(id=MODIFY_VIBRATION_SENS)
	private byte modifyVibrationSens = 0;
	
	@FeatureAnnotation(id=MODIFY_VIDEO_QUALITY)
	private byte modifyVideoQuality = 0;
	
	@FeatureAnnotation(id=REBOOT_TERM)
	private byte rebootTerm = 0;
	
	@FeatureAnnotation(id=RESET_TERM)
	private byte resetTerm = 0;
	
	@FeatureAnnotation(id = WATER_MARK)
	private byte waterMark = 0;
	
	@FeatureAnnotation(id = CAMERA_MOVE)
	private byte cameraMove = 0;
	
	@FeatureAnnotation(id=NIGHT_VISION)
	private byte nightVision = 0;
	
	@FeatureAnnotation(id = ON_OFF_PROMPT)
	private byte onOffPrompt = 0;
	
	@FeatureAnnotation(id = MODIFY_VIBRATION_MESSAGE)
	private byte modifyVibrationMessage = 0;
	
	@FeatureAnnotation(id = TERM_MODEL)
	private byte termModel = 0;
	
	public byte getRemoteSnap() {
		return remoteSnap;
	}
	public void setRemoteSnap(byte remoteSnap) {
		this.remoteSnap = remoteSnap;
	}
	public byte getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(byte syncTime) {
		this.syncTime = syncTime;
	}
	public byte getRemoteConnectPromptSwitch() {
		return remoteConnectPromptSwitch;
	}
	public void setRemoteConnectPromptSwitch(byte remoteConnectPromptSwitch) {
		this.remoteConnectPromptSwitch = remoteConnectPromptSwitch;
	}
	
	public void setFormatTFCard(byte formatTFCard){
		this.formatTFCard = formatTFCard;
	}
	public byte getFormatTFCard(){
		return this.formatTFCard;
	}
	public void setModifyVibrationSens(byte modifyVibrationSens){
		this.modifyVibrationSens = modifyVibrationSens;
	}
	public byte getModifyVibrationSens(){
		return this.modifyVibrationSens;
	}
	/**
	 * Only 0 means unsupported. For example, version 2 for modifyVibrationSens and version 1 both
	 * return true.
	 */
	public static boolean isSupportByVersion(byte featureVersion){
		return (featureVersion != Feature.VERSION_NOT_SUPPORT);
	}
	
	public void setModifyVideoQuality(byte modifyVideoQuality){
		this.modifyVideoQuality = modifyVideoQuality;
	}
	public byte getModifyVideoQuality(){
		return this.modifyVideoQuality;
	}

	public byte getRebootTerm() {
		return rebootTerm;
	}
	public void setRebootTerm(byte rebootTerm) {
		this.rebootTerm = rebootTerm;
	}
	public byte getResetTerm() {
		return resetTerm;
	}
	public void setResetTerm(byte resetTerm) {
		this.resetTerm = resetTerm;
	}
	public byte getWaterMark() {
		return waterMark;
	}
	public void setWaterMark(byte waterMark) {
		this.waterMark = waterMark;
	}
	public byte getCameraMove() {
		return cameraMove;
	}
	public void setCameraMove(byte cameraMove) {
		this.cameraMove = cameraMove;
	}
	public byte getNightVision() {
		return nightVision;
	}
	public void setNightVision(byte nightVision) {
		this.nightVision = nightVision;
	}
	
	/**
	 * Widens the stored byte to int, so the result still lies in -128..127.
	 */
	public int getOnOffPrompt() {
		return onOffPrompt;
	}
	
	public void setOnOffPrompt(byte onOffPrompt) {
		this.onOffPrompt = onOffPrompt;
	}
	
	public byte getModifyVibrationMessage() {
		return modifyVibrationMessage;
	}
	public void setModifyVibrationMessage(byte modifyVibrationMessage) {
		this.modifyVibrationMessage = modifyVibrationMessage;
	}	
	 public byte getTermModel() {
			return termModel;
	}
	 public void setTermModel(byte termModel) {
			this.termModel = termModel;
	}
	/**
	 * Scans the annotated fields for the one whose id matches and returns whether its version is
	 * nonzero. An unknown id such as 0 or 15, or a reflection failure, leaves the result false.
	 * For example, on FeatureManager's phone set, isSupport(MODIFY_VIBRATION_SENS) reads 2 and
	 * returns true.
	 */
	public boolean isSupport(int id){
		boolean isSupport = false;
		// Reads the fields of Feature itself, not the runtime class, so fields a subclass adds are
		// never consulted.
		Field[] fields = ReflectExtUtil.getDeclaredSortedFileds(Feature.class);
		
		for(Field field : fields){
			FeatureAnnotation anno = field.getAnnotation(FeatureAnnotation.class);
			
			if(anno == null){
				continue;
			}
			
			if (anno.id() != id) {
				continue;
			}
			
			// Needed because the version fields are private; without it getByte throws, the catch
			// prints it, and the answer stays false.
			field.setAccessible(true);
			try {
				byte version = field.getByte(this);
				isSupport = isSupportByVersion(version);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Ids are unique across fields, so no later field could match.
			break;
		}
		
		return isSupport;
	}
	
	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		Field[] fields = ReflectExtUtil.getDeclaredSortedFileds(this.getClass());
		
		for(Field field : fields){
			field.setAccessible(true);
			try{
				FeatureAnnotation featureAnno= field.getAnnotation(FeatureAnnotation.class);
				
				if(featureAnno != null){
					buffer.append(field.getName() + ":" +
							field.get(this) + ",");
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return buffer.toString();
	}
}
