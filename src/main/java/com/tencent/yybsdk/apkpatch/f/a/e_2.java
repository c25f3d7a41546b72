package com.tencent.yybsdk.apkpatch.f.a;

/** The device's network type; the reader only ever reports UNKNOWN. */
public enum e_2 {
   UNKNOWN
}
