/*
 * Converts between stored ints and booleans with an inverted encoding, where 0 means true and
 * false is stored as 1.
 */
package com.smarthome.service.database;

public class CursorUtil {


    public static boolean parserIntToBoolean(int isRecv) {
        return isRecv == 0;
    }


    public static int parserBooleanToInt(boolean isRecv) {
        return isRecv ? 0 : 1;
    }
}
