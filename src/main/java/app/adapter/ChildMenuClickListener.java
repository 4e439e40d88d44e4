/*
 * Opens a popup menu for one employee row when that row's options button is tapped. The fields
 * hold the row's adapter, button, group and child positions, and person, so that
 * MenuItemClickListener can reach them once an item is picked.
 */
package app.adapter;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;

class ChildMenuClickListener implements View.OnClickListener {
    final Button optionsButton;
    final int groupPosition, childPosition;
    final PersonModel person;
    final EmployeeExpandableAdapter adapter;

    ChildMenuClickListener(EmployeeExpandableAdapter adapter, Button btnOptions, int groupPosition, int childPosition, PersonModel model) {
        this.adapter = adapter;
        optionsButton = btnOptions;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.person = model;
    }

    @Override
    public void onClick(View view) {

        // The popup is anchored to the options button and takes the adapter's activity as its
        // context. A new popup and handler are built on each tap.
        PopupMenu popup = new PopupMenu(adapter.activity, optionsButton);
        popup.inflate(R.menu.menu_user_profile);

        popup.setOnMenuItemClickListener(new MenuItemClickListener(this));

        popup.show();
    }
}
