/*
 * Takes a company code, a company name and admin credentials, checks that no company uses the code
 * yet, and then writes the admin person and the company record. register does the local checks and
 * the uniqueness query; save runs only when no company has that code. When the company write
 * succeeds, the preferences are filled and SplashActivity is started again. Because the code is
 * now saved and both the admin and signed-in flags are true, it routes the new admin to the admin
 * dashboard.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.SplashActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.CompanyRegistrationInputModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/**
 * Registers a new company under a free code. The company's preferences are saved as validation
 * saves them, and the registering user becomes the signed-in admin, stored among the company's
 * persons (user type "Admin") with the e-mail and password that sign the admin in again.
 */
public class CompanyRegistrationFragment extends Fragment {

    private EditText companyCodeInput, companyNameInput, adminEmailInput, adminPasswordInput;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_registration, container, false);
        // Consume touches so they do not reach the company-code screen underneath
        view.setOnTouchListener((v, event) -> true);
        companyCodeInput = view.findViewById(R.id.et_register_company_code);
        companyNameInput = view.findViewById(R.id.et_register_company_name);
        adminEmailInput = view.findViewById(R.id.et_register_admin_email);
        adminPasswordInput = view.findViewById(R.id.et_register_admin_password);
        // AllCaps upper-cases letters as they are typed, so "abc" is stored and queried as "ABC".
        // This gives the exact-match query below one spelling per code.
        companyCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        view.findViewById(R.id.btn_register).setOnClickListener(v -> register());
        return view;
    }

    private void register() {
        final String code = companyCodeInput.getText().toString().trim();
        final String name = companyNameInput.getText().toString().trim();
        final String email = adminEmailInput.getText().toString().trim();
        final String password = adminPasswordInput.getText().toString().trim();
        // Values are trimmed first, so a field holding only spaces counts as empty.
        if (code.isEmpty() || name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.msg_all_fields_required), Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppUtils.isValidEmail(email)) {
            Toast.makeText(getActivity(), getString(R.string.msg_enter_valid_email_id), Toast.LENGTH_LONG).show();
            return;
        }
        // The network is checked only once every field has passed validation.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showNoNetworkDialog(getActivity());
            return;
        }
        // The dialog is closed by one of the callbacks below, or by save's success callback.
        AppUtils.showProgressDialog(getActivity());
        // Looks for any company whose "code" child equals the entered code. Any match means the
        // code is taken.
        AttendanceApplication.databaseReference.orderByChild("code").equalTo(code)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert),
                                    getString(R.string.msg_company_code_already_exist), getString(R.string.action_ok));
                        } else {
                            // The progress dialog stays open here; save's success callback closes
                            // it.
                            save(code, name, email, password);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert),
                                String.format(getString(R.string.msg_issue_while_validating_company_code),
                                        databaseError.getMessage()), getString(R.string.action_ok));
                    }
                });
    }

    private void save(final String code, final String name, String email, String password) {
        final CompanyRegistrationInputModel company = new CompanyRegistrationInputModel();
        company.setCode(code);
        company.setName(name);
        PersonModel admin = new PersonModel();
        admin.setEmailId(email);
        admin.setPassword(password);
        admin.setUserType(AppConstants.USER_TYPE_ADMIN);
        admin.setUserType_emailId(AppConstants.USER_TYPE_ADMIN + "-" + email);
        // push creates a new generated key under persons/{code}. This write is not awaited.
        AttendanceApplication.personsReference.child(code).push().setValue(admin);
        // The reference is kept because its generated key is stored below as the company FCM key
        // preference.
        final DatabaseReference companyReference = AttendanceApplication.databaseReference.push();
        companyReference.setValue(company).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                AppUtils.dismissProgressDialog();
                PrefsHelper.putStringPref("KEY_COMPANY_FCM_KEY", companyReference.getKey());
                PrefsHelper.putStringPref("KEY_COMPANY_CODE", code);
                PrefsHelper.putStringPref("KEY_COMPANY_NAME", name);
                // save never sets totalBuyEmployees, so the stored count is whatever a new model
                // holds by default.
                PrefsHelper.putIntPref("KEY_TOTAL_BUY_EMPLOYEES", company.getTotalBuyEmployees());
                PrefsHelper.putBooleanPref("KEY_IS_ADMIN_USER", true);
                PrefsHelper.putBooleanPref("KEY_IS_USER_LOGGED_IN", true);
                // Subscribes to a topic named after the company code, so messages sent to that
                // topic reach this device.
                FirebaseMessaging.getInstance().subscribeToTopic(code);
                // The write can finish after the fragment has been detached. In that case the
                // preferences are still saved, but no screen is started.
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), SplashActivity.class));
                    getActivity().finish();
                }
            }
        });
    }
}
