package com.smarthome.service.service;

import com.smarthome.service.net.msg.server.HttpJsonRequestExt;
import com.smarthome.service.net.msg.term.TermOperationEvent;
import com.smarthome.service.service.action.ChangeBindTelAction;
import com.smarthome.service.service.action.DeviceShareAction;
import com.smarthome.service.service.action.EnvironmentalTipsAction;
import com.smarthome.service.service.action.GasAlarmDetectionAction;
import com.smarthome.service.service.action.GetDoorLockFingerPrintListAction;
import com.smarthome.service.service.action.GetDoorLockInfoAction;
import com.smarthome.service.service.action.GetDoorLockUserLogAction;
import com.smarthome.service.service.action.ModifyDoorLockNameAction;
import com.smarthome.service.service.action.ModifyTermLocationAction;
import com.smarthome.service.service.action.ModifyTermNicknameAction;
import com.smarthome.service.service.action.QueryDevicesShareHistoryListAction;
import com.smarthome.service.service.action.QueryDevicesShareListAction;
import com.smarthome.service.service.action.QueryPromotionAction;
import com.smarthome.service.service.action.QueryShopURLAction;
import com.smarthome.service.service.action.QuerySimUsageAction;
import com.smarthome.service.service.action.QueryTermTypeAction;
import com.smarthome.service.service.action.QueryUserInfoAction;
import com.smarthome.service.service.action.SearchFAQAction;
import com.smarthome.service.service.action.SearchHistoryDevicesAction;
import com.smarthome.service.service.action.SearchMessageBoxAction;
import com.smarthome.service.service.action.SearchProductManualAction;
import com.smarthome.service.service.action.SearchUnreadAction;
import com.smarthome.service.service.action.SendMessageActionAction;
import com.smarthome.service.service.action.SetMessageReadedAction;
import com.smarthome.service.service.action.TermOperationEventAction;
import com.smarthome.service.service.action.ThirdPartBindAction;
import com.smarthome.service.service.action.ThirdPartLoginAction;
import com.smarthome.service.service.action.ThirdPartRegisterAction;
import com.smarthome.service.service.data.ThirdPartRegisterData;
import com.smarthome.service.service.param.ChangeBindTelParam;
import com.smarthome.service.service.param.DeviceShareParam;
import com.smarthome.service.service.param.EnvironmentalTipsParam;
import com.smarthome.service.service.param.GasAlarmDetectionParam;
import com.smarthome.service.service.param.GetDoorLockFingerPrintListParam;
import com.smarthome.service.service.param.GetDoorLockInfoParam;
import com.smarthome.service.service.param.GetDoorLockUserLogParam;
import com.smarthome.service.service.param.ModifyDoorLockNameParam;
import com.smarthome.service.service.param.ModifyTermLocationParam;
import com.smarthome.service.service.param.ModifyTermNickNameParam;
import com.smarthome.service.service.param.QueryDevicesShareHistoryListParam;
import com.smarthome.service.service.param.QueryDevicesShareListParam;
import com.smarthome.service.service.param.QueryPromotionParam;
import com.smarthome.service.service.param.QueryShopURLParam;
import com.smarthome.service.service.param.QuerySimUsageParam;
import com.smarthome.service.service.param.QueryTermTypeParam;
import com.smarthome.service.service.param.QueryUserInfoParam;
import com.smarthome.service.service.param.SearchFAQParam;
import com.smarthome.service.service.param.SearchHistoryDevicesParam;
import com.smarthome.service.service.param.SearchMessageBoxParam;
import com.smarthome.service.service.param.SearchProductManualParam;
import com.smarthome.service.service.param.SearchUnreadParam;
import com.smarthome.service.service.param.SendMessageActionParam;
import com.smarthome.service.service.param.SetMessageReadedParam;
import com.smarthome.service.service.param.TermOperationEventParam;
import com.smarthome.service.service.param.ThirdPartBindParam;
import com.smarthome.service.service.param.ThirdPartLoginParam;
import com.smarthome.service.service.param.ThirdPartRegisterParam;
import com.smarthome.service.service.result.ModifyTermNickNameResult;
import com.smarthome.service.service.result.QueryPromotionResult;
import com.smarthome.service.service.result.QueryShopURLResult;
import com.smarthome.service.service.result.QueryTermTypeResult;
import com.smarthome.service.service.result.TermDetectionResult;
import com.smarthome.service.service.result.ThirdPartLoginResult;

