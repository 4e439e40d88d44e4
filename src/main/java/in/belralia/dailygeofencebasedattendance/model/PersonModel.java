/*
 * A Serializable employee bean holding identity and contact details, login and profile data, the
 * branch the employee works for, pay figures, four permission flags, a device id and the storage
 * key. After those come run-time branch geometry and today's punch details. Every member is a
 * field with a plain getter and setter. The run-time fields are transient, so Java serialization
 * skips them, and a copy read back holds null, zero or 0.0 in them.
 */
package in.belralia.dailygeofencebasedattendance.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An employee, stored under persons/{companyCode}. The fields after registrationDate are filled
 * at run time (nearest branch, today's punches) and are not stored.
 */
public class PersonModel implements Serializable {

    private String name;
    private String address;
    private String mobileNo;
    /**
     * mobileDialerCode, countryCode and countryName are separate strings beside mobileNo; none is
     * derived from another here.
     */
    private String mobileDialerCode;
    private String countryCode;
    private String countryName;
    private String emailId;
    private String password;
    private String dob;
    private String designation;
    /**
     * workForBranchCode and workForBranchName are set separately, and nothing here keeps them
     * matching. SendPhoneMappingRequestFragment shows and sends only the name.
     */
    private String workForBranchCode;
    private String workForBranchName;
    private String workType;
    /**
     * A whole number; currencySymbol sits beside it as its own string.
     */
    private int amount;
    private String currencySymbol;
    /**
     * A new object starts with all four flags false until a setter runs.
     */
    private boolean notifyAdminForPunchIn;
    private boolean notifyAdminForPunchOut;
    private boolean allowToMarkAttendanceFromGeoFence;
    private boolean allowToMarkAttendanceFromPersonalDevice;
    /**
     * The only field with an initial value: it starts as an empty string rather than null, though
     * setMappedLocations can still store null.
     */
    private String mappedLocations = "";
    /**
     * SendPhoneMappingRequestFragment sends the phone's ANDROID_ID in a separate request, not into
     * this field.
     */
    private String deviceId;
    private String userType;
    /**
     * userType_mobileNo and userType_emailId keep their underscores in the getter and setter
     * names, so a mapper that names properties by getters uses these exact names.
     */
    private String userType_mobileNo;
    private String userType_emailId;
    private String profileImage;
    private String profileImageName;
    private String registrationDate;
    /**
     * The employee's own node key; SendPhoneMappingRequestFragment copies it into its request as
     * personFireBaseKey.
     */
    private String firebaseKey;
    private transient String totalMonthlyFilledHours;
    /**
     * Each LatLong holds one branch centre, radius and code. The list is null until setLatLong
     * runs, and setLatLong keeps the given list object.
     */
    private transient ArrayList<LatLong> latLong;
    /**
     * float, unlike the double coordinates of LatLong and LocationModel, so a double must be cast
     * to set it and keeps about seven significant digits.
     */
    private transient float latitude;
    private transient float longitude;
    /**
     * radius and branchCode are set apart from latLong, and nothing here ties them to any entry of
     * that list.
     */
    private transient int radius;
    private transient String branchCode;
    /**
     * Today's punch data, using the same names as AttendanceModel's punch fields.
     */
    private transient String punchDate;
    private transient String punchInTime;
    private transient String punchOutTime;
    private transient double punchInLatitude;
    private transient double punchInLongitude;
    private transient double punchOutLatitude;
    private transient double punchOutLongitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getMobileDialerCode() {
        return mobileDialerCode;
    }

    public void setMobileDialerCode(String mobileDialerCode) {
        this.mobileDialerCode = mobileDialerCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getWorkForBranchCode() {
        return workForBranchCode;
    }

    public void setWorkForBranchCode(String workForBranchCode) {
        this.workForBranchCode = workForBranchCode;
    }

    public String getWorkForBranchName() {
        return workForBranchName;
    }

    public void setWorkForBranchName(String workForBranchName) {
        this.workForBranchName = workForBranchName;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public boolean isNotifyAdminForPunchIn() {
        return notifyAdminForPunchIn;
    }

    public void setNotifyAdminForPunchIn(boolean notifyAdminForPunchIn) {
        this.notifyAdminForPunchIn = notifyAdminForPunchIn;
    }

    public boolean isNotifyAdminForPunchOut() {
        return notifyAdminForPunchOut;
    }

    public void setNotifyAdminForPunchOut(boolean notifyAdminForPunchOut) {
        this.notifyAdminForPunchOut = notifyAdminForPunchOut;
    }

    public boolean isAllowToMarkAttendanceFromGeoFence() {
        return allowToMarkAttendanceFromGeoFence;
    }

    public void setAllowToMarkAttendanceFromGeoFence(boolean allowToMarkAttendanceFromGeoFence) {
        this.allowToMarkAttendanceFromGeoFence = allowToMarkAttendanceFromGeoFence;
    }

    public boolean isAllowToMarkAttendanceFromPersonalDevice() {
        return allowToMarkAttendanceFromPersonalDevice;
    }

    public void setAllowToMarkAttendanceFromPersonalDevice(boolean allowToMarkAttendanceFromPersonalDevice) {
        this.allowToMarkAttendanceFromPersonalDevice = allowToMarkAttendanceFromPersonalDevice;
    }

    public String getMappedLocations() {
        return mappedLocations;
    }

    public void setMappedLocations(String mappedLocations) {
        this.mappedLocations = mappedLocations;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType_mobileNo() {
        return userType_mobileNo;
    }

    public void setUserType_mobileNo(String userType_mobileNo) {
        this.userType_mobileNo = userType_mobileNo;
    }

    public String getUserType_emailId() {
        return userType_emailId;
    }

    public void setUserType_emailId(String userType_emailId) {
        this.userType_emailId = userType_emailId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProfileImageName() {
        return profileImageName;
    }

    public void setProfileImageName(String profileImageName) {
        this.profileImageName = profileImageName;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }

    public void setFirebaseKey(String firebaseKey) {
        this.firebaseKey = firebaseKey;
    }

    public String getTotalMonthlyFilledHours() {
        return totalMonthlyFilledHours;
    }

    public void setTotalMonthlyFilledHours(String totalMonthlyFilledHours) {
        this.totalMonthlyFilledHours = totalMonthlyFilledHours;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public ArrayList<LatLong> getLatLong() {
        return latLong;
    }

    public void setLatLong(ArrayList<LatLong> latLong) {
        this.latLong = latLong;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns 0 on a fresh object or on a copy read back by Java serialization, since radius is
     * transient.
     */
    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getPunchDate() {
        return punchDate;
    }

    public void setPunchDate(String punchDate) {
        this.punchDate = punchDate;
    }

    public String getPunchInTime() {
        return punchInTime;
    }

    public void setPunchInTime(String punchInTime) {
        this.punchInTime = punchInTime;
    }

    public String getPunchOutTime() {
        return punchOutTime;
    }

    public void setPunchOutTime(String punchOutTime) {
        this.punchOutTime = punchOutTime;
    }

    public double getPunchInLatitude() {
        return punchInLatitude;
    }

    public void setPunchInLatitude(double punchInLatitude) {
        this.punchInLatitude = punchInLatitude;
    }

    public double getPunchInLongitude() {
        return punchInLongitude;
    }

    public void setPunchInLongitude(double punchInLongitude) {
        this.punchInLongitude = punchInLongitude;
    }

    public double getPunchOutLatitude() {
        return punchOutLatitude;
    }

    public void setPunchOutLatitude(double punchOutLatitude) {
        this.punchOutLatitude = punchOutLatitude;
    }

    /**
     * Returns 0.0 until set, which is also a valid coordinate, so a zero alone does not show that
     * no punch out was recorded.
     */
    public double getPunchOutLongitude() {
        return punchOutLongitude;
    }

    public void setPunchOutLongitude(double punchOutLongitude) {
        this.punchOutLongitude = punchOutLongitude;
    }
}
