/*
 * Holds the matches Gson reads from the "results" array, in the order given; null when the key is
 * missing, and empty when the array is.
 */
package com.velreza.livemap.mapradar.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The geocoder's answer to a place search.
 */
public class OCageResponse {

    @SerializedName("results")
    @Expose
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

}
