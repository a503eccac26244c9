/*
 * One shared instance holds the state its public calls rely on. prepareTermCache picks the
 * phone-side root folder, without which most local operations return empty or do nothing.
 * prepareTask records login state and the LAN address that firmware upload needs. Every terminal
 * listing and file content goes through transfer: one download request over the P2P client, then
 * the channel's bytes copied into a stream. Queued video downloads run one at a time on a single
 * worker thread. Snapshot syncs serialize on snapSyncLock, and GPS or thumbnail batches run on the
 * caller's thread. Volatile flags carry cancel requests to these loops, which check them between
 * chunks.
 */
package com.smarthome.service.service.termdata;

import android.os.Environment;

import com.garlefen.smarthome.ui.device.ieyelf.TrackGeoEntity;
import com.garlefen.smarthome.utils.map.XMLParser;
import com.smarthome.service.net.P2PClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.DeleteFileReq;
import com.smarthome.service.net.msg.term.DeleteFileRsp;
import com.smarthome.service.net.msg.term.RDTDownloadReq;
import com.smarthome.service.net.msg.term.RDTDownloadRsp;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.event.RecordDataUpdateEvent;
import com.smarthome.service.service.event.SnapDataUpdateEvent;
import com.smarthome.service.util.FileUtils;
import com.smarthome.service.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 终端数据管理：列出、下载和删除终端（行车记录仪）上的照片和录像，并管理手机上的副本。
 * <p>
 * 文件经P2P传输：RDTDownloadReq请求一个文件，终端在回复的IOTC通道上以RDT发送文件内容；
 * 请求一个以"/"结尾的目录时，终端发送目录下的文件名，每行一个。录像的GPS轨迹和缩略图与录像同名，
 * 扩展名分别为.gps和.jpg。固件只能在局域网内以FTP上传到终端。
 * <p>
 * 手机上的目录为 外部存储/homecam/用户名/终端名/ 下的 snap_photos、snap_videos、record、event、gps、thumbnail。
 */
public class TermDataManager
{
    /**
     * Each ends with "/", so appending a name gives a full path and requesting the bare constant
     * asks for a listing.
     */
    private static final String TERM_RECORD_DIR = "/mnt/sdcard/record/";
    private static final String TERM_EVENT_DIR = "/mnt/sdcard/event/";
    private static final String TERM_SNAP_DIR = "/mnt/sdcard/snap/";
    private static final String TERM_UPGRADE_DIR = "/mnt/sdcard/upgrade/";
    private static final int FTP_PORT = 21;
    /**
     * In milliseconds. It is the connect timeout for both FTP sockets and the read timeout of the
     * control socket only.
     */
    private static final int SOCKET_TIMEOUT = 10000;
    /**
     * Finds eight digits, an optional single non-digit, then six digits. Both
     * "NAME_yyyyMMdd_HHmmss.mp4" and a run of fourteen digits match. find uses the first match in
     * the name.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("(\\d{8})\\D?(\\d{6})");

    /**
     * Built eagerly when the class loads. All callers share this instance and its flags.
     */
    private static final TermDataManager instance = new TermDataManager();

    /**
     * Holds the last terminal listings of record and event videos. getRecordList and getEventList
     * read it for isTerm=true without going to the terminal. It is marked unavailable on every
     * cache switch and on logout.
     */
    private final TermDirCacheManager dirCache = new TermDirCacheManager();
    private final VaTaskManager vaTaskManager = new VaTaskManager();
    /**
     * One worker thread, so queued downloads run strictly one at a time in queue order and
     * currentDownload names at most one.
     */
    private final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    /**
     * A path stays here from queueDownload until the worker picks it up. The set keeps insertion
     * order and rejects duplicates, and removing a path before pickup cancels it. All access
     * synchronizes on the set itself.
     */
    private final Set<String> pendingDownloads = new LinkedHashSet<String>();
    /**
     * Held for the whole of updateRemoteSnapList, so overlapping notifications cannot download the
     * same snapshot twice.
     */
    private final Object snapSyncLock = new Object();

    private volatile DownloadProgressListener downloadListener;
    private volatile File localRoot;
    private volatile boolean inLan;
    private volatile String remoteIp;
    /**
     * Set only by the download worker, and compared with equals by cancelDownload.
     */
    private volatile String currentDownload;
    /**
     * Checked by every transfer that is not a GPS or thumbnail batch, so a cancel or logout also
     * stops snapshot downloads and directory listings. It is cleared when the next queued download
     * starts and on login.
     */
    private volatile boolean cancelCurrentDownload;
    /**
     * Checked only by GPS and thumbnail transfers. Each new batch clears it at its start.
     */
    private volatile boolean cancelVideoDesc;
    private volatile boolean uploading;
    /**
     * Set on logout and by cancelUploadTerm. uploadTerm clears it when an upload begins.
     */
    private volatile boolean cancelUpload;

    public static TermDataManager getInstance()
    {
        return instance;
    }

