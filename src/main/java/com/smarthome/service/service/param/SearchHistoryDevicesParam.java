package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

/** 查找历史设备SN
 *  
 */
public class SearchHistoryDevicesParam extends ServiceParam
{
	private SearchHistoryDevicesReq req;
	
	public SearchHistoryDevicesParam()
	{
		// The request type code is fixed by SearchHistoryDevicesReq's constructor.
		req = new SearchHistoryDevicesReq();
	}
	
	/** 获取历史设备查询消息体
	 * @return
	 */
	public SearchHistoryDevicesReq getReq()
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
	public void setReq(SearchHistoryDevicesReq req)
	{
		// Replaces the request outright; values set on the old one are lost, and a null here makes
		// every later setter throw.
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
}