/**
 * Service methods: each builds a parameter object and an action for one request,
 * then runs it either asynchronously or synchronously.
 */
public class Service {

	/**
	 * 搜索离线消息
	 * @param processor
	 */
	public void searchUnreadMessage(ServiceResultProcessor processor) {
		SearchUnreadParam param = new SearchUnreadParam();
		// With no user data or no user name, nothing is sent and the processor is never called, so
		// the caller gets no callback at all.
		if (this.getUserData() != null && this.getUserData().getUserName() != null) {
			param.setUserID(this.getUserData().getUserName());
			param.setStartTime(System.currentTimeMillis() / 1000);
			param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
			SearchUnreadAction action = new SearchUnreadAction();
			action.setServiceParam(param);
			// 异步
			doAsyncAction(action, processor);
		}
	}

	/**
	 * 设置已读消息
	 * @param processor
	 */
	public void setMessageReaded(String msgId, byte type, ServiceResultProcessor processor) {
		// The clock is read once, so start and end always fall in the same second. Integer
		// division truncates the milliseconds, so 5,999 ms gives 5 s.
		long startTime = System.currentTimeMillis();
		SetMessageReadedParam param = new SetMessageReadedParam();
		if (this.getUserData() != null && this.getUserData().getUserName() != null) {
			param.setUserID(this.getUserData().getUserName());
			param.setStartTime(startTime / 1000);
			param.setEndTime(startTime / 1000);
			HttpJsonRequestExt ext = new HttpJsonRequestExt();
			param.setExt_data(ext);
			param.setMsgId(msgId);
			param.setType(type);
			SetMessageReadedAction action = new SetMessageReadedAction();
			action.setServiceParam(param);
			// 异步
			doAsyncAction(action, processor);
		}
	}

	/**
	 * 搜索消息盒子列表
	 * @param processor
	 */
	public void searchMessageBoxList(long starttime, byte page, byte type, ServiceResultProcessor processor) {
		SearchMessageBoxParam param = new SearchMessageBoxParam();
		if (this.getUserData() != null && this.getUserData().getUserName() != null) {
			param.setUserID(this.getUserData().getUserName());
			// starttime is used as given for both ends, without the division by 1000 applied where
			// the clock is read, so its unit is whatever the caller passes.
			param.setStartTime(starttime);
			param.setEndTime(starttime);
			HttpJsonRequestExt ext = new HttpJsonRequestExt();
			param.setExt_data(ext);
			param.setPage(page);
			param.setType(type);
			SearchMessageBoxAction action = new SearchMessageBoxAction();
			action.setServiceParam(param);
			// 异步
			doAsyncAction(action, processor);
		}
	}

