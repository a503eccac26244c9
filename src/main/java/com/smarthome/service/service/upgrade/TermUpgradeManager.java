/*
 * Coordinates terminal firmware upgrades from one polling worker plus short-lived download
 * threads. Every 500 ms the worker checks whether the online selected terminal has changed. If it
 * has, the worker fetches version info from the server and emits an UpgradeEvent saying whether
 * that terminal has newer firmware. The terminal is matched to a Device by serial number, then to
 * a GroupDetail by group and type, which gives the firmware URL and version; the package file is
 * the URL's last segment under savePath. An upgrade needs setUpgradeStart(true) followed by a new
 * upload progress listener. The worker then uploads the file, sends the version-specific request
 * and reports to the start listener.
 */
package com.smarthome.service.service.upgrade;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.CheckVersionInfoNewReq;
import com.smarthome.service.net.msg.server.CheckVersionInfoNewRsp;
import com.smarthome.service.net.msg.term.P2PRequestMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.net.msg.term.UpgradeTermReqAfter20;
import com.smarthome.service.net.msg.term.UpgradeTermReqBefore20;
import com.smarthome.service.net.msg.term.UpgradeTermRspAfter20;
import com.smarthome.service.net.msg.term.UpgradeTermRspBefore20;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.event.UpgradeEvent;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.service.termdata.UploadProgressListener;
import com.smarthome.service.service.user.UserIdentity;
import com.smarthome.service.util.Logger;

import java.io.File;

/**
 * 统筹终端固件的升级：从服务器取得最新版本信息，为选中的终端下载固件包到手机，
 * 用户确认升级（setUpgradeStart）后把固件上传到终端并让终端执行升级。
 */
public class TermUpgradeManager {
    /** 2.0及以后的终端使用UpgradeTermReqAfter20 */
    private static final int VERSION_20 = 20;
    /** 固件下载通知的ID */
    private static final int NOTIFICATION_ID = 0x7e;
    /**
     * The worker's loop period, in milliseconds.
     */
    private static final long CHECK_INTERVAL = 500;

    /** 终端升级开始的结果 */
    public interface TermUpgradeStartListener {
        void upgradeError();

        void executeUpgrade();
    }

