package com.meltezo.adsdkgroup.helper;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.R;

public class ApiUrls {

    public static String apiUrl(String path) {
        // The ad server is a setting: the pref ADSDK_API_HOST, else R.string.adsdk_api_host (this machine).
        String temp = PrefsHelper.getString("ADSDK_API_HOST",
                AdSdkManager.getInstance().getContext().getString(R.string.adsdk_api_host));
        return temp + path;
    }

    public static String businessUrl(String path) {
        String temp = AdSdkManager.getInstance().isDebugEnabled() ? "http://sdk-test.example/" :
                "https://sdk.example/";
        return temp + path;
    }
}
