package com.android.base.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.base.application.BaseApp;
import com.android.base.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class NetworkChangeReceiverTest {

    @Test
    public void aNetworkChangeReloadsTheDeviceConfigAndTellsTheListeners() {
        ShadowBuild.setModel("After-Change");
        int[] told = {0};
        NetworkChangeReceiver.NetworkChangeListener listener = () -> told[0]++;
        NetworkChangeReceiver.addListener(listener);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            NetworkChangeReceiver.removeListener(listener);
        }
        assertEquals("After-Change", DeviceInfo.deviceModel);
        assertEquals(1, told[0]);
    }
}
