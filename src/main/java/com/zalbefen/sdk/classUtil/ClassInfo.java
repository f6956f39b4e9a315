/*
 * Plain record of one scanned class; signature is set only from class files, not dex.
 */
package com.zalbefen.sdk.classUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ClassInfo
{
  public String name;
  public String superClassName;
  public String signature;
  public int access;
  public File location;
  public Set<String> interfaces = new HashSet();
}
