package in.belralia.dailygeofencebasedattendance.fragment;

import d.e.b.a.i.g_2;

import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

class UpdateFallbackSuccessListener implements g_2<Void> {
    final UpdateValueListener listener;
    UpdateFallbackSuccessListener(UpdateValueListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void a(Void aVoid) {
        AppUtils.hideProgress();
        listener.fragment.showCredentialsDialog("Update", listener.model);
    }
}
