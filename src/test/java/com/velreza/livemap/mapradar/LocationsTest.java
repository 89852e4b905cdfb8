/*
 * Robolectric tests of the saved-places screen and the search screen it opens. Each test resets
 * the harness, inserts two Room rows, drives LocationActivity's rows and buttons, then checks
 * three things: the Room table through the shared LDao, the show-my-location preference and the
 * result code the screen finishes with. Search results are handed back to LocationActivity by hand
 * under the intent it started, so the add flow runs without a real activity stack.
 */
package com.velreza.livemap.mapradar;

import static com.velreza.livemap.mapradar.AppHarness.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreza.livemap.mapradar.Activities.LocationActivity;
import com.velreza.livemap.mapradar.Activities.LocationSearchActivity;
import com.velreza.livemap.mapradar.Helpers.Prefs;
import com.velreza.livemap.mapradar.Room.LDao;
import com.velreza.livemap.mapradar.Room.LEntity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    private LDao dao;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        dao = AppHarness.dao();
        // Paris starts with status "1" and Oslo with "0"; the row counts in the delete and add
        // tests start from these two rows.
        add("Paris", "48.85", "2.35", "1");
        add("Oslo", "59.91", "10.75", "0");
    }

    private void add(String title, String lat, String lon, String status) {
        LEntity e = new LEntity();
        e.title = title;
        e.lat = lat;
        e.lon = lon;
        e.status = status;
        dao.insert(e);
    }

    private LocationActivity open() {
        return Robolectric.buildActivity(LocationActivity.class, new Intent(app(), LocationActivity.class)).setup().get();
    }

    private RecyclerView.ViewHolder row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.rv_locations);
        // measure(0, 0) passes UNSPECIFIED specs; the 1000 by 1000 layout pass is what binds view
        // holders, and without it findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        return rv.findViewHolderForAdapterPosition(i);
    }

    private String title(Activity a, int i) {
        return ((TextView) row(a, i).itemView.findViewById(R.id.tv_location_title)).getText().toString();
    }

    @Test
    public void listShowsRoomRowsAndTapSelectsOnlyThatOne() {
        LocationActivity a = open();
        assertEquals("Paris", title(a, 0));
        assertEquals("Oslo", title(a, 1));
        row(a, 1).itemView.performClick();
        assertEquals("Oslo", dao.getSelected().title);
        // Only one row may hold status "1" after the tap, so Paris's flag must have been cleared.
        assertEquals(1, dao.getAll().stream().filter(e -> "1".equals(e.status)).count());
        assertFalse(Prefs.getSingleton(app()).getShowMyLocation());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteRemovesRowAndOnlyAChangeReportsOk() {
        LocationActivity a = open();
        // Backing out with nothing changed reports RESULT_CANCELED; a fresh screen then starts the
        // delete from the same two rows.
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        a = open();
        row(a, 0).itemView.findViewById(R.id.iv_location_delete).performClick();
        assertEquals(1, dao.getAll().size());
        assertEquals("Oslo", dao.getAll().get(0).title);
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_locations)).getAdapter().getItemCount());
        assertEquals("Oslo", title(a, 0));
        // The delete alone makes this back press report RESULT_OK.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void currentLocationRowTogglesMyLocationAndClearsSelection() {
        LocationActivity a = open();
        a.findViewById(R.id.rl_current_location).performClick();
        assertFalse(Prefs.getSingleton(app()).getShowMyLocation());
        assertNull(dao.getSelected());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    private IntentForResult addLocation(LocationActivity a) {
        a.findViewById(R.id.btn_add_location).performClick();
        // The returned intent is reused by the callers so the search result reaches
        // LocationActivity under the same request.
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(330, next.requestCode);
        assertEquals(LocationSearchActivity.class.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    @Test
    public void searchAfterThePauseListsPlacesAndThePickIsSaved() throws Exception {
        LocationActivity a = open();
        IntentForResult next = addLocation(a);
        LocationSearchActivity s = Robolectric.buildActivity(LocationSearchActivity.class, next.intent).setup().get();
        ((EditText) s.findViewById(R.id.et_location_name)).setText("london");
        Thread.sleep(900); // the app checks the pause on the wall clock, the handler on the looper's
        // Advancing the looper clock by the same 900 ms runs the delayed typing check that sends
        // the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        ListView list = s.findViewById(R.id.lv_locations);
        // The reply arrives off the main thread, so the looper is pumped until the list holds at
        // least one place.
        AppHarness.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        Intent data = shadowOf(s).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        String title = data.getStringExtra("addressline");
        assertTrue(title, title.startsWith("London "));
        // Delivering the pick must append a third Room row with exactly the returned title,
        // latitude and longitude, shown at adapter position 2.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, data);
        List<LEntity> all = dao.getAll();
        LEntity saved = all.get(all.size() - 1);
        assertEquals(3, all.size());
        assertEquals(title, saved.title);
        assertEquals(data.getStringExtra("latitude"), saved.lat);
        assertEquals(data.getStringExtra("longitude"), saved.lon);
        assertEquals(title, title(a, 2));
    }

    @Test
    public void emptySearchAndPickWithoutDataShowTheirToasts() {
        LocationActivity a = open();
        IntentForResult next = addLocation(a);
        LocationSearchActivity s = Robolectric.buildActivity(LocationSearchActivity.class, next.intent).setup().get();
        // Running the typing check while the field is still empty gives the "please enter" toast
        // instead of a request.
        s.typing_end_thread.run();
        assertEquals("please enter", ShadowToast.getTextOfLatestToast());
        // OK with null data shows the error string and inserts nothing, leaving only the two setUp
        // rows.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, dao.getAll().size());
    }
}
