/*
 * Turns JSON text into objects through one shared Gson instance. fromJson maps a whole text onto
 * one class. jsonToArrayList parses the text as a JSON array and maps each element separately, so
 * the element class is known despite erasure.
 */
package org.telegram.myUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Gson helpers for the JSON texts that the server returns inside its answers.
 */
public class GsonUtil {

    private static final Gson sGson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    /**
     * Parses a JSON array into a list of clazz; a null or empty text gives an empty list.
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        // Malformed text makes parseString throw, and a non-array value makes getAsJsonArray throw
        // IllegalStateException; neither is caught here.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(sGson.fromJson(element, clazz));
        }
        return list;
    }
}
