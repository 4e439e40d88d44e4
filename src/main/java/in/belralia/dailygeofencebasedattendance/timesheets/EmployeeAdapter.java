/*
 * Lists the people of one branch in a RecyclerView, showing photo, name, designation and monthly
 * hours, and passes row taps to an EmployeeClickListener. persons holds the full set and
 * filteredPersons holds what is displayed. The constructor makes them the same list object, and
 * the name filter from getFilter later swaps filteredPersons for its results. When nothing is
 * displayed, one placeholder row of view type 77777 shows a message naming the branch.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class EmployeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Used to inflate rows, load images and read strings.
     */
    private final Activity context;
    private final EmployeeClickListener listener;
    /**
     * Only used to fill the empty-list message.
     */
    private final String branchName;
    private ArrayList<PersonModel> persons = new ArrayList<>();
    /**
     * Read by getItemCount, getItemViewType and onBindViewHolder, so it decides what is on screen.
     */
    private List<PersonModel> filteredPersons = new ArrayList<>();

    public EmployeeAdapter(Activity context, String branchName, ArrayList<PersonModel> persons, EmployeeClickListener listener) {
        this.context = context;
        this.branchName = branchName;
        this.persons = persons;
        // Both fields point at the caller's list, so setPersons and clearPersons change what is
        // shown until a non-empty query publishes a separate list; an empty query restores the
        // shared list.
        this.filteredPersons = this.persons;
        this.listener = listener;
    }

    // 77777 marks the placeholder row shown when the list is empty
    @Override
    public int getItemViewType(int position) {
        // The placeholder type is used only when nothing is displayed; otherwise every row has the
        // default type.
        if (filteredPersons.size() == 0) {
            return 77777;

        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list so that the placeholder has a slot to bind.
        return filteredPersons.size() > 0 ? filteredPersons.size() : 1;
    }

    public void setPersons(ArrayList<PersonModel> persons) {
        // Refills the existing list in place instead of replacing the reference, so a
        // filteredPersons that still shares it sees the new people.
        if (this.persons != null) {
            this.persons.clear();
        } else this.persons = new ArrayList<>();
        this.persons.addAll(persons);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;

        if (viewType == 77777) {
            holder = new EmployeeEmptyViewHolder(inflater.inflate(R.layout.nothing_yet, parent, false));
        } else {
            holder = new EmployeeViewHolder(inflater.inflate(R.layout.row_employees_timesheet_hours, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != 77777) {
            EmployeeViewHolder viewHolder = (EmployeeViewHolder) holder;
            PersonModel model = filteredPersons.get(position);
            // A null or blank image address falls back to the default profile drawable.
            if (model.getProfileImage() != null && model.getProfileImage().trim().length() > 0) {
                AppUtils.loadImage(context, model.getProfileImage(), viewHolder.profileImageView, ContextCompat.getDrawable(context, R.drawable.img_module_user_profile));
            } else {
                AppUtils.loadPlaceholderImage(context, viewHolder.profileImageView, ContextCompat.getDrawable(context, R.drawable.img_module_user_profile));
            }
            viewHolder.nameText.setText(model.getName());
            viewHolder.designationText.setText(model.getDesignation());
            viewHolder.hoursText.setText(model.getTotalMonthlyFilledHours());

            // The click listener is set again on each bind and captures the model and position of
            // that bind.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPersonClick(model, position);
                }
            });
        } else {
            EmployeeEmptyViewHolder groceryViewHolder = (EmployeeEmptyViewHolder) holder;
            // The branch name is inserted into the formatted string resource.
            groceryViewHolder.messageText.setText(String.format(context.getString(R.string.label_no_employee_added_for_this_branch), branchName));
        }
    }

    public void clearPersons() {
        if (this.persons != null) {
            this.persons.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a thread of its own: it filters a copy taken here, on the UI
        // thread, and leaves filteredPersons, which the UI thread reads, to publishResults.
        final List<PersonModel> personsToFilter = new ArrayList<>(persons);
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query publishes the live persons list rather than the copy, so the
                // shown list again shares it with setPersons and clearPersons.
                if (charString.isEmpty()) {
                    filterResults.values = persons;
                } else {
                    List<PersonModel> filteredList = new ArrayList<>();
                    for (PersonModel model : personsToFilter) {
                        // Case-insensitive substring match on the name; a person with a null name
                        // would throw here.
                        if (model.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(model);
                        }
                    }

                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, where it is safe to replace the list the adapter reads
                // and refresh.
                filteredPersons = (ArrayList<PersonModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the views of one employee row so that binding does not look them up again.
     */
    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView profileImageView;
        TextView nameText, designationText, hoursText;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.rl_root);
            profileImageView = itemView.findViewById(R.id.iv_user_profile_image);
            nameText = itemView.findViewById(R.id.tv_person_name);
            designationText = itemView.findViewById(R.id.tv_person_designation);
            hoursText = itemView.findViewById(R.id.tv_total_hours);
        }
    }

    public class EmployeeEmptyViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;

        EmployeeEmptyViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tvAlertMessage);
        }
    }

    /**
     * Receives the tapped person and the adapter position it had when the row was bound.
     */
    public interface EmployeeClickListener {
        void onPersonClick(PersonModel model, int position);
    }
}
