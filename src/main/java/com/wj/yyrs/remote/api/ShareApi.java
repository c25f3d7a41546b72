package com.wj.yyrs.remote.api;

import com.wj.yyrs.remote.model.VmShareUrl;
import com.wj.yyrs.remote.request.RetrofitClient;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface ShareApi {

    static ShareApi getInstance() {
        return RetrofitClient.create(ShareApi.class);
    }

    @GET("share/url")
    Observable<VmShareUrl> getShareUrl();
}
