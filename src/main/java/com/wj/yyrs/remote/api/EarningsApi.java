package com.wj.yyrs.remote.api;

import com.wj.yyrs.remote.model.VmBonusListInfo;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.remote.model.VmIncome;
import com.wj.yyrs.remote.request.RetrofitClient;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EarningsApi {

    static EarningsApi getInstance() {
        return RetrofitClient.create(EarningsApi.class);
    }

    /** The app's config. */
    @GET("app/common")
    Observable<VmConf> getAppCommon();

    @GET("earnings/incomePage")
    Observable<VmIncome> getIncomePage();

    @GET("earnings/bonusUsers")
    Observable<List<VmBonusListInfo>> getAdBonusUsers(@Query("page") int page, @Query("size") int size);
}
