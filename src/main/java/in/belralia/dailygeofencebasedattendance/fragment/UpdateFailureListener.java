package in.belralia.dailygeofencebasedattendance.fragment;

import d.e.b.a.i.f_2;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

class UpdateFailureListener implements f_2 {
    final UpdateValueListener listener;
    UpdateFailureListener(UpdateValueListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void a(Exception e) {
        AppUtils.hideProgress();
        AppUtils.showAlert(listener.fragment.p(), listener.fragment.b(R.string.title_alert),
                String.format(listener.fragment.b(R.string.msg_issue_while_updating_person_detail), e.getMessage()),
                listener.fragment.b(R.string.action_ok));
    }
}
