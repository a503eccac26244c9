/*
 * Brightens an image through a native routine: a bitmap is converted to ARGB_8888 if needed, and
 * its pixels are packed into a 3-byte RGB buffer. The native adjustBrightness edits that buffer in
 * place, and caculateResult rebuilds an opaque ARGB_8888 bitmap from it. On one instance the calls
 * go in order: construct with a bitmap, adjust, calculate, then getResult. caculateResult drops
 * the buffer, so it works once per instance.
 */
package com.smarthome.service.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ImageEnhancer
{
    static {
        // Binds the native adjustBrightness when the class loads, before any instance can call it.
        System.loadLibrary("image_enhancer");
    }

    private byte[] coreBuffer = null;
    private Bitmap result = null;
    private int width = 0;
    private int height = 0;
    private int byteCount = 0;

    public ImageEnhancer() {
        coreBuffer = new byte[0];
        width = 200; height = 200;
    }

    public ImageEnhancer(Bitmap bmp) {
        makeCoreBuffer(bmp);
    }

    private void makeCoreBuffer(Bitmap bitmap) {
        // The passed bitmap is recycled on both paths, here or after the pixel copy, so the caller
        // must not use it after construction.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap tmpBitmap;
            tmpBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = tmpBitmap;
        }

        width = bitmap.getWidth();
        height = bitmap.getHeight();
        byteCount = bitmap.getByteCount();
        ByteBuffer tmpBuffer = ByteBuffer.allocate(byteCount);
        bitmap.copyPixelsToBuffer(tmpBuffer);

        bitmap.recycle();

        // For a 200x100 image, byteCount is 80000 from the 4-byte pixels and the core buffer is
        // 60000 bytes.
        coreBuffer = new byte[width*height*3];
        byte[] tmpArray = tmpBuffer.array();
        // i walks 3-byte output pixels and j walks 4-byte input pixels, so each alpha byte is
        // skipped.
        for (int i=0, j=0; i<coreBuffer.length; i+=3, j+=4) {
            coreBuffer[i+0] = tmpArray[j+0];	//R
            coreBuffer[i+1] = tmpArray[j+1];	//G
            coreBuffer[i+2] = tmpArray[j+2];	//B
        }
    }

    public void caculateResult() {
        ByteBuffer tmpBuffer = ByteBuffer.allocate(byteCount);
        byte[] tmpArray = tmpBuffer.array();
        for (int i=0, j=0; i<coreBuffer.length; i+=3, j+=4) {
            tmpArray[j+0] = coreBuffer[i+0];	//R
            tmpArray[j+1] = coreBuffer[i+1];	//G
            tmpArray[j+2] = coreBuffer[i+2];	//B
            // Alpha was dropped when packing, so every pixel is rebuilt fully opaque.
            tmpArray[j+3] = (byte) 255;	//A
        }

        // Bitmap.copyPixelsFromBuffer needs rewind method
        tmpBuffer.rewind();

        // Release coreBuffer only after it has been completely used.
        coreBuffer = null;

        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.copyPixelsFromBuffer(tmpBuffer);
    }

    public Bitmap getResult() { return result; }

    public static Bitmap loadBitmap(File file) {
        // decodeFile yields null when the file can't be decoded; the static adjustBrightness
        // checks for that.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes JPEG at quality 100 over the file's content; errors are only printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // The native function.
    public native void adjustBrightness(byte[] rgbBuffer, int width, int height, int component_count, boolean calib);

    public void adjustBrightness(boolean calib) {
        adjustBrightness(coreBuffer, width, height, 3, calib);
    }

    /**
     * Runs the instance steps in their required order and overwrites the same file; on
     * OutOfMemoryError the error is printed, a collection is requested, and nothing is saved if it
     * strikes before saveBitmap.
     */
    public static void adjustBrightness(File file, boolean calib) {
        try {
            Bitmap bmp = loadBitmap(file);
            if (bmp != null) {
                ImageEnhancer enhancer = new ImageEnhancer(bmp);
                enhancer.adjustBrightness(calib);
                enhancer.caculateResult();
                ImageEnhancer.saveBitmap(enhancer.getResult(), file);
            }
        }
        catch (OutOfMemoryError error) {
            error.printStackTrace();
            Runtime.getRuntime().gc();
        }
    }
}
