/*
 * Holds one shared set of permission conditions and answers, per UI feature, whether that feature
 * may be shown or run. Each method starts a fresh AuthorityMatcher with create(), adds one or more
 * conditions with match, and ends with getPresentAuthority for display checks or
 * getExecutableAuthority for action checks. Most conditions are final fields built once with the
 * singleton. Compatibility checks instead build a new CompatibleCondition with a numeric code on
 * every call. Callers reach all of this through getInstance.
 */
package com.smarthome.service.service.authority;

/**
 * 众功能权限的管理器。
 */
public class AuthorityManager {
    /**
     * Created eagerly at class initialization, which also constructs every condition field.
     * AlwaysPassCondition reads SDKInitializer's context in its constructor, so that context must
     * be set before this class is first used.
     */
    private static AuthorityManager instance = new AuthorityManager();

    // 总是通过的条件。
    public final AuthorityCondition ALWAYS_PASS_CONDITION = new AlwaysPassCondition();

    // 功能禁止条件。
    public final AuthorityCondition FUNCTION_FORBIDDEN_CONDITION = new FunctionForbiddenCondition();

    // 真实登录条件。
    public final AuthorityCondition REAL_LOGIN_CONDITION = new RealLoginCondition();

    //在线条件
    public final AuthorityCondition ONLINE_CONDITION = new OnlineCondition();

    // 已绑定有终端条件。
    public final AuthorityCondition HAS_BIND_TERM_CONDITION = new HasBindTerminalCondition();

    //已选择终端条件
    public final AuthorityCondition SELECT_TERM_CONDITION = new SelectTermCondition();

    // 已连接终端条件
    public final AuthorityCondition CONNECT_TERM_CONDITION = new ConnectTerminalCondition();

    /**
     * Used only by canConnectTerminal. The similarly named canConnectTerm checks
     * SELECT_BIND_TERM_CONDITION instead.
     */
    public final AuthorityCondition TERM_AVAILABLE_CONDITION = new TerminalAvailableCondition();

    /**
     * Used by the driving-record, terminal-setting, upgrade and connect checks, and it is always
     * the first condition in those chains.
     */
    public final AuthorityCondition SELECT_BIND_TERM_CONDITION = new SelectBindTermCondition();

    //已选择WIFI终端的条件
    public final AuthorityCondition SELECT_WIFI_TERM_CONDITION = new SelectWifiTerm();

    //SD卡是否可用的条件
    public final AuthorityCondition SD_AVAILABLE_CONDITION = new SDAvailable();

    //终端有网络的条件
    public final AuthorityCondition NETWORK_TERM_CONDITION = new TermHasNetworkCondition();

    /**
     * Private, so getInstance is the only way to reach the shared conditions.
     */
    private AuthorityManager() {
    }

    /**
     * 获取权限管理器的唯一实例。
     *
     * @return 权限管理器的唯一实例
     */
    public static AuthorityManager getInstance() {
        return instance;
    }

