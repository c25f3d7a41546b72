package com.tencent.yybsdk.apkpatch.f.a;

/** Where a path is stored: phone memory, external storage, or not known. */
public enum d_2 {
   PHONE,
   SDCARD,
   UNKNOWN
}
