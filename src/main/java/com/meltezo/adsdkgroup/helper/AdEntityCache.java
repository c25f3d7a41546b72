/*
 * Process-wide map from position ID to AdEntity, with helpers that take the next usable ad ID from
 * an entity's list and look up its AdInfo. takeNextAdInfo consumes IDs from the cached entry and
 * evicts it once its list is empty, so the entity must be put under that posId first.
 */
package com.meltezo.adsdkgroup.helper;

import com.meltezo.adsdkgroup.model.AdEntity;

import java.util.HashMap;
import java.util.Map;

public class AdEntityCache {

    /**
     * Created lazily without locking; put is the only synchronized member.
     */
    private static AdEntityCache instance;

    public static AdEntityCache getInstance() {
        if (instance == null) {
            instance = new AdEntityCache();
        }
        return instance;
    }

    private Map<String, AdEntity> entities;

    private AdEntityCache() {
        if (entities == null) {
            entities = new HashMap<>();
        }
    }

    public synchronized void put(String posId, AdEntity entity) {
        entities.put(posId, entity);
    }

    public AdEntity get(String posId) {
        if (entities.containsKey(posId)) {
            return entities.get(posId);
        }
        return null;
    }

    /**
     * Emptiness is checked on adEntity but IDs are removed from the entry cached under posId, so
     * the two are expected to be the same object. Example: list [0,5,7] skips 0, takes 5, returns
     * AdInfo "5" with currentId 5 and keeps [7]. If no AdInfo exists for the ID, the ID is still
     * consumed and null is returned.
     */
    public AdEntity.AdInfo takeNextAdInfo(AdEntity adEntity, String posId) {
        if (adEntity != null && adEntity.adIdList != null && !adEntity.adIdList.isEmpty()) {
            int adId = entities.get(posId).adIdList.remove(0);
            // skip zero ids; drop the cached entry once the list runs out
            while (adId == 0) {
                if (!adEntity.adIdList.isEmpty()) {
                    adId = entities.get(posId).adIdList.remove(0);
                } else {
                    entities.remove(posId);
                    return null;
                }
            }
            if (adEntity.adInfo != null) {
                AdEntity.AdInfo adInfo = adEntity.adInfo.get(String.valueOf(adId));
                if (adInfo != null) {
                    adInfo.currentId = adId;
                    // Evicted as soon as the last ID is taken, so a following get(posId) returns
                    // null.
                    if (entities.get(posId).adIdList.isEmpty()) {
                        entities.remove(posId);
                    }
                    return adInfo;
                }
            }
        }
        return null;
    }

    /**
     * Leaves the ID list untouched; it only stamps currentId on the matching map entry.
     */
    public AdEntity.AdInfo getAdInfoById(AdEntity adEntity, int adId) {
        if (adEntity != null && adEntity.adInfo != null) {
            AdEntity.AdInfo adInfo = adEntity.adInfo.get(String.valueOf(adId));
            if (adInfo != null) {
                adInfo.currentId = adId;
                return adInfo;
            }
        }
        return null;
    }
}
