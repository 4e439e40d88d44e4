/*
 * Opens the per-person options popup, anchored on the row's options button, when that button is
 * tapped. The adapter, holder, person and position kept here are read back by
 * OptionsMenuItemListener when an item is chosen.
 */
package app.adapter;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;

class OptionsClickListener implements View.OnClickListener {

    final PendingEmployeeAdapter adapter;
    final PendingEmployeeAdapter.PendingEmployeeViewHolder holder;
    final PersonModel person;
    final int position;

    OptionsClickListener(PendingEmployeeAdapter adapter, PendingEmployeeAdapter.PendingEmployeeViewHolder holder, PersonModel person, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.person = person;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The adapter's activity is the popup's context, and the menu appears next to the row's
        // options button.
        PopupMenu popupMenu = new PopupMenu(adapter.activity, holder.optionsButton);
        popupMenu.inflate(R.menu.menu_user_profile);
        popupMenu.setOnMenuItemClickListener(new OptionsMenuItemListener(this));
        popupMenu.show();
    }
}
