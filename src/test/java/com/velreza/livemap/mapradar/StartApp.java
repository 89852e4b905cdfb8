package com.velreza.livemap.mapradar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreza.livemap.mapradar.Activities.MainActivity;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as the phone: `mvn -B -q test -Dtest=StartApp -Dlat=.. -Dlon=..`.
 * It does the host's part (the stand-in service, the launcher, location permission and a fix)
 * and prints what the main screen then shows. Not a test: surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHarness.reset();
        AppHarness.grantLocation();
        MainActivity main = AppHarness.launch();
        AppHarness.giveFix(Double.parseDouble(System.getProperty("lat", "51.5074")),
                Double.parseDouble(System.getProperty("lon", "-0.1278")));
        AppHarness.await(() -> VolleyRequestQueue.darkSResponse != null);
        System.out.println("City:        " + text(main, R.id.tv_selected_city));
        System.out.println("Temperature: " + text(main, R.id.tv_temperature_currently) + "  (" + text(main, R.id.tv_real_feel) + ")");
        System.out.println("Summary:     " + text(main, R.id.tv_currently_summary));
        System.out.println("Low/high:    " + text(main, R.id.tv_currently_min_max));
        System.out.println("Sunrise:     " + text(main, R.id.tv_currently_sunrise));
        System.out.println("Sunset:      " + text(main, R.id.tv_currently_sunset));
        System.out.println("Hourly:");
        printRows(main.findViewById(R.id.rv_48_hours));
        System.out.println("Daily:");
        printRows(main.findViewById(R.id.rv_daily));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Binds each row as the list would and prints its texts on one line.
     */
    private static void printRows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder("  ");
            collect(holder.itemView, row);
            System.out.println(row);
        }
    }

    private static void collect(View view, StringBuilder row) {
        if (view instanceof TextView) {
            row.append(String.format("%-12s", ((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
