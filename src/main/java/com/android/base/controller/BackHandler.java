package com.android.base.controller;

/** A page that takes the back key first; true when it handled it. */
public interface BackHandler {
    boolean handleBackPressed();
}
