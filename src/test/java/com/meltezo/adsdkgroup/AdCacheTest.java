package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.cache.AdCacheManager;

import org.junit.After;
import org.junit.Test;

/** The pre-cache: a configured type is loaded ahead and served once from the cache. */
public class AdCacheTest extends AdSdkTestBase {

    @After
    public void clearConfig() {
        AdCacheManager.getInstance().setCacheConfig(new JsonObject());
    }

    private Result<CAdData> load(BaseAdRequestConfig config) {
        Result<CAdData> result = new Result<>();
        AdSdkManager.getInstance().loadAd(activity, config, result);
        waitUntil(result::done);
        return result;
    }

    @Test
    public void configuredTypeIsPreloadedAndServedFromTheCacheOnce() {
        AdCacheManager.getInstance().setCacheConfig(
                JsonParser.parseString("{\"1057\":{\"num\":1,\"timeout\":60}}").getAsJsonObject());
        BaseAdRequestConfig config = config(1057, "410001", 0);

        assertEquals("noCache:1057", load(config).error);
        Result<CAdData> cached = load(config);
        assertNotNull(cached.error, cached.ad);
        assertTrue(cached.ad.isCache());
        assertEquals("noCache:1057", load(config).error);
    }
}
