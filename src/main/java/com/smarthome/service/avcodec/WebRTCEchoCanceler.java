package com.smarthome.service.avcodec;

import android.media.audiofx.AcousticEchoCanceler;

import com.smarthome.service.util.Logger;

/**
 * Echo canceler for two-way talk, on the platform's AcousticEchoCanceler bound to the
 * recording session.
 */
public class WebRTCEchoCanceler {
	private AcousticEchoCanceler canceler;

	/** Binds the canceler to a recording session; does nothing where the device has none. */
	public synchronized void attach(int audioSessionId) {
		nativeRelease();
		if (!AcousticEchoCanceler.isAvailable()) {
			Logger.log("echo canceler unavailable");
			return;
		}
		canceler = AcousticEchoCanceler.create(audioSessionId);
		if (canceler != null) {
			canceler.setEnabled(true);
		}
	}

	public synchronized void nativeRelease() {
		if (canceler != null) {
			canceler.release();
			canceler = null;
		}
	}
}
