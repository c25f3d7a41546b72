package com.wj.yyrs.remote.api;

import com.wj.yyrs.remote.model.VmAccessKey;
import com.wj.yyrs.remote.model.VmApprenticeIndex;
import com.wj.yyrs.remote.model.VmPushCardResult;
import com.wj.yyrs.remote.request.RetrofitClient;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {

    static UserApi getInstance() {
        return RetrofitClient.create(UserApi.class);
    }

    /** Registers the device: a new accessKey. */
    @POST("user/register")
    Observable<VmAccessKey> register();

    @POST("user/matchIdCard")
    Observable<VmPushCardResult> matchIdCard(@Query("idCard") String idCard, @Query("realName") String realName);

    @POST("user/cancel")
    Observable<Object> cancelUser();

    @GET("user/prenticeList")
    Observable<List<VmApprenticeIndex>> getPrenticeList(@Query("page") int page, @Query("size") int size, @Query("type") int type);
}
