/*
 * Splits a reply body into consecutive chunks, each a 6-byte header (u16 tag, u32 length) followed
 * by that many payload bytes. The result of each registered parser is stored in a ProtocolData
 * under its tag. Parsers must be added with addChunkParser before parse is called; adding one for
 * a tag already present replaces the earlier one.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.utils.PacketReader;

import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

/**
 * Walks a reply's chunks (u16 tag, u32 length, payload) and reads each registered tag with its
 * parser; other chunks are skipped.
 */
public class ProtocolParser {

    public interface ChunkParser {
        Object parse(PacketReader r);
    }

    private final Map<Integer, ChunkParser> parsers = new HashMap<>();

    public void addChunkParser(int tag, ChunkParser parser) {
        parsers.put(tag, parser);
    }

    public ProtocolData parse(byte[] body) throws ProtocolException {
        ProtocolData data = new ProtocolData();
        int pos = 0;
        while (pos < body.length) {
            // Example: a 10-byte body whose header says length 4 puts the payload at bytes 6 to
            // 10, and the loop ends at pos 10. A length of 5 throws, and so does any tail shorter
            // than 6 bytes.
            if (body.length - pos < 6) {
                throw new ProtocolException("truncated chunk header at " + pos);
            }
            PacketReader header = new PacketReader(body, pos, pos + 6);
            int tag = header.readU16();
            long len = header.readU32();
            pos += 6;
            // The length is compared as a long before the int casts, so a u32 beyond int range is
            // rejected here instead of wrapping.
            if (len > body.length - pos) {
                throw new ProtocolException("chunk " + tag + " truncated: " + len + " > " + (body.length - pos));
            }
            ChunkParser parser = parsers.get(tag);
            if (parser != null) {
                // Each parser reads only its own payload's range; when a tag repeats, the later
                // chunk's result replaces the earlier one.
                data.put(tag, parser.parse(new PacketReader(body, pos, pos + (int) len)));
            }
            pos += (int) len;
        }
        return data;
    }
}
