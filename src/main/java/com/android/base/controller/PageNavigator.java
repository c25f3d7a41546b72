package com.android.base.controller;

/** A page as the controller and its opener see it. */
public interface PageNavigator {

    String getName();

    PageNavigator setResult(Result result);

    PageNavigator cancel();

    PageNavigator finish();

    void dispatchClick();

    void onReset();

    interface FinishCallback {
        void onFinish(Result result);
    }

    interface CancelCallback {
        void onCancel();
    }

    /** What a page hands back to its opener. */
    class Result {
        private static final Result EMPTY = new Result();

        public static Result empty() {
            return EMPTY;
        }
    }
}
