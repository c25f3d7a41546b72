package com.tencent.yybsdk.apkpatch.f.a;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core folders under /sys/devices/system/cpu/ (cpu0, cpu1, ...), so that counting
 * them gives the number of CPU cores.
 */
public class c_2 implements FileFilter {

   private static final Pattern CORE = Pattern.compile("cpu[0-9]+");

   @Override
   public boolean accept(File file) {
      return CORE.matcher(file.getName()).matches();
   }
}
