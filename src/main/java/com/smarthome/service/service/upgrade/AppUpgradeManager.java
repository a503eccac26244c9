/*
 * Runs the app self-upgrade as a state machine on one background thread: each step asks the
 * current AppUpgradeState to process and stores the state it returns. Version data comes from a
 * server request in checkVersionInfo, with the last good answer cached through SDKSPManager, and
 * is compared with the installed versionCode. The host app drives the manual steps by setting
 * shared volatile request flags that the waiting states poll, and it learns progress from
 * UpgradeEvent emissions and the DownloadListener. Every state first checks the logged-in user,
 * and a user change sends the machine back to DisStart. Call setAppUpgradeListener and then start;
 * stop ends the loop after its current step.
 */
package com.smarthome.service.service.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.CheckVersionInfoNewReq;
import com.smarthome.service.net.msg.server.CheckVersionInfoNewRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.event.UpgradeEvent;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;
import com.smarthome.service.util.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 统筹管理app的升级操作。
 * 使用方法：
 * (1)初始化时调用setAppUpgradeListener()设置监听器。
 * (2)如果app的状态机状态为WaitingForUserDownloadNewVersion，app可调用setDownloadNewPackage()进行下载文件操作。
 * (3)检测到WaitingForUserUpgradeAPP状态，app可调用setUpgrade()进行安装操作。
 *
 */
public class AppUpgradeManager
{
    /**终端程序默认升级文件存储位置*/
    private static final String DEFAULT_TERM_UPGRADE_FILE_PATH = UpgradeManagerTool.getFileSavePath(
            "upgrade/app/");

    /**
     * Asked in DownloadNewVersionPackage whether to go on; while it is null that state returns
     * itself without sleeping, so the retries are spaced only by the run loop's 100 ms pause.
     */
    private AppUpgradeListener appUpgradeListener;
    /**
     * Loop condition of the maintain thread; cleared by stop.
     */
    private volatile boolean             isAppRunning = false;
    /**
     * The loop in run keeps going only while this field refers to its own thread, so nulling it in
     * stop retires the old thread after its current step, even if start is called again soon.
     */
    private volatile AppUpgradeMaintainThread appThread = new AppUpgradeMaintainThread();
    /**
     * Local APK path built by checkVersionInfo from DEFAULT_TERM_UPGRADE_FILE_PATH and the URL's
     * last segment; download, local check and install all use it, so checkVersionInfo must have
     * succeeded first.
     */
    private  String filePath;
    /**
     * Newest version from the server or the cache; an empty Version until checkVersionInfo
     * replaces it.
     */
    private  Version versionInfo = new Version();
    /**
     * Set true just before an automatic download, and false once a package is found locally or
     * downloaded.
     */
    private  boolean isAppFindNewPackage = false;
    /**
     * One-shot download request, read and cleared by WaitingForUserDownloadNewVersion.
     */
    private volatile boolean downloadNewPackage = false;
    /**
     * True only while a download call is in progress.
     */
    private volatile boolean isAppDownloading = false;
    /**
     * Mirrors the last upgrade-available event, and is forced true once the installation states
     * are reached.
     */
    private volatile boolean needUpgrade = false;
    /**
     * One-shot install request, read and cleared by WaitingForUserUpgradeAPP.
     */
    private volatile boolean upgrade = false;
    /**
     * File name part of the APK URL; checkLocalAppPackage compares it with the file on disk.
     */
    private String urlFileName;

    /**
     * User name seen on the last syncCurUser call; a different name resets the machine.
     */
    private  String userName;

    /**
     * Read when each download starts and wrapped in a new TermDownloadCallBack, so a listener set
     * during a download only affects later downloads.
     */
    private DownloadListener downloadListener;

    public void setNewestVersionInfo(Version newestVersionInfo) {
        this.versionInfo = newestVersionInfo;
    }