    /**
     * 选择当前用户和终端的本地目录；终端为null时没有本地目录。
     */
    public void prepareTermCache(String userName, String termName)
    {
        // The listing cache is marked unavailable on every switch, including a switch to no
        // terminal.
        dirCache.setAvailable(false);
        if (termName == null)
        {
            // With no root, listings of phone files are empty, downloads are refused and snapshot
            // syncs return at once.
            localRoot = null;
            return;
        }
        // Example: user "u1" and terminal "t1" give <external storage>/homecam/u1/t1, and a null
        // user name becomes "anonymous". The folder is not created here; localDir creates
        // subfolders when they are first used.
        localRoot = new File(Environment.getExternalStorageDirectory(), "homecam/"
                + (userName == null ? "anonymous" : userName) + "/" + termName);
    }

    /**
     * 终端连接状态变化：登录后在后台刷新录像列表和抓拍列表，断开后取消所有下载。
     */
    public void prepareTask(boolean isLogin, boolean isInLan, String remoteIp)
    {
        // Kept for uploadTerm, which refuses to run unless inLan is true and remoteIp is set.
        this.inLan = isInLan;
        this.remoteIp = remoteIp;
        if (isLogin)
        {
            // Cleared so that transfers can run again after a previous logout set it.
            cancelCurrentDownload = false;
            // The refresh runs off the caller's thread: first the video list with an update event,
            // then a sync of the snapshot folder. Each step silently does nothing if the P2P
            // client is not logged in.
            new Thread()
            {
                @Override
                public void run()
                {
                    updateVideoList(true);
                    updateRemoteSnapList(TERM_SNAP_DIR);
                }
            }.start();
        }
        else
        {
            dirCache.setAvailable(false);
            // Dropping queued paths makes the worker skip them without any callback.
            synchronized (pendingDownloads)
            {
                pendingDownloads.clear();
            }
            // The running transfer stops at its next chunk check, and an FTP upload stops before
            // its next read.
            cancelCurrentDownload = true;
            cancelUpload = true;
        }
    }

    public void startVa()
    {
        vaTaskManager.startVa();
    }

    public void stopVa()
    {
        vaTaskManager.stopVa();
    }

    public void registerDownloadProgressListener(DownloadProgressListener listener)
    {
        // Only one listener is held. A new registration replaces the old one, and null stops
        // progress callbacks.
        this.downloadListener = listener;
    }

    // ------------------------------------------------------------------ 抓拍

    /**
     * 终端通知目录中有新的抓拍文件：下载手机上还没有的照片和视频，然后发出SnapDataUpdateEvent。
     */
    public void updateRemoteSnapList(String fileDir)
    {
        if (localRoot == null || fileDir == null)
        {
            return;
        }
        // Example: "/mnt/sdcard/snap" becomes "/mnt/sdcard/snap/", which makes the request a
        // listing and makes dir + name a full path.
        String dir = fileDir.endsWith("/") ? fileDir : fileDir + "/";
        // A second notification waits here and then skips whatever the first has already saved.
        synchronized (snapSyncLock)
        {
            // Null when the client is not logged in, the request fails or the listing is
            // cancelled; no event is sent then.
            List<String> names = listRemoteDir(dir);
            if (names == null)
            {
                return;
            }
            List<SnapData> newSnapData = new ArrayList<SnapData>();
            // Base names of the listed videos; for example "clip1.mp4" adds "clip1".
            List<String> videoBases = new ArrayList<String>();
            for (String name : names)
            {
                if (isVideoName(name))
                {
                    videoBases.add(baseName(name));
                }
            }
            for (String name : names)
            {
                boolean video = isVideoName(name);
                // 与短视频同名的.jpg是它的缩略图，不是照片
                if (!video && (!name.toLowerCase(Locale.US).endsWith(".jpg") || videoBases.contains(baseName(name))))
                {
                    // Also skips names that are neither videos nor .jpg, such as "clip1.gps",
                    // which are fetched only together with their video.
                    continue;
                }
                // Videos go to snap_videos and photos to snap_photos, keeping the terminal's file
                // name.
                File local = new File(localDir(video ? "snap_videos" : "snap_photos"), name);
                // downloadFile renames a file into place only after a full transfer, so an
                // existing file is complete and is never fetched again.
                if (local.exists())
                {
                    continue;
                }
                // No progress is reported, since notifyPath is null. cancelDownload and logout can
                // stop it.
                if (downloadFile(dir + name, local, null, false))
                {
                    if (video)
                    {
                        // 短视频的缩略图和GPS轨迹放在它旁边，取不到的没有；和短视频一样只由cancelDownload取消，录像列表的cancelDownloadVideoDesc管不到
                        for (String ext : new String[] {".jpg", ".gps"})
                        {
                            String desc = baseName(name) + ext;
                            // Only names present in the listing are requested. The result is
                            // ignored, so the snapshot still counts as new when its thumbnail or
                            // track is missing.
                            if (names.contains(desc))
                            {
                                // Saved beside the video, which is where toSnapData and
                                // deleteSnapData look for it.
                                downloadFile(dir + desc, new File(local.getParentFile(), desc), null, false);
                            }
                        }
                    }
                    // Only files whose own download succeeded are reported.
                    newSnapData.add(toSnapData(local, video));
                }
            }
            // No event is sent when nothing new arrived.
            if (!newSnapData.isEmpty())
            {
                SnapDataUpdateEvent event = new SnapDataUpdateEvent();
                event.setNewSnapDataList(newSnapData);
                Service.getInstance().emitServiceEvent(event);
            }
        }
    }

