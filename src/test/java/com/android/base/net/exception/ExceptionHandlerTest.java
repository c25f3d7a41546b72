package com.android.base.net.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

public class ExceptionHandlerTest {

    private static HttpException http(int status) {
        return new HttpException(Response.error(status, ResponseBody.create(MediaType.get("text/plain"), "")));
    }

    @Test
    public void failuresGetTheCodesTheErrorHandlerActsOn() {
        ApiException server = new ApiException(2001, "余额不足");
        assertSame(server, ExceptionHandler.handle(server));
        assertEquals(401, ExceptionHandler.handle(http(401)).getCode());
        assertEquals(1003, ExceptionHandler.handle(http(500)).getCode());
        assertEquals(1000, ExceptionHandler.handle(new JsonSyntaxException("bad")).getCode());
        assertEquals(1002, ExceptionHandler.handle(new UnknownHostException("h")).getCode());
        assertEquals(1002, ExceptionHandler.handle(new ConnectException("refused")).getCode());
        assertEquals(1001, ExceptionHandler.handle(new SocketTimeoutException("slow")).getCode());
        assertEquals(1004, ExceptionHandler.handle(new IllegalStateException("other")).getCode());
    }
}
