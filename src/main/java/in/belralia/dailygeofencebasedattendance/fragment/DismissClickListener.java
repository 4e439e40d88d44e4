/*
 * On click, dismisses the AlertDialog held by the owning DismissButtonOnShowListener, reached
 * through that owner's dialog field.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final DismissButtonOnShowListener owner;

    DismissClickListener(DismissButtonOnShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
