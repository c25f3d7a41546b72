package com.tencent.yybsdk.apkpatch.f.a;

/** Detects an EMUI ROM and gives its name and version. */
public class g {

   private static final String VERSION_KEY = "ro.build.version.emui";

   public static boolean a() {
      return !f.prop(VERSION_KEY).isEmpty();
   }

   public static String[] b() {
      return new String[]{"EMUI", f.prop(VERSION_KEY)};
   }
}