    public Version getNewestVersionInfo() {
        return versionInfo;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    /**
     * WaitingForUserUpgradeAPP sees this on its next poll, which can come up to about 10 s later;
     * it clears the flag before opening the installer.
     */
    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isDownloadNewPackage() {
        return downloadNewPackage;
    }

    /**
     * WaitingForUserDownloadNewVersion sees this on its next poll, about every 10 s; it clears the
     * flag before downloading, so a failed download needs a new request.
     */
    public void setDownloadNewPackage(boolean downloadNewPackage) {
        this.downloadNewPackage = downloadNewPackage;
    }

    public boolean isAppFindNewPackage() {
        return isAppFindNewPackage;
    }

    public void setAppFindNewPackage(boolean appFindNewPackage) {
        isAppFindNewPackage = appFindNewPackage;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public boolean isAppDownloading() {
        return isAppDownloading;
    }

    public void setAppDownloading(boolean appDownloading) {
        isAppDownloading = appDownloading;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * A second call while the thread runs only sets the flag again. After stop a fresh thread is
     * made, because a Thread that has finished cannot be started again.
     */
    public void start()
    {
        isAppRunning = true;
        if (appThread == null)
        {
            appThread = new AppUpgradeMaintainThread();
        }
        if (!appThread.isAlive()) appThread.start();
    }

    /**
     * Only signals the loop: a step already inside a sleep or a download finishes first, and the
     * state is not reset.
     */
    public void stop(){
        isAppRunning = false;
        appThread = null;
    }

    public AppUpgradeState getAppUpgradeState()
    {
        // Copied into a local so that a concurrent stop cannot null the field between the check
        // and the call; a stopped manager reports DisStart.
        AppUpgradeMaintainThread thread = appThread;
        return thread == null ? AppUpgradeState.DisStart : thread.getAppUpgradeState();
    }

    public  boolean cancelUploadTerm() {
        return TermDataManager.getInstance().cancelUploadTerm();
    }

    /**
     * Fetches the newest Version and derives filePath, returning true only when an APK URL is
     * known. The request is sent synchronously and blocks the caller, here the maintain thread. A
     * server answer of the expected type that carries a Version is cached as JSON; any other
     * answer falls back to the cached JSON, which syncCurUser empties when the user changes.
     */
    public boolean checkVersionInfo() {
        MPlanetMessage rsp = Service.getInstance().getServerClient()
                .sendRequest(new CheckVersionInfoNewReq());
        Version version;
        String versionInfo = null;
        if(rsp instanceof CheckVersionInfoNewRsp) {
            CheckVersionInfoNewRsp getRsp = (CheckVersionInfoNewRsp) rsp;
            version = getRsp.getVersionInfo();
            // A response of the right type without a Version ends here with false, skipping both
            // the cache fallback and the upgrade event.
            if (version == null) return false;
            try {
                Gson gson = new Gson();
                versionInfo = gson.toJson(version);
                Logger.verbose("最新版本信息 " +versionInfo);
            } catch (Exception e) {
                Logger.verbose("app version parser is error");
            }
            // Empty only if serialization failed; in that case the cached copy is tried instead.
            if (!TextUtils.isEmpty(versionInfo)) {
                setNewestVersionInfo(version);
                SDKSPManager.setAppVersionInfo(versionInfo);
                String fileName = version.getApp_url();
                if(TextUtils.isEmpty(fileName)) {
                    Logger.verbose("apk url is null");
                    sendAppUpgradeEvent(false);
                    return false;
                }
                // The URL must end in .apk: for example a/b/app-2.apk passes, while a/b/app-2.zip
                // emits a no-upgrade event and returns false.
                Pattern appPattern = Pattern.compile(".*\\.apk$");
                Matcher matcher = appPattern.matcher(fileName);
                if (!matcher.find()) {
                    sendAppUpgradeEvent(false);
                    Logger.verbose("apk url is error");
                    return false;
                }
                // Keeps the text after the last slash, so a/b/app-2.apk gives app-2.apk; with no
                // slash lastIndexOf returns -1, and the whole URL is kept.
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
                urlFileName = fileName;
                filePath = DEFAULT_TERM_UPGRADE_FILE_PATH + fileName;
                return true;
            }
        }
        // Falls back to the last cached answer, so version data survives a failed or unexpected
        // server reply.
        versionInfo = SDKSPManager.getAppVersionInfo();
        if(TextUtils.isEmpty(versionInfo)) {
            sendAppUpgradeEvent(false);
            return false;
        } else {
            try {
                Type type = new TypeToken<Version>() {}.getType();
                Gson gson = new Gson();
                version = gson.fromJson(versionInfo, type);
                if (version != null) {
                    setNewestVersionInfo(version);
                    if(TextUtils.isEmpty(version.getApp_url())) {
                        sendAppUpgradeEvent(false);
                        return false;
                    } else {
                        String fileName = version.getApp_url();
                        // Same last-segment rule as the server path above.
                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1,
                                fileName.length());
                        urlFileName = fileName;
                        filePath = DEFAULT_TERM_UPGRADE_FILE_PATH + fileName;
                        return true;
                    }
                } else {
                    // A null parse result, such as the JSON text null, returns false without
                    // emitting an event.
                    return false;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                sendAppUpgradeEvent(false);
                return false;
            }
        }
    }

    /**
     * Each constant's process runs one step for the manager and returns the next state. The
     * maintain thread calls it outside the state lock, so a step may sleep or download for a long
     * time. The usual path is DisStart, CheckNewVersionInfo, then either UpgradeFinish or
     * DownloadNewVersionPackage, then UpgradeAPP and WaitingForUserUpgradeAPP.
     */
    public enum AppUpgradeState implements AppUpgradeStateProcessor
    {
        //app无更新文件或用户未同步，无法进行下一步
        DisStart
                {
                    @Override
                    public AppUpgradeState process(final AppUpgradeManager upgradeManager)
                    {
                        // syncCurUser is false when nobody is logged in or when the user has just
                        // changed. In the change case it records the new name, so the next step
                        // normally passes. Example: on the first run with no name stored, user A
                        // is stored and false is returned; if A is online, isUserData is true, so
                        // there is no 5 s wait and the next step moves on.
                        boolean  isCurUserInfo = upgradeManager.syncCurUser();
                        if (!isCurUserInfo) {
                            Logger.verbose("DisStart !=");
                            if(!upgradeManager.isUserData()) {
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            return DisStart;
                        }
                        // Stays here, retrying every 5 s, until a version with an APK URL is
                        // available.
                        if(upgradeManager.checkVersionInfo()) {
                            Logger.verbose("CheckNewVersionInfo");
                            return CheckNewVersionInfo;
                        }
                        Logger.verbose("DisStart");
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return DisStart;
                    }
                },
        //检查是否有新的版本文件
        CheckNewVersionInfo
                {
                    @Override
                    public AppUpgradeState process(final AppUpgradeManager upgradeManager)
                    {
                        boolean  isCurUserInfo = upgradeManager.syncCurUser();
                        if (!isCurUserInfo) {
                            Logger.verbose("DisStart !=");
                            return DisStart;
                        }
                        // Compares the newest version number with the installed versionCode; the
                        // emitted event also updates needUpgrade.
                        boolean isHaveNewVersion = upgradeManager.checkAppUpgrade(upgradeManager.getNewestVersionInfo());
                        if(isHaveNewVersion) {
                            Logger.verbose("需要更新");
                            upgradeManager.sendAppUpgradeEvent(true);
                            Logger.verbose("DownloadNewVersionPackage");
                            return DownloadNewVersionPackage;
                        }
                        upgradeManager.sendAppUpgradeEvent(false);
                        Logger.verbose("UpgradeFinish");
                        return UpgradeFinish;
                    }
                },
        //下载app最新版本
        DownloadNewVersionPackage
                {
                    @Override
                    public AppUpgradeState process(final AppUpgradeManager upgradeManager)
                    {
                        boolean  isCurUserInfo = upgradeManager.syncCurUser();
                        if (!isCurUserInfo) {
                            Logger.verbose("DisStart != ");
                            return DisStart;
                        }
                        if (null == upgradeManager.appUpgradeListener)
                        {
                            Logger.verbose("DownloadNewVersionPackage");
                            return AppUpgradeState.DownloadNewVersionPackage;
                        }
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A version the user chose to ignore skips the automatic download and
                        // waits for an explicit download request.
                        boolean isCurVersionIgnore = upgradeManager.isCurVersionIgnore();
                        if(isCurVersionIgnore) {
                            Logger.verbose("WaitingForUserDownloadNewVersion");
                            return AppUpgradeState.WaitingForUserDownloadNewVersion;
                        }
                        Logger.verbose("调用findAppNewVersion ");
                        // The listener's answer decides between fetching now and waiting for the
                        // user; false falls through to the 10 s wait.
                        boolean result = upgradeManager.appUpgradeListener.findAppNewVersion();
                        if (result)
                        {
                            // An APK already on disk under the expected name is installed without
                            // downloading it again.
                            boolean isHasNewPackage = upgradeManager.checkLocalAppPackage();
                            Logger.verbose("DownloadNewVersionPackage " + isHasNewPackage);
                            if(isHasNewPackage) {
                                upgradeManager.setAppFindNewPackage(false);
                                Logger.verbose("UpgradeAPP");
                                return AppUpgradeState.UpgradeAPP;
                            } else {
                                upgradeManager.setAppFindNewPackage(true);
                                upgradeManager.setAppDownloading(true);
                                upgradeManager.sendAppPackageDownloadEvent(true);
                                String fileURL = upgradeManager.getNewestVersionInfo().getApp_url();
                                File file = new File(upgradeManager.filePath);
                                // Blocks this thread for the whole download; the start and end
                                // events bracket it even when it fails.
                                boolean isDownloadSuccess =
                                        HttpUtilsExt.downloadFile(fileURL, file, new TermDownloadCallBack(upgradeManager.downloadListener));
                                upgradeManager.setAppDownloading(false);
                                upgradeManager.sendAppPackageDownloadEvent(false);
                                if(isDownloadSuccess) {
                                    upgradeManager.setAppFindNewPackage(false);
                                    Logger.verbose("UpgradeAPP");
                                    return AppUpgradeState.UpgradeAPP;
                                }
                            }
                        }
                        // Reached when the listener answers false or the download fails; the user
                        // can then request a download through setDownloadNewPackage.
                        Logger.verbose("WaitingForUserDownloadNewVersion");
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return AppUpgradeState.WaitingForUserDownloadNewVersion;
                    }
                },
        //等待用户下载
        WaitingForUserDownloadNewVersion
                {
                    @Override
                    public AppUpgradeState process(final AppUpgradeManager upgradeManager)
                    {
                        boolean  isCurUserInfo = upgradeManager.syncCurUser();
                        if (!isCurUserInfo) {
                            Logger.verbose("DisStart != ");
                            return DisStart;
                        }
                        // Clearing the flag first makes each request cause exactly one download
                        // attempt.
                        if(upgradeManager.isDownloadNewPackage()) {
                            upgradeManager.setDownloadNewPackage(false);
                            String fileURL = upgradeManager.getNewestVersionInfo().getApp_url();
                            File file = new File(upgradeManager.filePath);
                            upgradeManager.setAppDownloading(true);
                            upgradeManager.sendAppPackageDownloadEvent(true);
                            boolean isDownloadSuccess =
                                    HttpUtilsExt.downloadFile(fileURL, file, new TermDownloadCallBack(upgradeManager.downloadListener));
                            upgradeManager.setAppDownloading(false);
                            upgradeManager.sendAppPackageDownloadEvent(false);
                            if(isDownloadSuccess){
                                upgradeManager.setAppFindNewPackage(false);
                                Logger.verbose("UpgradeAPP");
                                return AppUpgradeState.UpgradeAPP;
                            }
                        }
                        // Poll interval for the flag; this state repeats until a download succeeds
                        // or the user changes.
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return AppUpgradeState.WaitingForUserDownloadNewVersion;
                    }
                },
        //等待用户升级app
        WaitingForUserUpgradeAPP
                {
                    @Override
                    public AppUpgradeState process(final AppUpgradeManager upgradeManager)
                    {
                        boolean  isCurUserInfo = upgradeManager.syncCurUser();
                        if (!isCurUserInfo) {
                            Logger.verbose("DisStart != ");
                            return DisStart;
                        }
                        // Set true on every poll, so isNeedUpgrade reports a pending install even
                        // after later events.
                        upgradeManager.setNeedUpgrade(true);
                        // Each setUpgrade(true) opens the installer once; the state stays here
                        // afterwards, and the flag can be set again to reopen it.
                        if(upgradeManager.isUpgrade()) {
                            upgradeManager.setUpgrade(false);
                            upgradeManager.installSoftwareByAPK(SDKInitializer.getContext(), upgradeManager.filePath);
                        }
                        Logger.verbose("WaitingForUserUpgradeAPP");
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return AppUpgradeState.WaitingForUserUpgradeAPP;
                    }
                },
        //升级app
        UpgradeAPP
                {
                    @Override
                    public AppUpgradeState process(final AppUpgradeManager upgradeManager)
                    {
                        boolean  isCurUserInfo = upgradeManager.syncCurUser();
                        if (!isCurUserInfo) {
                            Logger.verbose("DisStart != ");
                            return DisStart;
                        }
                                upgradeManager.setNeedUpgrade(true);
                                // Opens the system installer once, then hands over to
                                // WaitingForUserUpgradeAPP, which reopens it only on request.
                                upgradeManager.installSoftwareByAPK(SDKInitializer.getContext(), upgradeManager.filePath);
                        Logger.verbose("WaitingForUserUpgradeAPP");
                        return AppUpgradeState.WaitingForUserUpgradeAPP;
                    }
                },
        //升级流程结束
        UpgradeFinish
                {
                    @Override
                    public AppUpgradeState process(final AppUpgradeManager upgradeManager)
                    {
                        boolean  isCurUserInfo = upgradeManager.syncCurUser();
                        if (!isCurUserInfo) {
                            Logger.verbose("DisStart != ");
                            return DisStart;
                        }
                        // Polls once a minute; only a user change, which leads back to DisStart,
                        // starts a new version check.
                        try {
                            Thread.sleep(60000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Logger.verbose("UpgradeFinish");
                        return AppUpgradeState.UpgradeFinish;
                    }
                },
    }

    /**
     *
     * 状态机状态的处理接口类。
     *
     */
    interface AppUpgradeStateProcessor
    {
        /**
         * Returns the state the maintain thread stores next; it must not return null, because run
         * calls process on the stored state.
         */
        public AppUpgradeState process(final AppUpgradeManager upgradeManager);
    }

    /**
     *
     * APP升级状态机维护的线程。
     *
     */
    class AppUpgradeMaintainThread extends Thread
    {
        /** APP升级状态机状态 */
        private AppUpgradeState     appUpgradeState     = null;

        /**
         * Set to the same value as the current state after each completed step, but not by
         * cancelAndSetState, so it keeps the last state the loop reached on its own.
         */
        private AppUpgradeState    lastAppUpgradeState   = null;

        /** 是否取消APP升级状态机状态变更事件的处理 */
        private boolean             processCancelled    = false;

        /** APP升级状态机状态的锁 */
        private ReentrantLock       stateLock           = new ReentrantLock();

        /**
         * Every new thread, including one made by start after stop, begins at DisStart.
         */
        public AppUpgradeMaintainThread()
        {
            setAppUpgradeState(AppUpgradeState.DisStart);
            setLastAppUpgradeState(getAppUpgradeState());
        }

        public void setLastAppUpgradeState(AppUpgradeState lastAppUpgradeState) {
            this.lastAppUpgradeState = lastAppUpgradeState;
        }

        public AppUpgradeState getLastAppUpgradeState() {
            return lastAppUpgradeState;
        }

        /**
         * Logs only real transitions; setting the same state again is silent.
         */
        public void setAppUpgradeState(AppUpgradeState appUpgradeState)
        {
            if (this.appUpgradeState != appUpgradeState)
            {
                Logger.log("change app upgrade state, from %s to %s",
                        this.appUpgradeState, appUpgradeState);
            }

            this.appUpgradeState = appUpgradeState;
        }

        public AppUpgradeState getAppUpgradeState()
        {
            return appUpgradeState;
        }

        public ReentrantLock getStateLock()
        {
            return stateLock;
        }

        public void setProcessCancelled(boolean processCancelled)
        {
            this.processCancelled = processCancelled;
        }

        public boolean isProcessCancelled()
        {
            return processCancelled;
        }

        /**
         * Lets other code force a state. Under the lock it marks the running step as cancelled, so
         * the loop discards that step's result and runs newState next.
         */
        public void cancelAndSetState(AppUpgradeState newState)
        {
            ReentrantLock stateLock = getStateLock();

            stateLock.lock();
            setProcessCancelled(true);
            setAppUpgradeState(newState);
            stateLock.unlock();
        }

        /**
         *
         * 当前状态的处理未被外部取消时加锁并返回锁，否则抛出异常。
         *
         */
        private ReentrantLock doIfNotCancelled()
        {
            ReentrantLock lock = getStateLock();

            lock.lock();

            // Consumes the cancel mark: it clears the mark, unlocks and throws, so run skips the
            // rest of this step.
            if (isProcessCancelled())
            {
                setProcessCancelled(false);
                lock.unlock();
                throw new IllegalStateException("app upgrade state has been cancelled");
            }

            return lock;
        }

        @Override
        public void run()
        {
            // Each pass reads the state under the lock and runs process with the lock released, so
            // cancelAndSetState is never blocked by a long step. It then stores the result under
            // the lock again.
            while (isAppRunning && appThread == this)
            {
                try
                {
                    ReentrantLock lock = doIfNotCancelled();
                    AppUpgradeState oldState = getAppUpgradeState();

                    setProcessCancelled(false);
                    lock.unlock();

                    AppUpgradeState nextState  = oldState.process(AppUpgradeManager.this);

                    // A cancel that arrived while process ran makes this throw, so nextState is
                    // dropped and the forced state is kept.
                    lock = doIfNotCancelled();
                    setAppUpgradeState(nextState);
                    setLastAppUpgradeState(nextState);
                    lock.unlock();

                    try {
                        // Short pause between steps; it is skipped after a cancel, which jumps
                        // straight to the catch.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                catch (IllegalStateException e)
                {
                    // Catches the cancel signal and also any IllegalStateException thrown from
                    // process, then loops again with the current state.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Emits whether an upgrade is available, and keeps needUpgrade equal to that answer.
     */
    private void sendAppUpgradeEvent(boolean isUpgrade) {
        UpgradeEvent upgradeEvent = new UpgradeEvent();
        upgradeEvent.setAppHaveUpgrade(isUpgrade);
        setNeedUpgrade(isUpgrade);
        Service.getInstance().emitServiceEvent(upgradeEvent);
    }

    /**
     * Sent with true before every download and with false after it.
     */
    private void sendAppPackageDownloadEvent(boolean isDownload) {
        UpgradeEvent upgradeEvent = new UpgradeEvent();
        upgradeEvent.setAppDownloading(isDownload);
        Service.getInstance().emitServiceEvent(upgradeEvent);
    }

    public AppUpgradeListener getAppUpgradeListener() {
        return appUpgradeListener;
    }

    /**
     * Parses app_ver as a float and truncates it, so "3.9" becomes 3;
     * UpgradeManagerTool.isNewVersion then decides against the installed versionCode. A null or
     * unparsable version gives false.
     */
    private boolean checkAppUpgrade(Version version) {
        boolean flag = false;
        int curVersionCode = 0;
        try {
            curVersionCode = getVersionCode(SDKInitializer.getContext());
            if (version.getApp_ver() == null) return false;
            int newVersion = (int) Float.parseFloat(version.getApp_ver().trim());
            flag = UpgradeManagerTool.isNewVersion(curVersionCode, newVersion);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     *
     * 获取当前app的版本号。
     */
    private int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 检测本地是否有有效APK文件
     * @return true 存在，false 不存在
     */
    private boolean checkLocalAppPackage(){
        // Checks only that the file exists and that its name matches; because filePath ends with
        // urlFileName, any earlier file at that path counts as the new package.
        File file = new File(filePath);
        if(file != null && file.exists() && urlFileName != null && urlFileName.equals(file.getName())){
            return true;
        }
        return false;
    }

    public void setAppUpgradeListener(AppUpgradeListener appUpgradeListener) {
        this.appUpgradeListener = appUpgradeListener;
    }

    /**
     * Opens the system installer view for the APK; FLAG_ACTIVITY_NEW_TASK is needed when the
     * context is not an Activity.
     */
    private void installSoftwareByAPK(Context context,String filePath) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context
                    .getApplicationContext(),context.getApplicationContext().getPackageName()
                    + ".provider", new File(filePath));
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(new File(filePath));
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(installIntent);
    }

    /**
     * Returns true only when the current user's name equals the remembered one. A new non-empty
     * name is remembered, the cached version JSON is emptied, and false is returned once, which
     * sends every state back to DisStart. Null user data or an empty name also give false.
     */
    private boolean syncCurUser() {
        boolean curSuccess = false;
        UserData mCurrentUserData = Service.getInstance().getUserData();
        if(mCurrentUserData == null) {
            Logger.verbose("userData == null");
        } else {
            String curUserName = mCurrentUserData.getUserName();
            if(TextUtils.isEmpty(curUserName)) {
                Logger.verbose("curUserName == null");
            } else {
                if(TextUtils.equals(getUserName(), curUserName)) {
                    return true;
                }
                setUserName(curUserName);
                SDKSPManager.setAppVersionInfo("");
            }
        }
        return curSuccess;
    }

    /**
     * Stores the newest app_ver truncated to an int, the same form isCurVersionIgnore compares, so
     * "5.2" and "5.7" are both stored and matched as 5.
     */
    public void setIgnoreCurrentVersion() {
        try {
            int newVersion = (int) Float.parseFloat(versionInfo.getApp_ver().trim());
            SDKSPManager.setAppUpdateIgnore(newVersion);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the truncated newest version equals the stored ignored one; an unparsable version
     * counts as not ignored.
     */
    private boolean isCurVersionIgnore() {
        boolean isCurVersionIgnore = false;
        try {
            int newVersion = (int) Float.parseFloat(versionInfo.getApp_ver().trim());
            int hasIgnoreVersion = SDKSPManager.getAppUpdateIgnore();
            if (hasIgnoreVersion == newVersion) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return isCurVersionIgnore;
    }

    /**
     * True only when the user data is present, the user name is non-empty and the identity is
     * ONLINE; DisStart uses it just to decide whether to wait 5 s before retrying.
     */
    private boolean isUserData(){
        boolean isSucces = false;
        UserData mCurrentUserData = Service.getInstance().getUserData();
        if(mCurrentUserData == null) {
            Logger.verbose("当用户没有登录时userData == null 延迟5秒查询一次");
        } else {
            String curUserName = mCurrentUserData.getUserName();
            if(TextUtils.isEmpty(curUserName)) {
                Logger.verbose("当用户没有登录时curUserName == null 延迟5秒查询一次");
            } else {

                UserIdentity curUserIdentity = Service.getInstance()
                        .getUserIdentity();

                if (UserIdentity.ONLINE != curUserIdentity) {
                    Logger.verbose("用户非在线状态 全部不予更新");
                } else {
                    return true;
                }
            }
        }
        return isSucces;
    }

    /**
     * Adapts HttpUtilsExt download callbacks. It reports the outcome to the base class through
     * notifyResult, then forwards progress and result to the DownloadListener with code -1; a null
     * listener is allowed.
     */
    static class TermDownloadCallBack extends HttpUtilsExt.DownloadSourceCallBack {
        private DownloadListener downloadListener;

        public TermDownloadCallBack(DownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (downloadListener != null) downloadListener.onLoading(-1,total,current,isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            notifyResult(true);
            if (downloadListener != null) downloadListener.onSuccess(-1);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            notifyResult(false);
            if (downloadListener != null) downloadListener.onFailure(-1);
        }
    }
}
