/*
 * Fills a home-screen weather widget. Each update fetches the forecast for the current location,
 * then writes the current conditions, five daily forecasts, sunrise, sunset and city into one
 * RemoteViews pushed to every widget id of that update. onUpdate stores the context, manager and
 * ids in instance fields, which the Volley response callback later reads through fillViews. The
 * parsed response goes into the static VolleyRequestQueue.darkSResponse field, which is shared
 * with the notification receiver, and fillViews reads it back from there. Without network access
 * or location permission nothing is requested, and the widget keeps what it last showed.
 */
package com.velreza.livemap.mapradar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.RemoteViews;
import android.widget.Toast;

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

public class Four_Two_Widget extends AppWidgetProvider {
    /**
     * Saved by onUpdate so the asynchronous callback knows which widgets to refresh.
     */
    int[] appWidgetIds;
    AppWidgetManager appWidgetManager;
    Context context;

    RequestQueue queueRef;
    Prefs xmlSettings;

    /**
     * Pushes the bare layout, with no weather data filled in, to a single widget id.
     */
    static void updateAppWidget(Context context, AppWidgetManager appManager, int appWidgetId) {
        appManager.updateAppWidget(appWidgetId, new RemoteViews(context.getPackageName(), R.layout.four__two__widget));
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetIds = appWidgetIds;
        this.xmlSettings = Prefs.getSingleton(this.context);
        // The same gate as the notification receiver: when it fails there is no request and no
        // message.
        if (Utilities.isInternetWorking() && Utilities.isLocationPermissionGranted(this.context)) {
            makeNewRequest();
        }
    }

    private void makeNewRequest() {
        Location currentLocation = Utilities.getCurrentLocation(this.context);
        // The settings flag selects "si" when true and "us" when false. fillViews uses the same
        // flag for the temperature symbol.
        makeRequest(currentLocation.getLatitude(), currentLocation.getLongitude(), "minutely", this.xmlSettings.getSettingFc() ? "si" : "us");
    }

    private void makeRequest(double latitude, double longitude, String excludes, String units) {
        this.queueRef = VolleyRequestQueue.getInstance(this.context).getRequestQueue();
        // For example, 40.7, -74.0 with units "us" gives a URL ending in
        // /40.7,-74.0?exclude=minutely&units=us.
        this.queueRef.add(new JsonObjectRequest(Request.Method.GET, "https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/" + latitude + "," + longitude + "?exclude=" + excludes + "&units=" + units, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // This overwrites the shared response that the notification receiver also reads.
                VolleyRequestQueue.darkSResponse = new GsonBuilder().create().fromJson(response.toString(), DarkSResponse.class);
                Four_Two_Widget.this.fillViews();
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast appears, and every widget keeps its previous content.
                Toast.makeText(Four_Two_Widget.this.context, "Failed to Connect", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    public void fillViews() {
        // When offline this returns without touching the widgets, unlike the notification path,
        // which switches to an offline layout.
        if (Utilities.isInternetWorking()) {
            RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.four__two__widget);
            views.setImageViewResource(R.id.iv_widget_main, Utilities.findIconForTitle(VolleyRequestQueue.darkSResponse.getCurrently().getIcon()));
            // Daily entries 0 to 4 fill the five day slots in order. Fewer than five entries would
            // throw IndexOutOfBoundsException, and no widget would be updated.
            views.setImageViewResource(R.id.iv_widget_day_one, Utilities.findIconForTitle(VolleyRequestQueue.darkSResponse.getDaily().getData().get(0).getIcon()));
            views.setImageViewResource(R.id.iv_widget_day_two, Utilities.findIconForTitle(VolleyRequestQueue.darkSResponse.getDaily().getData().get(1).getIcon()));
            views.setImageViewResource(R.id.iv_widget_day_three, Utilities.findIconForTitle(VolleyRequestQueue.darkSResponse.getDaily().getData().get(2).getIcon()));
            views.setImageViewResource(R.id.iv_widget_day_four, Utilities.findIconForTitle(VolleyRequestQueue.darkSResponse.getDaily().getData().get(3).getIcon()));
            views.setImageViewResource(R.id.iv_widget_day_five, Utilities.findIconForTitle(VolleyRequestQueue.darkSResponse.getDaily().getData().get(4).getIcon()));
            // The top day label comes from the current-conditions time, not from a daily entry.
            views.setTextViewText(R.id.tv_widget_day, Utilities.unixSecondsToDayOfWeek(VolleyRequestQueue.darkSResponse.getCurrently().getTime().longValue()));
            String temperatureSymbol = Utilities.getTemperatureSymbolForUnit(this.xmlSettings.getSettingFc());
            // The temperature is shown unrounded, as its toString gives it: 21.37 appears as
            // "21.37" plus the symbol, whereas the notification rounds it.
            views.setTextViewText(R.id.tv_widget_currently_temperature, VolleyRequestQueue.darkSResponse.getCurrently().getTemperature().toString() + temperatureSymbol);
            // Sunset and sunrise both come from daily entry 0, the same entry that fills the first
            // day slot.
            views.setTextViewText(R.id.tv_widget_sunset, Utilities.unixSecondsToTimeOnly(VolleyRequestQueue.darkSResponse.getDaily().getData().get(0).getSunsetTime()));
            views.setTextViewText(R.id.tv_widget_sunrise, Utilities.unixSecondsToTimeOnly(VolleyRequestQueue.darkSResponse.getDaily().getData().get(0).getSunriseTime()));
            views.setTextViewText(R.id.tv_widget_day_one, Utilities.unixSecondsToDayOfWeek(VolleyRequestQueue.darkSResponse.getDaily().getData().get(0).getTime()));
            views.setTextViewText(R.id.tv_widget_day_two, Utilities.unixSecondsToDayOfWeek(VolleyRequestQueue.darkSResponse.getDaily().getData().get(1).getTime()));
            views.setTextViewText(R.id.tv_widget_day_three, Utilities.unixSecondsToDayOfWeek(VolleyRequestQueue.darkSResponse.getDaily().getData().get(2).getTime()));
            views.setTextViewText(R.id.tv_widget_day_four, Utilities.unixSecondsToDayOfWeek(VolleyRequestQueue.darkSResponse.getDaily().getData().get(3).getTime()));
            views.setTextViewText(R.id.tv_widget_day_five, Utilities.unixSecondsToDayOfWeek(VolleyRequestQueue.darkSResponse.getDaily().getData().get(4).getTime()));
            // The city name is looked up from the coordinates echoed in the response.
            views.setTextViewText(R.id.tv_widget_location, Utilities.reverseGeoCodeToCity(this.context, Locale.getDefault(), VolleyRequestQueue.darkSResponse.getLatitude(), VolleyRequestQueue.darkSResponse.getLongitude()));
            // Tapping anywhere on the widget opens Splash_Activity.
            views.setOnClickPendingIntent(R.id.widget_parent, PendingIntent.getActivity(this.context, 0, new Intent(this.context, Splash_Activity.class), 0));
            // Every widget id of this update gets the views.
            this.appWidgetManager.updateAppWidget(this.appWidgetIds, views);
        }
    }

    public void onEnabled(Context context) {
    }

    public void onDisabled(Context context) {
    }
}
