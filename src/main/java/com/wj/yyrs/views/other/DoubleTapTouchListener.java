/*
 * Touch listener that fires the supplied callback when two finger-down events arrive less than 500
 * ms apart. Between calls it keeps a press counter and the time of the first press.
 */
package com.wj.yyrs.views.other;

import android.view.MotionEvent;
import android.view.View;

public class DoubleTapTouchListener implements View.OnTouchListener {
    private final OnDoubleClickListener listener;
    private int clickCount = 0;
    private long mLastClickTime = 0L;

    public DoubleTapTouchListener(OnDoubleClickListener listener) {
        this.listener = listener;
    }

    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN is counted. A second press 500 ms or more after the first does
                // not fire and becomes the new first press instead, so presses at 0, 600 and 900
                // ms fire on the third press.
                clickCount++;
                if (1 == clickCount) {
                    mLastClickTime = System.currentTimeMillis();
                } else if (2 == clickCount) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - mLastClickTime < 500) {
                        if (listener != null) {
                            listener.onDoubleClick();
                        }
                        clickCount = 0;
                        mLastClickTime = 0;
                    } else {
                        mLastClickTime = currentTime;
                        clickCount = 1;
                    }
                }
                break;

            default:
                break;
        }
        // Returning true consumes every event, so the view's own touch handling, including its
        // click handling, does not run.
        return true;
    }
}
