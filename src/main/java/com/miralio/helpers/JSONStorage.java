/*
 * Stores arbitrary objects in named SharedPreferences files as Gson JSON, wrapped with the class
 * names needed to read them back. putObject records the value's class and, for a non-empty list,
 * its first element's class. getObject rebuilds that type with Class.forName and TypeToken, then
 * deserialises the stored value into it.
 */
package com.miralio.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.miralio.MiraLioApplication;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Values kept as JSON in books, one preferences file each, until they are overwritten. Each value
 * is stored with its class, and a list with the class of its elements, so it reads back as the
 * objects that were written.
 */
public class JSONStorage {

    private static final String BOOK_PREFIX = "JSONStorage_";
    private static final String SCREEN_BOOK = "SCREEN_BOOK";
    private static final String TYPE = "type";
    private static final String ELEMENT_TYPE = "elementType";
    private static final String VALUE = "value";

    private static final Gson GSON = new Gson();

    public static void putObject(String book, String key, Object value) {
        JsonObject stored = new JsonObject();
        stored.addProperty(TYPE, value.getClass().getName());
        // Only the first element is looked at, so all elements read back as its class; an empty
        // list has no element to look at, so it gets no elementType and reads back empty.
        if (value instanceof List && !((List<?>) value).isEmpty()) {
            stored.addProperty(ELEMENT_TYPE, ((List<?>) value).get(0).getClass().getName());
        }
        stored.add(VALUE, GSON.toJsonTree(value));
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate getObject already sees the value.
        book(book).edit().putString(key, stored.toString()).apply();
    }

    /**
     * The stored value, or defaultValue when nothing is stored under that key.
     */
    public static Object getObject(String book, String key, Object defaultValue) {
        String json = book(book).getString(key, null);
        if (json == null) {
            return defaultValue;
        }
        try {
            JsonObject stored = GSON.fromJson(json, JsonObject.class);
            // The stored class must still exist under that name; if it does not, the default value
            // is returned.
            Type type = Class.forName(stored.get(TYPE).getAsString());
            if (stored.has(ELEMENT_TYPE)) {
                // Example: type java.util.ArrayList with elementType java.lang.String becomes
                // ArrayList<String>, which Gson needs in order to build String elements rather
                // than generic ones.
                type = TypeToken.getParameterized(type, Class.forName(stored.get(ELEMENT_TYPE).getAsString())).getType();
            }
            return GSON.fromJson(stored.get(VALUE), type);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void putScreenModel(String screenId, Object screenModel) {
        putObject(SCREEN_BOOK, screenId, screenModel);
    }

    private static SharedPreferences book(String name) {
        // Each book is its own preferences file, named from the prefix plus the book name, and
        // reading it needs the application to have started.
        return MiraLioApplication.app.getSharedPreferences(BOOK_PREFIX + name, Context.MODE_PRIVATE);
    }
}
