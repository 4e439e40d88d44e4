/*
 * Shows the signed-in employee's name, branch and this phone's ANDROID_ID, takes a typed reason,
 * and writes one phone mapping request to the Realtime Database. onCreateView stores the employee,
 * device id and reason field, and sendRequest reads them later, so sendRequest works only once the
 * view is built. sendRequest checks the reason, then connectivity, then pushes a new child and
 * writes a filled DeviceMappingInputModel to it. On success it closes the screen; on failure it
 * stays.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DatabaseReference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.DeviceMappingInputModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/**
 * The employee asks the admin to let them mark attendance from this phone: their details, this
 * device's id and a reason go under phoneMappingRequests/{companyCode}, where
 * PhoneMappingRequestFragment lists them. Argument: "PersonModel", the signed-in employee.
 */
public class SendPhoneMappingRequestFragment extends Fragment {

    private PersonModel person;
    private String deviceId;
    private EditText reasonView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_send_phone_mapping_request, container, false);
        // requireArguments throws if the fragment has no arguments at all. If there is no entry
        // under "PersonModel", person is null and the first person.getName() call below throws.
        person = (PersonModel) requireArguments().getSerializable("PersonModel");
        deviceId = Settings.Secure.getString(requireActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        // The casts need the host to be an AppCompatActivity. The up arrow sends the same back
        // press as the system back key.
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.module_device_registration));
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());

        ((TextView) root.findViewById(R.id.tv_person_name)).setText(person.getName());
        ((TextView) root.findViewById(R.id.tv_mapped_branch)).setText(person.getWorkForBranchName());
        ((TextView) root.findViewById(R.id.tv_device_id)).setText(deviceId);
        reasonView = root.findViewById(R.id.et_reason);
        root.findViewById(R.id.btn_send_request).setOnClickListener(v -> sendRequest());
        return root;
    }

    /**
     * Runs on each button tap. Each tap that passes both checks pushes a new key, so two taps make
     * two separate requests.
     */
    private void sendRequest() {
        // Trimming first means a reason made only of spaces counts as empty and is refused.
        String reason = reasonView.getText().toString().trim();
        if (reason.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.msg_enter_phone_mapping_reason), Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked after the reason, so an empty field is reported even offline. Without a
        // connection no key is pushed and nothing is written.
        if (!AppUtils.isNetworkAvailable(requireActivity())) {
            AppUtils.showNoInternetMessage(getActivity());
            return;
        }
        // push() makes a new unique child key on the client with no round trip, under the company
        // code saved in preferences. The key can be read at once.
        DatabaseReference requestRef = AttendanceApplication.deviceMappingReference
                .child(PrefsHelper.getStringPref("KEY_COMPANY_CODE", "")).push();
        DeviceMappingInputModel request = new DeviceMappingInputModel();
        request.setName(person.getName());
        request.setBranch(person.getWorkForBranchName());
        request.setMobileNo(person.getMobileNo());
        request.setEmailId(person.getEmailId());
        request.setDeviceId(deviceId);
        request.setReason(reason);
        // Uses the current device time in the default time zone, with DATE_FORMAT and TIME_FORMAT
        // joined by one space. Locale.US keeps the text in US form whatever the phone's language.
        request.setDateTime(new SimpleDateFormat(AppConstants.DATE_FORMAT + " " + AppConstants.TIME_FORMAT, Locale.US).format(new Date()));
        request.setPersonFireBaseKey(person.getFirebaseKey());
        // The stored value carries its own node key, so anyone reading the request gets the key
        // without tracking the node.
        request.setFireBaseKey(requestRef.getKey());

        // Both listeners below hide this progress, so whichever outcome arrives clears it.
        AppUtils.showProgress(getActivity());
        requestRef.setValue(request)
                .addOnSuccessListener(aVoid -> {
                    AppUtils.hideProgress();
                    Toast.makeText(getActivity(), getString(R.string.msg_phone_mapping_request_sent), Toast.LENGTH_SHORT).show();
                    // The back press leaves this screen after the toast. On failure the screen
                    // stays with the typed reason, so the employee can tap again.
                    requireActivity().onBackPressed();
                })
                .addOnFailureListener(e -> {
                    AppUtils.hideProgress();
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }
}
