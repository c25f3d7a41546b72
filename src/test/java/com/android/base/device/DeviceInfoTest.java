package com.android.base.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.android.base.application.BaseApp;
import com.android.base.helper.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DeviceInfoTest {

    @Test
    public void appVersionKeepsTheFirstInstallChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // BaseApp loaded it at start: an APK without a packer channel falls back to the default
        assertEquals("1.0", DeviceInfo.appVersionName);
        assertEquals(1, DeviceInfo.appVersionCode);
        assertEquals("ALIYUN_MAN_CHANNEL", DeviceInfo.channel);
        assertEquals("ALIYUN_MAN_CHANNEL", Pref.getString("beforeUpdateMarket"));

        // an upgrade keeps the stored first-install channel
        Pref.edit().putString("beforeUpdateMarket", "market_a").apply();
        DeviceInfo.loadAppVersion(app);
        assertEquals("market_a", Pref.getString("beforeUpdateMarket"));
    }

    @Test
    public void deviceConfigReadsModelAndRoot() {
        ShadowBuild.setModel("Model-X");
        DeviceInfo.loadDeviceConfig(RuntimeEnvironment.getApplication());
        assertEquals("Model-X", DeviceInfo.deviceModel);
        assertTrue(DeviceInfo.sdkEnabled);
    }

    @Test
    public void telephonyReadsIdsOperatorAndGsmCell() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460011234567890");
        shadowOf(tm).setNetworkOperatorName("Carrier");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4321, 98765);
        shadowOf(tm).setCellLocation(cell);

        DeviceInfo.loadTelephonyInfo(app, true);

        // on API 29+ the device id is ANDROID_ID even when IMEI is allowed
        assertEquals("a1b2c3", DeviceInfo.androidId);
        assertEquals("a1b2c3", DeviceInfo.deviceId);
        assertEquals("Carrier", DeviceInfo.operatorName);
        assertTrue(DeviceInfo.isGsm);
        assertEquals(4321, DeviceInfo.lac);
        assertEquals(98765, DeviceInfo.cellId);
        assertEquals("460", DeviceInfo.mcc);
        assertEquals("01", DeviceInfo.mnc);
    }
}
