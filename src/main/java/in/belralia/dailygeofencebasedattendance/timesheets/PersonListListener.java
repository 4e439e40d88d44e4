package in.belralia.dailygeofencebasedattendance.timesheets;

import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.p;

import g.c.d_2;

import in.belralia.dailygeofencebasedattendance.model.PersonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one snapshot of employee children into PersonModel objects. Each is tagged with its child
 * key, which the timesheet query uses as a path segment.
 */
class PersonListListener implements p {
    final d_2 callback;

    PersonListListener(UserListForTimesheetFragment timesheetFragment, d_2 callback) {
        this.callback = callback;
    }

    @Override
    public void a(a_2 dataSnapshot) {
        List<PersonModel> customers = new ArrayList<>();
        for (a_2 userSnapshot : dataSnapshot.b()) {
            PersonModel customer = userSnapshot.a(PersonModel.class);
            customer.setFirebaseKey(userSnapshot.d());
            customers.add(customer);
        }
        callback.a(customers);
        callback.a();
    }

    @Override
    public void a(b_2 databaseError) {
    }

}
