package com.tencent.yybsdk.apkpatch.f.a;

import java.lang.reflect.Method;

/** Detects a MIUI ROM and gives its name and version. */
public class f {

   private static final String VERSION_KEY = "ro.miui.ui.version.name";

   public static boolean a() {
      return !prop(VERSION_KEY).isEmpty();
   }

   public static String[] b() {
      return new String[]{"MIUI", prop(VERSION_KEY)};
   }

   // Reads a system property through the hidden android.os.SystemProperties; "" when unset or unreadable.
   static String prop(String key) {
      try {
         Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
         return (String) get.invoke(null, key, "");
      } catch (Exception exception) {
         return "";
      }
   }
}
