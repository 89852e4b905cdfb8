/*
 * Wraps one private SharedPreferences file, "ABTSettings", behind typed getters and setters,
 * handed out as a shared instance by getSingleton. Each setter writes one key through an editor
 * and apply(). Each getter reads that key back with a fixed default, so nothing has to be saved
 * before it is read. The settings cover icon badges, several notification flags, three
 * notification times, a Fahrenheit/Celsius flag, a refresh rate, a chosen background and whether
 * to show the user's location.
 */
package com.velreza.livemap.mapradar.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static final String PREF_NAME = "ABTSettings";

    private static final String SETTING_SHOW_MY_LOCATION = "show_my_location";
    private static final String SETTING_SHOW_NOTIFICATION = "show_notification";
    private static final String SETTING_AFTERNOON_NOTIFICATION_TIME = "afternoon_notif_time";
    private static final String SETTING_MORNING_NOTIFICATION_TIME = "morning_notif_time";
    private static final String SETTING_NIGHT_NOTIFICATION_TIME = "night_notif_time";
    private static final String SETTING_F_C = "f_c";
    public static final String REFRESH_RATE = "r_r";
    public static final String SELECTED_BACKGROUND = "sel_back";


    private SharedPreferences pref;
    /**
     * Created lazily on the first getSingleton call and then reused.
     */
    static Prefs singleton;
    private static final String SHOW_BADGES = "show_badges";
    private static final String UPDATE_NOTIFICATION = "update_notifications";
    private static final String ONGOING_NOTIFICATION = "ongoing_notifications";


    public static final String REFRESH_tf_h = "r_tf_h";
    public static final String REFRESH_tw_h = "r_tw_h";
    public static final String REFRESH_s_h = "r_s_h";


    /**
     * Only the SharedPreferences handle is kept, not the context.
     */
    Prefs(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static Prefs getSingleton(Context context) {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // calls still create just one instance. The context of the first call opens the file, and
        // contexts passed later are ignored.
        synchronized (Prefs.class) {
            if (singleton == null) {
                singleton = new Prefs(context);
            }
            return singleton;
        }
    }

    public boolean getIconBadges() {
        return pref.getBoolean(SHOW_BADGES, false);
    }

    public void setIconBadges(boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SHOW_BADGES, value);
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // getter called right after sees the new value, but a crash before the write may lose it.
        editor.apply();
    }

    public boolean getUpdateNotifications() {
        return pref.getBoolean(UPDATE_NOTIFICATION, false);
    }

    public void setUpdateNotifications(boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(UPDATE_NOTIFICATION, value);
        editor.apply();
    }

    public boolean getOngoingNotifications() {
        return pref.getBoolean(ONGOING_NOTIFICATION, false);
    }

    public void setOngoingNotifications(boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(ONGOING_NOTIFICATION, value);
        editor.apply();
    }

    //show notification
    public boolean getShowNotifications() {
        // setSettingShowNotifications writes this same key, so both setters change what this
        // returns.
        return pref.getBoolean(SETTING_SHOW_NOTIFICATION, false);
    }

    public void setShowNotifications(boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SETTING_SHOW_NOTIFICATION, value);
        editor.apply();
    }

    //show my location
    public void setShowMyLocation(boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SETTING_SHOW_MY_LOCATION, value);
        editor.apply();
    }

    public boolean getShowMyLocation() {
        // Unlike the other boolean settings this defaults to true, so showing the location is on
        // until it is turned off.
        return pref.getBoolean(SETTING_SHOW_MY_LOCATION, true);
    }

    //show notification
    public void setSettingShowNotifications(boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SETTING_SHOW_NOTIFICATION, value);
        editor.apply();
    }

    public void setMorningNotificationTime(long value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(SETTING_MORNING_NOTIFICATION_TIME, value);
        editor.apply();
    }


    public long getMorningNotificationTime() {
        // Returns 0 when no morning time has been saved; the afternoon and night getters use the
        // same default.
        return pref.getLong(SETTING_MORNING_NOTIFICATION_TIME, 0);
    }

    public void setAfternoonNotificationTime(long value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(SETTING_AFTERNOON_NOTIFICATION_TIME, value);
        editor.apply();
    }


    public long getAfternoonNotificationTime() {
        return pref.getLong(SETTING_AFTERNOON_NOTIFICATION_TIME, 0);
    }

    public void setNightNotificationTime(long value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(SETTING_NIGHT_NOTIFICATION_TIME, value);
        editor.apply();
    }


    public long getNightNotificationTime() {
        return pref.getLong(SETTING_NIGHT_NOTIFICATION_TIME, 0);
    }

    //fahrenheit / celsius
    public void setSettingFc(boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SETTING_F_C, value);
        editor.apply();
    }

    public boolean getSettingFc() {
        // Defaults to true when never set.
        return pref.getBoolean(SETTING_F_C, true);
    }

    //refresh rate
    public void setRefreshRate(String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(REFRESH_RATE, value);
        editor.apply();
    }

    public String getRefreshRate() {
        // Falls back to the REFRESH_tf_h constant's string, so callers comparing against the
        // REFRESH_* constants get a match even before anything is saved.
        return pref.getString(REFRESH_RATE, REFRESH_tf_h);
    }

    //background
    public void setSelectedBackground(String selectedBackground) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SELECTED_BACKGROUND, selectedBackground);
        editor.apply();
    }

    public String getSelectedBackground() {
        // Returns "color1" until a background has been saved.
        return pref.getString(SELECTED_BACKGROUND, "color1");
    }

}
