/*
 * Main weather screen: it finds coordinates, fetches a forecast for them, and fills the screen
 * from the parsed result. On creation it sets up ad banners and then starts the request flow. The
 * flow uses either the saved place that Room marks as selected, or a single device location fix
 * once permission and location services are in place. makeRequest sends the JSON request through
 * the shared Volley queue. Gson parses the reply into the static VolleyRequestQueue.darkSResponse,
 * and fillViews then binds the current values, the hourly and daily lists, and the radar page.
 * fillViews and makeRadarLink depend on the static cLocation or on currentlySelectedLocation being
 * set first. A RESULT_OK from the location picker or from settings recreates the activity, which
 * runs the whole flow again.
 */
package com.velreza.livemap.mapradar.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.GsonBuilder;
import com.velreza.livemap.mapradar.Adapters.DayAdapter;
import com.velreza.livemap.mapradar.Adapters.HoursAdapter;
import com.velreza.livemap.mapradar.Helpers.Prefs;
import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;
import com.velreza.livemap.mapradar.Models.DarkSResponse;
import com.velreza.livemap.mapradar.R;
import com.velreza.livemap.mapradar.Room.LDao;
import com.velreza.livemap.mapradar.Room.LEntity;
import com.velreza.livemap.mapradar.Room.SamsDatabase;
import com.velreza.livemap.mapradar.splash.BaseSplashActivity;

