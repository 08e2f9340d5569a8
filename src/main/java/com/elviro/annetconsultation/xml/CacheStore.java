package com.elviro.annetconsultation.xml;

import android.content.Context;
import android.content.SharedPreferences;

import com.elviro.annetconsultation.CCPApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's key-value store: each value is kept in SharedPreferences as Gson JSON together with its
 * class (for a list, the class of its elements), so that {@link #get(String)} gives it back typed.
 */
public class CacheStore {
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return CCPApplication.initPatchListener().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static void put(Object value, String key) {
        if (value == null) {
            remove(key);
            return;
        }
        JsonObject entry = new JsonObject();
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            entry.addProperty("list", list.isEmpty() ? Object.class.getName() : list.get(0).getClass().getName());
        } else {
            entry.addProperty("type", value.getClass().getName());
        }
        entry.add("value", GSON.toJsonTree(value));
        prefs().edit().putString(key, entry.toString()).apply();
    }

    public static void saveList(List<?> list, String key) {
        put(list, key);
    }

    /** The value kept under the key, or null. A list comes back as an ArrayList. */
    public static Object get(String key) {
        String text = prefs().getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            JsonObject entry = JsonParser.parseString(text).getAsJsonObject();
            if (entry.has("list")) {
                Class<?> type = Class.forName(entry.get("list").getAsString());
                ArrayList<Object> list = new ArrayList<>();
                JsonArray items = entry.getAsJsonArray("value");
                for (JsonElement item : items) {
                    list.add(GSON.fromJson(item, type));
                }
                return list;
            }
            return GSON.fromJson(entry.get("value"), Class.forName(entry.get("type").getAsString()));
        } catch (ClassNotFoundException | RuntimeException e) {
            LogUtil.error(CacheStore.class, e);
            return null;
        }
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
