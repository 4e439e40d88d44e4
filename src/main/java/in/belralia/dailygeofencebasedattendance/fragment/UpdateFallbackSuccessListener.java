/*
 * Success handler for the write UpdateValueListener makes when dataSnapshot.a() is false. Like
 * UpdateSuccessListener, it hides progress and opens the credentials dialog in "Update" mode.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import com.google.android.gms.tasks.OnSuccessListener;

import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

class UpdateFallbackSuccessListener implements OnSuccessListener<Void> {
    final UpdateValueListener listener;
    UpdateFallbackSuccessListener(UpdateValueListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void onSuccess(Void aVoid) {
        AppUtils.hideProgress();
        listener.fragment.showCredentialsDialog("Update", listener.model);
    }
}
