/*
 * Wraps the "hourly" list of hour entries; the list is null when the reply omits it.
 */
package com.velreza.livemap.mapradar.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Hourly {

    @SerializedName("data")
    @Expose
    private List<HData> data;

    public List<HData> getData() {
        return data;
    }

}
