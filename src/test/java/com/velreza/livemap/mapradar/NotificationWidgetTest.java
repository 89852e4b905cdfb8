/*
 * Robolectric tests of the forecast shown outside the app: the notification that an alarm
 * broadcast or the settings switch posts, and the home-screen widget. setUp grants location, gives
 * a fix at 48.85, 2.35 and turns notifications on, so every path requests the forecast for that
 * fix. Tests wait for the static VolleyRequestQueue.darkSResponse and then compare the inflated
 * RemoteViews with it.
 */
package com.velreza.livemap.mapradar;

import static com.velreza.livemap.mapradar.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreza.livemap.mapradar.Activities.SettingsActivity;
import com.velreza.livemap.mapradar.Helpers.Prefs;
import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;
import com.velreza.livemap.mapradar.Models.DData;
import com.velreza.livemap.mapradar.Models.DarkSResponse;
import com.velreza.livemap.mapradar.splash.Splash_Activity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationWidgetTest {
    private Application app;
    private Prefs prefs;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        app = AppHarness.app();
        prefs = Prefs.getSingleton(app);
        AppHarness.grantLocation();
        AppHarness.giveFix(48.85, 2.35);
        prefs.setShowNotifications(true);
    }

    private Notification posted() {
        // Returns null until something is posted under id 1005, which is what the settings test
        // waits on.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1005);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icon(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String city(DarkSResponse r) {
        // The expected city comes from reverse geocoding the response's coordinates in the default
        // locale.
        return Utilities.reverseGeoCodeToCity(app, Locale.getDefault(), r.getLatitude(), r.getLongitude());
    }

    private void assertShowsForecast(boolean ongoing) {
        DarkSResponse r = VolleyRequestQueue.darkSResponse;
        assertEquals(48.85, r.getLatitude(), 1e-4);
        assertEquals(2.35, r.getLongitude(), 1e-4);
        // Applying the RemoteViews inflates them into real views so their texts can be read.
        View v = posted().contentView.apply(app, new FrameLayout(app));
        assertEquals(city(r), text(v, R.id.tv_remote_view_city));
        assertEquals(r.getCurrently().getSummary(), text(v, R.id.tv_remote_view_summary));
        // The notification rounds the temperature, unlike the widget below, which shows the raw
        // value with °C.
        assertEquals(Math.round(r.getCurrently().getTemperature()) + "\u00B0C", text(v, R.id.tv_remote_view_temperature));
        assertEquals(ongoing, (posted().flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void alarmBroadcastPostsNotificationForTheFixAndOfflineLayout() throws Exception {
        AlReceiver receiver = new AlReceiver();
        // Clearing the static response on each pass makes the wait see the reply to this
        // broadcast, not to the previous one.
        for (boolean ongoing : new boolean[]{false, true}) {
            prefs.setOngoingNotifications(ongoing);
            VolleyRequestQueue.darkSResponse = null;
            receiver.onReceive(app, new Intent(app, AlReceiver.class));
            await(() -> VolleyRequestQueue.darkSResponse != null);
            assertShowsForecast(ongoing);
        }
        AppHarness.goOffline();
        receiver.onReceive(app, new Intent(app, AlReceiver.class));
        // Offline, the broadcast leaves the last posted ongoing notification and the parsed
        // response unchanged.
        assertShowsForecast(true);
        // network lost before the response is shown
        receiver.runNotification();
        // runNotification with no network posts the no-internet layout in place of the forecast.
        assertEquals(R.layout.no_internet_notification, posted().contentView.getLayoutId());
    }

    @Test
    public void settingsOngoingSwitchPostsOngoingNotification() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Switching ongoing notifications on must post the forecast notification with the ongoing
        // flag set.
        settings.findViewById(R.id.ongoing_notifications).performClick();
        await(() -> posted() != null);
        assertShowsForecast(true);
    }

    @Test
    public void widgetUpdateFillsViewsFromTheForecastAndOpensSplash() throws Exception {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs its update, which requests the forecast, so its views are read
        // only after the reply is parsed.
        int id = host.createWidget(Four_Two_Widget.class, R.layout.four__two__widget);
        await(() -> VolleyRequestQueue.darkSResponse != null);
        DarkSResponse r = VolleyRequestQueue.darkSResponse;
        DData today = r.getDaily().getData().get(0);
        View w = host.getViewFor(id);
        assertEquals(r.getCurrently().getTemperature() + "\u00B0C", text(w, R.id.tv_widget_currently_temperature));
        assertEquals(Utilities.unixSecondsToDayOfWeek(r.getCurrently().getTime()), text(w, R.id.tv_widget_day));
        assertEquals(Utilities.unixSecondsToTimeOnly(today.getSunriseTime()), text(w, R.id.tv_widget_sunrise));
        assertEquals(Utilities.unixSecondsToTimeOnly(today.getSunsetTime()), text(w, R.id.tv_widget_sunset));
        assertEquals(city(r), text(w, R.id.tv_widget_location));
        assertEquals(Utilities.findIconForTitle(r.getCurrently().getIcon()), icon(w, R.id.iv_widget_main));
        int[] days = {R.id.tv_widget_day_one, R.id.tv_widget_day_two, R.id.tv_widget_day_three, R.id.tv_widget_day_four, R.id.tv_widget_day_five};
        int[] icons = {R.id.iv_widget_day_one, R.id.iv_widget_day_two, R.id.iv_widget_day_three, R.id.iv_widget_day_four, R.id.iv_widget_day_five};
        // The five day slots show daily entries 0 to 4, so slot one is today.
        for (int i = 0; i < 5; i++) {
            DData day = r.getDaily().getData().get(i);
            assertEquals(Utilities.unixSecondsToDayOfWeek(day.getTime()), text(w, days[i]));
            assertEquals(Utilities.findIconForTitle(day.getIcon()), icon(w, icons[i]));
        }
        // A tap on the widget's parent view opens Splash_Activity.
        w.findViewById(R.id.widget_parent).performClick();
        assertEquals(Splash_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
