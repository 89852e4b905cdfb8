/*
 * Robolectric tests that pin down the rules behind the Utilities helpers and the LDao store. They
 * cover formatting under a forced zone and locale, icon lookup with its fallback, humidity bands
 * for advice texts, city lookup with a coordinates fallback, the choice of current location and
 * the DAO's ids, selection and delete. Each test starts from AppHarness.reset() and works on the
 * application the harness hands back. Tests that change process-wide state, such as the default
 * zone and locale or a shadowed Geocoder, set that state themselves.
 */
package com.velreza.livemap.mapradar;

import static com.velreza.livemap.mapradar.Helpers.Utilities.findIconForTitle;
import static com.velreza.livemap.mapradar.Helpers.Utilities.findNightIconForTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;


import com.velreza.livemap.mapradar.Activities.MainActivity;
import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.Room.LDao;
import com.velreza.livemap.mapradar.Room.LEntity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Reset comes first and the application is fetched after it, so each test works on the
        // application as the reset harness hands it over.
        AppHarness.reset();
        app = AppHarness.app();
    }

    @Test
    public void unitSymbolsPercentagesAndTimeFormats() {
        assertEquals("\u00B0C", Utilities.getTemperatureSymbolForUnit(true));
        assertEquals("\u00B0F", Utilities.getTemperatureSymbolForUnit(false));
        // Probabilities are fractions from 0 to 1 shown as percents: 0.45 gives "45%", and both
        // ends, 0 and 1, are checked.
        assertEquals("45%", Utilities.precipToPercentage(0.45));
        assertEquals("0%", Utilities.precipToPercentage(0.0));
        assertEquals("100%", Utilities.precipToPercentage(1.0));
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // Formatting depends on the default zone and locale, so both are forced to UTC and US
        // here; the saved values go back in finally so later tests see the originals even when an
        // assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        try {
            long t = 1700000000L; // Tue 14 Nov 2023 22:13:20 UTC
            // Newer platform formatters may put a narrow no-break space (U+202F) before AM/PM;
            // replacing it with a plain space makes the check hold either way, with 22:13 UTC read
            // as 10:13 PM.
            assertEquals("10:13 PM", Utilities.unixSecondsToTimeOnly(t).replace('\u202F', ' '));
            assertEquals("Tuesday", Utilities.unixSecondsToDayOfWeek(t));
            // The slash date is day/month/year even under Locale.US, so this format does not
            // follow the locale.
            assertEquals("14/11/2023", Utilities.unixSecondsToSlashDate(t));
            assertEquals("10 PM", Utilities.unixSecondsToSimpleDate(t).replace('\u202F', ' '));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void iconsForEveryTitleAndTheirNightLook() {
        String[] titles = {"clear-day", "clear-night", "rain", "snow", "sleet", "wind", "fog", "partly-cloudy-day", "partly-cloudy-night", "cloudy"};
        int[] icons = {R.drawable.clear_day, R.drawable.clear_night, R.drawable.rain, R.drawable.snow, R.drawable.sleet, R.drawable.wind,
                R.drawable.fog, R.drawable.partly_cloudy_day, R.drawable.partly_cloudy_night, R.drawable.cloudy};
        for (int i = 0; i < titles.length; i++) {
            // titles and icons are parallel arrays; passing the title as the message names the
            // entry that failed.
            assertEquals(titles[i], icons[i], findIconForTitle(titles[i]));
        }
        // A title outside the list and null both fall back to the cloudy icon.
        assertEquals(R.drawable.cloudy, findIconForTitle("hail"));
        assertEquals(R.drawable.cloudy, findIconForTitle(null));
        // The night lookup swaps the two day variants for their night icons and leaves other
        // titles, such as rain, on their usual icon.
        assertEquals(R.drawable.clear_night, findNightIconForTitle("clear-day"));
        assertEquals(R.drawable.partly_cloudy_night, findNightIconForTitle("partly-cloudy-day"));
        assertEquals(R.drawable.rain, findNightIconForTitle("rain"));
    }

    /** Three distinct bands of humidity, [0, low), [low, high) and [high, 1]. */
    private static void assertBands(Function<Double, String> advice, double low, double high) {
        // The first three checks prove each band gives one answer at both its ends, testing 0.01
        // below the next boundary; the last three prove the three bands give different answers.
        assertEquals(advice.apply(0.0), advice.apply(low - 0.01));
        assertEquals(advice.apply(low), advice.apply(high - 0.01));
        assertEquals(advice.apply(high), advice.apply(1.0));
        assertNotEquals(advice.apply(0.0), advice.apply(low));
        assertNotEquals(advice.apply(low), advice.apply(high));
        assertNotEquals(advice.apply(0.0), advice.apply(high));
    }

    @Test
    public void recommendationBands() {
        // For driving, 0.0 and 0.69 must match, 0.7 and 0.89 must match, 0.9 and 1.0 must match,
        // while 0.0, 0.7 and 0.9 give three different texts.
        assertBands(Utilities::getDrivingRecommendation, 0.7, 0.9);
        assertBands(Utilities::getPollenRecommendation, 0.4, 0.7);
        assertBands(Utilities::getRunningRecommendation, 0.5, 0.8);
    }

    /** A host geocoder that knows Lyon; ShadowGeocoder keeps its answers per instance. */
    @Implements(Geocoder.class)
    public static class LyonGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.US);
            address.setLocality("Lyon");
            // Latitude is compared exactly, so only 45.76 yields Lyon; any other latitude gets an
            // empty list, as a geocoder that finds nothing would return.
            return lat == 45.76 ? Collections.singletonList(address) : Collections.emptyList();
        }
    }

    @Test
    @Config(shadows = LyonGeocoder.class)
    public void cityFromGeocoderElseCoordinates() {
        assertEquals("Lyon", Utilities.reverseGeoCodeToCity(app, Locale.US, 45.76, 4.83));
        // With no address found the method falls back to the coordinates joined by a comma and a
        // space, here "59.91, 10.75".
        assertEquals("59.91, 10.75", Utilities.reverseGeoCodeToCity(app, Locale.US, 59.91, 10.75));
    }

    @Test
    public void internetCheckFollowsTheService() throws Exception {
        assertTrue(Utilities.isInternetWorking());
        // The check is made again on each call: true before the harness goes offline and false
        // right after.
        AppHarness.goOffline();
        assertFalse(Utilities.isInternetWorking());
    }

    private static Location fix(String provider, long time) {
        Location location = new Location(provider);
        location.setTime(time);
        return location;
    }

    @Test
    public void currentLocationIsTheNewestFixElseTheMainScreens() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        String gps = LocationManager.GPS_PROVIDER;
        shadowOf(manager).setLastKnownLocation(gps, fix(gps, 1000));
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 2000));
        MainActivity.cLocation = fix("main", 0);
        // Without location permission the providers' locations are not used, and the method
        // returns the very object stored in MainActivity.cLocation.
        assertSame(MainActivity.cLocation, Utilities.getCurrentLocation(app));
        AppHarness.grantLocation();
        // Once permission is granted the newest last-known location wins: network at 2000 beats
        // GPS at 1000 and the main screen's at 0.
        assertEquals(2000, Utilities.getCurrentLocation(app).getTime());
        shadowOf(manager).setLastKnownLocation(gps, fix(gps, 3000));
        // Moving GPS to 3000 makes it the newest, so the choice goes by time and not by provider.
        assertEquals(3000, Utilities.getCurrentLocation(app).getTime());
    }

    private static LEntity row(String title) {
        // Only the title is set; the id keeps its default, so the insert must generate one, which
        // the DAO test checks is nonzero and distinct.
        LEntity entity = new LEntity();
        entity.title = title;
        return entity;
    }

    @Test
    public void daoGeneratesIdsSelectsOneAndDeletesById() {
        LDao dao = AppHarness.dao();
        // An empty table has no selected row, so getSelected gives null.
        assertNull(dao.getSelected());
        dao.insert(row("Paris"));
        dao.insert(row("Oslo"));
        List<LEntity> rows = dao.getAll();
        assertEquals(2, rows.size());
        assertNotEquals(0, rows.get(0)._id);
        assertNotEquals(rows.get(0)._id, rows.get(1)._id);
        dao.deselectAllAndSetThisSelected(rows.get(0)._id);
        // Selecting a second row must clear the first: afterwards only Oslo has status "1" and
        // every other row "0".
        dao.deselectAllAndSetThisSelected(rows.get(1)._id);
        assertEquals("Oslo", dao.getSelected().title);
        for (LEntity r : dao.getAll()) {
            assertEquals(r.title.equals("Oslo") ? "1" : "0", r.status);
        }
        // Delete receives the entity read back from getAll, which carries its generated _id;
        // removing Paris leaves only Oslo.
        dao.delete(rows.get(0));
        rows = dao.getAll();
        assertEquals(1, rows.size());
        assertEquals("Oslo", rows.get(0).title);
    }
}
