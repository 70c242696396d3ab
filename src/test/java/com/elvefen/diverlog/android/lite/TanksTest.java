/*
 * Tests the tanks tab of a dive's details. On a phone, cylinders are chosen and edited through
 * ActivityCylinder and ActivityAddCylinder; on sw600dp the same catalogue is a list and form
 * flipped inside each tank page. Static helpers seed either a one-tank dive logged by hand or a
 * two-tank dive tied to a seeded model. They open the tab through home, drive the pressure and O2
 * dialogs, and read back CYLINDER_SOURCES, DIVE_CYLINDERS and DIVEDATA. Most round trips end by
 * reopening the tab from home, so what is shown there must come from storage.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCylinder;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveDetailsMain_Tab;
import com.elvefen.diverlog.android.lite.menu.divelog.tanks.ActivityAddCylinder;
import com.elvefen.diverlog.android.lite.menu.divelog.tanks.ActivityCylinder;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Locale;

import static com.elvefen.diverlog.android.lite.AppStart.confirm;
import static com.elvefen.diverlog.android.lite.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5: the tanks tab of a dive (phone: cylinder catalogue screens; tablet: inline catalogue), the
 * pressure and O2 dialogs, and what they store in CYLINDER_SOURCES, DIVE_CYLINDERS and DIVEDATA.
 */
@RunWith(RobolectricTestRunner.class)
public class TanksTest {

    /** A dive logged by hand, one tank. */
    static String manualDive(Context c, String units) {
        // Start 3000 and end 500 with FO2 32, so the O2 picker opens at 12 (20 + 12 = 32). The
        // range test expects these two pressures to survive the entries it rejects.
        return TestDives.add(c, units, "DIVEDATE", "2024/05/01", "DIVETIME", "10:00", "MDEPTH", "60",
                "BTIME", "2700", "MAXPO2", "140", "FO2", "32", "SPSI", "3000", "EPSI", "500", "BTIME1", "2700",
                "AVGDEPTH1", "40");
    }

    /**
     * A dive downloaded from a computer that switches between two tanks: the model's look-up rows
     * (OEM_DCS_PROPERTIES, DC_COMPATIBLE, which the app reads but never writes), then the dive.
     */
    static String twoTankDive(Context c, String units) {
        // The model and compatibility rows go straight into the database under MODELID 77, the id
        // the dive then refers to. The tests expect this dive's tab to show two tank pages.
        SQLiteDatabase db = new DataBaseHelper(c).getWritableDatabase();
        ContentValues model = new ContentValues();
        model.put("MODELID", 77);
        model.put("MODELNAME", "Two-tank computer");
        model.put("MANUFACTURING", "Maker");
        for (String limit : new String[] {"MAXVARI", "MAXTLBG", "MAXO2BG", "MAXATRBG"}) {
            model.put(limit, 5);
        }
        model.put("MAXDEPTH", 330);
        db.insert("OEM_DCS_PROPERTIES", null, model);
        ContentValues compat = new ContentValues();
        compat.put("MODELID", 77);
        compat.put("PRESSURE_READING", 1);
        compat.put("TANK_SWITCHING", 2);
        compat.put("WIRELESS", 1);
        db.insert("DC_COMPATIBLE", null, compat);
        // Tank 2 gets SPSI2 3000, EPSI2 1500 and FO2GAS2 50; the second page therefore opens at
        // 50%.
        return TestDives.add(c, units, "DIVEDATE", "2024/05/01", "DIVETIME", "10:00", "DATATYPE", "0",
                "MODELID", "77", "MDEPTH", "60", "BTIME", "2700", "MAXPO2", "140", "FO2", "32", "FO2GAS2", "50",
                "SPSI", "3000", "EPSI", "500", "BTIME1", "1800", "AVGDEPTH1", "40",
                "SPSI2", "3000", "EPSI2", "1500", "BTIME2", "900", "AVGDEPTH2", "20");
    }

    /** Home → dive list → first dive → tab 1 (Tanks). */
    static ActivityController<FrgDiveDetailsMain_Tab> openTanks(Activity home) {
        // Async tasks then run inline where they are started.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        return AppStart.diveTab(AppStart.diveList(home), 0, 1);
    }

