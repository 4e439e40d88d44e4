package in.belralia.dailygeofencebasedattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.fragment.SignInFragment;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/**
 * Hosts the employee sign-in; its button signs in with what the fragment holds. With "Sign in as
 * the admin" ticked, the same e-mail and password sign in the company's admin instead.
 */
public class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SignInFragment())
                    .commitNow();
        }
        CheckBox asAdmin = findViewById(R.id.cb_sign_in_as_admin);
        findViewById(R.id.btn_sign_in).setOnClickListener(v -> {
            if (asAdmin.isChecked()) {
                signInAsAdmin();
            } else {
                ((SignInFragment) getSupportFragmentManager().findFragmentById(R.id.container)).signIn();
            }
        });
    }

    /** Looks up "Admin-<e-mail>" among the company's persons; a match with the password opens the admin dashboard. */
    private void signInAsAdmin() {
        String email = ((EditText) findViewById(R.id.et_mobile_no)).getText().toString().trim();
        final String password = ((EditText) findViewById(R.id.et_password)).getText().toString().trim();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, getString(R.string.msg_all_fields_required), Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppUtils.isValidEmail(email)) {
            Toast.makeText(this, getString(R.string.msg_enter_valid_email_id), Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showNoInternetMessage(this);
            return;
        }
        AppUtils.showProgressDialog(this);
        AttendanceApplication.personsReference.child(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .orderByChild("userType_emailId").equalTo(AppConstants.USER_TYPE_ADMIN + "-" + email)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        AppUtils.hideProgressDialog();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            if (password.equals(child.getValue(PersonModel.class).getPassword())) {
                                PrefsHelper.putBooleanPref("KEY_IS_ADMIN_USER", true);
                                PrefsHelper.putBooleanPref("KEY_IS_USER_LOGGED_IN", true);
                                startActivity(new Intent(SignInActivity.this, AdminDashboardActivity.class));
                                finish();
                                return;
                            }
                        }
                        AppUtils.showAlertDialog(SignInActivity.this, getString(R.string.title_alert),
                                getString(R.string.msg_invalid_user), getString(R.string.action_ok));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        AppUtils.hideProgressDialog();
                        AppUtils.showAlertDialog(SignInActivity.this, getString(R.string.title_alert),
                                String.format(getString(R.string.msg_issue_while_validating_user),
                                        databaseError.getMessage()), getString(R.string.action_ok));
                    }
                });
    }
}