    public List<SnapData> getSnapPhotoList()
    {
        return listSnapData("snap_photos", false);
    }

    public List<SnapData> getSnapVideoList()
    {
        return listSnapData("snap_videos", true);
    }

    /** 删除手机上的抓拍文件及视频的缩略图 */
    public void deleteSnapData(SnapData snapData)
    {
        if (snapData == null)
        {
            return;
        }
        FileUtils.deleteDir(snapData.getFilePath());
        FileUtils.deleteDir(snapData.getThumbnailFilePath());
        // The .gps file sits beside the video and is not part of SnapData's paths, so it is
        // derived from the video's name.
        if (snapData.isVideo() && snapData.getFilePath() != null)
        {
            File video = new File(snapData.getFilePath());
            FileUtils.deleteDir(new File(video.getParentFile(), baseName(video.getName()) + ".gps").getAbsolutePath());
        }
    }

    private List<SnapData> listSnapData(String subDir, boolean video)
    {
        List<SnapData> list = new ArrayList<SnapData>();
        // Returns an empty list when there is no root or the folder cannot be listed. localDir
        // creates the folder if it is missing.
        File[] files = localRoot == null ? null : localDir(subDir).listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                // In snap_videos only video extensions count, so the .jpg thumbnails there are not
                // listed as entries.
                if (video ? isVideoName(file.getName()) : file.getName().toLowerCase(Locale.US).endsWith(".jpg"))
                {
                    list.add(toSnapData(file, video));
                }
            }
        }
        return list;
    }

    private SnapData toSnapData(File file, boolean video)
    {
        SnapData snapData = new SnapData();
        snapData.setVideo(video);
        snapData.setFilePath(file.getAbsolutePath());
        // Passing the file means the modified time stands in when the name has no timestamp, so
        // local entries always have a date.
        snapData.setDate(parseTime(file.getName(), file));
        // Always EXIST_ON_LOCAL, because the entry is built from a file already on the phone.
        snapData.setSnapState(SnapData.SnapState.EXIST_ON_LOCAL);
        if (video)
        {
            File thumbnail = new File(file.getParentFile(), baseName(file.getName()) + ".jpg");
            // Null when no same-named .jpg sits beside the video.
            snapData.setThumbnailFilePath(thumbnail.exists() ? thumbnail.getAbsolutePath() : null);
            snapData.setGpsInfoList(readGps(new File(file.getParentFile(), baseName(file.getName()) + ".gps")));
        }
        return snapData;
    }

    /** 录像的GPS轨迹（与录像同名的.gps文件）里的各点；没有文件或读不出时为null */
    private static List<GpsInfo> readGps(File gps)
    {
        // A missing file or a null parse result both mean no track.
        List<TrackGeoEntity> track = gps.exists() ? XMLParser.parserTrackXMLFile(null, gps.getAbsolutePath()) : null;
        if (track == null)
        {
            return null;
        }
        List<GpsInfo> list = new ArrayList<GpsInfo>();
        for (TrackGeoEntity point : track)
        {
            // Coordinates are turned into text with String.valueOf.
            list.add(new GpsInfo(String.valueOf(point.getLatitude()), String.valueOf(point.getLongitude())));
        }
        return list;
    }

    // ------------------------------------------------------------------ 录像

    /**
     * 从终端重新读取录像和事件视频的列表；notifyUpdate为true时发出带终端录像的RecordDataUpdateEvent。
     */
    public void updateVideoList(boolean notifyUpdate)
    {
        List<String> records = listRemoteDir(TERM_RECORD_DIR);
        List<String> events = listRemoteDir(TERM_EVENT_DIR);
        // Both listings must succeed. If either fails, the cache keeps its previous contents and
        // no event is sent.
        if (records == null || events == null)
        {
            return;
        }
        // Only video names are kept, so the .gps and .jpg files listed beside them drop out.
        dirCache.update(filterVideos(records), filterVideos(events));
        if (notifyUpdate)
        {
            RecordDataUpdateEvent event = new RecordDataUpdateEvent();
            // All terminal videos from the refreshed cache, records first and then events.
            event.setNewRecordData(getAllRecordList(null, true));
            Service.getInstance().emitServiceEvent(event);
        }
    }

    public List<Date> getAllRecordDateList(boolean isTerm)
    {
        // Each distinct day among the videos, in first-seen order.
        return toDateList(getAllRecordList(null, isTerm));
    }

    public List<Date> getRecordDateList(boolean isTerm)
    {
        return toDateList(getRecordList(null, isTerm));
    }

    public List<Date> getEventDateList(boolean isTerm)
    {
        return toDateList(getEventList(null, isTerm));
    }

    /** 录像和事件视频；day为null时不限日期 */
    public List<RecordData> getAllRecordList(Date day, boolean isTerm)
    {
        // Records come first, then events, each in the order of their source; the combined list is
        // not sorted by time.
        List<RecordData> list = getRecordList(day, isTerm);
        list.addAll(getEventList(day, isTerm));
        return list;
    }

    /** day为null时不限日期 */
    public List<RecordData> getRecordList(Date day, boolean isTerm)
    {
        // isTerm=true reads the cached listing without contacting the terminal. isTerm=false scans
        // the phone folder.
        return isTerm ? termRecords(dirCache.getRecordList(), TERM_RECORD_DIR, "record", false, day)
                : localRecords("record", false, day);
    }

    public List<RecordData> getEventList(boolean isTerm)
    {
        return getEventList(null, isTerm);
    }

    /** day为null时不限日期 */
    public List<RecordData> getEventList(Date day, boolean isTerm)
    {
        return isTerm ? termRecords(dirCache.getEventList(), TERM_EVENT_DIR, "event", true, day)
                : localRecords("event", true, day);
    }

    /**
     * 删除一个录像：终端上的经DeleteFileReq删除，手机上的连同GPS轨迹和缩略图一起删除。
     */
    public void deleteVideo(String videoName, boolean isTerm, boolean isEvent)
    {
        if (isTerm)
        {
            // Terminal names are joined to the folder constant, so videoName must be a bare file
            // name.
            DeleteFileReq req = new DeleteFileReq();
            req.setFilePath((isEvent ? TERM_EVENT_DIR : TERM_RECORD_DIR) + videoName);
            MPlanetMessage rsp = Service.getInstance().sendReqToTerminal(req);
            // The cache drops the entry only when the terminal reports RET_OK. Otherwise the entry
            // stays and the response is logged.
            if (rsp instanceof DeleteFileRsp && ((DeleteFileRsp) rsp).getResult() == DeleteFileRsp.RET_OK)
            {
                if (isEvent)
                {
                    dirCache.deleteEvent(videoName);
                }
                else
                {
                    dirCache.deleteRecord(videoName);
                }
            }
            else
            {
                Logger.error("delete %s on terminal fail, rsp:%s", videoName, rsp);
            }
        }
        else if (localRoot != null)
        {
            // Also removes the GPS track and thumbnail from the gps and thumbnail folders where
            // downloadVideoDesc stores them. Snapshot files are not touched.
            FileUtils.deleteDir(new File(localDir(isEvent ? "event" : "record"), videoName).getAbsolutePath());
            FileUtils.deleteDir(new File(localDir("gps"), baseName(videoName) + ".gps").getAbsolutePath());
            FileUtils.deleteDir(new File(localDir("thumbnail"), baseName(videoName) + ".jpg").getAbsolutePath());
        }
    }

    /** @return 终端上的录像（或事件视频）下载到手机后的文件路径；没有本地目录时为null */
    public String getLocalVideoPath(RecordData recordData)
    {
        // Example: a record with download path "/mnt/sdcard/record/NAME.mp4" maps to
        // <root>/record/NAME.mp4. Whether that file exists is not checked, and phone-only records
        // give null because their download path is null.
        String remote = recordData.getDownloadFilePath();
        return localRoot == null || remote == null ? null
                : new File(localDir(recordData.isEvent() ? "event" : "record"), new File(remote).getName()).getAbsolutePath();
    }

    public void downloadRecord(String remoteFilePath)
    {
        queueDownload(remoteFilePath, "record");
    }

    public void downloadEvent(String remoteFilePath)
    {
        queueDownload(remoteFilePath, "event");
    }

    /** 取消排队中或正在进行的下载 */
    public void cancelDownload(String remoteFilePath)
    {
        synchronized (pendingDownloads)
        {
            // If the path is still queued, the worker's own remove then fails and it skips the
            // path without callbacks.
            pendingDownloads.remove(remoteFilePath);
        }
        if (remoteFilePath != null && remoteFilePath.equals(currentDownload))
        {
            // The running transfer stops at its next chunk. A flag left set just after a transfer
            // ends is cleared when the next queued download starts.
            cancelCurrentDownload = true;
        }
    }

    /**
     * 取得每个录像的GPS轨迹文件，本地路径按序写入localGPSPath，取不到的为null。
     */
    public void downloadGPSFile(List<RecordData> recordList, String[] localGPSPath)
    {
        // Tracks are stored in the gps folder.
        downloadVideoDesc(recordList, localGPSPath, "gps", ".gps");
    }

    /**
     * 取得每个录像的缩略图，本地路径按序写入localThumbnailPath，取不到的为null。
     */
    public void downloadThumbnail(List<RecordData> recordList, String[] localThumbnailPath)
    {
        // Thumbnails are stored in the thumbnail folder.
        downloadVideoDesc(recordList, localThumbnailPath, "thumbnail", ".jpg");
    }

    /** cancel为true时停止正在进行的GPS轨迹和缩略图下载 */
    public void cancelDownloadVideoDesc(boolean cancel)
    {
        // Passing true stops the current batch at its next chunk or item; passing false has no
        // lasting effect, because each batch clears the flag anyway.
        cancelVideoDesc = cancel;
    }

    /**
     * Runs on the caller's thread and blocks until the batch ends. Slots that get no file are left
     * as they were, so callers should fill the array with null first.
     */
    private void downloadVideoDesc(List<RecordData> recordList, String[] localPaths, String subDir, String ext)
    {
        // Cleared at the start, so a cancel issued before the batch begins does not stop it.
        cancelVideoDesc = false;
        if (localRoot == null)
        {
            return;
        }
        // Stops at the shorter of the list and the array, and checks for cancel before each item.
        for (int i = 0; i < recordList.size() && i < localPaths.length && !cancelVideoDesc; i++)
        {
            RecordData recordData = recordList.get(i);
            // For a terminal video the play path is either the remote path or the downloaded copy,
            // and both share a base name. Example: ".../NAME.mp4" with ".gps" gives "NAME.gps".
            String name = baseName(new File(recordData.getPlayFilePath()).getName()) + ext;
            File local = new File(localDir(subDir), name);
            String remote = recordData.getDownloadFilePath();
            // A cached file is reused. Otherwise only entries with a terminal path are fetched,
            // from the same terminal folder as the video, such as "/mnt/sdcard/record/NAME.gps".
            // Phone-only records with no cached file get nothing.
            if (local.exists() || (remote != null
                    && downloadFile(remote.substring(0, remote.lastIndexOf('/') + 1) + name, local, null, true)))
            {
                localPaths[i] = local.getAbsolutePath();
            }
        }
    }

    private void queueDownload(final String remoteFilePath, final String subDir)
    {
        // Ignored without any callback when the path is null or there is no root.
        if (remoteFilePath == null || localRoot == null)
        {
            return;
        }
        synchronized (pendingDownloads)
        {
            // A request for a path that is already queued is ignored. Once the worker has taken
            // the path, a new request queues another download.
            if (!pendingDownloads.add(remoteFilePath))
            {
                return;
            }
        }
        // Resolved at queue time, against the root that is current now.
        final File local = new File(localDir(subDir), new File(remoteFilePath).getName());
        downloadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (pendingDownloads)
                {
                    // Cancelled while waiting in the queue, so no started or completed callback
                    // fires.
                    if (!pendingDownloads.remove(remoteFilePath))
                    {
                        return;
                    }
                }
                // Published before the transfer so cancelDownload can match it. The flag is
                // cleared so that an earlier cancel does not stop this download.
                currentDownload = remoteFilePath;
                cancelCurrentDownload = false;
                // The volatile field is read once into a local each time, so a concurrent change
                // to null cannot hit between the check and the call.
                DownloadProgressListener listener = downloadListener;
                if (listener != null)
                {
                    listener.started(remoteFilePath);
                }
                // Progress is reported under the remote path, the same key used for started and
                // completed.
                boolean succeed = downloadFile(remoteFilePath, local, remoteFilePath, false);
                // Cleared before the completed callback, so a cancel from inside the callback
                // cannot match this finished path.
                currentDownload = null;
                listener = downloadListener;
                if (listener != null)
                {
                    listener.completed(remoteFilePath, succeed, local.getAbsolutePath());
                }
            }
        });
    }

    private List<RecordData> termRecords(List<String> names, String remoteDir, String localSubDir, boolean event, Date day)
    {
        List<RecordData> list = new ArrayList<RecordData>();
        for (String name : names)
        {
            RecordData recordData = newRecordData(name, event, day);
            if (recordData != null)
            {
                // With no root, nothing counts as downloaded.
                File local = localRoot == null ? null : new File(localDir(localSubDir), name);
                recordData.setExistOnLocal(local != null && local.exists());
                // 已在手机上的从手机的文件播放
                recordData.setPlayFilePath(recordData.isExistOnLocal() ? local.getAbsolutePath() : remoteDir + name);
                // Always the terminal path, even when a local copy exists, so it can be downloaded
                // again or have its track and thumbnail fetched.
                recordData.setDownloadFilePath(remoteDir + name);
                list.add(recordData);
            }
        }
        return list;
    }

    private List<RecordData> localRecords(String subDir, boolean event, Date day)
    {
        List<RecordData> list = new ArrayList<RecordData>();
        File[] files = localRoot == null ? null : localDir(subDir).listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                // Non-video names are skipped, including partial "NAME.mp4.tmp" files left by a
                // running download.
                RecordData recordData = isVideoName(file.getName()) ? newRecordData(file.getName(), event, day) : null;
                if (recordData != null)
                {
                    // No download path is set, which marks the record as phone-only for
                    // getLocalVideoPath and downloadVideoDesc.
                    recordData.setPlayFilePath(file.getAbsolutePath());
                    recordData.setExistOnLocal(true);
                    list.add(recordData);
                }
            }
        }
        return list;
    }

    /** @return 文件名带时间且落在day这一天（day为null时不限）的录像，否则null */
    private RecordData newRecordData(String name, boolean event, Date day)
    {
        // With no file to fall back on, a name without a valid timestamp yields null and is
        // dropped from every list.
        Date date = parseTime(name, null);
        if (date == null || (day != null && !sameDay(date, day)))
        {
            return null;
        }
        RecordData recordData = new RecordData();
        recordData.setDate(date);
        recordData.setEvent(event);
        // Time of day only, in 24-hour form such as 08:30:15, formatted in the device locale.
        recordData.setTimeDesc(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date));
        return recordData;
    }

    private static List<Date> toDateList(List<RecordData> list)
    {
        List<Date> days = new ArrayList<Date>();
        for (RecordData recordData : list)
        {
            // Truncates to local midnight. contains compares by exact millisecond, so videos at
            // 08:30 and 21:00 on the same day give one entry.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(recordData.getDate());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (!days.contains(calendar.getTime()))
            {
                days.add(calendar.getTime());
            }
        }
        return days;
    }

    private static List<String> filterVideos(List<String> names)
    {
        List<String> videos = new ArrayList<String>();
        for (String name : names)
        {
            if (isVideoName(name))
            {
                videos.add(name);
            }
        }
        return videos;
    }

    // ------------------------------------------------------------------ 缓存

    /** 清除所有终端已下载的GPS轨迹和缩略图 */
    public void cleanCache()
    {
        // Walks every user and terminal folder under homecam, not just the current one.
        walkCache(getHomecamRoot(), true);
    }

    /** @return 所有终端已下载的GPS轨迹和缩略图的字节数 */
    public long getCacheSize()
    {
        return walkCache(getHomecamRoot(), false);
    }

    private static File getHomecamRoot()
    {
        return new File(Environment.getExternalStorageDirectory(), "homecam");
    }

    /**
     * Only files directly inside folders named gps or thumbnail are counted, and deleted when
     * asked; every other folder is searched recursively. Files outside such folders are never
     * touched. Returns 0 for a folder that cannot be listed.
     */
    private static long walkCache(File dir, boolean delete)
    {
        long size = 0;
        File[] children = dir.listFiles();
        if (children == null)
        {
            return 0;
        }
        for (File child : children)
        {
            if (!child.isDirectory())
            {
                continue;
            }
            if (child.getName().equals("gps") || child.getName().equals("thumbnail"))
            {
                File[] files = child.listFiles();
                for (int i = 0; files != null && i < files.length; i++)
                {
                    // The length is added before deletion, so a file that fails to delete still
                    // counts toward the size.
                    size += files[i].length();
                    if (delete)
                    {
                        files[i].delete();
                    }
                }
            }
            else
            {
                size += walkCache(child, delete);
            }
        }
        return size;
    }

    // ------------------------------------------------------------------ 固件上传

    /**
     * 在局域网内以FTP把固件上传到终端的升级目录，阻塞直到结束；不在局域网内时失败。
     *
     * @return 是否上传成功
     */
    public boolean uploadTerm(File firmware, UploadProgressListener listener)
    {
        // Example: "fw.bin" becomes "/mnt/sdcard/upgrade/fw.bin".
        String remotePath = TERM_UPGRADE_DIR + firmware.getName();
        // A refused upload calls neither listener method.
        if (!inLan || remoteIp == null || !firmware.exists())
        {
            Logger.error("can't upload %s, inLan:%s, ip:%s", firmware, inLan, remoteIp);
            return false;
        }
        // The in-progress flag is set before started fires. The cancel flag is cleared, so a
        // cancel left over from logout or an earlier upload does not stop this one.
        uploading = true;
        cancelUpload = false;
        boolean succeed = false;
        if (listener != null)
        {
            listener.started(remotePath);
        }
        try
        {
            succeed = ftpStore(firmware, remotePath, listener);
        }
        catch (Exception e)
        {
            // FTP parse errors, timeouts and socket failures all land here and count as failure.
            Logger.error("upload %s fail: %s", firmware, e.getMessage());
        }
        finally
        {
            // Cleared before completed fires, so cancelUploadTerm returns false from inside that
            // callback.
            uploading = false;
        }
        // Once started has fired, completed always follows exactly once with the outcome.
        if (listener != null)
        {
            listener.completed(remotePath, succeed);
        }
        return succeed;
    }

    /** @return 是否有正在进行的上传被取消 */
    public boolean cancelUploadTerm()
    {
        // With no upload running, the flag is left unchanged and false is returned.
        if (!uploading)
        {
            return false;
        }
        cancelUpload = true;
        return true;
    }

    private boolean ftpStore(File file, String remotePath, UploadProgressListener listener) throws Exception
    {
        // Uses passive FTP: anonymous login, binary type, then PASV for a data port on the same
        // host. STOR is sent once the data socket is connected. QUIT is sent on every exit.
        Socket control = new Socket();
        control.connect(new InetSocketAddress(remoteIp, FTP_PORT), SOCKET_TIMEOUT);
        control.setSoTimeout(SOCKET_TIMEOUT);
        BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
        OutputStream out = control.getOutputStream();
        try
        {
            if (ftpReply(in) != 220 || ftpCommand(in, out, "USER anonymous") / 100 == 5
                    || ftpCommand(in, out, "TYPE I") != 200)
            {
                return false;
            }
            // The reply carries six numbers (h1,h2,h3,h4,p1,p2). The host numbers are ignored in
            // favour of remoteIp.
            Matcher m = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)").matcher(ftpLine(in, out, "PASV"));
            if (!m.find())
            {
                return false;
            }
            Socket data = new Socket();
            // Port = p1*256 + p2; for example 195,80 gives 195*256+80 = 50000.
            data.connect(new InetSocketAddress(remoteIp, Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6))),
                    SOCKET_TIMEOUT);
            int code;
            try
            {
                // The data socket is already open, so it must be closed if STOR throws, which the
                // catch does before rethrowing.
                code = ftpCommand(in, out, "STOR " + remotePath);
            }
            catch (Exception e)
            {
                data.close();
                throw e;
            }
            // 150 and 125 mean the server is ready to receive; any other code ends the upload with
            // false.
            if (code != 150 && code != 125)
            {
                data.close();
                return false;
            }
            long total = file.length();
            long sent = 0;
            long begin = System.currentTimeMillis();
            InputStream fileIn = new FileInputStream(file);
            OutputStream dataOut = data.getOutputStream();
            try
            {
                byte[] buf = new byte[8192];
                int len;
                // Cancel is checked before each 8 KiB read. A cancel skips the final reply and
                // returns false.
                while (!cancelUpload && (len = fileIn.read(buf)) > 0)
                {
                    dataOut.write(buf, 0, len);
                    sent += len;
                    if (listener != null)
                    {
                        // The elapsed time is at least 1 ms, so speed is sent bytes per
                        // millisecond with no division by zero. An empty file's total is also
                        // raised to 1. Example: 250000 of 1000000 bytes after 500 ms gives 25% and
                        // 500.
                        long ms = Math.max(1, System.currentTimeMillis() - begin);
                        listener.transferred(remotePath, (int) (sent * 100 / Math.max(1, total)), (int) (sent / ms));
                    }
                }
            }
            finally
            {
                fileIn.close();
                // Closing the data socket tells the server the file has ended, after which it
                // sends its final reply.
                data.close();
            }
            // 226 confirms the transfer completed.
            return !cancelUpload && ftpReply(in) == 226;
        }
        finally
        {
            try
            {
                // Sent best effort, with no reply read; errors are ignored because the socket is
                // closed next.
                out.write("QUIT\r\n".getBytes("UTF-8"));
            }
            catch (Exception e)
            {
                // closing anyway
            }
            control.close();
        }
    }

    private static int ftpCommand(BufferedReader in, OutputStream out, String command) throws Exception
    {
        String line = ftpLine(in, out, command);
        // The first three characters must be digits; anything else throws, and uploadTerm catches
        // it as a failure.
        int code = Integer.parseInt(line.substring(0, 3));
        // "USER anonymous" may be answered 331 and needs a password.
        return code == 331 ? ftpCommand(in, out, "PASS anonymous@") : code;
    }

    private static String ftpLine(BufferedReader in, OutputStream out, String command) throws Exception
    {
        // Each command is terminated with CRLF and flushed before the reply is read.
        out.write((command + "\r\n").getBytes("UTF-8"));
        out.flush();
        return ftpReplyLine(in);
    }

    private static int ftpReply(BufferedReader in) throws Exception
    {
        return Integer.parseInt(ftpReplyLine(in).substring(0, 3));
    }

    /** Reads one reply, skipping the lines of a multi-line reply up to its last line. */
    private static String ftpReplyLine(BufferedReader in) throws Exception
    {
        // Skips lines shorter than four characters and lines whose fourth character is '-'. For
        // example, "220-Welcome" then "220 Ready" returns "220 Ready".
        String line = in.readLine();
        while (line != null && (line.length() < 4 || line.charAt(3) == '-'))
        {
            line = in.readLine();
        }
        if (line == null)
        {
            // The server closed the connection before giving a final reply line.
            throw new java.io.IOException("ftp connection closed");
        }
        return line;
    }

    // ------------------------------------------------------------------ P2P传输

    /** @return 终端目录下的文件名，终端未连接或出错时为null */
    private List<String> listRemoteDir(String remoteDir)
    {
        // The whole listing is held in memory before it is split into lines.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Passes videoDesc=false, so cancelDownload and logout also abort a listing.
        if (!transfer(remoteDir, buf, null, false))
        {
            return null;
        }
        List<String> names = new ArrayList<String>();
        try
        {
            BufferedReader reader = new BufferedReader(new StringReader(buf.toString("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                if (!line.isEmpty())
                {
                    // Keeps only the part after the last '/', so full paths and bare names both
                    // work. For example "/mnt/sdcard/snap/a.jpg" gives "a.jpg". Blank lines are
                    // dropped.
                    names.add(line.substring(line.lastIndexOf('/') + 1));
                }
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return names;
    }

    /**
     * 下载终端上的一个文件到local，先写到.tmp文件，成功后改名。
     *
     * @param notifyPath 不为null时向下载监听器报告进度
     * @param videoDesc  为true时可被cancelDownloadVideoDesc取消，否则可被cancelDownload取消
     */
    private boolean downloadFile(String remotePath, File local, String notifyPath, boolean videoDesc)
    {
        // Writes to NAME.tmp, so a failed or cancelled transfer never leaves a partial file under
        // the final name.
        File tmp = new File(local.getAbsolutePath() + ".tmp");
        boolean succeed = false;
        try
        {
            OutputStream out = new FileOutputStream(tmp);
            try
            {
                succeed = transfer(remotePath, out, notifyPath, videoDesc);
            }
            finally
            {
                // The stream is closed before the rename, so the file is complete on disk first.
                out.close();
            }
        }
        catch (Exception e)
        {
            Logger.error("download %s fail: %s", remotePath, e.getMessage());
        }
        if (succeed)
        {
            // A failed rename makes the whole download fail.
            succeed = tmp.renameTo(local);
        }
        // Runs in every case. After a successful rename the temp file no longer exists, so this
        // does nothing.
        tmp.delete();
        return succeed;
    }

    private boolean transfer(String remotePath, OutputStream out, String notifyPath, boolean videoDesc)
    {
        P2PClient client = Service.getInstance().getP2PClient();
        // Requires the LOGIN state; otherwise returns false without sending anything.
        if (client == null || client.getConnState() != ConnectionModule.ConnectionState.LOGIN)
        {
            return false;
        }
        RDTDownloadReq req = new RDTDownloadReq();
        req.setFilePath(remotePath);
        // false asks for the file's contents rather than only its size.
        req.setJustQuerySize(false);
        MPlanetMessage rsp = client.sendRequest(req);
        if (!(rsp instanceof RDTDownloadRsp) || ((RDTDownloadRsp) rsp).getResult() != RDTDownloadRsp.RET_OK)
        {
            Logger.log("request %s, receive %s", remotePath, rsp);
            return false;
        }
        // A size of zero or less is treated as unknown, and the transfer then reads until the
        // stream ends.
        long total = ((RDTDownloadRsp) rsp).getFileSize();
        P2PClient.RDTClient rdt = client.createRDTClient(((RDTDownloadRsp) rsp).getIotcChannelId());
        if (!rdt.open())
        {
            return false;
        }
        try
        {
            InputStream in = rdt.getInputStream();
            byte[] buf = new byte[4096];
            long received = 0;
            long begin = System.currentTimeMillis();
            int lastPercent = -1;
            // Each pass fills up to 4096 bytes, checks for cancel first and then writes them to
            // out.
            while (total <= 0 || received < total)
            {
                // GPS and thumbnail batches watch one flag, and all other transfers watch the
                // other.
                if (videoDesc ? cancelVideoDesc : cancelCurrentDownload)
                {
                    return false;
                }
                int len = 0;
                int b;
                // Reads byte by byte and stops when the buffer is full, at the known total, or at
                // end of stream. It never consumes bytes past the total.
                while (len < buf.length && (total <= 0 || received + len < total) && (b = in.read()) >= 0)
                {
                    buf[len++] = (byte) b;
                }
                // Nothing read means the stream has ended.
                if (len == 0)
                {
                    break;
                }
                out.write(buf, 0, len);
                received += len;
                DownloadProgressListener listener = downloadListener;
                // Example: 2048 of 8192 bytes gives 25. An unknown total always gives 0.
                int percent = total > 0 ? (int) (received * 100 / total) : 0;
                // Reported only when the percentage changes, so a file of known size gets at most
                // 101 progress calls.
                if (notifyPath != null && listener != null && percent != lastPercent)
                {
                    lastPercent = percent;
                    listener.transferred(notifyPath, percent,
                            (int) (received / Math.max(1, System.currentTimeMillis() - begin)));
                }
            }
            // With an unknown size, whatever arrived counts as success. With a known size, a
            // stream that ends early fails.
            return total <= 0 || received == total;
        }
        catch (Exception e)
        {
            Logger.error("receive %s fail: %s", remotePath, e.getMessage());
            return false;
        }
        finally
        {
            // Closed on every exit, including cancel and error.
            rdt.close();
        }
    }

    // ------------------------------------------------------------------ 工具

    private File localDir(String subDir)
    {
        // Creates the folder and its parents on first use. Callers check localRoot for null before
        // reaching here.
        File dir = new File(localRoot, subDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    private static boolean isVideoName(String name)
    {
        String lower = name.toLowerCase(Locale.US);
        // Case does not matter, so ".TS" and ".MP4" match too.
        return lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".avi") || lower.endsWith(".ts");
    }

    private static String baseName(String name)
    {
        int dot = name.lastIndexOf('.');
        // Cuts at the last dot only when it is not the first character: "a.b.mp4" gives "a.b",
        // while ".gps" stays ".gps".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** 从文件名中的yyyyMMdd_HHmmss取时间；没有时用文件的修改时间（file为null时返回null） */
    private static Date parseTime(String name, File file)
    {
        Matcher m = TIME_PATTERN.matcher(name);
        if (m.find())
        {
            try
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                // Strict parsing rejects impossible values such as a month of 13, which then fall
                // back to the file time.
                format.setLenient(false);
                // The two digit groups are joined without the separator and read in the device's
                // default time zone.
                return format.parse(m.group(1) + m.group(2));
            }
            catch (Exception e)
            {
                // not a time
            }
        }
        // Reached both when nothing matches and when the matched digits are not a valid time.
        return file == null ? null : new Date(file.lastModified());
    }

    private static boolean sameDay(Date a, Date b)
    {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        // Compares year and day of year in the default time zone, so two times on the same
        // calendar day match whatever their hours.
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
