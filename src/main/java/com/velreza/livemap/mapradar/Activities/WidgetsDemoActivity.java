/*
 * Shows a fixed widgets demo screen with a white, light status bar and two banner ad slots. Its
 * only control is a back arrow, and leaving the screen runs callAds after the normal back
 * handling.
 */
package com.velreza.livemap.mapradar.Activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.velreza.livemap.mapradar.R;
import com.velreza.livemap.mapradar.splash.BaseSplashActivity;

public class WidgetsDemoActivity extends BaseSplashActivity{
    ImageView backIv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widgets_demo);
        // The light status bar flag exists only from API 23, so the version check guards it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.white));
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        loadAds();
        initUI();

        LinearLayout adLayout = findViewById(R.id.adLayout);
        FrameLayout adMobView = findViewById(R.id.adMobView);
        createBannerAd(adMobView,adLayout);

        LinearLayout adLayout1 = findViewById(R.id.adLayout1);
        FrameLayout adMobView1 = findViewById(R.id.adMobView1);
        showBanner(adMobView1,adLayout1);
    }
    private void initUI(){
        backIv = findViewById(R.id.backIv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the arrow also runs callAds.
                onBackPressed();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The normal back handling finishes the screen first, and callAds runs after it.
        super.onBackPressed();
        callAds();
    }

}
