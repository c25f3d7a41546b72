package com.wj.yyrs.core.session;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus: pages register for events (e.g. "CALLBACK_BROWSER") while they live. */
public class EventBusHelper {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Drops sticky events left for pages that are gone. */
    public static void reset() {
        EventBus.getDefault().removeAllStickyEvents();
    }
}
