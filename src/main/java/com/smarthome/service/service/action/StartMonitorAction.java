/*
 * Starts a monitor session with the terminal in two request steps and then starts the local media
 * thread. It first asks the terminal for its media format and reads the audio frame and video
 * width from the reply. It then sends a StartMonitorReq of the requested type, and starts media
 * only when both replies succeed and a P2P client exists. Result codes are 0 on success, 1 when
 * the format reply reports failure, 10 for an unexpected reply, a refused start or a missing
 * client, and -2 when the media thread fails to start.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.P2PClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.GetMediaFormatReq;
import com.smarthome.service.net.msg.term.GetMediaFormatRsp;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.net.msg.term.StartMonitorReq;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.StartMonitorParam;
import com.smarthome.service.service.result.StartMonitorResult;
import com.smarthome.service.util.Logger;

/**
 * 监控 处理，实时监控和事件监控
 */
public class StartMonitorAction extends ServiceAction {
	
	/**
	 * Video widths that mark the low and high resolutions the terminal may report.
	 */
	private static final long LOW_RESULOTION = 320;
	private static final long HIGH_RESULOTION = 640;
	
	/**
	 * Both flags are false, so the audio mode follows only the monitor type.
	 */
	private final boolean FORCE_AUDIO = false;
	private final boolean FORCE_DUPLEXING_AUDIO = false;
	
	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		StartMonitorParam param = (StartMonitorParam) getServiceParam();
		
		StartMonitorResult result = new StartMonitorResult();
		
		GetMediaFormatReq deviceMediaReq = new GetMediaFormatReq();
		deviceMediaReq.setType((byte) 0);
		deviceMediaReq.setFileDir("");
		MPlanetMessage rep = service.sendReqToTerminal(deviceMediaReq);

		if (rep instanceof GetMediaFormatRsp) {
			GetMediaFormatRsp getMediaFormatMsg = (GetMediaFormatRsp) rep;
			byte rspResultCode = getMediaFormatMsg.getResult();
			// Any nonzero format result stops here with code 1, before the monitor request is
			// sent.
			if (rspResultCode != 0) {
				result.setResult((byte) 1);
				return result;
			}
			
			// The audio frame value is narrowed to int and passed as the frame rate argument of
			// startMediaThread.
			int frameRate = (int)getMediaFormatMsg.getAudioFrame();
	
			//设备上传自身支持的视频分辨率,低分辨率为320X240, 高分辨率为640X480
			boolean resolution = false;
			// Only a width of 640 selects high resolution (true); 320 and any other width fall
			// back to low (false).
			if (getMediaFormatMsg.getVideoWidth() == LOW_RESULOTION) {
				// 低分辨率
				resolution = false;
			} else if (getMediaFormatMsg.getVideoWidth() == HIGH_RESULOTION){
				// 高分辨率
				resolution = true;
			} else{
				resolution = false;
			}				
			
			StartMonitorReq startMonitorReq = new StartMonitorReq();
			startMonitorReq.setType(param.getMonitorType());
			rep = service.sendReqToTerminal(startMonitorReq);
			if (rep instanceof P2PTermGenRsp) {
				P2PTermGenRsp startMonitorRsp = (P2PTermGenRsp) rep;
				// A nonzero start result shares code 10 with the other failure paths, and the
				// media thread is not started.
				if(startMonitorRsp.getResult() != 0) {
					result.setResult((byte) 10);
					return result;
				}
				
				P2PClient p2pClient = service.getP2PClient();
				if (p2pClient == null) {
					result.setResult((byte) 10);
					return result;
				}
								
				// 监控类型为1时同时开启双向音频
				boolean isDuplexing = false;
				// With both force flags false, isDuplexing ends up true only for monitor type 1.
				// For example, type 1 gives true and type 0 gives false, and the same value is
				// passed for both audio arguments.
				if ((isDuplexing = (param.getMonitorType() == 1)) || FORCE_AUDIO)
					isDuplexing |= FORCE_DUPLEXING_AUDIO;
				if (!p2pClient.startMediaThread(
						param.getSurfaceHolder(), frameRate, resolution, isDuplexing , isDuplexing, null, param
								.getAudioStatusProcessor())) {
					// Code -2 marks a media thread that failed to start after the terminal had
					// already accepted the monitor request.
					result.setResult((byte) -2);
				} else {
					result.setResult((byte) 0);
				}
				
			} else {
				Logger.log("Request start monitor, receive %s", rep);
				result.setResult((byte) 10);
			}
			
		} else {
			Logger.log("Request media format, receive %s", rep);
			result.setResult((byte) 10);
		}
		
		return result;
	}

}
