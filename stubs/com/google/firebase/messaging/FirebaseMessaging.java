/*
 * Stand-in for Firebase Cloud Messaging on the device (the messaging server can't be had here).
 * subscribeToTopic records the topic for this app and completes at once.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class FirebaseMessaging {

    private static final Map<FirebaseApp, FirebaseMessaging> INSTANCES = new WeakHashMap<>();

    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseMessaging messaging = INSTANCES.get(app);
        if (messaging == null) {
            messaging = new FirebaseMessaging();
            INSTANCES.put(app, messaging);
        }
        return messaging;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }
}
