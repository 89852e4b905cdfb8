/*
 * Manages the user's saved weather locations, which are stored in a Room database. From this
 * screen the user can choose one saved location or the device's current location, add a location
 * through LocationSearchActivity, or delete one. Every change goes to the database first and is
 * then reloaded into lModels, the list the adapter displays. The is_setting_same flag records
 * whether anything changed, and onBackPressed returns RESULT_OK or RESULT_CANCELED based on it. A
 * one-shot location listener shows the city name of the first GPS or network fix.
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
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.velreza.livemap.mapradar.Adapters.LAdapter;
import com.velreza.livemap.mapradar.Helpers.Prefs;
import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.Models.LModel;
import com.velreza.livemap.mapradar.R;
import com.velreza.livemap.mapradar.Room.LDao;
import com.velreza.livemap.mapradar.Room.LEntity;
import com.velreza.livemap.mapradar.Room.SamsDatabase;
import com.velreza.livemap.mapradar.splash.BaseSplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationActivity extends BaseSplashActivity implements LAdapter.LAClickListener, LAdapter.LADelListener {

    public static final int REQUEST_CODE_CHANGE_LOCATION = 3389;
    private final int REQUEST_CODE_SEARCH_LOCATIONS = 330;
    ImageView backBtnLoc;
    LDao lDaoInstance;

    RecyclerView rv_locations;
    LAdapter lAdapter;
    Button btn_add_location;
    /**
     * Starts true and is set false by any selection, deletion or tap on the current-location row.
     * onBackPressed reads it to choose the result code.
     */
    boolean is_setting_same = true;
    TextView tv_current_location_settings;
    Prefs prefs;

    /**
     * The adapter holds this same list instance, which is why refills clear it and add to it in
     * place rather than replacing it.
     */
    List<LModel> lModels = new ArrayList<>();
    List<LEntity> allLocations;
    LocationManager locationManager;
    public Location cLocation;
    /**
     * Both providers report to this one listener. removeUpdates(this) removes every registration
     * of the listener, so the first fix from either provider stops updates from both. Callbacks go
     * to the main looper after onCreate has bound tv_current_location_settings.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            cLocation = location;
            tv_current_location_settings.setText(Utilities.reverseGeoCodeToCity(LocationActivity.this, Locale.getDefault(), cLocation.getLatitude(), cLocation.getLongitude()));
            locationManager.removeUpdates(this);
        }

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(LocationActivity.this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        initUI();

        LinearLayout adLayout = findViewById(R.id.adLayout);
        FrameLayout frameLayout1 = findViewById(R.id.adMobView);

        createBannerAd(frameLayout1, adLayout);

        LinearLayout adLayout1 = findViewById(R.id.adLayout1);
        FrameLayout frameLayout11 = findViewById(R.id.adMobView1);

        showBanner(frameLayout11, adLayout1);
    }

    SamsDatabase roomInstance;

    /**
     * The first call builds the database instance, which onDestroy closes. allowMainThreadQueries
     * is what lets the DAO calls in this class run on the UI thread.
     */
    public SamsDatabase getRoomInstance() {
        // Built lazily and kept for the life of the activity. onDestroy closes it only if it was
        // ever created.
        if (roomInstance == null) {
            roomInstance = Room.databaseBuilder(this, SamsDatabase.class, "SamsDatabase").allowMainThreadQueries().build();
        }
        return roomInstance;
    }

    public LDao getLDao() {
        return getRoomInstance().getLDao();
    }

    private void initUI() {
        // Updates are only requested when permission is granted and a location service is
        // available. Otherwise the label keeps the generic current-location text.
        if (Utilities.isLocationPermissionGranted(this) && Utilities.isLocationServiceAvailable(this)) {
            addLocationListener();
        }
        rv_locations = findViewById(R.id.rv_locations);
        lDaoInstance = getLDao();
        // The list must be filled before fillRecycler so that the new adapter starts out with the
        // saved locations.
        fillListFromCursor();
        fillRecycler();
        backBtnLoc = findViewById(R.id.backBtnLoc);
        backBtnLoc.setOnClickListener(v -> {
            onBackPressed();
        });
        btn_add_location = findViewById(R.id.btn_add_location);
        tv_current_location_settings = findViewById(R.id.tv_current_location_settings);
        // Normally cLocation is still null here, because no fix can arrive before onCreate
        // returns.
        if (cLocation == null) {
            tv_current_location_settings.setText(R.string.current_location);
        } else {
            tv_current_location_settings.setText(Utilities.reverseGeoCodeToCity(LocationActivity.this, Locale.getDefault(), cLocation.getLatitude(), cLocation.getLongitude()));
        }
        btn_add_location.setOnClickListener(v -> startActivityForResult(new Intent(LocationActivity.this, LocationSearchActivity.class), REQUEST_CODE_SEARCH_LOCATIONS));
        rl_current_location = findViewById(R.id.rl_current_location);
        // Deselects every saved location and toggles the current-location state. If that state was
        // already on, the tap turns it off. Either way the screen then closes with RESULT_OK.
        rl_current_location.setOnClickListener(v -> {
            lDaoInstance.setAllUnselected();
            fillListFromCursor();
            lAdapter.notifyDataSetChanged();
            toggleLocationCbState();
            is_setting_same = false;
            onBackPressed();
        });
        // prefs has to be assigned before setLocationCbState runs, because that method writes the
        // state back to it. Click handlers that toggle the state can only fire after this point.
        prefs = Prefs.getSingleton(this);
        setLocationCbState(prefs.getShowMyLocation());
    }

    /**
     * Keeps the highlight colour, my_location_state and the stored ShowMyLocation preference in
     * step. All changes to the state go through here.
     */
    private void setLocationCbState(boolean b) {
        if (b) {
            tv_current_location_settings.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            tv_current_location_settings.setTextColor(getResources().getColor(R.color.black_light));
        }
        my_location_state = b;
        prefs.setShowMyLocation(b);
    }

    public void toggleLocationCbState() {
        if (my_location_state) {
            setLocationCbState(false);
        } else {
            setLocationCbState(true);
        }
    }

    RelativeLayout rl_current_location;

    private void fillRecycler() {
        rv_locations.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        rv_locations.setLayoutManager(llm);
        lAdapter = new LAdapter(lModels, this);
        lAdapter.setLaDelListener(this);
        lAdapter.setLaClickListener(this);
        rv_locations.setAdapter(lAdapter);
    }

    boolean my_location_state = false;

    /**
     * Rebuilds lModels from all the rows in the database, turning the integer _id into a string.
     * Callers must call notifyDataSetChanged afterwards so the list on screen updates.
     */
    public void fillListFromCursor() {
        allLocations = lDaoInstance.getAll();
        lModels.clear();
        for (LEntity l : allLocations) {
            LModel lModel = new LModel();
            lModel._id = l._id + "";
            lModel.location_title = l.title;
            lModel.location_lat = l.lat;
            lModel.location_lon = l.lon;
            lModel.location_status = l.status;
            lModels.add(lModel);
        }
    }

    @Override
    public void OnLocationSelected(int _id, int position) {
        is_setting_same = false;
        // The database marks only this id as selected. Switching the current-location state off
        // keeps the two choices exclusive.
        lDaoInstance.deselectAllAndSetThisSelected(_id);
        fillListFromCursor();
        lAdapter.notifyDataSetChanged();
        setLocationCbState(false);
        onBackPressed();
    }

    @Override
    public void OnLocationDeleted(int id, int position) {
        is_setting_same = false;
        // An entity with only its primary key set is enough for a Room delete, which matches rows
        // by key. The list is trimmed at the same position without a reload, so that position must
        // match the index in lModels.
        LEntity lEntity = new LEntity();
        lEntity._id = id;
        lDaoInstance.delete(lEntity);
        lModels.remove(position);
        lAdapter.notifyItemRemoved(position);

    }

    private void sendBackOkResult() {
        Intent returnIntent = new Intent();

        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void sendBackCanceledResult() {
        Intent returnIntent = new Intent();

        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (is_setting_same) {
            sendBackCanceledResult();
        } else {
            sendBackOkResult();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the search screen are stored with status "0", meaning not selected. A
        // missing extra skips the insert but still reloads the list. A null data Intent throws
        // NullPointerException, which is caught and shown as an error toast.
        if (requestCode == REQUEST_CODE_SEARCH_LOCATIONS && resultCode == Activity.RESULT_OK) {
            try {
                String addressline = data.getStringExtra("addressline");
                String latitude = data.getStringExtra("latitude");
                String longitude = data.getStringExtra("longitude");
                if (addressline != null && latitude != null && longitude != null) {
                    LEntity lEntity = new LEntity();
                    lEntity.title = addressline;
                    lEntity.lat = latitude;
                    lEntity.lon = longitude;
                    lEntity.status = "0";
                    lDaoInstance.insert(lEntity);
                }
                fillListFromCursor();
                lAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the providers when the screen closes before a fix came.
        if (locationManager != null) {
            // Removes every registration of the listener at once, in case no fix ever arrived to
            // remove it.
            locationManager.removeUpdates(locationListener);
        }
        if (roomInstance != null) {
            roomInstance.close();
        }
        super.onDestroy();
    }

    private void addLocationListener() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Both providers are asked for updates every 200 ms with no minimum distance. The
                // listener unregisters itself after the first fix from either one.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200, 0.0f, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 200, 0.0f, locationListener);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to get location updates", Toast.LENGTH_SHORT).show();
        }
    }

}
