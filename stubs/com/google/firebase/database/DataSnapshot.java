/*
 * Stand-in for the Firebase Realtime Database snapshot (see FirebaseDatabase): the value read
 * at one path, turned back into a model with Gson. Children come in key order, or in the
 * query's order. The one-letter names are the ones the app's code calls.
 */
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final FirebaseDatabase database;
    private final String key;
    private final JsonElement value;
    private final boolean ordered;

    DataSnapshot(FirebaseDatabase database, String key, JsonElement value, boolean ordered) {
        this.database = database;
        this.key = key;
        this.value = value;
        this.ordered = ordered;
    }

    public boolean exists() {
        return value != null && !value.isJsonNull();
    }

    public boolean a() {
        return exists();
    }

    public String getKey() {
        return key;
    }

    public String d() {
        return getKey();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JsonObject) {
            List<String> keys = new ArrayList<>(((JsonObject) value).keySet());
            if (!ordered) {
                Collections.sort(keys, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return compareKeys(a, b);
                    }
                });
            }
            for (String childKey : keys) {
                children.add(new DataSnapshot(database, childKey, ((JsonObject) value).get(childKey), false));
            }
        } else if (value instanceof JsonArray) {
            JsonArray array = (JsonArray) value;
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) {
                    children.add(new DataSnapshot(database, String.valueOf(i), array.get(i), false));
                }
            }
        }
        return children;
    }

    public Iterable<DataSnapshot> b() {
        return getChildren();
    }

    /**
     * Gson fills fields directly and needs no public no-argument constructor, getters or setters.
     * Firebase instead maps through a no-argument constructor, public fields and getters/setters,
     * and throws when a class has no such constructor.
     */
    public <T> T getValue(Class<T> valueType) {
        return exists() ? database.gson.fromJson(value, valueType) : null;
    }

    public <T> T a(Class<T> valueType) {
        return getValue(valueType);
    }

    public Object getValue() {
        return exists() ? plain(value) : null;
    }

    public Object f() {
        return getValue();
    }

    private static Object plain(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element instanceof JsonPrimitive) {
            JsonPrimitive primitive = (JsonPrimitive) element;
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                double number = primitive.getAsDouble();
                return number == Math.rint(number) && Math.abs(number) < Long.MAX_VALUE
                        ? (Object) primitive.getAsLong() : number;
            }
            return primitive.getAsString();
        }
        if (element instanceof JsonArray) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(plain(item));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer intA = asInt(a);
        Integer intB = asInt(b);
        if (intA != null && intB != null) {
            return intA.compareTo(intB);
        }
        if (intA != null) {
            return -1;
        }
        if (intB != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