    /** Brings up the activity the given one started last. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // The intent's target is checked before the activity is built from it; setup() takes it
        // through create, start and resume.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        idle();
        return c;
    }

    /** The tank page whose position label reads n. */
    static View page(Activity a, String n) {
        // Pages are found by the text of their position label, not by child index. An
        // AssertionError is thrown when no page has that label.
        ViewGroup pager = (ViewGroup) a.findViewById(R.id.info_slide_id);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (n.equals(text(pager.getChildAt(i), R.id.txt_tank_position_id))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no tank page " + n);
    }

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    static String text(Activity in, int id) {
        return text(in.getWindow().getDecorView(), id);
    }

    /**
     * The add form and the tablet inline form use the same ids, so either view can be filled.
     */
    static void fill(View form, String name, String size, String pressure) {
        ((EditText) form.findViewById(R.id.edt_name_id)).setText(name);
        ((EditText) form.findViewById(R.id.edt_size_id)).setText(size);
        ((EditText) form.findViewById(R.id.edt_pressure_id)).setText(pressure);
    }

    /** Fills ActivityAddCylinder and taps save. */
    static Activity saveCylinder(Activity cylinders, String name, String size, String pressure) {
        // The caller must already have tapped add or edit so that an ActivityAddCylinder intent is
        // waiting. The form is returned so the caller can check its errors or whether it finished.
        Activity add = next(cylinders, ActivityAddCylinder.class).get();
        fill(add.getWindow().getDecorView(), name, size, pressure);
        add.findViewById(R.id.add_cylinder_id).performClick();
        idle();
        return add;
    }

    /** Long-presses a catalogue row and taps quick action 0 (delete) or 1 (edit). */
    static void quickAction(ListView lv, int row, int action) {
        // The long-click listener is called directly with a laid-out child, so the row must be
        // among the list's current children. The quick actions are read from the latest popup
        // window.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row), row, row);
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        items.getChildAt(action).performClick();
        idle();
    }

    /** Opens DialogInputPressure from a tank value and enters a value. */
    static void enter(View page, int field, String value) {
        page.findViewById(field).performClick();
        idle();
        // The dialog is taken as the latest one shown, so the field click must have opened it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_pressure_id)).setText(value);
        d.findViewById(R.id.bt_done_id).performClick();
        idle();
    }

    /** Opens DialogFo2Picker, checks where it starts and picks an entry (0 Air, n → 20+n %). */
    static void pickO2(View page, int expectedStart, int value) {
        // For FO2 32 the picker starts at 12; picking 11 stores 31.
        page.findViewById(R.id.txt_tank_percent_id).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker01_id);
        assertEquals(expectedStart, np.getValue());
        np.setValue(value);
        d.findViewById(R.id.bt_ok_id).performClick();
        idle();
    }

    static String query(Context c, String sql, String column) {
        // Reads one row and returns that column's value as text.
        return new SQLAddDive(c).queryDBWithOneRecord(sql).get(column);
    }

