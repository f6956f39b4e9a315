/*
 * Pins the behaviour of the SDK helpers. JSON round trips write numbers as strings, and bad input
 * gives null. Preference reads return their defaults before any write. Dex extraction from a zip
 * keeps entries inside the output folder and leaves no file open. Text files are read and written,
 * and orientations are mapped. Each file test works in a fresh TemporaryFolder, and openFiles
 * reads /proc to count the descriptors still open below it.
 */
package com.zalbefen.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.zalbefen.sdk.core.PayParams;
import com.zalbefen.sdk.core.RoleParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JsonUtil, PreferenceHelper and Utils as their code says. */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
    /**
     * JUnit makes a new temporary root before each test and deletes it afterwards, so zip and conf
     * files never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A class with a public constant beside its field. */
    public static class Versioned {
        /**
         * The static constant sits beside the instance field so the round trip is shown to work
         * with such a member present.
         */
        public static final int VERSION = 2;
        public String name = "";
    }

    /** How many files in this folder or below the process holds open (Linux's /proc/self/fd). */
    public static int openFiles(File dir) throws Exception {
        int open = 0;
        // Each /proc/self/fd entry is a link to an open file, and its canonical path resolves to
        // the target. The separator is appended so that only entries strictly inside dir count:
        // for dir /t/out, /t/out/x.dex matches, but /t/outer/x.dex and /t/out itself do not.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
                open++;
        return open;
    }

    @Test
    public void jsonRoundTripsPublicFieldsAsStrings() throws Exception {
        RoleParams role = new RoleParams();
        role.roleId = "r7";
        role.roleLevel = 12;
        // A value past the int range checks that long fields survive the round trip.
        role.roleCreateTime = 1700000000123L;
        String json = JsonUtil.toJson(RoleParams.class, role);
        // Numeric fields are written as JSON strings ("12", not 12), yet they read back into int
        // and long fields.
        assertEquals("12", new JSONObject(json).get("roleLevel"));

        RoleParams back = JsonUtil.toObject(RoleParams.class, json);
        assertEquals("r7", back.roleId);
        assertEquals(12, back.roleLevel);
        assertEquals(1700000000123L, back.roleCreateTime);

        PayParams pay = JsonUtil.toObject(PayParams.class, "{\"price\":600,\"productId\":\"gem60\"}");
        assertEquals(600, pay.price);
        assertEquals("gem60", pay.productId);
        // buyNum is absent from the input, so it keeps its default of 1.
        assertEquals(1, pay.buyNum);
        // Malformed JSON gives null, and so does a non-numeric string for an int field, rather
        // than an exception.
        assertNull(JsonUtil.toObject(PayParams.class, "{price:"));
        assertNull(JsonUtil.toObject(PayParams.class, "{\"price\":\"many\"}"));

        Versioned versioned = new Versioned();
        versioned.name = "v2";
        assertEquals("v2", JsonUtil.toObject(Versioned.class, JsonUtil.toJson(Versioned.class, versioned)).name);
    }

    @Test
    public void preferencesKeepBooleansAndInts() {
        Context context = RuntimeEnvironment.getApplication();
        // On fresh preferences a boolean reads false, and the int read returns the default the
        // caller passes.
        assertFalse(PreferenceHelper.getValue(context, PreferenceHelper.DEBUG));
        assertEquals(-1, PreferenceHelper.getIntValue(context, PreferenceHelper.ORIENTATION, -1));
        PreferenceHelper.setValue(context, PreferenceHelper.DEBUG, true);
        PreferenceHelper.setIntValue(context, PreferenceHelper.ORIENTATION, 2);
        assertTrue(PreferenceHelper.getValue(context, PreferenceHelper.DEBUG));
        assertEquals(2, PreferenceHelper.getIntValue(context, PreferenceHelper.ORIENTATION, -1));
    }

    @Test
    public void unzipsDexEntriesButNoneThatEscapeTheFolder() throws Exception {
        File apk = tmp.newFile("game.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // Four entries: two dex files in different letter case, one whose path climbs out of
            // the folder, and one that is not a dex file.
            for (String name : Arrays.asList("classes.dex", "sub/Classes2.DEX", "../evil.dex", "res/a.txt")) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, so a read can tell which entry landed in
                // which file.
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        File outDir = tmp.newFolder("out");
        new File(outDir, "sub").mkdirs();

        List<File> dexes = Utils.unzipDexFile(apk, outDir.getPath());
        // Only the two dex entries come back, in zip order, with the nested file name lower-cased:
        // sub/Classes2.DEX lands as sub/classes2.dex.
        assertEquals(Arrays.asList(new File(outDir, "classes.dex"), new File(outDir, "sub/classes2.dex")),
                dexes);
        assertEquals("sub/Classes2.DEX", Utils.readFile(dexes.get(1).getPath()));
        // ../evil.dex would land in the temp root beside out, and it is not written.
        assertFalse(new File(tmp.getRoot(), "evil.dex").exists());
        // No file under the temp root is still held open once the call returns.
        assertEquals(0, openFiles(tmp.getRoot()));
    }

    @Test
    public void filesRoundTripAndAMissingFileReadsEmpty() throws Exception {
        String path = new File(tmp.getRoot(), "json.conf").getPath();
        // The trailing non-ASCII character checks that the text keeps its encoding through the
        // write and the read.
        Utils.writeFile(path, "{\"components\":[]} 中");
        assertEquals("{\"components\":[]} 中", Utils.readFile(path));
        // A missing file reads as an empty string, not an exception.
        assertEquals("", Utils.readFile(new File(tmp.getRoot(), "none.conf").getPath()));
    }

    @Test
    public void onlyPortraitIsPortrait() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(Utils.Orientation.PORTRAIT, Utils.getOrientation(activity));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Sensor portrait is reported as LANDSCAPE, because only SCREEN_ORIENTATION_PORTRAIT maps
        // to PORTRAIT.
        assertEquals(Utils.Orientation.LANDSCAPE, Utils.getOrientation(activity));
    }
}
