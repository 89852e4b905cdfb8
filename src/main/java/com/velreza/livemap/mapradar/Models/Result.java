/*
 * One geocoder match: its address parts, a full address string under "formatted", and its point;
 * any of the three is null when the match lacks it.
 */
package com.velreza.livemap.mapradar.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("components")
    @Expose
    private Components components;
    @SerializedName("formatted")
    @Expose
    private String formatted;
    @SerializedName("geometry")
    @Expose
    private Geometry geometry;

    public Components getComponents() {
        return components;
    }

    public String getFormatted() {
        return formatted;
    }

    public Geometry getGeometry() {
        return geometry;
    }

}
