package com.wj.yyrs.common;

import android.os.Bundle;

import org.cocos2dx.javascript.bridge.Plugin;

/** Start-up state handed to the game (the audit UI flag "status_ui_for_bundle"). */
public class Session {

    public static final Sender sender = new Sender();

    public static class Sender {
        public void send(Bundle bundle) {
            Plugin.setLaunchState(bundle);
        }
    }
}
