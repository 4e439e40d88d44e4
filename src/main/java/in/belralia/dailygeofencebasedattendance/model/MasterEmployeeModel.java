/*
 * Groups one branch's code, name and storage key with an ArrayList of PersonModel employees. It is
 * a plain bean with getters and setters only.
 */
package in.belralia.dailygeofencebasedattendance.model;

import java.util.ArrayList;

/**
 * A branch with the employees who work for it, as the employee list groups them.
 */
public class MasterEmployeeModel {

    private String firebaseKey;
    private String branchCode;
    private String branchName;
    /**
     * Null until set. setEmployeeList keeps the caller's list object, so later edits to that list
     * show here.
     */
    private ArrayList<PersonModel> employeeList;

    public String getFirebaseKey() {
        return firebaseKey;
    }

    public void setFirebaseKey(String firebaseKey) {
        this.firebaseKey = firebaseKey;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public ArrayList<PersonModel> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(ArrayList<PersonModel> employeeList) {
        this.employeeList = employeeList;
    }
}
