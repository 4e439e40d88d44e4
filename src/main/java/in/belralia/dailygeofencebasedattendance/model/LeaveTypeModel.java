package in.belralia.dailygeofencebasedattendance.model;

/**
 * A leave type of LeaveMasterModel.
 */
public class LeaveTypeModel {
}
