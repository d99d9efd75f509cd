/*
 * Persists values as JSON through Gson in Android SharedPreferences, with each key kept in its own
 * private preferences file named after the key. save serializes and writes, load reads and
 * deserializes into the given class, and remove deletes the entry. Writes use apply(), which
 * queues them asynchronously.
 */
package com.talvarel.tuoficinaonline.support.keyvaluekeeper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talvarel.tuoficinaonline.support.KeyValueKeeper;

public class SpKeeper implements KeyValueKeeper {

    private Context context;
    private Gson gson;

    public SpKeeper(Context context) {
        gson = new Gson();
        this.context = context;
    }

    @Override
    public <T> void save(String key, T value) {
        String json = gson.toJson(value);
        getEditor(key).putString(key, json).apply();
    }

    @Override
    public <T> T load(String key, Class<T> clazz) {
        return load(key, null, clazz);
    }

    @Override
    public <T> T load(String key, T defaultValue, Class<T> clazz) {
        String json = getSharedPreferences(key).getString(key, null);
        // A missing key returns defaultValue without calling Gson; the two-argument load passes
        // null as that default.
        return json != null ? gson.fromJson(json, clazz) : defaultValue;
    }

    @Override
    public void remove(String key) {
        getEditor(key).remove(key).apply();
    }

    private SharedPreferences.Editor getEditor(String key) {
        return getSharedPreferences(key).edit();
    }

    private SharedPreferences getSharedPreferences(String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }
}
