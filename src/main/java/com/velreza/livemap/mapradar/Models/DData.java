/*
 * One day of the "daily" forecast list as Gson reads it. The Long time fields are the kind of
 * value Utilities' unixSecondsTo helpers take as seconds and multiply by 1000, and the
 * temperatures carry no unit of their own. All fields are boxed, so absent keys stay null.
 */
package com.velreza.livemap.mapradar.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DData {

    @SerializedName("time")
    @Expose
    private Long time;
    @SerializedName("summary")
    @Expose
    private String summary;
    /**
     * An icon name of the kind Utilities.findIconForTitle maps: null or an unknown name falls back
     * to the cloudy drawable, and findNightIconForTitle turns "partly-cloudy-day" into the partly
     * cloudy night drawable.
     */
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("sunriseTime")
    @Expose
    private Long sunriseTime;
    @SerializedName("sunsetTime")
    @Expose
    private Long sunsetTime;
    @SerializedName("precipProbability")
    @Expose
    private Double precipProbability;
    @SerializedName("temperatureHigh")
    @Expose
    private Double temperatureHigh;
    @SerializedName("temperatureHighTime")
    @Expose
    private Long temperatureHighTime;
    @SerializedName("temperatureLow")
    @Expose
    private Double temperatureLow;
    @SerializedName("temperatureLowTime")
    @Expose
    private Long temperatureLowTime;
    @SerializedName("apparentTemperatureHigh")
    @Expose
    private Double apparentTemperatureHigh;
    @SerializedName("apparentTemperatureLow")
    @Expose
    private Double apparentTemperatureLow;
    @SerializedName("temperatureMin")
    @Expose
    private Double temperatureMin;
    @SerializedName("temperatureMax")
    @Expose
    private Double temperatureMax;
    /**
     * Humidity as a fraction from 0 to 1, the scale Utilities' advice helpers rank by thresholds:
     * 0.75 gives damp roads for driving, low pollen and fair running, since it passes 0.7 and 0.5
     * but not 0.8 or 0.9.
     */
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

    public Long getSunriseTime() {
        return sunriseTime;
    }

    public Long getSunsetTime() {
        return sunsetTime;
    }

    public Double getPrecipProbability() {
        return precipProbability;
    }

    public Double getTemperatureHigh() {
        return temperatureHigh;
    }

    public Long getTemperatureHighTime() {
        return temperatureHighTime;
    }

    public Double getTemperatureLow() {
        return temperatureLow;
    }

    public Long getTemperatureLowTime() {
        return temperatureLowTime;
    }

    public Double getApparentTemperatureHigh() {
        return apparentTemperatureHigh;
    }

    public Double getApparentTemperatureLow() {
        return apparentTemperatureLow;
    }

    public Double getTemperatureMin() {
        return temperatureMin;
    }

    public Double getTemperatureMax() {
        return temperatureMax;
    }

    public Double getHumidity() {
        return humidity;
    }

    public Integer getUvIndex() {
        return uvIndex;
    }

}
