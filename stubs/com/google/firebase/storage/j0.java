/*
 * Stand-in for Firebase Storage's StorageTask, under the short name the app's code uses (see
 * FirebaseStorage). b_2 is its snapshot: what an upload reports when it has finished.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public class j0 {

    final TaskCompletionSource<b_2> source = new TaskCompletionSource<>();

    public j0 a_11(OnSuccessListener<? super b_2> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public j0 a_10(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    public static class b_2 {
    }
}
