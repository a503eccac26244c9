/*
 * Turns a View into a Bitmap in one of two ways and writes bitmaps as PNG files under external
 * storage. loadBitmapFromViewBySystem hands back the view's drawing cache, while
 * loadBitmapFromView draws the view into a new bitmap. Either result can be passed to saveBitmap,
 * which builds the file name and reports success as a boolean.
 */
package com.garlefen.smarthome.utils.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapToSDcard {


    public static Bitmap loadBitmapFromViewBySystem(View v) {
        if (v == null) {
            return null;
        }
        // Returns the view's own cache bitmap rather than a new one; getDrawingCache can give
        // null, for example for a view that has no size yet.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        return bitmap;
    }

    public static Bitmap loadBitmapFromView(View v) {

        if (v == null) {
            return null;
        }

        Bitmap screenshot;
        // ARGB_4444 uses two bytes per pixel, so a 1080 by 1920 view takes about 4 MB; a view with
        // zero width or height makes createBitmap throw.
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(screenshot);
        // Shifting by the negative scroll offset puts the part of the content that is currently
        // scrolled into view at the bitmap's origin.
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);

        return screenshot;
    }

    /**
     * 获取sd卡上的日志目录，不存在则创建
     *
     */
    @SuppressWarnings("deprecation")
    public static String getAppLogPath(){
        // The returned path ends with a slash; the result of mkdirs is not checked.
        String path = Environment.getExternalStorageDirectory()
                .toString()
                + "/51anju/";
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return path;
    }

    public static boolean saveBitmap(String path, String bitName, Bitmap mBitmap) {
        // flag turns false when any step fails, but the write still carries on; only a missing
        // stream ends it early, so true means every step succeeded.
        boolean flag = true;
        if (path == null || bitName == null || mBitmap == null) {
            return false;
        }
        // For example, path "/sdcard/pics" and bitName "a" give /sdcard/pics/a.png.
        File f = new File(path + "/" + bitName + ".png");
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
            flag = false;
            Log.d("在保存图片时出错：" + e.toString());
        }
        FileOutputStream fOut = null;
        try {
            if (!f.exists())
                flag = false;
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            flag = false;
            e.printStackTrace();
        }
        if (fOut == null) {
            return false;
        }
        try {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        try {
            fOut.flush();
        } catch (IOException e) {
            flag = false;
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }
}
