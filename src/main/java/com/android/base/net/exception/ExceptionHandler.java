package com.android.base.net.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * Turns any failure of a request into an ApiException: 1000 unreadable data, 1001 network error,
 * 1002 no network, 1003 HTTP error, 1004 other (not shown), 401 from HTTP 401; an ApiException
 * from the server passes unchanged.
 */
public class ExceptionHandler {

    public static final int PARSE_ERROR = 1000;
    public static final int NETWORK_ERROR = 1001;
    public static final int NO_NETWORK = 1002;
    public static final int HTTP_ERROR = 1003;
    public static final int UNKNOWN = 1004;
    public static final int UNAUTHORIZED = 401;

    public static ApiException handle(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            int status = ((HttpException) e).code();
            if (status == UNAUTHORIZED) return new ApiException(UNAUTHORIZED, "登录已过期", e);
            return new ApiException(HTTP_ERROR, "网络错误", e);
        }
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new ApiException(PARSE_ERROR, "获取数据失败", e);
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new ApiException(NO_NETWORK, "当前网络不可用", e);
        }
        if (e instanceof SocketTimeoutException || e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "网络错误", e);
        }
        return new ApiException(UNKNOWN, e == null ? "" : String.valueOf(e.getMessage()), e);
    }
}
