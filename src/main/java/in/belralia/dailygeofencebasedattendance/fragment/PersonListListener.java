/*
 * Turns one read of person records into a single stream emission. Each DataSnapshot yielded by b()
 * is mapped to a PersonModel, tagged with the text from its d(), and collected into a list. That
 * list is paired with the employee given at construction. The pair goes to the emitter through
 * onNext, followed straight away by onComplete, so the stream ends after the first data change.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.util.Pair;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.FlowableEmitter;

import in.belralia.dailygeofencebasedattendance.model.MasterEmployeeModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;

import java.util.ArrayList;
import java.util.List;

// Listener for Fetching User's Employee List
class PersonListListener implements ValueEventListener {

    final MasterEmployeeModel employee;
    final FlowableEmitter callback;

    PersonListListener(ViewAllEmployeesFragment fragment, MasterEmployeeModel employee, FlowableEmitter callback) {
        this.employee = employee;
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // When the guard on a() fails, the list stays empty, and subscribers still get a pair and
        // a completion.
        final List<PersonModel> personList = new ArrayList<>();

        // Getting Employee Persons if available
        if (dataSnapshot.a()) {

            for (DataSnapshot childSnapshot : dataSnapshot.b()) {
                PersonModel model = childSnapshot.getValue(PersonModel.class);
                model.setFirebaseKey(childSnapshot.d());
                personList.add(model);
            }
        }

        Pair<MasterEmployeeModel, List<PersonModel>> pair = new Pair<>(employee, personList);
        callback.onNext(pair);
        callback.onComplete();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
