/*
 * Maps an ApiException's code to a user message and a session action, and returns true when the
 * code is one it knows.
 */
package com.wj.yyrs.remote.request;

import com.android.base.helper.ToastUtil;
import com.android.base.net.exception.ApiException;
import com.android.base.net.exception.ExceptionHandler;
import com.wj.yyrs.session.Session;

public class ApiErrorHandler {
    public static boolean handle(ApiException e) {
        // Parse, network, HTTP and no-network errors show a toast and call
        // Session.onRequestFailed. UNKNOWN calls onRequestFailed without a toast, and UNAUTHORIZED
        // logs out without a toast.
        switch (e.getCode()) {
            case ExceptionHandler.PARSE_ERROR:
                ToastUtil.show("获取数据失败，请稍后再试");
                Session.onRequestFailed();
                return true;
            case ExceptionHandler.NETWORK_ERROR:
                ToastUtil.show("网络错误，请稍后重试");
                Session.onRequestFailed();
                return true;
            case ExceptionHandler.UNAUTHORIZED:
                // The account has been signed in on another device.
                Session.logout("OTHER_DEVICE_LOGIN");
                return true;
            case ExceptionHandler.HTTP_ERROR:
                ToastUtil.show("网络错误，请稍后重试");
                Session.onRequestFailed();
                return true;
            case ExceptionHandler.NO_NETWORK:
                ToastUtil.show("当前网络不可用，请检查网络连接");
                Session.onRequestFailed();
                return true;
            case ExceptionHandler.UNKNOWN:
                Session.onRequestFailed();
                return true;
            default:
                // Any other code shows the exception's own display message as a toast and returns
                // false.
                ToastUtil.show(e.getDisplayMessage());

        }
        return false;
    }
}
