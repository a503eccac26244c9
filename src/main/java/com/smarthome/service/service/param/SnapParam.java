/*
 * Picks either a video or a picture snap request at construction and exposes it through the shared
 * P2P request type.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.P2PRequestMessage;
import com.smarthome.service.net.msg.term.SnapPictureReq;
import com.smarthome.service.net.msg.term.SnapVideoReq;
import com.smarthome.service.service.ServiceParam;

/**
 * 用于传递拍照设置类
 *
 */
public class SnapParam extends ServiceParam{


	/**
	 * 按照请求类型构建P2P消息
	 * @param snapVideo
	 */
	public SnapParam(boolean snapVideo)
	{
		// true builds a SnapVideoReq and false a SnapPictureReq. The field's null initializer runs
		// before this body, so this assignment is the one that stays.
		if(snapVideo)
			snapReq = new SnapVideoReq();
		else
			snapReq = new SnapPictureReq();
	}
	
	/**
	 * 实际传递的对象
	 */
	private P2PRequestMessage snapReq = null;
	
	/**
	 * 返回构建的P2P类型的拍照请求
	 * @return
	 */
	public P2PRequestMessage getSnapReq()
	{
		return snapReq;
	}
	
}