	/**
	 * 搜索产品手册列表
	 * @param processor
	 */
	public void searchProductManual(ServiceResultProcessor processor) {
		SearchProductManualParam param = new SearchProductManualParam();
		// This uses a fixed user ID, not the logged-in user, so this request does not depend on
		// getUserData() and cannot fail on a missing user.
		param.setUserID("12345678910");
		param.setStartTime(System.currentTimeMillis() / 1000);
		param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
		SearchProductManualAction action = new SearchProductManualAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 搜索常见问题列表
	 * @param processor
	 */
	public void searchFAQList(ServiceResultProcessor processor) {
		SearchFAQParam param = new SearchFAQParam();
		// The user ID is fixed, as in searchProductManual, so no user data is needed.
		param.setUserID("12345678910");
		param.setStartTime(System.currentTimeMillis() / 1000);
		param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
		SearchFAQAction action = new SearchFAQAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询商城地址
	 * @param processor
	 */
	public void queryShopURL(ServiceResultProcessor processor) {
		QueryShopURLParam param = new QueryShopURLParam();
		// The user ID is fixed, as in searchProductManual, so no user data is needed.
		param.setUserID("12345678910");
		param.setStartTime(System.currentTimeMillis() / 1000);
		param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
		QueryShopURLAction action = new QueryShopURLAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询商城地址，阻塞方式
	 */
	public QueryShopURLResult queryShopURL() {
		QueryShopURLParam param = new QueryShopURLParam();
		// The user ID is fixed, so no user data is needed. Keep it equal to the asynchronous
		// overload.
		param.setUserID("12345678910");
		param.setStartTime(System.currentTimeMillis() / 1000);
		param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样

		// This runs on the calling thread and returns only when doAction does. The result is cast,
		// so a result of any other type throws ClassCastException.
		QueryShopURLAction action = new QueryShopURLAction();
		action.setServiceParam(param);
		// 同步
		return (QueryShopURLResult) action.doAction();
	}

	/**
	 * 搜索历史设备
	 * @param processor
	 */
	public void searchHistoryDevices(ServiceResultProcessor processor) {
		// With no user data or no user name, nothing is sent and the processor is never called.
		if (this.getUserData() != null && this.getUserData().getUserName() != null) {
			SearchHistoryDevicesParam param = new SearchHistoryDevicesParam();
			param.setUserID(this.getUserData().getUserName());
			param.setStartTime(System.currentTimeMillis() / 1000);
			param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
			SearchHistoryDevicesAction action = new SearchHistoryDevicesAction();
			action.setServiceParam(param);
			// 异步
			doAsyncAction(action, processor);
		}

	}

	/**
	 * 流量查询
	 * @param termInfo
	 * @param processor
	 */
	public void searchSimUsage(TermInfo termInfo, ServiceResultProcessor processor) {
		if (this.getUserData() != null && this.getUserData().getUserName() != null) {
			QuerySimUsageParam param = new QuerySimUsageParam();
			param.setUserID(this.getUserData().getUserName());
			param.setStartTime(System.currentTimeMillis() / 1000);
			param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
			// The terminal's user name is sent as the SN. termInfo is only dereferenced after the
			// user check, so a null termInfo throws only when a user is present.
			param.setSN(termInfo.getUserName());
			QuerySimUsageAction action = new QuerySimUsageAction();
			action.setServiceParam(param);
			// 异步
			doAsyncAction(action, processor);
		}

	}

	/**
	 * 修改终端昵称
	 * @param nickName
	 */
	public void ModifyTermNickName(String sn, String nickName, ServiceResultProcessor processor) {
		ModifyTermNickNameParam param = new ModifyTermNickNameParam();
		param.setSN(sn);
		param.setNickname(nickName);
		ModifyTermNicknameAction action = new ModifyTermNicknameAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 修改终端昵称，阻塞方式
	 * @param sn
	 * @param nickName
	 * @return
	 */
	public ModifyTermNickNameResult ModifyTermNickName(String sn, String nickName) {
		ModifyTermNickNameParam param = new ModifyTermNickNameParam();
		param.setSN(sn);
		param.setNickname(nickName);
		// This is blocking, like queryShopURL(). The cast requires doAction to return a
		// ModifyTermNickNameResult.
		ModifyTermNicknameAction action = new ModifyTermNicknameAction();
		action.setServiceParam(param);
		// 同步
		return (ModifyTermNickNameResult) action.doAction();
	}

	/**
	 * 修改终端位置
	 * @param sn
	 * @param lat
	 * @param lon
	 * @param address
	 * @param processor
	 */
	public void ModifyTermLocation(String sn, int lat, int lon, String address, String detailaddress,
			ServiceResultProcessor processor) {
		ModifyTermLocationParam param = new ModifyTermLocationParam();
		param.setSn(sn);
		param.setLat(lat);
		param.setLon(lon);
		param.setAddress(address);
		param.setDetailAddress(detailaddress);
		ModifyTermLocationAction action = new ModifyTermLocationAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询终端类型
	 * @param sn
	 * @param processor
	 */
	public void QueryTermType(String sn, ServiceResultProcessor processor) {
		QueryTermTypeParam param = new QueryTermTypeParam();
		param.setSN(sn);
		QueryTermTypeAction action = new QueryTermTypeAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询终端类型，阻塞方式
	 * @param sn
	 */
	public QueryTermTypeResult QueryTermType(String sn) {
		QueryTermTypeParam param = new QueryTermTypeParam();
		param.setSN(sn);
		// This is blocking. The cast requires doAction to return a QueryTermTypeResult.
		QueryTermTypeAction action = new QueryTermTypeAction();
		action.setServiceParam(param);
		// 同步
		return (QueryTermTypeResult) action.doAction();
	}

	/**
	 * 查询广告信息
	 * @param processor
	 */
	public void QueryPromotion(ServiceResultProcessor processor) {
		long startTime = System.currentTimeMillis() / 1000;
		// The end time is sent as 0 here, not as the start time the message and manual searches
		// use.
		long endTime = 0;
		QueryPromotionParam param = new QueryPromotionParam();
		// There is no user check in this method. getUserData() must be non-null here, or a
		// NullPointerException is thrown before anything is sent. searchUnreadMessage, by
		// contrast, skips silently.
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);
		QueryPromotionAction action = new QueryPromotionAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询广告信息，阻塞方式
	 */
	public QueryPromotionResult QueryPromotion() {
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;
		QueryPromotionParam param = new QueryPromotionParam();
		// Same precondition as the asynchronous overload: getUserData() must be non-null, or a
		// NullPointerException is thrown on the calling thread.
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);
		// This is blocking. The cast requires doAction to return a QueryPromotionResult.
		QueryPromotionAction action = new QueryPromotionAction();
		action.setServiceParam(param);
		// 同步
		return (QueryPromotionResult) action.doAction();
	}

	/**
	 * 搜索设备分享列表
	 * @param sn
	 * @param processor
	 */
	public void queryDevicesShareList(String sn, ServiceResultProcessor processor) {
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;
		QueryDevicesShareListParam param = new QueryDevicesShareListParam();
		param.setDevicesSn(sn);
		// getUserData() is read without a null check, so a missing user throws instead of skipping
		// the request.
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);
		QueryDevicesShareListAction action = new QueryDevicesShareListAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询设备分享历史记录列表
	 * @param sn
	 * @param processor
	 */
	public void queryDevicesShareHistoryList(String sn, ServiceResultProcessor processor) {
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;
		QueryDevicesShareHistoryListParam param = new QueryDevicesShareHistoryListParam();
		param.setDevicesSn(sn);
		// getUserData() is read without a null check, so a missing user throws instead of skipping
		// the request.
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);
		QueryDevicesShareHistoryListAction action = new QueryDevicesShareHistoryListAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 根据账号(自身账号或者分享的账户)查询用户信息
	 * @param userAccount
	 * @param processor
	 */
	public void queryUserInfo(String userAccount, ServiceResultProcessor processor) {
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;

		QueryUserInfoParam param = new QueryUserInfoParam();
		// getUserData() is read without a null check, so a missing user throws instead of skipping
		// the request.
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);
		HttpJsonRequestExt ext = new HttpJsonRequestExt();
		param.setExt_data(ext);
		param.setUserAccount(userAccount);
		QueryUserInfoAction action = new QueryUserInfoAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 发送消息中的动作信息
	 * @param url
	 * @param processor
	 */
	public void sendAction(String url, ServiceResultProcessor processor) {
		SendMessageActionParam param = new SendMessageActionParam();
		param.setUrl(url);
		SendMessageActionAction action = new SendMessageActionAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 分享或删除设备
	 * @param type 操作类型
	 * @param sn
	 * @param account 账号
	 * @param processor
	 */
	public void deviceShare(byte type, String sn, String account, ServiceResultProcessor processor) {
		DeviceShareParam param = new DeviceShareParam();
		param.setType(type);
		param.setSn(sn);
		param.setAccount(account);

		DeviceShareAction action = new DeviceShareAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 测控终端检测
	 * @param processor
	 */
	public void termDetection(String sn, ServiceResultProcessor processor) {
		TermOperationEventParam param = new TermOperationEventParam();
		param.setTermOperationEvent(TermOperationEvent.TERM_DECETION);
		param.setSn(sn);
		TermOperationEventAction action = new TermOperationEventAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 气体报警检测
	 * @param sn
	 * @param processor
	 */
	public void gasAlarmDetection(String sn, ServiceResultProcessor processor) {
		GasAlarmDetectionParam param = new GasAlarmDetectionParam();
		param.setDeviceSn(sn);
		// getUserData() is read without a null check, so a missing user throws instead of skipping
		// the request.
		param.setUserID(this.getUserData().getUserName());
		GasAlarmDetectionAction action = new GasAlarmDetectionAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 测控终端检测，阻塞方式
	 */
	public TermDetectionResult termDetection() {
		TermOperationEventParam param = new TermOperationEventParam();
		param.setTermOperationEvent(TermOperationEvent.TERM_DECETION);
		// This is blocking. Unlike the asynchronous overload, no SN is set on this request, and
		// the cast requires a TermDetectionResult.
		TermOperationEventAction action = new TermOperationEventAction();
		action.setServiceParam(param);
		// 同步
		return (TermDetectionResult) action.doAction();
	}

	/**
	 * 测控终端取消检测
	 * @param processor
	 */
	public void termDetectionCancel(String sn, ServiceResultProcessor processor) {
		TermOperationEventParam param = new TermOperationEventParam();
		// This cancels with the same operation-event action as termDetection, differing only in
		// the event constant, so both must carry the same sn to match.
		param.setTermOperationEvent(TermOperationEvent.TERM_DECETION_CANCEL);
		param.setSn(sn);
		TermOperationEventAction action = new TermOperationEventAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 刷新终端状态
	 * @param sn
	 * @param processor
	 */
	public void termRefreshData(String sn, ServiceResultProcessor processor) {
		TermOperationEventParam param = new TermOperationEventParam();
		// This refresh also travels as a TermOperationEvent, so it shares TermOperationEventAction
		// with detection and its cancel.
		param.setTermOperationEvent(TermOperationEvent.TERM_REFRESH_DATA);
		param.setSn(sn);
		TermOperationEventAction action = new TermOperationEventAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 第三方登录
	 * @param type 平台类型
	 * @param length uid长度
	 * @param uid uid
	 */
	public void thirdPartLogin(byte type, short length, String uid, ServiceResultProcessor processor) {
		ThirdPartLoginParam param = new ThirdPartLoginParam();
		param.setType(type);
		// The length sent is always one more than the caller's, so a uid length of 28 goes out as
		// 29. The sum is cast back to short, so a length of 32767 wraps to -32768.
		param.setLength((short) (length + 1));// uid长度
		param.setUid(uid);

		ThirdPartLoginAction action = new ThirdPartLoginAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 第三方登录，阻塞方式
	 * @param type 平台类型
	 * @param length uid长度
	 * @param uid uid
	 */
	public ThirdPartLoginResult thirdPartLogin(byte type, short length, String uid) {
		ThirdPartLoginParam param = new ThirdPartLoginParam();
		param.setType(type);
		// Same rule as the asynchronous overload: the length is sent plus one and cast to short,
		// so 28 becomes 29.
		param.setLength((short) (length + 1));// uid长度
		param.setUid(uid);

		// This is blocking. The cast requires doAction to return a ThirdPartLoginResult.
		ThirdPartLoginAction action = new ThirdPartLoginAction();
		action.setServiceParam(param);
		// 同步
		return (ThirdPartLoginResult) action.doAction();
	}

	/**
	 * 第三方绑定和解绑
	 * @param bind 绑定或解绑
	 * @param type 平台类型
	 * @param length uid长度
	 * @param uid uid
	 */
	public void thirdPartBind(byte bind, byte type, short length, String uid, ServiceResultProcessor processor) {
		ThirdPartBindParam param = new ThirdPartBindParam();
		param.setBind(bind);
		param.setType(type);
		// The length is sent plus one here as well, so 10 becomes 11. Keep this in step with
		// thirdPartLogin and thirdPartRegister.
		param.setLength((short) (length + 1));// uid长度
		param.setUid(uid);

		ThirdPartBindAction action = new ThirdPartBindAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 第三方注册
	 * @param data {@link com.smarthome.service.service.data.ThirdPartRegisterData}
	 */
	public void thirdPartRegister(ThirdPartRegisterData data, ServiceResultProcessor processor) {
		ThirdPartRegisterParam param = new ThirdPartRegisterParam();
		param.setUsername(data.getUsername());
		param.setPassword(data.getPassword());
		param.setNickname(data.getNickname());
		param.setMessageCode(data.getMessageCode());
		param.setGroupId(data.getGroupId());
		param.setType(data.getType());
		// Registration also sends data.getLength() plus one, matching login and bind. Every field
		// is read from data, so data must not be null.
		param.setLength((short) (data.getLength() + 1));
		param.setUid(data.getUid());
		ThirdPartRegisterAction action = new ThirdPartRegisterAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 修改绑定手机号
	 * @param tel
	 * @param code
	 */
	public void changeBindTel(String tel, String code, ServiceResultProcessor processor) {
		ChangeBindTelParam param = new ChangeBindTelParam();
		param.setTel(tel);
		param.setCode(code);
		ChangeBindTelAction action = new ChangeBindTelAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询环境提示
	 * @param processor
	 */
	public void environmentalTips(ServiceResultProcessor processor) {
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;
		EnvironmentalTipsParam param = new EnvironmentalTipsParam();
		// getUserData() is read without a null check, so a missing user throws instead of skipping
		// the request.
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);

		EnvironmentalTipsAction action = new EnvironmentalTipsAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 获取门锁基本信息
	 * @param deviceId
	 * @param interfaceName
	 * @param version
	 * @param processor
	 */
	public void getDoorLockInfo(String deviceId, String interfaceName, String version, ServiceResultProcessor processor) {
		// A null or blank deviceId or interfaceName returns without sending and without calling
		// the processor. Values that pass the check are stored untrimmed.
		if (deviceId == null || deviceId.trim().isEmpty() || interfaceName == null || interfaceName.trim().isEmpty()) {
			return;
		}
		GetDoorLockInfoParam param = new GetDoorLockInfoParam();
		param.setDeviceId(deviceId);
		param.setInterfaceName(interfaceName);
		// The version is optional and is left unset when null. An empty string still gets set.
		if (version != null) {
			param.setVersion(version);
		}

		GetDoorLockInfoAction action = new GetDoorLockInfoAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 修改门锁的名称
	 * @param deviceId
	 * @param deviceName
	 * @param interfaceName
	 * @param version
	 * @param processor
	 */
	public void modifyDoorLockName(String deviceId, String deviceName, String interfaceName, String version, ServiceResultProcessor processor) {
		// A null or blank deviceId, deviceName or interfaceName returns without sending and
		// without calling the processor. The version is not checked.
		if (deviceId == null || deviceId.trim().isEmpty() || deviceName == null || deviceName.trim().isEmpty() || interfaceName == null
				|| interfaceName.trim().isEmpty()) {
			return;
		}
		ModifyDoorLockNameParam param = new ModifyDoorLockNameParam();
		param.setDeviceId(deviceId);
		param.setDeviceName(deviceName);
		param.setInterfaceName(interfaceName);
		// The version is set only when it is non-null. An empty string passes through.
		if (version != null) {
			param.setVersion(version);
		}

		ModifyDoorLockNameAction action = new ModifyDoorLockNameAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 获取智能门锁日志
	 * @param deviceId
	 * @param page
	 * @param interfaceName
	 * @param version
	 * @param processor
	 */
	public void getDoorLockUserLog(String deviceId, String page, String interfaceName, String version, ServiceResultProcessor processor) {
		// page is required like deviceId and interfaceName. Any of them null or blank ends the
		// call with no request and no callback.
		if (deviceId == null || deviceId.trim().isEmpty() || page == null || page.trim().isEmpty() || interfaceName == null
				|| interfaceName.trim().isEmpty()) {
			return;
		}
		GetDoorLockUserLogParam param = new GetDoorLockUserLogParam();
		param.setDeviceId(deviceId);
		param.setInterfaceName(interfaceName);
		param.setPage(page);
		// The version is set only when it is non-null. An empty string passes through.
		if (version != null) {
			param.setVersion(version);
		}

		GetDoorLockUserLogAction action = new GetDoorLockUserLogAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询指纹列表
	 * @param deviceId
	 * @param interfaceName
	 * @param version
	 * @param processor
	 */
	public void getDoorLockFingerPrintList(String deviceId, String interfaceName, String version, ServiceResultProcessor processor) {
		// The same guard as getDoorLockInfo: a null or blank deviceId or interfaceName means no
		// request and no callback.
		if (deviceId == null || deviceId.trim().isEmpty() || interfaceName == null || interfaceName.trim().isEmpty()) {
			return;
		}
		GetDoorLockFingerPrintListParam param = new GetDoorLockFingerPrintListParam();
		param.setDeviceId(deviceId);
		param.setInterfaceName(interfaceName);
		// The version is set only when it is non-null. An empty string passes through.
		if (version != null) {
			param.setVersion(version);
		}

		GetDoorLockFingerPrintListAction action = new GetDoorLockFingerPrintListAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}
}
