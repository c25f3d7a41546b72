package com.meltezo.adsdkgroup.helper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The Retrofit of the file downloads (full URLs, so the base URL is only a placeholder root).
 */
public class RetrofitClient {

    private static final Retrofit INSTANCE = new Retrofit.Builder()
            .baseUrl(ApiUrls.apiUrl(""))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    public static Retrofit getInstance() {
        return INSTANCE;
    }
}
