/*
 * ASM visitor that turns a parsed class header into a ClassInfo tagged with the file it was read
 * from. ClassReader.accept calls visit once per class, so classes holds one entry per class file.
 * Names stay in ASM's slash-separated internal form, unlike the dotted names produced from dex.
 */
package com.zalbefen.sdk.classUtil;

import java.io.File;
import java.util.HashSet;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class MyClassVisitor extends ClassVisitor {
	public HashSet<ClassInfo> classes = new HashSet<>();
	public File location;

	public MyClassVisitor(File location) {
		super(Opcodes.ASM9);

		this.location = location;
	}

	@Override
	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
		ClassInfo classInfo = new ClassInfo();
		classInfo.name = name;
		classInfo.superClassName = superName;
		classInfo.signature = signature;
		classInfo.access = access;
		classInfo.location = this.location;

		for (String interf : interfaces) {
			classInfo.interfaces.add(interf);
		}
		this.classes.add(classInfo);
		super.visit(version, access, name, signature, superName, interfaces);
	}
}
