/*
 * Builds the request bytes on the calling thread, sends them from the networkIO executor, and
 * hands the result back through a Handler bound to the main looper. The user id and session are
 * read when request is called, not when the send happens. The listener gets a reader over the
 * respTag chunk, or null with a failure note.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.info.UserInfo;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * One request to the account/pay server: POST REQUEST_SERVER_URL with a header (u8 version 1,
 * u8 service, u8 flags, u64 appId, u64 channelId, str sdkVersion, str lang, u64 userId,
 * str session) and the body as the reqTag chunk. The reply is chunks; the listener gets the
 * respTag chunk on the main thread.
 */
public class ComReq {

    public void request(Context context, int service, boolean flag, RequestBody body, int reqTag, final int respTag,
                        final IHttpListener listener) {
        PacketWriter pw = new PacketWriter();
        // The order of these writes is the wire layout, so moving one field shifts every later
        // offset.
        pw.writeU8(1);
        pw.writeU8(service);
        pw.writeU8(flag ? 1 : 0);
        pw.writeU64(IUtils.getMiddleAppid());
        pw.writeU64(IUtils.getMiddleChannelId());
        pw.writeUTF8WithULEB128Length(NPConst.NPSDK_VERSION);
        pw.writeUTF8WithULEB128Length(NPConst.LANG);
        pw.writeU64(UserInfo.getUserId());
        pw.writeUTF8WithULEB128Length(UserInfo.getSessionId());
        pw.writeChunk(reqTag, body.toByteArray());
        // The bytes are fixed here, so the worker thread only sends them and reads no SDK state.
        final byte[] data = pw.toByteArray();
        final String url = NPConst.REQUEST_SERVER_URL;
        // A Handler on the main looper can be made from any thread, so request also works when
        // called off the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                PacketReader r = null;
                // This note is kept when the reply is null, has no respTag chunk, or is malformed.
                String notes = "servererror";
                try {
                    byte[] reply = HttpUtils.send("POST", url, data);
                    if (reply != null) {
                        ProtocolParser parser = new ProtocolParser();
                        // The registered parser returns the chunk's own reader, so the listener
                        // decodes the payload itself.
                        parser.addChunkParser(respTag, new ProtocolParser.ChunkParser() {
                            @Override
                            public Object parse(PacketReader chunk) {
                                return chunk;
                            }
                        });
                        r = (PacketReader) parser.parse(reply).get(respTag);
                    }
                } catch (ProtocolException e) {
                    // ProtocolException extends IOException, so this catch must come first, and a
                    // malformed reply keeps the note servererror.
                    LogHelper.log("ComReq " + respTag + ": " + e.getMessage());
                } catch (IOException e) {
                    // Any other I/O failure is reported as networkerror.
                    notes = "networkerror";
                }
                final PacketReader result = r;
                // A success always carries an empty note.
                final String note = r != null ? "" : notes;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.response(result != null, result, note);
                    }
                });
            }
        });
    }
}
