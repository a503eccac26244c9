// Stand-in for xUtils 2 HttpUtils: downloads a URL to a file on a background thread and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {
    private static final int TIMEOUT = 15000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** autoResume continues an existing target file with a Range request; autoRename is not supported (the target name is kept). */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callback) {
        // Nothing is returned, so a download here cannot be cancelled, unlike xUtils, whose
        // download returns an HttpHandler that can cancel it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                URLConnection conn = null;
                try {
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long done = autoResume && file.exists() ? file.length() : 0;
                    conn = new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    if (done > 0) {
                        conn.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    if (conn instanceof HttpURLConnection) {
                        int code = ((HttpURLConnection) conn).getResponseCode();
                        if (code >= 300) {
                            throw new HttpException("HTTP " + code + " " + ((HttpURLConnection) conn).getResponseMessage());
                        }
                        if (code != HttpURLConnection.HTTP_PARTIAL) {
                            done = 0;
                        }
                    }
                    long length = conn.getContentLengthLong();
                    long total = length < 0 ? -1 : length + done;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, done > 0);
                    try {
                        byte[] buf = new byte[8192];
                        long reported = -1;
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // At most one progress report per percent.
                            if (total > 0 && done * 100 / total != reported) {
                                reported = done * 100 / total;
                                postLoading(callback, total, done);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(error, error.getMessage());
                        }
                    });
                } finally {
                    if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).disconnect();
                    }
                }
            }
        }, "HttpUtils-download").start();
    }

    private void postLoading(final RequestCallBack<File> callback, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }
}
