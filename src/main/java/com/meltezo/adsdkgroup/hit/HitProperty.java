package com.meltezo.adsdkgroup.hit;

import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: {@code HitProperty.hit("AdData").put(k, v)....send()} posts the event and
 * its properties to the ad server's event endpoint.
 */
public class HitProperty {

    private final String event;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    private HitProperty(String event) {
        this.event = event;
    }

    public static HitProperty hit(String event) {
        return new HitProperty(event);
    }

    public HitProperty put(String key, Object value) {
        if (key != null && value != null) {
            properties.put(key, value);
        }
        return this;
    }

    public void send() {
        SdkLogger.debug("hit " + event + " " + properties);
        SdkLoaderAd.getInstance().hitEvent(event, properties);
    }
}
