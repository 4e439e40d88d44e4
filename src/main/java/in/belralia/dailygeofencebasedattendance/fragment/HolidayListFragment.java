/*
 * Shows one branch's holidays in a list and lets admins add, edit and delete them in the database.
 * onCreateView reads the branch name and code from the arguments, sets up the toolbar, then builds
 * the list; loading starts last so the adapter exists when results arrive. Admins reach the add
 * path from the floating button and the edit and delete paths from a long press. These go through
 * showHolidayDialog or showItemOptions to addHoliday, updateHoliday or removeHoliday, which change
 * the local list and notify the adapter only after the database call succeeds. Every database call
 * starts from holidaysReference with the stored company code and then the branch code. A banner ad
 * is attached after the view exists unless the app is ad-free.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.android.gms.tasks.OnSuccessListener;

import app.adapter.HolidayAdapter;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.activity.UserDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.HolidayModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;
import in.belralia.dailygeofencebasedattendance.utils.RecyclerClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HolidayListFragment extends Fragment {
    /**
     * Both are set from the fragment arguments in onCreateView; branchCode is part of every
     * database call here, while branchName is only shown as the toolbar subtitle.
     */
    private String branchName;
    private String branchCode;
    private AdView adView;

    /**
     * The adapter is built over this list, and each change made to it below is followed by the
     * matching notify call on the adapter so the rows stay in step.
     */
    private List<HolidayModel> holidays = new ArrayList<HolidayModel>();
    private HolidayAdapter adapter;

    /**
     * Read once when the fragment object is created, so a later change to the stored flag only
     * shows in a new instance; it decides whether the add button and the long press options are
     * offered.
     */
    private boolean isAdmin = PrefsHelper.getBooleanPref("KEY_IS_ADMIN_USER", false);

    /**
     * Issues the database call built from the company code, branch code and id, and on success
     * removes the row at position from the local list and notifies the adapter; on failure only
     * the error message is shown.
     */
    private void removeHoliday(String id, final int position) {
        AttendanceApplication.holidaysReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .e(branchCode)
                .e(id)
                .f()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        AppUtils.hideProgressDialog();
                        // getString and getActivity need an attached fragment, so the callback
                        // stops here if the user has left the screen; the progress dialog is
                        // hidden first so it never stays up either way.
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), getString(R.string.msg_holiday_removed), Toast.LENGTH_SHORT).show();
                        holidays.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppUtils.hideProgressDialog();
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a HolidayModel from the picked date text and description, fills year, month and
     * month-year when the text parses, and writes it under a newly generated key. If parsing fails
     * the model is still written with only date and description set.
     */
    private void addHoliday(String date, String description) {
        HolidayModel holidayModel = new HolidayModel();
        Date dateObj = null;
        try {
            // DATE_FORMAT is the same pattern the date picker writes, so picked dates parse; a
            // failed parse is only logged and leaves dateObj null.
            dateObj = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holidayModel.setDate(date);
        holidayModel.setDescription(description);

        // Locale.US keeps the month names in English whatever the device language; for example a
        // date in March gives the month "Mar", while year and month-year use the patterns from
        // AppConstants.
        if (dateObj != null) {
            holidayModel.setYear(String.valueOf(dateObj.getYear()));
            SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.MONTH_YEAR_FORMAT, Locale.US);
            SimpleDateFormat sdfDate = new SimpleDateFormat(AppConstants.YEAR_FORMAT, Locale.US);
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM", Locale.US);
            holidayModel.setYear(sdfDate.format(dateObj));
            holidayModel.setMonth(sdfMonth.format(dateObj));
            holidayModel.setMonthYear(sdf.format(dateObj));
        }

        // push() generates a new unique, time-ordered key on the device without a network round
        // trip; the same key is then used for the write below.
        final String firebaseKey = AttendanceApplication.holidaysReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .e(branchCode)
                .push()
                .getKey();

        AttendanceApplication.holidaysReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .e(branchCode)
                .e(firebaseKey)
                .a(holidayModel).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AppUtils.hideProgressDialog();
                // Same attachment check as in removeHoliday, done after hiding the progress
                // dialog.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.msg_holiday_added_successfully), Toast.LENGTH_SHORT).show();
                // The key is set on the local model only after success, since the model was
                // written without it; it lets later edits and deletes address this record. The row
                // goes to index 0 to match the reversed order used by loadHolidays.
                holidayModel.setFirebaseKey(firebaseKey);
                holidays.add(0, holidayModel);
                adapter.notifyItemInserted(0);
            }
        }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppUtils.hideProgressDialog();
                if (!isAdded()) return;
                // Failures show a blocking alert rather than a toast, with the error message
                // substituted into the update-detail format string.
                AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), String.format(getString(R.string.msg_issue_while_updating_person_detail), e.getMessage()), getString(R.string.action_ok));
            }
        });
    }

    /**
     * Builds a new model from the dialog values rather than editing the old one, writes it under
     * the existing id, and on success puts it at indexToUpdate in the local list and redraws that
     * row.
     */
    private void updateHoliday(final String id, String date, String description, final int indexToUpdate) {
        final HolidayModel holidayModel = new HolidayModel();
        Date dateObj = null;
        try {
            dateObj = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holidayModel.setDate(date);
        holidayModel.setDescription(description);

        if (dateObj != null) {
            holidayModel.setYear(String.valueOf(dateObj.getYear()));
            SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.MONTH_YEAR_FORMAT, Locale.US);
            SimpleDateFormat sdfDate = new SimpleDateFormat(AppConstants.YEAR_FORMAT, Locale.US);
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM", Locale.US);
            holidayModel.setYear(sdfDate.format(dateObj));
            holidayModel.setMonth(sdfMonth.format(dateObj));
            holidayModel.setMonthYear(sdf.format(dateObj));
        }

        AttendanceApplication.holidaysReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .e(branchCode)
                .e(id)
                .a(holidayModel).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AppUtils.hideProgressDialog();
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.msg_holiday_updated_successfully), Toast.LENGTH_SHORT).show();
                // The id is copied onto the new model because it was built without one, keeping
                // later edits and deletes of this row pointed at the same record.
                holidayModel.setFirebaseKey(id);
                holidays.set(indexToUpdate, holidayModel);
                adapter.notifyItemChanged(indexToUpdate);
            }
        }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppUtils.hideProgressDialog();
                if (!isAdded()) return;
                AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), String.format(getString(R.string.msg_issue_while_updating_person_detail), e.getMessage()), getString(R.string.action_ok));
            }
        });
    }

    /**
     * One dialog serves both adding and editing: isEdit with a non-null model prefills the date
     * and description and routes the save to updateHoliday with index. Otherwise index is ignored
     * and addHoliday is used, as when the add button passes false, null and -1.
     */
    private void showHolidayDialog(boolean isEdit, HolidayModel holidayModel, final int index) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_holiday, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
        alertDialogBuilder.setTitle(!isEdit ? getString(R.string.alert_title_new_holiday) : getString(R.string.alert_title_update_holiday));
        alertDialogBuilder.setView(view);

        TextView tvDate = view.findViewById(R.id.tv_holiday_date);
        final EditText etDescription = view.findViewById(R.id.tv_holiday_description);
        if (isEdit && holidayModel != null) {
            tvDate.setText(holidayModel.getDate());
            etDescription.setText(holidayModel.getDescription());
        }

        // The date field is a TextView filled only by the picker or the prefill, so its text is
        // either the stored date or one formatted with DATE_FORMAT, the pattern addHoliday and
        // updateHoliday parse.
        final TextView finalTvOpenTime = tvDate;
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's date, even when an existing holiday is being edited.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, day);

                        SimpleDateFormat sdfDate = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US);
                        finalTvOpenTime.setText(sdfDate.format(calendar.getTime()));
                    }
                };

                DatePickerDialog dpd = new DatePickerDialog(getActivity(), onDateSet, mYear, mMonth, mDay);
                dpd.show();
            }
        });

        alertDialogBuilder.setCancelable(false);

        // This handler does nothing; the handler set on the button after show() does the
        // validation and saving.
        alertDialogBuilder.setPositiveButton(isEdit ? getString(R.string.action_update) : getString(R.string.action_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // show() must run before getButton below, which returns null for a dialog that has not
        // been shown yet.
        alertDialog.show();

        // Replaces the positive button's handler so the dialog stays open while input is invalid
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Date is checked before description, so only the first missing field is reported;
                // the dialog stays open and no request is sent.
                if (TextUtils.isEmpty(tvDate.getText().toString())) {
                    Toast.makeText(getActivity(), getString(R.string.msg_set_date), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etDescription.getText().toString())) {
                    Toast.makeText(getActivity(), getString(R.string.msg_enter_holiday_description), Toast.LENGTH_SHORT).show();
                } else {
                    // Without a network the dialog also stays open, keeping the typed values for a
                    // retry.
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        AppUtils.showNoInternetMessage(getActivity());
                        return;
                    }

                    if (isEdit && holidayModel != null) {
                        updateHoliday(holidayModel.getFirebaseKey(), tvDate.getText().toString(), etDescription.getText().toString(), index);
                    } else {
                        addHoliday(tvDate.getText().toString(), etDescription.getText().toString());
                    }
                    // The dialog closes as soon as the request is started, before its result;
                    // success or failure is then reported by the callbacks in addHoliday or
                    // updateHoliday.
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Wires the add button, the list and the admin long press, then starts loading; the adapter
     * must be set before loadHolidays because its callback notifies it.
     */
    private void setupRecyclerView(View rootView) {
        FloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHolidayDialog(false, null, -1);
            }
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation()));

        adapter = new HolidayAdapter(getActivity(), holidays);
        recyclerView.setAdapter(adapter);

        // Non-admins get a read-only list: the add button is hidden and no touch listener is
        // added, so long presses do nothing.
        if (!isAdmin) {
            fab.hide();
        }

        if (isAdmin)
            recyclerView.addOnItemTouchListener(new RecyclerClickListener(getActivity(), recyclerView, new RecyclerClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    // position is the adapter index of the pressed row, passed on to the options
                    // dialog and from there to edit or delete.
                    showItemOptions(position);
                }
            }));

        loadHolidays();
    }

    /**
     * Shows the branch name as subtitle and hooks the toolbar into whichever of the two dashboard
     * activities hosts the fragment, with the up arrow forwarding to the host's back handling.
     * With any other host the toolbar keeps its title but gets no action bar or navigation
     * handler.
     */
    private void setupToolbar(View rootView) {
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_holidays));
        toolbar.setSubtitle(branchName);

        if (getActivity() instanceof AdminDashboardActivity) {
            ((AdminDashboardActivity) getActivity()).setSupportActionBar(toolbar);
            ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AdminDashboardActivity) getActivity()).onBackPressed();
                }
            });
        } else if (getActivity() instanceof UserDashboardActivity) {
            ((UserDashboardActivity) getActivity()).setSupportActionBar(toolbar);
            ((UserDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((UserDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((UserDashboardActivity) getActivity()).onBackPressed();
                }
            });
        }
    }

    /**
     * Option Dialog for Editing & Delete
     *
     * @param position holds the index of the selected model
     */
    private void showItemOptions(final int position) {
        // The order of this array defines which: index 0 opens the edit dialog and any other index
        // deletes.
        CharSequence[] options = new CharSequence[]{getString(R.string.action_edit), getString(R.string.action_delete)};

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
        dialog.setTitle(getString(R.string.alert_title_choose_option));
        dialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Edit holiday
                    showHolidayDialog(true, holidays.get(position), position);
                } else {
                    // Delete holiday
                    removeHoliday(holidays.get(position).getFirebaseKey(), position);
                }
            }
        });
        dialog.show();
    }

    /**
     * Loads the branch's holidays from the database, newest first
     */
    private void loadHolidays() {
        // With no network the list keeps whatever it held and no progress dialog is shown.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showNoInternetMessage(getActivity());
            return;
        }

        AppUtils.showProgressDialog(getActivity());
        AttendanceApplication.holidaysReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .e(branchCode)
                .a(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // When dataSnapshot.a() is false the list and adapter are left untouched,
                        // but the progress dialog is still hidden below.
                        if (dataSnapshot.a()) {
                            ArrayList<HolidayModel> collect = new ArrayList<HolidayModel>();

                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                HolidayModel model = snapshot.getValue(HolidayModel.class);
                                // Each child's key is kept on its model so later edits and deletes
                                // can target that record.
                                model.setFirebaseKey(snapshot.getKey());
                                collect.add(model);
                            }

                            // Children are collected in snapshot order and then reversed; for
                            // children A, B and C the list shows C, B, A, matching addHoliday
                            // putting new rows at index 0.
                            ArrayList<HolidayModel> masList = new ArrayList<HolidayModel>(collect);
                            Collections.reverse(masList);

                            // Previous rows are discarded before the new ones are added, so
                            // repeated loads do not duplicate entries.
                            holidays.clear();
                            holidays.addAll(masList);
                            adapter.notifyDataSetChanged();
                        }
                        AppUtils.hideProgressDialog();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        AppUtils.hideProgressDialog();
                        AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), databaseError.b(), getString(R.string.action_ok));
                    }
                });
    }

    /**
     * Creates the banner in code and adds it to the container in the inflated layout. It reads
     * getView(), so it can only run after onCreateView has returned a view.
     */
    private void loadBannerAd() {
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.j);
        adView.setAdUnitId(getString(R.string.BANNER_ID_FOR_HOLIDAY_LIST));

        // Add the AdView to the view hierarchy.
        RelativeLayout rlAdContainer = getView().findViewById(R.id.rl_adContainer);
        rlAdContainer.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        adView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_branch_wise_holiday_list, container, false);

        // Consume touches so they do not reach the views underneath this fragment
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // A solid background stops the views underneath from showing through this full-screen
        // layout.
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first so the reveal plays only on the first layout,
                // not on later resizes.
                view.removeOnLayoutChangeListener(this);
                // The reveal grows from a point 20 pixels in from the top-left corner to a radius
                // of hypot(right, bottom); for a view at 0,0 with right 1080 and bottom 1920 that
                // is about 2202, enough to cover the whole view.
                Animator animator = ViewAnimationUtils.createCircularReveal(view, 20, 20, 0, (int) Math.hypot(right, bottom));
                // The duration is in milliseconds, so the reveal takes one second and slows toward
                // the end under the decelerate interpolator with factor 2.
                int mShortAnimationDuration = 1000;
                animator.setInterpolator(new DecelerateInterpolator(2f));
                animator.setDuration(mShortAnimationDuration);
                animator.start();
            }
        });

        // Arguments must be read before setupToolbar and setupRecyclerView, which use branchName
        // and branchCode; with no arguments both stay null.
        if (getArguments() != null) {
            branchName = getArguments().getString("BranchName");
            branchCode = getArguments().getString("BranchCode");
        }

        setupToolbar(view);
        setupRecyclerView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because loadBannerAd reads getView(), which is set
        // only once onCreateView has returned.
        if (!AppUtils.isAdFree())
            loadBannerAd();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host menu must contain item_logout, which is used without a null check, while the
        // search item is optional.
        MenuItem item = menu.findItem(R.id.item_logout);
        item.setVisible(false);
        item = menu.findItem(R.id.action_search);
        if (item != null)
            item.setVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu is not called for this fragment and the logout and
        // search items would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        // adView is set only by loadBannerAd, so in ad-free sessions these lifecycle hooks do
        // nothing beyond calling super.
        if (adView != null) {
            adView.a();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Same null guard as in onDestroyView; here the ad view is called before super.onPause.
        if (adView != null) {
            adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view is called after super.onResume, the reverse of the order used in onPause.
        if (adView != null) {
            adView.c();
        }
    }
}
