/*
 * Pairs a financial-month label with a list of leave types, each field reached through one plain
 * getter and setter.
 */
package in.belralia.dailygeofencebasedattendance.model;

import java.util.ArrayList;

public class LeaveMasterModel {


    /**
     * Starts with a fixed label rather than null, so an instance never set still reports that
     * label.
     */
    private String financialMonth ="Apr 2019";
    /**
     * Null until set; the getter returns this same list, so edits made by a caller show here.
     */
    private ArrayList<LeaveTypeModel> leaveTypes;

    public String getFinancialMonth() {
        return financialMonth;
    }

    public ArrayList<LeaveTypeModel> getLeaveTypes() {
        return leaveTypes;
    }

    public void setFinancialMonth(String financialMonth) {
        this.financialMonth = financialMonth;
    }

    public void setLeaveTypes(ArrayList<LeaveTypeModel> leaveTypes) {
        this.leaveTypes = leaveTypes;
    }
}
