/*
 * Keeps one guest token in app-private storage: saveGuestToken overwrites or removes the file, and
 * readGuestToken returns its text.
 */
package com.netease.npsdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The guest token file, filesDir/npsdk_guest_token, holding "userId,session"; "" deletes it.
 */
public class GuestAccountUtils {

    public static void saveGuestToken(Context context, String token) {
        File file = new File(context.getFilesDir(), "npsdk_guest_token");
        // A null or empty token removes the file, so a later read returns "".
        if (token == null || token.isEmpty()) {
            file.delete();
            return;
        }
        // FileOutputStream truncates, so the new token fully replaces the old one; a write error
        // is only logged.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(token.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogHelper.log("saveGuestToken: " + e);
        }
    }

    public static String readGuestToken(Context context) {
        try {
            return new String(Files.readAllBytes(new File(context.getFilesDir(), "npsdk_guest_token").toPath()),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file reads as "".
            return "";
        }
    }
}
