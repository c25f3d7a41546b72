package com.meltezo.adsdkgroup.hit;

import android.content.Context;
import android.provider.Settings;

import com.meltezo.adsdkgroup.AdSdkManager;

/**
 * The user and device the ads are requested for; set by the app through its Builder.
 */
public class UserProperty {

    private int appid;
    private String oaid;
    private boolean coldBoot;
    private long userid;
    private String activeChannel;
    private boolean anonymous;
    private boolean filterRegion;
    private String vestPackge;
    private String product;
    private Double[] location;

    public String getOaid() {
        return oaid == null ? "" : oaid;
    }

    public String getProduct() {
        return product;
    }

    public String getVestPackge() {
        return vestPackge;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getDevice_id() {
        return AdSdkManager.getInstance().getDeviceId();
    }

    public String getActiveChannel() {
        return activeChannel;
    }

    public boolean isColdBoot() {
        return coldBoot;
    }

    public String getUa() {
        return System.getProperty("http.agent", "");
    }

    public String getMac() {
        return "";
    }

    public String getAndroidId() {
        Context context = AdSdkManager.getInstance().getContext();
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getImei() {
        return "";
    }

    public static class Builder {
        private final UserProperty property = new UserProperty();

        public Builder setAppid(int appid) {
            property.appid = appid;
            return this;
        }

        public Builder setOaid(String oaid) {
            property.oaid = oaid;
            return this;
        }

        public Builder setIsColdBoot(boolean coldBoot) {
            property.coldBoot = coldBoot;
            return this;
        }

        public Builder setUserid(long userid) {
            property.userid = userid;
            return this;
        }

        public Builder setActiveChannel(String activeChannel) {
            property.activeChannel = activeChannel;
            return this;
        }

        public Builder setAnonymous(boolean anonymous) {
            property.anonymous = anonymous;
            return this;
        }

        public Builder setFilterRegion(boolean filterRegion) {
            property.filterRegion = filterRegion;
            return this;
        }

        public Builder setVestPackge(String vestPackge) {
            property.vestPackge = vestPackge;
            return this;
        }

        public Builder setProduct(String product) {
            property.product = product;
            return this;
        }

        public Builder setLocation(Double[] location) {
            property.location = location;
            return this;
        }

        public UserProperty build() {
            return property;
        }
    }
}
