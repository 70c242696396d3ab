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
        geocoder = new ReverseGeocodeServer().place(7.34, 134.47, "Blue Corner", "Koror", "Koror State", "Palau");
        ActvitySyncBluetooth.BASE_URL_GOOGLE_MAP = geocoder.url();
        ActvitySyncBluetoothNewDevice.BASE_URL_GOOGLE_MAP = geocoder.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(7.3401);
        here.setLongitude(134.4702);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        home = AppStart.launch();
    }

    @After
    public void stop() {
        geocoder.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the device's radio thread and the app's tasks work, until done (at most 60 s). */
    private static void until(String what, BooleanSupplier done) throws InterruptedException {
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
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(dc.address());
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(dc.name());
        shadow.setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt g = shadowOf(gatt);
            g.addDiscoverableService(dc.service());
            g.setGattCallback(dc.link(gatt, g.getGattCallback()));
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
        DialogSelectDevice select = (DialogSelectDevice) add.getSupportFragmentManager().findFragmentByTag("SelectDevice");
        ListView computers = (ListView) select.getDialog().findViewById(R.id.lv_language_id);
        shadowOf(computers).performItemClick(row);
        Activity sync = AppStart.resume(shadowOf(add).getNextStartedActivity());
        Activity picker = AppStart.resume(shadowOf(sync).getNextStartedActivityForResult().intent);
        until("scan", () -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, -60, new byte[0]);
        }
        idle();
        NumberPicker names = (NumberPicker) picker.findViewById(R.id.picker_number_data_id);
        assertEquals("[" + shown + "]", Arrays.toString(names.getDisplayedValues()));
        picker.findViewById(R.id.txtSet_id).performClick();
        shadowOf(sync).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        until("handshake", () -> dc.received().contains("84"));
        // a handshake sent before the app has switched notifications on goes unanswered; the
        // handshake timer sends it again
        for (int i = 0; !asked(dc, "b10000"); i++) {
            assertTrue("handshake answered", i < 5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        return sync;
    }

    /** Waits up to a second for the device to be asked this. */
    private static boolean asked(DiveComputerDevice dc, String command) throws InterruptedException {
        for (int i = 0; i < 100 && !dc.received().contains(command); i++) {
            idle();
            Thread.sleep(10);
        }
        return dc.received().contains(command);
    }

    private static ListView syncList(Activity sync, int dives) throws InterruptedException {
        ListView list = (ListView) sync.findViewById(R.id.listView_dive_id);
        until("dive list", () -> list.getAdapter() != null && list.getAdapter().getCount() == dives);
        return list;
    }

    private static String shown(ListView list, int pos, int id) {
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }

    /** Ticks the rows, taps Save, answers yes to using the current place, and waits for the end. */
    private static void save(Activity sync, ListView list, int... rows) throws InterruptedException {
        for (int row : rows) {
            shadowOf(list).performItemClick(row);
        }
        sync.findViewById(R.id.txt_sub_id).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        until("saved", () -> ShadowDialog.getLatestDialog().isShowing() && AppStart.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()).toString().contains("Done"));
    }

    private String query(String sql) {
        HashMap<String, String> row = new SQLAddDive(home).queryDBWithOneRecord(sql);
        return row.get("V");
    }

    /** The dive log's rows as shown: number, time line, and the gas/time/depth line. */
    private List<String> logRows() {
        home.findViewById(R.id.icon_dive_id).performClick();
        Activity log = AppStart.resume(shadowOf(home).getNextStartedActivity());
        idle();
        ListView rows = (ListView) log.findViewById(R.id.listView_dive_id);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View v = rows.getAdapter().getView(i, null, rows);
            shown.add((((TextView) v.findViewById(R.id.text_dive_date_time)).getText() + " | "
                    + ((TextView) v.findViewById(R.id.text_dive_bottom_time_gas_max_depth)).getText()).replaceAll("\\s+", " "));
        }
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        lastDetails = (FragmentActivity) AppStart.resume(shadowOf(log).getNextStartedActivity());
        idle();
        return shown;
    }

    private FragmentActivity lastDetails;

    /** Draws the graph of the dive logRows() opened and returns the axis labels it wrote. */
    private String drawnGraph() throws InterruptedException {
        FrgTabDiveGraph tab = (FrgTabDiveGraph) lastDetails.getSupportFragmentManager().findFragmentByTag("Fragment_1");
        ViewGroup frame = (ViewGroup) tab.getView().findViewById(R.id.layout_graph_id);
        until("graph", () -> frame.getChildCount() > 0);
        assertEquals(View.VISIBLE, frame.getVisibility());
        Graph graph = (Graph) frame.getChildAt(0);
        assertTrue(graph.flagDrawOk);
        graph.measure(View.MeasureSpec.makeMeasureSpec(frame.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(frame.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, graph.getMeasuredWidth(), graph.getMeasuredHeight());
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        return AppStart.texts(frame, new StringBuilder()).toString().replace('\n', ' ').trim();
    }

    @Test
    public void newDeviceDownloadsTwoDivesIntoTheLog() throws Exception {
        DcImage image = new DcImage(123456);
        int next = image.dive(32, 0x100, 1, 2024, 5, 1, 14, 35, 0, 20, 45, 66, 50, 30, 15, 5);
        image.dive(33, next, 2, 2024, 5, 2, 9, 5, 0, 30, 40, 35, 10, 3);
        DiveComputerDevice dc = new DiveComputerDevice("EZ000042", "00:11:22:33:44:55", true,
                " '1A.02' i750TC  ", image.log(32, 33).memory);

        Activity sync = connect(2, dc, "i750TC-000042");
        ListView list = syncList(sync, 2);
        assertEquals("14:35 05/01/24", shown(list, 0, R.id.text_dive_date_time));
        assertEquals("09:05 05/02/24", shown(list, 1, R.id.text_dive_date_time));
        save(sync, list, 0, 1);

        // header pages 0-31, log pages 32-33, then the profile in blocks of 16 pages
        assertEquals("b1001f,b10020,b10021,b80100,b80110,b80120",
                String.join(",", dc.received().subList(dc.received().size() - 6, dc.received().size())));
        assertEquals("2024/05/01 14:35 66 2 1A.02 Blue Corner;2024/05/02 09:05 40 1 1A.02 Blue Corner", query(
                "SELECT GROUP_CONCAT(DIVEDATE || ' ' || DIVETIME || ' ' || MDEPTH || ' ' || BTIME || ' ' || FIRMWAREREV"
                        + " || ' ' || LOCATIONNAME, ';') AS V FROM DIVEDATA JOIN LOCATIONS USING (LOCID)"));
        assertEquals("0,20,45,66,50,30,15,5", query("SELECT GROUP_CONCAT(DEPTH) AS V FROM DIVEDETAILS WHERE DIVEID = 1"));
        assertEquals("0 0", query("SELECT GROUP_CONCAT(UNITS, ' ') AS V FROM DIVE_DC_SETTINGS"));

        assertEquals(Arrays.asList("09:05 i750TC-123456 | [0% AIR] SI: 00:00, BT: 1 min MD: 40 FT",
                "14:35 i750TC-123456 | [0% AIR] SI: 00:00, BT: 2 min MD: 66 FT"), logRows());
        // the newest dive's profile: 90 s of samples, the depth scale up to just past its 40 ft
        assertTrue(drawnGraph().endsWith("50 60 04 08 12 16 20 24 28 32 36 40 44"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void oldDeviceDownloadsAWrappedLogOnTablet() throws Exception {
        DcImage image = new DcImage(654321);
        int next = image.dive(255, 0x100, 7, 2024, 6, 30, 23, 50, 0, 25, 60, 33, 5);
        image.dive(32, next, 8, 2024, 7, 1, 0, 15, 0, 12, 18, 9);
        DiveComputerDevice dc = new DiveComputerDevice("EL654321", "00:11:22:33:44:66", false,
                " '1B.05' A300CS  ", image.log(255, 32).memory);
        dc.spoilChecksum(0xB4, 0x108);

        Activity sync = connect(0, dc, "A300CS-654321");
        ListView list = syncList(sync, 2);
        assertEquals("23:50 06/30/24", shown(list, 0, R.id.text_dive_date_time));
        assertEquals("00:15 07/01/24", shown(list, 1, R.id.text_dive_date_time));
        save(sync, list, 0, 1);

        // the log has wrapped (first entry 255, last 32): all its pages 32-255 are read; the
        // profile block answered with a wrong checksum is asked for again
        List<String> asked = dc.received();
        assertEquals(32 + 224, asked.stream().filter(c -> c.startsWith("b1")).count());
        assertEquals("b40100,b40108,b40108,b40110,b40118", String.join(",", asked.subList(asked.size() - 5, asked.size())));
        assertEquals("2024/06/30 23:50 60 1 1B.05;2024/07/01 00:15 18 1 1B.05", query(
                "SELECT GROUP_CONCAT(DIVEDATE || ' ' || DIVETIME || ' ' || MDEPTH || ' ' || BTIME || ' ' || FIRMWAREREV, ';')"
                        + " AS V FROM DIVEDATA"));
        assertEquals(Arrays.asList("00:15 A300CS-654321 | [0% AIR] SI: 00:00, BT: 1 min MD: 18 FT",
                "23:50 A300CS-654321 | [0% AIR] SI: 00:00, BT: 1 min MD: 60 FT"), logRows());
        System.out.println("GRAPH " + drawnGraph());
    }
}
