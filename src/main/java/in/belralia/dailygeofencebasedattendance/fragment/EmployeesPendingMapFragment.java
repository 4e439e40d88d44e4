/*
 * Shows an admin a live list of non-admin persons stored under the saved company code, read
 * through a persons query on "workForBranchCode" with a null argument, and lets the admin edit or
 * delete each one. onCreateView inflates the layout and plays a circular reveal. It then sets up
 * the toolbar and the list, and the list setup ends by calling loadPersons, which registers the
 * value listener that onDestroyView later removes. Deleting a person removes the person record
 * first. Only after that succeeds does it remove that person's attendance record and profile
 * image. The host activity must be an AdminDashboardActivity, since the toolbar setup casts to it
 * without a check.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.adapter.PendingEmployeeAdapter;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.util.ArrayList;

public class EmployeesPendingMapFragment extends Fragment {
    /**
     * Created in setupRecyclerView and null before that, so onDataChange checks it before pushing
     * a new list.
     */
    private PendingEmployeeAdapter personAdapter;
    /**
     * Kept so onDestroyView can unregister the same listener instance; it stays null when
     * loadPersons found no network.
     */
    private ValueEventListener personsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_employees_which_pending_to_map_with_branch, container, false);

        // to deactivate any interaction of underline layout of this view
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the root, including ones on
                // empty areas, so they stop here.
                return true;
            }
        });
        // An opaque white background keeps whatever lies beneath from showing through the revealed
        // area.
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));

        // layout revealing before view inflating completes
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Unregistering on the first call makes the reveal run once, instead of on every
                // later layout pass such as a list update.
                v.removeOnLayoutChangeListener(this);

                // get the final radius for the clipping circle
                double finalRadius = Math.hypot(right, bottom);
                int cx = 20, cy = 20;

                // create the animator for this view (the start radius is zero)
                Animator anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0f, (int) finalRadius);
                // A factor of 2 makes the reveal slow down more sharply than the default
                // decelerate curve, over 1000 ms.
                anim.setInterpolator(new DecelerateInterpolator(2f));
                anim.setDuration(1000);
                anim.start();
            }
        });

        setupToolbar(view);
        // setupRecyclerView is called after the toolbar setup and ends by calling loadPersons, so
        // the adapter already exists when the first data arrives.
        setupRecyclerView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener loadPersons started with the view stops with it.
        if (personsListener != null) {
            // Rebuilds the same chain that loadPersons used, reading the company code preference
            // again, and detaches the stored listener before the view goes away.
            AttendanceApplication.personsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                    .c("workForBranchCode").b((String) null).removeEventListener(personsListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onPrepareOptionsMenu below would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Hides the host's logout and search items while this screen is shown; the null checks
        // cover menus that lack them.
        MenuItem item = menu.findItem(R.id.item_logout);
        if (item != null)
            item.setVisible(false);

        MenuItem itemSearch = menu.findItem(R.id.action_search);
        if (itemSearch != null) {
            itemSearch.setVisible(false);
        }
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // This toolbar becomes the activity's support action bar, so the up arrow drawn here
        // belongs to this fragment's layout.
        toolbar.setTitle(getString(R.string.toolbar_title_employees_pending_to_branch_map));
        ((AdminDashboardActivity) getActivity()).setSupportActionBar(toolbar);
        ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow is sent to the activity's back handling, so it behaves like the system back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdminDashboardActivity) getActivity()).onBackPressed();
            }
        });
    }

    private void setupRecyclerView(View view) {
        RecyclerView rvPersons = view.findViewById(R.id.rv_persons);
        rvPersons.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvPersons.setLayoutManager(linearLayoutManager);
        rvPersons.addItemDecoration(new DividerItemDecoration(rvPersons.getContext(), linearLayoutManager.getOrientation()));
        // The adapter starts with an empty list; onDataChange replaces its contents through
        // setPeople.
        personAdapter = new PendingEmployeeAdapter(getActivity(), new ArrayList<PersonModel>(), new PendingEmployeeAdapter.PendingEmployeeListener() {
            @Override
            public void onEdit(PersonModel personModel, int position) {
                // The keyboard is hidden before the form opens, so it does not stay over the new
                // screen.
                AppUtils.hideKeyboard(getActivity());
                // send bundle and open AddPersonFragment
                if (getActivity() != null && getActivity() instanceof AdminDashboardActivity) {
                    Bundle args = new Bundle();
                    // The person travels as a Serializable under the key "PersonModel", including
                    // the firebase key that was set in onDataChange.
                    args.putSerializable("PersonModel", personModel);
                    ((AdminDashboardActivity) getActivity()).openPersonForm(args);
                }
            }

            @Override
            public void onDelete(PersonModel personModel, int position) {
                // Deletion only goes ahead after the user confirms in the dialog.
                showDeletePersonDialog(personModel, position);
            }
        });
        rvPersons.setAdapter(personAdapter);

        loadPersons();
    }

    private void showDeletePersonDialog(final PersonModel person, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
        builder.setTitle(getString(R.string.alert_title_delete_person));
        builder.setMessage(getString(R.string.alert_message_delete_person));
        // The buttons get null listeners here and real ones in onShow, so a tap on Yes does not
        // dismiss the dialog automatically.
        builder.setPositiveButton(getString(R.string.action_yes), null);
        builder.setNegativeButton(getString(R.string.action_no), null);

        final AlertDialog dialog = builder.create();
        // getButton returns null until the dialog is shown, which is why the click handlers are
        // attached inside onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Network is checked at click time; when it is missing the dialog stays
                        // open so the user can try again.
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            dialog.dismiss();
                            AppUtils.showProgressDialog(getActivity());
                            // The person record under the company code and firebase key is removed
                            // first. If that fails, only the progress dialog is closed and the
                            // error message shown; the attendance and image are left untouched.
                            AttendanceApplication.personsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                                    .e(person.getFirebaseKey())
                                    .f()
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // This toast appears before the attendance removal has
                                            // finished; the progress dialog stays up until that
                                            // removal succeeds or fails.
                                            Toast.makeText(getActivity(), getString(R.string.msg_person_deleted_successfully), Toast.LENGTH_SHORT).show();

                                            // remove person attendance
                                            AttendanceApplication.attendanceReference
                                                    .e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                                                    .e(person.getFirebaseKey())
                                                    .f()
                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                            AppUtils.dismissProgressDialog();
                                                            Toast.makeText(getActivity(), getString(R.string.msg_person_attendance_history_removed_successfully), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    AppUtils.dismissProgressDialog();
                                                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                            // remove person's profile image if exists
                                            if (person.getProfileImageName() != null) {
                                                // The image path is company code / userType_mobileNo
                                                // / image name. Its deletion runs alongside the
                                                // attendance removal, and its result is not
                                                // observed.
                                                AttendanceApplication.storageReference.child(PrefsHelper.getStringPref("KEY_COMPANY_CODE", "")).child(person.getUserType_mobileNo()).child(person.getProfileImageName()).delete();
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    AppUtils.dismissProgressDialog();
                                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            AppUtils.showNoInternetMessage(getActivity());
                        }
                    }
                });

                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Back presses and outside taps are ignored, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void loadPersons() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showProgressDialog(getActivity());
            // The listener keeps firing until onDestroyView removes it. Each change rebuilds the
            // full list and replaces the adapter's contents.
            personsListener = AttendanceApplication.personsReference
                    .e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                    .c("workForBranchCode").b((String) null)
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // Dismissing on every callback clears the progress dialog shown when
                            // loading started; later callbacks find none to dismiss.
                            AppUtils.dismissProgressDialog();
                            ArrayList<PersonModel> personList = new ArrayList<>();
                            // When snapshot.a() is false, the empty list is still passed on, which
                            // clears any rows shown earlier.
                            if (snapshot.a()) {
                                for (DataSnapshot personSnapshot : snapshot.getChildren()) {
                                    PersonModel person = personSnapshot.getValue(PersonModel.class);
                                    // Persons whose user type matches USER_TYPE_ADMIN, ignoring
                                    // case, never reach the list.
                                    if (!person.getUserType().equalsIgnoreCase(AppConstants.USER_TYPE_ADMIN)) {
                                        // The snapshot key is copied into the model so the edit
                                        // and delete handlers can address this person's records.
                                        person.setFirebaseKey(personSnapshot.getKey());
                                        personList.add(person);
                                    }
                                }
                            }
                            if (personAdapter != null) {
                                personAdapter.setPeople(personList);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // The load error is shown in an alert that the user must acknowledge,
                            // and the list keeps whatever it last showed.
                            AppUtils.dismissProgressDialog();
                            AppUtils.showAlertDialog(getActivity(),
                                    getString(R.string.title_alert),
                                    error.b(),
                                    getString(R.string.action_ok));
                        }
                    });
        } else {
            // Without network no listener is registered, so the list stays empty until the view is
            // created again.
            AppUtils.showNoInternetMessage(getActivity());
        }
    }
}
