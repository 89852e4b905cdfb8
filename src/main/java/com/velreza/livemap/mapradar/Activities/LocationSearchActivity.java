/*
 * Runs a geocoding search that waits for a pause in typing. Each edit to the text field removes
 * the pending search Runnable, and each non-empty edit posts it again, so a request only goes out
 * once typing pauses. The request goes through the shared Volley queue, and Gson parses the JSON
 * reply into an OCageResponse. Its results fill a two-line list. Tapping a row returns the address
 * text and coordinates to the caller as string extras with RESULT_OK, while the back arrow and
 * system back return RESULT_CANCELED.
 */
package com.velreza.livemap.mapradar.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.GsonBuilder;
import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;
import com.velreza.livemap.mapradar.Models.OCageResponse;
import com.velreza.livemap.mapradar.Models.Result;
import com.velreza.livemap.mapradar.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * {@link AppCompatActivity} that shows search result of Opencage Geocoder.
 */
public class LocationSearchActivity extends AppCompatActivity {

    ListView lv_locations;
    EditText et_location_name;
    ProgressBar pb;
    /**
     * Holds the application context, set in onCreate before any search can run; it is used only to
     * reach the request queue.
     */
    private Context context;
    RequestQueue queueRef;
    OCageResponse oCageResponse;
    ArrayList geocoderReceivedCities;
    ImageView iv_location_search;

    long delay = 800; // milliseconds after user stops typing
    /**
     * Stamped on each non-empty edit and compared against in typing_end_thread.
     */
    long last_editing_time = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted callbacks run on
     * that thread and may touch views.
     */
    Handler handler = new Handler();

