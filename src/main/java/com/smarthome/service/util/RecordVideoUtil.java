package com.smarthome.service.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the terminal's H.264 stream (Annex B frames) into an MP4/MOV file with MediaMuxer, and
 * beside it the terminal's sound (16-bit mono PCM), encoded to AAC with MediaCodec.
 */
public class RecordVideoUtil {
	private static final int DEFAULT_WIDTH = 640;
	private static final int DEFAULT_HEIGHT = 480;
	private static final int AUDIO_BIT_RATE = 32000;
	private static final long CODEC_TIMEOUT_US = 10000;
	/** Sample rates AAC can signal, by their index in the AudioSpecificConfig */
	private static final int[] AAC_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

	private static byte[] sps;
	private static byte[] pps;
	private static MediaMuxer muxer;
	private static int videoTrack = -1;
	private static long firstTimeUs = -1;
	private static final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	private static int sampleRate = 8000;
	private static MediaCodec audioEncoder;
	private static int audioTrack = -1;
	private static long audioTimeUs;
	private static final MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();

	/** The terminal's audio sample rate (its media format's audio value); a rate AAC can't signal is left as it was. */
	public static synchronized void setAudioSampleRate(int rate) {
		if (aacRateIndex(rate) >= 0) {
			sampleRate = rate;
		}
	}

	/**
	 * Looks for SPS and PPS in a frame and keeps them for the file's track format.
	 *
	 * @return the offset of the SPS in the frame, or -1 when the frame holds no SPS and PPS
	 */
	public static synchronized int getPpsSpsFromH264(byte[] buf, int len) {
		int spsStart = -1;
		byte[] foundSps = null;
		byte[] foundPps = null;
		int start = nextNal(buf, 0, len);
		while (start >= 0) {
			int next = nextNal(buf, start, len);
			int end = next < 0 ? len : next - startCodeLength(buf, next);
			int type = buf[start] & 0x1f;
			if (type == 7) {
				spsStart = start;
				foundSps = copy(buf, start, end);
			} else if (type == 8) {
				foundPps = copy(buf, start, end);
			}
			start = next;
		}
		if (foundSps == null || foundPps == null) {
			return -1;
		}
		sps = foundSps;
		pps = foundPps;
		return spsStart;
	}

	/** @return 0 when the file was created, -1 otherwise */
	public static synchronized int drvRecCreateFile(byte[] name, int len) {
		drvRecCloseFile();
		if (sps == null || pps == null) {
			return -1;
		}
		try {
			muxer = new MediaMuxer(new String(name, 0, len), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			int[] size = parseSize(sps);
			MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, size[0], size[1]);
			format.setByteBuffer("csd-0", ByteBuffer.wrap(withStartCode(sps)));
			format.setByteBuffer("csd-1", ByteBuffer.wrap(withStartCode(pps)));
			videoTrack = muxer.addTrack(format);
			startAudio();
			muxer.start();
			firstTimeUs = -1;
			return 0;
		} catch (IOException | RuntimeException e) {
			Logger.error("create record file fail: %s", e.getMessage());
			drvRecCloseFile();
			return -1;
		}
	}

