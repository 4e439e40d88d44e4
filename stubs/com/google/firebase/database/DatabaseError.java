/*
 * Stand-in for the Firebase Realtime Database error (see FirebaseDatabase). The in-memory tree
 * never cancels a read, so nothing creates one today; listeners still declare onCancelled.
 * The one-letter name is the one the app's code calls.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String b() {
        return getMessage();
    }
}
