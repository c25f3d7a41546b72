/*
 * Receives an eCPM value; RewardVideoLoader calls it after a rewarded close.
 */
package com.wj.yyrs.callback2;

public abstract class EcpmCallback {
    public abstract void onEcpm(int ecpm);
}
