package com.netease.npsdk.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the server protocol: little-endian integers, strings as ULEB128 byte length + UTF-8,
 * chunks as u16 tag, u32 length, payload. The stand-in server writes its replies with it too.
 */
public class PacketWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Only the low eight bits are written.
     */
    public void writeU8(int value) {
        out.write(value);
    }

    public void writeU16(int value) {
        writeLE(value, 2);
    }

    public void writeI16(int value) {
        writeLE(value, 2);
    }

    public void writeU32(int value) {
        writeLE(value, 4);
    }

    public void writeI32(int value) {
        writeLE(value, 4);
    }

    public void writeU64(long value) {
        writeLE(value, 8);
    }

    /** Null is written as "". */
    public void writeUTF8WithULEB128Length(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        int len = bytes.length;
        // For example, a 300-byte string has its length written as 0xAC 0x02: the low seven bits
        // 0x2C with the continue bit set, then 300 >>> 7 = 2.
        do {
            int b = len & 0x7f;
            len >>>= 7;
            out.write(len != 0 ? b | 0x80 : b);
        } while (len != 0);
        write(bytes);
    }

    public void write(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    /** Frames payload as one chunk. */
    public void writeChunk(int tag, byte[] payload) {
        // Only the low 16 bits of the tag and 32 bits of the length are kept.
        writeU16(tag);
        writeU32(payload.length);
        write(payload);
    }

    public int getPos() {
        return out.size();
    }

    /** Overwrites the two bytes at pos, e.g. a count written before the items it counts. */
    public void writeI16At(int value, int pos) {
        // Copies and rewrites the whole buffer on every call. pos and pos + 1 must already be
        // written, or the index is out of bounds.
        byte[] bytes = out.toByteArray();
        bytes[pos] = (byte) value;
        bytes[pos + 1] = (byte) (value >> 8);
        out.reset();
        write(bytes);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeLE(long value, int size) {
        for (int i = 0; i < size; i++) {
            // Low byte first. For example, writeU16(0x1234) writes 0x34 0x12.
            out.write((int) (value >> (8 * i)));
        }
    }
}
