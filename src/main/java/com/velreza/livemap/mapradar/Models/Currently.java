/*
 * Carries the forecast's present conditions, read by Gson from the "currently" object; every field
 * is a boxed type, so a key missing from the reply leaves null rather than zero, and callers must
 * check before unboxing.
 */
package com.velreza.livemap.mapradar.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Currently {

    @SerializedName("time")
    @Expose
    private Long time;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Needs a non-null value from 0 to 1 before Utilities.precipToPercentage unboxes it: 0.07
     * times 100 rounds to 7, giving "7%".
     */
    @SerializedName("precipProbability")
    @Expose
    private Double precipProbability;
    @SerializedName("temperature")
    @Expose
    private Double temperature;
    @SerializedName("apparentTemperature")
    @Expose
    private Double apparentTemperature;
    @SerializedName("humidity")
    @Expose
    private Double humidity;
    @SerializedName("uvIndex")
    @Expose
    private Integer uvIndex;

    public Long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public Double getPrecipProbability() {
        return precipProbability;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Double getApparentTemperature() {
        return apparentTemperature;
    }

    public Double getHumidity() {
        return humidity;
    }

    public Integer getUvIndex() {
        return uvIndex;
    }

}
