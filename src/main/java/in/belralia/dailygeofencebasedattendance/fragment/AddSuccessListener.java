/*
 * Finishes a new-person write started by AddValueListener. It hides the progress indicator and
 * opens the credentials dialog in "Add" mode for the model that was written.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import com.google.android.gms.tasks.OnSuccessListener;

import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

class AddSuccessListener implements OnSuccessListener<Void> {
    final AddValueListener listener;
    AddSuccessListener(AddValueListener listener) {
        this.listener = listener;
    }
    @Override
    public void onSuccess(Void aVoid) {
        AppUtils.hideProgress();
        listener.fragment.showCredentialsDialog("Add", listener.model);
    }
}
