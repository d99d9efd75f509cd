/*
 * Typed key-value store contract: values are saved and removed by string key and loaded back as a
 * given class, optionally with a default.
 */
package com.talvarel.tuoficinaonline.support;

public interface KeyValueKeeper {
    <T> T load(String key, Class<T> type);
    <T> T load(String key, T defaultValue, Class<T> type);
    void remove(String key);
    <T> void save(String key, T value);
}
