/*
 * Receives the result of the personsReference request that saveToDatabase starts with the mobile
 * number when editing, and decides whether the edited model is written. When dataSnapshot.a() is
 * true, it walks the children from dataSnapshot.b(). Each child whose d() equals the edited
 * person's Firebase key causes a write of the model at that key; each other child hides progress
 * and shows the already-exists alert. When a() is false, the model is written at the same key with
 * the fallback listeners.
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

class UpdateValueListener implements ValueEventListener {
    final AddPersonFragment fragment;
    final PersonModel model;
    UpdateValueListener(AddPersonFragment fragment, PersonModel model)
    {
        this.fragment = fragment;
        this.model = model;
    }
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Example: one child whose d() equals the person's key leads to a rewrite followed by the
        // update dialog, while one child with a different key shows only the already-exists alert
        // and writes nothing.
        if(dataSnapshot.a())
        {

            for (DataSnapshot dataSnapshot1 : dataSnapshot.b()) {
                // fragment.person is non-null here, because saveToDatabase passes this listener
                // only when editing.
                if(dataSnapshot1.d().equals(fragment.person.getFirebaseKey()))
                    AttendanceApplication.personsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                            .e(fragment.person.getFirebaseKey()).a(model)
                            .addOnSuccessListener(new UpdateSuccessListener(this))
                            .addOnFailureListener(new UpdateFailureListener(this));
                else
                {
                    AppUtils.hideProgress();
                    AppUtils.showAlertDialog(fragment.getActivity(), fragment.getString(R.string.title_alert),
                            fragment.getString(R.string.msg_person_is_already_exist), fragment.getString(R.string.action_ok));
                }
            }
        }
        else
        {
            // Writes at the person's existing key, so editing never creates a new record; the
            // fallback listeners report the outcome.
            AttendanceApplication.personsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                    .e(fragment.person.getFirebaseKey()).a(model)
                    .addOnSuccessListener(new UpdateFallbackSuccessListener(this))
                    .addOnFailureListener(new UpdateFallbackFailureListener(this));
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
