/*
 * A process-wide singleton map from string keys to values of any type, backed by a
 * ConcurrentHashMap so that callers on different threads can share it. Values live only in memory
 * and are gone when the process ends. Absent keys give false from getFlag and null from getValue
 * instead of an error.
 */
package com.meltezo.adsdkgroup.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryStore {

    private MemoryStore() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class MemoryStoreHolder {
        private static final MemoryStore INSTANCE = new MemoryStore();
    }

    public static MemoryStore getInstance() {
        return MemoryStoreHolder.INSTANCE;
    }

    private Map<String, Object> items = new ConcurrentHashMap<>();

    public void put(String key, Object val) {
        // Null keys or values are ignored, since ConcurrentHashMap rejects nulls. Unlike putValue,
        // a null value here does not remove an existing entry.
        if (key == null || val == null) return;
        items.put(key, val);
    }

    public Boolean getFlag(String key) {
        if (key == null || key.length() == 0) return false;
        try {
            if (items.containsKey(key)) {
                // A value that is not a Boolean throws ClassCastException here, and the catch
                // turns that into false.
                return (Boolean) items.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    public void putValue(String key, Object value) {
        if (key == null || key.length() <= 0) {
            return;
        }
        // A null value removes the key, so putValue(key, null) clears an entry. Null or empty keys
        // are ignored.
        if (value == null) {
            items.remove(key);
            return;
        }
        items.put(key, value);
    }

    public <V> V getValue(String key) {
        try {
            // The cast is unchecked and erased, so it cannot fail here. A wrong type surfaces as a
            // ClassCastException where the caller assigns the result. Absent keys give null.
            return (V) items.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
