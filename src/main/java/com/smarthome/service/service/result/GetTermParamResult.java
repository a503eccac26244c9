/*
 * Holds parameters read back from a terminal: name, storage and SD sizes, audio, sleep, vibration,
 * night vision, prompts, watermark, model and Wi-Fi. Each setter stores its value and each getter
 * returns it unchanged; nothing is checked or derived. Fields that are never set keep 0, false or
 * null. querySucceed tells whether the values were read at all, and toString prints part of them
 * only when it is true.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.net.msg.term.TermModel;
import com.smarthome.service.service.ServiceResult;

import java.util.Locale;

public class GetTermParamResult extends ServiceResult {
	/**
	 * Must be set to true before toString shows any values; while it is false, toString gives
	 * "{query fail}".
	 */
	private boolean querySucceed;
    private String termName;
    /**
     * Stored as given, with no 0 to 100 range enforced here.
     */
    private int recordStoragePercent;

    /**
     * recAudio and recAudioOpen are independent, so setting one does not change the other.
     */
    private byte recAudio;
    private boolean recAudioOpen;
    /**
     * Nothing here keeps sdAvailableSize at or below sdTotalSize.
     */
    private long sdTotalSize;
    private long sdAvailableSize;
    /**
     * Byte fields hold -128 to 127 exactly as the setter passes them.
     */
    private byte timeBeforeSleep;
    private byte vibrationMessageType;
    private boolean remoteSnapSync;
    private boolean voiceBroadcast;
    private int vibrationSensitivity;
    private boolean hasInitialized;
    /**
     * Stored as given; no unit is fixed for it here.
     */
    private long duration;
    private boolean remoteConnectPrompt;
    /**
     * @fieldName：recordResolution
     * @fieldType：byte
     * @Description: 录像分辨率
     */
    private byte recordResolution;
    private boolean waterMark;

    /**
     * @fieldName: equipNightVision
     * @fieldType: boolean
     * @Description: 设备是否带有夜视功能
     */
    private boolean equipNightVision;

    /**
     * Accessors for nightVisonStatus, which is declared further down. It is separate from
     * equipNightVision.
     */
    public byte getNightVisonStatus() {
        return nightVisonStatus;
    }

    public void setNightVisonStatus(byte nightVisonStatus) {
        this.nightVisonStatus = nightVisonStatus;
    }

    private byte nightVisonStatus;

    private boolean onOffPrompt; // 开关机提示音
    
    private TermModel termModel;//设备型号类型

    public void setQuerySucceed(boolean querySucceed) {
		this.querySucceed = querySucceed;
	}
	public boolean isQuerySucceed() {
		return querySucceed;
	}
	
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public void setTermName(String termName) {
		this.termName = termName;
	}
	public String getTermName() {
		return termName;
	}
	public void setRecordStoragePercent(int recordStoragePercent) {
		this.recordStoragePercent = recordStoragePercent;
	}
	public int getRecordStoragePercent() {
		return recordStoragePercent;
	}
	public void setTimeBeforeSleep(byte timeBeforeSleep) {
		this.timeBeforeSleep = timeBeforeSleep;
	}
	public byte getTimeBeforeSleep() {
		return timeBeforeSleep;
	}
    public byte getRecAudio() {
         return this.recAudio;
    }

    public void setRecAudio(byte recAudio) {
        this.recAudio = recAudio;
    }

    public boolean isRecAudioOpen() {
        return recAudioOpen;
    }

    public void setRecAudioOpen(boolean recAudioOpen) {
        this.recAudioOpen = recAudioOpen;
    }
	
	public void setSdTotalSize(long sdTotalSize) {
		this.sdTotalSize = sdTotalSize;
	}
	public long getSdTotalSize() {
		return sdTotalSize;
	}
	public void setSdAvailableSize(long sdAvailableSize) {
		this.sdAvailableSize = sdAvailableSize;
	}
	public long getSdAvailableSize() {
		return sdAvailableSize;
	}
	public void setVoiceBroadcast(boolean voiceBroadcast) {
		this.voiceBroadcast = voiceBroadcast;
	}
	public boolean isVoiceBroadcast() {
		return voiceBroadcast;
	}
	public void setRemoteSnapSync(boolean remoteSnapSync) {
		this.remoteSnapSync = remoteSnapSync;
	}
	public boolean isRemoteSnapSync() {
		return remoteSnapSync;
	}
	public void setHasInitialized(boolean hasInitialized) {
		this.hasInitialized = hasInitialized;
	}
	public boolean isHasInitialized() {
		return hasInitialized;
	}
	public void setRemoteConnectPrompt(boolean remoteConnectPrompt) {
		this.remoteConnectPrompt = remoteConnectPrompt;
	}
	public boolean isRemoteConnectPrompt() {
		return remoteConnectPrompt;
	}
	public void setVibrationSensitivity(int vibrationSensitivity) {
		this.vibrationSensitivity = vibrationSensitivity;
	}
	public int getVibrationSensitivity() {
		return vibrationSensitivity;
	}
    /**
     * @param recordResolution the recordResolution to set
     */
    public void setRecordResolution(byte recordResolution) {
        this.recordResolution = recordResolution;
    }
    /**
     * @return the recordResolution
     */
    public byte getRecordResolution() {
        return recordResolution;
    }
    /**
     * @param waterMark the waterMark to set
     */
    public void setWaterMark(boolean waterMark) {
        this.waterMark = waterMark;
    }
    /**
     * @return the waterMark
     */
    public boolean getWaterMark() {
        // Named get rather than is, unlike the other boolean getters.
        return waterMark;
    }

    /***
     * 方法说明：设置是否装有夜视功能 <输入参数> <返回类型> void	
     */
    public void setEquiptNightVision(boolean isEquipt) {
        // The accessor names are spelled Equipt, but they read and write the equipNightVision
        // field.
        this.equipNightVision = isEquipt;
    }

    /***
     * 方法说明：获得是否装有夜视功能 <输入参数> <返回类型> boolean	
     */
    public boolean isEquiptNightVision() {
        return this.equipNightVision;
    }

    public boolean isOnOffPrompt() {
        return this.onOffPrompt;
    }

    public void setOnOffPrompt(boolean onOffPrompt) {
        this.onOffPrompt = onOffPrompt;
    }
    
    public byte getVibrationMessageType() {
        return this.vibrationMessageType;
    }

    public void setVibrationMessageType(byte vibrationMessageType) {
        this.vibrationMessageType = vibrationMessageType;
    }

	/**
	 * Stays null until set, so code that reads getTermModel must allow for null.
	 */
	public void setTermModel(TermModel termModel) {
		this.termModel = termModel;
	}

	public TermModel getTermModel() {
		return termModel;
	}

    /**
     * 设备连接WIFI名称
     */
    private String wifiName;

    /**
     * 设备连接WIFI密码
     */
    private String wifiPassword;

    /**
     * 设置设备连接WIFI名称
     *
     * @param wifiName 设备连接WIFI名称
     */
    public void setWifiName(String wifiName) {
        // Stored as given, null included. toString prints neither Wi-Fi field.
        this.wifiName = wifiName;
    }

    /**
     * 获取设备连接WIFI名称
     */
    public String getWifiName() {
        return this.wifiName;
    }
    
    /**
     * 设置设备连接WIFI密码
     *
     * @param wifiPassword 设备连接WIFI密码
     */
    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    /**
     * 获取设备连接WIFI密码
     */
    public String getWifiPassword() {
        return this.wifiPassword;
    }
    
    @Override
    public String toString() {
        // Formats %d with the default locale and prints only these eight fields. For example, name
        // cam, sizes 0, all flags false and sensitivity 3 print {termName:cam, sdTotalSize:0,
        // sdAvaiSize:0, voiceBroadcast:false, remoteSnapSync:false, hasInitialized:false,
        // remoteConnectPromt:false, vibrationSensitivity:3}.
        return isQuerySucceed() ? 
        		String.format(Locale.getDefault(), "{termName:%s, sdTotalSize:%d, sdAvaiSize:%d, voiceBroadcast:%s, remoteSnapSync:%s, hasInitialized:%s, remoteConnectPromt:%s, vibrationSensitivity:%d}", 
        				getTermName(), getSdTotalSize(), getSdAvailableSize(), isVoiceBroadcast(),
        				isRemoteSnapSync(), isHasInitialized(), isRemoteConnectPrompt(), getVibrationSensitivity()
        				) 
        				: "{query fail}";
    }
}
