/*
 * Shows and edits the notification and temperature-unit settings, saving each change through Prefs
 * as soon as it is made, and turns them into a repeating alarm and a custom weather notification.
 * initUI wires the master notifications switch, which shows or hides the dependent rows and, when
 * on, calls fillOtherViews to load the per-option switches and refresh-rate spinner from prefs.
 * Switching ongoing notifications on fetches the forecast for the current location; the parsed
 * reply is kept in a static field of VolleyRequestQueue and then drawn by runNotification. Save
 * re-arms the broadcast alarm to AlReceiver from the stored rate and returns RESULT_OK, while back
 * returns RESULT_OK only if the unit was toggled.
 */
package com.velreza.livemap.mapradar.Activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.GsonBuilder;
import com.velreza.livemap.mapradar.AlReceiver;
import com.velreza.livemap.mapradar.Helpers.Prefs;
import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;
import com.velreza.livemap.mapradar.Models.DarkSResponse;
import com.velreza.livemap.mapradar.R;
import com.velreza.livemap.mapradar.splash.BaseSplashActivity;
import com.velreza.livemap.mapradar.splash.Splash_Activity;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class SettingsActivity extends BaseSplashActivity implements View.OnClickListener {
    /**
     * These four are static, so they are shared by every instance of the activity; runNotification
     * assigns all of them on each call before it uses them.
     */
    private static NotificationCompat.Builder mBuilder;
    private static NotificationManager notificationManager;
    private static RemoteViews contentView;
    private static Notification notification;
    ImageView backIvSettings;
    /**
     * Taken with the application context, while prefs comes from the activity; the refresh rate
     * and the unit label are read and written through this one, and the notification flags through
     * prefs.
     */
    Prefs prefsInstance;
    LinearLayout ll_temp_unit_settings;
    private Context context;
    RequestQueue queueRef;
    Prefs prefs;
    Switch show_notifications;
    Switch ongoing_notifications, update_notifications;
    Switch icon_badges;
    LinearLayout rl_ongoing, rl_badges, ll_auto_refresh;
    Spinner spinner_auto_refresh;
    TextView unit_data;
    Button button_save_settings;
    /**
     * Set in onClick when the unit is toggled and never cleared here. onBackPressed uses it to
     * return RESULT_OK instead of RESULT_CANCELED, so the caller learns of a unit change even
     * without Save.
     */
    private boolean did_f_c_change = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Used by makeRequest to reach the shared Volley queue.
        context = getApplicationContext();

        // The light status bar flag draws dark icons over the white bar, and it exists only from
        // API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Two separate ad slots are filled, each with its own frame and container from the layout.
        loadAds();
        LinearLayout adLayout = findViewById(R.id.adLayout);
        FrameLayout adMobView = findViewById(R.id.adMobView);
        createBannerAd(adMobView,adLayout);

        LinearLayout adLayout1 = findViewById(R.id.adLayout1);
        FrameLayout adMobView1 = findViewById(R.id.adMobView1);
        showBanner(adMobView1,adLayout1);

        // Runs after setContentView, so every findViewById call in initUI can find its view.
        initUI();
    }

    private void initUI() {
        prefsInstance = Prefs.getSingleton(getApplicationContext());
        this.prefs = Prefs.getSingleton(this);
        backIvSettings = findViewById(R.id.backIvSettings);
        backIvSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the back arrow returns the same result as the
                // system back key.
                onBackPressed();
            }
        });
        show_notifications = findViewById(R.id.show_notifications);
        rl_ongoing = findViewById(R.id.rl_ongoing);
        rl_badges = findViewById(R.id.rl_badges);
        ll_auto_refresh = findViewById(R.id.ll_auto_refresh);

        button_save_settings = findViewById(R.id.button_save_settings);
        button_save_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alarm is cleared and, while notifications are on, re-armed with the rate as
                // stored now. The spinner writes its choice to prefs as soon as it is picked, so
                // Save reads the latest one.
                cancelAllCurrentAlarms();
                if (prefs.getShowNotifications()) {
                    setAllAlarms(prefsInstance.getRefreshRate());
                }
                // Save always returns RESULT_OK, whether or not anything changed.
                sendBackOkResult();
            }
        });

        // Attached before the setChecked call further down, so that call runs this listener
        // whenever it changes the switch state, and that is how the dependent rows get filled and
        // shown on open.
        show_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored at once, so turning it off takes effect even if the screen is left
                // without Save.
                prefs.setShowNotifications(isChecked);
                if (isChecked) {
                    fillOtherViews();
                    rl_ongoing.setVisibility(View.VISIBLE);
                    rl_badges.setVisibility(View.VISIBLE);
                    ll_auto_refresh.setVisibility(View.VISIBLE);
                } else {
                    // Turning off clears every posted notification of the app and the refresh
                    // alarm right away. INVISIBLE below hides the rows but keeps their space in
                    // the layout.
                    cancelAllNotifications();
                    cancelAllCurrentAlarms();
                    rl_ongoing.setVisibility(View.INVISIBLE);
                    rl_badges.setVisibility(View.INVISIBLE);
                    ll_auto_refresh.setVisibility(View.INVISIBLE);
                }
            }
        });

        show_notifications.setChecked(prefs.getShowNotifications());
        unit_data = findViewById(R.id.unit_data);
        unit_data.setOnClickListener(this);
        // true shows °C and false shows °F, the same flag that picks "si" or "us" units in
        // fetchWeather.
        unit_data.setText(prefsInstance.getSettingFc() ? "\u00B0C" : "\u00B0F");
        ll_temp_unit_settings = findViewById(R.id.ll_temp_unit_settings);
    }

    /**
     * Removes every notification this app has posted, including the weather one posted under
     * AlReceiver.NotificationID.
     */
    public void cancelAllNotifications(){
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Each switch is checked from prefs before any listener of this call is attached, so loading
     * the stored values does not write prefs, show toasts or fetch weather.
     */
    public void fillOtherViews() {
        icon_badges = findViewById(R.id.icon_badges);
        icon_badges.setChecked(prefs.getIconBadges());
        ongoing_notifications = findViewById(R.id.ongoing_notifications);
        ongoing_notifications.setChecked(prefs.getOngoingNotifications());

        update_notifications = findViewById(R.id.update_notifications);
        update_notifications.setChecked(prefs.getUpdateNotifications());

        // Positions 0, 1 and 2 stand for "r_s_h", "r_tw_h" and "r_tf_h", the strings setAllAlarms
        // turns into intervals.
        spinner_auto_refresh = findViewById(R.id.auto_refresh_data);


        // Each case attaches the same listeners as the block after the switch, and that block
        // replaces them. For r_tw_h and r_tf_h the spinner is also set to their positions here.
        switch (prefsInstance.getRefreshRate()) {
            case "r_s_h":
                spinner_auto_refresh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if(position==0){
                            prefsInstance.setRefreshRate("r_s_h");
                        }else if(position==1){
                            prefsInstance.setRefreshRate("r_tw_h");
                        }else if(position==2){
                            prefsInstance.setRefreshRate("r_tf_h");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                icon_badges.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.setIconBadges(isChecked);
                        if (isChecked) {
                            Toast.makeText(SettingsActivity.this, R.string.badges_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                update_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.setUpdateNotifications(isChecked);
                        if (isChecked) {
                            Toast.makeText(SettingsActivity.this, R.string.when_on_this, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                ongoing_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.setOngoingNotifications(isChecked);
                        if (isChecked) {
                            if (Utilities.isInternetWorking() && Utilities.isLocationPermissionGranted(SettingsActivity.this)) {
                                fetchWeather();
                            }
                            Toast.makeText(SettingsActivity.this, R.string.when_on, Toast.LENGTH_SHORT).show();
                        } else {
                            cancelAllNotifications();
                        }
                    }
                });
                break;
            case "r_tw_h":
                spinner_auto_refresh.setSelection(1);
                spinner_auto_refresh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if(position==0){
                            prefsInstance.setRefreshRate("r_s_h");
                        }else if(position==1){
                            prefsInstance.setRefreshRate("r_tw_h");
                        }else if(position==2){
                            prefsInstance.setRefreshRate("r_tf_h");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                icon_badges.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.setIconBadges(isChecked);
                        if (isChecked) {
                            Toast.makeText(SettingsActivity.this, R.string.badges_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                update_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.setUpdateNotifications(isChecked);
                        if (isChecked) {
                            Toast.makeText(SettingsActivity.this, R.string.when_on_this, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                ongoing_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.setOngoingNotifications(isChecked);
                        if (isChecked) {
                            if (Utilities.isInternetWorking() && Utilities.isLocationPermissionGranted(SettingsActivity.this)) {
                                fetchWeather();
                            }
                            Toast.makeText(SettingsActivity.this, R.string.when_on, Toast.LENGTH_SHORT).show();
                        } else {
                            cancelAllNotifications();
                        }
                    }
                });
                break;
            case "r_tf_h":
                spinner_auto_refresh.setSelection(2);
                spinner_auto_refresh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if(position==0){
                            prefsInstance.setRefreshRate("r_s_h");
                        }else if(position==1){
                            prefsInstance.setRefreshRate("r_tw_h");
                        }else if(position==2){
                            prefsInstance.setRefreshRate("r_tf_h");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                icon_badges.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.setIconBadges(isChecked);
                        if (isChecked) {
                            Toast.makeText(SettingsActivity.this, R.string.badges_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                update_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.setUpdateNotifications(isChecked);
                        if (isChecked) {
                            Toast.makeText(SettingsActivity.this, R.string.when_on_this, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                ongoing_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.setOngoingNotifications(isChecked);
                        if (isChecked) {
                            if (Utilities.isInternetWorking() && Utilities.isLocationPermissionGranted(SettingsActivity.this)) {
                                fetchWeather();
                            }
                            Toast.makeText(SettingsActivity.this, R.string.when_on, Toast.LENGTH_SHORT).show();
                        } else {
                            cancelAllNotifications();
                        }
                    }
                });
                break;
        }

        // Shows the stored rate for every refresh rate; an unknown one shows the first item
        spinner_auto_refresh.setSelection(Math.max(0, Arrays.asList("r_s_h", "r_tw_h", "r_tf_h").indexOf(prefsInstance.getRefreshRate())));
        // Any position other than 0 to 2 leaves the stored rate unchanged. A selection event for
        // the position already shown writes back the same rate, so it changes nothing.
        spinner_auto_refresh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    prefsInstance.setRefreshRate("r_s_h");
                }else if(position==1){
                    prefsInstance.setRefreshRate("r_tw_h");
                }else if(position==2){
                    prefsInstance.setRefreshRate("r_tf_h");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only stored here; runNotification reads it when it creates the channel, through
        // setShowBadge.
        icon_badges.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setIconBadges(isChecked);
                if (isChecked) {
                    Toast.makeText(SettingsActivity.this, R.string.badges_message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The flag is stored and a hint is shown; nothing else in this class reads it.
        update_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setUpdateNotifications(isChecked);
                if (isChecked) {
                    Toast.makeText(SettingsActivity.this, R.string.when_on_this, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // When on, the forecast is fetched only if the connection works and location permission is
        // granted, but the toast shows either way. When off, all of the app's notifications are
        // cleared, not just the ongoing one.
        ongoing_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setOngoingNotifications(isChecked);
                if (isChecked) {
                    if (Utilities.isInternetWorking() && Utilities.isLocationPermissionGranted(SettingsActivity.this)) {
                        fetchWeather();
                    }
                    Toast.makeText(SettingsActivity.this, R.string.when_on, Toast.LENGTH_SHORT).show();
                } else {
                    cancelAllNotifications();
                }
            }
        });
    }

    /**
     * The request runs asynchronously, and the notification is posted later from its response
     * handler. The unit flag picks the units, for example true gives "si" and false gives "us",
     * and the "minutely" block is left out of the reply.
     */
    public void fetchWeather() {
        Location location = Utilities.getCurrentLocation(this);
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        makeRequest(lat, lng, "minutely", prefs.getSettingFc() ? "si" : "us");
    }

    /**
     * The URL ends with latitude,longitude followed by the exclude and units query, for example
     * "40.5,-3.7?exclude=minutely&units=si" for those values. The doubles are joined with their
     * default string form.
     */
    private void makeRequest(double latitude, double longitude, String selected, String unit) {
        queueRef = VolleyRequestQueue.getInstance(context).getRequestQueue();
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/" + latitude + "," + longitude + "?" + "exclude" + "=" + selected + "&" + "units" + "=" + unit, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is parsed with Gson into the DarkSResponse model and stored in a
                // static field that runNotification reads; each new reply replaces the last one.
                VolleyRequestQueue.darkSResponse = new GsonBuilder().create().fromJson(response.toString(), DarkSResponse.class);

                // Checked again when the reply arrives, so a request that completes after
                // notifications were switched off posts nothing.
                if(prefs.getShowNotifications()){
                    runNotification();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast appears; the stored reply keeps its previous value and
                // no notification is posted.
                Toast.makeText(SettingsActivity.this, "Failed to Connect", Toast.LENGTH_SHORT).show();
            }
        });
        queueRef.add(request);
    }

    /**
     * Builds the custom notification view and posts it. With a working connection it fills the
     * icon, a city name from reverse geocoding the reply's coordinates, the summary and the
     * rounded temperature, and a tap opens Splash_Activity; without one it uses a fixed layout. It
     * reads the stored reply, so that field must be set first; here it is called only from
     * onResponse, after the field is assigned.
     */
    public void runNotification() {
        boolean f_c = prefs.getSettingFc();

        Log.d("RunNotification", "RunNotification: received notification");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This channel id must match the channel created below and the one passed to setChannelId.
        mBuilder = new NotificationCompat.Builder(this, "sams_weather_notification");

        if (Utilities.isInternetWorking()) {
            contentView = new RemoteViews(getPackageName(), R.layout.weather_notification);
            contentView.setImageViewResource(R.id.iv_remote_view_icon, Utilities.findIconForTitle(VolleyRequestQueue.darkSResponse.getCurrently().getIcon()));
            contentView.setTextViewText(R.id.tv_remote_view_city, Utilities.reverseGeoCodeToCity(this, Locale.getDefault(), VolleyRequestQueue.darkSResponse.getLatitude(), VolleyRequestQueue.darkSResponse.getLongitude()));
            contentView.setTextViewText(R.id.tv_remote_view_summary, VolleyRequestQueue.darkSResponse.getCurrently().getSummary());
            // Math.round gives a long that is joined to the unit symbol, so 21.6 becomes "22" and
            // -0.5 becomes "0" before the symbol.
            contentView.setTextViewText(R.id.tv_remote_view_temperature, Math.round(VolleyRequestQueue.darkSResponse.getCurrently().getTemperature().doubleValue()) + Utilities.getTemperatureSymbolForUnit(f_c));

            Intent notificationIntent = new Intent(this, Splash_Activity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            contentView.setOnClickPendingIntent(R.id.ll_parent_notification, contentIntent);
        } else {
            contentView = new RemoteViews(getPackageName(), R.layout.no_internet_notification);
        }

        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setAutoCancel(false);

        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setOnlyAlertOnce(true);
        notification = mBuilder.build();
        notification.flags = Notification.FLAG_SHOW_LIGHTS;

        mBuilder.setContent(contentView);
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // From API 26 the vibration and badge settings belong to a channel created with high
        // importance; older versions set the vibration on the builder itself. In each pattern the
        // first value, 100 ms, is a wait, and after it the values alternate between vibrating and
        // pausing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("sams_weather_notification", "sams_weather_notification_name", importance);
            notificationChannel.enableVibration(true);

            notificationChannel.setShowBadge(prefs.getIconBadges());
            long[] vPattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
            notificationChannel.setVibrationPattern(vPattern);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId("sams_weather_notification");
        } else {
            long[] vPattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
            mBuilder.setVibrate(vPattern);
        }

        // An ongoing notification cannot be swiped away by the user.
        if(prefs.getOngoingNotifications()){
            mBuilder.setOngoing(true);
        }else{
            mBuilder.setOngoing(false);
        }

        // This build is the one posted. It carries the content view, channel and ongoing flag, all
        // set after the earlier build, and the lights flag is added to its flags.
        notification = mBuilder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // Posting again with the same id replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(AlReceiver.NotificationID, notification);
    }

    /**
     * The PendingIntent is rebuilt with the same receiver class and request code 4857 as in
     * setAllAlarms, so it matches and cancels that alarm. Any exception is ignored.
     */
    public void cancelAllCurrentAlarms() {
        try{
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(SettingsActivity.this, AlReceiver.class);
            PendingIntent alarmPendingintent = PendingIntent.getBroadcast(SettingsActivity.this, 4857, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(alarmPendingintent);
        }catch (Exception e){

        }
    }

    /**
     * Maps the rate to a repeat interval: "r_s_h" gives 6 × INTERVAL_HOUR = 21,600,000 ms,
     * "r_tw_h" gives 43,200,000 ms and "r_tf_h" gives 86,400,000 ms. Any other string leaves it at
     * 0. The first delivery is 5 seconds from now. Because the PendingIntent has the same identity
     * as the one cancelled in cancelAllCurrentAlarms, arming again replaces the earlier alarm.
     */
    public void setAllAlarms(String refreshRate) {
        long millisForAlarm = 0;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(SettingsActivity.this, AlReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SettingsActivity.this, 4857, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            switch (refreshRate) {
                case "r_s_h":
                    millisForAlarm = AlarmManager.INTERVAL_HOUR * 6;
                    break;
                case "r_tw_h":
                    millisForAlarm = AlarmManager.INTERVAL_HALF_DAY;
                    break;
                case "r_tf_h":
                    millisForAlarm = AlarmManager.INTERVAL_DAY;
                    break;
            }
            // From API 23 the inexact form lets the system shift deliveries; older versions use
            // the exact repeating form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 1000, millisForAlarm, pendingIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 1000, millisForAlarm, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.wentWrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The empty intent carries no extras; the caller only gets RESULT_OK.
     */
    public void sendBackOkResult() {
        Intent intent = new Intent();

        setResult(RESULT_OK, intent);
        finish();
    }

    private void sendBackCanceledResult() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing, because a result set after finish no longer reaches
        // the caller.
        if (did_f_c_change) {
            sendBackOkResult();
        } else {
            sendBackCanceledResult();
        }
        super.onBackPressed();
        callAds();
    }

    @Override
    public void onClick(View v) {
        // Both ids toggle the unit. For example, a stored true becomes false, the label turns to
        // °F and the flag for onBackPressed is set. The new value is saved at once, without Save.
        switch (v.getId()) {
            case R.id.ll_temp_unit_settings:
            case R.id.unit_data:
                if (prefsInstance.getSettingFc()) {
                    prefsInstance.setSettingFc(false);
                } else {
                    prefsInstance.setSettingFc(true);
                }
                did_f_c_change = true;
                unit_data.setText(prefsInstance.getSettingFc() ? "\u00B0C" : "\u00B0F");
                break;
        }
    }

}
