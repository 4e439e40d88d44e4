/*
 * Stand-in for Firebase Storage (firebase-storage is not served, and its server can't be had).
 * The bucket is a folder in the app's files: putFile copies there, getDownloadUrl gives the
 * copy's file Uri, delete removes it.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.ArrayList;

public class FirebaseStorage {

    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(),
                "firebase-storage"));
    }

    public StorageReference getReference() {
        return new StorageReference(bucket, new ArrayList<>());
    }
}
