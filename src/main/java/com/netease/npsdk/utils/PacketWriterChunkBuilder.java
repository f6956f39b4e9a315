package com.netease.npsdk.utils;

/**
 * A chunk whose payload a subclass writes into getPacketWriter(), usually in its constructor;
 * ComReq frames the payload with the request's tag.
 */
public abstract class PacketWriterChunkBuilder {
    private final PacketWriter packetWriter = new PacketWriter();

    public PacketWriterChunkBuilder(int tag) {
    }

    public PacketWriter getPacketWriter() {
        return packetWriter;
    }

    /**
     * Writes the chunk payload into getPacketWriter().
     */
    public abstract void buildContent();
}
