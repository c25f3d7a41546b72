/*
 * Holds app, device and telephony details in public static fields that other code reads directly
 * once a load method has filled them. loadAppVersion reads the package version and settles the
 * distribution channel against a value persisted in Pref. loadDeviceConfig copies three values
 * from DeviceConfig. loadTelephonyInfo gathers the MAC address, Android ID, a device identifier,
 * subscriber and operator data and, for GSM or CDMA, the serving cell's codes. The load methods
 * return nothing, and each field keeps its initial default until one of them assigns it.
 */
package com.android.base.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.android.base.application.BaseApp;
import com.android.base.helper.DeviceConfig;
import com.android.base.helper.LogUtil;
import com.android.base.helper.Pref;
import com.android.base.util.StringUtil;
import com.b.a.a.g;

import java.lang.reflect.Field;
import java.net.NetworkInterface;

public class DeviceInfo {


    /**
     * Defaults in effect until loadAppVersion succeeds; they stay in place if the package lookup
     * throws.
     */
    public static String appVersionName = "1.0.0";
    public static int appVersionCode = 1;

    /**
     * Set by loadAppVersion to the freshly read market channel on both the fresh-install and the
     * upgrade branch.
     */
    public static String channel = "";
    /**
     * On a fresh install this equals channel; on an upgrade it takes the value first stored under
     * beforeUpdateMarket, so it can differ from channel.
     */
    private static String cachedChannel = "";
    public static String defaultChannel;

    /**
     * Empty until loadTelephonyInfo runs; if that fails, the catch resets it to empty only when it
     * had become null.
     */
    public static String deviceId = "";

    public static String subscriberId = "";
    public static String androidId = "";
    /**
     * Overwritten from DeviceConfig by loadDeviceConfig, which also runs on every network-change
     * broadcast.
     */
    public static boolean sdkEnabled = true;
    public static String deviceModel = "";
    public static String operatorName = "";
    public static boolean isRooted;

    /**
     * Null until loadTelephonyInfo runs; afterwards it holds getMacAddress's result, which is an
     * empty string when the lookup threw.
     */
    public static String macAddress;

    /**
     * 通信制式是否是GSM制式的
     */
    public static boolean isGsm;

    /**
     * 位置区域码
     */
    public static int lac;

    /**
     * 移动国家码
     */
    public static String mcc;

    /**
     * Digits four and five of subscriberId; set only for GSM cells when the subscriber ID is not
     * empty.
     */
    public static String mnc;

    /**
     * 通信制式是否是CDMA制式的
     */
    public static boolean isCdma;

    /**
     * id唯一地标识一个CDMA系统
     */
    public static int systemId;

    /**
     * 网络标识
     */
    public static int networkId;

    /**
     * 基站编号
     */
    public static int baseStationId;

    /**
     * 基站ID
     */
    public static int cellId;

    /**
     * Reads versionCode and versionName for this package, then resolves the channel. The g.a
     * result, or a fixed fallback name when it is empty, is compared with the beforeUpdateMarket
     * preference. With no stored value, the preference is written with the new channel. With a
     * stored value the preference is left untouched, so the first recorded channel survives later
     * upgrades in cachedChannel.
     */
    public static void loadAppVersion(Context context) {
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
            appVersionName = packageInfo.versionName;

            String beforeUpdateChannel = Pref.getString("beforeUpdateMarket");
            String marketChannel = g.a(BaseApp.instance());
            LogUtil.log("美团打包==" + marketChannel);
            // After this fallback, marketChannel is non-empty, so neither the channel fields nor
            // the stored preference can end up empty.
            if (StringUtil.isEmpty(marketChannel)) marketChannel = "ALIYUN_MAN_CHANNEL";
            if (StringUtil.isEmpty(beforeUpdateChannel)) {
                //表示可能是重新安装（或新安装）
                cachedChannel = marketChannel;
                //如果重新安装（或新安装）渠道修改为其他市场的，此时渠道会变更，同时更新缓存的渠道
                channel = cachedChannel;
                // This is the only write of the preference, so on every later launch the else
                // branch runs.
                Pref.edit().putString("beforeUpdateMarket", cachedChannel).apply();
            } else {
                //表示应用升级
                //应用升级如果渠道修改为其他市场的，此时仍用旧的渠道
                cachedChannel = beforeUpdateChannel;
                // channel always takes the newly read value; only cachedChannel keeps the earlier
                // one.
                channel = marketChannel;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the package lookup throws this, and it comes before any assignment, so no
            // version or channel field changes.
            e.printStackTrace();
        }
    }

