/*
 * Scans class path entries and records each class's name, superclass, interfaces, access flags and
 * source file. build chooses the entries. getClasses walks them through findClassesIn, which picks
 * a reader by file suffix (jar, zip, class, apk or dex) and recurses into directories; jar
 * manifests can add more entries to the walk. Class files are parsed by ASM through MyClassVisitor
 * and dex files by dexlib2. concreteSubclasses then narrows a scan result to the types related to
 * a named root by following superclass links inside that result.
 */
package com.zalbefen.sdk.classUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jf.dexlib2.DexFileFactory;
import org.jf.dexlib2.dexbacked.DexBackedClassDef;
import org.objectweb.asm.ClassReader;

/**
 * Find all classes and concrete subclasses
 */
public class ClassFinder
{
  /**
   * Entries given to build; every getClasses call scans them again.
   */
  private List<File> classpath;

  /**
   * Jars whose manifest Class-Path this scan has already followed.
   */
  private HashSet<File> manifestJars = new HashSet();

  private ClassFinder(List<File> classpath)
  {
    this.classpath = classpath;
  }

  public List<File> getClasspath()
  {
    return this.classpath;
  }

  public HashSet<ClassInfo> getClasses()
  {
    // Cleared first so each scan follows every jar's manifest afresh; otherwise a second call
    // would skip jars already seen.
    this.manifestJars.clear();
    return find(this.classpath);
  }

  private HashSet<ClassInfo> find(List<File> files)
  {
    HashSet<ClassInfo> classes = new HashSet();
    // Null is expected here, since loadManifestPath returns null for a manifest without
    // Class-Path.
    if ((files == null) || (files.isEmpty())) {
      return classes;
    }
    for (File file : files) {
      classes.addAll(findClassesIn(file));
    }
    return classes;
  }

