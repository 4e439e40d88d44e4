/*
 * Holds one timesheet entry as a set of strings (date, description, start and end date-times, an
 * id and a work area name) plus three Calendar fields. The string fields and the Calendar fields
 * are set separately, so nothing here keeps them in step. The Calendar values start null and stay
 * null until their setters are called. The class implements the calendar day-view library's IEvent
 * and IPopup types and Serializable, which needs every field to be serializable; String and
 * Calendar both are.
 */
package in.belralia.dailygeofencebasedattendance.model;

import com.framgia.library.calendardayview.data.IEvent;
import com.framgia.library.calendardayview.data.IPopup;

import java.io.Serializable;
import java.util.Calendar;

public class TimeSheetEntryHistoryModel implements IEvent, IPopup, Serializable {
    /**
     * Every field is private and reached only through a plain getter and setter with no checks, so
     * null and any string format are accepted as given.
     */
    private String Date;




    private String Description;
    private String EndDateTime;
    private String FireBaseId;
    private String StartDateTime;
    //For Android - Start
    private Calendar EntryDateConverted=null;
    private Calendar StartDateTimeConverted=null;
    private Calendar EndDateTimeConverted=null;
    //For Android - End

    public String getDate() {
        return this.Date;
    }

    public String getDescription() {
        return this.Description;
    }

    public String getEndDateTime() {
        return this.EndDateTime;
    }

    public Calendar getEndDateTimeConverted() {
        return this.EndDateTimeConverted;
    }

    public Calendar getEntryDateConverted() {
        return this.EntryDateConverted;
    }

    public String getFireBaseId() {
        return this.FireBaseId;
    }

    public String getStartDateTime() {
        return this.StartDateTime;
    }

    public Calendar getStartDateTimeConverted() {
        return this.StartDateTimeConverted;
    }

    public String getWorkAreaName() {
        return this.WorkAreaName;
    }

    private String WorkAreaName;

    public void setDate(String date) {
        this.Date = date;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setEndDateTime(String endDateTime) {
        this.EndDateTime = endDateTime;
    }

    public void setEndDateTimeConverted(Calendar endDateTimeConverted) {
        this.EndDateTimeConverted = endDateTimeConverted;
    }

    public void setEntryDateConverted(Calendar entryDateConverted) {
        this.EntryDateConverted = entryDateConverted;
    }

    public void setFireBaseId(String fireBaseId) {
        this.FireBaseId = fireBaseId;
    }

    public void setStartDateTime(String startDateTime) {
        this.StartDateTime = startDateTime;
    }

    public void setStartDateTimeConverted(Calendar startDateTimeConverted) {
        this.StartDateTimeConverted = startDateTimeConverted;
    }

    public void setWorkAreaName(String workAreaName) {
        this.WorkAreaName = workAreaName;
    }
}
