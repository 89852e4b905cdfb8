/*
 * Shows the forecast details for one day of the daily forecast. The list comes from the response
 * held statically by VolleyRequestQueue, and the day's index comes from the "d" extra of the
 * starting Intent. onCreate sets up the status bar, the ad views and the back handlers, then fills
 * the day and night panels from that one DData entry. The temperature unit preference only changes
 * the symbol that is appended to each value. Leaving the screen calls callAds after the normal
 * back handling.
 */
package com.velreza.livemap.mapradar.Activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velreza.livemap.mapradar.Helpers.Prefs;
import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;
import com.velreza.livemap.mapradar.Models.DData;
import com.velreza.livemap.mapradar.R;
import com.velreza.livemap.mapradar.splash.BaseSplashActivity;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class DayDetailsActivity extends BaseSplashActivity {

    DData selectedDData;
    Prefs prefsRef;
    ImageView backIvDDetails;
    TextView tv_d_temperature,
            tv_day_details_night_temperature,
            tv_day_details_night_real_feel,
            tv_day_details_night_summary,
            tv_d_summary,
            tv_d_uv_index,
            tv_day_details_night_uv_index,
            tv_d_humidity,
            tv_day_details_night_precipitation,
            day_details_real_feel,
            tv_selected_d_n_date,
            tv_temp_high_time_day_details,
            tv_temp_low_time_day_details;
    LinearLayout rl_d_back,parent_scroll;
    ImageView iv_day_details_night_icon,iv_today_forecast_detail_day_icon;
    List<DData> dData;

    /**
     * Index into dData taken from the "d" extra. It stays 0 when the extra is missing.
     */
    int dPos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_details);

        // On API 23 and later the status bar turns white, and the light-status-bar flag switches
        // its icons to dark so they stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(DayDetailsActivity.this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        loadAds();

        GifImageView googleWeatherBtn=findViewById(R.id.ll_ql1);
        googleWeatherBtn.setOnClickListener(view -> openChromeCustomTabUrl());

        LinearLayout adLayout = findViewById(R.id.adLayout);
        FrameLayout frameLayout1 = findViewById(R.id.adMobView);

        createBannerAd(frameLayout1,adLayout);

        LinearLayout adLayout1 = findViewById(R.id.adLayout1);
        FrameLayout frameLayout11 = findViewById(R.id.adMobView1);

        showBanner(frameLayout11,adLayout1);

        prefsRef = Prefs.getSingleton(DayDetailsActivity.this);

        backIvDDetails = findViewById(R.id.iv_today_forecast_details_backBtn);
        backIvDDetails.setOnClickListener(v -> {
            onBackPressed();
        });

        // VolleyRequestQueue.darkSResponse must already hold a parsed response with daily data
        // before this screen starts, because nothing here loads it.
        dData = VolleyRequestQueue.darkSResponse.getDaily().getData();

        rl_d_back = findViewById(R.id.rl_today_forecast_detail_back);
        iv_day_details_night_icon = findViewById(R.id.iv_day_details_night_icon);
        iv_today_forecast_detail_day_icon = findViewById(R.id.iv_today_forecast_detail_day_icon);
        rl_d_back.setOnClickListener(v -> {
            onBackPressed();
        });
        tv_d_temperature = findViewById(R.id.tv_today_forecast_detail_day_temperature);
        tv_day_details_night_temperature = findViewById(R.id.tv_day_details_night_temperature);
        tv_d_summary = findViewById(R.id.tv_today_forecast_detail_day_summary);
        tv_selected_d_n_date = findViewById(R.id.tv_today_forecast_details_selected_day_and_date);
        tv_day_details_night_real_feel = findViewById(R.id.tv_day_details_night_real_feel);
        tv_day_details_night_summary = findViewById(R.id.tv_day_details_night_summary);
        tv_d_humidity = findViewById(R.id.tv_today_forecast_detail_day_humidity);
        tv_day_details_night_precipitation = findViewById(R.id.tv_day_details_night_precipitation);
        tv_d_uv_index = findViewById(R.id.tv_today_forecast_detail_day_uv_index);
        tv_day_details_night_uv_index = findViewById(R.id.tv_day_details_night_uv_index);
        day_details_real_feel = findViewById(R.id.day_details_real_feel);
        tv_temp_high_time_day_details = findViewById(R.id.tv_temp_high_time_day_details);
        tv_temp_low_time_day_details = findViewById(R.id.tv_temp_low_time_day_details);

        // With no extras at all the views keep their layout defaults and no toast appears. A
        // negative "d" shows the not-found toast instead. An index past the end of the list throws
        // from dData.get.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            dPos = b.getInt("d", 0);
            if (dPos > -1) {
                selectedDData = dData.get(dPos);
                if (selectedDData != null) {

                    boolean temp_unit = prefsRef.getSettingFc();

                    // Only the high and low temperatures are rounded, so 21.6 shows as 22 followed
                    // by the unit symbol. The Real Feel lines below print the raw value unrounded.
                    tv_d_temperature.setText(Math.round(selectedDData.getTemperatureHigh()) + Utilities.getTemperatureSymbolForUnit(temp_unit));
                    tv_day_details_night_temperature.setText(Math.round(selectedDData.getTemperatureLow()) + Utilities.getTemperatureSymbolForUnit(temp_unit));
                    tv_d_summary.setText(selectedDData.getSummary());
                    // Day name and slash date are both derived from the same unix-seconds time and
                    // joined by a tab.
                    tv_selected_d_n_date.setText(Utilities.unixSecondsToDayOfWeek(selectedDData.getTime())+"\t"+Utilities.unixSecondsToSlashDate(selectedDData.getTime()));
                    tv_d_humidity.setText(selectedDData.getHumidity().toString());
                    tv_day_details_night_precipitation.setText(Utilities.precipToPercentage(selectedDData.getPrecipProbability()));
                    tv_d_uv_index.setText(selectedDData.getUvIndex().toString());
                    // The night panel has no UV value of its own, so it reuses the day's UV index.
                    // The night summary below also reuses the day summary.
                    tv_day_details_night_uv_index.setText(selectedDData.getUvIndex().toString());
                    day_details_real_feel.setText("Real Feel "+selectedDData.getApparentTemperatureHigh()+ Utilities.getTemperatureSymbolForUnit(temp_unit));
                    tv_day_details_night_real_feel.setText("Real Feel "+selectedDData.getApparentTemperatureLow()+ Utilities.getTemperatureSymbolForUnit(temp_unit));
                    iv_today_forecast_detail_day_icon.setImageResource(Utilities.findIconForTitle(selectedDData.getIcon()));
                    // Both icons come from the same icon title, resolved once through the day
                    // table and once through the night table.
                    iv_day_details_night_icon.setImageResource(Utilities.findNightIconForTitle(selectedDData.getIcon()));
                    tv_day_details_night_summary.setText(selectedDData.getSummary());
                    // Drop a trailing period from the formatted times
                    String temp_h_time = Utilities.unixSecondsToSimpleDate(selectedDData.getTemperatureHighTime());
                    // Only one trailing period is removed, so a time string such as "5 PM."
                    // becomes "5 PM". A string without a trailing period is left unchanged.
                    if(temp_h_time.endsWith(".")){
                        temp_h_time = temp_h_time.substring(0,temp_h_time.length()-1);
                    }
                    String temp_l_time = Utilities.unixSecondsToSimpleDate(selectedDData.getTemperatureLowTime());
                    if(temp_l_time.endsWith(".")){
                        temp_l_time = temp_l_time.substring(0,temp_l_time.length()-1);
                    }
                    tv_temp_high_time_day_details.setText(temp_h_time);
                    tv_temp_low_time_day_details.setText(temp_l_time);
                }
            } else {
                Toast.makeText(DayDetailsActivity.this, getString(R.string.not_found), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first, and callAds runs only after it.
        super.onBackPressed();
        callAds();
    }
}
