/*
 * Stand-in for Google Maps circle options (see SupportMapFragment): a(LatLng) = center,
 * a(double) = radius, a(float) = strokeWidth, a(int) = fillColor, b(int) = strokeColor,
 * f() = getCenter.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

    private LatLng center;
    double radius;
    float strokeWidth;
    int fillColor;
    int strokeColor;

    public CircleOptions a(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions a(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions a(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions a(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions b(int color) {
        this.strokeColor = color;
        return this;
    }

    public LatLng f() {
        return center;
    }
}