    /**
     * Reposted on every non-empty edit and removed on every change, so only the run scheduled by
     * the latest edit fires.
     */
    public Runnable typing_end_thread = new Runnable() {
        @Override
        public void run() {
            // For an edit at t=10000 ms, the run is posted for about t=10800, and 10800 > 10000 +
            // 800 - 500 = 10300, so the search proceeds.
            if (System.currentTimeMillis() > (last_editing_time + delay - 500)) {
                String inputValue = et_location_name.getText().toString();
                if (inputValue.equalsIgnoreCase("")) {
                    Toast.makeText(LocationSearchActivity.this, "please enter", Toast.LENGTH_LONG).show();
                } else if (Utilities.isInternetWorking()) {
                    // The queue is the singleton from VolleyRequestQueue, obtained with the
                    // application context rather than the activity.
                    queueRef = VolleyRequestQueue.getInstance(context).getRequestQueue();
                    // Uri.encode escapes the typed text, so "new york" is sent as "new%20york" and
                    // characters like & can't split the query.
                    final String url = "https://api.opencagedata.com/geocode/v1/json?q=" + Uri.encode(inputValue) + "&key=YOUR_OPENCAGE_API_KEY";
                    JsonObjectRequest searchRequest = new JsonObjectRequest
                            (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The reply is turned back into a string so Gson can map it
                                    // onto OCageResponse and its Result list.
                                    oCageResponse = new GsonBuilder().create().fromJson(response.toString(), OCageResponse.class);
                                    if (oCageResponse == null) {
                                        Toast.makeText(LocationSearchActivity.this, getResources().getString(R.string.not_found), Toast.LENGTH_SHORT).show();
                                        pb.setVisibility(View.GONE);
                                    } else {
                                        // A fresh list is built on each reply, and fillSuggestions
                                        // installs a new adapter over it, so old rows are replaced
                                        // rather than merged.
                                        geocoderReceivedCities = new ArrayList();
                                        for (Result res : oCageResponse.getResults()) {
                                            geocoderReceivedCities.add(res);
                                        }
                                        fillSuggestions(geocoderReceivedCities);
                                        // The progress bar is hidden here, on the null branch and
                                        // on an error.
                                        pb.setVisibility(View.GONE);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(LocationSearchActivity.this, "Failed to Connect", Toast.LENGTH_SHORT).show();
                            pb.setVisibility(View.GONE);
                        }
                    });
                    // An earlier search still on its way is dropped, so its late answer can't
                    // replace this one's.
                    queueRef.cancelAll(LocationSearchActivity.this);
                    // The tag ties the request to this activity, so the cancelAll call on the next
                    // search can find and drop it.
                    searchRequest.setTag(LocationSearchActivity.this);
                    queueRef.add(searchRequest);
                }
            }
        }
    };

    // start SYSTEM methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ImageView rl_h_cancel = findViewById(R.id.rl_h_back);
        rl_h_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        context = getApplicationContext();
        initUI();
    }

    // start CONTROL methods

    /**
     * Initialize views and set their listeners if needed.
     */
    private void initUI() {
        pb = findViewById(R.id.pb);
        et_location_name = findViewById(R.id.et_location_name);
        // Focus here and the SOFT_INPUT_STATE_VISIBLE mode set below together open the keyboard on
        // the field when the screen appears.
        et_location_name.requestFocus();
        et_location_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the pending run on every change resets the wait; afterTextChanged then
                // posts a new one if text remains.
                handler.removeCallbacks(typing_end_thread);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the field is cleared, the pending search has just been removed and nothing
                // is posted, so no request is sent and the progress bar is hidden.
                if (editable.length() > 0) {
                    last_editing_time = System.currentTimeMillis();
                    // The progress bar is shown at once and stays up through the wait and the
                    // request.
                    handler.postDelayed(typing_end_thread, delay);
                    pb.setVisibility(View.VISIBLE);
                } else {
                    pb.setVisibility(View.GONE);
                }
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        lv_locations = findViewById(R.id.lv_locations);
    }

    /**
     * Fills out UI with suggestions.
     */
    public void fillSuggestions(final ArrayList<Result> cities) {
        // simple_list_item_2 gives each row two lines; text1 is named as the adapter's text view,
        // but getView overwrites both lines itself.
        ArrayAdapter<Result> apLocations = new ArrayAdapter<Result>(this, android.R.layout.simple_list_item_2, android.R.id.text1, cities) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // cities is the same list backing the adapter, so position indexes the same Result
                // the list shows.
                Result city = cities.get(position);
                View v = super.getView(position, convertView, parent);
                TextView tv1 = v.findViewById(android.R.id.text1);
                TextView tv2 = v.findViewById(android.R.id.text2);
                // Non-null locality, city, state and country parts are joined with spaces in that
                // order, e.g. city "Lyon", state null, country "France" gives "Lyon France " with
                // a trailing space.
                StringBuilder formattedAddress = new StringBuilder();
                if (city.getComponents().getLocality() != null) {
                    formattedAddress.append(city.getComponents().getLocality()).append(" ");
                }
                if (city.getComponents().getCity() != null) {
                    formattedAddress.append(city.getComponents().getCity()).append(" ");
                }
                if (city.getComponents().getState() != null) {
                    formattedAddress.append(city.getComponents().getState()).append(" ");
                }
                if (city.getComponents().getCountry() != null) {
                    formattedAddress.append(city.getComponents().getCountry()).append(" ");
                }
                tv1.setText(formattedAddress);
                tv2.setText(city.getFormatted());
                return v;
            }
        };
        this.lv_locations.setAdapter(apLocations);

        this.lv_locations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked item comes from the adapter, so it is the same Result whose text the
                // row showed.
                Result city = (Result) adapterView.getAdapter().getItem(i);
                // The address line is built exactly as in getView, so the returned text matches
                // what the user tapped.
                StringBuilder formattedAddress = new StringBuilder();
                if (city.getComponents().getLocality() != null) {
                    formattedAddress.append(city.getComponents().getLocality()).append(" ");
                }
                if (city.getComponents().getCity() != null) {
                    formattedAddress.append(city.getComponents().getCity()).append(" ");
                }
                if (city.getComponents().getState() != null) {
                    formattedAddress.append(city.getComponents().getState()).append(" ");
                }
                if (city.getComponents().getCountry() != null) {
                    formattedAddress.append(city.getComponents().getCountry()).append(" ");
                }
                // Latitude and longitude are returned as strings, not numbers, so the caller must
                // parse them.
                sendBackOkResult(formattedAddress.toString(), city.getGeometry().getLat().toString(), city.getGeometry().getLng().toString());
            }
        });
    }

    /**
     * Sends back suggestion's data.
     */
    public void sendBackOkResult(String formatted, String lat, String lng) {
        Intent dataIntent = new Intent();
        // The caller reads these extras by the keys "addressline", "latitude" and "longitude", so
        // renaming one breaks the caller.
        dataIntent.putExtra("addressline", formatted);
        dataIntent.putExtra("latitude", lat);
        dataIntent.putExtra("longitude", lng);
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }

    /**
     * Sends back cancel status.
     */
    private void sendBackCanceledResult() {
        Intent dataIntent = new Intent();
        // An empty intent is sent with RESULT_CANCELED, so the caller gets no address extras.
        setResult(Activity.RESULT_CANCELED, dataIntent);
        finish();
    }

    // start OVERRIDDEN methods
    @Override
    public void onBackPressed() {
        // Both the system back action and the back arrow in onCreate end here, so leaving without
        // a pick always reports a cancel.
        sendBackCanceledResult();
    }
}
