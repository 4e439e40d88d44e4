/*
 * Shows the people of one location as tappable rows with photo, name, full mobile number and
 * designation, and supports search by name through getFilter. Rows come from filteredPeople, which
 * starts as the same list object as people and is replaced by each filter result. Counting, view
 * types and binding all read it, so they follow the current search. An empty result shows one row
 * naming the location; setPeople and clearPeople change the underlying lists in place.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private final Activity activity;
    /**
     * Only its name is used, in the empty-state message.
     */
    private final LocationModel location;
    private final PersonClickListener listener;
    private ArrayList<PersonModel> people;
    /**
     * What the rows show: people itself for an empty query, otherwise a new list of matches built
     * by the filter.
     */
    private List<PersonModel> filteredPeople;

    public interface PersonClickListener {
        void onPersonClick(PersonModel personModel, int position);
    }

    public PersonListAdapter(Activity activity, LocationModel location, ArrayList<PersonModel> people,
                             PersonClickListener listener) {
        this.activity = activity;
        this.location = location;
        this.people = people;
        this.filteredPeople = people;
        this.listener = listener;
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        ImageView profileImageView;
        TextView nameView;
        TextView mobileView;
        TextView designationView;

        public PersonViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_root);
            profileImageView = itemView.findViewById(R.id.iv_user_profile_image);
            nameView = itemView.findViewById(R.id.tv_person_name);
            mobileView = itemView.findViewById(R.id.tv_person_mobile_no);
            designationView = itemView.findViewById(R.id.tv_person_designation);
        }
    }

    public class EmptyStateViewHolder extends RecyclerView.ViewHolder {

        TextView messageView;

        EmptyStateViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tvAlertMessage);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows; when there are none, one empty-state row remains, so a search
        // with no matches still shows the message.
        return filteredPeople.size() > 0 ? filteredPeople.size() : 1;
    }

    /**
     * Refills people in place; filteredPeople is the same object until a non-empty search runs, so
     * the rows change with it, and after such a search the shown list changes only on the next
     * filter pass.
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
        if (filteredPeople.size() == 0)
            return 77777;
        else
            return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 77777) {
            viewHolder = new EmptyStateViewHolder(inflater.inflate(R.layout.nothing_yet, parent, false));
        } else {
            viewHolder = new PersonViewHolder(inflater.inflate(R.layout.row_user_list_for_cal_salary, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Type 77777 means the filtered list is empty; that row shows the no-employee message with
        // the location name filled in.
        if (getItemViewType(position) != 77777) {
            PersonViewHolder personHolder = (PersonViewHolder) holder;
            final PersonModel person = filteredPeople.get(position);
            if (person.getProfileImage() != null && person.getProfileImage().trim().length() > 0) {
                //Profile photo present
                AppUtils.loadImage(activity, person.getProfileImage(),
                        personHolder.profileImageView, ContextCompat.getDrawable(activity, R.drawable.img_module_user_profile));
            } else {
                AppUtils.loadImage(activity, personHolder.profileImageView,
                        ContextCompat.getDrawable(activity, R.drawable.img_module_user_profile));
            }
            personHolder.nameView.setText(person.getName());
            // Dialer code and number are joined with no separator; a null code shows the number
            // alone.
            personHolder.mobileView.setText(person.getMobileDialerCode() != null ?
                    person.getMobileDialerCode().concat(person.getMobileNo()) : person.getMobileNo());
            personHolder.designationView.setText(person.getDesignation());
            // The tap reports the person and its position in the filtered list, not in people.
            personHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPersonClick(person, position);
                }
            });
        } else {
            ((EmptyStateViewHolder) holder).messageView.setText(String.format(activity.getString(R.string.label_no_employee_added_for_this_branch),
                    location.getName()));
        }
    }

    /**
     * Empties both lists without calling notifyDataSetChanged; when they are the same object, the
     * second clear finds nothing left.
     */
    public void clearPeople() {
        if (people != null) people.clear();
        if (filteredPeople != null) filteredPeople.clear();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, and matching reads people, so every search works from the
        // full list however many searches came before.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                // A local list: the shown list is replaced only in publishResults, on the main
                // thread, where the change is announced.
                List<PersonModel> filteredPeople;
                // An empty query shows every person by pointing at people itself rather than a
                // copy.
                if (query.isEmpty()) {
                    filteredPeople = people;
                } else {
                    List<PersonModel> filteredList = new ArrayList<>();
                    for (PersonModel row : people) {
                        // A case-insensitive substring match on the name, so the query "AN" keeps
                        // any name containing "an" in any case.
                        if (row.getName().toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filteredPeople = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredPeople;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the shown list and redraws every row; the cast holds because both lists
                // performFiltering can return are ArrayLists.
                filteredPeople = (ArrayList<PersonModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
