/*
 * Maps the three sex values to and from the digits 0, 1 and 2.
 */
package com.smarthome.service.service.user;

/**
 * 性别
 */
public enum Sex {
    SECRET, // 保密
    MALE,   // 男
    FEMALE; // 女

    public static final byte SECRET_DIGIT = 0;
    public static final byte MALE_DIGIT = 1;
    public static final byte FEMALE_DIGIT = 2;

    /**
     * Converts a value to its byte digit, for example FEMALE gives 2; the result starts at
     * SECRET_DIGIT before the switch sets it.
     */
    public static byte toByte(Sex sex) {
        byte value = SECRET_DIGIT;
        switch (sex) {
        case SECRET:
            value = SECRET_DIGIT;
            break;
        case MALE:
            value = MALE_DIGIT;
            break;
        case FEMALE:
            value = FEMALE_DIGIT;
            break;
        }

        return value;
    }

    /**
     * Uses the same mapping as toByte but returns an int, and returns 0 (SECRET_DIGIT) for a null
     * argument.
     */
    public static int toInt(Sex sex) {
        int value = SECRET_DIGIT;
        if (sex != null) {
            switch (sex) {
            case SECRET:
                value = SECRET_DIGIT;
                break;
            case MALE:
                value = MALE_DIGIT;
                break;
            case FEMALE:
                value = FEMALE_DIGIT;
                break;
            }
        }

        return value;
    }

    /**
     * Any byte outside 0 to 2, for example 5 or -1, falls back to SECRET, so the result is never
     * null.
     */
    public static Sex fromByte(byte b) {
        Sex result = null;
        switch (b) {
        case SECRET_DIGIT:
            result = SECRET;
            break;
        case MALE_DIGIT:
            result = MALE;
            break;
        case FEMALE_DIGIT:
            result = FEMALE;
            break;
        default:
            result = SECRET;
        }

        return result;
    }

    /**
     * Int form of fromByte: the byte constants widen to int as case labels, and unknown values
     * such as 3 give SECRET.
     */
    public static Sex fromInt(int sex) {
        Sex result = null;
        switch (sex) {
        case SECRET_DIGIT:
            result = SECRET;
            break;
        case MALE_DIGIT:
            result = MALE;
            break;
        case FEMALE_DIGIT:
            result = FEMALE;
            break;
        default:
            result = SECRET;
        }

        return result;
    }
}
