package com.wj.yyrs.remote.request;

/** The reply to a device report: nothing to do with it. */
public class DeviceReportCallback extends ApiCallback<Object> {

    public DeviceReportCallback() {
        super(null);
    }

    @Override
    public void onSuccess(Object data) {
    }
}
