package in.belralia.dailygeofencebasedattendance.fragment;

import android.net.Uri;

import d.e.b.a.i.g_2;

class DownloadUrlListener implements g_2<Uri> {
    final ImageUploadListener listener;
    DownloadUrlListener(ImageUploadListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void a(final Uri downloadUrl) {
        listener.model.setProfileImage(downloadUrl.toString());
        listener.model.setProfileImageName(listener.fragment.profileImageFileName);
        listener.fragment.saveToDatabase(listener.model);
    }
}
