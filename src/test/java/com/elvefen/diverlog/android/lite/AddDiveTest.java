/*
 * Drives the app's add-dive paths from the home screen's add tile under Robolectric and checks
 * what lands in the database, the dive list and the details screen. The helpers chain together:
 * openWizard walks home, the add screen and the units dialog into the wizard and keeps its
 * controller for the @After teardown; pick, row and tap run a picker screen and hand its result
 * back; click and dialog tap a view and then drain the main looper. Each test seeds rows through
 * TestDives and catalogue, steps forward by tapping the title's sub button, and reads the saved
 * values back with raw SQL. AsyncTasks are made to run inline before each test, so database work
 * started by a tap is done before the next assertion.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCylinder;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgInputDiveMain;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.Consumer;

import static com.elvefen.diverlog.android.lite.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 and J12: the five-step add-dive wizard from the home's add tile, and copying dives. */
@RunWith(RobolectricTestRunner.class)
public class AddDiveTest {

    /** The wizard under test; destroyed afterwards, as the app does, so its shared step fragments are free again. */
    private ActivityController<FrgInputDiveMain> wizard;

    @Before
    public void runTasksInline() {
        // The background part of each AsyncTask now runs at once on the thread that calls execute,
        // so the screens' database reads and writes need no waiting on another thread; work they
        // post to the main looper is still run by the idle() calls in the helpers.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void destroyWizard() {
        // The field stays null in tests that never open the wizard, such as the copy test.
        if (wizard != null) {
            // The steps go in lifecycle order, pause before stop before destroy, so the wizard
            // goes through its full teardown path at the end of each test.
            wizard.pause().stop().destroy();
        }
    }

    /** From the home's add tile through "enter data" and the units dialog to the wizard. */
    private Activity openWizard(int unitsButton) {
        Activity home = AppStart.launch();
        home.findViewById(R.id.icon_add_dive_id).performClick();
        // Each screen is built from the intent that the screen before it started;
        // getNextStartedActivity takes that intent off the queue, so every following call sees
        // only newer intents.
        Activity add = AppStart.resume(shadowOf(home).getNextStartedActivity());
        add.findViewById(R.id.img_adddive_enterdata_id).performClick();
        // The units button chosen here decides the UNITS value stored with the dive: the metric
        // test later reads 1, the imperial test 0.
        ShadowDialog.getLatestDialog().findViewById(unitsButton).performClick();
        // Kept in the field, not only returned, so destroyWizard can take the wizard down after
        // the test.
        wizard = Robolectric.buildActivity(FrgInputDiveMain.class, shadowOf(add).getNextStartedActivity()).setup();
        return wizard.get();
    }

