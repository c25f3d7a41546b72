package com.wj.yyrs.remote.api;

import com.wj.yyrs.model.VmNews;
import com.wj.yyrs.remote.request.RetrofitClient;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsApi {

    static NewsApi getInstance() {
        return RetrofitClient.create(NewsApi.class);
    }

    @GET("news/list")
    Observable<List<VmNews.NewsKH>> getNews(@Query("type") String type);
}
