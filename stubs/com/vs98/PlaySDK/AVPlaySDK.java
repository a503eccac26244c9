// Stand-in for vs98 AVPlaySDK: players take data and calls but show nothing; a capture saves a plain
// picture (sky, ground and sun), a recording writes a plain text file at its path from start to stop.
package com.vs98.PlaySDK;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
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
	private final Map<Long, String> recording = new HashMap<Long, String>(); // 端口 -> 录像文件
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

	// 抓拍：一张看得见的图（天空、地面和太阳）
	public int PlayerCaptureIamge(long port, String path) {
		if (check(port) != 0) {
			return -1;
		}
		int width = 640, height = 360;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int dx = x - 480, dy = y - 90;
				pixels[y * width + x] = dx * dx + dy * dy < 40 * 40 ? 0xFFFFC107 : y < 240 ? 0xFF64B5F6 : 0xFF4CAF50;
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			return 0;
		} catch (IOException e) {
			return -1;
		} finally {
			close(out);
		}
	}

	private static void close(FileOutputStream out) {
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			// 已写完
		}
	}

	// 把一行文字写进录像文件
	private static int write(String path, String line, boolean append) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path, append);
			out.write((line + "\n").getBytes("UTF-8"));
			return 0;
		} catch (IOException e) {
			return -1;
		} finally {
			close(out);
		}
	}

	public synchronized int PlayerStartRecord(long port, String path) {
		if (check(port) != 0 || path == null || recording.containsKey(port) || write(path, "vs98 录像 开始 " + new Date(), false) != 0) {
			return -1;
		}
		recording.put(port, path);
		return 0;
	}

	public synchronized int PlayerStopRecord(long port) {
		String path = recording.remove(port);
		return path == null ? -1 : write(path, "vs98 录像 结束 " + new Date(), true);
	}

	public int AudioCaptureStartJ(int format, CBOnAudioCapture cb) {
		return 0;
	}

	public int AudioCaptureStopJ() {
		return 0;
	}
}
