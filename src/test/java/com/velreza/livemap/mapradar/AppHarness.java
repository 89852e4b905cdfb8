package com.velreza.livemap.mapradar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.room.Room;

import com.sun.net.httpserver.HttpServer;
import com.velreza.livemap.mapradar.Activities.MainActivity;
import com.velreza.livemap.mapradar.Helpers.Prefs;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;
import com.velreza.livemap.mapradar.Room.LDao;
import com.velreza.livemap.mapradar.Room.LEntity;
import com.velreza.livemap.mapradar.Room.SamsDatabase;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ForecastServer;

/**
 * Does the host's part for the tests and the start: the stand-in service, the device's location
 * permission and fix, and the main looper on which Volley delivers.
 */
public final class AppHarness {

    private static HttpServer server;

    private AppHarness() {
    }

    /**
     * Starts the stand-in once per JVM, points the app at it, and clears the app's static state
     * that would otherwise carry over from the previous test.
     */
    public static void reset() throws Exception {
        if (server == null) {
            server = ForecastServer.start(0);
        }
        System.setProperty(VolleyRequestQueue.SERVICE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        setStatic(Prefs.class, "singleton", null);
        Field queue = VolleyRequestQueue.class.getDeclaredField("instance");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((VolleyRequestQueue) queue.get(null)).getRequestQueue().stop();
            queue.set(null, null);
        }
        VolleyRequestQueue.darkSResponse = null;
        MainActivity.cLocation = null;
    }

    /**
     * Points the app at a port where nothing listens.
     */
    public static void goOffline() throws Exception {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty(VolleyRequestQueue.SERVICE_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A saved place, selected as LocationActivity selects one, with show-my-location off.
     */
    public static void savePlace(String title, String lat, String lon) {
        Prefs.getSingleton(app()).setShowMyLocation(false);
        LDao dao = dao();
        LEntity place = new LEntity();
        place.title = title;
        place.lat = lat;
        place.lon = lon;
        place.status = "0";
        dao.insert(place);
        dao.deselectAllAndSetThisSelected(dao.getAll().get(0)._id);
    }

    /**
     * The saved places, opened as the screens open them.
     */
    public static LDao dao() {
        return Room.databaseBuilder(app(), SamsDatabase.class, "SamsDatabase").allowMainThreadQueries().build().getLDao();
    }

    public static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = locationManager();
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * The device reports a fix, as its GPS would: to the listeners and as the last known location.
     */
    public static void giveFix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setAccuracy(5);
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Runs the main looper until the condition holds, as the phone's main thread would while a
     * response is on its way.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Launches the manifest's launcher activity and follows it to the screen it opens.
     */
    public static MainActivity launch() throws ClassNotFoundException {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return follow(Robolectric.buildActivity(type, launcher).setup().get(), MainActivity.class);
    }

    /**
     * The next screen the activity opened, started as Android would start it.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
