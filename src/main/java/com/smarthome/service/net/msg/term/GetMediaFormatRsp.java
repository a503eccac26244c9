package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 获取音视频媒体格式的响应
 * 
 * 
 */
public class GetMediaFormatRsp extends P2PResponseMessage {
	/**
	 * 返回结果， 0: 成功，文件存在 1：文件不存在 2：文件媒体格式错误
	 */
	public static final byte RET_OK = 0x00;
	/**
	 * These codes belong to result. EXIST and NOT_EXIST below reuse the values 0 and 1, so check
	 * which set a value comes from.
	 */
	public static final byte RET_MEDIA_NOT_EXIST = 0x01;
	public static final byte RET_MEDIA_FMT_ERROR = 0x02;

	/**
	 * 0：存在此媒体文件 1：不存在此媒体文件
	 */
	public static final byte EXIST = 0x00;
	public static final byte NOT_EXIST = 0x01;

	/**
	 * Declaration order differs from the order values. They run 1 to 12: result, then duration,
	 * video fields 3 to 7, and audio fields 8 to 12.
	 */
	@DefinitionOrder(order = 12)
	private byte audioChannel;

	/**
	 * The audio block starts at order 8 with audioFlag and ends with audioChannel at 12.
	 */
	@DefinitionOrder(order = 8)
	private byte audioFlag;

	@DefinitionOrder(order = 9)
	private byte audioFormat;

	@DefinitionOrder(order = 10)
	private long audioFrame;

	@DefinitionOrder(order = 11)
	private byte audioSamplingFormat;

	@DefinitionOrder(order = 2)
	private long duration;

	/**
	 * 返回结果， 0: 成功，文件存在 1：文件不存在 2：文件媒体格式错误
	 */
	@DefinitionOrder(order = 1)
	private byte result;

	@DefinitionOrder(order = 3)
	private byte videoFlag;

	@DefinitionOrder(order = 4)
	private byte videoFormat;

	/**
	 * videoFrame is a signed byte, so a value of 200 reads back as -56. audioFrame is a long.
	 */
	@DefinitionOrder(order = 7)
	private byte videoFrame;

	@DefinitionOrder(order = 6)
	private long videoHeight;

	/**
	 * Width is order 5 and height is order 6, the reverse of their declaration order here.
	 */
	@DefinitionOrder(order = 5)
	private long videoWidth;

	/**
	 * @return the videoFlag
	 */
	public byte getVideoFlag() {
		return videoFlag;
	}

	/**
	 * @param videoFlag
	 *            the videoFlag to set
	 */
	public void setVideoFlag(byte videoFlag) {
		this.videoFlag = videoFlag;
	}

	/**
	 * @return the videoFormat
	 */
	public byte getVideoFormat() {
		return videoFormat;
	}

	/**
	 * @param videoFormat
	 *            the videoFormat to set
	 */
	public void setVideoFormat(byte videoFormat) {
		this.videoFormat = videoFormat;
	}

	/**
	 * @return the videoWidth
	 */
	public long getVideoWidth() {
		return videoWidth;
	}

	/**
	 * @param videoWidth
	 *            the videoWidth to set
	 */
	public void setVideoWidth(long videoWidth) {
		this.videoWidth = videoWidth;
	}

	/**
	 * @return the videoHeight
	 */
	public long getVideoHeight() {
		return videoHeight;
	}

	/**
	 * @param videoHeight
	 *            the videoHeight to set
	 */
	public void setVideo_height(long videoHeight) {
		// The setter is spelled setVideo_height, not setVideoHeight. Callers must use this exact
		// name.
		this.videoHeight = videoHeight;
	}

	/**
	 * @return the videoFrame
	 */
	public byte getVideoFrame() {
		return videoFrame;
	}

	/**
	 * @param videoFrame
	 *            the videoFrame to set
	 */
	public void setVideoFrame(byte videoFrame) {
		this.videoFrame = videoFrame;
	}

	/**
	 * @return the audioFlag
	 */
	public byte getAudioFlag() {
		return audioFlag;
	}

	/**
	 * @param audioFlag
	 *            the audioFlag to set
	 */
	public void setAudioFlag(byte audioFlag) {
		this.audioFlag = audioFlag;
	}

	/**
	 * @return the audioFormat
	 */
	public byte getAudioFormat() {
		return audioFormat;
	}

	/**
	 * @param audioFormat
	 *            the audioFormat to set
	 */
	public void setAudioFormat(byte audioFormat) {
		this.audioFormat = audioFormat;
	}

	/**
	 * @return the audioFrame
	 */
	public long getAudioFrame() {
		return audioFrame;
	}

	/**
	 * @param audioFrame
	 *            the audioFrame to set
	 */
	public void setAudioFrame(long audioFrame) {
		this.audioFrame = audioFrame;
	}

	/**
	 * @return the audioSamplingFormat
	 */
	public byte getAudioSamplingFormat() {
		return audioSamplingFormat;
	}

	/**
	 * @param audioSamplingFormat
	 *            the audioSamplingFormat to set
	 */
	public void setAudioSamplingFormat(byte audioSamplingFormat) {
		this.audioSamplingFormat = audioSamplingFormat;
	}

	/**
	 * @return the audioChannel
	 */
	public byte getAudioChannel() {
		return audioChannel;
	}

	/**
	 * @param audioChannel
	 *            the audioChannel to set
	 */
	public void setAudio_channel(byte audioChannel) {
		// The setter is spelled setAudio_channel, not setAudioChannel. Callers must use this exact
		// name.
		this.audioChannel = audioChannel;
	}

	/**
	 * @return the result
	 */
	public byte getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(byte result) {
		this.result = result;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}
}
