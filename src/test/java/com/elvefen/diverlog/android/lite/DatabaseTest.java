/*
 * Robolectric tests of the app's SQLite database as DataBaseHelper opens it, and of the SQL
 * classes that read and write dives, folders and buddies. Most tests start the app through
 * AppStart, put dives in with TestDives.add and the SQL classes' insert methods, then check the
 * rows with count() or the read classes. The list screen is only resumed after its dives are
 * written, so the list it builds already holds them. The last test finds every SQL class by name
 * and calls each of its public methods with placeholder arguments through reflection. It gathers
 * thrown errors and SQLite log lines into one failure message.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;
import com.elvefen.diverlog.android.lite.database.Schema;
import com.elvefen.diverlog.android.lite.database.actions.read.ReadAllDiveData;
import com.elvefen.diverlog.android.lite.database.actions.read.ReadDiveByCategoryData;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCategorydata;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCylinder;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveDetailsData;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDivePhoto;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveVideo;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLPersonal;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The database as the app opens it, and the rules its SQL classes rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** Every table that holds a dive's rows by DIVEID. */
    private static final String[] DIVE_TABLES = {"DIVEDATA", "DIVE_DC_SETTINGS", "ACCESSORY", "BUDDIES", "CAPTAIN",
            "CREWS", "DIVE_CYLINDERS", "DIVEDETAILS", "DIVETYPES", "FDW_DETAILS", "DIVEDATA_CATEGORIES",
            "PHOTOSDETAILS", "VIDEOSDETAILS"};

    /**
     * AsyncTasks run inline on the calling thread from here on, so list loading finishes before
     * control returns. The dive list screen is only started here, not resumed, so callers can add
     * dives before resume(home) builds the list.
     */
    private static Activity openDiveList() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Activity home = AppStart.launch();
        home.findViewById(R.id.icon_dive_id).performClick();
        return home;
    }

    /**
     * Resumes whatever `from` last started, then idles the main looper so work the new screen
     * posted has run before the caller asserts.
     */
    private static Activity resume(Activity from) {
        Activity next = AppStart.resume(shadowOf(from).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /**
     * simpleQueryForLong returns the first column of the first row, which suits the COUNT(*)
     * queries passed in. Each call opens its own DataBaseHelper.
     */
    private static long count(Context context, String sql) {
        return new DataBaseHelper(context).getReadableDatabase().compileStatement(sql).simpleQueryForLong();
    }

    @Test
    public void appOpensTheDatabaseAndListsADiveSavedThroughSqlAddDive() {
        Activity home = openDiveList();
        // The dive is written after the list screen was started but before it is resumed, so the
        // list built in resume(home) includes it.
        String diveId = TestDives.add(home, "0", "DIVEDATE", "2024/05/01", "DIVETIME", "09:30", "MDEPTH", "60",
                "BTIME", "42", "FO2", "32");
        Activity list = resume(home);

        SQLiteDatabase db = new DataBaseHelper(list).getReadableDatabase();
        assertEquals(list.getDatabasePath(Schema.SCHEMA_NAME).getPath(), db.getPath());
        assertEquals(Schema.SCHEMA_VERSION, db.getVersion());

        ReadAllDiveData read = new ReadAllDiveData(list);
        read.doExecute(0);
        assertEquals(1, read.getDivedata().size());
        HashMap<String, String> dive = read.getDivedata().get(0).getmDiveData();
        assertEquals(diveId, dive.get("DIVEID"));
        // SORTEDDATE joins DIVEDATE and DIVETIME: "2024/05/01" and "09:30" read back as
        // "2024-05-01 09:30:00".
        assertEquals("2024-05-01 09:30:00", dive.get("SORTEDDATE"));
        assertEquals("0", dive.get("UNITS"));
        assertEquals("60", dive.get("MDEPTH"));
        assertEquals("32", dive.get("FO2"));
        // the seeded row of a hand-logged dive's MODELID -1, and 0 for the values nobody entered
        assertEquals("", dive.get("MODELNAME"));
        assertEquals("No Decompression", dive.get("DIVEMODE"));
        assertEquals("0", dive.get("FO2GAS2"));
        assertEquals("0", dive.get("SURFACE"));
        assertEquals("0", dive.get("CURRENT"));

        ListView lv = (ListView) list.findViewById(R.id.listView_dive_id);
        assertEquals(1, lv.getAdapter().getCount());
        // AppStart.texts collects the row's texts. A dive with UNITS "0" and MDEPTH 60 is shown as
        // "60 FT".
        String row = AppStart.texts(lv.getAdapter().getView(0, null, lv), new StringBuilder()).toString();
        assertTrue(row, row.contains("60 FT"));
    }

    /** Puts one dive in with a row in every dive table, through the app's SQL classes. */
    private static String fullDive(Context context, String name) {
        // The name makes each dive's torch, buddy, cylinder, folder, photo path and video
        // distinct, so the delete test can tell which catalogue rows belong to which dive.
        String diveId = TestDives.add(context, "1", "DIVEDATE", "2024/06/01", "DIVETIME", "10:00");
        int id = Integer.parseInt(diveId);
        SQLDiveGearBag gear = new SQLDiveGearBag(context);
        gear.insertDiveAccessories(String.valueOf(gear.insertAccessories("Torch " + name)), diveId);
        SQLDiveBuddy buddy = new SQLDiveBuddy(context);
        buddy.InsertBuddies(id, (int) buddy.insertUser(name, 4));
        SQLCylinder cylinder = new SQLCylinder(context);
        cylinder.checkDuplicateDive_cylinder(diveId, "CYL1", String.valueOf(cylinder.insertCylinder("AL80 " + name, "80", "3000", "0")));
        SQLCategorydata category = new SQLCategorydata(context);
        category.doExecuteInsertDive(diveId, String.valueOf(category.doExecuteCreate("Folder " + name)));
        SQLDivePhoto photo = new SQLDivePhoto(context, diveId);
        photo.insertPhotosDetails(diveId, String.valueOf(photo.insertPhoto("/sdcard/" + name + ".jpg")), "1");
        SQLDiveVideo video = new SQLDiveVideo(context, diveId);
        video.insertVideosDetails(diveId, String.valueOf(video.insertVideo("yt-" + name)), "1");
        SQLImportZXU zxu = new SQLImportZXU(context);
        // These five tables get a row holding only DIVEID through SQLImportZXU. A result above 0
        // confirms the insert gave back a row id.
        for (String table : new String[] {"CAPTAIN", "CREWS", "DIVEDETAILS", "DIVETYPES", "FDW_DETAILS"}) {
            ContentValues values = new ContentValues();
            values.put("DIVEID", diveId);
            assertTrue(table, zxu.insertDiveData(table, values) > 0);
        }
        return diveId;
    }

    @Test
    public void deletingADiveInEditModeRemovesItsRowsFromEveryDiveTable() {
        Activity home = openDiveList();
        String gone = fullDive(home, "Ann");
        String kept = fullDive(home, "Bob");
        Activity list = resume(home);
        // The title's sub button is clicked first, putting the list into the edit mode the test is
        // named for, where rows carry a delete button.
        list.findViewById(R.id.txt_title_sub_id).performClick();
        ListView lv = (ListView) list.findViewById(R.id.listView_dive_id);
        assertEquals(2, lv.getAdapter().getCount());
        // The adapter's order is not assumed. The row to delete is found by comparing row 0's
        // DIVEID with the dive to remove.
        int position = gone.equals(((DiveData) lv.getAdapter().getItem(0)).getmDiveData().get("DIVEID")) ? 0 : 1;
        lv.getAdapter().getView(position, null, lv).findViewById(R.id.btn_dive_delete_id).performClick();
        // Idling lets the delete finish before the list and the tables are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, lv.getAdapter().getCount());
        // Exactly 1 is expected for the kept dive because fullDive wrote exactly one row per
        // table. Any leftover row of the deleted dive, or any loss from the other dive, fails with
        // the table's name.
        for (String table : DIVE_TABLES) {
            assertEquals(table, 0, count(list, "SELECT COUNT(*) FROM " + table + " WHERE DIVEID=" + gone));
            assertEquals(table, 1, count(list, "SELECT COUNT(*) FROM " + table + " WHERE DIVEID=" + kept));
        }
        // Photo and video paths are removed together with the dive's links to them, while the
        // other dive's entries stay.
        assertEquals(0, count(list, "SELECT COUNT(*) FROM PHOTOS WHERE Path='/sdcard/Ann.jpg'"));
        assertEquals(0, count(list, "SELECT COUNT(*) FROM VIDEOS WHERE Path='yt-Ann'"));
        assertEquals(1, count(list, "SELECT COUNT(*) FROM PHOTOS WHERE Path='/sdcard/Bob.jpg'"));
        assertEquals(1, count(list, "SELECT COUNT(*) FROM VIDEOS WHERE Path='yt-Bob'"));
        // the address book, folders and catalogues outlive the dive
        assertEquals(2, count(list, "SELECT COUNT(*) FROM USERINFO"));
        assertEquals(2, count(list, "SELECT COUNT(*) FROM CATEGORIES WHERE CATEGORY_NAME LIKE 'Folder %'"));
        assertEquals(2, count(list, "SELECT COUNT(*) FROM ACCESSORYDATA"));
        assertEquals(2, count(list, "SELECT COUNT(*) FROM CYLINDER_SOURCES"));
    }

    @Test
    public void foldersListTheirDivesAndDeletingOneKeepsTheDives() {
        Context context = AppStart.launch();
        String first = TestDives.add(context, "1", "DIVEDATE", "2024/07/02", "DIVETIME", "08:00");
        String second = TestDives.add(context, "0", "DIVEDATE", "2024/07/01", "DIVETIME", "08:00");
        SQLCategorydata folders = new SQLCategorydata(context);
        String reef = String.valueOf(folders.doExecuteCreate("Reef"));
        String wreck = String.valueOf(folders.doExecuteCreate("Wreck"));
        // The rename returns the number of folders changed: 1.
        assertEquals(1, folders.doExecuteUpdate(wreck, "Wrecks"));
        folders.doExecuteInsertDive(first, reef);
        folders.doExecuteInsertDive(second, reef);
        folders.doExecuteInsertDive(second, wreck);
        // The link check returns 1 for a linked dive and folder pair, and 0 for an unlinked one.
        assertEquals(1, folders.doExecuteCheckDiveExist(first, reef));
        assertEquals(0, folders.doExecuteCheckDiveExist(first, wreck));

        folders.doExecute();
        int last = folders.getCategorydata().size() - 1;
        // The folder just renamed is the last entry read back, and it carries its new name.
        assertEquals(wreck, folders.getCategorydata().get(last).getCategoryId());
        assertEquals("Wrecks", folders.getCategorydata().get(last).getCategoryName());

        ReadDiveByCategoryData inReef = new ReadDiveByCategoryData(context, reef);
        inReef.doExecute();
        assertEquals(2, inReef.getDivedata().size());
        // second is dated a day before first and is listed first in the folder. It keeps its own
        // UNITS of "0".
        assertEquals(second, inReef.getDivedata().get(0).getmDiveData().get("DIVEID"));
        assertEquals("0", inReef.getDivedata().get(0).getmDiveData().get("UNITS"));
        ReadDiveByCategoryData inWreck = new ReadDiveByCategoryData(context, wreck);
        inWreck.doExecute();
        assertEquals(1, inWreck.getDivedata().size());

        // Deleting the folder drops its links, but the dives remain: the other folder still holds
        // second, and reading all dives still returns both.
        assertEquals(1, folders.doExecuteDelete(reef));
        assertEquals(0, folders.doExecuteCheckDiveExist(second, reef));
        assertEquals(1, folders.doExecuteCheckDiveExist(second, wreck));
        ReadAllDiveData all = new ReadAllDiveData(context);
        all.doExecute(1);
        assertEquals(2, all.getDivedata().size());
    }

    @Test
    public void buddiesLinkToDivesByIdAndOutliveTheirLinks() {
        Context context = AppStart.launch();
        String dive = TestDives.add(context, "1", "DIVEDATE", "2024/08/01");
        String other = TestDives.add(context, "1", "DIVEDATE", "2024/08/02");
        SQLDiveBuddy buddies = new SQLDiveBuddy(context);
        int ann = (int) buddies.insertUser("Ann", 4);
        int bob = (int) buddies.insertUser("Bob", 4);
        // "Me" is stored with kind 1, so it is not among the kind "4" users counted by
        // getAllUsers("4") below.
        buddies.insertUser("Me", 1);
        buddies.InsertBuddies(Integer.parseInt(dive), ann);
        buddies.InsertBuddies(Integer.parseInt(dive), bob);
        buddies.InsertBuddies(Integer.parseInt(other), bob);

        // checkUserExists and checkDuplicateUserInfo return 1 when the buddy is linked to that
        // dive and -1 when not.
        assertEquals(1, buddies.checkUserExists(dive, String.valueOf(ann)));
        assertEquals(-1, buddies.checkUserExists(other, String.valueOf(ann)));
        assertEquals(1, buddies.checkDuplicateUserInfo("Ann", dive));
        assertEquals(-1, buddies.checkDuplicateUserInfo("Ann", other));
        assertEquals(2, buddies.getAllUserInfo(dive, 1, "4").size());
        assertEquals("Bob", buddies.getAllUserInfo(other, 1, "4").get(0).getName());
        // With an empty dive id and 0, both kind-4 users are listed: Ann and Bob.
        assertEquals(2, buddies.getAllUserInfo("", 0, "4").size());
        // the detail screen puts the dive id into its SQL text as a number
        SQLDiveDetailsData details = new SQLDiveDetailsData(context);
        details.doExecuteBuddies(dive);
        assertEquals(2, details.getListBuddiesData().size());
        // The statistics lookup matches a fragment of the name, so "nn" finds Ann.
        assertEquals("Ann", buddies.getAllBuddiesByStatistics("nn").get(0).getmData().get("BUDDYNAME"));

        // Each delete returns its row count. Removing Bob's link by user returns 1 because only
        // his link to the other dive is still left by then.
        assertEquals(1, buddies.deleteUserBuddy(dive, String.valueOf(bob)));
        assertEquals(1, buddies.getAllUserInfo(dive, 1, "4").size());
        assertEquals(1, buddies.deleteUserBuddyByUser(String.valueOf(bob)));
        assertEquals(0, buddies.getAllUserInfo(other, 1, "4").size());
        assertEquals(2, buddies.getAllUsers("4").size());
        // deleteUserDetail removes the user record itself, leaving Ann as the only kind-4 user.
        assertEquals(1, buddies.deleteUserDetail(String.valueOf(bob)));
        assertEquals(1, buddies.getAllUsers("4").size());
    }

    /** Methods that run SQL text, a column or a table their callers hand in. */
    private static final String CALLER_SQL = " ReadAllDiveData.getList SQLAddDive.rawQuery SQLAddDive.executeUpdate"
            + " SQLAddDive.queryDBWithOneRecord SQLAddDive.runQueryAndChangeLowKeyForEachDictionary SQLAddDive.UpdateTanks"
            + " SQLAddDive.getDiveId SQLCylinder.UpdateTanks SQLCylinder.UpdateDiveCylinder SQLCylinder.insertDiveCylinder"
            + " SQLCylinder.checkDuplicateDive_cylinder SQLDiveGearBag.UpdateDataGears SQLDiveGearBag.UpdateDiveDataGears"
            + " SQLDiveGearBag.UpdateDiveDataGears_ SQLDiveGearBag.insertDataAnother SQLDiveGearBag.deleteDataAnother"
            + " SQLDiveGearBag.UpdateDataAnother SQLImportZXU.rawQuery SQLImportZXU.excuteUpdate SQLImportZXU.insertDiveData"
            + " SQLStatistics.getDiveStatisticsSum SQLStatistics.getDiveStatisticsList ";

    @Test
    public void everySqlClassRunsItsStatementsOnAFreshDatabase() throws Exception {
        Context context = AppStart.launch();
        // The reflective calls below pass 1 or "1" as ids, so a full dive, a buddy, a
        // certification and a location are put in first to give those calls rows to act on.
        fullDive(context, "Ann");
        SQLDiveBuddy me = new SQLDiveBuddy(context);
        me.InsertBuddies(1, (int) me.insertUser("Me", 1));
        new SQLPersonal(context).actionCertification("INSERT", "", "2020/01/01", "OW", "PADI", "Al", "7", "", "", "");
        SQLDiveLocation location = new SQLDiveLocation(context, "1");
        location.UpdateDiveLocation("1", String.valueOf(location.insertLocation("Dahab")));
        location.UpdateCity("1", "Sinai");
        location.UpdateProvince("1", "South");
        location.UpdateCountry("1", "Egypt");
        // double-quoted text in the given SQL is read as a string
        assertEquals("Dahab, Sinai, South, Egypt",
                location.getAllLocationsByStatistics("ahab").get(0).getmData().get("LOCATIONNAME"));

        // Names resolve inside ReadAllDiveData's package. The one starting with "graph" resolves
        // under R's package plus ".menu.divelog.".
        String[] classes = {"ReadAllDiveData", "ReadDiveByCategoryData", "SQLAddDive", "SQLCategorydata", "SQLCylinder",
                "SQLDeviceName", "SQLDiveBuddy", "SQLDiveDetailsData", "SQLDiveGearBag", "SQLDiveLocation", "SQLDivePhoto",
                "SQLDiveTanks", "SQLDiveVideo", "SQLImportZXU", "SQLPersonal", "SQLStatistics", "graph.SQLDiveGraphData"};
        StringBuilder failed = new StringBuilder();
        int ran = 0;
        for (String name : classes) {
            Class<?> type = Class.forName(name.startsWith("graph") ? R.class.getPackage().getName() + ".menu.divelog." + name
                    : ReadAllDiveData.class.getPackage().getName() + "." + name);
            // The constructor with the most parameters is chosen. On a tie the earlier one in
            // getConstructors order is kept.
            Constructor<?> make = type.getConstructors()[0];
            for (Constructor<?> c : type.getConstructors()) {
                make = c.getParameterCount() > make.getParameterCount() ? c : make;
            }
            for (Method method : type.getDeclaredMethods()) {
                // Non-public methods are skipped, as are those in CALLER_SQL. Those would need SQL
                // text, a column or a table from their caller. The key is wrapped in spaces so
                // only a whole "Class.method" entry matches.
                if (!Modifier.isPublic(method.getModifiers()) || CALLER_SQL.contains(" " + type.getSimpleName() + "." + method.getName() + " ")) {
                    continue;
                }
                Object[] args = new Object[method.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    Class<?> p = method.getParameterTypes()[i];
                    // int parameters get 1. The first parameter of an "action" method gets
                    // "INSERT", as actionCertification takes it. Every other parameter gets the
                    // string "1".
                    args[i] = p == int.class ? (Object) 1 : i == 0 && method.getName().startsWith("action") ? "INSERT" : "1";
                }
                try {
                    // A one-parameter constructor takes only the context. A longer one takes the
                    // context and "1", as in SQLDiveLocation(context, "1"). A new instance is made
                    // for each method.
                    method.invoke(make.getParameterCount() == 1 ? make.newInstance(context) : make.newInstance(context, "1"), args);
                    ran++;
                } catch (InvocationTargetException e) {
                    failed.append(name).append('.').append(method.getName()).append(": ").append(e.getCause()).append('\n');
                }
            }
        }
        // SQLite errors are also logged under the "SQLiteDatabase" tag, so every such log line is
        // added as a failure.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SQLiteDatabase")) {
            failed.append(item.msg).append(' ').append(item.throwable).append('\n');
        }
        // Comparing the collected text with "" makes a failure print every recorded error at once.
        assertEquals(failed.toString(), "", failed.toString());
        // More than 150 successful calls are required, so the test fails if the loops end up
        // skipping most methods.
        assertTrue(ran > 150);
    }
}
