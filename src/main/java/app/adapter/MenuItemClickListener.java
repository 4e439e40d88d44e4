/*
 * Handles clicks in an employee's popup menu, reaching the adapter, its callback and the tapped
 * person through the ChildMenuClickListener that opened the menu. Edit and delete go back to the
 * adapter's EmployeeClickListener with the row's group and child positions, while call dials the
 * person's number.
 */
package app.adapter;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ChildMenuClickListener childListener;

    MenuItemClickListener(ChildMenuClickListener listener) {
        this.childListener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_edit:
                childListener.adapter.listener.onEdit(childListener.groupPosition, childListener.childPosition);
                break;

            case R.id.item_call:
                // When a dialer code is present it is prefixed with no separator, so "+1" and
                // "5550100" give "+15550100".
                AppUtils.makeCall(
                        childListener.adapter.activity,
                        childListener.person.getMobileDialerCode() != null ?
                                childListener.person.getMobileDialerCode().concat(childListener.person.getMobileNo())
                                : childListener.person.getMobileNo()
                );
                break;

            case R.id.item_delete:
                childListener.adapter.listener.onDelete(childListener.groupPosition, childListener.childPosition);
                break;
        }

        // Returns false for every item, including unmatched ids.
        return false;
    }
}
