/*
 * Lists a branch's employees with photo, designation, punch-in and punch-out times and a presence
 * dot. It can filter them by name, and shows a branch-specific message row when nothing matches.
 * Two lists are kept: employees holds everyone, and filteredEmployees is what the rows read. Both
 * start as the same list, and the Filter from getFilter swaps filteredEmployees for a subset
 * matched by name, or back to the full list. Each row can call the employee and, when any punch
 * has coordinates, builds an attendance record for the caller's map listener.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PresentEmployeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    // View type shown when there are no employees
    private static final int EMPTY_VIEW = 77777;
    private final Activity activity;
    private final String branchName;
    private final AttendanceClickListener listener;
    /**
     * The full set that the filter searches; setEmployees refills it in place.
     */
    private ArrayList<PersonModel> employees;
    /**
     * Read by getItemCount and binding. It may be the very same object as employees (after
     * construction or an empty query) or a separate filtered list.
     */
    private List<PersonModel> filteredEmployees;

    public PresentEmployeeAdapter(Activity activity, String branchName, ArrayList<PersonModel> employees, AttendanceClickListener listener) {
        this.activity = activity;
        this.branchName = branchName;
        this.employees = employees;
        this.filteredEmployees = employees;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so a search with no matches also yields the single placeholder
        // row.
        return filteredEmployees.size() > 0 ? filteredEmployees.size() : 1;
    }

    /**
     * Refills the full list in place rather than replacing it. While filteredEmployees is that
     * same object, as after construction or an empty query, the rows show the new data at once;
     * after a non-empty query they keep the old subset until the filter runs again.
     * personModelList must not be null, or addAll throws.
     */
    public void setEmployees(ArrayList<PersonModel> personModelList) {
        if (employees != null)
            employees.clear();
        else
            employees = new ArrayList<>();
        employees.addAll(personModelList);
        // A full refresh, since any number of rows may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The empty type appears only when the filtered list is empty, which matches the single
        // placeholder row from getItemCount.
        if (filteredEmployees.size() == 0)
            return EMPTY_VIEW;
        else
            return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        if (viewType == EMPTY_VIEW)
            return new EmptyEmployeeViewHolder(layoutInflater.inflate(R.layout.nothing_yet, viewGroup, false));
        return new EmployeeViewHolder(layoutInflater.inflate(R.layout.row_present_employee, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) != EMPTY_VIEW) {
            EmployeeViewHolder employee = (EmployeeViewHolder) holder;
            employee.bind(filteredEmployees.get(position), position, listener);
        } else {
            EmptyEmployeeViewHolder emp = (EmptyEmployeeViewHolder) holder;
            // String.format puts the branch name into the message's format specifier.
            emp.messageView.setText(String.format(activity.getString(R.string.label_no_employee_added_for_this_branch), branchName));
        }
    }

    @Override
    public Filter getFilter() {
        final Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraints) {
                // performFiltering runs on a worker thread, and a null constraint would make
                // toString throw.
                final String s = constraints.toString();
                // A local list: the shown list is replaced only in publishResults, on the main
                // thread, where the change is announced.
                List<PersonModel> filteredEmployees;
                // An empty query gives back the full list object itself, not a copy, so
                // filteredEmployees and employees become one list again.
                if (s.isEmpty())
                    filteredEmployees = employees;
                else {
                    final List<PersonModel> filtered = new ArrayList<>();
                    for (PersonModel persons : employees) {
                        // Case-insensitive substring match on the name; for example, the query
                        // "ab" matches both "Abc" and "xAB".
                        if (persons.getName().toLowerCase().contains(s.toLowerCase()))
                            filtered.add(persons);
                    }
                    filteredEmployees = filtered;
                }
                final FilterResults results = new FilterResults();
                results.values = filteredEmployees;
                return results;
            }

            @Override
            protected void publishResults(final CharSequence constraints, final FilterResults results) {
                // The cast holds because both branches of performFiltering store an ArrayList:
                // either employees or the new filtered list.
                filteredEmployees = (ArrayList<PersonModel>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    public interface AttendanceClickListener {
        void onViewInMap(AttendanceModel model);
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImageView, statusView;
        TextView nameView, designationView, punchInView, punchOutView, callView, mapView;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            LinearLayout llRoot = itemView.findViewById(R.id.ll_root);
            profileImageView = itemView.findViewById(R.id.iv_user_profile_image);
            statusView = itemView.findViewById(R.id.iv_present_status);
            nameView = itemView.findViewById(R.id.tv_person_name);
            designationView = itemView.findViewById(R.id.tv_person_designation);

            punchInView = itemView.findViewById(R.id.tv_punch_in_time);
            punchOutView = itemView.findViewById(R.id.tv_punch_out_time);

            callView = itemView.findViewById(R.id.tv_call);
            mapView = itemView.findViewById(R.id.tv_view_in_map);
        }

        void bind(final PersonModel person, int position, final AttendanceClickListener listener) {
            // A non-blank image path is loaded, with the profile drawable passed along. A null or
            // whitespace-only path skips the load and sets that drawable directly. Both branches
            // set an image, so a recycled row never keeps the previous photo.
            if (person.getProfileImage() != null && person.getProfileImage().trim().length() > 0)
                AppUtils.loadImage(activity, person.getProfileImage(), profileImageView, ContextCompat.getDrawable(activity, R.drawable.img_module_user_profile));
            else
                AppUtils.setDefaultImage(activity, profileImageView, ContextCompat.getDrawable(activity, R.drawable.img_module_user_profile));

            nameView.setText(person.getName());
            designationView.setText(person.getDesignation());

            // Either punch time being present counts as present; the offline dot shows only when
            // both are null.
            if (person.getPunchInTime() != null || person.getPunchOutTime() != null)
                statusView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_online));
            else
                statusView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_offline));

            // A missing time shows "N/A" in red. Each branch sets both text and colour, because a
            // recycled row carries the old colour.
            if (person.getPunchInTime() != null) {
                punchInView.setText(person.getPunchInTime());
                punchInView.setTextColor(ContextCompat.getColor(activity, R.color.colorFullDayPresent));
            } else {
                punchInView.setText("N/A");
                punchInView.setTextColor(ContextCompat.getColor(activity, android.R.color.holo_red_dark));
            }

            if (person.getPunchOutTime() != null) {
                punchOutView.setText(person.getPunchOutTime());
                punchOutView.setTextColor(ContextCompat.getColor(activity, R.color.colorFullDayPresent));
            } else {
                punchOutView.setText("N/A");
                punchOutView.setTextColor(ContextCompat.getColor(activity, android.R.color.holo_red_dark));
            }

            // The map link is hidden only when all four coordinates are exactly zero, so 0,0
            // counts as no location; any single non-zero value keeps it visible.
            if (person.getPunchInLatitude() == 0 && person.getPunchInLongitude() == 0 && person.getPunchOutLatitude() == 0 && person.getPunchOutLongitude() == 0)
                mapView.setVisibility(View.GONE);
            else
                mapView.setVisibility(View.VISIBLE);

            // The click uses the person captured in this bind, and rebinding sets a new listener,
            // so it follows the row's current employee.
            callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.callPhoneNumber(activity, person.getMobileNo());
                }
            });

            mapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same coordinate test as the visibility check above, inverted, so the
                    // listener is called only when the link is visible.
                    if ((person.getPunchInLatitude() != 0 || person.getPunchInLongitude() != 0)
                            || (person.getPunchOutLatitude() != 0 || person.getPunchOutLongitude() != 0)) {

                        // Copies the date, both times and both coordinate pairs into a new
                        // AttendanceModel for the map listener; either time may be null here.
                        AttendanceModel attendance = new AttendanceModel();
                        attendance.setPunchDate(person.getPunchDate());

                        attendance.setPunchInTime(person.getPunchInTime());
                        attendance.setPunchInLatitude(person.getPunchInLatitude());
                        attendance.setPunchInLongitude(person.getPunchInLongitude());

                        attendance.setPunchOutTime(person.getPunchOutTime());
                        attendance.setPunchOutLatitude(person.getPunchOutLatitude());
                        attendance.setPunchOutLongitude(person.getPunchOutLongitude());
                        listener.onViewInMap(attendance);
                    }
                }
            });
        }
    }

    public class EmptyEmployeeViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        EmptyEmployeeViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tvAlertMessage);
        }
    }
}
