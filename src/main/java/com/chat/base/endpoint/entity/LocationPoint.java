/*
 * Location with a label, its coordinates and the context to use it in.
 */
package com.chat.base.endpoint.entity;

import android.content.Context;

public class LocationPoint {
    public Context context;
    public String label;
    public double longitude;
    public double latitude;

    /**
     * Takes latitude before longitude; swapping the arguments silently swaps the coordinates.
     */
    public LocationPoint(Context context, String label, double latitude, double longitude) {
        this.label = label;
        this.longitude = longitude;
        this.latitude = latitude;
        this.context = context;
    }
}
