/* Stand-in for Firebase Storage's StorageReference (see FirebaseStorage). */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StorageReference {

    private final File bucket;
    private final List<String> path;

    StorageReference(File bucket, List<String> path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String child) {
        List<String> childPath = new ArrayList<>(path);
        for (String part : child.split("/")) {
            if (!part.isEmpty()) {
                childPath.add(part);
            }
        }
        return new StorageReference(bucket, childPath);
    }

    private File file() {
        File file = bucket;
        for (String part : path) {
            file = new File(file, part);
        }
        return file;
    }

    public UploadTask putFile(Uri source) {
        final UploadTask upload = new UploadTask();
        // The copy runs on the calling thread and blocks it until done. Firebase uploads in the
        // background.
        try {
            File target = file();
            target.getParentFile().mkdirs();
            // Reads the Uri's path as a local file, so a content Uri fails here. Firebase Storage
            // reads such Uris through the ContentResolver.
            try (InputStream in = new FileInputStream(new File(source.getPath()));
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
            }
            complete(upload.source, new UploadTask.TaskSnapshot(), null);
        } catch (IOException | RuntimeException e) {
            complete(upload.source, null, e);
        }
        return upload;
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        complete(source, file.exists() ? Uri.fromFile(file) : null,
                file.exists() ? null : new IOException("Object does not exist at location."));
        return source.getTask();
    }

    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        File file = file();
        boolean deleted = file.delete();
        complete(source, null, deleted ? null : new IOException("Object does not exist at location."));
        return source.getTask();
    }

    private static <T> void complete(final TaskCompletionSource<T> source, final T result, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    source.setResult(result);
                } else {
                    source.setException(error);
                }
            }
        });
    }
}