  private HashSet<ClassInfo> findClassesIn(File file)
  {
    String filepath = file.getPath();
    // Suffixes are matched case-sensitively before the directory check. Any exception is printed
    // and gives an empty set, so one unreadable entry does not stop the rest of the scan.
    try
    {
      if (filepath.endsWith(".jar"))
        return processJar(file);
      if (filepath.endsWith(".zip"))
        return processZip(file);
      if (filepath.endsWith(".class"))
        return processCls(file);
      if (filepath.endsWith(".apk"))
        return processApk(file);
      if (filepath.endsWith(".dex"))
        return processDex(file);
      if (file.isDirectory()) {
        return processDirectory(file);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new HashSet();
  }

  private HashSet<ClassInfo> processJar(File file) throws Exception
  {
    try (JarFile jarFile = new JarFile(file)) {
      HashSet classes = processOpenZip(file, jarFile);

      // Jars listed in the manifest Class-Path are scanned recursively; each jar's list is
      // followed once per scan, so a jar that lists itself or a cycle of jars ends.
      Manifest manifest = jarFile.getManifest();
      // The canonical form makes two different paths to the same jar count as one.
      if ((manifest != null) && (this.manifestJars.add(file.getCanonicalFile()))) {
        List<File> manifestpaths = loadManifestPath(jarFile, file, manifest);
        HashSet moreClasses = find(manifestpaths);
        classes.addAll(moreClasses);
      }
      return classes;
    }
  }

  private List<File> loadManifestPath(JarFile jar, File file, Manifest manifest)
  {
    // Entries are split on whitespace and resolved against the jar's directory: for /libs/a.jar
    // with Class-Path "b.jar lib/c.jar" the result is /libs/b.jar and /libs/lib/c.jar.
    String classpath = manifest.getMainAttributes().getValue("Class-Path");
    if (classpath == null)
      return null;
    String parent = file.getParent();
    String[] entries = classpath.split("\\s+");

    List list = new ArrayList();
    for (String e : entries) {
      if (parent == null)
        list.add(new File(e));
      else {
        list.add(new File(parent + File.separator + e));
      }
    }
    return list;
  }

  private HashSet<ClassInfo> processZip(File file) throws Exception {
    try (ZipFile zipFile = new ZipFile(file)) {
      return processOpenZip(file, zipFile);
    }
  }

  /**
   * Only non-directory entries ending in ".class", in any letter case, are parsed; an apk's
   * classes.dex is read by processApk.
   */
  private HashSet<ClassInfo> processOpenZip(File file, ZipFile zipFile) throws Exception
  {
    HashSet classes = new HashSet();
    Enumeration zipEntries = zipFile.entries();
    while (zipEntries.hasMoreElements()) {
      ZipEntry zipEntry = (ZipEntry)zipEntries.nextElement();

      if ((!zipEntry.isDirectory()) && (zipEntry.getName().toLowerCase().endsWith(".class"))) {
        classes.addAll(loadClasses(zipFile.getInputStream(zipEntry), file));
      }

    }

    return classes;
  }

  private HashSet<ClassInfo> processCls(File file) throws Exception
  {
    try (FileInputStream in = new FileInputStream(file)) {
      return loadClasses(in, file);
    }
  }

  private HashSet<ClassInfo> processApk(File file) throws Exception
  {
    try (JarFile zipFile = new JarFile(file)) {
      HashSet<ClassInfo> classes = processOpenZip(file, zipFile);
      // The apk itself is passed as the dex input, so those classes record the apk as their
      // location.
      if (zipFile.getEntry("classes.dex") != null)
        classes.addAll(loadClassesFromDex(file, file));
      return classes;
    }
  }

  private HashSet<ClassInfo> processDex(File file) throws Exception {
    return loadClassesFromDex(file, file);
  }

  private HashSet<ClassInfo> processDirectory(File dir) throws Exception {
    HashSet classes = new HashSet();
    // Goes back through findClassesIn, so nested directories and archives inside them are scanned
    // too.
    for (File file : dir.listFiles()) {
      classes.addAll(findClassesIn(file));
    }
    return classes;
  }

  private static HashSet<ClassInfo> loadClasses(InputStream in, File file)
    throws Exception
  {
    // location is the containing file, such as the jar, not the entry inside it.
    ClassReader cr = new ClassReader(in);
    MyClassVisitor cv = new MyClassVisitor(file);
    cr.accept(cv, 0);
    return cv.classes;
  }

  public static HashSet<ClassInfo> loadClassesFromDex(File inputFile, File location) throws Exception
  {
    HashSet classes = new HashSet();
    for (DexBackedClassDef classDef : (Set<DexBackedClassDef>) (Set) DexFileFactory.loadDexFile(inputFile, 19).getClasses()) {
      ClassInfo classInfo = new ClassInfo();

      String classType = classDef.getType();
      // Dex descriptors lose their first and last characters and slashes become dots, so
      // Lcom/foo/Bar; becomes com.foo.Bar.
      String className = classType.substring(1, classType.length() - 1).replaceAll("/", ".");
      classInfo.name = className;

      String superclassType = classDef.getSuperclass();
      String superclassName = superclassType.substring(1, superclassType.length() - 1).replaceAll("/", ".");
      classInfo.superClassName = superclassName;

      classInfo.access = classDef.getAccessFlags();
      classInfo.location = location;

      for (String interfaceType : (Set<String>) (Set) classDef.getInterfaces()) {
        String interfaceName = interfaceType.substring(1, interfaceType.length() - 1).replaceAll("/", ".");
        classInfo.interfaces.add(interfaceName);
      }
      classes.add(classInfo);
    }
    return classes;
  }

  public static List<File> classpathSys()
  {
    List list = new ArrayList();
    // A blank entry, as from a leading separator, is read as the current directory.
    for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
      if (path.trim().length() == 0) {
        path = ".";
      }
      list.add(new File(path));
    }
    return list;
  }

  public static ClassFinder build(List<File> classpath)
  {
    // An absent or empty list falls back to the running JVM's java.class.path.
    if ((classpath == null) || (classpath.isEmpty())) {
      classpath = classpathSys();
    }
    return new ClassFinder(classpath);
  }

  public static HashSet<ClassInfo> concreteSubclasses(String name, HashSet<ClassInfo> targets)
  {
    // If two scanned classes share a name, the one put last wins.
    HashMap map = new HashMap();
    for (ClassInfo c : targets) {
      map.put(c.name, c);
    }

    HashSet subclasses = new HashSet();
    ClassInfo root = (ClassInfo)map.get(name);
    if (root == null) {
      return subclasses;
    }
    // The result includes the root itself and any matching abstract classes or interfaces; access
    // flags are not checked.
    for (ClassInfo clazz : targets) {
      if (classMatches(root, clazz, map).booleanValue())
      {
        subclasses.add(clazz);
      }
    }
    return subclasses;
  }

  /**
   * Walks the superclass chain through the map. A class matches if it is the root, lists the root
   * among its own interfaces, or names the root as its superclass. For C extends B extends A, C
   * matches root A only when B is in the map. The walk returns false at the first superclass
   * missing from the scan.
   */
  private static Boolean classMatches(ClassInfo root, ClassInfo clazz, Map<String, ClassInfo> map)
  {
    if (clazz.name.equals(root.name)) {
      return Boolean.valueOf(true);
    }

    if (clazz.interfaces.contains(root.name)) {
      return Boolean.valueOf(true);
    }

    if (clazz.superClassName.equals(root.name)) {
      return Boolean.valueOf(true);
    }

    ClassInfo superClass = (ClassInfo)map.get(clazz.superClassName);
    if (superClass == null) {
      return Boolean.valueOf(false);
    }

    return classMatches(root, superClass, map);
  }
}
