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
import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCylinder;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.menu.adddive.ActivityDiveCloud;
import com.elvefen.diverlog.android.lite.menu.adddive.ActivitySyncDiveCloud;
import com.elvefen.diverlog.android.lite.menu.adddive.AddDive_SlideInfo_Adapter;
import com.elvefen.diverlog.android.lite.menu.adddive.ContentModel;
import com.elvefen.diverlog.android.lite.menu.adddive.DialogSyncComplete;
import com.elvefen.diverlog.android.lite.menu.adddive.ExportZXUFileObject;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgSyncUploadDiveCloud;
import com.elvefen.diverlog.android.lite.menu.adddive.ImportZXUFileObject;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.CloudServer;

import static com.elvefen.diverlog.android.lite.AppStart.shown;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14, cloud sync against the DiveCloud stand-in. The expiry check (checkReg.py) always refuses,
 * so a run from the app's start ends there, where the code ends on refusal. The upload and
 * download runs begin behind that check: the app signs in the way ActivityDiveCloud does (a stored
 * account signs in by itself, up to the refused check), then ActivitySyncDiveCloud is started
 * directly with the intent ActivityDiveCloud starts it with once the check passes (extra EML).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private static final String EMAIL = "diver@example.com", PASS = "s3cret&pw";
    private final Context app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private Thread.UncaughtExceptionHandler handler;

    /** Points the app's cloud URL fields at a server root. */
    private static void point(String root) {
        AppConstants.urlLogin = root + "init.py?";
        AppConstants.urlCheckExpired = root + "checkReg.py?";
        AppConstants.urlGetFileList = root + "fileList.py";
        AppConstants.urlUploadDiveCloud = root + "upload.py";
        AppConstants.urlDownloadDiveCloud = root + "download.py";
    }

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer(EMAIL, PASS);
        point(cloud.url());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        point(AppConstants.DOMAIN_DIVECLOUD);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        cloud.stop();
    }

    /** Idles the main looper, moving its clock on, until done; real threads run meanwhile. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String query(String sql) {
        return new SQLAddDive(app).queryDBWithOneRecord(sql).get("V");
    }

    /** A dive of this app at a named site with an AL80 cylinder, as the add-dive screens store it. */
    private String dive(String units, String date, String time, String site, String depthFt) {
        SQLDiveLocation loc = new SQLDiveLocation(app);
        String id = TestDives.add(app, units, "DIVEDATE", date, "DIVETIME", time, "DIVENO", "1", "MODELSERNO", "4321",
                "SITEID", String.valueOf(loc.insertDiveSite(site)), "LOCID", String.valueOf(loc.insertLocation("Koror")),
                "MDEPTH", depthFt, "BTIME", "45", "FO2", "32", "SPSI", "3000", "EPSI", "700");
        SQLCylinder cylinders = new SQLCylinder(app);
        cylinders.checkDuplicateDive_cylinder(id, "CYL1", String.valueOf(cylinders.insertCylinder("AL80", "80", "3000", "0")));
        return id;
    }

    /** A .zxu laid out as exportZXU writes it, its tags written (escaped) by the exporter's insertValueIntoTag. */
    private String zxu(boolean metric, String duid, String fileDt, String... tags) {
        String[] id = duid.split("_");
        ExportZXUFileObject writer = new ExportZXUFileObject(app);
        StringBuilder z = new StringBuilder("FSH|^~<>{}|OCI201^^|ZXU|20240601120000|\nZRH|^~<>{}||").append(id[1])
                .append(metric ? "|MSWG|ThM|C|BAR|L|" : "|FSWG|ThFt|F|PSIA|CF|").append("\nZAR{\n<Unknown>\n<APP>DiverLog</APP>\n");
        String[] head = {"DUID", duid, "DIVE_DT", id[2], "FILE_DT", fileDt, "DIVE_MODE", "0", "PDC_MODEL", "Unknown", "PDC_SERIAL", id[1]};
        for (String[] list : new String[][] {head, tags}) {
            for (int i = 0; i + 1 < list.length; i += 2) {
                writer.insertValueIntoTag(z, list[i], list[i + 1]);
            }
        }
        return z.append("</Unknown>\n}\nZDH|1|").append(id[3]).append("|M|Q2S|").append(id[2]).append("|0||FO2|\nZDP{\nZDP}\nZDT|1|")
                .append(id[3]).append("|0|").append(id[2]).append("|0|0|\n").toString();
    }

    /** Another client of the account signs in and uploads a dive to upload.py. */
    private void uploadElsewhere(String duid, String zxu) throws Exception {
        new URL(cloud.url() + "init.py?EML=" + EMAIL + "&PASS=" + URLEncoder.encode(PASS, "UTF-8")).openStream().close();
        String part = "--XyZ\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write((String.format(part + part + part, "EML", EMAIL, "SESSION", cloud.session(), "FOLDER", "ALL")
                + "--XyZ\r\nContent-Disposition: form-data; name=\"FILE\"; filename=\"" + duid + ".zip\"\r\n\r\n").getBytes(UTF_8));
        ZipOutputStream zip = new ZipOutputStream(body);
        zip.putNextEntry(new ZipEntry(duid + "/"));
        zip.putNextEntry(new ZipEntry(duid + "/" + duid + ".zxu"));
        zip.write(zxu.getBytes(UTF_8));
        zip.finish();
        body.write("\r\n--XyZ--\r\n".getBytes(UTF_8));
        HttpURLConnection post = (HttpURLConnection) new URL(cloud.url() + "upload.py").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        post.getOutputStream().write(body.toByteArray());
        assertEquals(200, post.getResponseCode());
        assertTrue(cloud.duids().contains(duid));
    }

    /** Signs in with the stored account as ActivityDiveCloud does, up to the refused expiry check. */
    private void signIn() throws InterruptedException {
        AppData.setUserName(app, EMAIL);
        AppData.setPassword(app, PASS);
        int checks = cloud.expiryChecks().size();
        AppStart.resume(new Intent(app, ActivityDiveCloud.class));
        await(() -> cloud.expiryChecks().size() > checks);
    }

    /** ActivitySyncDiveCloud as ActivityDiveCloud starts it after the check, once its pages are built. */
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

    private static ContentModel row(ListView list, int row) {
        return (ContentModel) list.getAdapter().getItem(row);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Signed in: the session and account are kept, and the check is asked for this email
        assertEquals(Collections.singletonList(EMAIL), cloud.expiryChecks());
        assertEquals(cloud.session(), AppData.getSession(login));
        assertEquals(EMAIL, AppData.getUserName(login));
        assertEquals(PASS, AppData.getPassword(login));
        // Refused: the sync screen is not started and the loading dialog stays up
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), String.valueOf(next.getComponent()).contains(ActivitySyncDiveCloud.class.getName()));
        }
        assertFalse(login.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLoading && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedSignInIsTriedThreeTimesThenShownAsALoginError() throws Exception {
        AppData.setUserName(app, EMAIL);
        AppData.setPassword(app, "wrong");
        Activity login = AppStart.resume(new Intent(app, ActivityDiveCloud.class));
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogCustom);
        String alert = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(alert, alert.contains(login.getString(R.string.sync_login_error)));
        assertEquals(3, cloud.signIns());
        assertEquals(Collections.emptyList(), cloud.expiryChecks());
        assertEquals("", AppData.getSession(login));
    }

    @Test
    public void uploadListsThisAppsDivesButTheirExportStopsBeforeAnythingIsSent() throws Exception {
        String id = dive("1", "2024/05/02", "14:05", "German Channel", "66");
        dive("0", "2024/05/01", "09:30", "Blue Corner", "98.4252");
        Throwable[] failed = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failed[0] = e);
        signIn();
        Activity sync = syncScreen();

        // fileList.py compared the app's list with what it keeps: both dives are only here, oldest first
        ListView upload = list(sync, 0);
        assertEquals(0, list(sync, 1).getCount());
        assertEquals(2, upload.getCount());
        assertEquals("-1_4321_20240501093000_1", row(upload, 0).getKey());
        assertEquals("-1_4321_20240502140500_1", row(upload, 1).getKey());
        assertFalse(row(upload, 0).isNeedUpdate());
        FrgSyncUploadDiveCloud page = (FrgSyncUploadDiveCloud) ((AddDive_SlideInfo_Adapter) ((ViewPager) sync
                .findViewById(R.id.info_slide_id)).getAdapter()).findFragmentByPosition((ViewPager) sync.findViewById(R.id.info_slide_id), 0);
        assertEquals("German Channel", page.exportDiveData(Integer.parseInt(id)).get("DIVESITE"));

        // Sync exports the selected dives first; the ZDH line takes the last digit of
        // Utilities.toBinary(DATATYPE), sanitised to "", so the export task dies: nothing is sent.
        page(sync, 0).findViewById(R.id.select_all_id).performClick();
        assertTrue(row(upload, 0).isSelected() && row(upload, 1).isSelected());
        sync.findViewById(R.id.txt_title_sub_id).performClick();
        await(() -> failed[0] != null);
        assertTrue(failed[0].getCause() instanceof StringIndexOutOfBoundsException);
        assertEquals("BREAK_DOWN", Arrays.stream(failed[0].getCause().getStackTrace())
                .filter(f -> f.getClassName().equals(ExportZXUFileObject.class.getName())).findFirst().get().getMethodName());
        assertEquals(Collections.emptyList(), cloud.duids());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogSyncComplete);
    }

    @Test
    public void aFileListThatDoesNotComeIsAskedForThreeTimesThenShownAsANetworkError() throws Exception {
        signIn();
        cloud.stop();
        Activity sync = AppStart.resume(new Intent(app, ActivitySyncDiveCloud.class).putExtra("EML", EMAIL));
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogCustom);
        assertEquals(sync.getString(R.string.error_network_fail), text(ShadowDialog.getLatestDialog(), R.id.txt_msg_id));
        assertNull(((ViewPager) sync.findViewById(R.id.info_slide_id)).getAdapter());
    }

    @Test
    public void twoDivesOnTheServerAreDownloadedIntoTheDiveList() throws Exception {
        // The app cannot export here (see the upload test): another client uploaded the two dives.
        // Their TANK tags name the cylinder first, as Utilities.convertImportString (pattern
        // sanitised) drops the entries before a bracketed value (see the rules test).
        String a = "-1_4321_20240501093000_1", b = "-1_4321_20240502140500_2";
        uploadElsewhere(a, zxu(true, a, "2024-06-01 12:00:00", "LOCATION", "DIVESITE=[Blue Corner],LOCNAME=[Koror]",
                "DIVESTATS", "DIVENO=1,DATATYPE=8,MODE=0,EDT=004500,MAXDEPTH=30.0",
                "TANK", "CYLNAME=[AL80],NUMBER=1,CYLSIZE=80.0CU FT,WORKINGPRESSURE=3000.0PSI,STARTPRESSURE=200.0,ENDPRESSURE=50.0,FO2=32"));
        uploadElsewhere(b, zxu(false, b, "2024-06-02 18:00:00", "LOCATION", "DIVESITE=[German Channel],LOCNAME=[Koror]",
                "DIVESTATS", "DIVENO=2,DATATYPE=8,MODE=0,EDT=003000,MAXDEPTH=66.0",
                "TANK", "CYLNAME=[HP100],NUMBER=1,CYLSIZE=100.0CU FT,WORKINGPRESSURE=3442.0PSI,STARTPRESSURE=3400.0,ENDPRESSURE=900.0,FO2=0",
                "SETPOINTS", "FREEDEPTH1ON=F,FREEDEPTH1=100,UNITS=0"));
        signIn();
        Activity sync = syncScreen();

        ListView download = list(sync, 1);
        assertEquals(0, list(sync, 0).getCount());
        assertEquals(2, download.getCount());
        assertEquals(a, row(download, 0).getKey());
        assertEquals(b, row(download, 1).getKey());
        assertEquals("ALL", row(download, 0).getFolder());
        page(sync, 1).findViewById(R.id.select_all_id).performClick();
        Dialog done = syncAll(sync);
        assertEquals("Dives downloaded: 2", text(done, R.id.txt_download_success_id));
        assertEquals("Dives not imported: 0", text(done, R.id.txt_download_error_id));
        assertEquals("Dives uploaded: 0", text(done, R.id.txt_upload_success_id));
        // The list is fetched again after the sync: nothing is left to move either way
        assertEquals(0, list(sync, 0).getCount());
        assertEquals(0, list(sync, 1).getCount());
        done.findViewById(R.id.bt_cancel_id).performClick();

        // Back goes to the dive list, which shows both dives with their site, time, depth and gas
        sync.findViewById(R.id.img_menu_left_id).performClick();
        Activity dives = AppStart.resume(shadowOf(sync).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        String listed = shown(dives.findViewById(R.id.listView_dive_id));
        assertTrue(listed, listed.contains("Blue Corner, Koror\n09:30") && listed.contains("[32% NITROX] SI: 00:00, BT: 45 min MD: 30 M"));
        assertTrue(listed, listed.contains("German Channel, Koror\n14:05") && listed.contains("[0% AIR] SI: 00:00, BT: 30 min MD: 66 FT"));
        String stored = "SELECT D.DIVEDATE || '|' || D.MDEPTH || '|' || U.UNITS || '|' || D.FO2 || '|' || CAST(ROUND(D.SPSI) AS INT) || '|' || CAST(ROUND(D.EPSI) AS INT)"
                + " || '|' || C.DESCRIPTION AS V FROM DIVEDATA D JOIN DIVE_DC_SETTINGS U ON U.DIVEID = D.DIVEID"
                + " JOIN DIVE_CYLINDERS DC ON DC.DIVEID = D.DIVEID JOIN CYLINDER_SOURCES C ON C.ID = DC.CYL1 WHERE D.DIVETIME = ";
        assertEquals("2024/05/01|98.43|1|32|2901|725|AL80", query(stored + "'09:30'"));
        assertEquals("2024/05/02|66|0|0|3400|900|HP100", query(stored + "'14:05'"));
        // an imperial alarm depth moves to the imperial column
        assertEquals("100|0", query("SELECT U.MAXDEPTH1 || '|' || U.MAXDEPTH1_M AS V FROM DIVEDATA D"
                + " JOIN DIVE_DC_SETTINGS U ON U.DIVEID = D.DIVEID WHERE D.DIVETIME = '14:05'"));
    }

    @Test
    public void aDiveOnBothSidesIsOfferedOnTheSideWithTheNewerCopy() throws Exception {
        dive("1", "2024/05/01", "09:30", "Blue Corner", "98.4252");
        String same = dive("1", "2024/05/02", "14:05", "German Channel", "66");
        dive("1", "2024/05/03", "08:00", "Canyon", "50");
        String later = LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String a = "-1_4321_20240501093000_1", b = "-1_4321_20240502140500_1", c = "-1_4321_20240503080000_1";
        uploadElsewhere(a, zxu(true, a, later, "DIVESTATS", "DIVENO=1,MAXDEPTH=40.0"));
        uploadElsewhere(b, zxu(true, b, TestDives.column(app, same, "DATETIMEMODIFIED"), "DIVESTATS", "DIVENO=1,MAXDEPTH=20.0"));
        uploadElsewhere(c, zxu(true, c, "2024-06-01 12:00:00", "DIVESTATS", "DIVENO=1,MAXDEPTH=15.0"));
        signIn();
        Activity sync = syncScreen();

        // Newer on the server: a download update; newer here: an upload update; the same: neither
        ListView download = list(sync, 1), upload = list(sync, 0);
        assertEquals(1, download.getCount());
        assertEquals(a, row(download, 0).getKey());
        assertTrue(row(download, 0).isNeedUpdate());
        assertEquals(View.VISIBLE, download.getAdapter().getView(0, null, download).findViewById(R.id.txt_update_id).getVisibility());
        assertEquals(1, upload.getCount());
        assertEquals(c, row(upload, 0).getKey());
        assertTrue(row(upload, 0).isNeedUpdate());

        // Taking the update replaces the local dive with the server's copy
        download.performItemClick(null, 0, 0);
        Dialog done = syncAll(sync);
        assertEquals("Dives downloaded: 1", text(done, R.id.txt_download_success_id));
        assertEquals("Dives not imported: 0", text(done, R.id.txt_download_error_id));
        assertEquals("3", query("SELECT COUNT(*) AS V FROM DIVEDATA"));
        assertEquals("131.23|" + later, query("SELECT MDEPTH || '|' || DATETIMEMODIFIED AS V FROM DIVEDATA WHERE DIVEDATE = '2024/05/01'"));
        assertEquals("1", query("SELECT LIFETIMEDIVENO AS V FROM DIVEDATA WHERE DIVEDATE = '2024/05/01'"));
        assertEquals(0, list(sync, 1).getCount());
        assertEquals(1, list(sync, 0).getCount());
    }

    @Test
    public void zxuRulesEscapesOnWritingAndUnitsAndEscapesOnReadingBack() throws Exception {
        // Written: the exporter's tag writer escapes the characters the format reserves
        StringBuilder tag = new ExportZXUFileObject(app).insertValueIntoTag(new StringBuilder(), "DIVEMEMO", " Tom's <\"Reef\"> & Co\nsecond ");
        assertEquals("<DIVEMEMO>Tom(U0027)s (U003C)(U0022)Reef(U0022)(U003E) (U0026) Co\u21b2second</DIVEMEMO>\n", tag.toString());

        // Read back: metric is stored as feet, Fahrenheit and PSI, imperial as is; escapes are
        // undone (a line break stays as its mark)
        File dir = new File(app.getCacheDir(), "zxu");
        dir.mkdirs();
        String m = "-1_4321_20240501093000_1", i = "-1_4321_20240502140500_2";
        String[] files = {
                zxu(true, m, "2024-06-01 12:00:00", "LOCATION", "DIVESITE=[Tom's <\"Reef\"> & Co],LOCNAME=[Koror],VISIBILITY=10.0",
                        "DIVESTATS", "DIVENO=1,MODE=0,MAXDEPTH=30.0,MINTEMP=25.0", "DIVEMEMO", "Tom's <\"Reef\"> & Co\nsecond",
                        "TANK", "CYLNAME=[AL80],NUMBER=1,CYLSIZE=11.1L,WORKINGPRESSURE=207.0BAR,STARTPRESSURE=200.0,ENDPRESSURE=50.0,AVGDEPTH=10.0,FO2=32"),
                zxu(false, i, "2024-06-02 18:00:00", "LOCATION", "DIVESITE=[Canyon]",
                        "DIVESTATS", "DIVENO=2,MODE=0,MAXDEPTH=66.0,MINTEMP=77.0",
                        "TANK", "CYLNAME=[AL80],NUMBER=1,CYLSIZE=80.0CU FT,WORKINGPRESSURE=3000.0PSI,STARTPRESSURE=3000.0,ENDPRESSURE=700.0,AVGDEPTH=33.0,FO2=0"),
                // the exporter's TANK order: all before the name is dropped with it (see above)
                zxu(true, "-1_4321_20240503080000_3", "2024-06-03 08:00:00", "DIVESTATS", "DIVENO=3,MAXDEPTH=10.0",
                        "TANK", "NUMBER=1,TID=0,ON=,CYLNAME=[AL80],CYLSIZE=80.0CU FT,WORKINGPRESSURE=3000.0PSI,FO2=32")};
        // settings lines take the settings record's upper-case keys and numbers of any kind
        HashMap<String, String> metric = new HashMap<String, String>();
        metric.put("UNITS", "1");
        assertEquals(Arrays.asList("TURNPRESSURE=100,"), new ExportZXUFileObject(app).convertTagSETPOINTSforQuerry(
                "SELECT 100 AS TURNPSI_M", new ArrayList<String>(Arrays.asList("TURNPRESSURE")), metric, 0, 1));
        // the export takes its unit from the dive (and stops here, with no model); a metric
        // export's location tags write the distances, stored in feet, in metres
        ExportZXUFileObject out = new ExportZXUFileObject(app);
        metric.put("VISIBILITY", "10");
        assertThrows(RuntimeException.class, () -> out.exportZXU(metric, dir.getPath()));
        assertTrue(out.convertTagLOCATION_WithDivedata(metric).contains("VISIBILITY=3.0480000376701355,"));
        assertEquals(7, Utilities.intValue(7));
        assertEquals(2.5, Utilities.doubleValue(2.5f), 0);

        ImportZXUFileObject reader = new ImportZXUFileObject(app);
        for (int n = 0; n < 2; n++) {
            File f = new File(dir, n + ".zxu");
            Files.write(f.toPath(), files[n].getBytes(UTF_8));
            assertFalse(reader.parseWithPath(app, f.getPath()));
        }
        String stored = "SELECT S.DIVESITE || '|' || D.MDEPTH || '|' || D.MINIMUM || '|' || CAST(ROUND(D.SPSI) AS INT) || '|'"
                + " || CAST(ROUND(D.EPSI) AS INT) || '|' || CAST(ROUND(D.AVGDEPTH1) AS INT)"
                + " || '|' || U.UNITS AS V FROM DIVEDATA D JOIN DIVESITES S ON S.SITEID = D.SITEID"
                + " JOIN DIVE_DC_SETTINGS U ON U.DIVEID = D.DIVEID WHERE D.DIVENO = ";
        assertEquals("Tom's <\"Reef\"> & Co|98.43|77|2901|725|33|1", query(stored + "1"));
        assertEquals("Tom's <\"Reef\"> & Co\u21b2second", query("SELECT MEMO AS V FROM DIVEDATA WHERE DIVENO = 1"));
        assertEquals("Canyon|66|77|3000|700|33|0", query(stored + "2"));
        assertEquals("32.81", query("SELECT ROUND(VISIBILITY, 2) AS V FROM DIVEDATA WHERE DIVENO = 1"));

        // so the import stops on a cylinder with a size and no name, its dive row stored
        File f = new File(dir, "2.zxu");
        Files.write(f.toPath(), files[2].getBytes(UTF_8));
        assertThrows(NullPointerException.class, () -> reader.parseWithPath(app, f.getPath()));
        assertEquals("3|0", query("SELECT COUNT(*) || '|' || (SELECT COUNT(*) FROM DIVE_CYLINDERS WHERE DIVEID = 3) AS V FROM DIVEDATA"));
    }
}
