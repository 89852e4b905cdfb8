/*
 * Shows the details for one hour of the hourly forecast. The entry is picked by the "h" extra from
 * the hourly list in the response held statically by VolleyRequestQueue. onCreate sets up the
 * status bar and ads, binds every text view, and then fills them in one pass. The temperature unit
 * preference is read once and only decides which symbol is appended. Back presses use the parent
 * class's handling, since this class does not override onBackPressed.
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
import com.velreza.livemap.mapradar.Models.HData;
import com.velreza.livemap.mapradar.R;
import com.velreza.livemap.mapradar.splash.BaseSplashActivity;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class HourDetailsActivity extends BaseSplashActivity {

    HData selectedH;
    ImageView rl_h_back;
    Prefs prefsRef;
    TextView tv_h_date_and_time,
            tv_h_temperature,
            tv_h_summary,
            tv_h_humidity,
            tv_h_ozone,
            tv_h_precipitation,
            tv_h_apparent_temperature,
            tv_h_uv_index,
            tv_h_dew_point,
            tv_h_cloud_cover,
            tv_h_pressure,
            tv_h_visibility,
            tv_h_wind_bearing,
            tv_h_wind_speed;
    ImageView iv_h_icon;
    List<HData> refToHData;

    /**
     * Index into refToHData taken from the "h" extra, or 0 when the extra is absent.
     */
    int hPos = 0;
    LinearLayout parent_scroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdetails);

        // On API 23 and later the status bar is white with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(HourDetailsActivity.this, R.color.white));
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

        prefsRef = Prefs.getSingleton(HourDetailsActivity.this);
        // The unit flag is read before the views are filled, so a change in settings is only seen
        // the next time this screen is opened.
        boolean temp_unit = prefsRef.getSettingFc();

        tv_h_date_and_time = findViewById(R.id.tv_h_date_and_time);
        tv_h_temperature = findViewById(R.id.tv_h_temperature);
        tv_h_summary = findViewById(R.id.tv_h_summary);
        tv_h_humidity = findViewById(R.id.tv_h_humidity);
        tv_h_ozone = findViewById(R.id.tv_h_ozone);
        tv_h_precipitation = findViewById(R.id.tv_h_precipitation);
        tv_h_apparent_temperature = findViewById(R.id.tv_h_apparent_temperature);
        tv_h_uv_index = findViewById(R.id.tv_h_uv_index);
        tv_h_dew_point = findViewById(R.id.tv_h_dew_point);
        tv_h_cloud_cover = findViewById(R.id.tv_h_cloud_cover);
        tv_h_pressure = findViewById(R.id.tv_h_pressure);
        tv_h_visibility = findViewById(R.id.tv_h_visibility);
        tv_h_wind_bearing = findViewById(R.id.tv_h_wind_bearing);
        tv_h_wind_speed = findViewById(R.id.tv_h_wind_speed);
        iv_h_icon = findViewById(R.id.iv_h_icon);
        // The hourly list must already be loaded into VolleyRequestQueue.darkSResponse when this
        // screen opens. A null list leads to the not-found toast below.
        refToHData = VolleyRequestQueue.darkSResponse.getHourly().getData();


        rl_h_back = findViewById(R.id.rl_h_back);
        rl_h_back.setOnClickListener(v -> {
            onBackPressed();
        });

        // The early return after filling means the toast shows only for a negative index or a null
        // list. Without extras nothing is filled and no toast appears. An index beyond the list
        // size throws from get.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            hPos = b.getInt("h", 0);
            if (hPos > -1) {
                if (refToHData != null) {
                    selectedH = refToHData.get(hPos);
                    tv_h_date_and_time.setText(Utilities.unixSecondsToTimeOnly(selectedH.getTime()));
                    // Only the main temperature is rounded, for example 18.4 becomes 18. The
                    // apparent temperature and the other numbers are shown with their raw toString
                    // form.
                    tv_h_temperature.setText(Math.round(selectedH.getTemperature()) + Utilities.getTemperatureSymbolForUnit(temp_unit));
                    tv_h_summary.setText(selectedH.getSummary());
                    tv_h_humidity.setText(selectedH.getHumidity().toString());
                    tv_h_ozone.setText(selectedH.getOzone().toString());
                    // Unlike the day screen, precipitation probability is shown as its raw value
                    // and is not converted through precipToPercentage.
                    tv_h_precipitation.setText(selectedH.getPrecipProbability().toString());
                    tv_h_apparent_temperature.setText(selectedH.getApparentTemperature().toString() + Utilities.getTemperatureSymbolForUnit(temp_unit));
                    tv_h_uv_index.setText(selectedH.getUvIndex().toString());
                    tv_h_dew_point.setText(selectedH.getDewPoint().toString());
                    tv_h_cloud_cover.setText(selectedH.getCloudCover().toString());
                    tv_h_pressure.setText(selectedH.getPressure().toString());
                    tv_h_visibility.setText(selectedH.getVisibility().toString());
                    tv_h_wind_bearing.setText(selectedH.getWindBearing().toString());
                    tv_h_wind_speed.setText(selectedH.getWindSpeed().toString());
                    iv_h_icon.setImageResource(Utilities.findIconForTitle(selectedH.getIcon()));
                    return;
                }
            }
            Toast.makeText(HourDetailsActivity.this, getString(R.string.not_found), Toast.LENGTH_SHORT).show();
        }
    }
}
