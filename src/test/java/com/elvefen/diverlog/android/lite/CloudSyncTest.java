package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.Schema;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCylinder;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.menu.adddive.ActivityDiveCloud;
import com.elvefen.diverlog.android.lite.menu.adddive.ActivitySyncDiveCloud;
import com.elvefen.diverlog.android.lite.menu.adddive.AddDive_SlideInfo_Adapter;
import com.elvefen.diverlog.android.lite.menu.adddive.ContentModel;
import com.elvefen.diverlog.android.lite.menu.adddive.DialogSyncComplete;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14, cloud sync against the DiveCloud stand-in. The expiry check (checkReg.py) always refuses,
 * so a run from the app's start ends there, where the code ends on refusal. The upload and
 * download runs begin behind that check: they sign in the way ActivityDiveCloud does (a stored
 * account signs in by itself) and then start ActivitySyncDiveCloud directly with the intent the
 * code starts it with once the check passes (extra EML).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private static final String EMAIL = "diver@example.com", PASS = "s3cret&pw";
    private final Context app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private String[] urls;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer(EMAIL, PASS);
        urls = new String[] {AppConstants.urlLogin, AppConstants.urlCheckExpired, AppConstants.urlGetFileList,
                AppConstants.urlUploadDiveCloud, AppConstants.urlDownloadDiveCloud};
        AppConstants.urlLogin = cloud.url() + "init.py?";
        AppConstants.urlCheckExpired = cloud.url() + "checkReg.py?";
        AppConstants.urlGetFileList = cloud.url() + "fileList.py";
        AppConstants.urlUploadDiveCloud = cloud.url() + "upload.py";
        AppConstants.urlDownloadDiveCloud = cloud.url() + "download.py";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void tearDown() {
        AppConstants.urlLogin = urls[0];
        AppConstants.urlCheckExpired = urls[1];
        AppConstants.urlGetFileList = urls[2];
        AppConstants.urlUploadDiveCloud = urls[3];
        AppConstants.urlDownloadDiveCloud = urls[4];
        cloud.stop();
    }

    /** Idles the main looper, moving its clock on, until done; real threads run meanwhile. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A dive at a named site with one cylinder, as the add-dive wizard stores it. */
    private String dive(String units, String date, String time, String site, String depthFt, String fo2) {
        SQLDiveLocation loc = new SQLDiveLocation(app);
        String id = TestDives.add(app, units, "DIVEDATE", date, "DIVETIME", time, "DIVENO", "1", "MODELSERNO", "4321",
                "SITEID", String.valueOf(loc.insertDiveSite(site)), "LOCID", String.valueOf(loc.insertLocation("Koror")),
                "MDEPTH", depthFt, "BTIME", "45", "FO2", fo2, "SPSI", "3000", "EPSI", "700");
        SQLCylinder cylinders = new SQLCylinder(app);
        cylinders.checkDuplicateDive_cylinder(id, "CYL1", String.valueOf(cylinders.insertCylinder("AL80", "80", "3000", "0")));
        return id;
    }

    /** Signs in with the stored account as ActivityDiveCloud does, up to the refused expiry check. */
    private void signIn() throws InterruptedException {
        AppData.setUserName(app, EMAIL);
        AppData.setPassword(app, PASS);
        int checks = cloud.expiryChecks().size();
        AppStart.resume(new Intent(app, ActivityDiveCloud.class));
        await(() -> cloud.expiryChecks().size() > checks);
    }

    /** ActivitySyncDiveCloud started as ActivityDiveCloud starts it after the check, with its file list shown. */
    private Activity syncScreen() throws InterruptedException {
        Activity sync = AppStart.resume(new Intent(app, ActivitySyncDiveCloud.class).putExtra("EML", EMAIL));
        ViewPager pager = (ViewPager) sync.findViewById(R.id.info_slide_id);
        await(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        return sync;
    }

    /** The view of the upload (0) or download (1) page. */
    private static View page(Activity sync, int position) {
        ViewPager pager = (ViewPager) sync.findViewById(R.id.info_slide_id);
        return ((AddDive_SlideInfo_Adapter) pager.getAdapter()).findFragmentByPosition(pager, position).getView();
    }

    private static ListView list(Activity sync, int position) {
        return (ListView) page(sync, position).findViewById(R.id.listView_dive_id);
    }

    private static String key(ListView list, int row) {
        return ((ContentModel) list.getAdapter().getItem(row)).getKey();
    }

    /** Taps Sync and waits for the summary. */
    private static Dialog syncAll(Activity sync) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        sync.findViewById(R.id.txt_title_sub_id).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DialogSyncComplete);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signingInFromTheStartStopsAtTheRefusedExpiryCheck() throws Exception {
        Activity home = AppStart.launch();
        home.findViewById(R.id.icon_add_dive_id).performClick();
        Activity add = AppStart.resume(shadowOf(home).getNextStartedActivity());
        add.findViewById(R.id.img_adddive_divecloud_id).performClick();
        Activity login = AppStart.resume(shadowOf(add).getNextStartedActivity());
        assertEquals(ActivityDiveCloud.class, login.getClass());

        ((EditText) login.findViewById(R.id.edt_divecloud_account_id)).setText(EMAIL);
        EditText password = (EditText) login.findViewById(R.id.edt_divecloud_password_id);
        password.setText(PASS);
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> !cloud.expiryChecks().isEmpty());
        await(() -> false || true);

        assertEquals(Collections.singletonList(EMAIL), cloud.expiryChecks());
        assertEquals(cloud.session(), AppData.getSession(login));
        assertEquals(EMAIL, AppData.getUserName(login));
        // Refused: nothing is started and the loading dialog stays up
        for (Intent next = shadowOf(login).getNextStartedActivity(); next != null; next = shadowOf(login).getNextStartedActivity()) {
            assertFalse(next.toString(), ActivitySyncDiveCloud.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
        assertFalse(login.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLoading && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void twoDivesAreUploadedThenDownloadedIntoAFreshApp() throws Exception {
        String a = dive("1", "2024/05/01", "09:30", "Blue Corner", "98.4252", "32");
        String b = dive("0", "2024/05/02", "14:05", "German Channel", "66", "0");
        signIn();
        Activity sync = syncScreen();
        ListView upload = list(sync, 0);
        assertEquals(2, upload.getCount());
        assertEquals(0, list(sync, 1).getCount());
        System.out.println("KEYS " + key(upload, 0) + " " + key(upload, 1));
        page(sync, 0).findViewById(R.id.select_all_id).performClick();
        Dialog done = syncAll(sync);
        System.out.println("DONE " + AppStart.texts(done.getWindow().getDecorView(), new StringBuilder()));
        System.out.println("DUIDS " + cloud.duids()); System.out.println("ZXU " + cloud.zxu(cloud.duids().get(0)));
        done.findViewById(R.id.bt_cancel_id).performClick();

        app.deleteDatabase(Schema.SCHEMA_NAME);
        sync = syncScreen();
        ListView download = list(sync, 1);
        assertEquals(0, list(sync, 0).getCount());
        assertEquals(2, download.getCount());
        System.out.println("ROW " + AppStart.texts(download.getAdapter().getView(0, null, download), new StringBuilder()));
        page(sync, 1).findViewById(R.id.select_all_id).performClick();
        done = syncAll(sync);
        System.out.println("DONE " + AppStart.texts(done.getWindow().getDecorView(), new StringBuilder()));
        done.findViewById(R.id.bt_cancel_id).performClick();
        sync.findViewById(R.id.img_menu_left_id).performClick();
        Activity dives = AppStart.resume(shadowOf(sync).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) dives.findViewById(R.id.listView_dive_id);
        for (int i = 0; i < lv.getCount(); i++) {
            System.out.println("LIST " + AppStart.texts(lv.getAdapter().getView(i, null, lv), new StringBuilder()));
        }
        System.out.println("DB " + new SQLAddDive(app).queryDBWithOneRecord("SELECT D.DIVEDATE, D.DIVETIME, D.MDEPTH, D.FO2, D.SPSI, D.EPSI, D.BTIME, D.BTIME1, D.TANK1ON, S.DIVESITE, U.UNITS, C.DESCRIPTION, D.DATETIMEMODIFIED FROM DIVEDATA D LEFT JOIN DIVESITES S ON S.SITEID=D.SITEID LEFT JOIN DIVE_DC_SETTINGS U ON U.DIVEID=D.DIVEID LEFT JOIN DIVE_CYLINDERS DC ON DC.DIVEID=D.DIVEID LEFT JOIN CYLINDER_SOURCES C ON C.ID=DC.CYL1 WHERE D.DIVETIME='09:30'"));
    }

    @Test
    public void rulesExplore() throws Exception {
        String cols = "D.DIVEDATE, D.DIVETIME, D.MDEPTH, D.BTIME, D.STIME, D.MINIMUM, D.AIR, D.TEMP, D.VISIBILITY, D.MEMO, D.FO2, D.DATATYPE, D.DIVENO, D.MODELSERNO, D.DATETIMEMODIFIED, D.O2END, D.MAXPO2, D.DECOMDIVE, S.DIVESITE, L.LOCATIONNAME, L.COUNTRY, U.UNITS";
        String q = "SELECT " + cols + " FROM DIVEDATA D LEFT JOIN DIVESITES S ON S.SITEID=D.SITEID LEFT JOIN LOCATIONS L ON L.LOCID=D.LOCID LEFT JOIN DIVE_DC_SETTINGS U ON U.DIVEID=D.DIVEID WHERE D.DIVEID=";
        String m = dive("1", "2024/05/01", "09:30", "Tom's <\"Reef\"> & Co", "98.4252", "32");
        new SQLAddDive(app).UpdateTanks(m, "MEMO", "Line <one> & \"two\"\nline 'three'");
        new SQLAddDive(app).UpdateTanks(m, "MINIMUM", "78");
        new SQLAddDive(app).UpdateTanks(m, "AIR", "85");
        new SQLAddDive(app).UpdateTanks(m, "VISIBILITY", "50");
        new SQLAddDive(app).UpdateTanks(m, "STIME", "01:15");
        String i = dive("0", "2024/05/02", "14:05", "Plain", "66", "0");
        new SQLAddDive(app).UpdateTanks(i, "MINIMUM", "72");
        System.out.println("BEFORE " + new SQLAddDive(app).queryDBWithOneRecord(q + m));
        System.out.println("BEFORE " + new SQLAddDive(app).queryDBWithOneRecord(q + i));
        ActivitySyncDiveCloud sync = (ActivitySyncDiveCloud) syncScreen();
        java.io.File dir = new java.io.File(app.getCacheDir(), "zxu");
        dir.mkdirs();
        String zm = new com.elvefen.diverlog.android.lite.menu.adddive.ExportZXUFileObject(app).exportZXU(sync.exportDiveDataFromDB(Integer.parseInt(m)), dir.getPath());
        String zi = new com.elvefen.diverlog.android.lite.menu.adddive.ExportZXUFileObject(app).exportZXU(sync.exportDiveDataFromDB(Integer.parseInt(i)), dir.getPath());
        System.out.println("ZM " + zm);
        System.out.println("ZI " + zi);
        java.nio.file.Files.write(new java.io.File(dir, "m.zxu").toPath(), zm.getBytes("UTF-8"));
        java.nio.file.Files.write(new java.io.File(dir, "i.zxu").toPath(), zi.getBytes("UTF-8"));
        app.deleteDatabase(Schema.SCHEMA_NAME);
        System.out.println("IMP " + new com.elvefen.diverlog.android.lite.menu.adddive.ImportZXUFileObject(app).parseWithPath(app, new java.io.File(dir, "m.zxu").getPath()));
        System.out.println("IMP " + new com.elvefen.diverlog.android.lite.menu.adddive.ImportZXUFileObject(app).parseWithPath(app, new java.io.File(dir, "i.zxu").getPath()));
        System.out.println("AFTER " + new SQLAddDive(app).queryDBWithOneRecord(q + "1"));
        System.out.println("AFTER " + new SQLAddDive(app).queryDBWithOneRecord(q + "2"));
    }
}
