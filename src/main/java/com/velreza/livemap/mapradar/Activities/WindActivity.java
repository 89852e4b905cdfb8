/*
 * Shows a web page in a WebView with JavaScript enabled, plus two ad banners set up through
 * inherited helpers. The page is the intent extra "urlToLoad" when it is present and non-empty.
 * Otherwise onCreate builds a rainviewer.com map address from the latitude and longitude returned
 * by Utilities.getCurrentLocation. Pressing back runs the default back handling first and then
 * callAds.
 */
package com.velreza.livemap.mapradar.Activities;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.R;
import com.velreza.livemap.mapradar.splash.BaseSplashActivity;

public class WindActivity extends BaseSplashActivity {

    WebView wv_wind;
    private Location currentLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind);
        loadAds();
        // The light-status-bar flag exists only from API 23, so older devices keep their default
        // status bar. On newer ones the bar turns white and its icons draw dark so they stay
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        LinearLayout adLayout = findViewById(R.id.adLayout);
        this.createBannerAd(findViewById(R.id.adMobView), adLayout);
        LinearLayout adLayout1 = findViewById(R.id.adLayout1);
        this.showBanner(findViewById(R.id.adMobView1), adLayout1);
        wv_wind = findViewById(R.id.wv_wind);
        wv_wind.getSettings().setJavaScriptEnabled(true);
        String extraUrl = getIntent().getStringExtra("urlToLoad");

        // A null extra and an empty string both take the fallback map.
        if (extraUrl != null && !extraUrl.equals("")) {
            wv_wind.loadUrl(extraUrl);
        } else {
            // Fallback map centred on the location from Utilities.getCurrentLocation.
            currentLocation = Utilities.getCurrentLocation(this);
            // The doubles are appended in Java's default form, so latitude 51.5 and longitude
            // -0.12 give "loc=51.5,-0.12,6".
            String defaultUrl = "https://www.rainviewer.com/map.html?loc=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + ",6";
            wv_wind.loadUrl(defaultUrl);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.callAds();
    }
}
