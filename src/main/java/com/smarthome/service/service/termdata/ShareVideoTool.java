/*
 * Starts a share on the caller's thread: share checks that the video exists and that the
 * configuration holds a share address, and reports either failure at once. It then calls
 * onStartUpload and hands the work to a new thread. That thread posts a multipart form through
 * upload, which writes the text fields, the video and an optional thumbnail, then turns the reply
 * into an address with readAll and parseUrl. Any failure in that chain becomes null, and only that
 * final outcome is posted to the main thread.
 */
package com.smarthome.service.service.termdata;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smarthome.service.service.Service;
import com.smarthome.service.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shares a video: uploads it with its thumbnail to the configured share address and hands back
 * the address of the shared page. The handler is called on the main thread.
 */
public class ShareVideoTool
{
    /**
     * QQ is the only value. Its name() is sent as the "target" form field.
     */
    public enum Target
    {
        QQ
    }

    /**
     * FILE_NOT_EXIST and NO_SHARE_URL are reported synchronously from share. UPLOAD_FAIL comes
     * later, on the main thread.
     */
    public enum FailCode
    {
        FILE_NOT_EXIST, NO_SHARE_URL, UPLOAD_FAIL
    }

    /**
     * onStartUpload and early onFailure calls run on the thread that called share. onSucceed and
     * the upload's onFailure run on the main thread.
     */
    public interface ResultHandler
    {
        void onStartUpload();

        void onSucceed(String url);

        void onFailure(FailCode failCode);
    }

    /**
     * Each part starts with "--" followed by this text and a CRLF. The body ends with "--", this
     * text, "--" and a CRLF.
     */
    private static final String BOUNDARY = "----ShareVideoBoundary";

    /**
     * Bound to the main looper whichever thread builds the tool, so results posted here always run
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void share(final File video, final File thumbnail, final String title, final String content,
            final Target target, final ResultHandler handler)
    {
        // A null handler is not checked and would throw here.
        if (video == null || !video.exists())
        {
            handler.onFailure(FailCode.FILE_NOT_EXIST);
            return;
        }
        // Read once on the calling thread, so a configuration change during the upload does not
        // affect it.
        final String shareUrl = Service.getInstance().getConfigurationManager().getConfiguartion().getShareURL();
        if (TextUtils.isEmpty(shareUrl))
        {
            handler.onFailure(FailCode.NO_SHARE_URL);
            return;
        }
        handler.onStartUpload();
        // A new thread per call, with no limit, so several shares can upload at once.
        new Thread()
        {
            @Override
            public void run()
            {
                // Runs entirely on the background thread and returns null for any failure.
                final String url = upload(shareUrl, video, thumbnail, title, content, target);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Null covers a non-200 reply, any exception, and a reply with no usable
                        // address.
                        if (url == null)
                        {
                            handler.onFailure(FailCode.UPLOAD_FAIL);
                        }
                        else
                        {
                            handler.onSucceed(url);
                        }
                    }
                });
            }
        }.start();
    }

    /** @return the shared page's address, or null when the upload failed */
    private String upload(String shareUrl, File video, File thumbnail, String title, String content, Target target)
    {
        // Posts the multipart form and returns the address parsed from the reply. Every failure
        // path returns null, and the connection is always released in finally.
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(shareUrl).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Sends the body in 64 KiB chunks, so the whole video need not be buffered to learn
            // its length first.
            conn.setChunkedStreamingMode(64 * 1024);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            writeField(out, "title", title);
            writeField(out, "content", content);
            writeField(out, "target", target.name());
            // The video part is always written; the thumbnail part is written only when the file
            // exists.
            writeFile(out, "video", video);
            if (thumbnail != null && thumbnail.exists())
            {
                writeFile(out, "thumbnail", thumbnail);
            }
            // This closing boundary ends the form; without it the server cannot tell where the
            // last part stops.
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            // The body must be complete before getResponseCode, which waits for the server's
            // reply.
            out.close();
            // Only 200 counts as success; any other status, including other 2xx codes, returns
            // null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                Logger.error("share upload fail, http code:%d", conn.getResponseCode());
                return null;
            }
            return parseUrl(readAll(conn.getInputStream()));
        }
        catch (Exception e)
        {
            // This also catches JSON errors thrown by parseUrl, such as a body that starts with
            // "{" but is not valid JSON, so they turn into UPLOAD_FAIL as well.
            Logger.error("share upload fail: %s", e.getMessage());
            return null;
        }
        finally
        {
            // Runs after both the return and the catch paths.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /** Accepts {"url":...}, {"data":{"url":...}} or the bare address. */
    private static String parseUrl(String body)
    {
        // Example: {"data":{"url":U}} steps into data and yields U. With {"data":"x","url":U},
        // data is not an object, so the outer object is kept and still yields U. A body of just
        // "OK" yields null.
        String text = body.trim();
        if (text.startsWith("{"))
        {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            if (json.has("data") && json.get("data").isJsonObject())
            {
                json = json.getAsJsonObject("data");
            }
            JsonElement url = json.get("url");
            // A JSON null or an object value gives null. A numeric value is returned as its text.
            return url != null && url.isJsonPrimitive() ? url.getAsString() : null;
        }
        // The "http" prefix also admits "https" addresses. Leading and trailing whitespace was
        // already trimmed.
        return text.startsWith("http") ? text : null;
    }

    /**
     * Writes one text part. A null value is sent as an empty string, and the value is encoded as
     * UTF-8. The header line goes out through writeBytes, which keeps only the low byte of each
     * char, so field names must be ASCII.
     */
    private static void writeField(DataOutputStream out, String name, String value) throws Exception
    {
        out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    private static void writeFile(DataOutputStream out, String name, File file) throws Exception
    {
        // The part header names the file's own name and marks its content as raw bytes.
        out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        InputStream in = new FileInputStream(file);
        try
        {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
        }
        finally
        {
            in.close();
        }
        // The CRLF ends this part's data before the next boundary.
        out.writeBytes("\r\n");
    }

    private static String readAll(InputStream in) throws Exception
    {
        // The whole reply is held in memory and decoded as UTF-8 in one piece.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int len;
        while ((len = in.read(b)) > 0)
        {
            buf.write(b, 0, len);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