    /**
     * Values come from DeviceConfig.get(context) and are refreshed again on each network-change
     * broadcast.
     */
    public static void loadDeviceConfig(Context context) {
        DeviceConfig deviceConfig = DeviceConfig.get(context);
        sdkEnabled = deviceConfig.isSdkEnabled();
        deviceModel = deviceConfig.getDeviceModel();
        isRooted = deviceConfig.isRooted();
    }

    /**
     * Formats eth1's hardware address, or wlan0's when eth1 does not exist, as uppercase hex pairs
     * joined by colons. It returns a fixed address string when neither interface exists and an
     * empty string if any step throws.
     */
    public static String getMacAddress() {
        try {
            StringBuffer macAddress = new StringBuffer();
            //wlan0是手机系统的WIFI网卡
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "02:00:00:00:00:02";
            }
            // A null address makes the loop below throw, and the catch then turns that into an
            // empty string.
            byte[] address = networkInterface.getHardwareAddress();
            for (byte ad : address) {
                // Each byte becomes two hex digits and a colon; %X on a byte prints it unsigned,
                // so bytes 0x0A and -1 give "0A:FF:" before the trailing colon is removed.
                macAddress.append(String.format("%02X:", ad));
            }
            // An empty address array leaves nothing to trim and yields an empty string.
            if (macAddress.length() > 0)
                macAddress.deleteCharAt(macAddress.length() - 1);
            return macAddress.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * macAddress and androidId are always refreshed first. If the telephony service exists,
     * deviceId is chosen in this order: the Android ID above API level 28;
     * TelephonyManager.getDeviceId() when getImei is true; otherwise androidId. Subscriber,
     * operator and cell data follow. An exception skips the remaining steps, and the fields they
     * would have set keep their earlier values.
     */
    public static void loadTelephonyInfo(Context context, boolean getImei) {
        try {
            macAddress = getMacAddress();
            androidId = Settings.Secure.getString(BaseApp.instance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Above API 28 the settings lookup replaces getDeviceId, so getImei has no effect
                // there.
                if (Build.VERSION.SDK_INT > 28) {
                    deviceId = android.provider.Settings.Secure.getString(BaseApp.instance().getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                } else if (getImei) {
                    deviceId = telephonyManager.getDeviceId();
                } else {
                    deviceId = androidId;
                }
                // Any empty identifier falls back to androidId, which may itself be empty.
                if (StringUtil.isEmpty(deviceId)) {
                    deviceId = androidId;
                }
                subscriberId = telephonyManager.getSubscriberId();
                operatorName = telephonyManager.getNetworkOperatorName();
                CellLocation cellLocation = telephonyManager.getCellLocation();
                // When the location is of neither subtype, no cell field changes. isGsm and isCdma
                // are only ever set to true here, so both can be true after loads on different
                // networks.
                if (cellLocation instanceof GsmCellLocation) {
                    //GSM制式
                    isGsm = true;
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    lac = gsmCellLocation.getLac();
                    cellId = gsmCellLocation.getCid();
                    // The first three characters become mcc and the next two mnc. For example, an
                    // ID starting "12345" gives mcc "123" and mnc "45". An ID shorter than five
                    // characters throws, which ends the load.
                    if (StringUtil.isNotEmpty(subscriberId)) {
                        mcc = subscriberId.substring(0, 3);
                        mnc = subscriberId.substring(3, 5);
                    }
                } else if (cellLocation instanceof CdmaCellLocation) {
                    //CDMA制式
                    isCdma = true;
                    //获取CdmaCellLocation的实例,获取的对象属于CellLocation是基类,所以要进行向下转型。
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    //通过反射读取私有字段mCid和mLac
                    Field field = cdmaCellLocation.getClass().getDeclaredField("mCid");
                    field.setAccessible(true);
                    cellId = (int) field.getInt(cdmaCellLocation);
                    Field lacField = cdmaCellLocation.getClass().getDeclaredField("mLac");
                    lacField.setAccessible(true);
                    lac = lacField.getInt(cdmaCellLocation);
                    // System, network and base station IDs come from public getters; only cell ID
                    // and LAC need reflection.
                    systemId = cdmaCellLocation.getSystemId();
                    networkId = cdmaCellLocation.getNetworkId();
                    baseStationId = cdmaCellLocation.getBaseStationId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only a null is normalised; an identifier already read before the failure is kept.
            if (deviceId == null) {
                deviceId = "";
            }
        }
    }

}
