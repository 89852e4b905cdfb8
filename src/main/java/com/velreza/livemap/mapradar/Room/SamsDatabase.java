/*
 * Abstract Room database that exposes LDao for the locs table.
 */
package com.velreza.livemap.mapradar.Room;

import androidx.room.RoomDatabase;

public abstract class SamsDatabase extends RoomDatabase {
    public abstract LDao getLDao();
}
