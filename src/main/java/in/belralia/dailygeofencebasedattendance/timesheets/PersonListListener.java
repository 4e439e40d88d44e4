/*
 * Turns one result of the employee query into a single list of PersonModel objects for an RxJava
 * emitter. The fragment creates it with the emitter of its Flowable. onDataChange emits the whole
 * list once and then completes. onCancelled shows a toast and completes without emitting anything.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.FlowableEmitter;

import in.belralia.dailygeofencebasedattendance.model.PersonModel;

import java.util.ArrayList;
import java.util.List;

class PersonListListener implements ValueEventListener {
    final FlowableEmitter callback;
    final UserListForTimesheetFragment timesheetFragment;

    PersonListListener(UserListForTimesheetFragment timesheetFragment, FlowableEmitter callback) {
        this.callback = callback;
        this.timesheetFragment = timesheetFragment;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        List<PersonModel> customers = new ArrayList<>();
        // The list is filled in the order in which b() yields snapshots. Each snapshot becomes one
        // PersonModel.
        for (DataSnapshot userSnapshot : dataSnapshot.b()) {
            PersonModel customer = userSnapshot.a(PersonModel.class);
            // The key from d() is stored on the model because fetchMonthlyHours in the fragment
            // reads it back to build each person's timesheet query.
            customer.setFirebaseKey(userSnapshot.d());
            customers.add(customer);
        }
        callback.onNext(customers);
        callback.onComplete();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // The error is shown, and the list ends with no employees, so the caller stops waiting.
        Toast.makeText(timesheetFragment.getActivity(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
        callback.onComplete();
    }

}
