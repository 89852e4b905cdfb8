/*
 * Robolectric tests of the main screen, reached through the manifest's launcher activity as a user
 * would reach it. Each test resets the harness and sets up the device with a permission,
 * providers, a fix or a saved place. It then launches and waits on the static
 * VolleyRequestQueue.darkSResponse, which stays null until a forecast is parsed, before checking
 * the views against that parsed response. Later tests tap hour rows, day rows, the radar and the
 * drawer and follow the screens they start. Started intents are consumed in order, so each
 * getNextStartedActivity call must match the screen the preceding tap opened.
 */
package com.velreza.livemap.mapradar;

import static com.velreza.livemap.mapradar.AppHarness.app;
import static com.velreza.livemap.mapradar.AppHarness.await;
import static com.velreza.livemap.mapradar.AppHarness.follow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.velreza.livemap.mapradar.Activities.DayDetailsActivity;
import com.velreza.livemap.mapradar.Activities.HourDetailsActivity;
import com.velreza.livemap.mapradar.Activities.LocationActivity;
import com.velreza.livemap.mapradar.Activities.MainActivity;
import com.velreza.livemap.mapradar.Activities.SettingsActivity;
import com.velreza.livemap.mapradar.Activities.WidgetsDemoActivity;
import com.velreza.livemap.mapradar.Activities.WindActivity;
import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;
import com.velreza.livemap.mapradar.Models.Currently;
import com.velreza.livemap.mapradar.Models.DData;
import com.velreza.livemap.mapradar.Models.DarkSResponse;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Double concatenation prints these as 48.85 and 2.35, the form the city label and the radar
     * URL are compared against.
     */
    private static final double LAT = 48.85, LON = 2.35;
    private static final String C = "\u00B0C";

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    private static String text(Object root, int id) {
        // Accepts an Activity or a View as root; anything else fails the cast.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String url(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    private static DarkSResponse response() {
        return VolleyRequestQueue.darkSResponse;
    }

    /**
     * Forecast times are Unix seconds, so they are multiplied by 1000 into milliseconds and
     * formatted as "h:mm a" in the default locale, such as 7:05 AM.
     */
    private static String time(long seconds) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Order matters: permission and providers are set before launch so the screen listens, the fix
     * comes after launch so a listener receives it, and only then comes the wait for the parsed
     * forecast.
     */
    private static MainActivity located() throws Exception {
        AppHarness.grantLocation();
        MainActivity main = AppHarness.launch();
        AppHarness.giveFix(LAT, LON);
        await(() -> response() != null);
        return main;
    }

    private static void assertRequested(double lat, double lon) {
        // The parsed response carries the coordinates it was requested for; the 1e-4 tolerance
        // absorbs the double round trip.
        assertEquals(lat, response().getLatitude(), 1e-4);
        assertEquals(lon, response().getLongitude(), 1e-4);
        // Volley keys its cache by the URL the app asked for
        assertNotNull(VolleyRequestQueue.getInstance(app()).getRequestQueue().getCache()
                .get("https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/" + lat + "," + lon + "?exclude=minutely&units=si"));
    }

    private static View row(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // Width is exactly 1000 and height at most 1000, then a layout pass, so rows in that area
        // get view holders; a position outside it returns null and the itemView access throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void launcherOpensMainWhichFillsEveryViewFromTheDeviceFix() throws Exception {
        MainActivity main = located();
        assertRequested(LAT, LON);
        Currently c = response().getCurrently();
        DData today = response().getDaily().getData().get(0);
        // With a device fix and no saved place, the city label is the raw "lat, lon" pair.
        assertEquals(LAT + ", " + LON, text(main, R.id.tv_selected_city));
        assertEquals(c.getTemperature() + C, text(main, R.id.tv_temperature_currently));
        assertEquals("Real Feel " + c.getApparentTemperature() + C, text(main, R.id.tv_real_feel));
        assertEquals(today.getApparentTemperatureLow() + C + "/" + today.getApparentTemperatureHigh() + C,
                text(main, R.id.tv_currently_min_max));
        assertEquals(c.getSummary(), text(main, R.id.tv_currently_summary));
        // Probability is a fraction, so 0.37 is shown as 37%.
        assertEquals(Math.round(c.getPrecipProbability() * 100) + "%", text(main, R.id.tv_currently_precipitation));
        assertEquals(c.getUvIndex().toString(), text(main, R.id.tv_currently_uv_index));
        assertEquals(c.getUvIndex().toString(), text(main, R.id.tv_currently_uv_index_two));
        assertEquals(c.getHumidity().toString(), text(main, R.id.tv_currently_humidity));
        assertEquals(time(today.getSunriseTime()), text(main, R.id.tv_currently_sunrise));
        assertEquals(time(today.getSunsetTime()), text(main, R.id.tv_currently_sunset));
        assertEquals(Utilities.getDrivingRecommendation(c.getHumidity()), text(main, R.id.tv_driving_recommendation));
        assertEquals(Utilities.getPollenRecommendation(c.getHumidity()), text(main, R.id.tv_pollen_recommendation));
        assertEquals(Utilities.getRunningRecommendation(c.getHumidity()), text(main, R.id.tv_running_recommendation));
        ImageView icon = main.findViewById(R.id.iv_main_weather_situation);
        // The drawable must come from the resource named by the icon with hyphens turned into
        // underscores, so "clear-day" maps to clear_day.
        assertEquals(c.getIcon().replace('-', '_'),
                main.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
        // The hourly list always holds 48 rows, while the daily list matches the size of the daily
        // data.
        assertEquals(48, ((RecyclerView) main.findViewById(R.id.rv_48_hours)).getAdapter().getItemCount());
        assertEquals(response().getDaily().getData().size(),
                ((RecyclerView) main.findViewById(R.id.rv_daily)).getAdapter().getItemCount());
        assertTrue(url(main, R.id.radar).contains("loc=" + LAT + "," + LON));
    }

    @Test
    public void missingPermissionIsAskedAndAGrantListensOnlyWithServicesOn() throws Exception {
        MainActivity main = AppHarness.launch();
        // Without a grant, launching must ask for both location permissions in one request.
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(9095, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                asked.requestedPermissions);
        // denied for good: the settings alert, not another request that would be denied at once
        main.onRequestPermissionsResult(9095, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no location and no saved place, the radar button only shows the error toast.
        main.findViewById(R.id.button_radar).performClick();
        assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        AppHarness.grantLocation();
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Permission is granted but both providers are off, so the grant result must register no
        // location listener, checked after the looper has run.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        main.onRequestPermissionsResult(9095, asked.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        // grantLocation turns both providers back on, so this second grant starts listening and
        // the following fix yields a forecast for the fix coordinates.
        AppHarness.grantLocation();
        main.onRequestPermissionsResult(9095, asked.requestedPermissions, granted);
        AppHarness.giveFix(LAT, LON);
        await(() -> response() != null);
        assertRequested(LAT, LON);
    }

    @Test
    public void savedPlaceIsForecastWithoutAFixItsRadarStillOpensAndAPickReloads() throws Exception {
        // A selected saved place with show-my-location off: no permission is granted, yet the
        // forecast must be requested for the place's coordinates and titled with its name.
        AppHarness.savePlace("Oslo", "59.91", "10.75");
        MainActivity main = AppHarness.launch();
        await(() -> response() != null);
        assertRequested(59.91, 10.75);
        assertEquals("Oslo", text(main, R.id.tv_selected_city));
        assertEquals(response().getCurrently().getTemperature() + C, text(main, R.id.tv_temperature_currently));
        main.findViewById(R.id.button_radar).performClick();
        // getNextStartedActivity consumes the radar intent, so the touch below and the search tap
        // each leave their own intent next in the queue.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("urlToLoad").contains("loc=59.91,10.75"));
        // An ACTION_UP on the radar WebView opens WindActivity at the very URL that WebView
        // loaded, still for the saved place.
        main.findViewById(R.id.radar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        String link = url(main, R.id.radar);
        assertTrue(link.contains("loc=59.91,10.75"));
        assertEquals(link, url(follow(main, WindActivity.class), R.id.wv_wind));
        main.findViewById(R.id.iv_search).performClick();
        // Clearing the static response first makes the wait below prove that an OK result from the
        // search screen, even with null data, sends a new forecast request.
        VolleyRequestQueue.darkSResponse = null;
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        await(() -> response() != null);
    }

    @Test
    public void noInternetAndAFailedRequestAreToldByToasts() throws Exception {
        // Latitude 95 lies outside -90 to 90.
        AppHarness.savePlace("Nowhere", "95", "0");
        AppHarness.goOffline();
        AppHarness.launch();
        // With nothing listening on the port, launch shows the no-internet toast.
        assertEquals(app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // reset points the app back at the server; the request for latitude 95 then ends in the
        // "Failed to Connect" toast with no parsed response.
        AppHarness.reset();
        AppHarness.launch();
        await(() -> "Failed to Connect".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(response());
    }

    @Test
    public void screensClosedBeforeAFixStopListening() throws Exception {
        AppHarness.grantLocation();
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With permission granted, both screens register a location listener on setup, and
        // destroying either one before any fix must remove every listener.
        for (Class<? extends Activity> screen : List.of(MainActivity.class, LocationActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
            controller.destroy();
            assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        }
    }

    @Test
    public void tappingAnHourOpensThatHour() throws Exception {
        MainActivity main = located();
        // Row 2 must open HourDetailsActivity with extra "h" equal to 2, showing that hour's
        // temperature rounded and followed by °C.
        row(main, R.id.rv_48_hours, 2).performClick();
        HourDetailsActivity hour = follow(main, HourDetailsActivity.class);
        assertEquals(2, hour.getIntent().getIntExtra("h", -1));
        assertEquals(Math.round(response().getHourly().getData().get(2).getTemperature()) + C,
                text(hour, R.id.tv_h_temperature));
    }

    @Test
    public void dayRowShowsHighAndLowAndTappingItOpensThatDay() throws Exception {
        MainActivity main = located();
        View item = row(main, R.id.rv_daily, 1);
        DData d = response().getDaily().getData().get(1);
        // Day rows round temperatureMax and temperatureMin and add a bare degree sign, while the
        // detail screen rounds temperatureHigh and temperatureLow and adds °C.
        assertEquals(Math.round(d.getTemperatureMax()) + "\u00B0", text(item, R.id.tv_daily_item_day_temperature));
        assertEquals(Math.round(d.getTemperatureMin()) + "\u00B0", text(item, R.id.tv_daily_item_night_temperature));
        item.performClick();
        DayDetailsActivity day = follow(main, DayDetailsActivity.class);
        assertEquals(1, day.getIntent().getIntExtra("d", -1));
        assertEquals(Math.round(d.getTemperatureHigh()) + C, text(day, R.id.tv_today_forecast_detail_day_temperature));
        assertEquals(Math.round(d.getTemperatureLow()) + C, text(day, R.id.tv_day_details_night_temperature));
        assertEquals(Math.round(d.getPrecipProbability() * 100) + "%", text(day, R.id.tv_day_details_night_precipitation));
    }

    @Test
    public void radarButtonAndDrawerMapShowTheMapAtTheFix() throws Exception {
        MainActivity main = located();
        String at = "loc=" + LAT + "," + LON;
        main.findViewById(R.id.button_radar).performClick();
        // peek leaves the intent queued, so follow below still starts this same WindActivity.
        String link = shadowOf(main).peekNextStartedActivity().getStringExtra("urlToLoad");
        assertTrue(link.contains(at));
        assertEquals(link, url(follow(main, WindActivity.class), R.id.wv_wind));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_map, 0);
        WindActivity map = follow(main, WindActivity.class);
        assertNull(map.getIntent().getStringExtra("urlToLoad"));
        assertTrue(url(map, R.id.wv_wind).contains(at));
    }

    @Test
    public void navIconOpensTheDrawerWhoseItemsOpenTheirScreens() throws Exception {
        MainActivity main = AppHarness.launch();
        main.findViewById(R.id.navIv).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Thirty steps of 20 ms give the drawer 600 ms of looper time to finish opening.
        for (int frame = 0; frame < 30; frame++) {
            // Robolectric draws no frames, so run the drawer's per-frame step as drawing would
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        int[] items = {R.id.nav_map, R.id.nav_loc, R.id.nav_wid, R.id.nav_settings};
        Class<?>[] screens = {WindActivity.class, LocationActivity.class, WidgetsDemoActivity.class, SettingsActivity.class};
        // Activity.startActivity goes through startActivityForResult with -1, so the map and
        // widgets items are plain starts, while the locations and settings items start for result
        // with 3389 and 9898.
        int[] codes = {-1, 3389, -1, 9898};
        for (int i = 0; i < items.length; i++) {
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(items[i], 0);
            IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            assertEquals(codes[i], next.requestCode);
        }
    }
}
