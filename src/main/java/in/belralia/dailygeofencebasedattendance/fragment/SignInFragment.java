/*
 * Signs an employee in with an email and password checked against person records under the company
 * code stored in preferences. When preferences already mark a user as signed in, setupViews
 * refills both fields from the stored values and calls signIn at once, before the view is even
 * returned. signIn checks the input and the network, runs the lookup, and on a password match
 * writes the user's details to preferences, starts caching locations, opens UserDashboardActivity
 * and finishes a SignInActivity host. cacheLocations keeps KEY_LOCATIONS_LIST as a JSON copy of
 * the company's locations.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.SignInActivity;
import in.belralia.dailygeofencebasedattendance.activity.UserDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.util.ArrayList;

/**
 * The fragment is its own listener for the show-password checkbox.
 */
public class SignInFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Assigned in setupViews; signIn reads both fields, so it works only after the view has been
     * created.
     */
    private EditText emailInput, passwordInput;


    private void setupViews(View view) {
        // The view with id et_mobile_no is used as the email field; signIn validates its text as
        // an email.
        emailInput = view.findViewById(R.id.et_mobile_no);
        passwordInput = view.findViewById(R.id.et_password);
        CheckBox cb_show_password = view.findViewById(R.id.cb_show_password);
        // User already logged in.
        if (PrefsHelper.getBooleanPref("KEY_IS_USER_LOGGED_IN", false)) {
            emailInput.setText(PrefsHelper.getStringPref("KEY_USER_EMAIL_ID", ""));
            passwordInput.setText(PrefsHelper.getStringPref("KEY_USER_PASSWORD", ""));
            signIn();
        }

        cb_show_password.setOnCheckedChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_sign_in, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Caches the company's locations as JSON in the preferences.
     */
    private void cacheLocations() {
        // When offline, a message is shown and the stored list is left as it was.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            AttendanceApplication.locationsReference.
                    e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                    .addValueEventListener(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // When dataSnapshot.a() is false, an empty string is written,
                                    // replacing any list stored earlier.
                                    String jsonStr = "";
                                    if (dataSnapshot.a()) {
                                        ArrayList<LocationModel> locationModels = new ArrayList<>();
                                        for (DataSnapshot child : dataSnapshot.b()) {
                                            LocationModel locationModel = child.getValue(LocationModel.class);
                                            // Each location keeps the value of child.d() as its
                                            // key inside the cached JSON.
                                            locationModel.setFirebaseKey(child.d());
                                            locationModels.add(locationModel);
                                        }
                                        // Gson writes the whole list as one JSON array, so
                                        // whatever reads the preference must parse it as a list of
                                        // LocationModel.
                                        jsonStr = new com.google.gson.Gson().toJson(locationModels);
                                    }
                                    PrefsHelper.putStringPref("KEY_LOCATIONS_LIST", jsonStr);
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert),
                                            databaseError.b(), getString(R.string.action_ok));
                                }
                            });
        } else {
            AppUtils.showNoInternetMessage(getActivity());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A null transformation shows the password as plain text; a new
        // PasswordTransformationMethod masks it again.
        passwordInput.setTransformationMethod(isChecked ? null : new PasswordTransformationMethod());
    }

    /**
     * User sign in method.
     */
    public void signIn() {
        // Both values are trimmed, so spaces around the typed password are dropped before the
        // comparison with the stored one.
        String email = emailInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        // Checks run in order: empty fields, then email format, then network; each failure shows
        // its own message and no lookup is made.
        if (!email.isEmpty() && !password.isEmpty()) {
            if (AppUtils.isValidEmail(email)) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showProgressDialog(getActivity());
                    // The value passed to the chain is USER_TYPE_EMPLOYEE, a hyphen and the
                    // trimmed email, under the field name "userType_emailId".
                    AttendanceApplication.personsReference.
                            e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                            .c("userType_emailId")
                            .b(AppConstants.USER_TYPE_EMPLOYEE + "-" + email)
                            .a(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Hidden first, so every outcome below closes the dialog.
                                    AppUtils.hideProgressDialog();
                                    if (dataSnapshot.a()) {
                                        // Each returned child is checked on its own against the
                                        // typed password.
                                        for (DataSnapshot child : dataSnapshot.b()) {
                                            PersonModel person = child.getValue(PersonModel.class);
                                            // The comparison is exact and case-sensitive.
                                            if (person.getPassword().equals(password)) {
                                                //Cache locations data.
                                                cacheLocations();
                                                // Save currently logged in user info to
                                                // preferences.
                                                person.setFirebaseKey(child.d());
                                                PrefsHelper.putStringPref(
                                                        "KEY_USER_EMAIL_ID", person.getEmailId());
                                                PrefsHelper.putStringPref(
                                                        "KEY_USER_PASSWORD",
                                                        person.getPassword());
                                                PrefsHelper.putStringPref(
                                                        "KEY_USER_NAME", person.getName());
                                                PrefsHelper.putStringPref(
                                                        "KEY_USER_MOBILE_NO",
                                                        person.getMobileNo());
                                                PrefsHelper.putStringPref(
                                                        "KEY_USER_PROFILE_IMAGE",
                                                        person.getProfileImage());
                                                PrefsHelper.putStringPref("KEY_EMPLOYEE_WORK_TYPE", person.getWorkType());
                                                // Marks the session as a non-admin one; the
                                                // logged-in flag below is what makes setupViews sign
                                                // in automatically next time.
                                                PrefsHelper.putBooleanPref(
                                                        "KEY_IS_ADMIN_USER", false);
                                                PrefsHelper.putBooleanPref(
                                                        "KEY_IS_USER_LOGGED_IN", true);
                                                PrefsHelper.putStringPref(
                                                        "KEY_USER_FIREBASE_KEY", child.d());
                                                // Start user dashboard activity.
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("PersonModel", person);
                                                Intent dashboardIntent = new Intent(getActivity(), UserDashboardActivity.class);
                                                dashboardIntent.putExtras(bundle);
                                                // The dashboard receives the signed-in person under
                                                // the "PersonModel" extra.
                                                startActivity(dashboardIntent);
                                                // Only a SignInActivity host is finished, so back
                                                // from the dashboard does not return to this screen
                                                // there.
                                                if (getActivity() != null && getActivity() instanceof SignInActivity) {
                                                    getActivity().finish();
                                                }
                                            } else {
                                                AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert),
                                                        getString(R.string.msg_invalid_user), getString(R.string.action_ok));
                                            }
                                        }
                                    } else {
                                        AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert),
                                                getString(R.string.msg_invalid_user), getString(R.string.action_ok));
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // The message fills the msg_issue_while_validating_user
                                    // template with the value of databaseError.b().
                                    AppUtils.hideProgressDialog();
                                    AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert),
                                            String.format(getString(R.string.msg_issue_while_validating_user),
                                                    databaseError.b()), getString(R.string.action_ok));
                                }
                            });
                } else {
                    AppUtils.showNoInternetMessage(getActivity());
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.msg_enter_valid_email_id), Toast.LENGTH_LONG).show();
            }
        } else {
            // Shown when the email or the password is empty after trimming.
            Toast.makeText(getActivity(), getString(R.string.msg_all_fields_required), Toast.LENGTH_LONG).show();
        }
    }
}
