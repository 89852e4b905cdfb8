/*
 * Wraps the "daily" list of day entries; the list is null when the reply has no such key.
 */
package com.velreza.livemap.mapradar.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Daily {

    @SerializedName("data")
    @Expose
    private List<DData> data;

    public List<DData> getData() {
        return data;
    }

}
