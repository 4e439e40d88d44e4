/*
 * Runs once the picked image has finished uploading. It shows a success toast and requests the
 * download URL with DownloadUrlListener attached. It then hides the progress indicator right away
 * rather than waiting for the URL.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

class ImageUploadListener implements OnSuccessListener<com.google.firebase.storage.UploadTask.TaskSnapshot> {
    final AddPersonFragment fragment;
    final com.google.firebase.storage.StorageReference imageRef;
    final PersonModel model;
    ImageUploadListener(AddPersonFragment fragment, com.google.firebase.storage.StorageReference imageRef, PersonModel model)
    {
        this.fragment = fragment;
        this.imageRef = imageRef;
        this.model = model;
    }
    @Override
    public void onSuccess(com.google.firebase.storage.UploadTask.TaskSnapshot taskSnapshot) {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.msg_image_uploaded_successfully),
                Toast.LENGTH_SHORT).show();
        // saveToDatabase, reached later through DownloadUrlListener, shows the progress indicator
        // again for the database write.
        imageRef.getDownloadUrl().addOnSuccessListener(new DownloadUrlListener(this));

        AppUtils.hideProgress();
    }
}
