/*
 * Collects device facts once, when the class loads, into public static fields: OS release and SDK
 * level, build brand, model, manufacturer and product, font scale, a pair of cleaned names, CPU
 * name, core count, cpu0 maximum and minimum frequency, and total memory in MB. Most readers fall
 * back to an empty string, 0, 1 or 1.0 when their source fails. Screen size is not known at load
 * time, so a(Context) fills d and e on its first successful call, and q makes later calls return
 * at once. The storage helpers sort a path into phone storage, external storage or unknown, and
 * b(String) joins that choice to the free-space query for the matching volume.
 */
package com.tencent.yybsdk.apkpatch.f.a;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class b_2 {
   public static final String a;
   public static final int b;
   public static final e_2 c;
   public static final float f_3;
   public static final String g_5;
   public static final String h;
   public static final String i;
   public static final String j;
   public static String[] k;
   public static final String l;
   public static final int m;
   public static final int n;
   public static final int o;
   public static final long p;
   /**
    * Screen short and long edge in pixels. Both stay 0 until a(Context) succeeds.
    */
   public static int d;
   public static int e;
   /**
    * Set once a(Context) has stored d and e. After that, the screen is never measured again.
    */
   private static boolean q;

   // Keeps only visible characters that are not separators.
   private static String c(String text) {
      if(TextUtils.isEmpty(text)) {
         return "";
      } else {
         StringBuffer buffer = new StringBuffer();
         char[] chars = text.toCharArray();

         for(int index = 0; index < chars.length; index++) {
            // Codes at or below the space character are dropped, and so are the five listed
            // separators. Anything above the space is kept, including non-ASCII letters. For
            // example, "Red Mi-Note_5" becomes "RedMiNote5".
            if(chars[index] > ' ' && chars[index] != '/' && chars[index] != '_' && chars[index] != '&'
                  && chars[index] != '|' && chars[index] != '-') {
               buffer.append(chars[index]);
            }
         }

         return buffer.toString();
      }
   }

   /**
    * Returns true without reading anything once a size has been stored. It returns false for a
    * null context, and also when reading the resources throws; in that case q stays unset and the
    * next call tries again.
    */
   public static boolean a(Context context) {
      if(q) {
         return true;
      } else if(context == null) {
         return false;
      } else {
         try {
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            int orientation = context.getResources().getConfiguration().orientation;
            // Configuration orientation 1 is portrait and 2 is landscape. The swap in landscape
            // keeps d as the portrait width and e as the portrait height. Any other value stores
            // the shorter edge in both fields.
            if(orientation == 1) {
               d = widthPixels;
               e = heightPixels;
            } else if(orientation == 2) {
               d = heightPixels;
               e = widthPixels;
            } else {
               int shortEdge = Math.min(widthPixels, heightPixels);
               d = shortEdge;
               e = shortEdge;
            }
         } catch (Exception exception) {
            return false;
         }

         q = true;
         return true;
      }
   }

   private static float d() {
      float fontScale = 1.0F;

      try {
         // Reads the system-wide font scale by reflection: it calls the static getDefault() and
         // then getConfiguration() on the object it returns. Any failure along the way leaves the
         // default scale of 1.0.
         Class managerClass = Class.forName("android.app.ActivityManagerNative");
         Object manager = managerClass.getMethod("getDefault").invoke(managerClass);
         fontScale = ((Configuration)manager.getClass().getMethod("getConfiguration").invoke(manager)).fontScale;
      } catch (Exception exception) {
      }

      return fontScale;
   }

   /**
    * Always reports UNKNOWN. It does not inspect the device.
    */
   private static e_2 e() {
      return e_2.UNKNOWN;
   }

   // Total memory in MB, read from the first line of /proc/meminfo (given in kB).
   private static long f() {
      FileReader fileReader = null;
      BufferedReader reader = null;

      try {
         fileReader = new FileReader("/proc/meminfo");
         reader = new BufferedReader(fileReader, 8192);
         String line = reader.readLine();
         if(line == null) {
            return 0L;
         }

         // Takes the text between the first ':' and the first 'k' and divides it by 1024. For
         // example, "MemTotal: 2048000 kB" gives 2048000 / 1024 = 2000.
         return Long.parseLong(line.substring(line.indexOf(':') + 1, line.indexOf('k')).trim()) / 1024L;
      } catch (Exception exception) {
         exception.printStackTrace();
         return 0L;
      } finally {
         if(fileReader != null) {
            try {
               fileReader.close();
            } catch (IOException exception) {
               exception.printStackTrace();
            }
         }

         if(reader != null) {
            try {
               reader.close();
            } catch (IOException exception) {
               exception.printStackTrace();
            }
         }
      }
   }

   // CPU name from the first line of /proc/cpuinfo, without its first two tokens.
   private static String g() {
      String model = "";
      BufferedReader reader = null;
      FileReader fileReader = null;

      try {
         fileReader = new FileReader("/proc/cpuinfo");
         reader = new BufferedReader(fileReader, 8192);
         // Splits on runs of whitespace. For example, "Processor : ARMv7 rev 1" yields "ARMv7 rev
         // 1 ", and each kept token is followed by one space, so the result ends with a trailing
         // space.
         String[] parts = reader.readLine().split("\\s+");
         for(int index = 2; index < parts.length; index++) {
            model = model + parts[index] + " ";
         }
      } catch (IOException exception) {
         // returns what was read so far
      } finally {
         if(fileReader != null) {
            try {
               fileReader.close();
            } catch (IOException exception) {
               exception.printStackTrace();
            }
         }

         if(reader != null) {
            try {
               reader.close();
            } catch (IOException exception) {
               exception.printStackTrace();
            }
         }
      }

      return model;
   }

   private static int h() {
      try {
         // Counts the entries in the cpu directory that the c_2 filter accepts. Any exception,
         // including a null listing, gives 1.
         return (new File("/sys/devices/system/cpu/")).listFiles(new c_2()).length;
      } catch (Exception exception) {
         return 1;
      }
   }

   private static int i() {
      BufferedReader reader = null;
      int frequency = 0;
      FileReader fileReader = null;

      try {
         // Reads the single number in cpu0's maximum-frequency file. An IOException leaves the
         // value at 0.
         fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
         reader = new BufferedReader(fileReader);
         frequency = Integer.valueOf(reader.readLine().trim());
      } catch (IOException exception) {
         exception.printStackTrace();
      } finally {
         if(fileReader != null) {
            try {
               fileReader.close();
            } catch (IOException exception) {
               exception.printStackTrace();
            }
         }

         if(reader != null) {
            try {
               reader.close();
            } catch (IOException exception) {
               exception.printStackTrace();
            }
         }
      }

      return frequency;
   }

   private static int j() {
      BufferedReader reader = null;
      int frequency = 0;
      FileReader fileReader = null;

      try {
         // Same as i(), but reads cpu0's minimum-frequency file.
         fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
         reader = new BufferedReader(fileReader);
         frequency = Integer.valueOf(reader.readLine().trim());
      } catch (IOException exception) {
         exception.printStackTrace();
      } finally {
         if(fileReader != null) {
            try {
               fileReader.close();
            } catch (IOException exception) {
               exception.printStackTrace();
            }
         }

         if(reader != null) {
            try {
               reader.close();
            } catch (IOException exception) {
               exception.printStackTrace();
            }
         }
      }

      return frequency;
   }

   private static String[] k() {
      // The array starts as two empty strings and is replaced by g.b() or f.b() when the matching
      // a() check passes, g being tried first. Both indexes are then written, so any replacement
      // array must have at least two entries.
      String[] names = new String[]{"", ""};
      if(g.a()) {
         names = g.b();
      } else if(f.a()) {
         names = f.b();
      }

      names[0] = c(names[0]);
      names[1] = c(names[1]);
      return names;
   }

   static {
      // Each field is computed once, in this order, when the class first loads. The file and
      // reflection readers run here, so their cost is paid at that point.
      a = Build.VERSION.RELEASE;
      b = Build.VERSION.SDK_INT;
      c = e();
      f_3 = d();
      g_5 = Build.BRAND;
      h = Build.MODEL;
      i = Build.MANUFACTURER;
      j = Build.PRODUCT;
      k = k();
      l = g();
      m = h();
      n = i();
      o = j();
      p = f();
      // q starts false, so the first call to a(Context) measures the screen.
      q = false;
   }

   public static d_2 a(String path) {
      // A path containing "/data/data" counts as phone storage whether or not external storage is
      // mounted. Any other path, including null, counts as SDCARD only while external storage is
      // mounted.
      return path != null && path.contains("/data/data")?d_2.PHONE:(a()?d_2.SDCARD:d_2.UNKNOWN);
   }

   public static long b() {
      StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
      // Free bytes are the block size times the available blocks minus 4. For example, 4096-byte
      // blocks with 10 available give 4096 * 6 = 24576. With 2 available the product is negative,
      // and 0 is returned.
      long size = statFs.getBlockSize() * (statFs.getAvailableBlocks() - 4L);
      if(size < 0L) {
         return 0L;
      }

      return size;
   }

   public static long c() {
      // Uses the same formula as b() for the external storage root. It returns 0 when the storage
      // is not mounted.
      if("mounted".equals(Environment.getExternalStorageState())) {
         String path = Environment.getExternalStorageDirectory().getPath();
         StatFs statFs = new StatFs((new File(path)).getPath());
         long size = statFs.getBlockSize() * (statFs.getAvailableBlocks() - 4L);
         if(size < 0L) {
            return 0L;
         }

         return size;
      } else {
         return 0L;
      }
   }

   public static boolean a() {
      try {
         // Any exception while querying the state is treated as not mounted.
         return "mounted".equals(Environment.getExternalStorageState());
      } catch (Exception exception) {
         exception.printStackTrace();
         return false;
      }
   }

   public static long b(String path) {
      // PHONE paths report data-partition space and SDCARD paths report external space. UNKNOWN
      // paths return -1, which keeps them apart from a volume that is merely full and returns 0.
      d_2 storageType = a(path);
      long size;
      if(storageType == d_2.PHONE) {
         size = b();
      } else {
         size = -1L;
         if(storageType == d_2.SDCARD) {
            size = c();
         }
      }

      return size;
   }
}
