/*
 * Callback pair for an ad being shown and then closed.
 */
package com.wj.yyrs.callback2;

public abstract class AdStateCallback {
    public abstract void onShown();

    public abstract void onClosed();
}
