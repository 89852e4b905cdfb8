/*
 * Robolectric tests of the settings screen and what it changes elsewhere. The unit toggle, the
 * refresh rate and the notification switches are clicked. The tests then check the stored Prefs,
 * the result handed back to the caller, the alarms held by AlarmManager and the posted
 * notifications. In the unit test MainActivity starts settings for a result and is rebuilt with a
 * new forecast when that result is OK.
 */
package com.velreza.livemap.mapradar;

import static com.velreza.livemap.mapradar.AppHarness.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;


import com.google.android.material.navigation.NavigationView;
import com.velreza.livemap.mapradar.Activities.MainActivity;
import com.velreza.livemap.mapradar.Activities.SettingsActivity;
import com.velreza.livemap.mapradar.Helpers.Prefs;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Fetched after reset; the tests read through it what the settings screen stored.
     */
    private Prefs prefs;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        prefs = Prefs.getSingleton(app());
    }

    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(app(), SettingsActivity.class)).setup().get();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static String temperature(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_temperature_currently)).getText().toString();
    }

    @Test
    public void unitToggleReturnsOkAndMainReloadsInFahrenheit() throws Exception {
        AppHarness.savePlace("Lyon", "45.75", "4.85");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        AppHarness.await(() -> VolleyRequestQueue.darkSResponse != null);
        double celsius = VolleyRequestQueue.darkSResponse.getCurrently().getTemperature();
        // Celsius is the default, and the text is the raw double followed by the symbol, so 12.5
        // would show as "12.5°C".
        assertEquals(celsius + "\u00B0C", temperature(main));
        NavigationView nav = main.findViewById(R.id.nav_view);
        IntentForResult request = null;
        SettingsActivity s = null;
        // Two visits: the first changes nothing and must come back RESULT_CANCELED, the second
        // flips the unit and must come back RESULT_OK, each through request code 9898.
        for (int visit = 0; visit < 2; visit++) {
            nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
            request = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(9898, request.requestCode);
            s = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
            TextView unit = s.findViewById(R.id.unit_data);
            assertEquals("\u00B0C", unit.getText().toString());
            if (visit == 1) {
                unit.performClick();
                assertEquals("\u00B0F", unit.getText().toString());
                // After the flip the stored flag is false, the same value for which
                // getTemperatureSymbolForUnit gives °F.
                assertFalse(prefs.getSettingFc());
            }
            s.findViewById(R.id.backIvSettings).performClick();
            assertEquals(visit == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, shadowOf(s).getResultCode());
        }
        // Cleared so the await below waits for the fetch that the reload starts, not for the
        // earlier response.
        VolleyRequestQueue.darkSResponse = null;
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        AppHarness.await(() -> VolleyRequestQueue.darkSResponse != null);
        MainActivity reloaded = controller.get();
        // The OK result makes MainActivity recreate itself: the controller now holds a different
        // instance.
        assertNotSame(main, reloaded);
        double fahrenheit = VolleyRequestQueue.darkSResponse.getCurrently().getTemperature();
        assertEquals(fahrenheit + "\u00B0F", temperature(reloaded));
        // The Fahrenheit reading must be the Celsius one converted, 20 °C to 68 °F for example,
        // within half a degree.
        assertEquals(celsius * 9 / 5 + 32, fahrenheit, 0.5);
    }

    @Test
    public void saveReArmsTheRefreshAlarmAtTheChosenRate() {
        // The master switch is turned on first; with it off the refresh row is hidden, as the last
        // test shows.
        prefs.setShowNotifications(true);
        // Spinner positions 0, 1 and 2 map to 6, 12 and 24 hours.
        long[] intervals = {AlarmManager.INTERVAL_HOUR * 6, AlarmManager.INTERVAL_HALF_DAY, AlarmManager.INTERVAL_DAY};
        for (int i = 0; i < 3; i++) {
            SettingsActivity s = settings();
            ((Spinner) s.findViewById(R.id.auto_refresh_data)).setSelection(i);
            // Idling lets the spinner's selection callback run before save is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            s.findViewById(R.id.button_save_settings).performClick();
            List<ScheduledAlarm> alarms = alarms();
            // There is still one alarm after each save, always with request code 4857 aimed at
            // AlReceiver, so saving replaces the earlier alarm instead of adding one.
            assertEquals(1, alarms.size());
            assertEquals(intervals[i], alarms.get(0).interval);
            assertEquals(4857, shadowOf(alarms.get(0).operation).getRequestCode());
            assertEquals(AlReceiver.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
            assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        }
        // reopened, the screen shows the stored 24 h and keeps it
        Spinner spinner = settings().findViewById(R.id.auto_refresh_data);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is stored as "r_tf_h", and the reopened screen selects it again without
        // changing the stored value.
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals("r_tf_h", prefs.getRefreshRate());
    }

    @Test
    public void switchesStoreTheirPrefsAndMasterOffCancelsAlarmAndNotifications() {
        prefs.setShowNotifications(true);
        SettingsActivity s = settings();
        for (int id : new int[] {R.id.icon_badges, R.id.update_notifications, R.id.ongoing_notifications}) {
            // Each switch starts off here, so one click turns it on, as the next line checks.
            s.findViewById(id).performClick();
        }
        assertTrue(prefs.getIconBadges() && prefs.getUpdateNotifications() && prefs.getOngoingNotifications());
        s.findViewById(R.id.button_save_settings).performClick();
        assertEquals(1, alarms().size());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification so the test can check that turning the master switch off removes
        // it.
        manager.notify(1005, new Notification.Builder(app(), "sams_weather_notification").setSmallIcon(R.mipmap.ic_launcher).build());
        s = settings();
        s.findViewById(R.id.show_notifications).performClick();
        assertFalse(prefs.getShowNotifications());
        assertTrue(alarms().isEmpty());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        for (int id : new int[] {R.id.rl_ongoing, R.id.rl_badges, R.id.ll_auto_refresh}) {
            // The three dependent rows become INVISIBLE, keeping their space, rather than GONE.
            assertEquals(View.INVISIBLE, s.findViewById(id).getVisibility());
        }
    }
}
