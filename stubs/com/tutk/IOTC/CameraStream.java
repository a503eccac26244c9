// Stand-in for the dash camera's live stream while it is monitored: 25 frames a second of H.264 (Annex B; a grey 640x480
// picture: SPS, PPS and an IDR frame once a second, skipped P frames between) and of sound (16-bit mono PCM at 8 kHz, a 1 kHz tone).
package com.tutk.IOTC;

import java.io.ByteArrayOutputStream;

final class CameraStream {
	static final int SAMPLE_RATE = 8000;
	private static final long FRAME_NANOS = 1000000000L / 25;
	private static final int MB_COLS = 40, MB_ROWS = 30; // 640x480 in 16x16 macroblocks
	private static final byte[] SPS = nal(0x67, new Bits().u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0)
			.ue(MB_COLS - 1).ue(MB_ROWS - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0));
	private static final byte[] PPS = nal(0x68, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
			.se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0));
	/** The picture once a second and 40 ms of the tone: the same every time, so made once */
	private static final byte[] IDR = idr(), SOUND = tone();

	private long nextVideo, nextAudio;
	private int frames;

	/** The next video frame into buf, or AV_ER_DATA_NOREADY before its time */
	int video(byte[] buf) {
		if (!due(true)) {
			return AVAPIs.AV_ER_DATA_NOREADY;
		}
		byte[] frame = frames % 25 == 0 ? IDR : skipped(frames % 25);
		frames++;
		System.arraycopy(frame, 0, buf, 0, Math.min(frame.length, buf.length));
		return Math.min(frame.length, buf.length);
	}

	/** The next 40 ms of sound into buf, or AV_ER_DATA_NOREADY before its time */
	int audio(byte[] buf) {
		if (!due(false)) {
			return AVAPIs.AV_ER_DATA_NOREADY;
		}
		System.arraycopy(SOUND, 0, buf, 0, Math.min(SOUND.length, buf.length));
		return Math.min(SOUND.length, buf.length);
	}

	/** 40 ms of the tone (a copy) */
	static byte[] sound() {
		return SOUND.clone();
	}

	/** 40 ms of the tone: 1 kHz at 8 kHz repeats every 8 samples */
	private static byte[] tone() {
		byte[] pcm = new byte[SAMPLE_RATE / 25 * 2];
		for (int i = 0; i < pcm.length / 2; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * (i % 8) / 8));
			pcm[2 * i] = (byte) s; // little endian
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}

	private synchronized boolean due(boolean video) {
		long now = System.nanoTime(), next = video ? nextVideo : nextAudio;
		if (next != 0 && now < next) {
			return false;
		}
		next = next == 0 || now - next > FRAME_NANOS * 5 ? now + FRAME_NANOS : next + FRAME_NANOS; // catch up after a stall
		if (video) {
			nextVideo = next;
		} else {
			nextAudio = next;
		}
		return true;
	}

	/** SPS, PPS and an IDR slice whose macroblocks are all I_16x16 with DC prediction and no residual */
	private static byte[] idr() {
		Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(0).u(1, 0).u(1, 0).se(0).ue(1);
		for (int mb = 0; mb < MB_COLS * MB_ROWS; mb++) {
			slice.ue(3).ue(0).se(0).u(1, 1); // mb_type I_16x16_2_0_0, chroma DC, qp delta 0, DC levels: none
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(SPS, 0, SPS.length);
		out.write(PPS, 0, PPS.length);
		byte[] nal = nal(0x65, slice);
		out.write(nal, 0, nal.length);
		return out.toByteArray();
	}

	/** A P slice in which every macroblock is skipped: the picture stays as it was */
	private static byte[] skipped(int frameNum) {
		return nal(0x41, new Bits().ue(0).ue(5).ue(0).u(4, frameNum % 16).u(1, 0).u(1, 0).u(1, 0).se(0).ue(1).ue(MB_COLS * MB_ROWS));
	}

	/** Start code, NAL header, then the RBSP with its stop bit and emulation prevention bytes */
	private static byte[] nal(int header, Bits rbsp) {
		byte[] data = rbsp.u(1, 1).bytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(1);
		out.write(header);
		int zeros = 0;
		for (byte b : data) {
			if (zeros >= 2 && (b & 0xff) <= 3) {
				out.write(3);
				zeros = 0;
			}
			out.write(b);
			zeros = b == 0 ? zeros + 1 : 0;
		}
		return out.toByteArray();
	}

	/** Writes bits and Exp-Golomb codes, most significant bit first */
	private static final class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int cur, n;

		Bits u(int bits, int value) {
			for (int i = bits - 1; i >= 0; i--) {
				cur = cur << 1 | (value >> i & 1);
				if (++n == 8) {
					out.write(cur);
					cur = 0;
					n = 0;
				}
			}
			return this;
		}

		Bits ue(int value) {
			int v = value + 1, len = 32 - Integer.numberOfLeadingZeros(v);
			return u(len - 1, 0).u(len, v);
		}

		Bits se(int value) {
			return ue(value <= 0 ? -2 * value : 2 * value - 1);
		}

		/** The bits written, the last byte padded with zeros */
		byte[] bytes() {
			if (n > 0) {
				u(8 - n, 0);
			}
			return out.toByteArray();
		}
	}
}
