/*
 * Writes little-endian integers and NUL-padded UTF-8 strings into a growable byte buffer, in the
 * layout MessageInputStream reads back.
 */
package com.smarthome.service.net.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class MessageOutputStream extends ByteArrayOutputStream {

    public MessageOutputStream() {
        super();
    }

    public MessageOutputStream(int size) {
        super(size);
    }

    /**
     * Keeps the low 16 bits; 65535 writes FF FF.
     */
    public void writeUShort(int value) {
        writeShort((short) value);
    }

    /**
     * Least significant byte first: 0x1234 writes 0x34 then 0x12.
     */
    public void writeShort(short value) {
        byte[] buf = new byte[2];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) (value & 0xff);
            value >>= 8;
        }
        this.write(buf, 0, buf.length);
    }

    public void writeInt(int value) {
        byte[] buf = new byte[4];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) (value & 0xff);
            value >>= 8;
        }

        this.write(buf, 0, buf.length);
    }

    /**
     * Keeps the low 32 bits; 4294967295 writes FF FF FF FF.
     */
    public void writeUInt(long value) {
        writeInt((int) value);
    }

    /**
     * Writes the UTF-8 bytes, then zeros up to length, so at least one NUL ends the field.
     * Example: "abc" with length 8 writes 3 bytes and 5 zeros. Length -1 means the byte count plus
     * one, and any smaller length throws IllegalArgumentException; the count is in UTF-8 bytes,
     * not characters.
     */
    public void writeZeroEndString(String str, int length) throws UnsupportedEncodingException {
        byte[] strData = str.getBytes("UTF-8");

        if (length == -1) {
            length = strData.length + 1;
        }

        if (length < strData.length + 1) {
            throw new IllegalArgumentException("length(" + length + ") is too small");
        }

        byte[] zeroArray = new byte[length - strData.length];
        Arrays.fill(zeroArray, (byte) 0);

        this.write(strData, 0, strData.length);
        this.write(zeroArray, 0, zeroArray.length);
    }

    public void writeXMLString(String key, String value) {

    }
}
