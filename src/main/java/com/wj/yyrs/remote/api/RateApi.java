package com.wj.yyrs.remote.api;

import com.wj.yyrs.remote.model.VmRateInfo;
import com.wj.yyrs.remote.request.RetrofitClient;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RateApi {

    static RateApi getInstance() {
        return RetrofitClient.create(RateApi.class);
    }

    /** Records older than time. */
    @GET("rate/list")
    Observable<VmRateInfo> getRateList(@Query("time") long time);
}
