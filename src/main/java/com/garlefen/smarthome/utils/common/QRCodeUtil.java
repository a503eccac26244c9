/*
 * Encodes text as a QR code with ZXing and copies the module matrix pixel by pixel into an ARGB
 * bitmap of the requested size, black for set modules and white otherwise. createQRCode is the
 * square case of create2DCoderBitmap.
 */
package com.garlefen.smarthome.utils.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws text as a black-on-white QR code bitmap.
 */
public class QRCodeUtil {

    public static Bitmap createQRCode(String text, int size) throws WriterException {
        return create2DCoderBitmap(text, size, size);
    }

    /** Null when the text is empty; throws when it cannot be encoded. */
    public static Bitmap create2DCoderBitmap(String text, int width, int height) throws WriterException {
        // Empty text or a size of zero or less returns null before the encoder can throw.
        if (text == null || text.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // The UTF-8 character set lets non-ASCII text such as Chinese be encoded; a margin of 1
        // keeps the quiet zone to one module.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        // The pixel array is row-major. For example, pixel (3, 2) in a 100-wide image is at index
        // 2 * 100 + 3 = 203.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the pixel array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
