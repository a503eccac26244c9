// Stand-in for vs98 AVPlaySDK: players take data and calls but show nothing; a player's current time
// is the timestamp of the first video frame it was given plus the time played since (pauses not
// counted); a capture saves a plain picture (sky, ground and sun), a recording writes a plain text
// file at its path from start to stop.
package com.vs98.PlaySDK;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Most player calls only check that the port came from PlayerCreate and return 0 or -1, ignoring
 * their other arguments. Ports are numbered from 1 in one shared instance, and the number of a
 * destroyed port is not reused.
 */
public class AVPlaySDK {

	public interface CBOnBitmap {
		void onData(int width, int height);
	}

	public interface CBOnAudioCapture {
		void onData(byte[] data, int count);
	}

	/** 一个播放端口播到哪里：首个视频帧的时间戳（毫秒）加上播放了的时间，暂停时不走 */
	private static class Clock {
		long start = -1, played; // 首帧时间戳，还没有帧时为 -1；以前各段播放的毫秒数
		long since = -1; // 这段播放开始时的 SystemClock.uptimeMillis()，不在播放时为 -1
		boolean paused;

		long now() {
			return start < 0 ? 0 : start + played + (since < 0 ? 0 : SystemClock.uptimeMillis() - since);
		}
	}

	private static AVPlaySDK instance;
	private final Map<Long, Clock> ports = new HashMap<Long, Clock>(); // 端口 -> 播放时间
	private final Map<Long, String> recording = new HashMap<Long, String>(); // 端口 -> 录像文件
	private long nextPort = 1;

	public static synchronized AVPlaySDK getInstance() {
		if (instance == null) {
			instance = new AVPlaySDK();
		}
		return instance;
	}

	private synchronized int check(long port) {
		return ports.containsKey(port) ? 0 : -1;
	}

	public synchronized long PlayerCreate() {
		ports.put(nextPort, new Clock());
		return nextPort++;
	}

	public synchronized int PlayerDestroyJ(long port) {
		recording.remove(port);
		return ports.remove(port) != null ? 0 : -1;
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

	// type 1 音频，2 视频关键帧，3 视频其他帧；首个视频帧的时间戳是播放的起点
	public synchronized int PlayerInputData(long port, byte[] data, int size, long pts, int type) {
		Clock clock = ports.get(port);
		if (clock != null && type != 1 && clock.start < 0) {
			clock.start = pts;
			clock.since = clock.paused ? -1 : SystemClock.uptimeMillis();
		}
		return check(port);
	}

	public int PlayerUpdateImage(long port, int width, int height) {
		return check(port);
	}

	// 1 播放，2 暂停
	public synchronized int PlayerSetPlayState(long port, int state) {
		Clock clock = ports.get(port);
		if (clock != null && state == 2 && !clock.paused) {
			clock.paused = true;
			if (clock.since >= 0) {
				clock.played += SystemClock.uptimeMillis() - clock.since;
				clock.since = -1;
			}
		} else if (clock != null && state == 1 && clock.paused) {
			clock.paused = false;
			clock.since = clock.start < 0 ? -1 : SystemClock.uptimeMillis();
		}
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

	// 正在播放的时刻（秒），与帧的时间戳同一基准；还没有帧时为 0
	public synchronized int PlayerGetCurrentTime(long port) {
		Clock clock = ports.get(port);
		return clock == null ? 0 : (int) (clock.now() / 1000);
	}

	public int PlayerGetTotalTime(long port) {
		// The total time is always 0, whatever the port.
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

	/**
	 * Audio capture never starts: the callback is ignored and no data is ever delivered.
	 */
	public int AudioCaptureStartJ(int format, CBOnAudioCapture cb) {
		return 0;
	}

	public int AudioCaptureStopJ() {
		return 0;
	}
}
