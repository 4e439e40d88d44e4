package in.belralia.dailygeofencebasedattendance.model;

/**
 * A holiday list entry of the branch chooser; the chooser only clears its list.
 */
public class HolidayMasterModel {
}
