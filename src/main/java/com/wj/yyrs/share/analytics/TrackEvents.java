/*
 * Shortcuts that each build one named event with fixed property keys and send it asynchronously.
 * Each call returns at once and never flushes the SDK, and EventBuilder adds its common fields to
 * every event.
 */
package com.wj.yyrs.share.analytics;

public class TrackEvents {

    public static void trackStartup() {
        EventBuilder.create("Startup").sendAsync();
    }

    public static void trackPageView(String pageName) {
        EventBuilder.create("AppPageView").put("page_name", pageName).sendAsync();
    }

    /**
     * The same AppPageView event as trackPageView, with element_uri added.
     */
    public static void trackPageViewWithUri(String pageName, String uri) {
        EventBuilder.create("AppPageView").
                put("page_name", pageName).put("element_uri", uri).sendAsync();
    }

    public static void trackClick(String element_page, String element_name) {
        EventBuilder.create("AppClick")
                .put("element_page", element_page)
                .put("element_name", element_name).sendAsync();
    }

    public static void trackClickWithUri(String element_page, String element_name, String uri) {
        EventBuilder.create("AppClick")
                .put("element_page", element_page)
                .put("element_name", element_name)
                .put("element_uri", uri).sendAsync();
    }

    public static void trackStatus(String element_page, String element_name) {
        EventBuilder.create("AppStatus")
                .put("element_page", element_page)
                .put("element_name", element_name)
                .sendAsync();
    }

    /**
     * The three longs are sent as given, and nothing checks one against another.
     */
    public static void trackUse(long begin_time, long end_time, long minus) {
        EventBuilder.create("AppUse")
                .put("begin_time", begin_time)
                .put("end_time", end_time)
                .put("minus", minus).sendAsync();
    }

}
