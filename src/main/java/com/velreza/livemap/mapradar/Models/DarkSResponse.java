/*
 * Root object of a forecast reply: the point it answers for, plus three nested blocks for now, by
 * hour and by day, each null when the reply leaves that key out.
 */
package com.velreza.livemap.mapradar.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The forecast service's answer; parsed with Gson into VolleyRequestQueue.darkSResponse.
 */
public class DarkSResponse {

    /**
     * Latitude and longitude of the answered point as boxed Doubles, null if missing.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("currently")
    @Expose
    private Currently currently;
    @SerializedName("hourly")
    @Expose
    private Hourly hourly;
    @SerializedName("daily")
    @Expose
    private Daily daily;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Currently getCurrently() {
        return currently;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public Daily getDaily() {
        return daily;
    }

}
