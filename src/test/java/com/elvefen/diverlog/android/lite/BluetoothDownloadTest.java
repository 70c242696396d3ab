/*
 * Checks the download of dives from a simulated Bluetooth LE dive computer, DiveComputerDevice on
 * Robolectric's Bluetooth shadows, from the home screen through to the saved rows, the dive log
 * screen and the drawn graph, and checks SerialParser on its own. Before each test a local
 * reverse-geocode server is started and both sync screens' map URLs pointed at it, fine location
 * is granted with a last known GPS location beside the served place, and the home screen is
 * launched. connect installs the device, walks the add screen, device dialog, sync screen and
 * device picker, feeds a scan result and waits for the handshake; syncList and save then wait for
 * the dive list and for the end of saving. The device answers on its own thread, so until and
 * asked keep running the main looper and sleeping until the wanted state shows. The last test
 * feeds DcImage pages straight into the parser, with no Bluetooth at all.
 */
package com.elvefen.diverlog.android.lite;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.menu.adddive.ActvitySyncBluetooth;
import com.elvefen.diverlog.android.lite.menu.adddive.ActvitySyncBluetoothNewDevice;
import com.elvefen.diverlog.android.lite.menu.adddive.DialogSelectDevice;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgTabDiveGraph;
import com.elvefen.diverlog.android.lite.menu.divelog.graph.Graph;
import com.elvefen.diverlog.android.lite.menu.settings.SerialParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.DiveComputerDevice;
import stubserver.ReverseGeocodeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13: downloading dives from a Bluetooth LE dive computer (the stand-in DiveComputerDevice, on
 * Robolectric's Bluetooth shadows) from the app's start, and the rules SerialParser reads the log by.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDownloadTest {

    private ReverseGeocodeServer geocoder;
    private Activity home;

    @Before
    public void start() throws Exception {
        // The served place lies at 7.34, 134.47; the location below is within a few hundred meters
        // of it, and the first test expects its name on both saved dives.
        geocoder = new ReverseGeocodeServer().place(7.34, 134.47, "Blue Corner", "Koror", "Koror State", "Palau");
        ActvitySyncBluetooth.BASE_URL_GOOGLE_MAP = geocoder.url();
        // Both sync screens hold their own static URL, so both must point at the local server for
        // the lookup to reach it.
        ActvitySyncBluetoothNewDevice.BASE_URL_GOOGLE_MAP = geocoder.url();
        // Without this grant the app cannot read the last known location set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(7.3401);
        here.setLongitude(134.4702);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A location only counts as the GPS provider's last known one while that provider is
        // enabled.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        home = AppStart.launch();
    }

    @After
    public void stop() {
        // Stops the local server after each test.
        geocoder.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the device's radio thread and the app's tasks work, until done (at most 60 s). */
    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        // 6000 rounds of 10 ms give about 60 s of waiting; the condition is checked after each
        // idle, so results that the device thread posts to the main looper are run before they are
        // looked for.
        for (int i = 0; i < 6000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Makes the stand-in known to the adapter; connecting to it links the app's GATT to it. */
    private static BluetoothDevice install(DiveComputerDevice dc) {
        // The adapter hands out the device by its address, the same address the scan result and
        // the connection report use.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(dc.address());
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(dc.name());
        // The interceptor runs when the app connects GATT to this device: it offers the device's
        // service for discovery and wraps the app's callback with dc.link, so the device sees the
        // app's writes and can answer through the callback.
        shadow.setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt g = shadowOf(gatt);
            g.addDiscoverableService(dc.service());
            g.setGattCallback(dc.link(gatt, g.getGattCallback()));
            // The connection report is posted to the main looper instead of being made inside
            // connectGatt, so it reaches the app on a later idle().
            new Handler(Looper.getMainLooper()).post(() -> g.notifyConnection(dc.address()));
        });
        return device;
    }

    /**
     * From the home's add tile: picks the computer of the device dialog's row, finds the stand-in
     * in the picker (checking the name shown), connects, waits for the dive list and returns the
     * sync screen.
     */
    private Activity connect(int row, DiveComputerDevice dc, String shown) throws InterruptedException {
        BluetoothDevice device = install(dc);
        home.findViewById(R.id.icon_add_dive_id).performClick();
        FragmentActivity add = (FragmentActivity) AppStart.resume(shadowOf(home).getNextStartedActivity());
        add.findViewById(R.id.img_adddive_bluetooth_id).performClick();
        idle();
        // The device dialog is a support fragment found by the tag "SelectDevice"; its list of
        // computers has the id lv_language_id.
        DialogSelectDevice select = (DialogSelectDevice) add.getSupportFragmentManager().findFragmentByTag("SelectDevice");
        ListView computers = (ListView) select.getDialog().findViewById(R.id.lv_language_id);
        shadowOf(computers).performItemClick(row);
        Activity sync = AppStart.resume(shadowOf(add).getNextStartedActivity());
        // The sync screen starts the device picker for a result as soon as it is up.
        Activity picker = AppStart.resume(shadowOf(sync).getNextStartedActivityForResult().intent);
        // The scan callbacks are only there once the picker has started its LE scan, which may
        // happen after work on the main looper has run.
        until("scan", () -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            // The device is reported to every registered callback, with a signal of -60 and an
            // empty scan record.
            scan.onLeScan(device, -60, new byte[0]);
        }
        idle();
        NumberPicker names = (NumberPicker) picker.findViewById(R.id.picker_number_data_id);
        // The picker must list exactly one name, the one this test expects for this device.
        assertEquals("[" + shown + "]", Arrays.toString(names.getDisplayedValues()));
        picker.findViewById(R.id.txtSet_id).performClick();
        // Hands the picker's choice back to the sync screen, which then connects.
        shadowOf(sync).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // "84" opens the handshake; the wait lasts until the device has seen it.
        until("handshake", () -> dc.received().contains("84"));
        // a handshake sent before the app has switched notifications on goes unanswered; the
        // handshake timer sends it again
        for (int i = 0; !asked(dc, "b10000"); i++) {
            assertTrue("handshake answered", i < 5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        return sync;
    }

    /** Waits up to two seconds for the device to be asked this. */
    private static boolean asked(DiveComputerDevice dc, String command) throws InterruptedException {
        // 200 rounds of 10 ms give the two seconds; a false result only means the command had not
        // arrived by then.
        for (int i = 0; i < 200 && !dc.received().contains(command); i++) {
            idle();
            Thread.sleep(10);
        }
        return dc.received().contains(command);
    }

    private static ListView syncList(Activity sync, int dives) throws InterruptedException {
        ListView list = (ListView) sync.findViewById(R.id.listView_dive_id);
        // The adapter is set once the list has been read, so both null and a different count keep
        // the wait going.
        until("dive list", () -> list.getAdapter() != null && list.getAdapter().getCount() == dives);
        return list;
    }

    private static String shown(ListView list, int pos, int id) {
        // Builds the row view fresh from the adapter rather than reading a view the list has on
        // screen.
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }

    /** Ticks the rows, taps Save, answers yes to using the current place, and waits for the end. */
    private static void save(Activity sync, ListView list, int... rows) throws InterruptedException {
        for (int row : rows) {
            // Each item click ticks a row for saving.
            shadowOf(list).performItemClick(row);
        }
        sync.findViewById(R.id.txt_sub_id).performClick();
        idle();
        // Answers the question about using the current place; the button that answers yes is
        // bt_cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        // Saving ends when the latest dialog is showing and its texts contain "Done".
        until("saved", () -> ShadowDialog.getLatestDialog().isShowing() && AppStart.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()).toString().contains("Done"));
    }

    private String query(String sql) {
        // queryDBWithOneRecord returns one row as a map keyed by column name, so every SQL handed
        // to query must name its result column V.
        HashMap<String, String> row = new SQLAddDive(home).queryDBWithOneRecord(sql);
        return row.get("V");
    }

    /** The dive log's rows as shown: number, time line, and the gas/time/depth line. */
    private List<String> logRows() {
        // Opens the dive log from the home screen; the rows come back newest dive first, as the
        // tests expect.
        home.findViewById(R.id.icon_dive_id).performClick();
        Activity log = AppStart.resume(shadowOf(home).getNextStartedActivity());
        idle();
        ListView rows = (ListView) log.findViewById(R.id.listView_dive_id);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View v = rows.getAdapter().getView(i, null, rows);
            // Runs of whitespace, line breaks included, become single spaces so each row compares
            // as one line.
            shown.add((((TextView) v.findViewById(R.id.text_dive_date_time)).getText() + " | "
                    + ((TextView) v.findViewById(R.id.text_dive_bottom_time_gas_max_depth)).getText()).replaceAll("\\s+", " "));
        }
        // Opens the first row's details and keeps the screen in lastDetails, so drawnGraph can
        // only be called after logRows.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        lastDetails = (FragmentActivity) AppStart.resume(shadowOf(log).getNextStartedActivity());
        idle();
        return shown;
    }

    /**
     * Set by logRows to the details screen of the log's first row; null until then.
     */
    private FragmentActivity lastDetails;

    /** Draws the graph of the dive logRows() opened and returns the axis labels it wrote. */
    private String drawnGraph() throws InterruptedException {
        FrgTabDiveGraph tab = (FrgTabDiveGraph) lastDetails.getSupportFragmentManager().findFragmentByTag("Fragment_1");
        ViewGroup frame = (ViewGroup) tab.getView().findViewById(R.id.layout_graph_id);
        // The graph view is added to the frame after the profile has been loaded, which may take
        // more than one pass of the looper.
        until("graph", () -> frame.getChildCount() > 0);
        assertEquals(View.VISIBLE, frame.getVisibility());
        Graph graph = (Graph) frame.getChildAt(0);
        assertTrue(graph.flagDrawOk);
        // The graph is measured at the frame's layout size and laid out before drawing, since it
        // has no size of its own in the test.
        graph.measure(View.MeasureSpec.makeMeasureSpec(frame.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(frame.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, graph.getMeasuredWidth(), graph.getMeasuredHeight());
        // Drawing onto an offscreen bitmap makes the graph write its labels; the frame's texts are
        // then joined into one line with spaces.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        return AppStart.texts(frame, new StringBuilder()).toString().replace('\n', ' ').trim();
    }

    @Test
    public void newDeviceDownloadsTwoDivesIntoTheLog() throws Exception {
        DcImage image = new DcImage(123456);
        // dive returns the position just after the dive it wrote, so the second dive below starts
        // where the first ends; the last eight numbers come back as the first dive's stored depth
        // samples.
        int next = image.dive(32, 0x100, 1, 2024, 5, 1, 14, 35, 0, 20, 45, 66, 50, 30, 15, 5);
        image.dive(33, next, 2, 2024, 5, 2, 9, 5, 0, 30, 40, 35, 10, 3);
        DiveComputerDevice dc = new DiveComputerDevice("EZ000042", "00:11:22:33:44:55", true,
                " '1A.02' i750TC  ", image.log(32, 33).memory);

        Activity sync = connect(2, dc, "i750TC-000042");
        ListView list = syncList(sync, 2);
        // The list shows time, then the date as month/day/two-digit year.
        assertEquals("14:35 05/01/24", shown(list, 0, R.id.text_dive_date_time));
        assertEquals("09:05 05/02/24", shown(list, 1, R.id.text_dive_date_time));
        save(sync, list, 0, 1);

        // header pages 0-31, log pages 32-33, then the profile in blocks of 16 pages
        assertEquals("b1001f,b10020,b10021,b80100,b80110,b80120",
                String.join(",", dc.received().subList(dc.received().size() - 6, dc.received().size())));
        // Both dives are named after the served place, since the device's location lies beside it.
        assertEquals("2024/05/01 14:35 66 2 1A.02 Blue Corner;2024/05/02 09:05 40 1 1A.02 Blue Corner", query(
                "SELECT GROUP_CONCAT(DIVEDATE || ' ' || DIVETIME || ' ' || MDEPTH || ' ' || BTIME || ' ' || FIRMWAREREV"
                        + " || ' ' || LOCATIONNAME, ';') AS V FROM DIVEDATA JOIN LOCATIONS USING (LOCID)"));
        // The stored samples of dive 1 are the depths handed to image.dive, in order.
        assertEquals("0,20,45,66,50,30,15,5", query("SELECT GROUP_CONCAT(DEPTH) AS V FROM DIVEDETAILS WHERE DIVEID = 1"));
        // Both dives are stored with UNITS 0, and the log below shows their depths in feet.
        assertEquals("0 0", query("SELECT GROUP_CONCAT(UNITS, ' ') AS V FROM DIVE_DC_SETTINGS"));

        // The log row shows the serial DcImage was built with, 123456, not the digits in the
        // device's name.
        assertEquals(Arrays.asList("09:05 i750TC-123456 | [0% AIR] SI: 00:00, BT: 1 min MD: 40 FT",
                "14:35 i750TC-123456 | [0% AIR] SI: 00:00, BT: 2 min MD: 66 FT"), logRows());
        // the newest dive's profile: the time scale and the depth scale up to just past its 40 ft
        String graph = drawnGraph();
        // The first numbers are the time scale, the rest the depth scale, which runs to 44, just
        // past the dive's 40 ft.
        assertTrue(graph, graph.startsWith("10 20 30 40 50 60 04 08 12 16 20 24 28 32 36 40 44"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void oldDeviceDownloadsAWrappedLogOnTablet() throws Exception {
        DcImage image = new DcImage(654321);
        // Entries on page 255 and then page 32 make the log wrap.
        int next = image.dive(255, 0x100, 7, 2024, 6, 30, 23, 50, 0, 25, 60, 33, 5);
        image.dive(32, next, 8, 2024, 7, 1, 0, 15, 0, 12, 18, 9);
        DiveComputerDevice dc = new DiveComputerDevice("EL654321", "00:11:22:33:44:66", false,
                " '1B.05' A300CS  ", image.log(255, 32).memory);
        // The device's next answer to the b4 request for 0x108 arrives garbled, which is why
        // b40108 appears twice in the check below.
        dc.damageNext(0xB4, 0x108);

        Activity sync = connect(0, dc, "A300CS-654321");
        ListView list = syncList(sync, 2);
        assertEquals("23:50 06/30/24", shown(list, 0, R.id.text_dive_date_time));
        assertEquals("00:15 07/01/24", shown(list, 1, R.id.text_dive_date_time));
        save(sync, list, 0, 1);

        // the log has wrapped (first entry 255, last 32): all its pages 32-255 are read; the
        // profile block that arrived garbled is asked for again at once
        List<String> asked = dc.received();
        // 32 header pages, b10000 to b1001f, plus 224 log pages, 32 to 255, make 256 requests
        // starting with b1.
        assertEquals(32 + 224, asked.stream().filter(c -> c.startsWith("b1")).count());
        // This device's profile is read with b4 requests in steps of 0x08, where the device in the
        // first test used b8 requests in steps of 0x10.
        assertEquals("b40100,b40108,b40108,b40110,b40118", String.join(",", asked.subList(asked.size() - 5, asked.size())));
        // No place name is checked here, only date, time, depth, bottom time and firmware.
        assertEquals("2024/06/30 23:50 60 1 1B.05;2024/07/01 00:15 18 1 1B.05", query(
                "SELECT GROUP_CONCAT(DIVEDATE || ' ' || DIVETIME || ' ' || MDEPTH || ' ' || BTIME || ' ' || FIRMWAREREV, ';')"
                        + " AS V FROM DIVEDATA"));
        assertEquals(Arrays.asList("00:15 A300CS-654321 | [0% AIR] SI: 00:00, BT: 1 min MD: 18 FT",
                "23:50 A300CS-654321 | [0% AIR] SI: 00:00, BT: 1 min MD: 60 FT"), logRows());
        String graph = drawnGraph();
        // Time scale in steps of 5, then a depth scale up to 20, just past the deeper dive's 18
        // ft.
        assertTrue(graph, graph.startsWith("05 10 15 20 25 30 35 40 02 04 06 08 10 12 14 16 18 20"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void garbledAnswersAreAskedForAgain() throws Exception {
        DcImage image = new DcImage(123456);
        image.dive(32, 0x100, 1, 2024, 5, 1, 14, 35, 0, 10, 20, 30, 40, 50, 60, 50, 40, 30, 20, 15, 15, 10, 5);
        DiveComputerDevice dc = new DiveComputerDevice("EZ000042", "00:11:22:33:44:55", true,
                " '1A.02' i750TC  ", image.log(32, 32).memory);
        // Garbles the next answer for header page 5 and the next answer for profile block 0x110.
        dc.damageNext(0xB1, 5);
        dc.damageNext(0xB8, 0x110);

        Activity sync = connect(2, dc, "i750TC-000042");
        // the header page whose sum is wrong is dropped; the reading waits for the header timer,
        // which asks for the page again after 5 s
        until("page 5", () -> dc.received().contains("b10005"));
        // Page 6 must not be requested within two seconds: the app waits on the timer instead of
        // moving on.
        assertFalse(asked(dc, "b10006"));
        // Moving the clock 5 s fires the header timer, which asks for page 5 again; reading then
        // goes on to the dive list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = syncList(sync, 1);
        save(sync, list, 0);

        // a garbled profile block is asked for again at once
        List<String> asked = dc.received();
        // Page 5 is asked for twice: once garbled, once after the timer.
        assertEquals(2, Collections.frequency(asked, "b10005"));
        assertEquals("b80100,b80110,b80110,b80120", String.join(",", asked.subList(asked.size() - 4, asked.size())));
        // All 15 samples arrive and are stored in order, even though one block had to be asked for
        // twice.
        assertEquals("0,10,20,30,40,50,60,50,40,30,20,15,15,10,5", query("SELECT GROUP_CONCAT(DEPTH) AS V FROM DIVEDETAILS"));
        // Every stored sample has the same VARI value, 1.
        assertEquals("1", query("SELECT GROUP_CONCAT(DISTINCT VARI) AS V FROM DIVEDETAILS"));
        // The stored maximum depth, 60, is the largest of the samples.
        assertEquals("2024/05/01 14:35 60", query("SELECT DIVEDATE || ' ' || DIVETIME || ' ' || MDEPTH AS V FROM DIVEDATA"));
    }

    @Test
    public void parserReadsTheLogAndProfilesAsTheComputerWroteThem() {
        DcImage image = new DcImage(123456);
        // a wrapped log, entries on pages 252-255 and then 32; the dive of page 253 ran over the
        // end of the profile ring (16383) back to its start, where the newest dive now lies
        image.entry(252, 16000, 16010, 5, 2024, 1, 2, 8, 0);
        image.dive(253, 16378, 6, 2024, 1, 3, 12, 5, 10, 40, 345, 80, 20, 3);
        image.entry(254, 261, 270, 7, 2024, 1, 4, 7, 30);
        image.entry(255, 271, 280, 8, 2024, 1, 4, 13, 0);
        image.entry(32, 256, 290, 9, 2024, 1, 5, 18, 45);
        image.log(252, 32);
        // The first 32 pages hold the header from which the model's settings and the log's first
        // and last entries are read.
        ArrayList<String> header = image.rows(0, 32, false);
        SerialParser parser = new SerialParser(home, 6976);
        parser.readSettingsFromModel(6976, "1B.05", 0, header);
        // setStartIdx and IsNewPDC set static state in SerialParser, which getBeginInd, getEndIdx
        // and the list reading below rely on, so they must come first and in this order.
        SerialParser.setStartIdx(DcImage.LOG_START);
        SerialParser.IsNewPDC(header, 4, 2048);
        assertEquals(252, SerialParser.getBeginInd());
        assertEquals(32, SerialParser.getEndIdx());
        // A saved dive with the same model, serial, date, time and DIVENO 8 as the entry on page
        // 255, which the list must then mark as existed.
        TestDives.add(home, "0", "MODELID", "6976", "MODELSERNO", "123456", "DIVEDATE", "2024/01/04", "DIVETIME", "13:00",
                "DIVENO", "8");

        // read from the first entry to page 255, then from 32: the dives older than the one the
        // newest overwrote are dropped; the one already saved is marked
        StringBuilder listed = new StringBuilder();
        // The log's pages from 32 through 255, 224 of them.
        for (HashMap<String, String> dive : SerialParser.U_2MB_LoadDivesList_AERIS(image.rows(32, 224, false))) {
            listed.append(dive.get("DiveNo")).append(' ').append(dive.get("Date")).append(' ').append(dive.get("Time"))
                    .append(' ').append(dive.get("SA")).append('-').append(dive.get("EA")).append(' ').append(dive.get("existed")).append(';');
        }
        // Each dive is shown as number, date, time, its start and end positions, and its existed
        // flag.
        assertEquals("7 2024/01/04 07:30 261-270 0;8 2024/01/04 13:00 271-280 1;9 2024/01/05 18:45 256-290 0;", listed.toString());

        // the wrapped profile is read on past the ring's end; depths are capped at 330 ft, the
        // maximum at 331
        ArrayList<HashMap<String, String>> wrapped = new ArrayList<HashMap<String, String>>(Collections.singletonList(
                SerialParser.U_AddToDivesList_AERIS(SerialParser.convertToArray(image.rows(253, 1, false).get(0)), 0)));
        wrapped.get(0).put("checked", "1");
        // The whole profile area, from PROFILE_START through LAST_PAGE, is handed in so the dive
        // can be read on across the end of the ring.
        assertTrue(parser.U_ConvertData_4T_AERIS(image.rows(DcImage.PROFILE_START, DcImage.LAST_PAGE - DcImage.PROFILE_START + 1,
                true), wrapped, 0, DcImage.LAST_PAGE, new ArrayList<String>()));
        assertEquals("2024/01/03 12:05 331 1", query(
                "SELECT DIVEDATE || ' ' || DIVETIME || ' ' || MDEPTH || ' ' || BTIME AS V FROM DIVEDATA WHERE DIVENO = 6"));
        assertEquals("10,40,330,80,20,3", query("SELECT GROUP_CONCAT(DEPTH) AS V FROM DIVEDETAILS"));
        // Six samples, 15 apart starting from 0, one for each stored depth.
        assertEquals("0,15,30,45,60,75", query("SELECT GROUP_CONCAT(BTIME) AS V FROM DIVEDETAILS"));
    }
}
