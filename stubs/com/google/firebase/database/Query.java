/*
 * Stand-in for the Firebase Realtime Database Query (see FirebaseDatabase): orderByChild with
 * equalTo, and value listeners, single or continuous, called on the main looper.
 * The one-letter names are the ones the app's code calls.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final boolean filtered;
    private final String equalValue;

    Query(FirebaseDatabase database, List<String> path, String orderBy, boolean filtered, String equalValue) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, false, null);
    }

    public Query c(String key) {
        return orderByChild(key);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, true, value);
    }

    public Query b(String value) {
        return equalTo(value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliverOnce(this, listener);
    }

    public void a(ValueEventListener listener) {
        addListenerForSingleValueEvent(listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener);
        return listener;
    }

    /**
     * Removes the listener from every query it was added to, because unregister matches on the
     * listener alone. Firebase removes it only from this query.
     */
    public void removeEventListener(ValueEventListener listener) {
        database.unregister(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    DataSnapshot snapshot() {
        JsonElement value = database.read(path);
        if (orderBy == null || !(value instanceof JsonObject)) {
            return new DataSnapshot(database, key(), value, false);
        }
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>(((JsonObject) value).entrySet());
        Collections.sort(children, new Comparator<Map.Entry<String, JsonElement>>() {
            @Override
            public int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
                int byValue = compareValues(FirebaseDatabase.childOf(a.getValue(), orderBy),
                        FirebaseDatabase.childOf(b.getValue(), orderBy));
                return byValue != 0 ? byValue : DataSnapshot.compareKeys(a.getKey(), b.getKey());
            }
        });
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> child : children) {
            JsonElement field = FirebaseDatabase.childOf(child.getValue(), orderBy);
            if (!filtered || matches(field)) {
                result.add(child.getKey(), child.getValue());
            }
        }
        return new DataSnapshot(database, key(), result.size() == 0 ? null : result, true);
    }

    private boolean matches(JsonElement field) {
        if (equalValue == null) {
            return field == null;
        }
        return field instanceof JsonPrimitive && ((JsonPrimitive) field).isString()
                && field.getAsString().equals(equalValue);
    }

    /** Firebase's order of values: null, false, true, numbers, strings, then objects. */
    private static int compareValues(JsonElement a, JsonElement b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        switch (rankA) {
            case 3:
                return Double.compare(a.getAsDouble(), b.getAsDouble());
            case 4:
                return a.getAsString().compareTo(b.getAsString());
            default:
                return 0;
        }
    }

    private static int rank(JsonElement value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof JsonPrimitive) {
            JsonPrimitive primitive = (JsonPrimitive) value;
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean() ? 2 : 1;
            }
            return primitive.isNumber() ? 3 : 4;
        }
        return 5;
    }
}
