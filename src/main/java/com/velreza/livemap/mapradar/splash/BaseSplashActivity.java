package com.velreza.livemap.mapradar.splash;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.velreza.livemap.mapradar.R;

import standin.AdNetwork;

/**
 * Base of the screens that carry ads and the weather link. Banners go into their FrameLayout; the
 * LinearLayout row around it hides when no ad loads. An interstitial shows only once loaded.
 */
public class BaseSplashActivity extends AppCompatActivity {

    private boolean interstitialLoaded = false;

    public void loadAds() {
        AdNetwork.initialize(this);
    }

    public void createInterstitialAd() {
        AdNetwork.loadInterstitial(this, new AdNetwork.Listener() {
            @Override
            public void onLoaded() {
                interstitialLoaded = true;
            }

            @Override
            public void onFailed() {
                interstitialLoaded = false;
            }
        });
    }

    public void createBannerAd(FrameLayout adContainer, LinearLayout adRow) {
        loadBannerInto(adContainer, adRow);
    }

    public void showBanner(FrameLayout adContainer, LinearLayout adRow) {
        loadBannerInto(adContainer, adRow);
    }

    private void loadBannerInto(FrameLayout adContainer, final LinearLayout adRow) {
        adContainer.removeAllViews();
        adContainer.addView(AdNetwork.loadBanner(this, new AdNetwork.Listener() {
            @Override
            public void onLoaded() {
                adRow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                adRow.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Shows the interstitial if one has loaded, and loads the next.
     */
    public void showadd() {
        if (interstitialLoaded) {
            interstitialLoaded = false;
            AdNetwork.showInterstitial(this);
            createInterstitialAd();
        }
    }

    public void callAds() {
        showadd();
    }

    /**
     * Opens the weather link in a Custom Tab.
     */
    public void openChromeCustomTabUrl() {
        new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(getString(R.string.weather_link)));
    }
}
