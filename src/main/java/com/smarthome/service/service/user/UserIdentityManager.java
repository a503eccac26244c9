/*
 * Tracks the user's identity as a state driven by ServerClient connection events. start must run
 * first: it loads the cached account and registers this object for those events. processs maps
 * each event to ONLINE, OFFLINE, KICKED or UNKNOWN and emits exactly one event per call. That
 * event is a UserLoginEvent when it answers a realLogin, otherwise a UserIdentityUpdateEvent.
 * While maintaining is on, each GO_OFFLINE starts another automatic login with the stored
 * credentials.
 */
package com.smarthome.service.service.user;

import android.text.TextUtils;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.util.ConnectionEventProcessor;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.event.UserIdentityUpdateEvent;
import com.smarthome.service.service.event.UserLoginEvent;
import com.smarthome.service.util.Logger;

/**
 * 维护用户身份：载入缓存的账号，随服务器连接事件切换在线、离线、踢出，并发出身份更新事件。
 * 用户主动登录的结果以{@link UserLoginEvent}发出，其余变化以{@link UserIdentityUpdateEvent}发出。
 */
public class UserIdentityManager implements ConnectionEventProcessor {
	private volatile UserIdentity userIdentity = UserIdentity.UNKNOWN;
	/** 用户主动登录，等待登录结果 */
	private volatile boolean waitLoginResult = false;
	/** 是否在掉线后自动重新登录 */
	private volatile boolean maintaining = false;

	private int thirdPartLoginType = -1;
	private String thirdPartLoginUid = "";

	public UserIdentity getUserIdentity() {
		return userIdentity;
	}

	public int getThirdPartLoginType() {
		return thirdPartLoginType;
	}

	public void setThirdPartLoginType(int thirdPartLoginType) {
		this.thirdPartLoginType = thirdPartLoginType;
	}

	public String getThirdPartLoginUid() {
		return thirdPartLoginUid;
	}

	public void setThirdPartLoginUid(String thirdPartLoginUid) {
		this.thirdPartLoginUid = thirdPartLoginUid;
	}

	/**
	 * 载入缓存的实名账号（离线身份），并监听服务器连接事件
	 */
	public void start() {
		Service service = Service.getInstance();
		UserDataManager userDataManager = service.getUserDataManager();
		// A cache that fails to load, or that lacks a user name or password, is replaced by an
		// anonymous account, and the identity stays UNKNOWN.
		if (userDataManager.loadFromCache() && hasRealAccount()) {
			userIdentity = UserIdentity.OFFLINE;
		} else {
			userDataManager.createAnonymous();
			userIdentity = UserIdentity.UNKNOWN;
		}
		service.getServerClient().registerConnectionEventProcessor(this);
		Logger.log("user identity start:%s", userIdentity);
	}

	/**
	 * 开始保持实名账号在线：离线时自动登录，之后掉线也会自动重新登录
	 */
	public void startMaintainUserIdentity() {
		maintaining = true;
		// When the identity is UNKNOWN or ONLINE, no login starts now; only a later GO_OFFLINE
		// triggers one.
		if (userIdentity == UserIdentity.OFFLINE) {
			autoLogin();
		}
	}

	private void autoLogin() {
		if (hasRealAccount()) {
			UserData userData = Service.getInstance().getUserData();
			Service.getInstance().getServerClient().login(userData.getUserName(), userData.getPasswd(), true);
		}
	}

	/** 在线时在后台刷新绑定列表 */
	public void startUpdateUserBaseInfo() {
		runWhenOnline(new Runnable() {
			@Override
			public void run() {
				Service.getInstance().getUserDataManager().updateBindListFromServer();
			}
		});
	}

	/** 在线时在后台刷新昵称等文字信息和头像 */
	public void startUpdateUserExtInfo() {
		runWhenOnline(new Runnable() {
			@Override
			public void run() {
				UserDataManager userDataManager = Service.getInstance().getUserDataManager();
				userDataManager.updateTextInfoFromServer();
				userDataManager.updateHeadPortraitFromServer();
			}
		});
	}

	public void realLogin(String userName, String passwd) {
		Service service = Service.getInstance();
		ServerClient serverClient = service.getServerClient();
		serverClient.logout();
		service.getUserDataManager().createRealAccount(userName, passwd);
		waitLoginResult = true;
		// waitLoginResult is set only after logout and account creation, so the next outcome event
		// counts as this login's result.
		serverClient.login(userName, passwd);
	}

	public void logout() {
		Service service = Service.getInstance();
		// The flag is cleared first so that events from this logout are not taken as a login
		// result.
		waitLoginResult = false;
		service.getServerClient().logout();
		UserDataManager userDataManager = service.getUserDataManager();
		userDataManager.delCurrentUser();
		userDataManager.clean();
		userIdentity = UserIdentity.UNKNOWN;
	}

	public void anonymousLogin() {
		Service service = Service.getInstance();
		waitLoginResult = false;
		service.getServerClient().logout();
		service.getUserDataManager().createAnonymous();
		userIdentity = UserIdentity.ANONYMOUS;
	}

	@Override
	public void processs(ConnectionEvent event) {
		Service service = Service.getInstance();
		UserIdentity identity;
		switch (event) {
		case LOGIN_SUCCEED:
			identity = UserIdentity.ONLINE;
			// The account is cached on each successful login, which is what start loads the next
			// time.
			service.getUserDataManager().saveToCache();
			break;
		case GO_OFFLINE:
			identity = UserIdentity.OFFLINE;
			if (maintaining) {
				autoLogin();
			}
			break;
		case KICKED:
			identity = UserIdentity.KICKED;
			break;
		default:
			// 主动登录失败回到未登录；缓存账号被拒绝时清除缓存，无响应时保持离线
			if (waitLoginResult) {
				identity = UserIdentity.UNKNOWN;
			} else if (event == ConnectionEvent.LOGIN_REJECT) {
				service.getUserDataManager().delCurrentUser();
				identity = UserIdentity.UNKNOWN;
			} else {
				identity = UserIdentity.OFFLINE;
			}
			break;
		}
		userIdentity = identity;
		Logger.log("connection event:%s, user identity:%s", event, identity);

		// GO_OFFLINE and KICKED never answer a login, so the flag stays set and the next other
		// event becomes the UserLoginEvent. For example, realLogin followed by LOGIN_REJECT gives
		// UNKNOWN and a UserLoginEvent, while the cache is kept.
		boolean isLoginResult = waitLoginResult && event != ConnectionEvent.GO_OFFLINE && event != ConnectionEvent.KICKED;
		if (isLoginResult) {
			waitLoginResult = false;
			service.emitServiceEvent(new UserLoginEvent(identity, event));
		} else {
			service.emitServiceEvent(new UserIdentityUpdateEvent(identity));
		}
	}

	private boolean hasRealAccount() {
		UserData userData = Service.getInstance().getUserData();
		// Both the user name and the password must be non-empty, and a null UserData counts as no
		// account.
		return userData != null && !TextUtils.isEmpty(userData.getUserName()) && !TextUtils.isEmpty(userData.getPasswd());
	}

	private void runWhenOnline(final Runnable task) {
		// Each call starts its own thread, which blocks in waitToLogin and skips the task when
		// that returns false.
		new Thread() {
			@Override
			public void run() {
				if (Service.getInstance().getServerClient().waitToLogin()) {
					task.run();
				}
			}
		}.start();
	}
}