    static double bar(Context c, String dive, String column) {
        // Pressures are stored in PSI and converted here, so a metric dive is compared with the
        // bar values typed in.
        return Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(TestDives.column(c, dive, column)));
    }

    static ArrayList<String> catalogue(Context c) {
        ArrayList<String> names = new ArrayList<String>();
        for (DataSwap row : new SQLCylinder(c).getAllCylinder()) {
            // DESCRIPTION holds the name typed into the form.
            names.add(row.getmData().get("DESCRIPTION"));
        }
        return names;
    }

    @Test
    public void phoneCatalogueAndTanksAreStoredAndShownAgain() {
        Activity home = AppStart.launch();
        // Units "1" is metric, so typed pressures are bar.
        String dive = twoTankDive(home, "1");
        ActivityController<FrgDiveDetailsMain_Tab> tabs = openTanks(home);
        Activity act = tabs.get();
        // Before any cylinder is chosen the tank button reads "None".
        assertEquals("None", text(page(act, "1"), R.id.bt_tank_id));

        page(act, "1").findViewById(R.id.bt_tank_id).performClick();
        // peek leaves the intent queued, so next() can still take it; it is kept to deliver the
        // result later.
        Intent toCylinders = shadowOf(act).peekNextStartedActivityForResult().intent;
        ActivityController<ActivityCylinder> cyl = next(act, ActivityCylinder.class);
        ListView lv = (ListView) cyl.get().findViewById(R.id.list_cylinder_id);
        cyl.get().findViewById(R.id.add_cylinder_id).performClick();
        // Saving a valid cylinder closes the form.
        assertTrue(saveCylinder(cyl.get(), "AL80", "80", "3000").isFinishing());
        cyl.get().findViewById(R.id.add_cylinder_id).performClick();
        saveCylinder(cyl.get(), "Spare", "12", "232");
        // Pausing and resuming reloads the catalogue; the test expects Spare in the first row.
        cyl.pause().resume();
        idle();
        assertEquals("Spare", text(lv.getChildAt(0), R.id.txt_name_id));

        // Action 1 on row 1 edits AL80, which is saved as "AL80 blue"; action 0 on row 0 then
        // deletes Spare after confirm().
        quickAction(lv, 1, 1);
        Activity edit = saveCylinder(cyl.get(), "AL80 blue", "80", "3000");
        assertTrue(edit.isFinishing());
        cyl.pause().resume();
        idle();
        quickAction(lv, 0, 0);
        confirm();
        assertEquals("[AL80 blue]", catalogue(act).toString());
        assertEquals(1, lv.getAdapter().getCount());

        // Tapping a row picks it and closes the catalogue.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertTrue(cyl.get().isFinishing());
        tabs.pause();
        // The result is RESULT_CANCELED with no data, yet tank 1 then shows the pick. So the tab
        // takes the choice up on resume, not from this result.
        shadowOf(act).receiveResult(toCylinders, Activity.RESULT_CANCELED, null);
        tabs.resume();
        idle();
        View tank1 = page(act, "1");
        assertEquals("AL80 blue", text(tank1, R.id.bt_tank_id));
        assertTrue(tank1.findViewById(R.id.layout_sac_id).isShown());
        // 200 and 50 are bar; the O2 picker opens at 12 (32%), and entry 11 gives 31%.
        enter(tank1, R.id.txt_value_green_id, "200");
        enter(tank1, R.id.txt_value_red_id, "50");
        pickO2(tank1, 12, 11);

        ViewPager pager = (ViewPager) act.findViewById(R.id.info_slide_id);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, pager.getCurrentItem());
        // Page 2 shows 50% from FO2GAS2 before anything is picked there.
        assertEquals("50%", text(page(act, "2"), R.id.txt_tank_percent_id));
        enter(page(act, "2"), R.id.txt_value_green_id, "150");

        String id = new SQLCylinder(act).getAllCylinder().get(0).getmData().get("ID");
        // One catalogue row is left, so its ID at index 0 must be the dive's CYL1.
        assertEquals(id, query(act, "SELECT CYL1 FROM DIVE_CYLINDERS WHERE DIVEID=" + dive, "CYL1"));
        assertEquals(200, bar(act, dive, "SPSI"), 0.01);
        assertEquals(50, bar(act, dive, "EPSI"), 0.01);
        assertEquals("31", TestDives.column(act, dive, "FO2"));
        assertEquals(150, bar(act, dive, "SPSI2"), 0.01);
        // EPSI2 was never edited, so it keeps its raw 1500.
        assertEquals("1500", TestDives.column(act, dive, "EPSI2"));
        assertNotNull(TestDives.column(act, dive, "DATETIMEMODIFIED"));

        Activity again = openTanks(home).get();
        tank1 = page(again, "1");
        assertEquals("AL80 blue", text(tank1, R.id.bt_tank_id));
        assertEquals("200", text(tank1, R.id.txt_value_green_id));
        assertEquals("50", text(tank1, R.id.txt_value_red_id));
        assertEquals("31%", text(tank1, R.id.txt_tank_percent_id));
        assertEquals("150", text(page(again, "2"), R.id.txt_value_green_id));
        // Tank 2 never had a cylinder set.
        assertEquals("None", text(page(again, "2"), R.id.bt_tank_id));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletInlineCatalogueAndSecondTankAreStoredAndShownAgain() {
        Activity home = AppStart.launch();
        // Units "0", so pressures are stored as typed.
        String dive = twoTankDive(home, "0");
        Activity act = openTanks(home).get();
        ViewPager pager = (ViewPager) act.findViewById(R.id.info_slide_id);
        pager.setCurrentItem(1);
        idle();
        View tank2 = page(act, "2");
        ViewFlipper flipper = (ViewFlipper) tank2.findViewById(R.id.ViewFlipper_Cylinder);
        ListView lv = (ListView) tank2.findViewById(R.id.list_cylinder_id);
        for (String[] c : new String[][] {{"HP100", "100", "3400"}, {"Spare", "12", "3000"}}) {
            tank2.findViewById(R.id.add_cylinder_id).performClick();
            // Flipper child 1 is the form and child 0 the list; a save flips back to the list.
            assertEquals(1, flipper.getDisplayedChild());
            fill(tank2, c[0], c[1], c[2]);
            tank2.findViewById(R.id.save_cylinder_id).performClick();
            idle();
            assertEquals(0, flipper.getDisplayedChild());
        }
        // Editing row 0 loads HP100 into the inline form, and saving renames it; row 1, Spare, is
        // then deleted.
        quickAction(lv, 0, 1);
        assertEquals("HP100", text(tank2, R.id.edt_name_id));
        ((EditText) tank2.findViewById(R.id.edt_name_id)).setText("HP100 yellow");
        tank2.findViewById(R.id.save_cylinder_id).performClick();
        idle();
        quickAction(lv, 1, 0);
        confirm();
        assertEquals("[HP100 yellow]", catalogue(act).toString());

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        idle();
        assertEquals("HP100 yellow", text(tank2, R.id.bt_tank_id));
        enter(tank2, R.id.txt_value_green_id, "3300");
        // FO2GAS2 50 opens the picker at 30; entry 15 gives 35%.
        pickO2(tank2, 30, 15);

        String id = new SQLCylinder(act).getAllCylinder().get(0).getmData().get("ID");
        assertEquals(id, query(act, "SELECT CYL2 FROM DIVE_CYLINDERS WHERE DIVEID=" + dive, "CYL2"));
        assertEquals(3300, Double.parseDouble(TestDives.column(act, dive, "SPSI2")), 0.001);
        assertEquals("35", TestDives.column(act, dive, "FO2GAS2"));
        // Tank 1's start pressure is left as seeded.
        assertEquals("3000", TestDives.column(act, dive, "SPSI"));

        Activity again = openTanks(home).get();
        assertEquals("HP100 yellow", text(page(again, "2"), R.id.bt_tank_id));
        assertEquals("3300", text(page(again, "2"), R.id.txt_value_green_id));
        assertEquals("35%", text(page(again, "2"), R.id.txt_tank_percent_id));
        assertEquals("None", text(page(again, "1"), R.id.bt_tank_id));
    }

    static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    @Test
    public void addCylinderRefusesNamelessDuplicateAndOverLimitCylinders() {
        // The catalogue is built directly with its own extras rather than opened from a tank.
        ActivityController<ActivityCylinder> cyl = Robolectric.buildActivity(ActivityCylinder.class,
                new Intent().putExtra("CylinderID", "-1").putExtra("CylinderType", 0)).setup();
        Activity cylinders = cyl.get();
        cylinders.findViewById(R.id.add_cylinder_id).performClick();
        // A blank name puts an error on the name field and keeps the form open.
        Activity add = saveCylinder(cylinders, "  ", "80", "3000");
        assertNotNull(((EditText) add.findViewById(R.id.edt_name_id)).getError());
        assertFalse(add.isFinishing());
        // A size of "." is refused the same way, on the size field.
        fill(add.getWindow().getDecorView(), "AL80", ".", "3000");
        add.findViewById(R.id.add_cylinder_id).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.edt_size_id)).getError());
        assertFalse(add.isFinishing());
        // 6000 PSI brings up a dialog ending "<= 5000 PSI". Its yes button clears the form, which
        // stays open, and nothing is stored.
        fill(add.getWindow().getDecorView(), "AL80", "80", "6000");
        add.findViewById(R.id.add_cylinder_id).performClick();
        idle();
        assertTrue(dialogText(R.id.txt_msg_id), dialogText(R.id.txt_msg_id).endsWith("<= 5000 PSI"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertEquals("", text(add, R.id.edt_name_id));
        assertFalse(add.isFinishing());
        assertEquals(0, catalogue(add).size());

        ((Spinner) add.findViewById(R.id.spinner_id)).setSelection(1);
        idle();
        assertEquals(add.getString(R.string.metric_pressure), text(add, R.id.unit_pressure_id));
        fill(add.getWindow().getDecorView(), "Steel 12", "12", "232");
        add.findViewById(R.id.add_cylinder_id).performClick();
        idle();
        assertTrue(add.isFinishing());
        // The stored row has UNITS "1" and WORKINGPSI in PSI, which converts back to the typed 232
        // bar.
        DataSwap row = new SQLCylinder(add).getAllCylinder().get(0);
        assertEquals("1", row.getmData().get("UNITS"));
        assertEquals(232, Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(row.getmData().get("WORKINGPSI"))), 0.01);

        cylinders.findViewById(R.id.add_cylinder_id).performClick();
        // The same name with a different size is refused with error_name_exists, and the catalogue
        // keeps one row.
        add = saveCylinder(cylinders, "Steel 12", "10", "3000");
        assertEquals(add.getString(R.string.error_name_exists), dialogText(R.id.txt_msg_id));
        assertFalse(add.isFinishing());
        assertEquals(1, catalogue(add).size());

        cyl.pause().resume();
        idle();
        ListView lv = (ListView) cylinders.findViewById(R.id.list_cylinder_id);
        // The list shows the pressure in the cylinder's own unit, here bar.
        assertEquals("232 " + add.getString(R.string.metric_pressure), text(lv.getChildAt(0), R.id.txt_psi_id));
        quickAction(lv, 0, 1);
        // The edit form comes back in bar, with the spinner at metric.
        Activity edit = next(cylinders, ActivityAddCylinder.class).get();
        assertEquals("232", text(edit, R.id.edt_pressure_id));
        assertEquals(1, ((Spinner) edit.findViewById(R.id.spinner_id)).getSelectedItemPosition());
        ((EditText) edit.findViewById(R.id.edt_size_id)).setText("15");
        edit.findViewById(R.id.add_cylinder_id).performClick();
        idle();
        assertTrue(edit.isFinishing());
        // Editing updates the row in place; the catalogue still holds one cylinder.
        assertEquals("15", new SQLCylinder(add).getAllCylinder().get(0).getmData().get("SIZE"));
        assertEquals(1, catalogue(add).size());

        // where decimals are written with a comma, bar values with one are edited and added
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            quickAction(lv, 0, 1);
            edit = next(cylinders, ActivityAddCylinder.class).get();
            ((EditText) edit.findViewById(R.id.edt_pressure_id)).setText("232,5");
            edit.findViewById(R.id.add_cylinder_id).performClick();
            idle();
            assertTrue(edit.isFinishing());
            cylinders.findViewById(R.id.add_cylinder_id).performClick();
            add = next(cylinders, ActivityAddCylinder.class).get();
            ((Spinner) add.findViewById(R.id.spinner_id)).setSelection(1);
            idle();
            // A dot is also accepted while the comma locale is set.
            fill(add.getWindow().getDecorView(), "Steel 10", "10", "200.5");
            add.findViewById(R.id.add_cylinder_id).performClick();
            idle();
            assertTrue(add.isFinishing());
        } finally {
            Locale.setDefault(locale);
        }
        String psi = "SELECT WORKINGPSI FROM CYLINDER_SOURCES WHERE DESCRIPTION = ";
        // Both are stored in PSI and convert back to 232.5 and 200.5 bar.
        assertEquals(232.5, Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(query(add, psi + "'Steel 12'", "WORKINGPSI"))), 0.01);
        assertEquals(200.5, Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(query(add, psi + "'Steel 10'", "WORKINGPSI"))), 0.01);
    }

    @Test
    public void pressureAndO2DialogsKeepTheirRangesAndCylinderCanBeUnset() {
        Activity home = AppStart.launch();
        String dive = manualDive(home, "0");
        SQLCylinder sql = new SQLCylinder(home);
        String id = String.valueOf(sql.insertCylinder("AL80", "80", "3000", "0"));
        // The cylinder is linked to the dive as CYL1 directly, without the catalogue screen.
        sql.checkDuplicateDive_cylinder(dive, "CYL1", id);
        ActivityController<FrgDiveDetailsMain_Tab> tabs = openTanks(home);
        Activity act = tabs.get();
        View tank = page(act, "1");
        assertEquals("AL80", text(tank, R.id.bt_tank_id));

        enter(tank, R.id.txt_value_green_id, "400");
        enter(tank, R.id.txt_value_green_id, "5200");
        enter(tank, R.id.txt_value_red_id, "3500");
        // None of the three entries is stored: start and end keep 3000 and 500, and the start
        // label shows 3000 again.
        assertEquals("3000", TestDives.column(act, dive, "SPSI"));
        assertEquals("500", TestDives.column(act, dive, "EPSI"));
        assertEquals("3000", text(tank, R.id.txt_value_green_id));
        // An empty end pressure is stored as 0.
        enter(tank, R.id.txt_value_red_id, "");
        assertEquals(0, Double.parseDouble(TestDives.column(act, dive, "EPSI")), 0);
        assertEquals("0", text(tank, R.id.txt_value_red_id));
        // Entry 0 stores FO2 "0" and shows "Air".
        pickO2(tank, 12, 0);
        assertEquals("Air", text(tank, R.id.txt_tank_percent_id));
        assertEquals("0", TestDives.column(act, dive, "FO2"));

        tank.findViewById(R.id.bt_tank_id).performClick();
        Activity cylinders = next(act, ActivityCylinder.class).get();
        ListView lv = (ListView) cylinders.findViewById(R.id.list_cylinder_id);
        // The catalogue marks the cylinder the tank already uses.
        assertTrue(lv.getChildAt(0).findViewById(R.id.img_selected_id).isShown());
        // Tapping the marked row again unsets it: CYL1 becomes "-1" and the SAC layout hides.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        tabs.pause().resume();
        idle();
        assertEquals("None", text(tank, R.id.bt_tank_id));
        assertFalse(tank.findViewById(R.id.layout_sac_id).isShown());
        assertEquals("-1", query(act, "SELECT CYL1 FROM DIVE_CYLINDERS WHERE DIVEID=" + dive, "CYL1"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletFormRefusesNamelessAndOverLimitCylindersAndUnsetsOnSecondTap() {
        Activity home = AppStart.launch();
        String dive = manualDive(home, "0");
        Activity act = openTanks(home).get();
        View tank = page(act, "1");
        ViewFlipper flipper = (ViewFlipper) tank.findViewById(R.id.ViewFlipper_Cylinder);
        tank.findViewById(R.id.add_cylinder_id).performClick();
        fill(tank, " ", "80", "3000");
        tank.findViewById(R.id.save_cylinder_id).performClick();
        idle();
        // A blank name is refused with a name_empty dialog.
        assertEquals(act.getString(R.string.name_empty), dialogText(R.id.txt_title_id));
        fill(tank, "AL80", "80", "6000");
        tank.findViewById(R.id.save_cylinder_id).performClick();
        idle();
        assertTrue(dialogText(R.id.txt_msg_id).endsWith("<= 5000 PSI"));
        // After the over-limit dialog the form stays shown and the catalogue stays empty.
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(0, catalogue(act).size());
        // The back control returns the flipper to the list.
        tank.findViewById(R.id.layout_add_cylinder_back_id).performClick();
        assertEquals(0, flipper.getDisplayedChild());

        tank.findViewById(R.id.add_cylinder_id).performClick();
        fill(tank, "AL80", "80", "3000");
        tank.findViewById(R.id.save_cylinder_id).performClick();
        idle();
        ListView lv = (ListView) tank.findViewById(R.id.list_cylinder_id);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        idle();
        assertEquals("AL80", text(tank, R.id.bt_tank_id));
        assertTrue(tank.findViewById(R.id.layout_sac_id).isShown());
        // A second tap on the tank's own cylinder unsets it, as on the phone.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        idle();
        assertEquals("None", text(tank, R.id.bt_tank_id));
        assertFalse(tank.findViewById(R.id.layout_sac_id).isShown());
        assertEquals("-1", query(act, "SELECT CYL1 FROM DIVE_CYLINDERS WHERE DIVEID=" + dive, "CYL1"));
    }
}
