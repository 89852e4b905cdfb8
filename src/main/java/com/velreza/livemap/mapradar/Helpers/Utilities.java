package com.velreza.livemap.mapradar.Helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.velreza.livemap.mapradar.Activities.MainActivity;
import com.velreza.livemap.mapradar.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

/**
 * Static helpers shared by the screens, the receiver and the widget: place names, unit symbols,
 * time formats, advice, icons, and the checks for network, permission and location services.
 */
public class Utilities {

    public static final int REQUEST_LOCATION_PERMISSION = 9095;
    public static final int REQUEST_LOCATION_SERVICES = 555;
    public static final int REQUEST_APP_SETTINGS = 2059;

    /**
     * The locality of the first address the geocoder gives for the point; the coordinates as text
     * when it gives none or fails.
     */
    public static String reverseGeoCodeToCity(Context context, Locale locale, double lat, double lon) {
        try {
            List<Address> addresses = new Geocoder(context, locale).getFromLocation(lat, lon, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return lat + ", " + lon;
    }

    /**
     * True stands for Celsius, as Prefs.getSettingFc stores it.
     */
    public static String getTemperatureSymbolForUnit(boolean isCelsius) {
        return isCelsius ? "\u00B0C" : "\u00B0F";
    }

    /**
     * A probability from 0 to 1 as a whole percentage: 0.45 gives "45%".
     */
    public static String precipToPercentage(Double probability) {
        return Math.round(probability * 100) + "%";
    }

    public static String unixSecondsToTimeOnly(long seconds) {
        return format("h:mm a", seconds);
    }

    public static String unixSecondsToDayOfWeek(long seconds) {
        return format("EEEE", seconds);
    }

    public static String unixSecondsToSlashDate(long seconds) {
        return format("dd/MM/yyyy", seconds);
    }

    /**
     * The hour alone, such as "3 PM".
     */
    public static String unixSecondsToSimpleDate(long seconds) {
        return format("h a", seconds);
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Humidity runs from 0 to 1. Very humid air brings mist and damp roads.
     */
    public static String getDrivingRecommendation(Double humidity) {
        if (humidity >= 0.9) {
            return "Mist likely: drive slowly, lights on";
        } else if (humidity >= 0.7) {
            return "Roads may be damp: keep your distance";
        }
        return "Good driving conditions";
    }

    /**
     * Damp air keeps pollen down; dry air lets it fly.
     */
    public static String getPollenRecommendation(Double humidity) {
        if (humidity >= 0.7) {
            return "Low pollen";
        } else if (humidity >= 0.4) {
            return "Moderate pollen";
        }
        return "High pollen: keep windows shut";
    }

    public static String getRunningRecommendation(Double humidity) {
        if (humidity >= 0.8) {
            return "Too humid for a long run";
        } else if (humidity >= 0.5) {
            return "Fair for running: drink more water";
        }
        return "Great weather for running";
    }

    /**
     * The drawable for an icon name of the forecast service; cloudy for any other name or null.
     */
    public static int findIconForTitle(String title) {
        if (title == null) {
            return R.drawable.cloudy;
        }
        switch (title) {
            case "clear-day":
                return R.drawable.clear_day;
            case "clear-night":
                return R.drawable.clear_night;
            case "rain":
                return R.drawable.rain;
            case "snow":
                return R.drawable.snow;
            case "sleet":
                return R.drawable.sleet;
            case "wind":
                return R.drawable.wind;
            case "fog":
                return R.drawable.fog;
            case "partly-cloudy-day":
                return R.drawable.partly_cloudy_day;
            case "partly-cloudy-night":
                return R.drawable.partly_cloudy_night;
            default:
                return R.drawable.cloudy;
        }
    }

    /**
     * The night look of the same conditions: clear and partly cloudy skies turn to their night
     * icons, the others stay.
     */
    public static int findNightIconForTitle(String title) {
        if ("clear-day".equals(title) || "clear-night".equals(title)) {
            return R.drawable.clear_night;
        } else if ("partly-cloudy-day".equals(title) || "partly-cloudy-night".equals(title)) {
            return R.drawable.partly_cloudy_night;
        }
        return findIconForTitle(title);
    }

    /**
     * Whether the forecast service, or the base URL that VolleyRequestQueue.SERVICE_URL_PROPERTY
     * names, accepts a connection within a short time. The connection is tried on its own thread,
     * since Android allows no network I/O on the main thread.
     */
    public static boolean isInternetWorking() {
        final URI service = URI.create(System.getProperty(VolleyRequestQueue.SERVICE_URL_PROPERTY, "https://api.darksky.net"));
        final int port = service.getPort() != -1 ? service.getPort() : "http".equals(service.getScheme()) ? 80 : 443;
        FutureTask<Boolean> check = new FutureTask<>(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(service.getHost(), port), 1500);
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        new Thread(check).start();
        try {
            return check.get();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer reaches the activity's onRequestPermissionsResult with request code 9095.
     */
    public static void takeLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    public static boolean isLocationServiceAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks Play services whether the location settings suit; where the user can fix them, their
     * dialog answers the activity's onActivityResult with request code 555.
     */
    public static void requestServicesWithGMS(final Activity activity) {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
                .build();
        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ResolvableApiException) {
                            try {
                                ((ResolvableApiException) e).startResolutionForResult(activity, REQUEST_LOCATION_SERVICES);
                            } catch (IntentSender.SendIntentException sendFailed) {
                                sendFailed.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Says why the app needs location; its button opens the app's system settings for result
     * 2059.
     */
    public static void showGPSAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("The forecast is for where you are, so the app needs location. Allow it in the app's settings.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, REQUEST_APP_SETTINGS);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The newest last-known fix of the location manager's providers; MainActivity.cLocation when
     * there is none or no permission to ask.
     */
    public static Location getCurrentLocation(Context context) {
        Location newest = null;
        if (isLocationPermissionGranted(context)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        return newest != null ? newest : MainActivity.cLocation;
    }
}
