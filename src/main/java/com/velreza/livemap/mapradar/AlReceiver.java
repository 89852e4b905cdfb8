/*
 * Refreshes a weather notification each time this broadcast arrives. onReceive takes a wake lock,
 * checks network access and location permission, and queues a forecast request for the device's
 * current location. The response is parsed into a DarkSResponse and stored in the static
 * VolleyRequestQueue.darkSResponse field. If the user has notifications turned on, runNotification
 * then reads that field to build a custom-layout notification. The wake lock is a static field
 * shared by every receiver instance, so each acquire must be matched by a release after the
 * asynchronous request ends, and both the success and error callbacks do this.
 */
package com.velreza.livemap.mapradar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.GsonBuilder;
import com.velreza.livemap.mapradar.Helpers.Prefs;
import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;
import com.velreza.livemap.mapradar.Models.DarkSResponse;
import com.velreza.livemap.mapradar.splash.Splash_Activity;

import java.util.Locale;

import org.json.JSONObject;

public class AlReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_CHANNEL_ID = "example_weather_notification";
    public static final String NOTIFICATION_CHANNEL_NAME = "example_weather_notification_name";
    public static final int NotificationID = 1005;
    /**
     * These are rebuilt on every runNotification call; being static, they keep the last
     * notification's parts between broadcasts.
     */
    private static RemoteViews contentView = null;
    private static NotificationCompat.Builder mBuilder = null;
    private static Notification notification = null;
    private static NotificationManager notificationManager = null;
    /**
     * There is one lock for the whole process. A new broadcast's acquire releases a lock still
     * held by an earlier unfinished request, and whichever callback finishes first releases the
     * current lock.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Set in onReceive so that the Volley callbacks and runNotification can use it after onReceive
     * has returned.
     */
    Context context;
    Prefs prefs;

    RequestQueue queueRef;

    public void onReceive(Context context, Intent intent) {
        acquireWakeLock(context);
        this.context = context;
        this.prefs = Prefs.getSingleton(context);
        // Nothing is fetched unless the network is up and location permission is granted.
        // Otherwise the existing notification stays as it was.
        // The lock is held until the response or the error arrives, or released here when nothing
        // is fetched.
        if (Utilities.isInternetWorking() && Utilities.isLocationPermissionGranted(this.context)) {
            fetchWeather();
        } else {
            releaseWakeLock();
        }
    }

    private void fetchWeather() {
        Location currentLocation = Utilities.getCurrentLocation(this.context);
        // The location must be non-null here. The settings flag picks the units: true sends "si"
        // and false sends "us". runNotification uses the same flag to pick the temperature symbol,
        // so the label matches the requested unit. For example, 51.5, -0.12 with the flag on gives
        // a URL ending in /51.5,-0.12?exclude=minutely&units=si.
        makeRequest(currentLocation.getLatitude(), currentLocation.getLongitude(), "minutely", this.prefs.getSettingFc() ? "si" : "us");
    }

    private void makeRequest(double latitude, double longitude, String excludes, String units) {
        // Requests go on the shared queue from VolleyRequestQueue rather than on a new queue per
        // broadcast.
        this.queueRef = VolleyRequestQueue.getInstance(this.context).getRequestQueue();
        // Callbacks arrive on the main thread after onReceive has returned.
        this.queueRef.add(new JsonObjectRequest(Request.Method.GET, "https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/" + latitude + "," + longitude + "?exclude=" + excludes + "&units=" + units, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // This overwrites the shared response that the widget also reads. The notification
                // is built from this stored object, not from the local JSON.
                VolleyRequestQueue.darkSResponse = new GsonBuilder().create().fromJson(response.toString(), DarkSResponse.class);
                // With notifications turned off the response is still stored, but nothing is
                // posted.
                if (AlReceiver.this.prefs.getShowNotifications()) {
                    AlReceiver.this.runNotification();
                }
                AlReceiver.releaseWakeLock();
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AlReceiver.this.context, "Failed to Connect", Toast.LENGTH_SHORT).show();
                AlReceiver.releaseWakeLock();
            }
        }));
    }

    public void runNotification() {
        boolean setting = this.prefs.getSettingFc();
        Log.d("RunNotification", "RunNotification: received notification");
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this.context.getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        // Connectivity is checked again because it may drop before the response arrives. When
        // offline, the no_internet_notification layout is used and no tap action is attached.
        if (Utilities.isInternetWorking()) {
            contentView = new RemoteViews(this.context.getPackageName(), R.layout.weather_notification);
            contentView.setImageViewResource(R.id.iv_remote_view_icon, Utilities.findIconForTitle(VolleyRequestQueue.darkSResponse.getCurrently().getIcon()));
            contentView.setTextViewText(R.id.tv_remote_view_city, Utilities.reverseGeoCodeToCity(this.context, Locale.getDefault(), VolleyRequestQueue.darkSResponse.getLatitude(), VolleyRequestQueue.darkSResponse.getLongitude()));
            contentView.setTextViewText(R.id.tv_remote_view_summary, VolleyRequestQueue.darkSResponse.getCurrently().getSummary());
            // The temperature is rounded to a whole number before the unit symbol is appended, so
            // 21.5 shows as "22" and 21.4 as "21".
            contentView.setTextViewText(R.id.tv_remote_view_temperature, Long.toString(Math.round(VolleyRequestQueue.darkSResponse.getCurrently().getTemperature().doubleValue())) + Utilities.getTemperatureSymbolForUnit(setting));
            // Tapping the notification opens Splash_Activity.
            contentView.setOnClickPendingIntent(R.id.ll_parent_notification, PendingIntent.getActivity(this.context, 0, new Intent(this.context, Splash_Activity.class), 0));
        } else {
            contentView = new RemoteViews(this.context.getPackageName(), R.layout.no_internet_notification);
        }
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setAutoCancel(false);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Later notify calls with the same ID update the notification without sounding or
        // vibrating again.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.build().flags = Notification.FLAG_SHOW_LIGHTS;
        mBuilder.setContent(contentView);
        // Notification channels exist only from Android O; older versions take the vibration
        // pattern on the builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(this.prefs.getIconBadges());
            // The array alternates waiting and vibrating times in milliseconds, starting with a
            // 100 ms wait.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        } else {
            mBuilder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        }
        // An ongoing notification cannot be swiped away by the user.
        if (this.prefs.getOngoingNotifications()) {
            mBuilder.setOngoing(true);
        } else {
            mBuilder.setOngoing(false);
        }
        notification = mBuilder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // The ID is the same on every call, so each refresh replaces the previous notification
        // instead of adding another one.
        notificationManager.notify(NotificationID, notification);
    }

    public static void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            wakeLock.release();
        }
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
        // keeps it on briefly after release.
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, context.getPackageName());
        wakeLock.acquire();
    }

    /**
     * Does nothing when no lock is held, so a second release from a late callback has no effect.
     */
    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
