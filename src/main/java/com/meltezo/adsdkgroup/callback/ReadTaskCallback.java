/*
 * Read-task outcomes. H5TaskActivity calls onReward with the gold amount after a successful claim.
 */
package com.meltezo.adsdkgroup.callback;

public interface ReadTaskCallback {

    void onComplete();

    void onReward(int rewardGold);

    /** The reader was left before its time was up. */
    default void onFailed() {
    }
}
