/*
 * Holds one user's profile, login and preference state as plain mutable fields with getters and
 * setters, which the user manager fills from local tables and server replies. Sex starts as
 * SECRET, both receive flags start false, the third-party login type starts at -1 and its uid and
 * the json text start as empty strings, and the bind list starts as an empty ArrayList. VIP status
 * is not stored but derived: a user counts as VIP exactly when the bind list has at least one
 * entry. The static parser pairs convert the receive flags to and from an int form in which 0
 * means receive and 1 means do not.
 */
package com.smarthome.service.service.user;

import com.smarthome.service.net.type.BindInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据
 * 
 */
public class UserData {

	/** 用户名 */
	private String userName;
	/** 用户密码 */
	private String passwd;
	/** 用户昵称 */
	private String nickname;
	/** 用户性别 */
	private Sex sex = Sex.SECRET;
	/** 用户头像文件 */
	private File headPortraitFile;
	/** 绑定的终端信息列表 */
	private List<BindInfo> bindList = new ArrayList<BindInfo>();
	/** 用户金币数目 */
	private long goldNum;
	/** 是否接收推送消息 */
	private boolean recvPushMessage = false;
	/** 是否接收远程监控邀请 */
	private boolean recvLiveTelecastInvitation = false;

	/** 第三方登录类型 */
	private int thirdPartLoginType = -1;
	/** 第三方登录uid */
	private String thirdPartLoginUid = "";
	
  /** 用户json数据 */
    private String json ="";
	
	/** 用户创建时间 */
	private String createTime;

	/** 获取创建时间 */
	public String getCreateTime() {
		return createTime;
	}

	/** 设置创建时间 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/** 获取用户名 */
	public String getUserName() {
		return userName;
	}

	/** 设置用户名 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** 获取密码 */
	public String getPasswd() {
		return passwd;
	}

	/** 设置密码 */
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	/** 获取昵称 */
	public String getNickname() {
		return nickname;
	}

	/** 设置昵称 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/** 获取性别 */
	public Sex getSex() {
		return sex;
	}

	/** 设置性别 */
	public void setSex(Sex sex) {
		this.sex = sex;
	}

	/** 获取头像文件 */
	public File getHeadPortraitFile() {
		return headPortraitFile;
	}

	/** 设置头像文件 */
	public void setHeadPortraitFile(File headPortraitFile) {
		this.headPortraitFile = headPortraitFile;
	}

	/** 获取终端绑定列表 */
	public List<BindInfo> getBindList() {
		// Returns the stored list itself rather than a copy, so adding or removing entries through
		// it changes this user's bindings directly.
		return bindList;
	}

	/** 设置终端绑定列表 */
	public void setBindList(List<BindInfo> bindList) {
		// Accepts null; isHasBindList, and so isVip, treat a null list the same as an empty one.
		this.bindList = bindList;
	}

	/** 设置金币数 */
	public void setGoldNum(long goldNum) {
		this.goldNum = goldNum;
	}

	/** 获取金币数 */
	public long getGoldNum() {
		return goldNum;
	}

	/** 获取是否接收推送消息 */
	public boolean isRecvPushMessage() {
		return recvPushMessage;
	}

	/** 设置是否接收推送消息 */
	public void setRecvPushMessage(boolean recvPushMessage) {
		this.recvPushMessage = recvPushMessage;
	}

	/** 获取是否接收直播邀请 */
	public boolean isRecvLiveTelecastInvitation() {
		return recvLiveTelecastInvitation;
	}

	/** 设置是否接收直播邀请 */
	public void setRecvLiveTelecastInvitation(
			boolean recvLiveTelecastInvitation) {
		this.recvLiveTelecastInvitation = recvLiveTelecastInvitation;
	}

	/**
	 * 是否绑定了终端
	 */
	public boolean isHasBindList() {
		List<BindInfo> bindList = getBindList();
		// Null and empty both give false; one or more entries give true.
		return (bindList != null && !bindList.isEmpty());
	}

	/** 是否VIP用户 */
	public boolean isVip() {
		// Any user with at least one bound terminal is VIP, so replacing the bind list can change
		// this result.
		return isHasBindList();
	}

	/** 0 表示接收: int --> boolean */
	public static boolean parserRecvPushMessage(int isRecv) {
		// Only exactly 0 maps to true; 1, -1 or any other value maps to false, so only 0 and 1
		// survive a round trip through both converters.
		return isRecv == 0;
	}

	/** 接收为 0, 否则为 1: boolean --> int */
	public static int parserRecvPushMessage(boolean isRecv) {
		return isRecv ? 0 : 1;
	}
	
	/** 0 表示接收: int --> boolean */
	public static boolean parserRecvLiveTelecastInvitation(int isRecv) {
	    // Applies the same 0-means-receive rule as the push-message converter.
	    return isRecv == 0;
	}
	
	/** 接收为 0, 否则为 1: boolean --> int */
	public static int parserRecvLiveTelecastInvitation(boolean isRecv) {
	    return isRecv ? 0 : 1;
	}

	/** 获取第三方登录类型 */
	public int getThirdPartLoginType() {
		return thirdPartLoginType;
	}

	/** 设置第三方登录类型 */
	public void setThirdPartLoginType(int thirdPartLoginType) {
		this.thirdPartLoginType = thirdPartLoginType;
	}

	/** 获取第三方登录uid */
	public String getThirdPartLoginUid() {
		return thirdPartLoginUid;
	}

	/** 设置第三方登录uid */
	public void setThirdPartLoginUid(String thirdPartLoginUid) {
		this.thirdPartLoginUid = thirdPartLoginUid;
	}

    /** 获取用户json数据 */
    public String getJson() {
        return json;
    }
    
    /** 设置用户json数据*/
    public void setJson(String json){
        this.json = json;
    }
}
