/*
 * Success handler for the update written at the edited person's own Firebase key. It hides
 * progress and opens the credentials dialog in "Update" mode for the saved model.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import com.google.android.gms.tasks.OnSuccessListener;

import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

class UpdateSuccessListener implements OnSuccessListener<Void> {
    final UpdateValueListener listener;
    UpdateSuccessListener(UpdateValueListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void onSuccess(Void aVoid) {
        AppUtils.hideProgress();
        listener.fragment.showCredentialsDialog("Update", listener.model);
    }
}
