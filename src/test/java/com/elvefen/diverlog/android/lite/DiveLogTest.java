/*
 * Runs the dive log under Robolectric from the app's start, with dives written straight into the
 * database through TestDives and the SQL helpers, then drives the real screens. It covers the
 * list, sort, folders, deleting dives, the details activity and its graph tab. Each test launches
 * a fresh app in start(). Helpers click views, wait with idle() and read text back, so assertions
 * see both the screen and the stored columns. Pickers and quick-action popups are found by
 * fragment tag or as the newest window the shadow window manager holds.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCategorydata;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveDetailsMain_Tab;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgTabDiveGraph;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgTabGear_Tablet;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgTabLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static com.elvefen.diverlog.android.lite.AppStart.confirm;
import static com.elvefen.diverlog.android.lite.AppStart.dialog;
import static com.elvefen.diverlog.android.lite.AppStart.diveList;
import static com.elvefen.diverlog.android.lite.AppStart.idle;
import static com.elvefen.diverlog.android.lite.AppStart.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dive log (jobs J1-J4) from the app's start: list, sort, folders, delete, the graph tab. */
@RunWith(RobolectricTestRunner.class)
public class DiveLogTest {

    /**
     * The per-dive tables a deleted dive must leave no row in. SQLite table names ignore case, so
     * "divedetails" also covers the DIVEDETAILS rows inserted in upper case.
     */
    private static final String[] DIVE_TABLES = {"accessory", "buddies", "captain", "crews", "dive_cylinders",
            "dive_dc_settings", "divedata", "divedetails", "divetypes", "fdw_details", "divedata_categories",
            "photosdetails", "videosdetails"};

    /**
     * The launched start activity. It is the Context for every database helper and for TestDives
     * inserts.
     */
    private Activity home;

    @Before
    public void start() {
        // AsyncTasks then run inline on the calling thread, so loads and saves have finished
        // before the next line asserts. This must precede launch, which may already start tasks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        home = AppStart.launch();
    }

    /** A metric dive as the add-dive wizard leaves it; more column/value pairs may follow. */
    private String dive(String date, String time, String depthFt, String... more) {
        // Column/value pairs in order. MDEPTH is stored in feet and shown in metres: "60" appears
        // as "18.29 m" because 60 × 0.3048 = 18.288. MAXPO2 is hundredths, so 140 means 1.40.
        String[] cols = {"DIVEDATE", date, "DIVETIME", time, "STIME", "01:00", "BTIME", "40", "MDEPTH", depthFt,
                "MAXPO2", "140", "DECOMDIVE", "0", "FO2", "0", "FO2GAS2", "0", "FO2GAS3", "0", "FO2GAS4", "0"};
        // Extra pairs are appended after the defaults. A repeated column such as FO2 in the
        // downloaded-dive test therefore appears twice; TestDives decides which value wins.
        String[] all = new String[cols.length + more.length];
        System.arraycopy(cols, 0, all, 0, cols.length);
        System.arraycopy(more, 0, all, cols.length, more.length);
        // Returns the new dive's DIVEID as a string; the later COUNT queries and column reads key
        // on it.
        return TestDives.add(home, "1", all);
    }

    private static ListView rows(Activity list) {
        return (ListView) list.findViewById(R.id.listView_dive_id);
    }

    /** "number time" of a row as the list shows it (dates are formatted by a sanitised helper). */
    private static String row(ListView lv, int pos) {
        // Builds a fresh row view with no convertView, so the text reflects the adapter's current
        // data and order.
        View v = lv.getAdapter().getView(pos, null, lv);
        // Joins the number column and the trimmed date/time column with a space; the third
        // newest-first dive reads "3 09:00".
        return ((TextView) v.findViewById(R.id.text_dive_shap)).getText() + " "
                + ((TextView) v.findViewById(R.id.text_dive_date_time)).getText().toString().trim();
    }

    private static FrgDiveDetailsMain_Tab open(Activity list, int pos) {
        ListView lv = rows(list);
        // The position also serves as the row id. The list reacts by starting the details activity
        // rather than showing it in place.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        // The intent the list started is handed to AppStart.resume. Without this no details screen
        // exists, because Robolectric only records started activities.
        FrgDiveDetailsMain_Tab details = (FrgDiveDetailsMain_Tab) AppStart.resume(shadowOf(list).getNextStartedActivity());
        idle();
        return details;
    }

