package com.wj.yyrs.remote.request;

/** A report whose reply is not used. */
public class RemoteResponseCallback extends ApiCallback<Object> {

    public RemoteResponseCallback() {
        super(null);
    }

    @Override
    public void onSuccess(Object data) {
    }
}
