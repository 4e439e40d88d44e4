/*
 * Turns a snapshot of branch records into a list of MasterEmployeeModel entries for a reactive
 * stream. onDataChange copies each child's key, plus its LocationModel code and name, into a new
 * model, then emits the list once and completes.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.FlowableEmitter;

import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.MasterEmployeeModel;

import java.util.ArrayList;

class BranchDataListener implements ValueEventListener {
    final FlowableEmitter callback;

    BranchDataListener(ViewAllEmployeesFragment fragment, FlowableEmitter callback) {
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        ArrayList<MasterEmployeeModel> branches = new ArrayList<MasterEmployeeModel>();
        for (DataSnapshot data : dataSnapshot.getChildren()) {
            LocationModel locationModel = data.getValue(LocationModel.class);
            MasterEmployeeModel model = new MasterEmployeeModel();
            model.setFirebaseKey(data.getKey());
            model.setBranchCode(locationModel.getCode());
            model.setBranchName(locationModel.getName());
            branches.add(model);
        }
        // The whole list goes out as a single item, so subscribers get every branch at once; an
        // empty snapshot still emits an empty list before completion.
        this.callback.onNext(branches);
        this.callback.onComplete();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
