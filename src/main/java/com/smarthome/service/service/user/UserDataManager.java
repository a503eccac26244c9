/*
 * Keeps the current user's data and moves it between the Service singleton, a per-user SQLite
 * helper, shared preferences and the server. An account starts with createRealAccount,
 * createAnonymous or loadFromCache; each of these sets userData, and all but a failed load also
 * install a database helper on Service. Only after that can saveToCache and the refresh methods
 * run, since they dereference userData and use the helper held by Service. Refreshes follow one
 * pattern: send a request through Service's ServerClient, accept only the expected reply type,
 * copy the fields into userData, and for bind lists emit a UserStateUpdateEvent.
 */
package com.smarthome.service.service.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.database.MplanetDBOpenHelper;
import com.smarthome.service.database.TermBindListTable;
import com.smarthome.service.database.UserInfoTable;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.BindListReq;
import com.smarthome.service.net.msg.server.BindListRsp;
import com.smarthome.service.net.msg.server.GetHeadPortraitReq;
import com.smarthome.service.net.msg.server.GetHeadPortraitRsp;
import com.smarthome.service.net.msg.server.GetTextInfomationReq;
import com.smarthome.service.net.msg.server.GetTextInformationRsp;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.net.msg.server.ServerMessage;
import com.smarthome.service.net.type.BindInfo;
import com.smarthome.service.net.type.BindInfoNew;
import com.smarthome.service.net.type.BindList;
import com.smarthome.service.net.type.BindListNew;
import com.smarthome.service.net.type.Jpeg;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.event.UserStateUpdateEvent;
import com.smarthome.service.service.param.QueryBindTermListParam;
import com.smarthome.service.util.FileUtils;
import com.smarthome.service.util.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 用户数据管理
 * 
 */
public class UserDataManager {

	/**
	 * Prefix of the per-user data directory that holds the cached head portrait.
	 */
	public static final String ROOT = "account";

	/**
	 * Fixed file name of the head portrait inside each user's directory, so every download
	 * overwrites the previous one.
	 */
	public static final String HEAD_FILE_NAME = "portrait.jpg";

	/**
	 * Null until one of the create methods, loadFromCache, clean or setUserData runs; most methods
	 * below dereference it without a check.
	 */
	private UserData userData;

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	private File getRootDir() {
		// The directory is derived from the current user name, so userData must be set first, and
		// two users with the same name share one directory.
		return FileUtils.getDataDir(ROOT + File.pathSeparator
				+ getUserData().getUserName());
	}

	/**
	 * 构造一个新的实名用户
	 */
	public boolean createRealAccount(String userName, String passwd) {
		UserData userData = new UserData();
		userData.setUserName(userName);
		userData.setPasswd(passwd);
		setUserData(userData);

		// Replaces the database helper on Service, so later saveToCache calls write to this user's
		// database.
		createDBOpenHelper(getUserData().getUserName());

		return true;
	}

	/**
	 * 创建实名用户或匿名用户对应数据库
	 */
	private void createDBOpenHelper(String userName) {
		Service service = Service.getInstance();
		MplanetDBOpenHelper dbOpenHelper = new MplanetDBOpenHelper(
				SDKInitializer.getContext(), userName);
		service.setDbOpenHelper(dbOpenHelper);
	}

	/**
	 * 构造一个匿名用户
	 */
	public boolean createAnonymous() {
		UserData userData = new UserData();
		userData.setUserName(getTmpName());
		setUserData(userData);

		// Every anonymous session opens the same database named "anonymous", whatever random name
		// getTmpName produced.
		createDBOpenHelper("anonymous");
		return true;
	}

	/** 生成用户名 */
	public static String getTmpName() {
		Random random = new Random();
		StringBuffer buf = new StringBuffer();
		// Builds 11 decimal digits, e.g. "04719382056"; nothing checks that the name is unique.
		for (int i = 0, cnt = 11; i < cnt; i++) {
			buf.append((char) (random.nextInt(10) + '0'));
		}
		return buf.toString();
	}

