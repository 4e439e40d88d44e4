/*
 * Handles a choice from the person options popup. Call dials the person's number, while edit and
 * delete go to the adapter's PendingEmployeeListener with the person and the position captured
 * when the row was bound.
 */
package app.adapter;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

class OptionsMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final OptionsClickListener optionsClickListener;

    OptionsMenuItemListener(OptionsClickListener optionsClickListener) {
        this.optionsClickListener = optionsClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.item_call:
                // When present, the dialer code is prefixed with no separator; when it is null,
                // the bare mobile number is dialled.
                AppUtils.dialNumber(optionsClickListener.adapter.activity, optionsClickListener.person.getMobileDialerCode() != null ?
                        optionsClickListener.person.getMobileDialerCode().concat(optionsClickListener.person.getMobileNo()) : optionsClickListener.person.getMobileNo());
                break;

            case R.id.item_edit:
                optionsClickListener.adapter.listener.onEdit(optionsClickListener.person, optionsClickListener.position);
                break;

            case R.id.item_delete:
                optionsClickListener.adapter.listener.onDelete(optionsClickListener.person, optionsClickListener.position);
                break;
        }
        // Returns false for every item, so the click is reported as not consumed.
        return false;
    }
}