    /** Runs the screen that from started for a result, lets choose act in it, and hands its result back. */
    private static void pick(Activity from, Consumer<Activity> choose) {
        // The same intent object is passed back to receiveResult below, which lets the shadow
        // match it to the request that started the picker.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity picker = AppStart.resume(intent);
        choose.accept(picker);
        // The picker's result code and result intent, set by choose, are delivered as if the
        // picker had finished; idle then runs the work the receiving screen posts in response.
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Taps the row of the list that shows name. */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh with no view to recycle, and its visible texts are
            // joined; the first row whose texts contain name wins, so a name that is part of a
            // longer one also matches.
            if (AppStart.texts(list.getAdapter().getView(i, null, list), new StringBuilder()).toString().contains(name)) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        }
        // Reached only when no row in the whole adapter shows name.
        throw new AssertionError(name + " not listed");
    }

    private static Consumer<Activity> row(int listId, String name) {
        // Returned as a Consumer so the tap waits until pick has built the picker screen.
        return picker -> tap((ListView) picker.findViewById(listId), name);
    }

    /** Clicks the view and returns the dialog it opens. */
    private static Dialog dialog(Activity a, int viewId) {
        a.findViewById(viewId).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Activity a, int viewId) {
        a.findViewById(viewId).performClick();
        idle();
    }

    private static String shown(Activity a) {
        return AppStart.texts(a.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    private static String query(Context c, String sql, String... args) {
        // A new helper is opened on each call; the returned value is the first column of the first
        // row, or null when the query yields no rows.
        SQLiteDatabase db = new DataBaseHelper(c).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    /** A dive site, a cylinder and masks for the pickers to offer. */
    private static void catalogue(Context c) {
        // Gives the site picker, the cylinder list and the gear picker one site, one cylinder and
        // two masks to offer, so the mask pick has to choose between two rows.
        new SQLDiveLocation(c).insertDiveSite("Blue Hole");
        new SQLCylinder(c).insertCylinder("AL80", "80", "3000", "0");
        new SQLDiveGearBag(c).insertDataAnother("MASKS", "Frameless");
        new SQLDiveGearBag(c).insertDataAnother("MASKS", "Low volume");
    }

    /** Step 1: the dive site through the site picker. */
    private static void site(Activity w) {
        click(w, R.id.bg_dive_sites_id);
        pick(w, row(android.R.id.list, "Blue Hole"));
        // The title's sub button moves the wizard on to the next step.
        click(w, R.id.txt_title_sub_id);
    }

    /** Steps 4 and 5: a mask through the gear picker, a memo, then Save; returns the dive list it opens. */
    private static Activity maskMemoSave(Activity w) {
        click(w, R.id.layout_mask_id);
        pick(w, row(android.R.id.list, "Frameless"));
        // Moves from the mask step to the memo step; the second tap below, on the last step, saves
        // the dive.
        click(w, R.id.txt_title_sub_id);
        ((EditText) w.findViewById(R.id.edt_dive_memo_id)).setText("Night dive");
        click(w, R.id.txt_title_sub_id);
        Intent next = shadowOf(w).getNextStartedActivity();
        // Saving must start the dive list and finish the wizard, so it cannot be reopened with
        // Back.
        assertEquals(FrgDiveListsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(w.isFinishing());
        // The list is built from the started intent and the looper drained so its rows are loaded
        // before the caller reads them.
        Activity list = AppStart.resume(next);
        idle();
        return list;
    }

    /** The dive's stored values: site, date, time, depth, bottom time, mask, memo, units and cylinder. */
    private static String stored(Context c, String diveId) {
        // Inner joins: if the dive lacks its settings row or its cylinder row the query yields no
        // row and the method returns null, which fails the comparison.
        return query(c, "SELECT DIVESITE || '|' || DIVEDATE || '|' || DIVETIME || '|' || MDEPTH || '|' || BTIME || '|'"
                + " || MASK || '|' || MEMO || '|' || UNITS || '|' || CYL1 FROM DIVEDATA D"
                + " JOIN DIVESITES S ON S.SITEID = D.SITEID JOIN DIVE_DC_SETTINGS U ON U.DIVEID = D.DIVEID"
                + " JOIN DIVE_CYLINDERS C ON C.DIVEID = D.DIVEID WHERE D.DIVEID = ?", diveId);
    }

    @Test
    public void metricDiveThroughFiveStepsIsSavedListedAndOpened() {
        Context c = RuntimeEnvironment.getApplication();
        // The seeded dive takes DIVEID 1, so the wizard's dive becomes DIVEID 2 and its
        // LIFETIMEDIVENO is expected to follow at 2.
        TestDives.add(c, "1", "DIVEDATE", "2024/04/01", "DIVETIME", "08:00");
        catalogue(c);
        Activity w = openWizard(R.id.bt_metric_id);
        // The wizard's tooltip icon shows the step's tooltips; opening a picker from the step hides them
        ViewGroup tooltips = (ViewGroup) w.findViewById(R.id.tooltip_containers);
        click(w, R.id.img_tooltip_id);
        assertTrue(w.findViewById(R.id.img_tooltip_id).isSelected() && tooltips.getChildCount() > 0);
        site(w);
        assertFalse(w.findViewById(R.id.img_tooltip_id).isSelected() || tooltips.getChildCount() > 0);

        ((DatePicker) w.findViewById(R.id.dive_date_id)).updateDate(2024, 4, 1);
        ((TimePicker) w.findViewById(R.id.dive_time_picker_id)).setHour(9);
        ((TimePicker) w.findViewById(R.id.dive_time_picker_id)).setMinute(30);
        ((NumberPicker) w.findViewById(R.id.picker_depth_id)).setValue(30);
        ((NumberPicker) w.findViewById(R.id.picker_btime_id)).setValue(45);
        // Step 2 done; on to the cylinder step.
        click(w, R.id.txt_title_sub_id);

        click(w, R.id.bt_tank_id);
        pick(w, row(R.id.list_cylinder_id, "AL80"));
        // The chosen cylinder's name appears on the tank button once the picker's result has come
        // back.
        assertEquals("AL80", ((TextView) w.findViewById(R.id.bt_tank_id)).getText().toString());
        click(w, R.id.txt_title_sub_id);
        Activity list = maskMemoSave(w);

        // The new dive follows the one already logged; depth is kept in feet, the units as metric
        String cylinderId = query(c, "SELECT ID FROM CYLINDER_SOURCES WHERE DESCRIPTION = 'AL80'");
        assertEquals("2", query(c, "SELECT LIFETIMEDIVENO FROM DIVEDATA WHERE DIVEID = 2"));
        // The regex keeps two digits after a decimal point and drops the rest, so 98.4251...
        // compares as 98.42 whatever rounding the stored value carries.
        assertEquals("Blue Hole|2024/05/01|09:30|98.42|45|Frameless|Night dive|1|" + cylinderId,
                stored(c, "2").replaceAll("(\\.\\d{2})\\d*", "$1"));

        String listed = shown(list);
        // The list converts the stored feet back to meters for a metric dive, showing MD: 30 M.
        assertTrue(listed, listed.contains("Blue Hole") && listed.contains("09:30") && listed.contains("BT: 45 min")
                && listed.contains("MD: 30 M"));
        ListView dives = (ListView) list.findViewById(R.id.listView_dive_id);
        tap(dives, "Blue Hole");
        String details = shown(AppStart.resume(shadowOf(list).getNextStartedActivity()));
        // The details screen shows the date as month/day/year, 05/01/2024 for the stored
        // 2024/05/01.
        assertTrue(details, details.contains("Blue Hole") && details.contains("05/01/2024") && details.contains("09:30")
                && details.contains("30 m") && details.contains("45 min") && details.contains("Night dive"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletImperialDiveThroughFiveStepsIsStoredInImperialUnits() {
        // No dive is seeded here, so the wizard's dive is DIVEID 1.
        Context c = RuntimeEnvironment.getApplication();
        catalogue(c);
        Activity w = openWizard(R.id.bt_imperial_id);
        site(w);

        // On the sw600dp layout date, time, depth and bottom time are set through dialogs opened
        // from the step's rows, each confirmed with its OK button.
        Dialog date = dialog(w, R.id.layout_dive_date_id);
        ((DatePicker) date.findViewById(R.id.datePicker_id)).updateDate(2024, 4, 1);
        date.findViewById(R.id.bt_ok_id).performClick();
        Dialog time = dialog(w, R.id.layout_dive_time_id);
        ((TimePicker) time.findViewById(R.id.timePicker_id)).setHour(9);
        ((TimePicker) time.findViewById(R.id.timePicker_id)).setMinute(30);
        time.findViewById(R.id.bt_ok_id).performClick();
        Dialog depth = dialog(w, R.id.layout_dive_max_depth_id);
        ((NumberPicker) depth.findViewById(R.id.numberPicker_id)).setValue(100);
        depth.findViewById(R.id.bt_ok_id).performClick();
        Dialog bottom = dialog(w, R.id.layout_dive_bottom_time_id);
        ((NumberPicker) bottom.findViewById(R.id.numberPicker_id)).setValue(45);
        bottom.findViewById(R.id.bt_ok_id).performClick();
        // Drains any work the last OK posted before stepping on.
        idle();
        click(w, R.id.txt_title_sub_id);

        // a new cylinder without a working pressure is refused with a word
        click(w, R.id.add_cylinder_id);
        ((EditText) w.findViewById(R.id.edt_name_id)).setText("HP100");
        // Save is tapped with only a name typed; the message dialog it opens carries the
        // required-value text.
        Dialog required = dialog(w, R.id.save_cylinder_id);
        assertEquals(w.getString(R.string.txt_require_value), ((TextView) required.findViewById(R.id.txt_msg_id)).getText().toString());
        required.dismiss();
        // Leaves the new-cylinder form without saving; the list below offers only the catalogue's
        // AL80.
        click(w, R.id.layout_add_cylinder_back_id);
        // The tablet picks the cylinder from the list inside the step
        tap((ListView) w.findViewById(R.id.list_cylinder_id), "AL80");
        // the tank's bottom time opens again at the minutes just set
        Dialog tankTime = dialog(w, R.id.txt_value_btime_id);
        ((EditText) tankTime.findViewById(R.id.edt_pressure_id)).setText("30");
        tankTime.findViewById(R.id.bt_done_id).performClick();
        idle();
        // The dialog is opened a second time to check it starts from the value just saved, not
        // from its default.
        tankTime = dialog(w, R.id.txt_value_btime_id);
        assertEquals("30", ((EditText) tankTime.findViewById(R.id.edt_pressure_id)).getText().toString());
        // Cancel leaves the 30 minutes in place.
        tankTime.findViewById(R.id.bt_cancel_id).performClick();
        click(w, R.id.txt_title_sub_id);
        Activity list = maskMemoSave(w);

        String cylinderId = query(c, "SELECT ID FROM CYLINDER_SOURCES WHERE DESCRIPTION = 'AL80'");
        // With imperial units the depth of 100 is stored unconverted, as 100 ft, and UNITS is 0.
        assertEquals("Blue Hole|2024/05/01|09:30|100|45|Frameless|Night dive|0|" + cylinderId, stored(c, "1"));
        String listed = shown(list);
        // The list shows the imperial dive's depth in feet, MD: 100 FT.
        assertTrue(listed, listed.contains("Blue Hole") && listed.contains("MD: 100 FT"));
        tap((ListView) list.findViewById(R.id.listView_dive_id), "Blue Hole");
        String details = shown(AppStart.resume(shadowOf(list).getNextStartedActivity()));
        assertTrue(details, details.contains("Blue Hole") && details.contains("05/01/2024") && details.contains("100 ft")
                && details.contains("Night dive"));
    }

    @Test
    public void leavingTheWizardWithoutSavingAddsNoDive() {
        Context c = RuntimeEnvironment.getApplication();
        // One existing dive, so the wizard's dive becomes DIVEID 2.
        TestDives.add(c, "0", "DIVEDATE", "2024/04/01");
        catalogue(c);
        Activity w = openWizard(R.id.bt_metric_id);
        // While the wizard is open its dive exists, numbered after the last one
        assertEquals("2", query(c, "SELECT MAX(DIVEID) FROM DIVEDATA"));
        site(w);
        // Steps from site to the cylinder step; the tank pick below gives the wizard's dive a
        // cylinder row, which must also go when the wizard is left.
        click(w, R.id.txt_title_sub_id);
        click(w, R.id.bt_tank_id);
        pick(w, row(R.id.list_cylinder_id, "AL80"));

        // Back goes a step back and keeps the dive; only back on the first step leaves
        click(w, R.id.img_menu_left_id);
        // Two taps of Back go from the cylinder step to step 2 and then to step 1, whose title is
        // the location title.
        click(w, R.id.img_menu_left_id);
        assertFalse(w.isFinishing());
        assertEquals(w.getString(R.string.tab_indicator_title_location), ((TextView) w.findViewById(R.id.txt_title_id)).getText().toString());
        // Going back a step deletes nothing: both dives are still there.
        assertEquals("2", query(c, "SELECT COUNT(*) FROM DIVEDATA"));
        // Back on the first step leaves the wizard.
        click(w, R.id.img_menu_left_id);

        assertTrue(w.isFinishing());
        // Only the seeded dive's rows remain: its one settings row, and no cylinder rows since the
        // seeded dive had none and the wizard's dive's row is gone with it.
        assertEquals("1|1|0", query(c, "SELECT (SELECT COUNT(*) FROM DIVEDATA) || '|' || (SELECT COUNT(*) FROM DIVE_DC_SETTINGS)"
                + " || '|' || (SELECT COUNT(*) FROM DIVE_CYLINDERS)"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void twoCopiedDivesAppearAsNewDivesWithNewNumbers() {
        Context c = RuntimeEnvironment.getApplication();
        // 65.6168 ft is 20 m (65.6168 × 0.3048 = 20.0000), which is why the list shows this dive
        // as MD: 20 M; add returns the new dive's id, used for its cylinder below.
        String first = TestDives.add(c, "1", "DIVEDATE", "2024/04/01", "DIVETIME", "08:00", "MDEPTH", "65.6168", "DIVENO", "5");
        TestDives.add(c, "0", "DIVEDATE", "2024/04/02", "DIVETIME", "14:00", "MDEPTH", "72", "DIVENO", "6");
        // Only the first dive gets a cylinder, so its copy should carry CYL1 = 7 and the second
        // copy none.
        new SQLCylinder(c).insertDiveCylinder(first, "CYL1", "7");

        Activity home = AppStart.launch();
        click(home, R.id.icon_add_dive_id);
        Activity add = AppStart.resume(shadowOf(home).getNextStartedActivity());
        click(add, R.id.img_adddive_copydive_id);
        Activity copy = AppStart.resume(shadowOf(add).getNextStartedActivity());
        // Drains the looper so the copy screen's list is filled before it is read.
        idle();
        // Save with no dive ticked copies nothing
        click(copy, R.id.txt_sub_id);
        assertEquals("2", query(c, "SELECT COUNT(*) FROM DIVEDATA"));

        ListView dives = (ListView) copy.findViewById(R.id.listView_dive_id);
        // MDEPTH is stored in feet: the metric dive reads in meters, the imperial one in feet
        tap(dives, "MD: 20 M");
        // Each tap ticks a row; the order of ticks sets the order of the copies' new ids.
        tap(dives, "MD: 72 FT");
        click(copy, R.id.txt_sub_id);
        // Saving with ticked dives asks first; only the yes button copies them and moves on to the
        // dive list.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        Activity list = AppStart.resume(shadowOf(copy).getNextStartedActivity());
        idle();

        // In tick order: new DIVEID and LIFETIMEDIVENO one past the maxima, a fresh DIVENO each,
        // the dive's values, units and cylinder under the new id; the originals stay
        assertEquals("3|3|08:00|65.6168|1|7", query(c, "SELECT D.DIVEID || '|' || LIFETIMEDIVENO || '|' || DIVETIME || '|' || MDEPTH"
                + " || '|' || UNITS || '|' || CYL1 FROM DIVEDATA D JOIN DIVE_DC_SETTINGS U ON U.DIVEID = D.DIVEID"
                + " LEFT JOIN DIVE_CYLINDERS C ON C.DIVEID = D.DIVEID WHERE D.DIVEID = 3"));
        // The LEFT JOIN and IFNULL yield an empty last field for the copy of the dive that had no
        // cylinder, where an inner join would yield no row at all.
        assertEquals("4|4|14:00|72|0|", query(c, "SELECT D.DIVEID || '|' || LIFETIMEDIVENO || '|' || DIVETIME || '|' || MDEPTH"
                + " || '|' || UNITS || '|' || IFNULL(CYL1, '') FROM DIVEDATA D JOIN DIVE_DC_SETTINGS U ON U.DIVEID = D.DIVEID"
                + " LEFT JOIN DIVE_CYLINDERS C ON C.DIVEID = D.DIVEID WHERE D.DIVEID = 4"));
        // The two copies have DIVENO values that differ from each other, and MIN over the
        // comparison is 1 only when every copy's DIVENO is above 1700000000.
        assertEquals("2|1", query(c, "SELECT COUNT(DISTINCT DIVENO) || '|' || MIN(DIVENO > 1700000000) FROM DIVEDATA WHERE DIVEID > 2"));
        // The originals keep their ids and their DIVENO values 5 and 6 unchanged.
        assertEquals("1,5|2,6", query(c, "SELECT GROUP_CONCAT(DIVEID || ',' || DIVENO, '|') FROM DIVEDATA WHERE DIVEID <= 2"));
        // The list opened after copying shows the two originals and the two copies.
        assertEquals(4, ((ListView) list.findViewById(R.id.listView_dive_id)).getAdapter().getCount());
    }
}