import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends BaseSplashActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Set to the name of the screen being opened just before an ad call; this class only writes
     * it.
     */
    String activityAfterAd = "";
    /**
     * Set true by the radar button before its ad call and never reset in this class.
     */
    boolean radarAdsFlag = false;

    /**
     * Last device fix, kept static so it survives recreate(). It is null until the location
     * listener gets its first fix, and fillViews and makeRadarLink read it.
     */
    public static Location cLocation;
    private Context context;
    Prefs prefsRef;
    RequestQueue queueRef;
    LocationManager locationManager;
    /**
     * Position of the last tapped daily item; the same value also goes to DayDetailsActivity as
     * the "d" extra.
     */
    public int sDayPosition;
    /**
     * Position of the last tapped hourly item, also sent to HourDetailsActivity as the "h" extra.
     */
    public int sHourPosition;
    Button button_radar;
    TextView tv_selected_city, tv_real_feel;
    TextView tv_temperature_currently, tv_currently_min_max, tv_currently_summary;
    TextView tv_currently_precipitation, tv_currently_uv_index, tv_currently_uv_index_two;
    TextView tv_driving_recommendation, tv_pollen_recommendation, tv_running_recommendation;
    TextView tv_currently_sunrise, tv_currently_sunset, tv_currently_humidity;
    WebView radar;
    RecyclerView rv_48_hours, rv_daily;
    ScrollView parent_scroll;
    ImageView iv_main_weather_situation, iv_search, navIv;
    NavigationView navigationView;
    DrawerLayout drawer;
    /**
     * Filled by fillViews from the selected saved place when the device location is not used.
     * While it is null, makeRadarLink falls back to cLocation.
     */
    LEntity currentlySelectedLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadAds();
        createInterstitialAd();
        // Application context that makeRequest passes to the shared Volley queue singleton.
        context = getApplicationContext();
        final LinearLayout llBannerInclude = findViewById(R.id.adLayout);
        FrameLayout bannerAdContainer = findViewById(R.id.adMobView);
        createBannerAd(bannerAdContainer, llBannerInclude);
        final LinearLayout llSmallBannerInclude = findViewById(R.id.adLayout1);
        FrameLayout smallAdContainer = findViewById(R.id.adMobView1);
        showBanner(smallAdContainer, llSmallBannerInclude);
        // Light status bar icons need API 23, so both the white bar and the dark icons are set
        // only from there on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Must be set before initiateRequestProcess, which reads the location mode and unit
        // preferences.
        prefsRef = Prefs.getSingleton(this);
        // Running before initViews is fine because Volley and location callbacks arrive on the
        // main thread only after onCreate returns, and by then every view is bound.
        initiateRequestProcess();
        initViews();
        findViewById(R.id.ll_qlbanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChromeCustomTabUrl();
            }
        });
        findViewById(R.id.ll_qlbanner1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChromeCustomTabUrl();
            }
        });
    }

    private void initViews() {

        iv_main_weather_situation = findViewById(R.id.iv_main_weather_situation);
        iv_search = findViewById(R.id.iv_search);
        tv_currently_min_max = findViewById(R.id.tv_currently_min_max);
        tv_currently_summary = findViewById(R.id.tv_currently_summary);
        tv_currently_precipitation = findViewById(R.id.tv_currently_precipitation);
        tv_temperature_currently = findViewById(R.id.tv_temperature_currently);
        tv_currently_uv_index = findViewById(R.id.tv_currently_uv_index);
        tv_currently_uv_index_two = findViewById(R.id.tv_currently_uv_index_two);
        tv_currently_sunrise = findViewById(R.id.tv_currently_sunrise);
        tv_currently_sunset = findViewById(R.id.tv_currently_sunset);
        tv_currently_humidity = findViewById(R.id.tv_currently_humidity);
        tv_driving_recommendation = findViewById(R.id.tv_driving_recommendation);
        tv_pollen_recommendation = findViewById(R.id.tv_pollen_recommendation);
        tv_running_recommendation = findViewById(R.id.tv_running_recommendation);
        tv_real_feel = findViewById(R.id.tv_real_feel);
        iv_search.setOnClickListener(this);
        tv_selected_city = findViewById(R.id.tv_selected_city);
        radar = findViewById(R.id.radar);
        // JavaScript is turned on for the radar page that fillViews loads into this WebView.
        radar.getSettings().setJavaScriptEnabled(true);
        rv_48_hours = findViewById(R.id.rv_48_hours);
        rv_daily = findViewById(R.id.rv_daily);

        // Layout managers are attached only after both RecyclerViews have been found above.
        initializeRecyclers();

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // A null tint list makes drawer icons keep their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        navIv = findViewById(R.id.navIv);
        navIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationView.setItemIconTintList(null);
                // Opens the drawer from the left; onNavigationItemSelected closes it again with
                // GravityCompat.START.
                drawer.openDrawer(Gravity.LEFT);
            }
        });

        button_radar = findViewById(R.id.button_radar);

        button_radar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radarAdsFlag = true;
                // The radar screen needs a device fix for its link, or a saved place that is shown
                // in its place. Without either, only an error toast is shown.
                if(cLocation!=null || (!prefsRef.getShowMyLocation() && currentlySelectedLocation!=null)){
                    Intent intent = new Intent(MainActivity.this, WindActivity.class);
                    intent.putExtra("urlToLoad", makeRadarLink());
                    startActivity(intent);
                    // The ad call follows startActivity, so the radar screen is already launched
                    // when it runs.
                    showadd();
                }else{
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the search icon is routed here. The picker's result comes back through
        // onActivityResult under REQUEST_CODE_CHANGE_LOCATION.
        int i = view.getId();
        if (i == R.id.iv_search) {
            activityAfterAd = "Location";
            startActivityForResult(new Intent(getApplicationContext(), LocationActivity.class), LocationActivity.REQUEST_CODE_CHANGE_LOCATION);
            callAds();
        }
    }

    SamsDatabase roomInstance;

    /**
     * The first call builds the Room instance, which onDestroy closes. allowMainThreadQueries lets
     * getSelected run on the UI thread, where initiateRequestProcess and fillViews call it.
     */
    public SamsDatabase getRoomInstance() {
        if (roomInstance == null) {
            roomInstance = Room.databaseBuilder(getApplicationContext(),
                    SamsDatabase.class, "SamsDatabase")
                    .allowMainThreadQueries()
                    .build();
        }
        return roomInstance;
    }

    /**
     * Opens the database lazily through getRoomInstance on first use.
     */
    public LDao getLDao() {
        return getRoomInstance().getLDao();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Each menu entry starts its screen and then calls the ad code. Only the location picker
        // and settings are started for a result.
        switch (menuItem.getItemId()) {
            case R.id.nav_map:
                startActivity(new Intent(getApplicationContext(),WindActivity.class));
                callAds();
                break;
            case R.id.nav_loc:
                activityAfterAd = "Location";
                startActivityForResult(new Intent(getApplicationContext(), LocationActivity.class), LocationActivity.REQUEST_CODE_CHANGE_LOCATION);
                callAds();
                break;
            case R.id.nav_wid:
                activityAfterAd = "WidgetsDemo";
                startActivity(new Intent(getApplicationContext(), WidgetsDemoActivity.class));
                callAds();
                break;
            case R.id.nav_settings:
                // The request code 9898 is matched in onActivityResult, where RESULT_OK recreates
                // the screen so changed settings are fetched again.
                startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), 9898);
                callAds();
                break;
        }
        // The drawer closes for every item, and returning true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    protected void onDestroy() {
        // A fix that comes after this screen is gone must not reach it.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (roomInstance != null) {
            roomInstance.close();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes at once with RESULT_OK for whatever started this screen, and skips
        // the default back handling.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void initializeRecyclers() {

        // Item changes never resize the RecyclerViews themselves, so they can skip a full
        // relayout.
        rv_48_hours.setHasFixedSize(true);
        rv_daily.setHasFixedSize(true);

        // Both lists scroll sideways, each with its own layout manager.
        LinearLayoutManager hourslayoutManager = new LinearLayoutManager(this);
        hourslayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_48_hours.setLayoutManager(hourslayoutManager);

        LinearLayoutManager daysLayoutManager = new LinearLayoutManager(this);
        daysLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_daily.setLayoutManager(daysLayoutManager);

    }

    /**
     * Call only after VolleyRequestQueue.darkSResponse holds a parsed reply, since every value
     * below comes from it. Take the case where the device location is off and a saved place is
     * selected: the title shows that place's name, and the radar loads at that place's
     * coordinates. The device location paths require cLocation to be non-null.
     */
    public void fillViews() {


        boolean isFc = prefsRef.getSettingFc();
        if (prefsRef.getShowMyLocation()) {
            tv_selected_city.setText(Utilities.reverseGeoCodeToCity
                    (this, Locale.getDefault(), cLocation.getLatitude(), cLocation.getLongitude()));

            radar.loadUrl(makeRadarLink());

        } else {
            // currentlySelectedLocation must be assigned before the makeRadarLink calls below,
            // because they read it to pick coordinates.
            LEntity entity = getLDao().getSelected();
            currentlySelectedLocation = entity;

            if (entity != null) {
                tv_selected_city.setText(entity.title);

                radar.loadUrl(makeRadarLink());

            } else {
                tv_selected_city.setText(Utilities.reverseGeoCodeToCity
                        (this, Locale.getDefault(), cLocation.getLatitude(), cLocation.getLongitude()));

                radar.loadUrl(makeRadarLink());
            }
        }


        // The adapter gets the hourly data list; a tap records the position, opens the hour
        // details with it and then calls the ad code.
        HoursAdapter hoursAdapter = new HoursAdapter(VolleyRequestQueue.darkSResponse.getHourly().getData());
        hoursAdapter.setHourClickListener(new HoursAdapter.HourListener() {
            @Override
            public void onHourClicked(int pos) {
                sHourPosition = pos;
                activityAfterAd = "HourDetails";
                Intent intent = new Intent(MainActivity.this, HourDetailsActivity.class);
                intent.putExtra("h", pos);
                startActivity(intent);
                showadd();

            }
        });

        rv_48_hours.setAdapter(hoursAdapter);

        // The daily list works the same way as the hourly one, sending the tapped position as the
        // "d" extra.
        DayAdapter dayAdapter = new DayAdapter(VolleyRequestQueue.darkSResponse.getDaily().getData());
        dayAdapter.setDayListener(new DayAdapter.DayListener() {
            @Override
            public void onDClick(int pos) {
                sDayPosition = pos;
                activityAfterAd = "DayDetails";
                Intent intent = new Intent(MainActivity.this, DayDetailsActivity.class);
                intent.putExtra("d", pos);
                startActivity(intent);
                showadd();
            }
        });
        rv_daily.setAdapter(dayAdapter);

        // Each temperature is printed as received and followed by the unit symbol for the Fc
        // setting, which also chose the units of the request. An apparent temperature of 21.3
        // becomes "Real Feel 21.3" plus that symbol.
        tv_real_feel.setText("Real Feel " + VolleyRequestQueue.darkSResponse.getCurrently().getApparentTemperature() +
                Utilities.getTemperatureSymbolForUnit(isFc));

        // Uses the first daily entry, so the daily data must have at least one element; the low
        // and high are apparent temperatures.
        tv_currently_min_max.setText(VolleyRequestQueue.darkSResponse.getDaily().getData().get(0).getApparentTemperatureLow() +
                Utilities.getTemperatureSymbolForUnit(isFc) + "/" +
                VolleyRequestQueue.darkSResponse.getDaily().getData().get(0).getApparentTemperatureHigh() +
                Utilities.getTemperatureSymbolForUnit(isFc));

        tv_currently_summary.setText(VolleyRequestQueue.darkSResponse.getCurrently().getSummary());
        tv_temperature_currently.setText(VolleyRequestQueue.darkSResponse.getCurrently().getTemperature() +
                Utilities.getTemperatureSymbolForUnit(isFc));

        tv_currently_precipitation.setText(Utilities.precipToPercentage
                (VolleyRequestQueue.darkSResponse.getCurrently().getPrecipProbability()));

        // toString is called on the UV index here and on humidity below, so both must be present
        // in the reply.
        tv_currently_uv_index.setText(VolleyRequestQueue.darkSResponse.getCurrently().getUvIndex().toString());
        tv_currently_uv_index_two.setText(VolleyRequestQueue.darkSResponse.getCurrently().getUvIndex().toString());
        tv_currently_sunrise.setText(Utilities.unixSecondsToTimeOnly(VolleyRequestQueue.darkSResponse.getDaily().getData().get(0).getSunriseTime()));
        tv_currently_sunset.setText(Utilities.unixSecondsToTimeOnly(VolleyRequestQueue.darkSResponse.getDaily().getData().get(0).getSunsetTime()));
        tv_currently_humidity.setText(VolleyRequestQueue.darkSResponse.getCurrently().getHumidity().toString());
        // All three recommendations come from the current humidity alone.
        tv_driving_recommendation.setText(Utilities.getDrivingRecommendation(VolleyRequestQueue.darkSResponse.getCurrently().getHumidity()));
        tv_pollen_recommendation.setText(Utilities.getPollenRecommendation(VolleyRequestQueue.darkSResponse.getCurrently().getHumidity()));
        tv_running_recommendation.setText(Utilities.getRunningRecommendation(VolleyRequestQueue.darkSResponse.getCurrently().getHumidity()));

        iv_main_weather_situation.setImageResource(Utilities.findIconForTitle(VolleyRequestQueue.darkSResponse.getCurrently().getIcon()));

        // Returning true takes every touch away from the WebView, so the embedded map never pans.
        // Each gesture that ends with a finger lift opens the full radar screen at the same link.
        radar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(MainActivity.this, WindActivity.class);
                    intent.putExtra("urlToLoad", makeRadarLink());
                    startActivity(intent);
                }

                return true;
            }
        });

    }

    /**
     * Decides where coordinates come from. If the device location is off and a saved place is
     * selected, the request goes out at once with that place's coordinates and no fix is needed.
     * With no selected place, the screen waits for a fix. Using the device location first needs
     * permission and then location services. Units are "si" when the Fc setting is true and "us"
     * otherwise, and the minutely block is always excluded.
     */
    private void initiateRequestProcess() {
        if (!Utilities.isInternetWorking()) {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            if (!prefsRef.getShowMyLocation()) {
                LEntity entity = getLDao().getSelected();
                if (entity != null) {
                    // Saved coordinates are strings, so parseDouble throws NumberFormatException
                    // on a value that is not numeric.
                    makeRequest(Double.parseDouble(entity.lat), Double.parseDouble(entity.lon),
                            "minutely", prefsRef.getSettingFc() ? "si" : "us");
                } else {
                    addLocationListener();
                }
            } else {

                if (!Utilities.isLocationPermissionGranted(this)) {
                    Utilities.takeLocationPermission(this);
                } else {
                    if (Utilities.isLocationServiceAvailable(this)) {
                        addLocationListener();
                    } else {
                        Utilities.requestServicesWithGMS(this);
                    }
                }
            }
        }
    }

    private void addLocationListener() {

        // Either fine or coarse permission allows listening. The GPS and network providers both
        // feed the same listener with a 200 ms minimum interval and no minimum distance, so
        // whichever fix arrives first is used.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200, 0, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 200, 0, locationListener);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to get location updates", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On the first non-null fix it stores cLocation, starts the forecast request, and unregisters
     * itself. Because both providers share this listener, one removeUpdates call stops both, and
     * each registration leads to at most one request.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                cLocation = location;
                makeRequest(location.getLatitude(), location.getLongitude(), "minutely", prefsRef.getSettingFc() ? "si" : "us");
                locationManager.removeUpdates(this);
            }
        }

        // Provider status changes are ignored; only fixes matter here.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Builds the forecast URL. For example, lat 51.5, lng -0.12, "minutely" and "si" give
     * ".../forecast/<key>/51.5,-0.12?exclude=minutely&units=si". On success the reply is parsed
     * and fillViews runs on the main thread; on failure only a toast appears and the views stay as
     * they were.
     */
    public void makeRequest(double lat, double lng, String toExclude, String unit) {

        queueRef = VolleyRequestQueue.getInstance(context).getRequestQueue();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://api.darksky.net/forecast/");
        urlBuilder.append("YOUR_DARKSKY_API_KEY");
        urlBuilder.append("/");
        urlBuilder.append(lat);
        urlBuilder.append(",");
        urlBuilder.append(lng);
        urlBuilder.append("?exclude=");
        urlBuilder.append(toExclude);
        urlBuilder.append("&units=");
        urlBuilder.append(unit);
        final JsonObjectRequest mRequest = new JsonObjectRequest(
                Request.Method.GET,
                urlBuilder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The parsed reply replaces the static field each time, and fillViews
                        // reads it right after.
                        VolleyRequestQueue.darkSResponse = new GsonBuilder().create().fromJson(response.toString(), DarkSResponse.class);
                        fillViews();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "Failed to Connect", Toast.LENGTH_SHORT).show();
                    }
                });

        queueRef.add(mRequest);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            // Only the first grant result is checked. A grant still needs location services before
            // listening. A denial leads to the alert, which points to the app's settings; asking
            // again after a denial for good would be denied at once, over and over.
            case Utilities.REQUEST_LOCATION_PERMISSION:
                // An empty result array, as happens when the request is interrupted, does nothing.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (Utilities.isLocationServiceAvailable(this)) {
                            addLocationListener();
                        } else {
                            Utilities.requestServicesWithGMS(MainActivity.this);
                        }
                    } else {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                            //now we need to show the gps dialog box
                            Utilities.showGPSAlert(this);

                        } else {

                            Utilities.showGPSAlert(this);

                        }
                    }
                }
                break;
        }

        // The result is passed on to the base class as well.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // This result comes from the location services prompt. RESULT_OK starts listening; a
            // cancel either shows the alert or asks for permission again, depending on the
            // rationale check.
            case Utilities.REQUEST_LOCATION_SERVICES:

                if (resultCode == RESULT_OK) {
                    addLocationListener();
                } else if (resultCode == RESULT_CANCELED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                        //now we need to show the gps dialog box
                        Utilities.showGPSAlert(this);

                    } else {

                        Utilities.takeLocationPermission(this);

                    }

                }

                break;

            // Returning from app settings does nothing here.
            case Utilities.REQUEST_APP_SETTINGS:
                break;

            case LocationActivity.REQUEST_CODE_CHANGE_LOCATION:

                if (resultCode == RESULT_OK) {
                    // recreate reruns onCreate, so the newly chosen place is fetched. cLocation,
                    // being static, keeps the last fix.
                    recreate();
                }

                break;

            case 9898:
                if (resultCode == RESULT_OK) {
                    recreate();
                }
                break;

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Coordinates come from the device fix when the device location is on, otherwise from the
     * selected saved place, and from the fix again when no place is selected. The trailing ",6" is
     * fixed. A saved place with lat "40.7" and lon "-74.0" gives "...map.html?loc=40.7,-74.0,6".
     * The two fix branches need cLocation to be non-null.
     */
    public String makeRadarLink() {
        if (prefsRef.getShowMyLocation()) {
            return "https://www.rainviewer.com/map.html?loc=" + cLocation.getLatitude() + "," + cLocation.getLongitude() + ",6";
        } else {
            if (currentlySelectedLocation != null) {
                return "https://www.rainviewer.com/map.html?loc=" + currentlySelectedLocation.lat + "," + currentlySelectedLocation.lon + ",6";
            } else {
                return "https://www.rainviewer.com/map.html?loc=" + cLocation.getLatitude() + "," + cLocation.getLongitude() + ",6";
            }
        }
    }
}
