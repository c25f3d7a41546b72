package com.meltezo.adsdkgroup.service;

import io.reactivex.Observable;

import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface FileDownloadApi {
    @retrofit2.http.GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
