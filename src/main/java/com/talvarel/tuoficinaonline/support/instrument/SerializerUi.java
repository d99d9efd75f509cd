/*
 * Converts objects to and from JSON through one Gson instance that is shared by every call for the
 * life of the class.
 */
package com.talvarel.tuoficinaonline.support.instrument;

import com.google.gson.Gson;

public class SerializerUi {

    private static final Gson gson = new Gson();

    public static <T> String serialize(T object) {
        return gson.toJson(object);
    }

    public static <T> T deserialize(String json, Class<T> klass) {
        return gson.fromJson(json, klass);
    }

}
