package com.meltezo.adsdkgroup.service;

import b.a.h_2;

import d.b.w;
import d.b.x;

import okhttp3.ResponseBody;

public interface FileDownloadApi {
    @d.b.f
    @w
    h_2<ResponseBody> downloadFile(@x String fileUrl);
}
