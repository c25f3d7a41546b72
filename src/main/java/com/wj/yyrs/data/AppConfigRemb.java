/*
 * A single record of device and install settings (location, device identifiers, channel values,
 * flags) that Pref persists under the class name. load() returns the stored copy or a new one with
 * empty strings, zero coordinates and false flags. The chained setters change only the object in
 * memory, so changes are kept only once save() is called. getGps treats the zero default as "no
 * location".
 */
package com.wj.yyrs.data;

import com.android.base.helper.Pref;

public class AppConfigRemb implements Pref.Rememberable {

    /**
     * A fresh instance is returned but not stored, so a caller who sets values must still call
     * save() for a later load() to see them.
     */
    public static AppConfigRemb load() {
        AppConfigRemb remb = Pref.get(AppConfigRemb.class);
        if (remb == null) {
            remb = new AppConfigRemb();
        }
        return remb;
    }

    /**
     * Writes the whole current state through Pref.remember; the setters above never do this
     * themselves.
     */
    public Pref.Rememberable save() {
        return Pref.remember(this);
    }

    /**
     * lat and lon both left at 0 make getGps return "" instead of a coordinate string.
     */
    private double lat = 0;
    private double lon = 0;
    private String deviceId = "";
    private String channel = "";
    private String oldChannel = "";
    private String androidId = "";
    private String blackBox = "";
    private String mac = "";
    private boolean tfCheck = false;
    private String oaid = "";
    private String imei = "";
    private String updatedChannel = "";
    private String gameSource = "";
    /**
     * Read back through isPass(), not through a getter named after the field.
     */
    private boolean auditSwitch = false;

    public AppConfigRemb setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public AppConfigRemb setImei(String imei) {
        this.imei = imei;
        return this;
    }

    /** The channel of the installed package; getChannel() keeps the first install's. */
    public String getUpdatedChannel() {
        return updatedChannel;
    }

    public AppConfigRemb setUpdatedChannel(String updatedChannel) {
        this.updatedChannel = updatedChannel;
        return this;
    }

    public String getGameSource() {
        return gameSource;
    }

    /** The audit switch the server's config gives for this platform and channel. */
    public AppConfigRemb setAuditSwitch(boolean auditSwitch) {
        this.auditSwitch = auditSwitch;
        return this;
    }

    /**
     * True exactly when the audit switch was last set to true; it defaults to false.
     */
    public boolean isPass() {
        return auditSwitch;
    }

    /** "lat,lon", or "" while there is no location. */
    public String getGps() {
        // Only the pair (0, 0) counts as missing: lat 0 with lon 116.4 still gives "0.0,116.4".
        return lat == 0 && lon == 0 ? "" : getLatLon();
    }

    public boolean isTfCheck() {
        return tfCheck;
    }

    public AppConfigRemb setTfCheck(boolean tfCheck) {
        this.tfCheck = tfCheck;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public AppConfigRemb setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public String getLatLon() {
        // Double concatenation always prints a decimal part, so lat 30.5 and lon 120 give
        // "30.5,120.0".
        return lat + "," + lon;
    }

    public double getLatitude() {
        return lat;
    }

    public AppConfigRemb setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public double getLongitude() {
        return lon;
    }

    public AppConfigRemb setLon(double lon) {
        this.lon = lon;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public AppConfigRemb setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getOldChannel() {
        return oldChannel;
    }

    public AppConfigRemb setOldChannel(String oldChannel) {
        this.oldChannel = oldChannel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public AppConfigRemb setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getAndroidId() {
        return androidId;
    }

    public AppConfigRemb setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public String getBlackBox() {
        return blackBox;
    }

    public AppConfigRemb setBlackBox(String blackBox) {
        this.blackBox = blackBox;
        return this;
    }

    @Override
    public String toString() {
        // Lists only some fields: oaid, imei, updatedChannel, gameSource and auditSwitch are not
        // printed.
        return "AppConfigRemb{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", deviceId='" + deviceId + '\'' +
                ", channel='" + channel + '\'' +
                ", oldChannel='" + oldChannel + '\'' +
                ", androidId='" + androidId + '\'' +
                ", blackBox='" + blackBox + '\'' +
                ", mac='" + mac + '\'' +
                ", tfCheck=" + tfCheck +
                '}';
    }

    @Override
    public String key() {
        // Every instance shares this key, so load() and save() always read and write the same
        // single slot.
        return getClass().getName();
    }
}
