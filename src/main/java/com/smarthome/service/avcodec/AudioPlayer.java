package com.smarthome.service.avcodec;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.smarthome.service.util.Logger;

/**
 * Plays the terminal's 16-bit mono PCM audio on an AudioTrack. Playback can be muted for all
 * players with setAudioEnable(false).
 */
public class AudioPlayer {
	private static volatile boolean audioEnable = true;

	private final int sampleRate;
	private AudioTrack audioTrack;

	public AudioPlayer(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public static void setAudioEnable(boolean enable) {
		audioEnable = enable;
	}

	public static boolean isAudioEnable() {
		return audioEnable;
	}

	/** Playback needs no echo canceler; only the recorder uses it. */
	public void setCanceler(WebRTCEchoCanceler canceler) {
	}

	public synchronized boolean start() {
		stop();
		int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minSize <= 0) {
			Logger.error("unsupported sample rate:%d", sampleRate);
			return false;
		}
		try {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minSize * 2, AudioTrack.MODE_STREAM);
			audioTrack.play();
			return true;
		} catch (IllegalArgumentException | IllegalStateException e) {
			Logger.error("open audio track fail: %s", e.getMessage());
			if (audioTrack != null) {
				audioTrack.release();
			}
			audioTrack = null;
			return false;
		}
	}

	/** Writes one buffer of PCM; muted players and stopped players drop it. */
	public synchronized void playOnce(byte[] buf, int offset, int length) {
		if (audioTrack != null && audioEnable) {
			audioTrack.write(buf, offset, length);
		}
	}

	public synchronized void stop() {
		if (audioTrack != null) {
			try {
				audioTrack.stop();
			} catch (IllegalStateException e) {
				// not playing
			}
			audioTrack.release();
			audioTrack = null;
		}
	}
}