    private final String savePath = UpgradeManagerTool.getFileSavePath("upgrade/term/");
    /**
     * Only a successful queryVersion replaces this value. Readers copy it to a local first because
     * other threads may swap it.
     */
    private volatile Version newestVersionInfo;
    private volatile DownloadListener downloadListener;
    private volatile UploadProgressListener uploadProgressListener;
    private volatile TermUpgradeStartListener termUpgradeStartListener;
    /**
     * Holds the name of the package being downloaded, or null. It guards against a second download
     * and marks the DOWNLOADING status.
     */
    private volatile String downloadingName;
    /** 已查过版本信息的选中终端 */
    private volatile String queriedSn;
    /**
     * Set by setUpgradeStart and cleared by the worker before it upgrades, so one request yields
     * one upgrade attempt.
     */
    private volatile boolean upgradeStart = false;
    private volatile boolean running = false;
    private volatile Thread worker;

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        worker = new Thread("TermUpgradeManager") {
            @Override
            public void run() {
                // stop only clears running, so the thread exits after its current sleep. The
                // worker == this check ends an older thread once a later start has made a new
                // current worker.
                while (running && worker == this) {
                    querySelectedTerm();
                    // 上传界面设置了进度监听后才开始上传
                    if (upgradeStart && uploadProgressListener != null) {
                        upgradeStart = false;
                        upgradeTerm();
                    }
                    try {
                        Thread.sleep(CHECK_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        worker.start();
    }

    public synchronized void stop() {
        running = false;
    }

    public Version getNewestVersionInfo() {
        return newestVersionInfo;
    }

    /** 从服务器查询最新版本信息（阻塞），失败时保留原来的信息 */
    public boolean queryVersion() {
        MPlanetMessage rsp = Service.getInstance().getServerClient().sendRequest(new CheckVersionInfoNewReq());
        if (rsp instanceof CheckVersionInfoNewRsp && ((CheckVersionInfoNewRsp) rsp).getVersionInfo() != null) {
            newestVersionInfo = ((CheckVersionInfoNewRsp) rsp).getVersionInfo();
            return true;
        }
        Logger.log("query version, receive %s", rsp);
        return false;
    }

    /** 在线时选中的终端变了（如刚绑定）就重新查询版本信息，并通知界面刷新 */
    private void querySelectedTerm() {
        Service service = Service.getInstance();
        TermInfo term = service.getTermManager().getSelectedTerminal();
        // sn is null when no terminal is selected or the user isn't online. Going offline
        // therefore resets queriedSn to null, and the terminal is queried again once back online.
        String sn = term == null || service.getUserIdentity() != UserIdentity.ONLINE ? null : term.getUserName();
        if (TextUtils.equals(sn, queriedSn)) {
            return;
        }
        // A failed query leaves queriedSn null, so the worker retries 500 ms later; no event is
        // sent until a query succeeds.
        queriedSn = sn != null && queryVersion() ? sn : null;
        if (queriedSn != null) {
            UpgradeEvent event = new UpgradeEvent();
            event.setTermHaveUpgrade(!isCurTermVersionNewest());
            service.emitServiceEvent(event);
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setUploadProgressListener(UploadProgressListener uploadProgressListener) {
        this.uploadProgressListener = uploadProgressListener;
    }

    public void setTermUpgradeStartListener(TermUpgradeStartListener termUpgradeStartListener) {
        this.termUpgradeStartListener = termUpgradeStartListener;
    }

    /** 为true时，后台线程等上传界面设置新的进度监听后，把固件上传到选中的终端并执行升级 */
    public void setUpgradeStart(boolean upgradeStart) {
        if (upgradeStart) {
            // The old listener is dropped so the worker waits for the upload screen to set a fresh
            // one. A listener set before this call is discarded.
            uploadProgressListener = null;
        }
        this.upgradeStart = upgradeStart;
    }

    public boolean cancelUploadTerm() {
        return TermDataManager.getInstance().cancelUploadTerm();
    }

    /**
     * @return 选中终端在版本信息中的设备、所属固件组和固件包的下载状态；找不到时为null
     */
    public DeviceDetail getCurSelectedDevice() {
        TermInfo term = Service.getInstance().getTermManager().getSelectedTerminal();
        Version version = newestVersionInfo;
        if (term == null || version == null || version.getDevices() == null || version.getGroups() == null) {
            return null;
        }
        // Only the first device whose sn matches is used. If its group and type match no
        // GroupDetail, the result is null, even when a later device has the same sn.
        for (Device device : version.getDevices()) {
            if (!TextUtils.equals(device.getSn(), term.getUserName())) {
                continue;
            }
            for (GroupDetail group : version.getGroups()) {
                if (TextUtils.equals(group.getGroup(), device.getGroup()) && TextUtils.equals(group.getType(), device.getType())) {
                    DeviceDetail detail = new DeviceDetail();
                    detail.setSn(device.getSn());
                    detail.setGroup(device.getGroup());
                    detail.setType(device.getType());
                    detail.setGroupInfo(group);
                    String name = getPackageName(group);
                    // DOWNLOADING takes precedence over an existing file, since a partial file may
                    // already be on disk. Only when the name isn't being downloaded does an
                    // existing file under savePath mean DOWNLOAD_COMPLETE.
                    detail.setDownloadStatus(TextUtils.equals(name, downloadingName) ? PackageDownloadStatus.DOWNLOADING
                            : name != null && new File(savePath + name).exists() ? PackageDownloadStatus.DOWNLOAD_COMPLETE
                            : PackageDownloadStatus.NO_DOWNLOAD);
                    return detail;
                }
            }
            return null;
        }
        return null;
    }

    /** 选中终端没有新固件（包括找不到版本信息）时为true */
    public boolean isCurTermVersionNewest() {
        TermInfo term = Service.getInstance().getTermManager().getSelectedTerminal();
        DeviceDetail detail = getCurSelectedDevice();
        // For example, group mainfwVer 21 against terminal version 20 gives false, meaning an
        // upgrade exists, while 20 against 20 gives true.
        return term == null || detail == null || detail.getGroupInfo().getMainfwVer() <= term.getVersion();
    }

    /** @return 选中终端需要下载的固件包的文件名 */
    public String getCurNeedDownloadName() {
        DeviceDetail detail = getCurSelectedDevice();
        return detail == null ? null : getPackageName(detail.getGroupInfo());
    }

    /** 在后台下载选中终端的固件包，进度报告给DownloadListener */
    public void downloadCurrentSelectedPackage() {
        DeviceDetail detail = getCurSelectedDevice();
        final String name = detail == null ? null : getPackageName(detail.getGroupInfo());
        // The call returns when there is no package, or when any download is already running, even
        // one for another package.
        if (name == null || downloadingName != null) {
            return;
        }
        final String url = detail.getGroupInfo().getMainfwUrl();
        // The name is set before the thread starts, so status queries made during the download
        // report DOWNLOADING.
        downloadingName = name;
        new Thread() {
            @Override
            public void run() {
                DownloadListener listener = downloadListener;
                if (listener != null) {
                    listener.onStart();
                }
                boolean succeed = HttpUtilsExt.downloadFile(url, new File(savePath + name), new PackageDownloadCallBack());
                // The name is cleared before the listener hears the result, so a status check
                // inside the listener no longer reports DOWNLOADING.
                downloadingName = null;
                listener = downloadListener;
                if (listener != null) {
                    if (succeed) {
                        listener.onSuccess(NOTIFICATION_ID);
                    } else {
                        listener.onFailure(NOTIFICATION_ID);
                    }
                }
            }
        }.start();
    }

    /** 上传固件到终端并请求终端升级，结果报告给TermUpgradeStartListener */
    private void upgradeTerm() {
        Service service = Service.getInstance();
        TermInfo term = service.getTermManager().getSelectedTerminal();
        DeviceDetail detail = getCurSelectedDevice();
        String name = detail == null ? null : getPackageName(detail.getGroupInfo());
        boolean succeed = false;
        // The conditions short-circuit, so the upload runs last, and the upgrade request is sent
        // only if the upload returned true.
        if (term != null && name != null
                && service.getTermManager().getSelectedTermState() == ConnectionModule.ConnectionState.LOGIN
                && TermDataManager.getInstance().uploadTerm(new File(savePath + name), uploadProgressListener)) {
            // For example, a terminal reporting version 20 or higher gets the After20 request,
            // while version 19 gets Before20.
            boolean after20 = term.getVersion() >= VERSION_20;
            P2PRequestMessage req = after20 ? new UpgradeTermReqAfter20() : new UpgradeTermReqBefore20();
            MPlanetMessage rsp = service.sendReqToTerminal(req);
            // Success is either the matching typed reply or a generic reply whose result is 0.
            succeed = (after20 ? rsp instanceof UpgradeTermRspAfter20 : rsp instanceof UpgradeTermRspBefore20)
                    || (rsp instanceof P2PTermGenRsp && ((P2PTermGenRsp) rsp).getResult() == 0);
            Logger.log("upgrade term %s, receive %s", term.getUserName(), rsp);
        }
        if (succeed) {
            // 终端装上了固件组的版本，记在终端上（服务器随后的绑定列表也报这个版本）
            term.setVersion((byte) detail.getGroupInfo().getMainfwVer());
        }
        TermUpgradeStartListener listener = termUpgradeStartListener;
        if (listener != null) {
            if (succeed) {
                listener.executeUpgrade();
            } else {
                listener.upgradeError();
            }
        }
    }

    /**
     * The name is the URL's last path segment, with backslashes treated as separators. For
     * example, a/b\c.bin gives c.bin, and a URL ending in a separator gives null.
     */
    private static String getPackageName(Group group) {
        String url = group.getMainfwUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = url.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.isEmpty() ? null : name;
    }

    /**
     * Forwards download progress to whichever DownloadListener is current, tagged with the fixed
     * notification ID.
     */
    private class PackageDownloadCallBack extends HttpUtilsExt.DownloadSourceCallBack {
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            DownloadListener listener = downloadListener;
            if (listener != null) {
                listener.onLoading(NOTIFICATION_ID, total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            notifyResult(true);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            notifyResult(false);
        }
    }
}
