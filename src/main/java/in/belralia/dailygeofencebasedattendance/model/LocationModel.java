/*
 * A Serializable branch bean holding a name, code, address, geofence centre and radius, a list of
 * ShopTimingModel slots, its storage key and a selected flag. It has a no-argument constructor for
 * bean mapping and a shortcut constructor that sets only the centre and code. It has no logic
 * beyond field access.
 */
package in.belralia.dailygeofencebasedattendance.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A branch with its geofence (centre and radius in metres) and its weekly shop timings, stored
 * under locations/{companyCode}.
 */
public class LocationModel implements Serializable {

    private String name;
    private String code;
    private String address;
    private double latitude;
    private double longitude;
    private int radius;
    /**
     * Null until set. The getter hands back this same list object, so changes made through it
     * change this model.
     */
    private ArrayList<ShopTimingModel> timeSlotList;
    private String firebaseKey;
    /**
     * Starts false; its getter is isSelected, so a bean mapper names the property selected.
     */
    private boolean selected;

    public LocationModel() {
    }

    /**
     * Leaves name, address, timeSlotList and firebaseKey null, radius 0 and selected false.
     */
    public LocationModel(double latitude, double longitude, String code) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.code = code;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public ArrayList<ShopTimingModel> getTimeSlotList() {
        return timeSlotList;
    }

    public void setTimeSlotList(ArrayList<ShopTimingModel> timeSlotList) {
        this.timeSlotList = timeSlotList;
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }

    public void setFirebaseKey(String firebaseKey) {
        this.firebaseKey = firebaseKey;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