    private static FrgTabDiveGraph graphTab(FrgDiveDetailsMain_Tab details) {
        // The graph tab is registered under "Fragment_1". Tab tags number from 1, so tab index 2
        // is "Fragment_3".
        return (FrgTabDiveGraph) details.getSupportFragmentManager().findFragmentByTag("Fragment_1");
    }

    private static String text(FrgTabDiveGraph tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    /** Taps a value of the graph tab and returns the picker it opens, or null. */
    private static Dialog picker(FrgTabDiveGraph tab, int id, String tag) {
        // The click posts the dialog fragment, and idle() lets the transaction run before the
        // lookup.
        tab.getView().findViewById(id).performClick();
        idle();
        DialogFragment f = (DialogFragment) tab.getFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has that tag. The downloaded-dive test relies on this to
        // show a value is locked.
        return f == null ? null : f.getDialog();
    }

    private static void ok(Dialog d) {
        d.findViewById(R.id.bt_ok_id).performClick();
        idle();
    }

    private String count(String table, String diveId) {
        // Counts rows of one table for one dive and returns the count as the string under alias N,
        // e.g. "0" after a delete.
        return new SQLAddDive(home).queryDBWithOneRecord(
                "SELECT COUNT(*) AS N FROM " + table + " WHERE DIVEID=" + diveId).get("N");
    }

    /** Types a name into the open name dialog and taps its OK button. */
    private static void enter(String name) {
        ((EditText) dialog().findViewById(R.id.edt_name_id)).setText(name);
        // Taps the button with id negative_btn, which these dialogs treat as accepting the name.
        // positive_btn closes the rename dialog without changing anything, as
        // folderNamesThatTheCodeRefuses shows.
        dialog().findViewById(R.id.negative_btn).performClick();
        idle();
    }

    private static String folders(RadioGroup g) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) {
            RadioButton r = (RadioButton) g.getChildAt(i);
            // Folder labels in order, comma-separated, with the checked one marked by "*". For
            // example "Reef*,All dives" right after Reef is added.
            b.append(i > 0 ? "," : "").append(r.getText()).append(r.isChecked() ? "*" : "");
        }
        return b.toString();
    }

    /** Long-presses the checked folder and taps the quick-action entry with that label. */
    private static void folderAction(RadioGroup g, String label) {
        // A long press on the checked folder opens its quick-action popup as a separate window,
        // not as a child of the activity.
        g.findViewById(g.getCheckedRadioButtonId()).performLongClick();
        // The shadow window manager lists every added window view; the last one is the popup just
        // opened.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(g.getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE))).getViews();
        ((View) find(windows.get(windows.size() - 1), label).getParent()).performClick();
        idle();
    }

    private static View find(View v, String text) {
        // Depth-first search returning the first TextView whose text equals the given string.
        // contentEquals also matches spanned text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Only ViewGroups have children to search; a leaf that is not a match ends in null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Lays out and draws the graph in frame at the size the tab gave it, then touches its middle. */
    private static void drawAndTouchMiddle(ViewGroup frame) {
        View graph = frame.getChildAt(0);
        // Uses the frame's fixed layout width and height as exact specs, because Robolectric does
        // no real layout pass and the graph would otherwise stay 0×0.
        graph.measure(View.MeasureSpec.makeMeasureSpec(frame.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(frame.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, graph.getMeasuredWidth(), graph.getMeasuredHeight());
        // Draws into an off-screen bitmap; the drawing pass is what adds the axis labels to the
        // frame.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        // A down event at half the width and y = 10 marks the depth under that x. The samples are
        // evenly spaced, so the middle lands on the 8-minute sample.
        graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, graph.getWidth() / 2f, 10, 0));
    }

    @Test
    public void listShowsDivesInOrderAndSortReversesIt() {
        // The list shows dives newest first. Their numbers follow insertion order 1-3, which here
        // matches date order.
        dive("2024/05/01", "10:00", "60");
        dive("2024/05/02", "11:00", "70");
        dive("2024/05/03", "09:00", "80");
        Activity list = diveList(home);
        ListView lv = rows(list);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("3 09:00", row(lv, 0));
        assertEquals("2 11:00", row(lv, 1));
        assertEquals("1 10:00", row(lv, 2));

        // Sorting flips the order to oldest first, so rows 0 and 2 swap while the middle stays
        // dive 2.
        list.findViewById(R.id.img_sort_id).performClick();
        assertEquals("1 10:00", row(lv, 0));
        assertEquals("3 09:00", row(lv, 2));

        FrgTabDiveGraph tab = graphTab(open(list, 1));
        assertEquals("# 2", text(tab, R.id.text_dive_num_id));
        // The stored "2024/05/02" is shown month first as "05/02/2024".
        assertEquals("05/02/2024", text(tab, R.id.txt_dive_date_id));
        assertEquals("11:00", text(tab, R.id.txt_dive_time_id));
    }

    @Test
    public void folderIsCreatedRenamedFilledAndDeleted() {
        String a = dive("2024/05/01", "10:00", "60");
        dive("2024/05/02", "11:00", "70");
        Activity list = diveList(home);
        ListView lv = rows(list);
        RadioGroup g = (RadioGroup) list.findViewById(R.id.radio_button_group_folder);
        // The create-folder icon first reveals the folder bar, which holds only All dives until a
        // folder is added.
        list.findViewById(R.id.img_create_new_folder_id).performClick();
        idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_show_all_folder_id).getVisibility());
        assertEquals("All dives*", folders(g));

        list.findViewById(R.id.radio_button_add_new_folder).performClick();
        enter("Reef");
        assertEquals("Reef*,All dives", folders(g));
        // A new folder becomes the checked one. It has no dives, so the list has no adapter rather
        // than an empty one.
        assertNull(lv.getAdapter());

        folderAction(g, "Rename");
        enter("Wreck");
        assertEquals("Wreck*,All dives", folders(g));

        // The radio button with id 123456 lists both dives again. In newest-first order row 1 is
        // then the 10:00 dive.
        g.findViewById(123456).performClick();
        idle();
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        RadioGroup into = (RadioGroup) dialog().findViewById(R.id.radio_group_move_dive_id);
        // The move dialog offers only user folders; All dives is not a target.
        assertEquals("Wreck", folders(into));
        into.getChildAt(0).performClick();
        dialog().findViewById(R.id.negative_btn).performClick();
        // Child 0 is the folder just renamed, since new folders go before All dives.
        g.getChildAt(0).performClick();
        idle();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("1 10:00", row(lv, 0));

        folderAction(g, "Delete");
        // Deleting a folder removes only its category links. The view falls back to All dives with
        // both dives, and the dive's divedata row stays.
        confirm();
        assertEquals("All dives*", folders(g));
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("0", count("divedata_categories", a));
        assertEquals("1", count("divedata", a));
    }

    @Test
    public void diveDeletedInEditModeIsGoneFromEveryDiveTable() {
        String keep = dive("2024/05/01", "10:00", "60");
        String gone = dive("2024/05/02", "11:00", "70");
        // Links the dive to category 1 and gives it a profile sample, so the delete must clear
        // those tables as well.
        new SQLCategorydata(home).doExecuteInsertDive(gone, "1");
        ContentValues sample = new ContentValues();
        sample.put("DIVEID", gone);
        sample.put("BTIME", 60);
        new SQLImportZXU(home).insertDiveData("DIVEDETAILS", sample);
        Activity list = diveList(home);
        ListView lv = rows(list);

        assertEquals("Edit", AppStart.text(list, R.id.txt_title_sub_id));
        // The title's sub-action toggles edit mode, showing a delete button on each row and
        // changing the label from Edit to Done.
        list.findViewById(R.id.txt_title_sub_id).performClick();
        assertEquals("Done", AppStart.text(list, R.id.txt_title_sub_id));
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_dive_delete_id).getVisibility());
        // Row 0 is the newest dive, the one to delete, since the list is newest first.
        first.findViewById(R.id.btn_dive_delete_id).performClick();
        idle();

        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("1 10:00", row(lv, 0));
        for (String table : DIVE_TABLES) {
            assertEquals(table, "0", count(table, gone));
        }
        assertEquals("1", count("divedata", keep));
        // The kept dive still has its data and its dc settings row, so the delete was limited to
        // one DIVEID.
        assertEquals("1", count("dive_dc_settings", keep));
    }

    @Test
    public void graphTabEditsAreStoredAndShownAgain() {
        // RATING starts at 0 so that the later rating write is visible as a change.
        String id = dive("2024/05/01", "10:00", "60", "RATING", "0");
        FrgTabDiveGraph tab = graphTab(open(diveList(home), 0));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.graph_manual_id).getVisibility());
        assertEquals("18.29 m", text(tab, R.id.txt_max_depth_id));

        // DatePicker months are zero-based, so updateDate(2023, 11, 24) below is 24 December,
        // stored as "2023/12/24".
        Dialog date = picker(tab, R.id.txt_dive_date_id, "DatePicker");
        ((DatePicker) date.findViewById(R.id.datePicker_id)).updateDate(2023, 11, 24);
        ok(date);
        Dialog depth = picker(tab, R.id.txt_max_depth_id, "MaxPicker");
        // The depth picker opens on whole metres: 18.29 m shows as 18.
        assertEquals(18, ((NumberPicker) depth.findViewById(R.id.numberPicker_id)).getValue());
        ((NumberPicker) depth.findViewById(R.id.numberPicker_id)).setValue(30);
        // 30 m is written back in feet, roughly 98.4. The check below converts it with 0.3048 and
        // allows 0.001 of error.
        ok(depth);
        ((RatingBar) tab.getView().findViewById(R.id.ratingBar_id)).setRating(4);

        assertEquals("2023/12/24", TestDives.column(home, id, "DIVEDATE"));
        assertEquals(30, Double.parseDouble(TestDives.column(home, id, "MDEPTH")) * 0.3048, 0.001);
        // The rating is saved as soon as the bar changes, with no OK button.
        assertEquals("4", TestDives.column(home, id, "RATING"));

        Activity list = diveList(home);
        assertTrue(row(rows(list), 0).startsWith("1 10:00"));
        FrgTabDiveGraph again = graphTab(open(list, 0));
        assertEquals("12/24/2023", text(again, R.id.txt_dive_date_id));
        assertEquals("30 m", text(again, R.id.txt_max_depth_id));
        // The max depth appears in two views, and both reflect the stored value after reopening.
        assertEquals("30 m", text(again, R.id.tv_pdepth_id));
        assertEquals(4f, ((RatingBar) again.getView().findViewById(R.id.ratingBar_id)).getRating(), 0f);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOpensDiveOnGraphTabAndSwitchesTabs() {
        dive("2024/05/01", "10:00", "60");
        FrgDiveDetailsMain_Tab details = open(diveList(home), 0);
        FrgTabDiveGraph tab = graphTab(details);
        assertTrue(tab.isVisible());
        assertEquals("# 1", text(tab, R.id.text_dive_num_id));

        ViewGroup tabs = (ViewGroup) details.findViewById(R.id.tabs);
        assertEquals(7, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        idle();
        // Tab index 2 holds the location fragment under tag "Fragment_3".
        assertTrue(details.getSupportFragmentManager().findFragmentByTag("Fragment_3") instanceof FrgTabLocation);
        assertFalse(tab.isVisible());
        tabs.getChildAt(0).performClick();
        idle();
        // Switching back reuses the same graph fragment instance instead of creating a new one.
        assertSame(tab, graphTab(details));
        assertTrue(tab.isVisible());
        assertTrue(tabs.getChildAt(0).isSelected());

        // the graph's gear box opens the Gear tab
        tab.getView().findViewById(R.id.frg_gear_id).performClick();
        idle();
        assertTrue(details.getSupportFragmentManager().findFragmentByTag("Fragment_6") instanceof FrgTabGear_Tablet);
        assertTrue(tabs.getChildAt(5).isSelected());
    }

    @Test
    public void folderNamesThatTheCodeRefuses() {
        Activity list = diveList(home);
        RadioGroup g = (RadioGroup) list.findViewById(R.id.radio_button_group_folder);
        list.findViewById(R.id.img_create_new_folder_id).performClick();
        idle();
        list.findViewById(R.id.radio_button_add_new_folder).performClick();
        enter("Reef");
        list.findViewById(R.id.radio_button_add_new_folder).performClick();
        enter("Wreck");
        // New folders are added before All dives in creation order, and the newest is checked.
        assertEquals("Reef,Wreck*,All dives", folders(g));

        // an empty or blank name is not taken: the dialog stays open and the folder keeps its name
        folderAction(g, "Rename");
        Dialog rename = dialog();
        enter("");
        enter("   ");
        // Both the empty and the whitespace-only names leave the dialog showing.
        assertTrue(rename.isShowing());
        rename.findViewById(R.id.positive_btn).performClick();
        assertFalse(rename.isShowing());
        assertEquals("Reef,Wreck*,All dives", folders(g));

        // a name another folder has, after trimming, is refused with a warning
        folderAction(g, "Rename");
        // The trailing space is trimmed, so "Reef " clashes with the existing Reef. The warning
        // ends with the trimmed name in quotes.
        enter("Reef ");
        assertTrue(dialog().isShowing());
        assertTrue(message().endsWith("\"Reef\""));
        // A new folder named Wreck is refused in the same way.
        list.findViewById(R.id.radio_button_add_new_folder).performClick();
        enter("Wreck");
        assertEquals("Reef,Wreck*,All dives", folders(g));
        // The row count stays at three, so neither refused name added a row to CATEGORIES.
        assertEquals("3", new SQLAddDive(home).queryDBWithOneRecord("SELECT COUNT(*) AS N FROM CATEGORIES").get("N"));
    }

    @Test
    public void deleteAfterSortTakesTheRowShownAndEditModeCloses() {
        String older = dive("2024/05/01", "10:00", "60");
        String newer = dive("2024/05/02", "11:00", "70");
        Activity list = diveList(home);
        ListView lv = rows(list);
        // After sorting, row 0 is the older dive. The delete must take that row, not whatever was
        // at position 0 before the sort.
        list.findViewById(R.id.img_sort_id).performClick();
        list.findViewById(R.id.txt_title_sub_id).performClick();
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_dive_delete_id).performClick();
        idle();
        assertEquals("0", count("divedata", older));
        assertEquals("1", count("divedata", newer));
        // The remaining 11:00 dive is shown as number 1.
        assertEquals("1 11:00", row(lv, 0));

        // A second tap on the title leaves edit mode: the delete buttons hide and the row arrows
        // return.
        list.findViewById(R.id.txt_title_sub_id).performClick();
        assertEquals("Edit", AppStart.text(list, R.id.txt_title_sub_id));
        View v = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.GONE, v.findViewById(R.id.btn_dive_delete_id).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.arrow_id).getVisibility());
    }

    @Test
    public void manualDivePickersStoreTheirForms() {
        String id = dive("2024/05/01", "10:00", "60");
        FrgTabDiveGraph tab = graphTab(open(diveList(home), 0));

        Dialog po2 = picker(tab, R.id.txt_maxpo2_id, "Po2Picker");
        ((NumberPicker) po2.findViewById(R.id.numberPicker02_id)).setValue(5);
        ok(po2);
        assertEquals("1.05", text(tab, R.id.txt_maxpo2_id));
        assertEquals("105", TestDives.column(home, id, "MAXPO2"));

        Dialog surface = picker(tab, R.id.txt_stime_id, "SurfacePicker");
        ((NumberPicker) surface.findViewById(R.id.numberPicker01_id)).setValue(2);
        ok(surface);
        assertEquals("02:00", TestDives.column(home, id, "STIME"));
        assertEquals("02:00", text(tab, R.id.tv_stime_id));

        Dialog bottom = picker(tab, R.id.txt_maxbtime_id, "BottomPicker");
        // The bottom-time picker opens on the stored BTIME of 40.
        assertEquals(40, ((NumberPicker) bottom.findViewById(R.id.numberPicker_id)).getValue());
        ((NumberPicker) bottom.findViewById(R.id.numberPicker_id)).setValue(55);
        ok(bottom);
        assertEquals("55", TestDives.column(home, id, "BTIME"));

        Dialog time = picker(tab, R.id.txt_dive_time_id, "TimePicker");
        ((android.widget.TimePicker) time.findViewById(R.id.timePicker_id)).setHour(7);
        ok(time);
        assertEquals("07:00", TestDives.column(home, id, "DIVETIME"));

        ((EditText) tab.getView().findViewById(R.id.edt_memo_id)).setText("Turtles");
        assertEquals("Turtles", TestDives.column(home, id, "MEMO"));
    }

    @Test
    public void downloadedDiveDrawsItsProfileAndLocksManualFields() {
        // DATATYPE 1 marks a downloaded dive, which shows a drawn profile instead of the manual
        // form.
        String id = dive("2024/05/01", "10:00", "66", "DATATYPE", "1", "FO2", "32");
        int[] depthFt = {0, 20, 45, 66, 50, 30, 15, 0};
        SQLImportZXU sql = new SQLImportZXU(home);
        for (int i = 0; i < depthFt.length; i++) {
            ContentValues cv = new ContentValues();
            for (String c : new String[] {"VARI", "VARI_FLASH", "VSTATUS", "SDEPTH", "TLBG", "O2BG", "ATRM"}) {
                cv.put(c, 0);
            }
            cv.put("DIVEID", id);
            cv.put("ORDNO", i);
            // Samples are 120 s apart: 8 samples from 0 to 840 s, with depths in feet and pressure
            // dropping 200 psi per sample.
            cv.put("BTIME", i * 120);
            cv.put("DEPTH", depthFt[i]);
            cv.put("TEMP", 78);
            cv.put("NEWSPSI", 3000 - i * 200);
            cv.put("TANKNO", 1);
            sql.insertDiveData("DIVEDETAILS", cv);
        }
        FrgDiveDetailsMain_Tab details = open(diveList(home), 0);
        FrgTabDiveGraph tab = graphTab(details);
        ViewGroup frame = (ViewGroup) tab.getView().findViewById(R.id.layout_graph_id);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.graph_draw_id).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.bt_zoom_id).getVisibility());

        // drawing writes the axes in the graph's font (the asset); a touch marks the depth there
        drawAndTouchMiddle(frame);
        // The number of children after the first draw is the baseline. The second draw must
        // replace labels rather than add more.
        int labels = frame.getChildCount();
        drawAndTouchMiddle(frame);
        assertEquals(labels, frame.getChildCount());
        // The axis labels start "02", "04". The last child is the touch marker, 15.24M, which is
        // 50 ft × 0.3048 at the 8-minute sample.
        assertTrue(AppStart.texts(frame, new StringBuilder()).toString().startsWith("02\n04\n"));
        assertTrue(AppStart.texts(frame, new StringBuilder()).toString().endsWith("\n15.24M\n"));
        // The view with id 7715 opens a popup window, which the shadow window manager holds as its
        // newest view.
        details.findViewById(7715).performClick();
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(details.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The popup shows sample 4: 480 s is "08min", 50 ft is "15.24M", 2200 psi ÷ 14.5038 ≈
        // 151.7 is truncated to "151BAR", and 78 °F is about 25.6 °C, shown as "26°C".
        assertEquals("08min\n15.24M\n#1 151BAR\n26°C\n",
                AppStart.texts(windows.get(windows.size() - 1), new StringBuilder()).toString());

        // the landscape graph is built beside it and draws the same way
        ViewGroup full = (ViewGroup) tab.getView().findViewById(R.id.layout_graph_full_id);
        drawAndTouchMiddle(full);
        labels = full.getChildCount();
        drawAndTouchMiddle(full);
        assertEquals(labels, full.getChildCount());
        assertTrue(find(full, "21") != null && find(full, "15.24M") != null);

        // depth, bottom time and surface interval are edited on manual dives only
        assertNull(picker(tab, R.id.txt_max_depth_id, "MaxPicker"));
        assertNull(picker(tab, R.id.txt_maxbtime_id, "BottomPicker"));
        assertNull(picker(tab, R.id.txt_stime_id, "SurfacePicker"));
    }
}