    /**
     * 判断是否允许显示绑定按钮和绑定功能。
     */
    public PresentAuthority canShowBind() {
        // A real login alone decides whether binding is shown.
        return AuthorityMatcher.create().match(REAL_LOGIN_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否显示"发起实况"按钮。
     */
    public PresentAuthority canShowStartLiveTelecastButton() {
        // All four live-telecast methods use FUNCTION_FORBIDDEN_CONDITION for both showing and
        // doing. They differ only in which authority they read from the matcher.
        return AuthorityMatcher.create().match(FUNCTION_FORBIDDEN_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否允许发起实况。
     */
    public ExecutableAuthority canStartLiveTelecast() {
        return AuthorityMatcher.create().match(FUNCTION_FORBIDDEN_CONDITION)
                .getExecutableAuthority();
    }

    /**
     * 判断是否显示"参与实况"按钮。
     */
    public PresentAuthority canShowJoinLiveTelecastButton() {
        return AuthorityMatcher.create().match(FUNCTION_FORBIDDEN_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否允许参与实况。
     */
    public ExecutableAuthority canJoinLiveTelecast() {
        return AuthorityMatcher.create().match(FUNCTION_FORBIDDEN_CONDITION)
                .getExecutableAuthority();
    }

    /**
     * 判断是否显示定位按钮。
     * 只有已选择终端的情况下才能显示定位按钮。
     */
    public PresentAuthority canShowLocateButton() {
        // Showing and running location share SELECT_TERM_CONDITION, so a visible button is also
        // usable. Changing one method without the other would break that pairing.
        return AuthorityMatcher.create().match(SELECT_TERM_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否允许定位。
     * 只有已选择终端的情况下才能进行定位。
     */
    public ExecutableAuthority canLocate() {
        return AuthorityMatcher.create().match(SELECT_TERM_CONDITION)
                .getExecutableAuthority();
    }

    /**
     * 判断是否显示'消息盒子'按钮。
     * 只有真实登录才能显示'消息盒子'按钮。
     */
    public PresentAuthority canShowMessageBoxButton() {
        return AuthorityMatcher.create().match(REAL_LOGIN_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否允许显示'消息盒子'。
     * 只有真实登录才能显示'消息盒子'。
     */
    public ExecutableAuthority canShowMessageBox() {
        return AuthorityMatcher.create().match(REAL_LOGIN_CONDITION)
                .getExecutableAuthority();
    }

    //连接终端的条件
	public ExecutableAuthority canConnectTerminal() {
		return AuthorityMatcher.create().match(TERM_AVAILABLE_CONDITION)
				.getExecutableAuthority();
	}

    /**
     * 判断是否显示快照传输按钮。
     */
    public PresentAuthority canShowSnapPhotoButton() {
        // The snapshot, video and driving-record buttons are always shown through
        // ALWAYS_PASS_CONDITION; the real gate sits on their executable checks.
        return AuthorityMatcher.create().match(ALWAYS_PASS_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否允许快照传输。
     * 只有已连接终端并且SD卡可用才能快照传输。
     */
    public ExecutableAuthority canSnapPhoto() {
        // The same two conditions, in the same order, guard canSnapVideo, so a change here usually
        // belongs there too.
        return AuthorityMatcher.create().match(CONNECT_TERM_CONDITION)
                .match(SD_AVAILABLE_CONDITION).getExecutableAuthority();
    }

    /**
     * 判断是否显示录像传输按钮。
     */
    public PresentAuthority canShowSnapVideoButton() {
        return AuthorityMatcher.create().match(ALWAYS_PASS_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否允许录像传输。
     * 只有已连接终端并且SD卡可用才能录像传输。
     */
    public ExecutableAuthority canSnapVideo() {
        return AuthorityMatcher.create().match(CONNECT_TERM_CONDITION)
                .match(SD_AVAILABLE_CONDITION).getExecutableAuthority();
    }
    /**
     * 判断是否显示行车记录按钮。
     */
    public PresentAuthority canShowDrivingRecordButton() {
        return AuthorityMatcher.create().match(ALWAYS_PASS_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否允许行车记录功能。
     */
    public ExecutableAuthority canShowDrivingRecord() {
        // Unlike the button above, which always shows, running driving record needs a selected
        // bound terminal.
        return AuthorityMatcher.create().match(SELECT_BIND_TERM_CONDITION)
                .getExecutableAuthority();
    }

    /**
     * 判断是否显示行车记录按钮 条件为选择WiFi终端
     */
    public PresentAuthority canShowTermDrivingRecordButton() {
        // A display check built from three conditions: a selected bound terminal, a Wi-Fi terminal
        // and a connection. canShowUpgradeTerminal uses the same three for its executable check.
        return AuthorityMatcher.create().match(SELECT_BIND_TERM_CONDITION).match(SELECT_WIFI_TERM_CONDITION).match(CONNECT_TERM_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否显示用户管理菜单。
     * 只有真实登录才能显示用户管理菜单。
     */
    public PresentAuthority canShowUserManageMenu() {
        return AuthorityMatcher.create().match(REAL_LOGIN_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否允许显示用户管理。
     * 只有真实登录并且已连接平台才能显示用户管理。
     */
    public ExecutableAuthority canShowUserManage() {
        // Showing the menu needs only a real login, while opening it also adds ONLINE_CONDITION.
        // canShowOpinion follows the same pattern.
        return AuthorityMatcher.create().match(REAL_LOGIN_CONDITION)
                .match(ONLINE_CONDITION).getExecutableAuthority();
    }

    /**
     * 判断是否显示终端设置菜单。
     * 只有已绑定终端才能显示终端设置菜单。
     */
    public PresentAuthority canShowTermSettingMenu() {
        // The setting, flow-management and upgrade menus are shown from HAS_BIND_TERM_CONDITION
        // alone, which is looser than the checks for running them.
        return AuthorityMatcher.create().match(HAS_BIND_TERM_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否允许显示终端设置。
     */
    public ExecutableAuthority canShowTermSetting() {
        // Opening terminal settings needs a selected bound terminal that is also connected, which
        // is stricter than showing the menu.
        return AuthorityMatcher.create().match(SELECT_BIND_TERM_CONDITION)
                .match(CONNECT_TERM_CONDITION).getExecutableAuthority();
    }

    /**
     * 判断是否允许修改远程拍照同步。
     */
    public ExecutableAuthority canModifyRemoteSnapSync() {
        // Each compatibility check builds a new CompatibleCondition with its own code. Codes 1 to
        // 14 each appear exactly once in this class, so reusing a code would tie two features to
        // the same check.
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(1))
                .getExecutableAuthority();
    }

    /**
     * 判断是否允许同步时间。
     */
    public ExecutableAuthority canSyncTime() {
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(2))
                .getExecutableAuthority();
    }

    /**
     * 判断是否允许修改远程联网开关。
     */
    public ExecutableAuthority canModifyRemoteConnectPrompt() {
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(3))
                .getExecutableAuthority();
    }

    /**
     * 判断是否允许修改开关提示。
     */
    public ExecutableAuthority canModifyOnOffPrompt() {
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(12))
                .getExecutableAuthority();
    }

    /**
     * 判断是否允许格式化终端TF卡。
     */
    public ExecutableAuthority canFormatTermTFCard() {
        // SD_AVAILABLE_CONDITION is chained before compatibility code 4. This is the only
        // compatibility check combined with another condition.
        return AuthorityMatcher
                .create()
                .match(SD_AVAILABLE_CONDITION)
                .match(new CompatibleCondition(4))
                .getExecutableAuthority();
    }

    /**
     * 判断是否允许修改震动敏感度。
     */
    public ExecutableAuthority canModifyVibrationSensitivity() {
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(5))
                .getExecutableAuthority();
    }

    public PresentAuthority canShowModifyVibrationSensitivity() {
        // Display checks for terminal features use NETWORK_TERM_CONDITION, while the matching
        // modify methods use compatibility codes. For example, vibration sensitivity is shown by
        // network state but permitted by code 5, so a feature can be visible yet not permitted, or
        // the reverse.
        return AuthorityMatcher
                .create()
                .match(NETWORK_TERM_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否显示流量管理。
     * 只有已绑定终端才能显示流量管理。
     */
    public PresentAuthority canShowFlowManageMenu() {
        return AuthorityMatcher.create().match(HAS_BIND_TERM_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否显示"终端升级"按钮。
     * 只有已绑定终端才能显示终端升级按钮。
     */
    public PresentAuthority canShowUpgradeTerminalButton() {
        return AuthorityMatcher.create().match(HAS_BIND_TERM_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否允许"终端升级"。
     */
    public ExecutableAuthority canShowUpgradeTerminal() {
        // Upgrading needs the same three conditions as the terminal driving-record button. The
        // package check below needs only the first of them.
        return AuthorityMatcher.create().match(SELECT_BIND_TERM_CONDITION).match(SELECT_WIFI_TERM_CONDITION).match(CONNECT_TERM_CONDITION)
                .getExecutableAuthority();
    }

    /**
     * 判断是否允许"升级检查"。
     */
    public ExecutableAuthority canShowUpgradeTermPackage() {
        return AuthorityMatcher.create().match(SELECT_BIND_TERM_CONDITION)
                .getExecutableAuthority();
    }

    /**
     * 判断是否显示意见反馈菜单。
     * 只有真实登录才能显示意见反馈菜单。
     */
    public PresentAuthority canShowOpinionMenu() {
        return AuthorityMatcher.create().match(REAL_LOGIN_CONDITION)
                .getPresentAuthority();
    }

    /**
     * 判断是否允许显示意见反馈。
     * 只有真实登录并且已连接平台才能显示意见反馈。
     */
    public ExecutableAuthority canShowOpinion() {
        return AuthorityMatcher.create().match(REAL_LOGIN_CONDITION)
                .match(ONLINE_CONDITION).getExecutableAuthority();
    }

    public ExecutableAuthority canModifyVideoQuality() {
        return AuthorityMatcher.create()
                .match(new CompatibleCondition(6))
                .getExecutableAuthority();
    }

    public ExecutableAuthority canRebootTerm() {
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(8))
                .getExecutableAuthority();
    }

    public ExecutableAuthority canResetTerm() {
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(9))
                .getExecutableAuthority();
    }

    public ExecutableAuthority canModifyWaterMark() {
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(7))
                .getExecutableAuthority();
    }

    public ExecutableAuthority canModifyCameraMove() {
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(10))
                .getExecutableAuthority();
    }

    /**
     * 判断是否允许连接终端
     */
    public ExecutableAuthority canConnectTerm() {
        // Despite the similar name, this differs from canConnectTerminal: it requires a selected
        // bound terminal rather than TERM_AVAILABLE_CONDITION.
        return AuthorityMatcher.create().match(SELECT_BIND_TERM_CONDITION)
                .getExecutableAuthority();
    }

    public ExecutableAuthority canModifyNightVision() {
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(11))
                .getExecutableAuthority();
    }

    public ExecutableAuthority canModifyVibrationMessage() {
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(13))
                .getExecutableAuthority();
    }

    public PresentAuthority canShowGPS() {
        // GPS, flow management, remote snap sync, sleep time, vibration message, location address
        // and remote connect prompt all share this single network condition for display.
        return AuthorityMatcher
                .create()
                .match(NETWORK_TERM_CONDITION)
                .getPresentAuthority();
    }

    public PresentAuthority canShowFlowManage() {
        return AuthorityMatcher
                .create()
                .match(NETWORK_TERM_CONDITION)
                .getPresentAuthority();
    }

    public PresentAuthority canShowModifyRemoteSnapSnyc() {
        return AuthorityMatcher
                .create()
                .match(NETWORK_TERM_CONDITION)
                .getPresentAuthority();
    }

    /**
     * Returns a PresentAuthority, read the same way as the display checks around it, all gated
     * only by NETWORK_TERM_CONDITION.
     */
    public PresentAuthority canAutoBindTerm() {
        return AuthorityMatcher
                .create()
                .match(NETWORK_TERM_CONDITION)
                .getPresentAuthority();
    }

    public PresentAuthority canShowModifySleepTime() {
        return AuthorityMatcher
                .create()
                .match(NETWORK_TERM_CONDITION)
                .getPresentAuthority();
    }

    public PresentAuthority canShowModifyVibrationMessage() {
        return AuthorityMatcher
                .create()
                .match(NETWORK_TERM_CONDITION)
                .getPresentAuthority();
    }

    public PresentAuthority canShowLocationAddress() {
        return AuthorityMatcher
                .create()
                .match(NETWORK_TERM_CONDITION)
                .getPresentAuthority();
    }

    public PresentAuthority canShowRemoteConnectPrompt() {
        return AuthorityMatcher
                .create()
                .match(NETWORK_TERM_CONDITION)
                .getPresentAuthority();
    }

    /**
     * Code 14 is the highest compatibility code used in this class.
     */
    public ExecutableAuthority canModifyTermModel() {
        return AuthorityMatcher
                .create()
                .match(new CompatibleCondition(14))
                .getExecutableAuthority();
    }

}
