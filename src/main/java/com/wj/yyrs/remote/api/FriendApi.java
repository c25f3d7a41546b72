package com.wj.yyrs.remote.api;

import com.wj.yyrs.remote.model.VmBindMaster;
import com.wj.yyrs.remote.model.VmInvitePage;
import com.wj.yyrs.remote.model.VmMasterInfo;
import com.wj.yyrs.remote.request.RetrofitClient;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FriendApi {

    static FriendApi getInstance() {
        return RetrofitClient.create(FriendApi.class);
    }

    @GET("friend/masterInfo")
    Observable<VmMasterInfo> getMasterInfo(@Query("code") String code);

    @POST("friend/bindMaster")
    Observable<VmBindMaster> bindMaster(@Query("code") String code);

    @GET("friend/invitePage")
    Observable<VmInvitePage> getInvitePage();
}
