/*
 * Checks the byte format the SDK speaks and how ComReq reports failures. PacketWriter and
 * PacketReader are exercised as a pair. Strings go out with a ULEB128 length of their UTF-8 bytes,
 * and bodies are sequences of tagged chunks that ProtocolParser decodes only for tags with a
 * registered parser. The last test drives ComReq against Device's server and a closed port.
 */
package com.netease.npsdk.utils;

import static com.netease.npsdk.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/** The wire rules every exchange rests on, and ComReq's failures. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void stringsCarryTheirUleb128ByteLength() {
        PacketWriter w = new PacketWriter();
        // The length counts bytes, not chars: 150 two-byte chars give 300 bytes.
        String s = "é".repeat(150); // 300 UTF-8 bytes
        w.writeUTF8WithULEB128Length(s);
        w.writeUTF8WithULEB128Length(null);
        byte[] bytes = w.toByteArray();
        assertEquals(2 + 300 + 1, bytes.length);
        // 300 in ULEB128: the low seven bits, 44 (0x2C), with the continuation bit set give 0xAC,
        // then 300 >> 7 = 2 gives 0x02, two length bytes in all.
        assertEquals((byte) 0xAC, bytes[0]);
        assertEquals(0x02, bytes[1]);
        PacketReader r = new PacketReader(bytes);
        assertEquals(s, r.readUTF8AsStringWithULEB128Length());
        // The null was written as a single zero length byte and reads back as the empty string.
        assertEquals("", r.readUTF8AsStringWithULEB128Length());
    }

    @Test
    public void chunksAreReadByTagAndATruncatedOneIsRefused() throws Exception {
        PacketWriter login = new PacketWriter();
        login.writeI32(20102);
        login.writeUTF8WithULEB128Length("wrong password");
        PacketWriter body = new PacketWriter();
        // Tag 999 has no registered parser, so its chunk is passed over and is absent from the
        // result.
        body.writeChunk(999, new byte[]{1, 2, 3});
        body.writeChunk(NPSdkProtocol.LOGIN_RESP, login.toByteArray());
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, new LoginRespChunkParser());

        ProtocolData data = parser.parse(body.toByteArray());
        LoginRespChunk chunk = (LoginRespChunk) data.get(NPSdkProtocol.LOGIN_RESP);
        assertEquals(20102, chunk.result);
        assertEquals("wrong password", chunk.msg);
        assertEquals(0, chunk.userId); // a short chunk reads as 0 and ""
        assertEquals("", chunk.sessionId);
        assertNull(data.get(999));

        byte[] whole = body.toByteArray();
        // Dropping the last byte leaves the final chunk incomplete, and parse must throw
        // ProtocolException rather than return partial data.
        byte[] cut = java.util.Arrays.copyOf(whole, whole.length - 1);
        try {
            parser.parse(cut);
            fail("truncated reply parsed");
        } catch (ProtocolException expected) {
        }
    }

    @Test
    public void failedRequestsReportServerOrNetworkErrorOnTheMainThread() throws Exception {
        Device.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPConst.init();
        List<String> notes = new ArrayList<>();
        IHttpListener listener = (result, r, note) -> notes.add(result + " " + note);

        // The listener is not called during request; both failures arrive later, as the empty
        // check right after shows.
        new ComReq().request(activity, 1, false, new RequestBody(), 4242, 4243, listener); // unknown request
        new ComReq().request(activity, 1, false, new RequestBody(), NPSdkProtocol.INIT_CONFIG_REQ, 4243, listener); // no such reply chunk
        assertTrue(notes.isEmpty());
        await(() -> notes.size() == 2);

        // Port 1 on loopback has nothing listening, so the connection itself fails and the note is
        // networkerror rather than servererror.
        NPConst.REQUEST_SERVER_URL = "http://127.0.0.1:1/fs/service";
        new ComReq().request(activity, 1, false, new RequestBody(), NPSdkProtocol.INIT_CONFIG_REQ, 4243, listener);
        await(() -> notes.size() == 3);
        // init runs again before the assert, so it is reached even when the assert fails.
        NPConst.init();
        assertEquals(List.of("false servererror", "false servererror", "false networkerror"), notes);
    }
}
