/*
 * Stand-in for the Firebase Realtime Database reference (see FirebaseDatabase): child paths,
 * push keys, setValue (a model goes into the tree through Gson; null removes), updateChildren
 * and removeValue, each returning a Task that completes on the main looper.
 * The one-letter names are the ones the app's code calls.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, false, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference e(String pathString) {
        return child(pathString);
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        return database.write(path, database.toJson(value));
    }

    public Task<Void> a(Object value) {
        return setValue(value);
    }

    public Task<Void> updateChildren(Map<String, Object> values) {
        return database.writeAll(path, values);
    }

    public Task<Void> a(Map<String, Object> values) {
        return updateChildren(values);
    }

    public Task<Void> removeValue() {
        return database.write(path, null);
    }

    public Task<Void> f() {
        return removeValue();
    }
}
