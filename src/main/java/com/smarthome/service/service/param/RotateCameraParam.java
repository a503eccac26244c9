/*
 * Builds a camera rotation request. The constructor creates the message and presets middle speed.
 * setX, setY, setSpeed and setMode then write straight into it before the caller takes it from
 * getRotateCamReq.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.RotateCameraReq;
import com.smarthome.service.service.ServiceParam;

public class RotateCameraParam extends ServiceParam{

	public static final byte MODE_AXIS = 0x00;
	public static final byte MODE_RETURN = 0x01;
	
	/**
	 * The speed codes are 0x00, 0x02 and 0x03, with no constant for 0x01.
	 */
	public static final byte SPEED_LOW = 0x00;
	public static final byte SPEED_MIDDLE = 0x02;
	public static final byte SPEED_HIGH = 0x03;
	
	//摄像头移动请求
	private RotateCameraReq rotateCamReq;
	
	public RotateCameraParam()
	{
		rotateCamReq = new RotateCameraReq();
		
		// 默认中速移动
		setSpeed(SPEED_MIDDLE);
	}
	
	/**
	 * 得到摄像头移动请求消息
	 * @return 摄像头移动请求消息
	 */
	public RotateCameraReq getRotateCamReq()
	{
		return rotateCamReq;
	}
	
	/**
	 * 设置摄像头移动的X轴坐标
	 * @param x		X轴坐标
	 */
	public void setX(long x) 
	{
		rotateCamReq.setX(x);
	}
	
	/**
	 * 设置摄像头移动的Y轴坐标
	 * @param y		Y轴坐标
	 */
	public void setY(long y)
	{
		rotateCamReq.setY(y);
	}
	
	/**
	 * 设置移动速度
	 * @param speed 移动速度
	 */
	public void setSpeed(byte speed)
	{
		// Any byte is passed through as given. Values outside the constants above are not rejected
		// here.
		rotateCamReq.setSpeed(speed);
	}
	
	/**
	 * 设置移动模式
	 * @param mode 移动模式
	 */
	public void setMode(byte mode)
	{
		rotateCamReq.setMode(mode);
	}
	
}
