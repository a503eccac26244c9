/*
 * Wraps the xUtils asynchronous download in a blocking call. The calling thread starts the
 * download, waits on the callback's monitor until onSuccess or onFailure wakes it, and then reads
 * the result the callback stored. The file is fetched under a .tmp name, for example
 * photo.jpg.tmp, and is renamed to the target only on success; a failed attempt removes the
 * temporary file.
 */
package com.smarthome.service.service.upgrade;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.smarthome.service.util.Logger;

import java.io.File;

public class HttpUtilsExt {
    /**
     * Gives each download its own callback, since the monitor and the success flag live in the
     * callback instance.
     */
    public static boolean downloadFile(String url, File targetFile) {
        DownloadSourceCallBack callback = new DownloadSourceCallBack();
        boolean ret = HttpUtilsExt.downloadFile(url, targetFile, callback);
        return ret;
    }

    public static boolean downloadFile(String sourceUrl, File targetFile, DownloadSourceCallBack callback) {
        boolean ret = false;

        do {
            if (sourceUrl == null || targetFile == null) {
                break;
            }

            // Any earlier copy is removed first, so after a failed download the target no longer
            // exists.
            if (targetFile.exists()) {
                targetFile.delete();
            }

            // 格式化url, URL中不允许存在"\\"
            String formattedUrl = sourceUrl.replace("\\", "/");

            File tmpTargetFile = new File(targetFile.getAbsolutePath() + ".tmp");

            HttpUtils http = new HttpUtils();
            // The monitor is taken before the download starts because notifyResult must acquire
            // the same monitor: it cannot notify until wait has released it, so the wakeup is not
            // lost.
            synchronized (callback.getNotifySignal()) {
                http.download(formattedUrl, tmpTargetFile.getAbsolutePath(), false, false, callback);

                try {
                    callback.getNotifySignal().wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // If the wait is interrupted, the result is whatever the flag holds at that
                // moment, which is false unless the callback had already stored a result.
                ret = callback.isSucceed();
            }

            if (ret) {
                tmpTargetFile.renameTo(targetFile);
            } else if (tmpTargetFile.exists()) {
                tmpTargetFile.delete();
            }

            Logger.log("download file %s, url:%s, cacheFile:%s", ret ? "succeed" : "fail", formattedUrl, targetFile);
        } while (false);

        return ret;
    }

    public static class DownloadSourceCallBack extends RequestCallBack<File> {
        private Object notifySignal = new Object();
        private boolean succeed = false;

        public Object getNotifySignal() {
            return notifySignal;
        }

        public void notifyResult(boolean ret) {
            setSucceed(ret);
            synchronized (notifySignal) {
                notifySignal.notify();
            }
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
        
        public boolean isSucceed() {
            return succeed;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Logs the percentage done; for example, 512 of 2048 bytes logs 25.
            Logger.log("on downloading(%d)", current * 100 / total);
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
