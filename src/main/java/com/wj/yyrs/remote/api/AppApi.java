package com.wj.yyrs.remote.api;

import com.wj.yyrs.remote.model.VmMj;
import com.wj.yyrs.remote.model.VmVersion;
import com.wj.yyrs.remote.request.RetrofitClient;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppApi {

    static AppApi getInstance() {
        return RetrofitClient.create(AppApi.class);
    }

    /** The store-review state at start-up. */
    @GET("app/openApp")
    Observable<VmMj> openApp();

    @POST("app/report")
    Observable<Object> report(@Query("type") String type, @Query("pkgName") String pkg);

    @POST("app/reportDevice")
    Observable<Object> reportDevice(@Query("bdDeviceId") String deviceId, @Query("order") int order);

    /** The newest app version, checked when the game starts. */
    @GET("app/version")
    Observable<VmVersion> getVersion();
}