	public static synchronized void drvRecMuxVideo(byte[] data, int size, long timeUs) {
		if (muxer == null || videoTrack < 0) {
			return;
		}
		if (firstTimeUs < 0) {
			firstTimeUs = timeUs;
		}
		boolean key = false;
		for (int start = nextNal(data, 0, size); start >= 0; start = nextNal(data, start, size)) {
			if ((data[start] & 0x1f) == 5) {
				key = true;
				break;
			}
		}
		info.set(0, size, timeUs - firstTimeUs, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
		try {
			muxer.writeSampleData(videoTrack, ByteBuffer.wrap(data, 0, size), info);
		} catch (RuntimeException e) {
			Logger.error("write video sample fail: %s", e.getMessage());
		}
	}

	/**
	 * Encodes one PCM frame and writes what the encoder has ready to the audio track. Sound that
	 * comes before the first video frame, or while the encoder has no free buffer, is dropped.
	 */
	public static synchronized void drvRecMuxAudio(byte[] data, int size, long timeUs) {
		if (muxer == null || audioEncoder == null || firstTimeUs < 0) {
			return;
		}
		try {
			// The frame starts where the last one ended, unless sound was lost in between.
			audioTimeUs = Math.max(audioTimeUs, timeUs - firstTimeUs);
			for (int offset = 0; offset < size; ) {
				int index = audioEncoder.dequeueInputBuffer(CODEC_TIMEOUT_US);
				if (index < 0) {
					break;
				}
				ByteBuffer input = audioEncoder.getInputBuffer(index);
				input.clear();
				int n = Math.min(size - offset, input.remaining()) & ~1;
				input.put(data, offset, n);
				audioEncoder.queueInputBuffer(index, 0, n, audioTimeUs, 0);
				audioTimeUs += n / 2 * 1000000L / sampleRate;
				offset += n;
				drainAudio(false);
			}
		} catch (RuntimeException e) {
			Logger.error("write audio sample fail: %s", e.getMessage());
		}
	}

	/** Starts the AAC encoder and adds its track to the muxer; without an encoder the file has video only. */
	private static void startAudio() {
		try {
			MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			format.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
			audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			audioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			audioEncoder.start();
			// The track is added before the muxer starts, so its format carries the AAC-LC
			// AudioSpecificConfig: object type 2, the rate's index, one channel.
			int rateIndex = aacRateIndex(sampleRate);
			MediaFormat track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
			track.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[] {(byte) (2 << 3 | rateIndex >> 1), (byte) ((rateIndex & 1) << 7 | 1 << 3)}));
			audioTrack = muxer.addTrack(track);
			audioTimeUs = 0;
		} catch (IOException | RuntimeException e) {
			Logger.error("no audio encoder: %s", e.getMessage());
			stopAudio();
		}
	}

	/** Writes the encoded frames that are ready; at the end of stream, waits a little for the last ones. */
	private static void drainAudio(boolean endOfStream) {
		for (int tries = 0; tries < 20; ) {
			int index = audioEncoder.dequeueOutputBuffer(audioInfo, endOfStream ? CODEC_TIMEOUT_US : 0);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (!endOfStream) {
					return;
				}
				tries++;
			} else if (index >= 0) {
				// Codec config is already in the track's csd-0.
				if ((audioInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && audioInfo.size > 0) {
					ByteBuffer output = audioEncoder.getOutputBuffer(index);
					output.position(audioInfo.offset);
					output.limit(audioInfo.offset + audioInfo.size);
					muxer.writeSampleData(audioTrack, output, audioInfo);
				}
				audioEncoder.releaseOutputBuffer(index, false);
				if ((audioInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					return;
				}
			} else {
				tries++; // the output format is known from the start: nothing to do
			}
		}
	}

	/** Ends the audio stream, writes its last frames and releases the encoder. */
	private static void stopAudio() {
		if (audioEncoder != null) {
			try {
				int index = audioTrack < 0 ? -1 : audioEncoder.dequeueInputBuffer(CODEC_TIMEOUT_US);
				if (index >= 0) {
					audioEncoder.queueInputBuffer(index, 0, 0, audioTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					drainAudio(true);
				}
				audioEncoder.stop();
			} catch (RuntimeException e) {
				Logger.error("stop audio encoder fail: %s", e.getMessage());
			}
			audioEncoder.release();
			audioEncoder = null;
		}
		audioTrack = -1;
	}

	private static int aacRateIndex(int rate) {
		for (int i = 0; i < AAC_SAMPLE_RATES.length; i++) {
			if (AAC_SAMPLE_RATES[i] == rate) {
				return i;
			}
		}
		return -1;
	}

	public static synchronized void drvRecCloseFile() {
		stopAudio();
		if (muxer != null) {
			try {
				muxer.stop();
			} catch (RuntimeException e) {
				Logger.error("stop record file fail: %s", e.getMessage());
			}
			muxer.release();
			muxer = null;
		}
		videoTrack = -1;
	}

	/** @return the index after the next start code at or after from, or -1 */
	private static int nextNal(byte[] buf, int from, int len) {
		for (int i = from; i + 2 < len; i++) {
			if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1) {
				return i + 3;
			}
		}
		return -1;
	}

	private static int startCodeLength(byte[] buf, int nalStart) {
		return nalStart >= 4 && buf[nalStart - 4] == 0 ? 4 : 3;
	}

	private static byte[] copy(byte[] buf, int from, int to) {
		byte[] out = new byte[to - from];
		System.arraycopy(buf, from, out, 0, out.length);
		return out;
	}

	private static byte[] withStartCode(byte[] nal) {
		byte[] out = new byte[nal.length + 4];
		out[3] = 1;
		System.arraycopy(nal, 0, out, 4, nal.length);
		return out;
	}

	/** Reads the picture size from the SPS; falls back to 640x480 when it uses scaling lists. */
	private static int[] parseSize(byte[] sps) {
		try {
			BitReader r = new BitReader(sps);
			r.bits(8);
			int profile = r.bits(8);
			r.bits(16);
			r.ue();
			if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
					|| profile == 83 || profile == 86 || profile == 118 || profile == 128) {
				if (r.ue() == 3) {
					r.bits(1);
				}
				r.ue();
				r.ue();
				r.bits(1);
				if (r.bits(1) == 1) {
					return new int[] {DEFAULT_WIDTH, DEFAULT_HEIGHT};
				}
			}
			r.ue();
			int pocType = r.ue();
			if (pocType == 0) {
				r.ue();
			} else if (pocType == 1) {
				r.bits(1);
				r.se();
				r.se();
				int cycle = r.ue();
				for (int i = 0; i < cycle; i++) {
					r.se();
				}
			}
			r.ue();
			r.bits(1);
			int width = (r.ue() + 1) * 16;
			int mapUnits = r.ue() + 1;
			int height = (2 - r.bits(1)) * mapUnits * 16;
			return new int[] {width, height};
		} catch (RuntimeException e) {
			return new int[] {DEFAULT_WIDTH, DEFAULT_HEIGHT};
		}
	}

	/** Reads bits and Exp-Golomb codes from a NAL unit, skipping emulation prevention bytes. */
	private static class BitReader {
		private final byte[] data;
		private int pos;
		private int bit;
		private int zeros;

		BitReader(byte[] data) {
			this.data = data;
		}

		int bit() {
			if (bit == 0 && zeros >= 2 && data[pos] == 3) {
				pos++;
				zeros = 0;
			}
			int b = data[pos] & 0xff;
			int v = (b >> (7 - bit)) & 1;
			if (++bit == 8) {
				bit = 0;
				zeros = b == 0 ? zeros + 1 : 0;
				pos++;
			}
			return v;
		}

		int bits(int n) {
			int v = 0;
			for (int i = 0; i < n; i++) {
				v = (v << 1) | bit();
			}
			return v;
		}

		int ue() {
			int leading = 0;
			while (bit() == 0) {
				leading++;
			}
			return (1 << leading) - 1 + bits(leading);
		}

		int se() {
			int v = ue();
			return (v & 1) == 1 ? (v + 1) / 2 : -(v / 2);
		}
	}
}
