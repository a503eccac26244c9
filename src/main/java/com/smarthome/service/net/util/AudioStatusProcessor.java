/*
 * Callback interface that receives a flag saying whether audio recording is active.
 */
package com.smarthome.service.net.util;

public interface AudioStatusProcessor {

    public void notifyAudioStatus(boolean isRecording);

}
