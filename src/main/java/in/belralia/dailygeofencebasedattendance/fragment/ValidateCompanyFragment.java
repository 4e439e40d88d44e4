/*
 * Shows a screen where the user types a company code and either validates it or moves on to
 * company registration. initViews wires the code field and both buttons to this fragment's own
 * onClick, which branches on the clicked view id. Validation trims the code, checks that it is not
 * empty and that the network is up, shows a progress dialog and hands a ValueEventListener to a
 * call chain on AttendanceApplication.databaseReference. When the returned snapshot passes its a()
 * check, the first child's key and fields go into PrefsHelper, SignInActivity starts, the app
 * subscribes to a messaging topic named by the code and the host activity finishes; otherwise, or
 * on cancellation, an alert is shown.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.CompanyVerificationActivity;
import in.belralia.dailygeofencebasedattendance.activity.SignInActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.CompanyRegistrationInputModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/**
 * Both buttons use this one listener, so onClick must switch on the view id to tell them apart.
 */
public class ValidateCompanyFragment extends Fragment implements View.OnClickListener {

    //Declaring widgets
    private EditText companyCodeInput;

    /**
     * In this method we are initializing our all views
     *
     * @param view - Instance of views
     */
    private void initViews(View view) {

        // Kept in a field because onClick reads its text later; the buttons stay local since only
        // their listeners are needed.
        companyCodeInput = (EditText) view.findViewById(R.id.et_company_code);
        FloatingActionButton validateCompany = (FloatingActionButton) view.findViewById(R.id
                .fab_validate_company);
        Button btnRegisterCompany = (Button) view.findViewById(R.id.btn_register_company);

        // setFilters replaces any filters the field already had with AllCaps alone, so typing
        // "abc12" shows and is read back as "ABC12".
        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.AllCaps();
        companyCodeInput.setFilters(inputFilter);
        companyCodeInput.requestFocus();
        validateCompany.setOnClickListener(this);
        btnRegisterCompany.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle
            saveInstanceState) {
        // Passing false uses the container only for layout params and leaves attaching the view to
        // the fragment framework.
        View view = layoutInflater.inflate(R.layout.fragment_validate_company, viewGroup, false);
        // Consume touches so they do not reach views underneath this fragment
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every touch on the root view as handled.
                return true;
            }
        });
        // initViews has to run after inflation because it looks up views inside this layout.
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_validate_company:
                // Trimming makes input of only spaces count as empty, e.g. "   " has length 0 and
                // gets the toast.
                final String companyCode = companyCodeInput.getText().toString().trim();
                if (companyCode.length() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.msg_enter_company_code),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The network check comes before the progress dialog, so an offline user sees
                    // only the no-network dialog and no request is made.
                    if (AppUtils.isNetworkAvailable(getActivity())) {

                        // Each callback below dismisses this dialog first, so it closes on a
                        // result and on cancellation alike.
                        AppUtils.showProgressDialog(getActivity());

                        // The callbacks run later, after onClick has returned, which is why
                        // companyCode is final: the anonymous listener captures it.
                        AttendanceApplication.databaseReference.c("code").b
                                (companyCode).a
                                (new ValueEventListener() {

                                     @Override
                                     public void onDataChange(DataSnapshot dataSnapshot) {
                                         AppUtils.dismissProgressDialog();
                                         // When a() is false, no preferences are written and the
                                         // register-first alert is shown.
                                         if (dataSnapshot.a()) {
                                             // Only the first matching company is used
                                             for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                                 // getValue maps the child's fields onto the model
                                                 // whose name and employee total are saved below.
                                                 CompanyRegistrationInputModel
                                                         companyRegistrationInputModel = snapshot
                                                         .getValue(CompanyRegistrationInputModel
                                                         .class);

                                                 // The child's key, not the typed code, is saved
                                                 // under KEY_COMPANY_FCM_KEY; the code itself is
                                                 // saved separately next.
                                                 PrefsHelper.putStringPref
                                                         ("KEY_COMPANY_FCM_KEY",
                                                         snapshot.getKey());
                                                 PrefsHelper.putStringPref
                                                         ("KEY_COMPANY_CODE",
                                                                 companyCode);
                                                 PrefsHelper.putStringPref
                                                         ("KEY_COMPANY_NAME",
                                                         companyRegistrationInputModel.getName());

                                                 // Stored as an int, since getTotalBuyEmployees is
                                                 // passed to putIntPref.
                                                 PrefsHelper.putIntPref
                                                         ("KEY_TOTAL_BUY_EMPLOYEES",
                                                         companyRegistrationInputModel
                                                         .getTotalBuyEmployees());
                                                 break;
                                             }

                                             // All preferences are written before SignInActivity
                                             // is started.
                                             startActivity(new Intent(getActivity(), SignInActivity
                                                     .class));
                                             // The topic is the code exactly as read, already
                                             // uppercased and trimmed.
                                             FirebaseMessaging.getInstance()
                                                     .subscribeToTopic(companyCode);


                                             // Finishing the host takes it off the back stack, so
                                             // pressing back from sign-in does not return to this
                                             // screen; other hosts stay open.
                                             if (getActivity() != null && getActivity() instanceof
                                                     CompanyVerificationActivity) {
                                                 ((CompanyVerificationActivity) getActivity()).finish();
                                             }

                                         } else {
                                             // The alert shows a title, the register-first message
                                             // and one OK action.
                                             AppUtils.showAlertDialog(getActivity(), getString(R.string
                                                             .title_alert),
                                                     getString(R
                                                             .string
                                                             .msg_register_company_first),
                                                     getString(R.string.action_ok));
                                         }
                                     }

                                     @Override
                                     public void onCancelled(DatabaseError databaseError) {
                                         // The dialog is dismissed before the alert so the two do
                                         // not overlap.
                                         AppUtils.dismissProgressDialog();

                                         // String.format inserts the value of databaseError.b()
                                         // into the message resource.
                                         AppUtils.showAlertDialog(getActivity(), getString(R
                                                         .string
                                                         .title_alert),
                                                 String.format(getString(R.string
                                                         .msg_issue_while_validating_company_code),
                                                         databaseError
                                                         .b()),
                                                 getString(R.string
                                                         .action_ok));
                                     }
                                 }
                                );


                    } else {
                        AppUtils.showNoNetworkDialog(getActivity());
                    }
                }

                break;
            case R.id.btn_register_company:
                // The switch to registration happens only when the host is
                // CompanyVerificationActivity; under any other host the click does nothing. The
                // fragment is shown under the tag "Company_Registration_Fragment".
                if (getActivity() != null && getActivity() instanceof CompanyVerificationActivity) {
                    ((CompanyVerificationActivity) getActivity())
                            .showFragment(new CompanyRegistrationFragment(),
                                    "Company_Registration_Fragment");
                }
                break;
        }

    }


}
