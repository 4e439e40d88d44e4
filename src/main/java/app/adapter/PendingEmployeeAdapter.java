/*
 * Lists people with photo, name and designation; each row has an options button that opens a
 * call/edit/delete menu through OptionsClickListener. An empty list shows a single row with a
 * fixed message instead. Edit and delete choices return to the activity through
 * PendingEmployeeListener, and setPeople replaces the contents in place and refreshes every row.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.util.ArrayList;

public class PendingEmployeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private, like listener, so OptionsClickListener and OptionsMenuItemListener can
     * reach it.
     */
    final Activity activity;
    /**
     * The constructor's list is kept as is; setPeople clears and refills that same object, so the
     * caller's list changes too.
     */
    private ArrayList<PersonModel> people;
    final PendingEmployeeListener listener;

    public interface PendingEmployeeListener {
        void onEdit(PersonModel person, int position);
        void onDelete(PersonModel person, int position);
    }

    public PendingEmployeeAdapter(Activity activity, ArrayList<PersonModel> people, PendingEmployeeListener listener) {
        this.activity = activity;
        this.people = people;
        this.listener = listener;
    }

    public class PendingEmployeeViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;
        TextView nameView;
        TextView designationView;
        Button optionsButton;

        public PendingEmployeeViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_user_profile_image);
            nameView = itemView.findViewById(R.id.tv_person_name);
            designationView = itemView.findViewById(R.id.tv_person_designation);
            optionsButton = itemView.findViewById(R.id.btn_options);
        }
    }

    public class EmptyStateViewHolder extends RecyclerView.ViewHolder {

        EmptyStateViewHolder(View itemView) {
            super(itemView);
            // The message view is looked up but not kept. onBindViewHolder does not bind the empty
            // row, so its text is set here.
            TextView messageView = itemView.findViewById(R.id.tvAlertMessage);
            messageView.setText(R.string.msg_every_employee_has_a_branch);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still gives one row, the empty-state row; three people give three rows.
        return people.size() > 0 ? people.size() : 1;
    }

    /**
     * Clears the current list before copying, so the new contents replace the old ones; a null
     * current list is replaced by a new one.
     */
    public void setPeople(ArrayList<PersonModel> people) {
        if (this.people != null)
            this.people.clear();
        else
            this.people = new ArrayList<>();
        this.people.addAll(people);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 77777: empty-state row
        if (people.size() == 0)
            return 77777;
        else
            return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        RecyclerView.ViewHolder viewHolder;
        // Type 77777 from getItemViewType picks the nothing_yet layout; every other type is a
        // person row.
        if (viewType == 77777) {
            viewHolder = new EmptyStateViewHolder(inflater.inflate(R.layout.nothing_yet, parent, false));
        } else {
            viewHolder = new PendingEmployeeViewHolder(inflater.inflate(R.layout.row_all_branch_mapping_pending_employees, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Empty-state rows need no binding, because their text is set in the holder's constructor.
        if (getItemViewType(position) != 77777) {
            PendingEmployeeViewHolder pendingHolder = (PendingEmployeeViewHolder) holder;
            final PersonModel person = people.get(position);

            pendingHolder.nameView.setText(person.getName());
            pendingHolder.designationView.setText(person.getDesignation());
            // A photo path that is blank after trimming counts as missing, and then only the
            // placeholder drawable is loaded.
            if (person.getProfileImage() != null && person.getProfileImage().trim().length() > 0) {
                //Profile photo present
                AppUtils.loadImage(activity, person.getProfileImage(),
                        pendingHolder.photoView, ContextCompat.getDrawable(activity, R.drawable.img_module_user_profile));
            } else {
                AppUtils.loadImage(activity, pendingHolder.photoView,
                        ContextCompat.getDrawable(activity, R.drawable.img_module_user_profile));
            }

            // A new listener on each bind carries this holder, person and position to the popup.
            pendingHolder.optionsButton.setOnClickListener(new OptionsClickListener(this, pendingHolder, person, position));
        }
    }
}
