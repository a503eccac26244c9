package com.smarthome.service.avcodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.smarthome.service.util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the terminal's H.264 stream (Annex B frames) with MediaCodec onto a Surface. The
 * decoder is created on the first frame that carries an SPS after a surface is bound.
 */
public class VideoDecoder {
	private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
	private static final long INPUT_TIMEOUT_US = 20000;

	private final boolean inLan;
	private final int width;
	private final int height;
	private Surface surface;
	private MediaCodec codec;
	private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	private long frameCount = 0;

	/**
	 * @param surface          surface to draw on, or null to bind one later
	 * @param inLan            the stream comes over the LAN; frames are then queued without waiting
	 * @param isHighResolution 640x480 when true, 320x240 otherwise
	 */
	public VideoDecoder(Surface surface, boolean inLan, boolean isHighResolution) {
		this.surface = surface;
		this.inLan = inLan;
		this.width = isHighResolution ? 640 : 320;
		this.height = isHighResolution ? 480 : 240;
	}

	/** Binds a new surface, or unbinds with null, which releases the decoder. */
	public synchronized void bindSurface(Surface surface) {
		if (surface == this.surface) {
			return;
		}
		this.surface = surface;
		if (codec == null) {
			return;
		}
		if (surface != null && Build.VERSION.SDK_INT >= 23) {
			try {
				codec.setOutputSurface(surface);
				return;
			} catch (RuntimeException e) {
				Logger.error("switch surface fail: %s", e.getMessage());
			}
		}
		close();
	}

	/**
	 * Queues one frame and renders (or drops when render is false) whatever output is ready.
	 */
	public synchronized void decode(byte[] buf, int offset, int length, boolean render) {
		if (surface == null) {
			return;
		}
		if (codec == null) {
			if (!hasSps(buf, offset, length) || !open()) {
				return;
			}
		}
		try {
			int inIndex = codec.dequeueInputBuffer(inLan ? 0 : INPUT_TIMEOUT_US);
			if (inIndex >= 0) {
				ByteBuffer input = codec.getInputBuffer(inIndex);
				input.clear();
				input.put(buf, offset, Math.min(length, input.capacity()));
				codec.queueInputBuffer(inIndex, 0, input.position(), frameCount++ * 1000000L / 25, 0);
			}
			int outIndex;
			while ((outIndex = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (outIndex >= 0) {
					codec.releaseOutputBuffer(outIndex, render);
				}
			}
		} catch (RuntimeException e) {
			Logger.error("decode fail: %s", e.getMessage());
			close();
		}
	}

	public synchronized void close() {
		if (codec != null) {
			try {
				codec.stop();
			} catch (RuntimeException e) {
				// already stopped
			}
			codec.release();
			codec = null;
		}
	}

	private boolean open() {
		try {
			codec = MediaCodec.createDecoderByType(MIME);
			codec.configure(MediaFormat.createVideoFormat(MIME, width, height), surface, null, 0);
			codec.start();
			frameCount = 0;
			return true;
		} catch (IOException | RuntimeException e) {
			Logger.error("open decoder fail: %s", e.getMessage());
			if (codec != null) {
				codec.release();
				codec = null;
			}
			return false;
		}
	}

	private static boolean hasSps(byte[] buf, int offset, int length) {
		for (int i = offset; i + 3 < offset + length; i++) {
			if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1 && (buf[i + 3] & 0x1f) == 7) {
				return true;
			}
		}
		return false;
	}
}
