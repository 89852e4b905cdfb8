/*
 * Robolectric tests that drive the screens through clicks and intents. The widgets demo closes on
 * back, and the main screen hides its ad rows and sends its banners to the weather link. The day
 * and hour detail screens are opened with an index once a forecast is fetched; they send their
 * banner to the same link, or report a bad index with a toast.
 */
package com.velreza.livemap.mapradar;

import static com.velreza.livemap.mapradar.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velreza.livemap.mapradar.Activities.DayDetailsActivity;
import com.velreza.livemap.mapradar.Activities.HourDetailsActivity;
import com.velreza.livemap.mapradar.Activities.MainActivity;
import com.velreza.livemap.mapradar.Activities.WidgetsDemoActivity;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    /** A real forecast, fetched by the alarm's receiver. */
    private static void fetchForecast() throws Exception {
        // Grants location, sets a position in New York and runs the refresh receiver directly,
        // then polls until VolleyRequestQueue.darkSResponse is set; the detail screens are opened
        // only after this.
        AppHarness.grantLocation();
        AppHarness.giveFix(40.71, -74.0);
        new AlReceiver().onReceive(AppHarness.app(), new Intent(AppHarness.app(), AlReceiver.class));
        await(() -> VolleyRequestQueue.darkSResponse != null);
    }

    private static <T extends Activity> T open(Class<T> type, String extra, int index) {
        // The index goes in under the given extra key ("d" or "h"); setup() takes the activity
        // through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, new Intent(AppHarness.app(), type).putExtra(extra, index)).setup().get();
    }

    private static void assertOpensWeatherLink(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call sees only the start
        // caused by its own click.
        Intent tab = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(a.getString(R.string.weather_link), tab.getDataString());
    }

    @Test
    public void widgetsDemoOpensAndBackClosesIt() {
        WidgetsDemoActivity demo = Robolectric.buildActivity(WidgetsDemoActivity.class).setup().get();
        assertTrue(demo.findViewById(R.id.backIv).isShown());
        demo.findViewById(R.id.backIv).performClick();
        assertTrue(demo.isFinishing());
    }

    @Test
    public void adRowsHideAndWeatherLinksOpenInCustomTab() throws Exception {
        MainActivity main = AppHarness.launch();
        // Runs what is queued on the main looper before the ad rows' visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adLayout1).getVisibility());
        assertOpensWeatherLink(main, R.id.ll_qlbanner);
        assertOpensWeatherLink(main, R.id.ll_qlbanner1);
        fetchForecast();
        assertOpensWeatherLink(open(DayDetailsActivity.class, "d", 0), R.id.ll_ql1);
        assertOpensWeatherLink(open(HourDetailsActivity.class, "h", 0), R.id.ll_ql1);
    }

    @Test
    public void badDayOrHourIndexShowsNotFound() throws Exception {
        fetchForecast();
        String notFound = AppHarness.app().getString(R.string.not_found);
        open(DayDetailsActivity.class, "d", -1);
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
        // Clears the toast so the hour check cannot pass on the day screen's message.
        ShadowToast.reset();
        open(HourDetailsActivity.class, "h", -1);
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
    }
}