	/**
	 * 清空用户配置
	 */
	public boolean clean() {
		// Resets only the in-memory data; the cached user name and Service's database helper stay
		// as they were.
		UserData userData = new UserData();
		setUserData(userData);
		return true;
	}

	/**
	 * 读取缓存
	 */
	public String getCurrentUserName() {
		return SDKSPManager.getUserName();
	}

	/**
	 * 保存缓存
	 * 
	 * @param userName
	 */
	public void setCurrentUserName(String userName) {
		SDKSPManager.setUserName(userName);
	}

	/**
	 * 删除缓存
	 */
	public void delCurrentUser() {
		// Storing null makes the next loadFromCache see an empty name and return false.
		setCurrentUserName(null);
	}

	/**
	 * 从缓存中载入
	 */
	public boolean loadFromCache() {
		boolean isSuc = false;
		Service service = Service.getInstance();

		String userName = getCurrentUserName();
		// With no cached name, nothing is opened and the method returns false.
		if (!TextUtils.isEmpty(userName)) {
			MplanetDBOpenHelper dbOpenHelper = new MplanetDBOpenHelper(
					SDKInitializer.getContext(), userName);

			UserData userData = dbOpenHelper.getUserInfoTable().queryUserData(
					userName);
			// The helper is installed on Service only when the user row exists; otherwise Service
			// keeps its previous helper and the method returns false.
			if (userData != null) {
				service.setDbOpenHelper(dbOpenHelper);

				List<BindInfo> bindList = dbOpenHelper.getTermBindListTable()
						.queryBindList();
				// The bind list comes from the local table and replaces the empty list that a
				// fresh UserData starts with.
				userData.setBindList(bindList);

				setUserData(userData);
				// Sets only the expected portrait path; the file itself may not exist.
				loadHeadPortraitFromCache();

				return true;
			}
		}
		return isSuc;
	}

	/**
	 * 保存到缓存
	 */
	public boolean saveToCache() {
		setCurrentUserName(userData.getUserName());

		MplanetDBOpenHelper dbOpenHelper = Service.getInstance()
				.getDbOpenHelper();

		UserInfoTable userInfoTable = dbOpenHelper.getUserInfoTable();
		// Deleting before inserting replaces any existing row for this user instead of adding a
		// second one.
		userInfoTable.deleteUserInfo(userData);
		userInfoTable.insertUserInfo(userData);

		TermBindListTable termBindListTable = dbOpenHelper
				.getTermBindListTable();
		// The bind table is cleared and refilled, so it mirrors the in-memory list exactly,
		// including when that list is empty.
		termBindListTable.deleteAllBindList();
		termBindListTable.insertBindList(userData.getBindList());

		return true;
	}

	/** 刷新绑定列表 */
	public boolean updateBindListFromServer() {
		
		Logger.verbose("刷新设备列表");
		// Tries the HTTP query first; only a result from it is written to the database here, while
		// a list from the TCP fallback stays in memory.
		boolean isNewMethodCorrect = updateBindListFromServerWithNewMethod();
		if (!isNewMethodCorrect) {
			// The fallback always returns true, so this method reports failure only if both paths
			// throw.
			isNewMethodCorrect = updateBindListFromServerWithOldMethod();
		} else {
			saveToCache();
		}

		return isNewMethodCorrect;
	}

	private boolean updateBindListFromServerWithOldMethod() {
		Service service = Service.getInstance();
		ServerClient serverClient = service.getServerClient();

		BindListReq bindListReq = new BindListReq();
		ServerMessage rsp = serverClient.sendTcpMessage(bindListReq);
		List<BindInfo> bindList = null;

		if (rsp instanceof BindListRsp) {
			BindListRsp bindListRsp = (BindListRsp) rsp;
			BindList tmpList = bindListRsp.getList();
			if (tmpList != null && tmpList.getBinds() != null) {
				bindList = tmpList.getBinds();
			}
		} else {
			// Any other reply, including null, is logged, and the list becomes empty below.
			Logger.log("Wait BindListRsp, buf receive:%s", String.valueOf(rsp));
		}

		// Every failure path ends with an empty list rather than null, which clears the user's
		// bindings and makes isVip false.
		if (bindList == null) {
			bindList = new ArrayList<BindInfo>();
		}

		if(userData!= null) {
			userData.setBindList(bindList);
		}
		// The event is emitted even when the reply was wrong, so listeners always see the updated
		// state.
		UserStateUpdateEvent userStateUpdateEvent = new UserStateUpdateEvent(
				service.getUserIdentity(), service.getUserData(), true);
		service.emitServiceEvent(userStateUpdateEvent);
		return true;
	}

