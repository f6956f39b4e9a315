/*
 * Decodes little-endian values in order from a window of a byte array, and each read moves pos
 * forward. A read that does not fit moves pos to end, so that read and every later one yields 0 or
 * "".
 */
package com.netease.npsdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * Reads the server protocol (see PacketWriter) from data[pos, end). Reads past the end give 0 or
 * "", so a short reply never throws in a callback. byteArray() is the whole reply body.
 */
public class PacketReader {
    private final byte[] data;
    private int pos;
    private final int end;

    public PacketReader(byte[] data) {
        this(data, 0, data.length);
    }

    /**
     * The caller must keep 0 <= pos <= end <= data.length, because the constructor does not check
     * these bounds.
     */
    public PacketReader(byte[] data, int pos, int end) {
        this.data = data;
        this.pos = pos;
        this.end = end;
    }

    public int readU8() {
        return (int) readLE(1);
    }

    public int readU16() {
        return (int) readLE(2);
    }

    public long readU32() {
        return readLE(4);
    }

    public long readU64() {
        return readLE(8);
    }

    /**
     * The cast sign-extends, so a byte of 0xFF reads as -1.
     */
    public int readI8() {
        return (byte) readLE(1);
    }

    public int readI32() {
        return (int) readLE(4);
    }

    public String readUTF8AsStringWithULEB128Length() {
        int len = 0;
        int shift = 0;
        int b;
        // ULEB128 example: the bytes 0x96 0x01 give 22 | (1 << 7) = 150, and at most five bytes
        // are read.
        do {
            if (pos >= end) {
                return "";
            }
            b = data[pos++] & 0xff;
            len |= (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0 && shift < 32);
        // Length bits from a fifth byte can make len negative, and a length past end is refused
        // the same way, by skipping to end.
        if (len < 0 || len > end - pos) {
            pos = end;
            return "";
        }
        String s = new String(data, pos, len, StandardCharsets.UTF_8);
        pos += len;
        return s;
    }

    public byte[] byteArray() {
        return data;
    }

    private long readLE(int size) {
        if (end - pos < size) {
            pos = end;
            return 0;
        }
        long value = 0;
        for (int i = 0; i < size; i++) {
            value |= (data[pos++] & 0xffL) << (8 * i);
        }
        return value;
    }
}
