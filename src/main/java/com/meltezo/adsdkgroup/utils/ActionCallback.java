package com.meltezo.adsdkgroup.utils;

public interface ActionCallback {

    void onAction();

}
