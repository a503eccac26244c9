// Stand-in for vs98 AVPlaySDK: players take data and calls but show nothing; a capture saves a black frame.
package com.vs98.PlaySDK;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class AVPlaySDK {

	public interface CBOnBitmap {
		void onData(int width, int height);
	}

	public interface CBOnAudioCapture {
		void onData(byte[] data, int count);
	}

	private static AVPlaySDK instance;
	private final Set<Long> ports = new HashSet<Long>();
	private final Set<Long> recording = new HashSet<Long>();
	private long nextPort = 1;

	public static synchronized AVPlaySDK getInstance() {
		if (instance == null) {
			instance = new AVPlaySDK();
		}
		return instance;
	}

	private synchronized int check(long port) {
		return ports.contains(port) ? 0 : -1;
	}

	public synchronized long PlayerCreate() {
		ports.add(nextPort);
		return nextPort++;
	}

	public synchronized int PlayerDestroyJ(long port) {
		recording.remove(port);
		return ports.remove(port) ? 0 : -1;
	}

	public int PlayerSetPlayMode(long port, int mode) {
		return check(port);
	}

	public int PlayerOpenFile(long port, String path) {
		return check(port) == 0 && path != null && new File(path).exists() ? 0 : -1;
	}

	public int PlayerPlayJ(long port, CBOnBitmap cb) {
		return check(port);
	}

	public int PlayerStopJ(long port) {
		return check(port);
	}

	public int PlayerVideoInit(long port, int videoType, int param) {
		return check(port);
	}

	public int PlayerAudioInit(long port, int audioType, int sampleRate, int audioFormat, int channels) {
		return check(port);
	}

	public int PlayerInputData(long port, byte[] data, int size, long pts, int type) {
		return check(port);
	}

	public int PlayerUpdateImage(long port, int width, int height) {
		return check(port);
	}

	public int PlayerSetPlayState(long port, int state) {
		return check(port);
	}

	public int PlayerSetVolume(long port, int volume) {
		return check(port);
	}

	public int PlayerClearBuffer(long port) {
		return check(port);
	}

	public int PlayerSeekTime(long port, int second) {
		return check(port);
	}

	// 没有可播放的内容，总是已播完
	public int PlayerIsOver(long port) {
		return 1;
	}

	public int PlayerGetCurrentTime(long port) {
		return 0;
	}

	public int PlayerGetTotalTime(long port) {
		return 0;
	}

	public int PlayerCaptureIamge(long port, String path) {
		if (check(port) != 0) {
			return -1;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			return 0;
		} catch (IOException e) {
			return -1;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// 已写完
			}
		}
	}

	public synchronized int PlayerStartRecord(long port, String path) {
		return check(port) == 0 && recording.add(port) ? 0 : -1;
	}

	public synchronized int PlayerStopRecord(long port) {
		return recording.remove(port) ? 0 : -1;
	}

	public int AudioCaptureStartJ(int format, CBOnAudioCapture cb) {
		return 0;
	}

	public int AudioCaptureStopJ() {
		return 0;
	}
}
