package com.wj.yyrs.remote.api;

import com.wj.yyrs.remote.request.RetrofitClient;

import io.reactivex.Observable;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AdApi {

    static AdApi getInstance() {
        return RetrofitClient.create(AdApi.class);
    }

    @POST("ad/lookVideo")
    Observable<Object> lookVideo(@Query("adEnabled") boolean adEnabled, @Query("adGlobal243") boolean adGlobal243,
                                 @Query("adMethod70") boolean adMethod70, @Query("recInner") boolean recInner,
                                 @Query("zkAntiRemote") boolean zkAntiRemote, @Query("flag6") boolean flag6,
                                 @Query("flag7") boolean flag7);
}
