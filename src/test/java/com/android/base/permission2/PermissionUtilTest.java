package com.android.base.permission2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.android.base.application.BaseApp;
import com.android.base.controller.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class PermissionUtilTest {

    private static final String[] ALL = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static class Host extends BaseActivity {
        int granted;

        @Override
        public void afterPermissionGranted() {
            granted++;
        }
    }

    /** The system's answer to an interrupted request: no names, no results. */
    private static void interrupted(Activity host) {
        ReflectionHelpers.callInstanceMethod(Activity.class, host, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, 3000),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
    }

    @Test
    public void requestsMissingPermissionsThenGoesToSettingsAfterRepeatedInterruptionsAndGrantsOnReturn() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowActivity shadow = shadowOf(host);

        PermissionUtil.requestPermissions(host);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(3000, request.requestCode);
        assertArrayEquals(ALL, request.requestedPermissions);

        // three interrupted results (empty grants) ask again; the fourth sends the user to settings
        for (int i = 0; i < 3; i++) {
            interrupted(host);
            assertNotSame(request, shadow.getLastRequestedPermission());
            request = shadow.getLastRequestedPermission();
            assertEquals(3000, request.requestCode);
        }
        interrupted(host);
        assertSame(request, shadow.getLastRequestedPermission());
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + host.getPackageName(), settings.intent.getDataString());
        assertEquals(3000, settings.requestCode);
        assertEquals(0, host.granted);

        // the user turns them on in settings and comes back
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        shadow.receiveResult(settings.intent, 0, new Intent());
        assertEquals(1, host.granted);
    }

    @Test
    public void aRefusalWithoutRationaleOpensSettingsAndAGrantCompletes() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowActivity shadow = shadowOf(host);

        host.onRequestPermissionsResult(3000, ALL, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadow.getNextStartedActivityForResult().intent.getAction());
        assertEquals(0, host.granted);

        host.onRequestPermissionsResult(3000, ALL, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, host.granted);
    }
}
