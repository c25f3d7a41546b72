package com.wj.yyrs.remote.api;

import com.wj.yyrs.remote.model.EmptyModel;
import com.wj.yyrs.remote.request.RetrofitClient;

import io.reactivex.Observable;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TaskApi {

    static TaskApi getInstance() {
        return RetrofitClient.create(TaskApi.class);
    }

    @POST("task/reward")
    Observable<EmptyModel> getReward(@Query("taskId") int taskId);
}
