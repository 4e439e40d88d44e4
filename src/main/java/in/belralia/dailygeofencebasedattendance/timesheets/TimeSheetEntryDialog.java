/*
 * Lets a user add, edit or delete one timesheet work entry for the date selected in the hosting
 * TimeSheetHistoryActivity, shown as a dialog fragment. The form holds a from/to time chosen with
 * a range time picker, a work area chosen from a spinner filled from a cached JSON list or a
 * Firebase read, and a description that is typed or dictated by speech recognition. Proceed runs
 * validateInput, then submitEntry for an overlap check against the activity's loaded events, then
 * saveEntry, which writes the model and asks the activity to refresh and close the dialog. The
 * fragment casts its activity and reads and writes that activity's public fields directly, so it
 * only works when hosted by TimeSheetHistoryActivity. A banner ad is added once the view exists,
 * unless the app is ad-free, and it follows the fragment's pause, resume and destroy calls.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.TimeSheetEntryHistoryModel;
import in.belralia.dailygeofencebasedattendance.model.WorkAreaModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeSheetEntryDialog extends DialogFragment implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    private TextView fromTimeView, toTimeView, totalTimeView;
    private EditText descriptionInput;
    private Spinner workAreaSpinner;
    private AdView adView;
    /**
     * The entry being edited, read from the arguments in onCreateView; it stays null in add mode,
     * and that null is what selects add behaviour in the header, the overlap check, the save path
     * and the delete button.
     */
    private TimeSheetEntryHistoryModel entryModel = null;
    /**
     * Set by any time pick or description change, including dictated text; Cancel asks for
     * confirmation only when it is true.
     */
    private boolean edited = false;

    /**
     * Linear search of the spinner's items for the first WorkAreaModel whose name equals
     * workAreaName. It returns 0 both when nothing matches and for an empty spinner, so a missing
     * name quietly selects the first item. With items A, B, C and the name "B" the result is 1. If
     * an item cannot be cast, the search stops and 0 is returned, because index is only changed on
     * a match.
     */
    private int findWorkAreaIndex(Spinner spinner, String workAreaName) {
        int index = 0;
        int count = spinner.getCount();
        for (int i = 0; i < count; i++) {
            try {
                WorkAreaModel model = (WorkAreaModel) spinner.getItemAtPosition(i);
                if (model.getName().equals(workAreaName)) {
                    index = i;
                    break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                break;
            }
        }

        return index;
    }

    /**
     * The bundle may carry a Serializable TimeSheetEntryHistoryModel under "TimeSheetEntryModel";
     * with that key present the dialog opens in edit mode, and without it the dialog adds a new
     * entry.
     */
    public static TimeSheetEntryDialog newInstance(Bundle bundle) {
        TimeSheetEntryDialog fragment = new TimeSheetEntryDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fills the given model from the form and writes it. Start and end are stored as "selectedDate
     * time" strings using the picker text as it stands. The converted date fields are set to null
     * before the write, so only the string forms are sent. With no network, only the no-internet
     * message is shown and nothing is written.
     */
    private void saveEntry(final TimeSheetEntryHistoryModel model) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                String entryDate = ((TimeSheetHistoryActivity) getActivity()).selectedDate;
                String fromTime = fromTimeView.getText().toString().trim();
                String toTime = toTimeView.getText().toString().trim();
                String strStartTime = entryDate + " " + fromTime;
                String strEndTime = entryDate + " " + toTime;
                model.setDate(entryDate);
                model.setStartDateTime(strStartTime);
                model.setEndDateTime(strEndTime);
                model.setWorkAreaName(((WorkAreaModel) workAreaSpinner.getSelectedItem()).getName());
                model.setDescription(descriptionInput.getText().toString().trim());
                model.setEntryDateConverted(null);
                model.setStartDateTimeConverted(null);
                model.setEndDateTimeConverted(null);

                // Progress is shown here and hidden by the failure listener below; the success
                // path instead hands control to the activity's refresh and dismiss calls.
                AppUtils.showProgress(getActivity());

                // Decides between update and insert: an update happens only when an entry is being
                // edited and its Firebase id is still among the activity's loaded events. An
                // edited entry whose id is no longer in that list is written as a new child
                // instead.
                String selectedEntryFireBaseId = "";
                boolean isEntryFound = false;
                ArrayList<com.framgia.library.calendardayview.data.IEvent> entries = ((TimeSheetHistoryActivity) getActivity()).timeSheetEvents;
                if (entries != null && entries.size() > 0) {
                    for (com.framgia.library.calendardayview.data.IEvent entry : entries) {
                        if (entryModel != null) {
                            if (entryModel.getFireBaseId().equals(entry.getFireBaseId())) {
                                isEntryFound = true;
                                selectedEntryFireBaseId = entry.getFireBaseId();
                                break;
                            }
                        }
                    }
                }

                com.google.android.gms.tasks.Task<Void> task;
                com.google.android.gms.tasks.OnFailureListener failureListener;
                // Both branches build the same chain from the company code preference, the
                // selected user's key, the month key and the selected date. The update branch then
                // adds the existing entry's id, while the insert branch calls push() so that a new
                // child id is generated.
                if (isEntryFound) {
                    task = AttendanceApplication.timeSheetReference
                            .e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                            .e(((TimeSheetHistoryActivity) getActivity()).selectedUser.getFirebaseKey())
                            .e(((TimeSheetHistoryActivity) getActivity()).monthKey)
                            .e(((TimeSheetHistoryActivity) getActivity()).selectedDate)
                            .e(selectedEntryFireBaseId)
                            .a(model)
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                // On success the activity is marked changed so that it knows to
                                // reload, its entries are refreshed, and this dialog is closed
                                // through the activity instead of being dismissed here.
                                @Override
                                public void onSuccess(Void aVoid) {
                                    ((TimeSheetHistoryActivity) getActivity()).isEntryChanged = true;
                                    ((TimeSheetHistoryActivity) getActivity()).refreshEntries();
                                    ((TimeSheetHistoryActivity) getActivity()).dismissEntryDialog();
                                }
                            });
                    // Failure hides the progress indicator and shows the exception message,
                    // leaving the dialog open so the user can try again.
                    failureListener = new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            AppUtils.hideProgress();
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    };
                } else {
                    task = AttendanceApplication.timeSheetReference
                            .e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                            .e(((TimeSheetHistoryActivity) getActivity()).selectedUser.getFirebaseKey())
                            .e(((TimeSheetHistoryActivity) getActivity()).monthKey)
                            .e(((TimeSheetHistoryActivity) getActivity()).selectedDate)
                            .push()
                            .a(model)
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    ((TimeSheetHistoryActivity) getActivity()).isEntryChanged = true;
                                    ((TimeSheetHistoryActivity) getActivity()).refreshEntries();
                                    ((TimeSheetHistoryActivity) getActivity()).dismissEntryDialog();
                                }
                            });
                    failureListener = new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            AppUtils.hideProgress();
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    };
                }

                // The failure listener is attached after the branch, so it applies to whichever
                // task was chosen above.
                task.addOnFailureListener(failureListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            AppUtils.showNoInternetMessage(getActivity());
        }
    }

    /**
     * Rejects the entry when its time range collides with any other loaded event of the day, and
     * otherwise passes a fresh model to saveEntry. The entry being edited is skipped by its
     * Firebase id so that it cannot collide with itself.
     */
    private void submitEntry() {
        try {
            String entryDate = ((TimeSheetHistoryActivity) getActivity()).selectedDate;
            String fromTime = fromTimeView.getText().toString().trim();
            String toTime = toTimeView.getText().toString().trim();
            String strStartTime = entryDate + " " + fromTime;
            String strEndTime = entryDate + " " + toTime;

            String entryStartTime;
            String entryEndTime;
            boolean isEntryFound = false;
            TimeSheetEntryHistoryModel model;

            // With no loaded events there is nothing to compare against, so both branches end with
            // the same fresh model; saveEntry then decides between update and insert.
            ArrayList<com.framgia.library.calendardayview.data.IEvent> entries = ((TimeSheetHistoryActivity) getActivity()).timeSheetEvents;
            if (entries != null && entries.size() > 0) {
                for (com.framgia.library.calendardayview.data.IEvent entry : entries) {
                    if (entryModel != null) {
                        if (entryModel.getFireBaseId().equals(entry.getFireBaseId())) {
                            continue;
                        }
                    }

                    entryStartTime = entry.getStartDateTime();
                    entryEndTime = entry.getEndDateTime();

                    Date cStartTime, cEndTime, startTime, endTime;
                    // The form's times are parsed again for every event; a parse failure throws
                    // and is caught by the outer catch, which aborts the save without any message.
                    cStartTime = AppUtils.parseDateTime(strStartTime);
                    cEndTime = AppUtils.parseDateTime(strEndTime);
                    startTime = AppUtils.parseDateTime(entryStartTime);
                    endTime = AppUtils.parseDateTime(entryEndTime);

                    // Touching ranges count as a collision, because equal start or end points
                    // match. For example, a new 10:00–11:00 entry against an existing 09:00–10:00
                    // entry collides because the new start equals the existing end. A new
                    // 10:00–11:00 entry against 10:30–12:00 collides through the third test: it
                    // starts before, ends after the existing start, and ends before the existing
                    // end.
                    if (cStartTime.equals(startTime) || cStartTime.equals(endTime) ||
                            cEndTime.equals(startTime) || cEndTime.equals(endTime) ||
                            (cStartTime.before(startTime) && cEndTime.after(startTime) && cEndTime.before(endTime)) ||
                            (cStartTime.after(startTime) && cStartTime.before(endTime)) ||
                            (cStartTime.before(startTime) && cEndTime.after(endTime))) {
                        AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), "Work entry already entered for given time.", getString(R.string.action_ok));
                        isEntryFound = true;
                        break;
                    }
                }

                if (isEntryFound) {
                    return;
                }

                model = new TimeSheetEntryHistoryModel();
            } else {
                model = new TimeSheetEntryHistoryModel();
            }

            saveEntry(model);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs after every time pick. When the to time is later than the from time by
     * AppUtils.compareTimes, the difference is shown as hours and minutes; otherwise both labels
     * are reset to their placeholders so that validateInput will reject them.
     */
    private void updateTotalTime() {
        String endTime = toTimeView.getText().toString().trim();
        String startTime = fromTimeView.getText().toString().trim();
        if (AppUtils.compareTimes(endTime, startTime) == 1) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm", Locale.US);

                Date date1 = AppUtils.parseTime(fromTimeView.getText().toString().trim());
                Date date2 = AppUtils.parseTime(toTimeView.getText().toString().trim());

                long difference = date2.getTime() - date1.getTime();
                difference = difference / 1000;    // in seconds
                difference = difference / 60;   // in minutes
                long mm = difference % 60;
                difference = difference / 60; // in hours
                long hh = difference % 24;
                Date inputDate = null;
                // The total in minutes is parsed with the lenient "mm" pattern, which rolls
                // overflow into hours. For 09:15 to 11:45 the difference is 150 minutes, which
                // parses as 02:30 and is shown in the HOURS_FORMAT pattern. The hh % 24 step drops
                // whole days.
                String mins = String.valueOf((hh * 60) + mm);
                try {
                    inputDate = simpleDateFormat.parse(mins);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // conversion
                if (inputDate != null) {
                    SimpleDateFormat desiredDateFormat = new SimpleDateFormat(AppConstants.HOURS_FORMAT, Locale.US);
                    totalTimeView.setText("(".concat(desiredDateFormat.format(inputDate)).concat(" H)"));
                }

                // The view is made visible even if the parse failed, in which case it keeps its
                // earlier text.
                totalTimeView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), "To Time must be greater than the From Time.", getString(R.string.action_ok));
            fromTimeView.setText(getString(R.string.label_from));
            toTimeView.setText(getString(R.string.label_to));
            totalTimeView.setText("");
            totalTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs getView() to be non-null, which is why it is called from onActivityCreated after
     * onCreateView has inflated the layout that holds rl_addContainer.
     */
    private void loadAd() {
        Context context = getActivity();
        assert context != null;
        adView = new AdView(context);
        adView.setAdSize(AdSize.j);
        adView.setAdUnitId(getString(R.string.BANNER_ID_FOR_ADD_TIMESHEET));
        RelativeLayout flAdContainer = getView().findViewById(R.id.rl_addContainer);
        flAdContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().a();
        adView.loadAd(adRequest);
    }

    /**
     * Asks the system recognizer for free-form speech in the device's default locale. Request code
     * 80 must match the check in onActivityResult. If no recognizer is installed, the exception is
     * only printed and the user sees nothing.
     */
    private void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now...");
        try {
            startActivityForResult(intent, 80);
        } catch (ActivityNotFoundException a) {
            a.printStackTrace();
        }
    }

    /**
     * Stops at the first failing check and shows one alert for it. An unset time is detected by
     * its text still equalling the placeholder label, ignoring case. A negative spinner position
     * means nothing is selectable, for example when the work area list was empty.
     */
    private void validateInput() {
        if (fromTimeView.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_from))) {
            AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), "Please select From Time.", getString(R.string.action_ok));
            return;
        }

        if (toTimeView.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_to))) {
            AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), "Please select To Time.", getString(R.string.action_ok));
            return;
        }

        if (workAreaSpinner.getSelectedItemPosition() < 0) {
            AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), "Please select Work Area.", getString(R.string.action_ok));
            return;
        }

        if (descriptionInput.getText().toString().trim().length() == 0) {
            AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), "Please enter Description.", getString(R.string.action_ok));
            return;
        }

        submitEntry();
    }

    /**
     * Left empty: the picker opened from onClick uses its own anonymous listener, so this
     * interface method is never the one that receives the chosen times.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int endHour, int endMinute) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ad-free users get no AdView at all, which is why every lifecycle method below checks
        // adView for null.
        if (!AppUtils.isAdFree()) {
            loadAd();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first recognition result is used. It replaces an empty description or is
        // appended after a single space. The setText call also sets edited through the text
        // watcher.
        if (resultCode == Activity.RESULT_OK && requestCode == 80) {
            if (null != data) {
                try {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (descriptionInput.getText().toString().trim().length() == 0)
                        descriptionInput.setText(result.get(0));
                    else {
                        descriptionInput.setText(descriptionInput.getText().toString().trim().concat(" " + result.get(0)));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder;
        switch (view.getId()) {
            case R.id.btnSpeak:
                startVoiceInput();
                break;
            case R.id.ll_select_time:
                Calendar now = Calendar.getInstance();
                // The range picker starts at the current hour and minute. Its listener writes both
                // times as plain "hour:minute" text without zero padding, so 9 and 5 become "9:5",
                // and then recomputes the total.
                TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int endHour, int endMinute) {
                        edited = true;
                        fromTimeView.setText(String.valueOf(hourOfDay).concat(":").concat(String.valueOf(minute)));
                        toTimeView.setText(String.valueOf(endHour).concat(":").concat(String.valueOf(endMinute)));
                        updateTotalTime();
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);

                tpd.show(getFragmentManager(), "Timepickerdialog");
                break;
            case R.id.tvProceed:
                validateInput();
                break;
            case R.id.tvCancel:
                // With unsaved changes the user must choose between keeping and discarding,
                // because the confirmation is not cancelable. Without changes the activity closes
                // the dialog directly.
                if (edited) {
                    builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
                    builder.setTitle(getString(R.string.title_alert));
                    builder.setMessage("Are you sure you want to discard this entry?");
                    builder.setPositiveButton(getActivity().getString(R.string.action_keep_editing), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton(getActivity().getString(R.string.action_discard), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ((TimeSheetHistoryActivity) getActivity()).dismissEntryDialog();
                        }
                    });
                    Dialog alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    ((TimeSheetHistoryActivity) getActivity()).dismissEntryDialog();
                }
                break;
            // The delete button is made visible only in edit mode, so entryModel is set whenever
            // this branch runs. The deletion itself is done by the activity after confirmation.
            case R.id.tv_delete_timesheet:
                builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
                builder.setTitle(getString(R.string.title_alert));
                builder.setMessage("Are you sure you delete this entry?");
                builder.setPositiveButton(getActivity().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ((TimeSheetHistoryActivity) getActivity()).deleteEntry(entryModel);
                    }
                });
                builder.setNegativeButton(getActivity().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                Dialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the custom dialog theme without a title bar, since the layout supplies its own
        // header.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_timesheet_entry, container, false);
        if (getArguments() != null) {
            // Arguments are read again on each view creation; a missing key leaves entryModel
            // null, which selects add mode.
            entryModel = (TimeSheetEntryHistoryModel) getArguments()
                    .getSerializable("TimeSheetEntryModel");
        }

        TextView tvHeader = dialogView.findViewById(R.id.tv_header);
        LinearLayout fromTimeContainer = dialogView.findViewById(R.id.ll_select_time);

        fromTimeView = dialogView.findViewById(R.id.tvFromTime);
        toTimeView = dialogView.findViewById(R.id.tvToTime);
        totalTimeView = dialogView.findViewById(R.id.tvTotalTime);
        workAreaSpinner = dialogView.findViewById(R.id.sp_work_area);
        ImageView btnSpeak = dialogView.findViewById(R.id.btnSpeak);
        descriptionInput = dialogView.findViewById(R.id.etDes);
        TextView btnProceed = dialogView.findViewById(R.id.tvProceed);
        TextView btnCancel = dialogView.findViewById(R.id.tvCancel);
        TextView btnDelete = dialogView.findViewById(R.id.tv_delete_timesheet);

        ArrayList<WorkAreaModel> workAreas = new ArrayList<>();
        // The cached work area list is used when present. A parse failure leaves the list empty,
        // which falls through to the remote read below.
        String workAreaListPref = PrefsHelper.getStringPref("KEY_WORK_AREA_LIST", "");
        if (workAreaListPref.trim().length() > 0) {
            try {
                Type type = new com.google.gson.reflect.TypeToken<List<WorkAreaModel>>() {
                }.getType();
                workAreas = new com.google.gson.Gson().fromJson(workAreaListPref, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (workAreas != null && workAreas.size() > 0) {
            WorkAreaSpinnerAdapter adapter = new WorkAreaSpinnerAdapter(getActivity(), R.layout.dropdown_work_area, workAreas);
            workAreaSpinner.setAdapter(adapter);
        } else {
            // Without a cached list and without network the spinner stays empty, so validateInput
            // will report that no work area is selected.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                // Read once: a later change of the list must not reach this dialog once it is closed.
                AttendanceApplication.companySettingsReference
                        .e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                        .e("workArea")
                        .a(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                ArrayList<WorkAreaModel> workAreas = new ArrayList<>();
                                // A successful non-empty result is cached as JSON so later dialogs
                                // skip the remote read. An empty or missing result clears the
                                // cache, so the next open reads again.
                                if (dataSnapshot.a()) {
                                    if (dataSnapshot.f() != null) {
                                        String json = dataSnapshot.f().toString();
                                        try {
                                            Type type = new com.google.gson.reflect.TypeToken<List<WorkAreaModel>>() {
                                            }.getType();
                                            workAreas = new com.google.gson.Gson().fromJson(json, type);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                                if (workAreas != null && workAreas.size() > 0) {
                                    PrefsHelper.putStringPref("KEY_WORK_AREA_LIST",
                                            new com.google.gson.Gson().toJson(workAreas));

                                    WorkAreaSpinnerAdapter adapter = new WorkAreaSpinnerAdapter(getActivity(), R.layout.dropdown_work_area, workAreas);
                                    workAreaSpinner.setAdapter(adapter);
                                    // In edit mode the stored entry's work area is chosen again,
                                    // now that the spinner has items.
                                    if (entryModel != null) {
                                        workAreaSpinner.setSelection(findWorkAreaIndex(workAreaSpinner, entryModel.getWorkAreaName()));
                                    }
                                } else {
                                    PrefsHelper.putStringPref("KEY_WORK_AREA_LIST", "");
                                    Toast.makeText(getActivity(), "Work area not found. Ask admin to add required work area.", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            }
        }

        fromTimeContainer.setOnClickListener(this);
        btnProceed.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSpeak.setOnClickListener(this);

        // Edit mode fills the form from the stored entry before the text watcher is attached, so
        // prefilling does not count as a user edit.
        if (entryModel != null) {
            tvHeader.setText("Edit work entry");

            String startTime = com.framgia.library.calendardayview.utils.TimeUtils.timeOfDay(entryModel.getStartDateTime());
            String endTime = com.framgia.library.calendardayview.utils.TimeUtils.timeOfDay(entryModel.getEndDateTime());

            fromTimeView.setText(startTime);
            toTimeView.setText(endTime);

            Date date1 = com.framgia.library.calendardayview.utils.TimeUtils.parseDateTime(entryModel.getStartDateTime());
            Date date2 = com.framgia.library.calendardayview.utils.TimeUtils.parseDateTime(entryModel.getEndDateTime());

            // Uses the same minutes-through-"mm" conversion as updateTotalTime; for example 13:00
            // to 14:20 gives 80 minutes, which is shown as "(01.20 H)".
            long difference = date2.getTime() - date1.getTime();
            long seconds = difference / 1000;    // in seconds
            long ss = seconds % 60;
            long minutes = seconds / 60;   // in minutes
            long mm = minutes % 60;
            long hours = minutes / 60; // in hours
            long hh = hours % 24;
            long days = hours / 24; // in days
            Date inputDate = null;
            String mins = String.valueOf((hh * 60) + mm);
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm", Locale.US);
                inputDate = simpleDateFormat.parse(mins);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // conversion
            if (inputDate != null) {
                SimpleDateFormat desiredDateFormat = new SimpleDateFormat("HH.mm", Locale.US);
                totalTimeView.setText("(".concat(desiredDateFormat.format(inputDate)).concat(" H)"));
            }
            totalTimeView.setVisibility(View.VISIBLE);

            // When the spinner is still waiting for the remote read it has no items, so this
            // selects 0; the read's callback selects the stored work area again once items exist.
            int pos = findWorkAreaIndex(workAreaSpinner, entryModel.getWorkAreaName());
            workAreaSpinner.setSelection(pos);
            descriptionInput.setText(entryModel.getDescription().trim());
            btnProceed.setText("UPDATE");
            btnDelete.setVisibility(View.VISIBLE);
        }

        // Any change, including text set by dictation, marks the form as edited so that Cancel
        // asks before discarding.
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                edited = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                edited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
            }
        });

        return dialogView;
    }

    @Override
    public void onDestroyView() {
        // Called on the ad view before the base teardown, and only when an ad was created.
        if (adView != null) {
            adView.a();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Asks the runtime for a garbage collection after detaching from the activity.
        System.gc();
    }

    @Override
    public void onPause() {
        // The ad view is called before the base pause and after the base resume, in both cases
        // only when an ad exists.
        if (adView != null) {
            adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.c();
        }
    }
}
