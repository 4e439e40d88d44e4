/*
 * Last step of a photo upload. It stores the download URL and the fragment's profileImageFileName
 * on the model, then calls saveToDatabase, which continues exactly as a save without a new photo
 * does.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;

class DownloadUrlListener implements OnSuccessListener<Uri> {
    final ImageUploadListener listener;
    DownloadUrlListener(ImageUploadListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void onSuccess(final Uri downloadUrl) {
        listener.model.setProfileImage(downloadUrl.toString());
        listener.model.setProfileImageName(listener.fragment.profileImageFileName);
        listener.fragment.saveToDatabase(listener.model);
    }
}
