/*
 * When its dialog shows, gives the positive button a DismissClickListener that closes the dialog.
 * The handler is attached in onShow because getButton returns the button only once the dialog is
 * showing.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

class DismissButtonOnShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;

    DismissButtonOnShowListener(AddBranchFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new DismissClickListener(this));
    }
}
