package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.utils.PacketReader;

/**
 * Reads LOGIN_RESP: i32 result, str msg, u64 userId, str sessionId, str userName, str account,
 * u64 expireAt, str ticket, u8 verified, str avatar, u8 adult, str userTag, u8 hasPswd.
 */
public class LoginRespChunkParser implements ProtocolParser.ChunkParser {

    @Override
    public Object parse(PacketReader r) {
        LoginRespChunk chunk = new LoginRespChunk();
        // Each read advances the reader, so these lines must follow the server's field order
        // exactly; moving one shifts every field after it.
        chunk.result = r.readI32();
        chunk.msg = r.readUTF8AsStringWithULEB128Length();
        chunk.userId = r.readU64();
        chunk.sessionId = r.readUTF8AsStringWithULEB128Length();
        chunk.userName = r.readUTF8AsStringWithULEB128Length();
        chunk.account = r.readUTF8AsStringWithULEB128Length();
        chunk.expireAt = r.readU64();
        chunk.ticket = r.readUTF8AsStringWithULEB128Length();
        chunk.verified = r.readU8();
        chunk.avatar = r.readUTF8AsStringWithULEB128Length();
        chunk.adult = r.readU8();
        chunk.userTag = r.readUTF8AsStringWithULEB128Length();
        chunk.hasPswd = r.readU8();
        return chunk;
    }
}
