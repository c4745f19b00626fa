package com.ralvidor.apps.sitemanager.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON of the page editor's widgets (Gson).
 */
public class JsonHelper {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Reads only the "value" of a widget message.
     */
    public static <T> T fromJsonValue(String json, Class<T> type) {
        JsonObject widget = new JsonParser().parse(json).getAsJsonObject();
        return GSON.fromJson(widget.get("value"), type);
    }
}
