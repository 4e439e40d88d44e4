/*
 * Runs once per process before any screen: it starts the preference store and Firebase. It then
 * keeps one DatabaseReference per top-level node, plus the storage root, in static fields that
 * screens use directly. Those fields stay null until onCreate has run. The path comment above each
 * field gives the layout that the node's children follow.
 */
package in.belralia.dailygeofencebasedattendance.application;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/**
 * Starts the preferences and holds one database reference per node.
 */
public class AttendanceApplication extends Application {

    /**
     * Assigned in onCreate and null before the application object is created.
     */
    public static AttendanceApplication instance;

    /** companies/{companyKey}: CompanyRegistrationInputModel */
    public static DatabaseReference databaseReference;
    /** persons/{companyCode}/{personKey}: PersonModel */
    public static DatabaseReference personsReference;
    /** locations/{companyCode}/{branchKey}: LocationModel */
    public static DatabaseReference locationsReference;
    /** attendance/{companyCode}/{personKey}/{month}/{key}: AttendanceModel */
    public static DatabaseReference attendanceReference;
    /** holidays/{companyCode}/{branchCode}/{key}: HolidayModel */
    public static DatabaseReference holidaysReference;
    /** phoneMappingRequests/{companyCode}/{key}: DeviceMappingInputModel */
    public static DatabaseReference deviceMappingReference;
    /** timesheets/{companyCode}/{personKey}/{month}/{date}/{key}: TimeSheetEntryHistoryModel */
    public static DatabaseReference timeSheetReference;
    /** companySettings/{companyCode}/workArea: JSON list of WorkAreaModel */
    public static DatabaseReference companySettingsReference;
    /** profile images: {companyCode}/{userType_mobileNo}/{imageName} */
    public static com.google.firebase.storage.StorageReference storageReference;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Preferences must be ready before any screen starts, because SplashActivity reads them in
        // its own onCreate.
        PrefsHelper.init(this);
        // Firebase is initialized first because FirebaseDatabase.getInstance and
        // FirebaseStorage.getInstance below need the default app.
        FirebaseApp.initializeApp(this);
        FirebaseDatabase firebase = FirebaseDatabase.getInstance();
        databaseReference = firebase.getReference("companies");
        personsReference = firebase.getReference("persons");
        locationsReference = firebase.getReference("locations");
        attendanceReference = firebase.getReference("attendance");
        holidaysReference = firebase.getReference("holidays");
        deviceMappingReference = firebase.getReference("phoneMappingRequests");
        timeSheetReference = firebase.getReference("timesheets");
        companySettingsReference = firebase.getReference("companySettings");
        storageReference = FirebaseStorage.getInstance().getReference();
    }

    /**
     * Scopes the branch node to one company. For example, code "ABC" gives locations/ABC.
     */
    public DatabaseReference getLocationsRef(String companyCode) {
        return locationsReference.child(companyCode);
    }
}
