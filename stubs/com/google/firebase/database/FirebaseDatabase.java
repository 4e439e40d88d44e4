/*
 * Stand-in for the Firebase Realtime Database client (firebase-database is not served, and its
 * server can't be had). It keeps the whole tree in memory as Gson JSON: child paths, push keys,
 * setValue / updateChildren / removeValue, single and continuous value listeners called on the
 * main looper, and Tasks that complete on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseDatabase {

    private static final Map<FirebaseApp, FirebaseDatabase> INSTANCES = new WeakHashMap<>();
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private JsonObject root = new JsonObject();
    private long lastPushTime;
    private int pushCounter;

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseDatabase database = INSTANCES.get(app);
        if (database == null) {
            database = new FirebaseDatabase();
            INSTANCES.put(app, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        // Path segments are not checked here. Firebase throws on keys that contain '.', '#', '$',
        // '[' or ']'.
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    /** A key that is unique and sorts after every key pushed before it. */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            pushCounter++;
        } else {
            lastPushTime = now;
            pushCounter = 0;
        }
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        StringBuilder key = new StringBuilder(new String(time));
        // Firebase's push keys add 12 random characters after the 8 time characters. Here 4
        // characters of a per-millisecond counter follow instead, so these keys are 12 characters
        // long.
        int counter = pushCounter;
        char[] tail = new char[4];
        for (int i = 3; i >= 0; i--) {
            tail[i] = PUSH_CHARS.charAt(counter % 64);
            counter /= 64;
        }
        return key.append(tail).toString();
    }

    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String part : path) {
            node = childOf(node, part);
            if (node == null) {
                return null;
            }
        }
        return node.deepCopy();
    }

    static JsonElement childOf(JsonElement node, String key) {
        if (node instanceof JsonObject) {
            JsonElement child = ((JsonObject) node).get(key);
            return child == null || child.isJsonNull() ? null : child;
        }
        if (node instanceof JsonArray) {
            try {
                int index = Integer.parseInt(key);
                JsonArray array = (JsonArray) node;
                return index >= 0 && index < array.size() && !array.get(index).isJsonNull() ? array.get(index) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** Writes value (null removes) at path, prunes emptied parents and tells the listeners. */
    Task<Void> write(List<String> path, JsonElement value) {
        synchronized (this) {
            writeLocked(path, value);
        }
        notifyListeners(path);
        return completed();
    }

    Task<Void> writeAll(List<String> base, Map<String, Object> values) {
        synchronized (this) {
            // Firebase rejects an update whose paths overlap, such as "a" and "a/b". Here each
            // entry is written in the map's iteration order, so a later entry can overwrite an
            // earlier one.
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                List<String> path = new ArrayList<>(base);
                path.addAll(split(entry.getKey()));
                writeLocked(path, toJson(entry.getValue()));
            }
        }
        notifyListeners(base);
        return completed();
    }

    JsonElement toJson(Object value) {
        if (value == null) {
            return null;
        }
        JsonElement element = gson.toJsonTree(value);
        return element.isJsonNull() ? null : element;
    }

    private void writeLocked(List<String> path, JsonElement value) {
        if (path.isEmpty()) {
            root = value instanceof JsonObject ? (JsonObject) value.deepCopy() : new JsonObject();
            return;
        }
        List<JsonObject> parents = new ArrayList<>();
        JsonObject node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(node);
            JsonElement child = node.get(path.get(i));
            if (!(child instanceof JsonObject)) {
                if (value == null) {
                    return;
                }
                child = objectOf(child);
                node.add(path.get(i), child);
            }
            node = (JsonObject) child;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
            for (int i = path.size() - 2; i >= 0 && node.size() == 0; i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        } else {
            node.add(last, value.deepCopy());
        }
    }

    /** An array that gets a child by key becomes an object keyed by index, as Firebase stores lists. */
    private static JsonObject objectOf(JsonElement element) {
        JsonObject object = new JsonObject();
        if (element instanceof JsonArray) {
            JsonArray array = (JsonArray) element;
            for (int i = 0; i < array.size(); i++) {
                object.add(String.valueOf(i), array.get(i));
            }
        }
        return object;
    }

    private Task<Void> completed() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    void deliverOnce(final Query query, final ValueEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(query.snapshot());
            }
        });
    }

    void register(Query query, ValueEventListener listener) {
        synchronized (registrations) {
            registrations.add(new Registration(query, listener));
        }
        deliverOnce(query, listener);
    }

    void unregister(ValueEventListener listener) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).listener == listener) {
                    registrations.remove(i);
                }
            }
        }
    }

    /**
     * A write at, under or above a listened path calls that listener again even when the data
     * there did not change. Firebase raises a value event only on a change.
     */
    private void notifyListeners(List<String> written) {
        List<Registration> affected = new ArrayList<>();
        synchronized (registrations) {
            for (Registration registration : registrations) {
                if (isPrefix(registration.query.path, written) || isPrefix(written, registration.query.path)) {
                    affected.add(registration);
                }
            }
        }
        for (Registration registration : affected) {
            deliverOnce(registration.query, registration.listener);
        }
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

}