	private boolean updateBindListFromServerWithNewMethod() {
		boolean isSuc = true;
		Service service = Service.getInstance();
		ServerClient serverClient = service.getServerClient();

		QueryBindTermListParam param = new QueryBindTermListParam();
		// Needs userData set and a live session id from the client.
		param.setUserID(getUserData().getUserName());
		param.setSession(serverClient.getSessionID());

		MPlanetMessage rsp = serverClient.sendHttpMessage4json(Service
				.getInstance().getConfigurationManager().getConfiguartion()
				.getDataapi_url(), param.getReq());
		// No reply at all counts as failure, and the caller then falls back to the TCP request.
		if (rsp == null) {
			isSuc = false;
		} 
		else if (rsp instanceof HttpResponseMessage) {
			HttpResponseMessage httpRsp = (HttpResponseMessage) rsp;
			String content = httpRsp.getResponseContent();
			
			BindListNew bindListNew = new BindListNew();
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = gson.fromJson(content, JsonObject.class);
				Logger.verbose(jsonObject.toString());
				// JsonElement.toString keeps quotes on strings, so only a numeric code 0 matches;
				// a quoted "0" would leave the list unset.
				if (jsonObject.has("code") && jsonObject.get("code").toString().equals("0")
						&& jsonObject.has("data")) {
					Type type = new TypeToken<List<BindInfoNew>>() {}.getType();
					bindListNew.setBindList((List<BindInfoNew>) gson.fromJson(
							jsonObject.get("data"), type));
				}
				if(bindListNew == null) {
					return false;
				}
			} catch (Exception e) {
				// Any exception here, such as a failed parse or null content, reports failure, and
				// the caller then tries the TCP request.
				e.printStackTrace();
				return false;
			}
			List<BindInfoNew> tmpBindList = bindListNew.getBindList();
			List<BindInfo> bindList = new ArrayList<BindInfo>();
			// A missing list means the reply lacked code 0 or data, or the data was null; the
			// in-memory list is then left unchanged.
			if (tmpBindList == null) {
				isSuc = false;
			} else {

				for (BindInfoNew bindInfoNew : tmpBindList) {
					BindInfo bindInfo = new BindInfo();
					// The server's serial number becomes the binding's user name, and the ssid
					// becomes its wifi name.
					bindInfo.setUserName(bindInfoNew.getSn());
					bindInfo.setWifiName(bindInfoNew.getSsid());
					bindInfo.setUid(bindInfoNew.getUid());
					bindInfo.setWorkState(bindInfoNew.getState());
					bindInfo.setIdName(bindInfoNew.getName());
					bindInfo.setTermType(bindInfoNew.getType());
					bindInfo.setWarning(bindInfoNew.getWarning());
					bindInfo.setVersion(bindInfoNew.getVersion());
					bindInfo.setLatitude(bindInfoNew.getLatitude());
					bindInfo.setLongtitude(bindInfoNew.getLongtitude());
					bindInfo.setArea(bindInfoNew.getArea());
					bindInfo.setAddress(bindInfoNew.getAddress());
					bindInfo.setOwner(bindInfoNew.isOwner());
					// Extended readings are copied only when both objects carry an ext_data
					// instance; otherwise the new BindInfo keeps its default extended data.
					if(bindInfo.getExt_data() != null && bindInfoNew.getExt_data() != null ) {
						bindInfo.getExt_data().setBPH(bindInfoNew.getExt_data().getBPH());
						bindInfo.getExt_data().setBPL(bindInfoNew.getExt_data().getBPL());
						bindInfo.getExt_data().setP(bindInfoNew.getExt_data().getP());
						bindInfo.getExt_data().setSteps(bindInfoNew.getExt_data().getSteps());
						bindInfo.getExt_data().setBattery(bindInfoNew.getExt_data().getBattery());
					}
					bindInfo.setService_state(bindInfoNew.getService_state());
					bindList.add(bindInfo);
				}
				// The whole list is replaced, so terminals missing from the reply disappear from
				// userData.
				userData.setBindList(bindList);

				UserStateUpdateEvent userStateUpdateEvent = new UserStateUpdateEvent(
						service.getUserIdentity(), service.getUserData(), true);
				service.emitServiceEvent(userStateUpdateEvent);
			}
		} else {
			// A reply of a different message type is treated as failure.
			Logger.log("Wait QueryBindInfoRsp, buf receive:%s",
					String.valueOf(rsp));
			isSuc = false;
		}

