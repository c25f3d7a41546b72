package com.meltezo.adsdkgroup.helper;

import com.meltezo.adsdkgroup.AdSdkManager;

public class ApiUrls {

    public static String apiUrl(String path) {
        String temp = AdSdkManager.getInstance().isDebugEnabled() ? "https://api-test.example/" :
                "https://api.example/";
        return temp + path;
    }

    public static String businessUrl(String path) {
        String temp = AdSdkManager.getInstance().isDebugEnabled() ? "http://sdk-test.example/" :
                "https://sdk.example/";
        return temp + path;
    }
}
