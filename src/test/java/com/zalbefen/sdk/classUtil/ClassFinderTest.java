/*
 * Builds one class path from every kind of entry ClassFinder.build accepts, then checks the class
 * names found and what concreteSubclasses matches. The entries are a directory of class files, a
 * jar whose manifest Class-Path pulls in another jar, a plain zip, an apk-style zip holding a
 * class file and classes.dex, a lone class file, a bare dex file and a path that does not exist.
 * Class files are generated with ASM and dex files with dexlib2, both without methods, so only
 * names, flags, superclasses and interfaces matter. Names from class files are slash-separated,
 * names from dex are dot-separated, and matching uses the name exactly as given.
 */
package com.zalbefen.sdk.classUtil;

import static org.junit.Assert.assertEquals;

import com.zalbefen.sdk.util.SdkUtilsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jf.dexlib2.immutable.ImmutableClassDef;
import org.jf.dexlib2.immutable.ImmutableDexFile;
import org.jf.dexlib2.writer.pool.DexPool;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.robolectric.RobolectricTestRunner;

/** ClassFinder over every kind of path, and the subclass match. */
@RunWith(RobolectricTestRunner.class)
public class ClassFinderTest {
    /**
     * JUnit creates the folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * ClassWriter(0) computes no frames or stack sizes, which none of these method-less classes
     * need. access, superName and interfaces take internal slash names.
     */
    private static byte[] cls(String name, int access, String superName, String... interfaces) {
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V1_8, access, name, null, superName, interfaces);
        writer.visitEnd();
        return writer.toByteArray();
    }

    private static byte[] cls(String name, String superName, String... interfaces) {
        return cls(name, Opcodes.ACC_PUBLIC, superName, interfaces);
    }

    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** A zip (or jar, when manifest is given) holding entry/bytes pairs. */
    private static File archive(File file, Manifest manifest, Object... entries) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = manifest == null ? new ZipOutputStream(new FileOutputStream(file))
                : new JarOutputStream(new FileOutputStream(file), manifest)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write((byte[]) entries[i + 1]);
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * The TreeSet sorts the names, so a failing assert prints them in a readable order.
     */
    private static Set<String> names(Set<ClassInfo> classes) {
        Set<String> names = new TreeSet<String>();
        for (ClassInfo c : classes)
            names.add(c.name);
        return names;
    }

    @Test
    public void findsClassesInEveryKindOfPathAndMatchesSubclasses() throws Exception {
        String obj = "java/lang/Object";
        // Flags for an interface; Comp, SubComp and Plugin use them.
        int itf = Opcodes.ACC_PUBLIC | Opcodes.ACC_INTERFACE | Opcodes.ACC_ABSTRACT;
        File dir = tmp.newFolder("classes");
        write(new File(dir, "p/Comp.class"), cls("p/Comp", itf, obj));
        // The file sits under p/deep but declares p/Base, so the finder must report the declared
        // name rather than the path.
        write(new File(dir, "p/deep/Base.class"), cls("p/Base", Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT, obj, "p/Comp"));
        // A non-class file in the directory is skipped and contributes no name.
        write(new File(dir, "notes.txt"), new byte[]{1, 2});

        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // Class-Path entries are space-separated and resolve against the jar's own directory,
        // app/: lib/more.jar exists at app/lib/more.jar, while missing.jar does not and must be
        // skipped without error.
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, "lib/more.jar missing.jar");
        File jar = archive(new File(tmp.getRoot(), "app/app.jar"), manifest, "p/Mid.class", cls("p/Mid", "p/Base"));
        archive(new File(tmp.getRoot(), "app/lib/more.jar"), new Manifest(), "p/Leaf.class", cls("p/Leaf", "p/Mid"));
        // The upper-case ".CLASS" entry is still expected among the results as p/Other.
        File zip = archive(tmp.newFile("plain.zip"), null, "p/SubComp.class", cls("p/SubComp", itf, obj, "p/Comp"),
                "p/Other.CLASS", cls("p/Other", obj));
        // The dex is written to a temporary file first, then its bytes are stored as classes.dex
        // inside game.apk.
        File apkDex = new File(tmp.newFolder("apk"), "classes.dex");
        DexPool.writeTo(apkDex.getPath(), new ImmutableDexFile(Arrays.asList(
                new ImmutableClassDef("Lr/Screen;", Opcodes.ACC_PUBLIC, "Ljava/lang/Object;", null, null, null, null, null),
                new ImmutableClassDef("Lr/MainScreen;", Opcodes.ACC_PUBLIC, "Lr/Screen;", null, null, null, null, null))));
        File apk = archive(tmp.newFile("game.apk"), null, "p/Deep.class", cls("p/Deep", obj, "p/SubComp"),
                "classes.dex", Files.readAllBytes(apkDex.toPath()));
        File single = new File(tmp.getRoot(), "Direct.class");
        write(single, cls("p/Direct", obj, "p/Comp"));

        File dex = new File(tmp.getRoot(), "classes.dex");
        DexPool.writeTo(dex.getPath(), new ImmutableDexFile(Arrays.asList(
                new ImmutableClassDef("Lq/Plugin;", itf, "Ljava/lang/Object;", null, null, null, null, null),
                new ImmutableClassDef("Lq/UserBase;", Opcodes.ACC_PUBLIC, "Ljava/lang/Object;", Collections.singletonList("Lq/Plugin;"), null, null, null, null),
                new ImmutableClassDef("Lq/User;", Opcodes.ACC_PUBLIC, "Lq/UserBase;", null, null, null, null, null),
                new ImmutableClassDef("Lq/Tool;", Opcodes.ACC_PUBLIC, "Ljava/lang/Object;", null, null, null, null, null))));

        // absent.jar does not exist; build must still return the classes from every other path.
        List<File> paths = new ArrayList<File>(Arrays.asList(dir, jar, zip, apk, single, dex, new File(tmp.getRoot(), "absent.jar")));
        HashSet<ClassInfo> classes = ClassFinder.build(paths).getClasses();

        // Fourteen names are expected; notes.txt adds none, and the dex classes come back in
        // dotted form.
        assertEquals(new TreeSet<String>(Arrays.asList("p/Comp", "p/Base", "p/Mid", "p/Leaf", "p/SubComp", "p/Other",
                "p/Deep", "p/Direct", "r.Screen", "r.MainScreen", "q.Plugin", "q.UserBase", "q.User", "q.Tool")), names(classes));
        // Expects no file under dir to be left open after the scan.
        assertEquals(0, SdkUtilsTest.openFiles(dir));
        // through the superclass chain and direct interfaces; not through a sub-interface
        assertEquals(new TreeSet<String>(Arrays.asList("p/Comp", "p/Base", "p/Mid", "p/Leaf", "p/SubComp", "p/Direct")),
                names(ClassFinder.concreteSubclasses("p/Comp", classes)));
        // Plugin, UserBase (which implements it) and User (which extends UserBase) match; Tool
        // does not.
        assertEquals(new TreeSet<String>(Arrays.asList("q.Plugin", "q.UserBase", "q.User")),
                names(ClassFinder.concreteSubclasses("q.Plugin", classes)));
        assertEquals(new TreeSet<String>(Arrays.asList("r.Screen", "r.MainScreen")),
                names(ClassFinder.concreteSubclasses("r.Screen", classes)));
        // The dotted "p.Comp" matches none of the slash-named classes, so the result is empty.
        assertEquals(Collections.emptySet(), ClassFinder.concreteSubclasses("p.Comp", classes));
    }
}
