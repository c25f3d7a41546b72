/*
 * Routes lifecycle events to the matching ConfigContext methods: ON_RESUME to resume, ON_PAUSE to
 * pause and ON_DESTROY to destory, ignoring every other event and any onAny dispatch.
 */
package com.wj.yyrs.about_cocos.pager.initialize;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ConfigContext_LifecycleAdapter implements GeneratedAdapter {
    final ConfigContext mReceiver;

    ConfigContext_LifecycleAdapter(ConfigContext receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // With no logger, each matching method runs; with a logger, a method runs only when
        // approveCall accepts its name, and the name strings here match the method names as
        // spelled.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("resume", 1)) {
                mReceiver.resume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("pause", 1)) {
                mReceiver.pause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destory", 1)) {
                mReceiver.destory();
            }
            return;
        }
    }
}
