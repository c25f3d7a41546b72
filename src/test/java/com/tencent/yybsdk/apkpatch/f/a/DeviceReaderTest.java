package com.tencent.yybsdk.apkpatch.f.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class DeviceReaderTest {

    @Test
    public void readsTheDeviceTheTestSetsUp() {
        ShadowBuild.setBrand("Honor");
        ShadowBuild.setModel("HRY-AL00 Ta");
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowBuild.setVersionRelease("10");
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1.0");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 10);

        assertEquals("10", b_2.a);
        assertEquals("Honor", b_2.g_5);
        assertEquals("HRY-AL00 Ta", b_2.h);
        assertEquals("HUAWEI", b_2.i);
        assertEquals(e_2.UNKNOWN, b_2.c);
        // ROM name and version, with separators dropped
        assertArrayEquals(new String[]{"EMUI", "EmotionUI9.1.0"}, b_2.k);
        assertTrue("cpu cores", b_2.m >= 1);
        assertTrue("memory in MB", b_2.p > 0);

        // free space: phone storage holds four blocks back, external storage is not mounted
        assertEquals(d_2.PHONE, b_2.a("/data/data/com.wj.yyrs/files"));
        assertEquals(4096L * 6, b_2.b("/data/data/com.wj.yyrs/files"));
        assertEquals(-1L, b_2.b("/storage/other"));

        // screen size kept as the portrait width and height while the device is in landscape
        Context context = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        assertTrue(b_2.a(context));
        assertEquals(metrics.heightPixels, b_2.d);
        assertEquals(metrics.widthPixels, b_2.e);
    }
}
