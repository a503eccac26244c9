/*
 * Records 16-bit mono PCM from the voice-communication source. start opens the AudioRecord and
 * attaches the optional echo canceler to its audio session. read fills a whole buffer, amplify
 * scales samples in place, and stop releases the recorder.
 */
package com.smarthome.service.avcodec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.smarthome.service.util.Logger;

/**
 * Records 16-bit mono PCM from the microphone on an AudioRecord, for talking to the terminal.
 */
public class AudioRecorder {
	private final int sampleRate;
	private AudioRecord audioRecord;
	/**
	 * Must be set before start so it can attach to the new audio session.
	 */
	private WebRTCEchoCanceler canceler;

	public AudioRecorder(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setCanceler(WebRTCEchoCanceler canceler) {
		this.canceler = canceler;
	}

	public synchronized boolean start() {
		// Stopping first releases any earlier AudioRecord before a new one is opened.
		stop();
		int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns a negative error code for a sample rate or format the device
		// cannot record.
		if (minSize <= 0) {
			Logger.error("unsupported sample rate:%d", sampleRate);
			return false;
		}
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize * 2);
			// The constructor can return an uninitialized recorder instead of throwing, for
			// example without microphone permission, so the state is checked here.
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				Logger.error("audio record not initialized");
				stop();
				return false;
			}
			if (canceler != null) {
				canceler.attach(audioRecord.getAudioSessionId());
			}
			audioRecord.startRecording();
			return true;
		} catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
			Logger.error("open audio record fail: %s", e.getMessage());
			stop();
			return false;
		}
	}

	/** Blocks until the buffer part is filled; returns the bytes read, or a negative error. */
	public int read(byte[] buf, int offset, int length) {
		// read is not synchronized; the local copy keeps one recorder for the whole loop even if
		// stop clears the field meanwhile.
		AudioRecord record = audioRecord;
		if (record == null) {
			return -1;
		}
		int total = 0;
		while (total < length) {
			int ret = record.read(buf, offset + total, length - total);
			// When some bytes were already read, the partial count is returned and the error is
			// dropped; otherwise the error code is returned.
			if (ret <= 0) {
				return total > 0 ? total : ret;
			}
			total += ret;
		}
		return total;
	}

	/** Multiplies each little-endian 16-bit sample by factor, clipping to the sample range. */
	public void amplify(byte[] buf, int offset, int length, int factor) {
		// The bound stops before an odd trailing byte, so only complete samples are changed.
		for (int i = offset; i + 1 < offset + length; i += 2) {
			// Example: the bytes 0x00, 0x40 give 16384; with a factor of 3 that is 49152, which is
			// clipped to 32767 and written back as 0xFF, 0x7F.
			int sample = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8)) * factor;
			sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
			buf[i] = (byte) sample;
			buf[i + 1] = (byte) (sample >> 8);
		}
	}

	public synchronized void stop() {
		if (audioRecord != null) {
			try {
				audioRecord.stop();
			} catch (IllegalStateException e) {
				// not recording
			}
			audioRecord.release();
			audioRecord = null;
		}
	}
}
