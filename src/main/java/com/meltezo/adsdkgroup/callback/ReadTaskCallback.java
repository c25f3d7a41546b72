package com.meltezo.adsdkgroup.callback;

public interface ReadTaskCallback {

    void onComplete();

    void onReward(int rewardGold);
}
