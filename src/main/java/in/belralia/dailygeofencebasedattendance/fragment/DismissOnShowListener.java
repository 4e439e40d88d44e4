/*
 * Once the dialog is showing and its buttons exist, puts a DismissOnClickListener on the positive
 * button, so tapping it just dismisses the dialog.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

class DismissOnShowListener implements DialogInterface.OnShowListener {
    /**
     * Package-visible so DismissOnClickListener can dismiss it.
     */
    final AlertDialog dialog;

    DismissOnShowListener(EmployeeClickHandler employeeClickHandler, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(new DismissOnClickListener(this));
    }
}
