/*
 * Receives the result of the personsReference request that saveToDatabase starts with the mobile
 * number when adding a person. On the branch where dataSnapshot.a() is false, it writes the model
 * under a freshly pushed key and attaches AddSuccessListener and AddFailureListener. Otherwise it
 * hides progress and reports that the person already exists. A cancelled request hides progress
 * and shows the checking-failure message.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

class AddValueListener implements ValueEventListener {
    /**
     * Package-visible so that AddSuccessListener and AddFailureListener can reach the fragment and
     * the model to be written.
     */
    final AddPersonFragment fragment;
    final PersonModel model;
    AddValueListener(AddPersonFragment fragment, PersonModel model)
    {
        this.fragment = fragment;
        this.model = model;
    }
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (!dataSnapshot.a()) {
            // push().getKey() yields a new unique key on that reference, so each added person is
            // written as a separate record rather than replacing one.
            String pushedPostRef = AttendanceApplication.personsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                    .push().getKey();
            AttendanceApplication.personsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", "")).e(pushedPostRef).a(model)
                    .addOnSuccessListener(new AddSuccessListener(this)).addOnFailureListener(new AddFailureListener(this));
        }
        else {
            // This path writes nothing, so the progress indicator that saveToDatabase showed is
            // hidden here.
            AppUtils.hideProgress();
            AppUtils.showAlertDialog(fragment.getActivity(), fragment.getString(R.string.title_alert),
                    fragment.getString(R.string.msg_person_is_already_exist), fragment.getString(R.string.action_ok));
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        AppUtils.hideProgress();
        AppUtils.showAlertDialog(fragment.getActivity(), fragment.getString(R.string.title_alert),
                String.format(fragment.getString(R.string.msg_issue_while_checking_person_mobile_no), databaseError.b()),
                fragment.getString(R.string.action_ok));
    }
}
