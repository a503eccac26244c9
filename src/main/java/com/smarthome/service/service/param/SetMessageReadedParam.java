package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestExt;
import com.smarthome.service.service.ServiceParam;

/** 设置消息已读
 * 
 */
public class SetMessageReadedParam extends ServiceParam
{
	
	SetMessageReadedReq req;
	
	public SetMessageReadedParam()
	{
		req = new SetMessageReadedReq();
	}
	
	/** 获取设置消息已读消息体
	 * @return
	 */
	public SetMessageReadedReq getReq()
	{
		return req;
	}

	/** 设置用户的SN,已经过时，请调用设置USERID
	 * @param sN sn
	 */
	public void setSN(String sN)
	{
		this.req.setDevice_sn(sN);
	}

	/**  设置查询的消息体
	 * @param req 查询消息
	 */
	public void setReq(SetMessageReadedReq req)
	{
		// Replaces the request outright; earlier values, including ext data, are lost, and a null
		// makes later setters throw.
		this.req = req;
	}

	/** 设置开始时间,格式为 yyyymmddhhmmss
	 * @param startTime 开始时间
	 */
	public void setStartTime(long startTime)
	{
		this.req.setStartTime(startTime);
	}

	/** 设置结束时间,格式为 yyyymmddhhmmss
	 * @param endTime 结束时间
	 */
	public void setEndTime(long endTime)
	{
		this.req.setEndTime(endTime);
	}

	/** 通过上一次请求返回的值,匹配本地已经保存的设备SN列表,判定是否有更新过的列表,
	 *  由于没有自动机制(如客户端指定的过期时间),用户可主动刷新实现强制更新列表
	 * @param session session
	 */
	public void setSession(long session)
	{
		this.req.setSession(session);
	}
	
	/** 设置用户ID,服务器通过ID来查询相对应的设备SN列表 
	 * @param userID 用户ID
	 */
	public void setUserID(String userID)
	{
		this.req.setUser_id(userID);
	}
	
	/** 设置相关参数
	 * @param ext_data 相关参数
	 */
	public void setExt_data(HttpJsonRequestExt ext_data)
	{
		this.req.setExt_data(ext_data);
	}

	/** 设置消息id
	 * @param msgId 消息id
	 */
	public void setMsgId(String msgId)
	{
		// When the request has no ext data, the message id is silently dropped, so setExt_data
		// must come first.
		if(this.req.getExt_data() != null)
		{
			this.req.getExt_data().setMsgId(msgId);
		}
	}
	
	/** 消息类型
	 * @param type 消息类型
	 */
	public void setType(byte type)
	{
		// Like setMsgId, this does nothing while ext data is null.
		if(this.req.getExt_data() != null)
		{
			this.req.getExt_data().setType(type);
		}
	}
}
