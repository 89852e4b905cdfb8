/*
 * A row of the locs table as mapped by LDao_Impl; it is Serializable.
 */
package com.velreza.livemap.mapradar.Room;

import java.io.Serializable;

public class LEntity implements Serializable {

    public int _id;
    public String title;
    public String lat;
    public String lon;
    public String status;

}
