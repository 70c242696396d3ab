/*
 * Drives the statistics screens end to end against a stub place-search server. Dives, locations,
 * sites, buddies and gear are seeded straight through the app's SQL helpers, then statistics is
 * opened from home and searched by clicking views. On a phone each step is a new activity, reached
 * through the intent the previous one started. On sw600dp the picker and then its results replace
 * each other as the fragment tagged "Fragment_1" inside one search activity. Helpers read list
 * rows as text or as DIVEIDs, so assertions compare what the screen shows with the seeded ids a, b
 * and c.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveDetailsMain_Tab;
import com.elvefen.diverlog.android.lite.menu.statistics.FragmentDiveStatistics;
import com.elvefen.diverlog.android.lite.menu.statistics.FragmentSelectDiveSiteStatis;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.PlaceSearchServer;

import static com.elvefen.diverlog.android.lite.AppStart.idle;
import static com.elvefen.diverlog.android.lite.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Statistics and searching the dives by location, site, dive type, buddy or equipment (J21). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Ids of the five ways of searching; phone() and tablet() click one of them to open its
     * picker.
     */
    private static final int LOCATION = R.id.bg_statistics_search_by_location_id;
    private static final int SITE = R.id.bg_statistics_search_by_dive_site_id;
    private static final int TYPE = R.id.bg_statistics_search_by_dive_type_id;
    private static final int BUDDY = R.id.bg_statistics_search_by_buddies_id;
    private static final int GEAR = R.id.bg_statistics_search_by_equipment_id;

    /**
     * A new stub per test; its queries() record every address the app looked up, and tearDown
     * stops it.
     */
    private PlaceSearchServer places;
    private Activity home;
    /**
     * DIVEIDs that threeDives() stores, compared with what result lists show; they stay null in
     * tests that don't call it.
     */
    private String a, b, c;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run where they are started; their results come back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The statistics test expects the Koror and Dahab markers to carry exactly these
        // coordinates.
        places = new PlaceSearchServer().place("Koror", 7.3419, 134.4792).place("Dahab", 28.4937, 34.5131);
        // Set before the launch so that every place look-up made by the app reaches the stub.
        ApiServices.GOOGLE_MAP_API = places.url();
        home = AppStart.launch();
    }

    @After
    public void tearDown() {
        places.stop();
    }

    /**
     * Builds the column/value pairs for TestDives.add: fixed date and time, the given depth and
     * bottom time, then the extra pairs. copyOf grows the array with nulls that arraycopy then
     * fills, e.g. 8 base entries plus 4 extra give 12. Units "0" is passed, which the totals show
     * as FT; the new DIVEID comes back.
     */
    private String dive(String depthFt, String minutes, String... more) {
        String[] cols = {"DIVEDATE", "2024/05/01", "DIVETIME", "10:00", "MDEPTH", depthFt, "BTIME", minutes};
        String[] all = Arrays.copyOf(cols, cols.length + more.length);
        System.arraycopy(more, 0, all, cols.length, more.length);
        return TestDives.add(home, "0", all);
    }

    /**
     * Adds a contact with only first and last name filled, then links it to each given dive with
     * InsertBuddies. Each dive id must parse as an int; with no ids the contact exists but is
     * linked to nothing. Returns the new contact id.
     */
    private String buddy(String first, String last, String... diveIds) {
        SQLDiveBuddy sql = new SQLDiveBuddy(home);
        long id = sql.actionUser("INSERT", "", "", first, last, "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", 4);
        for (String dive : diveIds) {
            sql.InsertBuddies(Integer.parseInt(dive), (int) id);
        }
        return String.valueOf(id);
    }

    /**
     * Three dives at different places, with different buddies, types and gear. Koror has only its
     * country and Dahab only its name, as the location picker leaves them.
     */
    private void threeDives() {
        SQLDiveLocation loc = new SQLDiveLocation(home);
        // Only Koror gets a country, which is why its picker row reads "Koror, , , Palau" while
        // Dahab's reads "Dahab, , ,".
        String koror = String.valueOf(loc.insertLocation("Koror"));
        loc.UpdateCountry(koror, "Palau");
        String dahab = String.valueOf(loc.insertLocation("Dahab"));
        // Dive b refers to this computer by MODELID 4405, so the gear picker lists "Geo 4" and
        // finds only b.
        new SQLDiveGearBag(home).insertComputer("4405", "Geo 4", "Oceanic");
        // Only dive a has a GPS point, so only b and c are looked up by address for the map.
        a = dive("100", "40", "LOCID", koror, "SITEID", String.valueOf(loc.insertDiveSite("Blue Corner")),
                "GPS", "7.1654,134.2219", "FO2", "0", "DECOMDIVE", "0", "REGULATOR", "Apeks", "MASK", "Frameless");
        b = dive("60", "55", "LOCID", koror, "SITEID", String.valueOf(loc.insertDiveSite("German Channel")),
                "FO2", "32", "DECOMDIVE", "1", "REGULATOR", "Scubapro", "MASK", "NONE", "MODELID", "4405");
        c = dive("80", "30", "LOCID", dahab, "SITEID", String.valueOf(loc.insertDiveSite("Canyon")),
                "FO2", "0", "DECOMDIVE", "1", "REGULATOR", "Apeks", "FINS", "Jet Fins");
        // Ann Lee dives with a and c, Bob Ray only with b.
        buddy("Ann", "Lee", a, c);
        buddy("Bob", "Ray", b);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call moves on to
     * the next started screen. The idle() lets its looper work land before the caller reads it.
     */
    private static Activity next(Activity from) {
        Activity next = AppStart.resume(shadowOf(from).getNextStartedActivity());
        idle();
        return next;
    }

    /** Opens the statistics screen: the tablet home tile, or row 4 of the phone's left menu. */
    private Activity statistics() {
        // The tile only exists on the tablet home; on a phone findViewById returns null and the
        // drawer row is clicked instead.
        View tile = home.findViewById(R.id.icon_statistics_id);
        if (tile != null) {
            tile.performClick();
        } else {
            ((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
        }
        return next(home);
    }

    /**
     * Builds row i fresh from the adapter and returns all its text, trimmed; a section header row
     * gives just its letter, e.g. "K".
     */
    private static String row(ListView list, int i) {
        return AppStart.texts(list.getAdapter().getView(i, null, list), new StringBuilder()).toString().trim();
    }

    /** The rows a list shows, "|"-joined. */
    private static String rows(ListView list) {
        List<String> out = new ArrayList<>();
        // A list without an adapter gives "" instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(row(list, i));
        }
        return String.join("|", out);
    }

    /**
     * Clicks the first row whose whole text equals label, so a header "K" never matches "Koror, ,
     * , Palau". When nothing matches it fails and lists every row.
     */
    private static void tap(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i).equals(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        fail(label + " is not in " + rows(list));
    }

    /** The DIVEIDs a result list shows; none when it has no adapter. */
    private static List<String> dives(ListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each item must be DiveData; the DIVEID in its map is the id dive() returned.
            ids.add(((DiveData) adapter.getItem(i)).getmDiveData().get("DIVEID"));
        }
        return ids;
    }

    /**
     * Pickers keep their list under different ids; the first found of android.R.id.list, R.id.list
     * and list_dive_type_id is used.
     */
    private static ListView list(View screen) {
        View list = screen.findViewById(android.R.id.list);
        list = list != null ? list : screen.findViewById(R.id.list);
        return (ListView) (list != null ? list : screen.findViewById(R.id.list_dive_type_id));
    }

    /** Phone: statistics, Search, the way of searching, then the row label; returns the results screen. */
    private static Activity phone(Activity stats, int by, String label) {
        // stats is reused by each call, so one statistics screen serves several searches; each
        // call takes three started intents in turn.
        stats.findViewById(R.id.btn_statistics_search_id).performClick();
        Activity search = next(stats);
        search.findViewById(by).performClick();
        Activity picker = next(search);
        tap(list(picker.getWindow().getDecorView()), label);
        return next(picker);
    }

    /** Taps a result row and returns the DIVEID the dive details screen it starts was handed. */
    private static String details(Activity from, ListView results, int row) {
        // The row view is built fresh and handed to performItemClick.
        results.performItemClick(results.getAdapter().getView(row, null, results), row, row);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(FrgDiveDetailsMain_Tab.class.getName(), started.getComponent().getClassName());
        // Resuming the details screen with this intent must not make it finish at once, so the
        // handed dive was accepted.
        assertFalse(AppStart.resume(started).isFinishing());
        idle();
        return ((DiveData) started.getSerializableExtra("Dive_Details")).getmDiveData().get("DIVEID");
    }

    private static GoogleMap map(Activity screen) {
        // The one-slot array lets the lambda keep the map; the callback arrives during idle(), and
        // null comes back if it never does.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.map_gps_statistics_id)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    @Test
    public void phoneStatisticsShowTheTotalsAndMapTheDivePlaces() {
        threeDives();
        Activity stats = statistics();
        assertTrue(stats instanceof FrgStatisticsActivity);
        // Depths 100, 60 and 80 give max 100 and average 80. Bottom times 40, 55 and 30 sum to
        // 125, and 125/3 is about 41.7, shown as "41 Min", so the average is cut, not rounded.
        assertEquals("3", text(stats, R.id.txt_static_dives_id));
        assertEquals("3", text(stats, R.id.txt_statistics_site_id));
        assertEquals("100 FT", text(stats, R.id.txt_statistics_max_depth_id));
        assertEquals("80 FT", text(stats, R.id.txt_statistics_avg_depth_id));
        assertEquals("55 Min", text(stats, R.id.txt_statistics_max_bt_id));
        assertEquals("41 Min", text(stats, R.id.txt_statistics_avg_bt_id));

        // A dive with a point is marked there; a place without one is looked up once by its address.
        List<Marker> marked = map(stats).getMarkers();
        assertEquals(3, marked.size());
        assertEquals(7.1654, marked.get(0).getPosition().latitude, 1e-4);
        // Dive a is not queried because it has a point; each query joins site, location and
        // country with commas, and Dahab's missing country leaves the trailing comma.
        assertEquals(Arrays.asList("German Channel,Koror,Palau", "Canyon,Dahab,"), places.queries());
        // Marker 1 holds the longitude the stub gave Koror and marker 2 the latitude it gave
        // Dahab.
        assertEquals(134.4792, marked.get(1).getPosition().longitude, 1e-4);
        assertEquals(28.4937, marked.get(2).getPosition().latitude, 1e-4);

        // map() is fetched again so that the type set by the satellite button is read from the map
        // itself.
        stats.findViewById(R.id.map_options_statistics_stype_satellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(stats).getMapType());
    }

    @Test
    public void phoneSearchesListTheMatchingDivesAndOpenThem() {
        threeDives();
        Activity stats = statistics();

        Activity result = phone(stats, LOCATION, "Koror, , , Palau");
        // Koror holds a (100 ft, 40 min) and b (60 ft, 55 min): 2 dives, max 100 FT, max 55 Min.
        assertEquals("Koror, , , Palau", text(result, R.id.txt_dive_statistics_title_id));
        assertEquals("2", text(result, R.id.txt_dive_statistics_dives_id));
        assertEquals("100 FT", text(result, R.id.txt_dive_statistics_max_depth_id));
        assertEquals("55 Min", text(result, R.id.txt_dive_statistics_max_bt_id));
        ListView found = result.findViewById(R.id.dive_statistics_list_id);
        assertEquals(Arrays.asList(a, b), dives(found));
        // Row 1 is b, so b's DIVEID is the one handed to the details screen.
        assertEquals(b, details(result, found, 1));

        assertEquals(Arrays.asList(c), dives(phone(stats, SITE, "Canyon").findViewById(R.id.dive_statistics_list_id)));
        assertEquals(Arrays.asList(a, c), dives(phone(stats, BUDDY, "Ann Lee").findViewById(R.id.dive_statistics_list_id)));
        // Apeks is on a and c; Geo 4 matches b only through its MODELID.
        assertEquals(Arrays.asList(a, c), dives(phone(stats, GEAR, "Apeks").findViewById(R.id.dive_statistics_list_id)));
        assertEquals(Arrays.asList(b), dives(phone(stats, GEAR, "Geo 4").findViewById(R.id.dive_statistics_list_id)));

        // From threeDives, a has FO2 0 and DECOMDIVE 0, b has 32 and 1, c has 0 and 1. So air
        // gives a and c, nitrox b, decompression b and c, no decompression a, and free dive none.
        int[] types = {R.string.dive_type_air_dive, R.string.dive_type_nitrox_dive, R.string.dive_status_decompres,
                R.string.dive_status_no_decompres, R.string.dive_type_free_dive};
        List<List<String>> want = Arrays.asList(Arrays.asList(a, c), Arrays.asList(b), Arrays.asList(b, c),
                Arrays.asList(a), Arrays.<String>asList());
        // Each pass runs a new search; result keeps the last one, the free-dive search, for the
        // checks after the loop.
        for (int i = 0; i < types.length; i++) {
            result = phone(stats, TYPE, home.getString(types[i]));
            assertEquals(home.getString(types[i]), want.get(i), dives(result.findViewById(R.id.dive_statistics_list_id)));
            // Each dive is at its own site, so a dive type counts as many sites as dives.
            assertEquals(home.getString(types[i]), String.valueOf(want.get(i).size()), text(result, R.id.txt_dive_statistics_site_id));
        }
        // No free dive: an empty list and no totals.
        assertEquals("0", text(result, R.id.txt_dive_statistics_dives_id));
        assertEquals("0", text(result, R.id.txt_dive_statistics_max_depth_id));
    }

    /** Tablet: the way of searching on the left, the picked list or its results in fragment_container. */
    private static ListView tablet(FragmentActivity search, int by, String label) {
        // The click puts the picker into the "Fragment_1" slot; idle() lets its list load before
        // tap.
        search.findViewById(by).performClick();
        idle();
        tap(list(shown(search).getView()), label);
        // After the tap the same slot must hold the results; the assertion fails if the picker is
        // still showing.
        Fragment results = shown(search);
        assertTrue(results instanceof FragmentDiveStatistics);
        return results.getView().findViewById(R.id.dive_statistics_list_id);
    }

    private static Fragment shown(FragmentActivity search) {
        // Picker and results share the tag "Fragment_1", so whichever was placed last is returned.
        return search.getSupportFragmentManager().findFragmentByTag("Fragment_1");
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletSearchesListTheMatchingDivesAndOpenThem() {
        threeDives();
        Activity stats = statistics();
        assertEquals("3", text(stats, R.id.txt_static_dives_id));
        stats.findViewById(R.id.btn_statistics_search_id).performClick();
        FragmentActivity search = (FragmentActivity) next(stats);

        // Dahab has no country, hence the trailing ", , ,".
        ListView found = tablet(search, LOCATION, "Dahab, , ,");
        assertEquals(Arrays.asList(c), dives(found));
        // The search activity itself must start the details screen for dive c.
        assertEquals(c, details(search, found, 0));
        assertEquals(Arrays.asList(b), dives(tablet(search, SITE, "German Channel")));
        // Back from the results to the list searched in.
        shown(search).getView().findViewById(R.id.layout_menu_left_id).performClick();
        idle();
        // The last search was by site, so going back shows the site picker again.
        assertTrue(shown(search) instanceof FragmentSelectDiveSiteStatis);
        assertEquals(Arrays.asList(b), dives(tablet(search, BUDDY, "Bob Ray")));
        assertEquals(Arrays.asList(c), dives(tablet(search, GEAR, "Jet Fins")));
        assertEquals(Arrays.asList(b), dives(tablet(search, TYPE, home.getString(R.string.dive_type_nitrox_dive))));
        // Nitrox finds only b, at one site.
        assertEquals("1", ((TextView) shown(search).getView().findViewById(R.id.txt_dive_statistics_site_id)).getText().toString());
        found = tablet(search, TYPE, home.getString(R.string.dive_type_free_dive));
        assertEquals(0, dives(found).size());
        assertEquals("0", ((TextView) shown(search).getView().findViewById(R.id.txt_dive_statistics_dives_id)).getText().toString());
    }

    @Test
    public void pickersListOnlyWhatTheDivesHoldAndNarrowAsYouType() {
        threeDives();
        Activity stats = statistics();
        stats.findViewById(R.id.btn_statistics_search_id).performClick();
        Activity search = next(stats);

        // Equipment: a section per kind the dives hold, "NONE" left out; typing asks the database again.
        search.findViewById(GEAR).performClick();
        Activity gear = next(search);
        ListView list = list(gear.getWindow().getDecorView());
        assertEquals("Regulators|Apeks|Scubapro|Computer|Geo 4|Fins|Jet Fins|Mask|Frameless", rows(list));
        ((EditText) gear.findViewById(R.id.edt_search_equipment_id)).setText("ape");
        // "ape" matches Apeks regardless of case, and kinds left with no match lose their header.
        assertEquals("Regulators|Apeks", rows(list(gear.getWindow().getDecorView())));

        search.findViewById(LOCATION).performClick();
        Activity locations = next(search);
        // Locations sit under initial-letter headers, D before K.
        assertEquals("D|Dahab, , ,|K|Koror, , , Palau", rows(list(locations.getWindow().getDecorView())));
        ((EditText) locations.findViewById(R.id.edt_search_country_id)).setText("pal");
        // "pal" matches Koror through its country, not its name.
        assertEquals("K|Koror, , , Palau", rows(list(locations.getWindow().getDecorView())));

        search.findViewById(BUDDY).performClick();
        Activity buddies = next(search);
        assertEquals("A|Ann Lee|B|Bob Ray", rows(list(buddies.getWindow().getDecorView())));
        ((EditText) buddies.findViewById(R.id.edt_search_contact_id)).setText("bob");
        // "bob" keeps only the B header and Bob Ray.
        assertEquals("B|Bob Ray", rows(list(buddies.getWindow().getDecorView())));
    }

    @Test
    public void withoutAnyLocationTheSitesAreStillSearchedAndNoDivesGiveZeros() {
        // With no dives stored, every total reads 0.
        Activity stats = statistics();
        for (int id : new int[] {R.id.txt_static_dives_id, R.id.txt_statistics_site_id, R.id.txt_statistics_max_depth_id,
                R.id.txt_statistics_max_bt_id}) {
            assertEquals("0", text(stats, id));
        }
        // The site is stored without any location.
        String reef = String.valueOf(new SQLDiveLocation(home).insertDiveSite("Reef"));
        String d1 = dive("50", "20", "SITEID", reef);
        // This dive has no site, so the Reef search must not list it.
        dive("40", "25");
        Activity result = phone(statistics(), SITE, "Reef");
        assertEquals(Arrays.asList(d1), dives(result.findViewById(R.id.dive_statistics_list_id)));
        assertEquals("1", text(result, R.id.txt_dive_statistics_site_id));
    }
}
