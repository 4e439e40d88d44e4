/*
 * Stand-in for Firebase Storage's UploadTask (see FirebaseStorage). TaskSnapshot is what an upload
 * reports when it has finished.
 */
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    public static class TaskSnapshot {
    }
}
