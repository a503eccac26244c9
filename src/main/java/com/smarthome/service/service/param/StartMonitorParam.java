/*
 * Carries what starting a monitor needs: a monitor type byte, the surface to draw video on and a
 * handler for audio status. Nothing is set at construction.
 */
package com.smarthome.service.service.param;

import android.view.SurfaceHolder;

import com.smarthome.service.net.util.AudioStatusProcessor;
import com.smarthome.service.service.ServiceParam;

public class StartMonitorParam extends ServiceParam{
	public static final byte NO_AUDIO = 0;
	public static final byte WITH_AUDIO = 1;
	
	/**
	 * Stays 0, the value of NO_AUDIO, until setMonitorType is called. Any byte is accepted.
	 */
	private byte monitorType;
	private SurfaceHolder surfaceHolder;
	private AudioStatusProcessor audioStatusProcessor;
	
	public void setMonitorType(byte monitorType) {
		this.monitorType = monitorType;
	}
	public byte getMonitorType() {
		return monitorType;
	}
	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}
	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}
	public void setAudioStatusProcessor(AudioStatusProcessor audioStatusProcessor) {
		this.audioStatusProcessor = audioStatusProcessor;
	}
	public AudioStatusProcessor getAudioStatusProcessor() {
		return audioStatusProcessor;
	}
}
