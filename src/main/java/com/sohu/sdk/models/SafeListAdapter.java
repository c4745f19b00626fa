/*
 * Gson factory that wraps, for any List type, the adapter Gson would otherwise choose. Writing
 * goes straight through to that adapter; reading replaces a null result with a fresh empty
 * ArrayList.
 */
package com.sohu.sdk.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a null JSON list as an empty list, so callers can iterate without a null check.
 */
public class SafeListAdapter implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        // Returning null tells Gson this factory does not handle the type, so Gson tries the next
        // factory and leaves every non-List type alone.
        if (!List.class.isAssignableFrom(type.getRawType())) {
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
                T list = delegate.read(in);
                // A JSON null becomes a new ArrayList on each read, so no two fields share the
                // same empty list.
                return list == null ? (T) new ArrayList<Object>() : list;
            }
        };
    }
}
