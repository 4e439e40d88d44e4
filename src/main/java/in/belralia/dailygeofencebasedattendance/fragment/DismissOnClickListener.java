/*
 * Dismisses the dialog held by the DismissOnShowListener it is given when the button it is set on
 * is tapped.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
    private final DismissOnShowListener listener;

    DismissOnClickListener(DismissOnShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        listener.dialog.dismiss();
    }
}
