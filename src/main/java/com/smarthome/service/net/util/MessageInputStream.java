/*
 * Reads little-endian integers and NUL-terminated UTF-8 strings from a byte array, matching the
 * layout MessageOutputStream writes. Each reader consumes bytes from the current position in
 * order. The fixed-size readers throw IndexOutOfBoundsException when the data runs out rather than
 * returning -1.
 */
package com.smarthome.service.net.util;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class MessageInputStream extends ByteArrayInputStream {

    public MessageInputStream(byte[] buf) {
        super(buf);
    }

    public MessageInputStream(byte[] buf, int offset, int length) {
        super(buf, offset, length);
    }

    /**
     * A length of -1 reads all remaining bytes.
     */
    public byte[] readbyte(int length) {
        if (length == -1) {
            length = this.available();
        }
        byte[] data = new byte[length];

        this.read(data, 0, length);

        return data;
    }

    public byte readByte() {
        int data = this.read();

        if (data == -1) {
            throw new IndexOutOfBoundsException();
        }

        return (byte) data;
    }

    /**
     * Least significant byte first: bytes 0x34 0x12 give 0x1234.
     */
    public short readShort() {
        short ret = 0;
        byte[] buf = new byte[2];
        if (this.read(buf, 0, buf.length) != 2) {
            throw new IndexOutOfBoundsException();
        }

        for (int i = buf.length - 1; i >= 0; i--) {
            ret <<= 8;
            ret |= (short) buf[i] & 0xff;
        }
        return ret;
    }

    public int readUShort() {
        // Adds 65536 to negative values, so bytes 0xFF 0xFF read as -1 and come back as 65535.
        int value = readShort();
        if (value < 0)
            value += 0x10000;

        return value;
    }

    public int readInt() {
        int ret = 0;
        byte[] buf = new byte[4];
        if (this.read(buf, 0, buf.length) != 4) {
            throw new IndexOutOfBoundsException();
        }

        for (int i = buf.length - 1; i >= 0; i--) {
            ret <<= 8;
            ret |= buf[i] & 0xff;
        }
        return ret;
    }

    /**
     * Same little-endian read as readInt but into a long, so bytes FF FF FF FF give 4294967295
     * rather than -1.
     */
    public long readUInt() {
        long ret = 0;
        byte[] buf = new byte[4];
        if (this.read(buf, 0, buf.length) != 4) {
            throw new IndexOutOfBoundsException();
        }

        for (int i = buf.length - 1; i >= 0; i--) {
            ret <<= 8;
            ret |= buf[i] & 0xff;
        }
        return ret;
    }

    /**
     * With a length, reads a fixed field that must contain a NUL and then skips the rest of it:
     * length 8 holding "abc" then NUL stops at i 3, skips 4 and so consumes all 8 bytes. With -1
     * the field is the rest of the stream and reading stops right after the NUL.
     */
    public String readString(int length) throws UnsupportedEncodingException {
        boolean fixLength = true;
        if (length == -1) {
            length = this.available();
            fixLength = false;
        }

        int i;
        int ch;
        byte[] data = new byte[length];

        for (i = 0; i < length; i++) {
            ch = this.read();
            if (ch == -1) {
                throw new IndexOutOfBoundsException();
            } else if (ch == '\0') {
                break;
            }
            data[i] = (byte) ch;
        }

        // Reaching length without finding a NUL fails, so a length of 0 always throws.
        if (i == length) {
            throw new IndexOutOfBoundsException("Can't find '\\0'");
        }

        if (fixLength) {
            this.skip(length - i - 1);
        }

        // Only the bytes before the NUL are decoded.
        return new String(data, 0, i, "UTF-8");
    }
}
