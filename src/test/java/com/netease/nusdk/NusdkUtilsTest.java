/*
 * Checks that nusdk's Utils reads the app and channel ids from the manifest's meta-data with
 * braces and dashes stripped, and falls back to "SNOWFISH" when the app id key is missing. It also
 * checks that Utils reads a stored user id from a small binary file in its private NB_DIR
 * directory. Utils.userId caches the id that was read, so the tests zero it between reads and
 * after each test.
 */
package com.netease.nusdk;

import android.app.Application;
import android.content.Context;

import com.netease.nusdk.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** nusdk's Utils: the manifest's channel ids and the stored user id file. */
@RunWith(RobolectricTestRunner.class)
public class NusdkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetCachedId() {
        // userId is a static cache in which 0 means no id has been read. Without this reset, a
        // later test would get the cached 90210 back instead of reading its own file.
        Utils.userId = 0;
    }

    @Test
    public void idsComeFromMetaDataWithoutBracesOrDashes() {
        assertEquals("5C1E2A7B40D38F61", Utils.getAppId(app));
        assertEquals("4FF036A13254EAFE", Utils.getChannelId(app));
        assertEquals("BOLTREND", Utils.getCustomer(app));

        // Removing the app id key from the meta-data that Utils reads makes getAppId fall back.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("com.snowfish.appid");
        assertEquals("SNOWFISH", Utils.getAppId(app));
    }

    /**
     * Builds the file Utils reads: a little-endian int header followed by each value as an 8-byte
     * little-endian long, so a header and one id take 12 bytes. FileOutputStream truncates the
     * file, so each call replaces what the previous call wrote.
     */
    private File idFile(int header, long... values) throws Exception {
        File file = new File(app.getDir(Utils.NB_DIR, Context.MODE_PRIVATE), "kb_idle.ini");
        ByteBuffer data = ByteBuffer.allocate(4 + 8 * values.length).order(ByteOrder.LITTLE_ENDIAN).putInt(header);
        for (long v : values) {
            data.putLong(v);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.array());
        }
        return file;
    }

    @Test
    public void storedUserIdIsReadOnceItsHeaderMatches() throws Exception {
        // Utils gets the app context first, since the file is looked up in the app's private
        // directory.
        Utils.setApplicationContext(app);
        idFile(0x00020191, 90210L);
        assertEquals(90210L, Utils.getUserInfo());

        // Clears the cache so the next read goes to the file and does not return the 90210 already
        // read.
        Utils.userId = 0;
        // The header differs from the accepted one, so Utils returns 0 and deletes the file.
        File bad = idFile(0x00020192, 90210L);
        assertEquals(0L, Utils.getUserInfo());
        assertFalse("a file with a wrong header is dropped", bad.exists());

        // No reset of userId is needed here or below, because each preceding read left it at 0.
        idFile(0x00020191);
        assertEquals("no id after the header", 0L, Utils.getUserInfo());
        idFile(0x00020191, -5L);
        assertEquals("a negative id counts as none", 0L, Utils.getUserInfo());
    }
}
