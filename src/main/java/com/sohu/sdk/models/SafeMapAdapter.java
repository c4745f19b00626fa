/*
 * Gson factory that wraps, for any Map type, the adapter Gson would otherwise choose. Writing goes
 * straight through to that adapter; reading replaces a null result with a fresh empty HashMap.
 */
package com.sohu.sdk.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a null JSON map as an empty map, so callers can look up keys without a null check.
 */
public class SafeMapAdapter implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        // Returning null tells Gson this factory does not handle the type, so Gson tries the next
        // factory and leaves every non-Map type alone.
        if (!Map.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        // getDelegateAdapter skips this factory when it looks up the next match, so the wrapper
        // does not end up wrapping itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T read(JsonReader in) throws IOException {
                T map = delegate.read(in);
                // A JSON null becomes a new HashMap on each read, so no two fields share the same
                // empty map.
                return map == null ? (T) new HashMap<Object, Object>() : map;
            }
        };
    }
}
