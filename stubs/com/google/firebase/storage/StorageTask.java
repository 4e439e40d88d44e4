/* Stand-in for Firebase Storage's StorageTask (see FirebaseStorage). */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Unlike Firebase's StorageTask, this is not a Task; it offers only these listeners.
 */
public class StorageTask<ResultT> {

    final TaskCompletionSource<ResultT> source = new TaskCompletionSource<>();

    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }
}
