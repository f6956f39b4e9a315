package com.netease.npsdk.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * The chunks ProtocolParser read, by tag.
 */
public class ProtocolData {
    private final Map<Integer, Object> chunks = new HashMap<>();

    /**
     * A second chunk with the same tag replaces the first.
     */
    void put(int tag, Object chunk) {
        chunks.put(tag, chunk);
    }

    /** Null when the reply had no such chunk. */
    public Object get(int tag) {
        return chunks.get(tag);
    }
}
