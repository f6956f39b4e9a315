/*
 * Android helpers that map an activity's requested orientation to a two-value enum, copy streams
 * to files, pull .dex entries out of a jar or zip archive, and read or write whole files as UTF-8
 * text. unzipDexFile filters the archive entries, checks each target path with isInsideDir, and
 * then copies the entry through inputstreamToFile. writeFile and readFile catch their own failures
 * and print the stack trace.
 */
package com.zalbefen.sdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class Utils {
    public enum Orientation{
        PORTRAIT,
        LANDSCAPE
    }

    public static Orientation getOrientation(Activity activity){
        int orientation = activity.getRequestedOrientation();
        // Any requested value other than SCREEN_ORIENTATION_PORTRAIT, such as unspecified or
        // sensor, gives LANDSCAPE.
        Orientation result = Orientation.LANDSCAPE;
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            result = Orientation.PORTRAIT;
        }

        return result;
    }

    /**
     * Overwrites the file, copying in 8192-byte chunks until read returns -1; the caller owns and
     * closes in.
     */
    public static void inputstreamToFile(InputStream in,File file) throws Exception{
        try (OutputStream out = new FileOutputStream(file)) {
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            while ((bytesRead = in.read(buffer, 0, 8192)) != -1)
                out.write(buffer, 0, bytesRead);
        }
    }

    public static List<File> unzipDexFile(File file, String outputDex){
        List<File> dexes = new ArrayList<File>();
        try (JarFile jarFile = new JarFile(file)) {
            // The canonical form resolves ".." and symlinks, so containment is checked on
            // canonical paths.
            File baseDir = new File(outputDex + "/").getCanonicalFile();
            Enumeration dexFileEnumeration = jarFile.entries();
            while (dexFileEnumeration.hasMoreElements()) {
                ZipEntry fileEntry = (ZipEntry) dexFileEnumeration.nextElement();
                if (!fileEntry.isDirectory() && fileEntry.getName().toLowerCase().endsWith(".dex")) {
                    // Names are lowercased and keep their subdirectories, e.g. "lib/Classes.DEX"
                    // becomes outputDex/lib/classes.dex; that parent directory must already exist,
                    // or the write throws and extraction stops.
                    File output = new File(outputDex + "/" + fileEntry.getName().toLowerCase());
                    // An entry such as "../x.dex" resolves outside baseDir and is skipped.
                    if (!isInsideDir(baseDir, output)) {
                        continue;
                    }
                    try (InputStream in = jarFile.getInputStream(fileEntry)) {
                        inputstreamToFile(in, output);
                    }
                    // A file is added only after its copy has finished.
                    dexes.add(output);
                }
            }
        }
        catch (Exception e){
            // On failure, the files written so far are returned; the list is empty if the archive
            // can't be opened.
            e.printStackTrace();
        }

        return dexes;
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getPath();
        // The trailing separator stops a sibling such as /data/dex2 from matching the base
        // /data/dex.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    public static void writeFile(String path,String data) throws IOException {
        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            fileOutputStream.write(data.getBytes("utf-8"));
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public static String readFile(String path) throws IOException {
        // Stays empty when the file can't be opened or read.
        String result = "";
        try (FileInputStream fileInputStream = new FileInputStream(path)) {
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            result = new String(buffer,"utf-8");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
}