		return isSuc;
	}

	/** 刷新文本信息 */
	public boolean updateTextInfoFromServer() {
		boolean isSuc = false;
		Service service = Service.getInstance();
		ServerClient serverClient = service.getServerClient();
		MPlanetMessage rsp = serverClient.sendRequest(new GetTextInfomationReq());

		// Any other reply leaves userData untouched and returns false.
		if (rsp instanceof GetTextInformationRsp) {
			GetTextInformationRsp textInfoRsp = (GetTextInformationRsp) rsp;

			userData.setNickname(textInfoRsp.getNickname());
			userData.setSex(Sex.fromByte(textInfoRsp.getSex()));
			// Here the server value 1 means receive, e.g. getIsAcceptNotification() == 1 sets
			// recvPushMessage to true.
			userData.setRecvPushMessage(textInfoRsp.getIsAcceptNotification() == 1);
			userData.setRecvLiveTelecastInvitation(textInfoRsp.getIsAcceptRemoteViewing() == 1);
			userData.setGoldNum(textInfoRsp.getGold());
			userData.setJson(textInfoRsp.getThirdPartInfoString().getJson());
			isSuc = true;
		}

		return isSuc;
	}

	/** 刷新头像 */
	public boolean updateHeadPortraitFromServer() {
		boolean isSuc = false;
		Service service = Service.getInstance();
		ServerClient serverClient = service.getServerClient();
		MPlanetMessage rsp;
		GetHeadPortraitReq getHeadPortraitReq = new GetHeadPortraitReq();
		getHeadPortraitReq.setUserName(getUserData().getUserName());
		rsp = serverClient.sendTcpMessage(getHeadPortraitReq);

		if (!(rsp instanceof GetHeadPortraitRsp)) {
			isSuc = false;
		} else {
			GetHeadPortraitRsp getHeadPortraitRsp = (GetHeadPortraitRsp) rsp;
			Jpeg jpeg = getHeadPortraitRsp.getJpeg();
			// The JPEG is written to the fixed portrait path in the user's directory, overwriting
			// any earlier file.
			File imagePath = new File(getRootDir(), HEAD_FILE_NAME);
			isSuc = FileUtils.saveJpegToFile(imagePath, jpeg);
			// On a failed save the previous head file reference is kept.
			if (isSuc) {
				userData.setHeadPortraitFile(imagePath);
			}
		}

		return isSuc;
	}

	/** 从缓存中载入头像 */
	private boolean loadHeadPortraitFromCache() {
		File imagePath = new File(getRootDir(), HEAD_FILE_NAME);
		// Always returns true; whether the file exists is left to the caller.
		userData.setHeadPortraitFile(imagePath);

		return true;
	}

	/** 保存头像到缓存 */
	public boolean saveHeadPortrait(Jpeg jpeg) {
		File imagePath = new File(getRootDir(), HEAD_FILE_NAME);
		// Writes the file but does not set headPortraitFile; loadHeadPortraitFromCache or a server
		// refresh sets it.
		return FileUtils.saveJpegToFile(imagePath, jpeg);
	}

}
