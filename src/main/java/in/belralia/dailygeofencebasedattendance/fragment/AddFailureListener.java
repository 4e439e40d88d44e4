/*
 * Handles a failed write of a new person record started by AddValueListener. It hides the shared
 * progress indicator, then shows an alert whose message is the add-failure string formatted with
 * the exception's message.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import com.google.android.gms.tasks.OnFailureListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

class AddFailureListener implements OnFailureListener {
    final AddValueListener listener;
    AddFailureListener(AddValueListener listener) {
        this.listener = listener;
    }
    @Override
    public void onFailure(Exception e) {
        AppUtils.hideProgress();
        AppUtils.showAlertDialog(listener.fragment.getActivity(), listener.fragment.getString(R.string.title_alert),
                String.format(listener.fragment.getString(R.string.msg_issue_while_adding_person_detail), e.getMessage()),
                listener.fragment.getString(R.string.action_ok));
    }
}
