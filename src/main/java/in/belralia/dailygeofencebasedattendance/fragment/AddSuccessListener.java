package in.belralia.dailygeofencebasedattendance.fragment;

import d.e.b.a.i.g_2;

import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

class AddSuccessListener implements g_2<Void> {
    final AddValueListener listener;
    AddSuccessListener(AddValueListener listener) {
        this.listener = listener;
    }
    @Override
    public void a(Void aVoid) {
        AppUtils.hideProgress();
        listener.fragment.showCredentialsDialog("Add", listener.model);
    }
}
