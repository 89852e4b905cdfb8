/*
 * Five public String fields (id, title, lat, lon, status), all nullable.
 */
package com.velreza.livemap.mapradar.Models;

public class LModel {

    public String _id;
    public String location_title;
    public String location_lat;
    public String location_lon;
    public String location_status;

}
