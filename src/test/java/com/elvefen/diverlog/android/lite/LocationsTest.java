/*
 * Robolectric tests of a dive's location tab (site, location, country and GPS pickers, condition
 * dialogs and the tab's map) and of the map of all dive locations, on phone and sw600dp layouts. A
 * stub place-search server knows one place, Koror, and records every query; setUp points
 * ApiServices.GOOGLE_MAP_API at it so the app's searches go there. The fields home, list, tabs and
 * tab are set by setUp and openLocationTab and read by the helpers, so openLocationTab must run
 * before pick, shown, condition or tabMarkers. Dives are made by TestDives.add from a fixed set of
 * columns plus per-test extras.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgTabLocation;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.function.Consumer;

import stubserver.PlaceSearchServer;

import static com.elvefen.diverlog.android.lite.AppStart.confirm;
import static com.elvefen.diverlog.android.lite.AppStart.idle;
import static com.elvefen.diverlog.android.lite.AppStart.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A dive's location tab with its pickers and map screen (J6), and the map of dive locations (J20). */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    private PlaceSearchServer places;
    private Activity home, list, tabs;
    private FrgTabLocation tab;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run where they are started; their results come back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The stub answers the search for Koror with these coordinates, which the GPS screen and
        // the markers later show.
        places = new PlaceSearchServer().place("Koror", 7.3419, 134.4792);
        // This is a static setting, so it is set again for each test's new server.
        ApiServices.GOOGLE_MAP_API = places.url();
        home = AppStart.launch();
    }

    @After
    public void tearDown() {
        // Stops the stub server so its port and thread do not outlive the test.
        places.stop();
    }

    private String dive(String units, String... columns) {
        String[] all = {"DIVEDATE", "2024/05/01", "DIVETIME", "10:00", "STIME", "01:00", "BTIME", "40",
                "MDEPTH", "60", "MAXPO2", "140", "DECOMDIVE", "0", "FO2", "21", "RATING", "0"};
        // Appends the extra name/value pairs after the 18 defaults; for example dive("1",
        // "SITEID", "4") passes 20 strings.
        String[] both = java.util.Arrays.copyOf(all, all.length + columns.length);
        System.arraycopy(columns, 0, both, all.length, columns.length);
        return TestDives.add(home, units, both);
    }

    /** From the home: the dive tile, the dive's row in the list, then tab 2. */
    private void openLocationTab(String diveId) {
        // The dive list is opened once per test and reused when the tab is reopened.
        if (list == null) {
            home.findViewById(R.id.icon_dive_id).performClick();
            list = AppStart.resume(shadowOf(home).getNextStartedActivity());
        }
        ListView dives = list.findViewById(R.id.listView_dive_id);
        for (int i = 0; i < dives.getAdapter().getCount(); i++) {
            if (diveId.equals(((DiveData) dives.getAdapter().getItem(i)).getmDiveData().get("DIVEID"))) {
                // Every row whose DIVEID matches is clicked, with a null view and the position as
                // id.
                dives.performItemClick(null, i, i);
            }
        }
        // Null here if no row matched, and the next line then throws.
        tabs = AppStart.resume(shadowOf(list).getNextStartedActivity());
        ((ViewGroup) tabs.findViewById(R.id.tabs)).getChildAt(2).performClick();
        idle();
        tab = (FrgTabLocation) ((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag("Fragment_3");
        // Drains the started-activity queue so pick and gpsRules see only screens started after
        // this.
        while (shadowOf(tabs).getNextStartedActivity() != null) {
            // drops the home's permission request, so only the screens started from here are left
        }
    }

    private String shown(int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    private static List<Marker> markers(SupportMapFragment fragment) {
        GoogleMap[] map = new GoogleMap[1];
        // The callback writes into a one-element array because a lambda cannot assign a local;
        // idle() runs it before the map is read.
        fragment.getMapAsync(m -> map[0] = m);
        idle();
        return map[0].getMarkers();
    }

    private List<Marker> tabMarkers() {
        return markers((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.map_container));
    }

    /** Taps a row of the tab, runs the screen it starts through {@code step} and hands its result back. */
    private void pick(int row, Consumer<Activity> step) {
        tab.getView().findViewById(row).performClick();
        Intent started = shadowOf(tabs).getNextStartedActivity();
        Activity screen = AppStart.resume(started);
        step.accept(screen);
        // The screen must have finished, so a result was set before it is handed back.
        assertTrue(screen.isFinishing());
        // The result is matched by the plain started intent, since these pickers are read with
        // getNextStartedActivity.
        shadowOf(tabs).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Types a name into the add dialog of the site or location list. */
    private static void add(Activity screen, String name) {
        screen.findViewById(R.id.add_divesite_id).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edt_name_id)).setText(name);
        // As in the gear dialogs, negative_btn saves the typed name.
        add.findViewById(R.id.negative_btn).performClick();
    }

    /** The list row showing {@code name}, or -1. */
    private static int row(Activity screen, String name) {
        ListView rows = screen.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((TextView) row.findViewById(R.id.textView1)).getText().toString())) {
                return i;
            }
        }
        // -1 lets callers assert that a name is gone.
        return -1;
    }

    private static void choose(Activity screen, String name) {
        ListView rows = screen.findViewById(android.R.id.list);
        // A missing name passes position -1; the row id is always 0 here.
        rows.performItemClick(null, row(screen, name), 0);
    }

    private static void setGps(Activity screen, String gps) {
        ((EditText) screen.findViewById(R.id.edt_gps_id)).setText(gps);
        screen.findViewById(R.id.img_add_gps_id).performClick();
        // The add icon takes the typed point and the left menu icon closes the screen with its
        // result.
        screen.findViewById(R.id.img_menu_left_id).performClick();
    }

    /** Opens a condition row's dialog and returns its view. */
    private View conditionDialog(int row, String tag) {
        tab.getView().findViewById(row).performClick();
        idle();
        // The dialog is looked up in the tab's own fragment manager under the tag the caller
        // gives.
        return ((DialogFragment) tab.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Enters the number (and the spinner label at {@code label}, if not -1) and confirms. */
    private void condition(int row, String tag, String number, int label) {
        View view = conditionDialog(row, tag);
        if (label >= 0) {
            ((Spinner) view.findViewById(R.id.spinner_id)).setSelection(label);
            idle();
        }
        ((EditText) view.findViewById(R.id.edt_id)).setText(number);
        view.findViewById(R.id.bt_ok_id).performClick();
        idle();
    }

    private void editLocationOfADive() {
        String diveId = dive("1");
        openLocationTab(diveId);
        pick(R.id.bg_dive_sites_id, screen -> {
            add(screen, "Blue Corner");
            // A new site must still be chosen from the list to be set on the dive.
            choose(screen, "Blue Corner");
        });
        pick(R.id.bg_location_id, screen -> {
            add(screen, "Koror");
            choose(screen, "Koror");
        });
        // Palau is picked from the built-in country list without adding it.
        pick(R.id.bg_country_id, screen -> choose(screen, "Palau"));
        // The place search knows "Koror": the tab's map point is there, and the map screen starts from it.
        assertEquals("Blue Corner,Koror,Palau", places.queries().get(places.queries().size() - 1));
        Marker found = tabMarkers().get(0);
        assertEquals(7.3419, found.getPosition().latitude, 1e-4);
        assertEquals("Blue Corner,Koror,Palau", found.getTitle());
        pick(R.id.bg_gps_id, screen -> {
            // The GPS screen opens filled with the searched point.
            assertEquals("7.3419,134.4792", ((EditText) screen.findViewById(R.id.edt_gps_id)).getText().toString());
            setGps(screen, "7.1654,134.2219");
        });
        // Spinner position 2 is stored as CURRENT "3", as the column check below shows.
        condition(R.id.bg_current_id, "CHANGE_CURRENT", "1.5", 2);
        condition(R.id.bg_visibility_id, "CHANGE_VISIBILITY", "12", -1);

        assertEquals("7.1654,134.2219", TestDives.column(home, diveId, "GPS"));
        assertEquals("3", TestDives.column(home, diveId, "CURRENT"));
        assertEquals(1.5, Double.parseDouble(TestDives.column(home, diveId, "CURRENT_FT")), 1e-9);
        // Metric visibility is stored in feet: 12 m / 0.3048 = 39.37.
        assertEquals(39.37, Double.parseDouble(TestDives.column(home, diveId, "VISIBILITY")), 0.01);
        assertEquals("Palau", new SQLAddDive(home).queryDBWithOneRecord("SELECT L.COUNTRY FROM LOCATIONS L, DIVEDATA D"
                + " WHERE L.LOCID = D.LOCID AND D.DIVEID = " + diveId).get("COUNTRY"));

        // Leaving and reopening reloads the tab from the database.
        tabs.onBackPressed();
        openLocationTab(diveId);
        assertEquals("Blue Corner", shown(R.id.txt_dive_sites_id));
        assertEquals("Koror", shown(R.id.txt_location_id));
        assertEquals("Palau", shown(R.id.txt_country_id));
        assertEquals("7.1654,134.2219", shown(R.id.txt_gps_id));
        assertEquals("Moderate 1.50 km/h", shown(R.id.txt_current_id));
        assertEquals("12.00 m", shown(R.id.txt_visibility_id));
        Marker stored = tabMarkers().get(0);
        // The tab's marker now sits at the stored GPS, not at the searched point.
        assertEquals(134.2219, stored.getPosition().longitude, 1e-4);
    }

    @Test
    public void phoneEditsTheLocationOfADive() {
        editLocationOfADive();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletEditsTheLocationOfADive() {
        editLocationOfADive();
    }

    /** GPS needs a site or a location; an unknown place, an empty or a malformed point leave the dive's GPS as it was. */
    @Test
    public void gpsRules() {
        String diveId = dive("1");
        openLocationTab(diveId);
        // With neither site nor location set, the GPS row shows an error and starts nothing.
        tab.getView().findViewById(R.id.bg_gps_id).performClick();
        assertEquals(home.getString(R.string.error_select_location_dive_site_msg), message());
        assertNull(shadowOf(tabs).getNextStartedActivity());

        pick(R.id.bg_location_id, screen -> {
            add(screen, "Atlantis");
            choose(screen, "Atlantis");
        });
        // A location with no site or country searches as "Atlantis,", which the stub does not
        // know, so no marker is placed.
        assertEquals("Atlantis,", places.queries().get(places.queries().size() - 1));
        assertEquals(0, tabMarkers().size());
        pick(R.id.bg_gps_id, screen -> {
            assertEquals("", ((EditText) screen.findViewById(R.id.edt_gps_id)).getText().toString());
            // A single number is not a point, so the stored GPS stays null and the label empty.
            setGps(screen, "7.1654");
        });
        assertNull(TestDives.column(home, diveId, "GPS"));
        assertEquals("", shown(R.id.txt_gps_id));
        assertEquals(0, tabMarkers().size());
    }

    /** Names are unique; NONE clears the site; the country list filters by prefix and shows each flag. */
    @Test
    public void pickerRules() {
        String diveId = dive("1");
        openLocationTab(diveId);
        pick(R.id.bg_dive_sites_id, screen -> {
            add(screen, "Blue Corner");
            add(screen, "Blue Corner");
            assertEquals(home.getString(R.string.error_name_exists_message), message());
            // The duplicate was refused, so only one site exists.
            assertEquals(1, new SQLDiveLocation(home).getAllDiveSite().size());
            choose(screen, "Blue Corner");
        });
        // The first site in a fresh database gets id 1.
        assertEquals("1", TestDives.column(home, diveId, "SITEID"));
        // deleting another site keeps the dive's own
        pick(R.id.bg_dive_sites_id, screen -> {
            add(screen, "Wreck");
            // Reuses the gear list's quick action; action 0 deletes.
            GearTest.quickAction(screen.findViewById(android.R.id.list), row(screen, "Wreck"), 0);
            confirm();
            assertEquals(-1, row(screen, "Wreck"));
            // Back closes the picker without a choice, which keeps the dive's site.
            screen.onBackPressed();
        });
        assertEquals("1", TestDives.column(home, diveId, "SITEID"));
        // Choosing NONE clears both the label and the SITEID column.
        pick(R.id.bg_dive_sites_id, screen -> choose(screen, "NONE"));
        assertEquals("", shown(R.id.txt_dive_sites_id));
        assertEquals("", TestDives.column(home, diveId, "SITEID"));

        pick(R.id.bg_country_id, screen -> {
            assertNotNull(((ImageView) ((ListView) screen.findViewById(android.R.id.list)).getAdapter()
                    .getView(row(screen, "Palau"), null, null).findViewById(R.id.imageView1)).getDrawable());
            ((EditText) screen.findViewById(R.id.edt_search_country_id)).setText("Ph");
            assertEquals(-1, row(screen, "Palau"));
            choose(screen, "Philippines");
        });
        assertEquals("Philippines", shown(R.id.txt_country_id));
    }

    /** Stored values are imperial: metric input is converted, an imperial dive shows them as stored; the dialog reads back the row. */
    @Test
    public void conditionUnits() {
        // Units "0" marks an imperial dive; SURGE "2" is shown as Light.
        String imperial = dive("0", "VISIBILITY", "40", "SURGE", "2", "SURGE_FT", "3.5");
        String metric = dive("1");
        openLocationTab(imperial);
        assertEquals("40 ft", shown(R.id.txt_visibility_id));
        assertEquals("Light 3.5 ft", shown(R.id.txt_surge_id));
        View surge = conditionDialog(R.id.bg_surge_id, "CHANGE_SURGE");
        assertEquals("3.5", ((EditText) surge.findViewById(R.id.edt_id)).getText().toString());
        // Stored SURGE "2" reads back as spinner position 1, the same position-plus-one rule as
        // CURRENT.
        assertEquals(1, ((Spinner) surge.findViewById(R.id.spinner_id)).getSelectedItemPosition());
        assertEquals("ft", ((TextView) surge.findViewById(R.id.txt_unit_id)).getText().toString());

        tabs.onBackPressed();
        openLocationTab(metric);
        condition(R.id.bg_surface_temp_id, "CHANGE_SURFACE_TEMP", "25", -1);
        // Metric temperature is stored in Fahrenheit: 25 × 9/5 + 32 = 77.
        assertEquals(77, Double.parseDouble(TestDives.column(home, metric, "SURFACE")), 1e-9);
        tabs.onBackPressed();
        openLocationTab(metric);
        assertEquals("25.00 °C", shown(R.id.txt_surface_temp_id));
    }

    /** Marks each dive's place once per name: a stored point as is, a missing or NONE one by the place search. */
    private void mapOfDiveLocations(int open) throws InterruptedException {
        SQLDiveLocation sql = new SQLDiveLocation(home);
        String site = String.valueOf(sql.insertDiveSite("Blue Corner"));
        String koror = String.valueOf(sql.insertLocation("Koror"));
        sql.UpdateCountry(koror, "Palau");
        String atlantis = String.valueOf(sql.insertLocation("Atlantis"));
        dive("1", "SITEID", site, "GPS", "7.1654,134.2219");
        // A second dive at the same site with another point; only the first point is marked
        // because the site's name is marked once.
        dive("1", "SITEID", site, "GPS", "1.5,2.5");
        // A location with no GPS is found by the search as ", Koror, Palau" and becomes the second
        // marker.
        dive("1", "LOCID", koror);
        // GPS NONE also triggers a search; the stub does not know Atlantis, so it adds no marker.
        dive("1", "LOCID", atlantis, "GPS", "NONE");
        home.findViewById(open).performClick();
        // On phone the left menu icon opens the drawer and entry 3 opens the map; on tablet the
        // icon opens it directly.
        if (open == R.id.img_menu_left_id) {
            ListView menu = home.findViewById(R.id.left_drawer);
            menu.performItemClick(null, 3, 3);
        }
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(FrgLocationActivity.class.getName(), started.getComponent().getClassName());
        Activity locations = AppStart.resume(started);
        SupportMapFragment map = (SupportMapFragment) ((FragmentActivity) locations).getSupportFragmentManager()
                .findFragmentById(R.id.map_gps_id);
        // The place search (through Ion) answers on its own thread.
        for (int i = 0; i < 200 && (places.queries().size() < 2 || markers(map).size() < 2); i++) {
            Thread.sleep(25);
        }
        // Waits a little longer so a late third marker would show up before the count of exactly 2
        // is checked.
        Thread.sleep(200);
        List<Marker> marked = markers(map);
        assertEquals(2, marked.size());
        assertEquals("Blue Corner", marked.get(0).getTitle());
        assertEquals(7.1654, marked.get(0).getPosition().latitude, 1e-4);
        assertEquals(", Koror, Palau", marked.get(1).getTitle());
        assertEquals(134.4792, marked.get(1).getPosition().longitude, 1e-4);
        assertTrue(places.queries().contains(", Atlantis"));

        // The satellite option switches the map type, as read back below.
        locations.findViewById(R.id.map_options_stype_satellite).performClick();
        GoogleMap[] shown = new GoogleMap[1];
        map.getMapAsync(m -> shown[0] = m);
        idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, shown[0].getMapType());
    }

    @Test
    public void phoneMapsDiveLocations() throws Exception {
        mapOfDiveLocations(R.id.img_menu_left_id);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletMapsDiveLocations() throws Exception {
        mapOfDiveLocations(R.id.icon_localtion_id);
    }
}
