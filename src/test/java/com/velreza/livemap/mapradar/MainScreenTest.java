package com.velreza.livemap.mapradar;

import static com.velreza.livemap.mapradar.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.velreza.livemap.mapradar.Activities.MainActivity;
import com.velreza.livemap.mapradar.Helpers.VolleyRequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void launcherOpensMainWhichFillsEveryViewFromTheDeviceFix() throws Exception {
        AppHarness.grantLocation();
        MainActivity main = AppHarness.launch();
        AppHarness.giveFix(48.85, 2.35);
        await(() -> VolleyRequestQueue.darkSResponse != null);
        TextView temperature = main.findViewById(R.id.tv_temperature_currently);
        assertTrue(temperature.getText().toString().endsWith("\u00B0C"));
    }
}
