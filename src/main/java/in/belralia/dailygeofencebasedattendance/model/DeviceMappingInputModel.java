/*
 * A plain bean for one phone mapping request. SendPhoneMappingRequestFragment.sendRequest fills
 * all nine fields and passes it to setValue, which writes one child per getter, for example
 * personFireBaseKey and fireBaseKey. Its implicit no-argument constructor lets a stored request be
 * rebuilt into the same class.
 */
package in.belralia.dailygeofencebasedattendance.model;

/**
 * An employee's request to mark attendance from a phone, stored under
 * phoneMappingRequests/{companyCode}.
 */
public class DeviceMappingInputModel {

    private String name;
    private String branch;
    private String mobileNo;
    private String emailId;
    /**
     * The ANDROID_ID string the sending phone reported.
     */
    private String deviceId;
    private String reason;
    /**
     * Text from DATE_FORMAT and TIME_FORMAT joined by a space in US locale. Because it is a
     * string, ordering by it follows text order, not time.
     */
    private String dateTime;
    /**
     * personFireBaseKey is the employee's PersonModel firebaseKey; fireBaseKey is the push key of
     * this request's own node, so the two differ.
     */
    private String personFireBaseKey;
    private String fireBaseKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getPersonFireBaseKey() {
        return personFireBaseKey;
    }

    public void setPersonFireBaseKey(String personFireBaseKey) {
        this.personFireBaseKey = personFireBaseKey;
    }

    public String getFireBaseKey() {
        return fireBaseKey;
    }

    public void setFireBaseKey(String fireBaseKey) {
        this.fireBaseKey = fireBaseKey;
    }
}
