/*
 * Saves images to a fixed crop folder on external storage and converts between bitmaps and JPEG
 * bytes. Both save methods clear and refill the shared static fileName, so getRealFilePath reports
 * whichever file was written last. Both return false without writing when external storage is not
 * mounted.
 */
package com.garlefen.smarthome.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class CropUtil {
    /**
     * Built once when the class loads, from the external storage root with a trailing slash; later
     * changes in storage state do not update it.
     */
    public static String cropDir = getSDCardPath() + "ling/cropImg/";
    /**
     * Shared by both save methods and getRealFilePath; it holds only the file name, never the
     * directory.
     */
    public static StringBuilder fileName = new StringBuilder();


    /**
     * Writes the bitmap as a timestamped JPEG at full quality. Returns false when external storage
     * is not mounted or the file cannot be opened or written.
     */
    public static boolean saveBitmap2Crop(Bitmap bitmap) {
        boolean result = false;
        OutputStream outputStream;
        if (!sdCardIsExit()) {
            return result;
        }
        // Clearing first keeps a previous name from being prefixed to the new one.
        resetStringBuilder();
        // Names are precise to the second, so two saves within one second write the same file and
        // the later one overwrites it.
        fileName.append(getCurrentTime());
        fileName.append(".jpg");
        creatDir(cropDir);
        File file = new File(cropDir, fileName.toString());
        try {
            outputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } finally {
                // Closing in finally releases the file even when compress throws.
                outputStream.close();
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Always writes to head.jpg and replaces any earlier file of that name; unlike
     * saveBitmap2Crop, open and write failures propagate as IOException.
     */
    public static boolean saveFileToSdcard(byte[] b)throws IOException {
        boolean flag = false;
        if(!sdCardIsExit()){
            return flag;
        }
        resetStringBuilder();
        fileName.append("head.jpg");
        creatDir(cropDir);
        File file = new File(cropDir, fileName.toString());
        FileOutputStream fout = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream (fout);
        try {
            Log.e("File","---------------------1");
            bos.write(b);
            flag = true;
            Log.e("File","---------------------2");
        } finally {
            // Closing the buffered stream flushes its remaining bytes into fout first.
            bos.close();
            fout.close();
        }
        return flag;
    }
    /**
     * Before any save the name part is empty, so only the directory comes back.
     */
    public static String getRealFilePath() {
        return cropDir + fileName.toString();
    }


    /**
     * 获取系统时间
     */
    private static CharSequence getCurrentTime() {
        return DateFormat.format("yyyy-MM-dd-HH-mm-ss", new Date());
    }

    /**
     * 重置fileName
     */
    private static void resetStringBuilder() {
        if (fileName.length() > 0) {
            fileName.delete(0, fileName.length());
        }
    }

    /**
     * 创建目录
     */
    private static String creatDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    /**
     * 判断SDCard是否存在
     */
    private static boolean sdCardIsExit() {
        return Environment.getExternalStorageState().
                equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SDCard路径
     *
     * @return file path
     */
    private static String getSDCardPath() {
        // Returns null when storage is not mounted.
        return sdCardIsExit() ? (Environment.getExternalStorageDirectory().
                toString() + "/") : null;
    }


    /**
     * Encodes at JPEG quality 100 in memory; closing a ByteArrayOutputStream has no effect, so
     * toByteArray still returns the data.
     */
    public static byte[] getBitmapByte(Bitmap bitmap){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public static Bitmap getBitmapFromByte(byte[] temp){
        if(temp != null){
            // decodeByteArray yields null when the bytes are not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
            return bitmap;
        }else{
            return null;
        }
    }

}
