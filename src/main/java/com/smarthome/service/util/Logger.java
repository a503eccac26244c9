/*
 * Static logging helpers that send formatted text to the Android log, prefixing the text of log,
 * verbose and error with "HTTP " and tagging each line with the calling site. Every path goes
 * through print, which writes nothing while debug is false; it starts true.
 */
package com.smarthome.service.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class Logger {

    private static boolean debug = true;

    public static void setDebug(boolean bDebug) {
        debug = bDebug;
    }

    /**
     * Keeps the text after the last dot, so "com.a.B::run[12]  " becomes "[m]B::run[12]  ".
     */
    private static String getShortHead(String head) {
        String shortClassHead = head;
        int dotIndex = head.lastIndexOf('.');
        if (dotIndex != -1) {
            shortClassHead = head.substring(dotIndex + 1);
        }
        String headTag = "[m]" + shortClassHead;
        return headTag;
    }

    private static void print(int level, String format, Object... args) {
        if(debug) {
            // Frame 0 is print and frame 1 the public helper, so frame 2 is that helper's caller;
            // for the two-argument logHexData it is the other overload.
            StackTraceElement e = new Throwable().getStackTrace()[2];
            String lineHead = String.format(Locale.getDefault(), "%s::%s[%d]  ",
                    e.getClassName(), e.getMethodName(), e.getLineNumber());
            // Single-string overloads pass no args, yet their text is still parsed as a format.
            String lineContent = String.format(format, args);
            Log.println(level, getShortHead(lineHead), lineContent);
        }
    }

    public static void log(String format, Object... args) {
        // Null or empty text is logged as "null".
        if (TextUtils.isEmpty(format))
            format = "null";
        print(Log.VERBOSE, "HTTP " + format, args);
    }

    public static void verbose(String format, Object... args) {
        if (TextUtils.isEmpty(format))
            format = "null";
        print(Log.VERBOSE, "HTTP " + format, args);
    }
    public static void verbose(String str) {
        if (TextUtils.isEmpty(str))
            str = "null";
        print(Log.VERBOSE, "HTTP " + str);
    }

    public static void error(String format, Object... args) {
        if (TextUtils.isEmpty(format))
            format = "null";
        print(Log.ERROR, "HTTP " + format, args);
    }
    public static void error(String str) {
        if (TextUtils.isEmpty(str))
            str = "null";
        print(Log.ERROR, "HTTP " + str);
    }

    public static void logHexData(String tagName, byte[] b) {
        logHexData(tagName, b, 0, b.length);
    }
    public static void logHexData(String tagName, byte[] b, int start, int length) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(tagName);
        stringBuffer.append(" len:" + length + ",data:[");
        for (int i = start; i < start + length; i++) {
            // Masks to 0..255 and pads to two digits, so byte -1 becomes "FF "; start+length must
            // stay within b.
            int iHex = b[i] & 0xff;
            String s = Integer.toHexString(iHex);
            if (s.length() == 1)
                s = "0" + s;
            stringBuffer.append(s.toUpperCase(Locale.getDefault()) + " ");
        }
        stringBuffer.append("]");
        // The hex text goes in as the argument to "%s", so it is not parsed as a format, and it
        // gets no "HTTP " prefix.
        print(Log.VERBOSE, "%s", stringBuffer.toString());
    }
}
