package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.menu.settings.FrgDiveDCSettings_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.FrgMainDiveDC;
import com.elvefen.diverlog.android.lite.menu.settings.FrgMainDiveDC_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.ItemPreview;
import com.elvefen.diverlog.android.lite.menu.settings.SerialParser;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import stubserver.DiveComputerDevice;
import stubserver.FirmwareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18 and J19, phone and tablet, from the app's start against the stand-in computer and firmware
 * site: a computer's settings read, edited and written; its firmware check, download and profile
 * backup. Then the settings decode and encode rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DcSettingsTest {

    /** Each test starts as a new app process: no computer model chosen on either form factor yet. */
    @Before
    public void freshProcess() {
        FrgMainDiveDC.mModelId = 0;
        FrgMainDiveDC_Tablet.mModelId = 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the device's thread and the app's tasks work, until done holds. */
    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 4000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what + "; dialog: " + dialogText());
    }

    /** Makes the stand-in reachable: the adapter knows it, and connecting to it links the GATT to it. */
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

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : AppStart.texts(d.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    private static void okDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        idle();
    }

    /** A 2-Mbit computer's memory with its settings pages filled. */
    static DcImage settingsImage(int serial) {
        DcImage image = new DcImage(serial);
        // page 5: max depth 130 ft, EDT 1:30, turn 1500 psi, end 700 psi, flags (24 h, NDL, conservative),
        // tissue 4, DTR 5, deep stop and safety stop on, 5 min at 15 ft, alarms 0x11, sample rate 1
        image.set(5, 0, 0x20, 8, 0x30, 1, 0xDC, 5, 0xBC, 2, 0x61, 0x34, 5, 0, 0x12, 0x11, 0x11, 1);
        image.set(6, 14, 0x25, 0);
        image.set(7, 0, 0x12, 0x34, 0x56, 0x65, 0x43, 0x21, 0, 0, 0, 0x06);
        image.set(8, 2, 0xC0, 3, 0, 5, 0x40, 6);
        image.set(8, 12, 90, 40, 0, 7);
        String[] notes = {"JANE DIVER", "555 0100", "", "O+"};
        for (int i = 0; i < notes.length; i++) {
            image.set(16 + i, 0, notes[i].chars().toArray());
        }
        return image;
    }

    /** Home, its settings tile and the dive computer row: the phone's FrgMainDiveDC. */
    private static Activity phoneDcScreen() {
        Activity s = settings();
        s.findViewById(R.id.layout_setting_dc_id).performClick();
        Activity main = AppStart.resume(shadowOf(s).getNextStartedActivity());
        idle();
        return main;
    }

    /** Opens a settings page of the phone's main screen. */
    private static Activity page(Activity main, int row) {
        main.findViewById(row).performClick();
        Activity page = AppStart.resume(shadowOf(main).getNextStartedActivityForResult().intent);
        idle();
        return page;
    }

    /**
     * In the Bluetooth picker the screen has started, the computer advertises and is chosen (on
     * the picker for one computer, ticked in the list for a write); the result goes back.
     */
    private static void pick(Activity screen, BluetoothDevice device) {
        Activity picker = AppStart.resume(shadowOf(screen).getNextStartedActivityForResult().intent);
        idle();
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, -60, new byte[0]);
        }
        idle();
        ListView list = (ListView) picker.findViewById(R.id.lv_upload_dive_id);
        if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
            shadowOf(list).performItemClick(0);
        }
        picker.findViewById(R.id.txtSet_id).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Read or write on a phone settings page: its result goes on to the main screen. */
    private static void pickOnPhone(Activity main, Activity page, int icon, BluetoothDevice device) {
        click(page, icon);
        pick(page, device);
        assertTrue(page.isFinishing());
        shadowOf(main).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    /**
     * The new-device link sends its handshake from timers once connected (the first one goes out
     * before notifications are on): lets the clock run, a little at a time, until it is answered.
     */
    private static void handshake() throws InterruptedException {
        until("connection", () -> dialogText().contains("Handshake with"));
        for (int i = 0; i < 500 && dialogText().contains("Handshake with"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** A new-device read: its handshake, the read and the "read" message closed. */
    private static void readDone(Activity screen) throws InterruptedException {
        handshake();
        until("read", () -> dialogText().contains(screen.getString(R.string.msg_read_ok)));
        okDialog();
    }

    private static HashMap<String, String> dcSettings(Context c, int model) {
        return new SQLAddDive(c).queryDBWithOneRecord("SELECT * FROM DC_SETTINGS WHERE DCID=" + model);
    }

    /** The shown view with this id: the tablet keeps earlier fragments, hidden, under the same ids. */
    private static View find(Activity a, int id) {
        ArrayDeque<View> views = new ArrayDeque<View>();
        views.add(a.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v.getId() == id && v.isShown()) {
                return v;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no shown view " + a.getResources().getResourceEntryName(id));
    }

    private static void click(Activity a, int id) {
        find(a, id).performClick();
        idle();
    }

    /** The texts of these shown views, joined by "|". */
    private static String values(Activity a, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) find(a, id)).getText());
        }
        return out.toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) find(a, id)).isChecked();
    }

    @Test
    public void phoneReadsSettingsIntoTheScreensAndKeepsAnEditedAlarmAsLiteDoes() throws Exception {
        DcImage image = settingsImage(123456);
        byte[] page5 = Arrays.copyOfRange(image.memory, 80, 96);
        DiveComputerDevice dc = new DiveComputerDevice("EL123456", "00:11:22:33:44:66", false, " '2B.01' A300CS  ", image.memory);
        BluetoothDevice device = install(dc);
        Activity main = phoneDcScreen();
        assertEquals("xx", values(main, R.id.txt_dive_dc_firmware_id));
        click(page(main, R.id.layout_dive_dc_alarm_id), R.id.img_write_setting_id);
        assertTrue(dialogText().contains(main.getString(R.string.lbl_read_before_write)));
        okDialog();

        pickOnPhone(main, page(main, R.id.layout_dive_dc_alarm_id), R.id.img_read_setting_id, device);
        until("read", () -> dialogText().contains(main.getString(R.string.msg_read_ok)));
        okDialog();
        assertEquals("123456|2B.01", values(main, R.id.txt_dive_dc_serialnumber_id, R.id.txt_dive_dc_firmware_id));
        assertEquals("123456 2B.01 130 130 1500 4 37 60 123456 JANE DIVER#555 0100##O+###", keys(dcSettings(main, 6976)::get,
                "DCSERIALNO", "FIRMWAREREV", "MAXDEPTH", "EDT", "TURNPSI", "MAXNIBG", "NORMALSETP", "MAXDEPTH1", "TID1", "MYINFO"));

        Activity time = page(main, R.id.layout_dive_dc_time_id);
        assertFalse(checked(time, R.id.cb_time_id));
        assertTrue(checked(time, R.id.cb_date_time_id));
        Activity alarm = page(main, R.id.layout_dive_dc_alarm_id);
        assertEquals("130 ft|1:30|05|40% (Green)|1500 PSI|700 PSI|60 ft|80 ft|100 ft", values(alarm, R.id.txt_max_depth_id,
                R.id.txt_elaspe_id, R.id.txt_dive_time_id, R.id.txt_max_tissue_id, R.id.txt_turn_press_id,
                R.id.txt_end_press_id, R.id.txt_max_depth01_id, R.id.txt_max_depth02_id, R.id.txt_max_depth03_id));
        assertTrue(checked(alarm, R.id.cb_max_depth03_id) && checked(alarm, R.id.cb_repeating_time_id));
        Activity utilities = page(main, R.id.layout_dive_dc_utilities_id);
        assertEquals("Buhlmann ZHL-16C|ON|5|15|15 SEC|7|1:30|40|123456|654321", values(utilities, R.id.txt_ndl_id,
                R.id.txt_safety_stop_id, R.id.txt_safety_stop_time_id, R.id.txt_safety_stop_depth_id, R.id.txt_dive_rate_id,
                R.id.txt_black_light_id, R.id.txt_unit_dim_id, R.id.txt_dim_brightness_id, R.id.txt_transmister01_id,
                R.id.txt_transmister02_id));
        assertTrue(checked(utilities, R.id.cb_unit_id) && checked(utilities, R.id.cb_conservative_id)
                && checked(utilities, R.id.cb_deep_stop_id) && !checked(utilities, R.id.cb_transmister02_id));
        ListView preview = (ListView) page(main, R.id.layout_dive_dc_preview_id).findViewById(R.id.lv_preview_id);
        StringBuilder flags = new StringBuilder();
        for (int i = 0; i < preview.getAdapter().getCount(); i++) {
            flags.append(((ItemPreview) preview.getAdapter().getItem(i)).isFlag() ? i : "");
        }
        assertEquals("025", flags.toString());
        assertEquals("JANE DIVER|555 0100||O+", values(page(main, R.id.layout_dive_dc_my_info_id), R.id.edt_note1_id,
                R.id.edt_note2_id, R.id.edt_note3_id, R.id.edt_note4_id));

        // a new max depth alarm, then write: Lite keeps it in the app and writes the pages back as read
        alarm = page(main, R.id.layout_dive_dc_alarm_id);
        alarm.findViewById(R.id.layout_max_depth_id).performClick();
        NumberPicker picker = (NumberPicker) alarm.findViewById(R.id.picker_number_data_id);
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf("150 FT"));
        alarm.findViewById(R.id.txtSet_id).performClick();
        assertEquals("150 FT", values(alarm, R.id.txt_max_depth_id));
        pickOnPhone(main, alarm, R.id.img_write_setting_id, device);
        until("write", () -> dialogText().contains("Settings written to A300CS-123456"));
        assertEquals("150", alarmJson(main).getString(DataPreferences.maxDepth));
        assertEquals("150", dcSettings(main, 6976).get("MAXDEPTH"));
        assertTrue(dc.received().containsAll(Arrays.asList("b20005", "b2001f")));
        assertEquals(Arrays.toString(page5), Arrays.toString(Arrays.copyOfRange(image.memory, 80, 96)));
    }

    /** Home and its settings tile (on a tablet FrgSettings_Tablet, showing FrgMainDiveDC_Tablet). */
    private static FragmentActivity settings() {
        Activity home = AppStart.launch();
        home.findViewById(R.id.icon_setting_id).performClick();
        FragmentActivity s = (FragmentActivity) AppStart.resume(shadowOf(home).getNextStartedActivity());
        idle();
        return s;
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletReadsSettingsAndKeepsAnEditedAlarmAsLiteDoes() throws Exception {
        DcImage image = settingsImage(42);
        byte[] page5 = Arrays.copyOfRange(image.memory, 80, 96);
        DiveComputerDevice dc = i750tc(image);
        BluetoothDevice device = install(dc);
        FragmentActivity s = settings();
        ((ViewPager) find(s, R.id.viewpager_dc_id)).setCurrentItem(2);
        idle();
        click(s, R.id.layout_dive_dc_alarm_id);
        click(s, R.id.img_read_setting_id);
        pick(s, device);
        readDone(s);
        assertEquals("42|1A.02", values(s, R.id.txt_dive_dc_serialnumber_id, R.id.txt_dive_dc_firmware_id));
        assertEquals("1A.02 130 1500", keys(dcSettings(s, 6990)::get, "FIRMWAREREV", "MAXDEPTH", "TURNPSI"));
        click(s, R.id.layout_dive_dc_serialnumber_id);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok_id).performClick();
        idle();
        assertEquals("42|1A.02", values(s, R.id.txt_dive_dc_serialnumber_id, R.id.txt_dive_dc_firmware_id));

        click(s, R.id.layout_dive_dc_alarm_id);
        assertEquals("130 ft|1:30|1500 PSI", values(s, R.id.txt_max_depth_id, R.id.txt_elaspe_id, R.id.txt_turn_press_id));
        click(s, R.id.layout_max_depth_id);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker depths = (NumberPicker) picker.findViewById(R.id.numberPicker_id);
        depths.setValue(Arrays.asList(depths.getDisplayedValues()).indexOf("150 FT"));
        picker.findViewById(R.id.bt_ok_id).performClick();
        idle();
        assertEquals("150 FT", values(s, R.id.txt_max_depth_id));
        click(s, R.id.img_write_setting_id);
        pick(s, device);
        handshake();
        until("write", () -> dialogText().contains("Settings written to i750TC-000042"));
        assertEquals("150", dcSettings(s, 6990).get("MAXDEPTH"));
        assertTrue(dc.received().contains("b2001f"));
        assertEquals(Arrays.toString(page5), Arrays.toString(Arrays.copyOfRange(image.memory, 80, 96)));

        // The time page keeps the date and time picked in the tablet's dialogs, as the phone's
        // inline pickers store them.
        back(s);
        ((ViewPager) find(s, R.id.viewpager_dc_id)).setCurrentItem(2);
        idle();
        click(s, R.id.layout_dive_dc_time_id);
        click(s, R.id.layout_setting_times_id);
        click(s, R.id.layout_date_id);
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker_id)).updateDate(2019, 2, 7);
        date.findViewById(R.id.bt_ok_id).performClick();
        click(s, R.id.layout_time_id);
        Dialog time = ShadowDialog.getLatestDialog();
        ((TimePicker) time.findViewById(R.id.timePicker_id)).setHour(9);
        ((TimePicker) time.findViewById(R.id.timePicker_id)).setMinute(5);
        time.findViewById(R.id.bt_ok_id).performClick();
        back(s);
        JSONObject saved = new JSONObject(DataPreferences.getTimeSetting(s)).getJSONObject(DataPreferences.timeSetting);
        assertEquals("03/07/2019 09:05:00", keys(saved::opt, DataPreferences.date, DataPreferences.timeHrMin));
    }

    /** The tablet settings page's own back arrow: it saves the page and shows the computer's page. */
    private static void back(FragmentActivity s) {
        for (Fragment f : s.getSupportFragmentManager().getFragments()) {
            if (f instanceof FrgDiveDCSettings_Tablet && f.isVisible()) {
                f.getView().findViewById(R.id.img_menu_left_id).performClick();
            }
        }
        idle();
    }

    /**
     * A firmware file as GetCode reads it: a 131-byte header (product, revision, checksum and a
     * 512 memory size XORed with the key in bytes 8..15; one block; name and revision from byte 32
     * XORed with the key) and one 131-byte block, address 0x10 and 128 bytes XORed with its key.
     */
    static byte[] firmware(int product, String name, String revision) {
        byte[] f = new byte[262];
        int[] key = {0x3C, 0x5A, 0x11, 0x77, 0x29, 0x64, 0x0F, 0x48};
        int[] header = {product >> 8, product & 255, '1', 'C', 0, 0x6B, 2, 0};
        for (int i = 0; i < 8; i++) {
            f[i] = (byte) (header[i] ^ key[i]);
            f[8 + i] = (byte) key[i];
        }
        f[17] = f[31] = 1;
        byte[] text = (name + "\0" + revision).getBytes();
        for (int i = 0, k = 0; i < text.length; i++, k = text[i - 1] == 0 ? 0 : k + 1) {
            f[32 + i] = (byte) (text[i] == 0 ? 0 : text[i] ^ key[k % 8]);
        }
        f[132] = 0x10;
        for (int i = 0; i < 129; i++) {
            f[133 + i] = (byte) (i < 128 ? i * 7 ^ 0x6B : 0x6B);
        }
        return f;
    }

    /**
     * From a screen showing a read i750TC: the firmware check against the site, first without a
     * release for it, then with a newer one whose notes are shown; agreeing picks the computer,
     * downloads the firmware and, before flashing, backs up the computer's profile to its file.
     */
    private static void firmwareUpdate(Activity screen, BluetoothDevice device, DiveComputerDevice dc) throws Exception {
        File site = Files.createTempDirectory("firmware").toFile();
        FirmwareServer server = new FirmwareServer(site);
        String[] urls = {AppConstants.urlCheckUpdateFirmware, AppConstants.urlCheckUpdateFirmwareReadme,
                AppConstants.urlDownloadFirmwareUpdate};
        AppConstants.urlCheckUpdateFirmware = server.url() + "firmware/%s_%s_Released.ini";
        AppConstants.urlCheckUpdateFirmwareReadme = server.url() + "firmware/%s_%s_Released.Readme";
        AppConstants.urlDownloadFirmwareUpdate = server.url() + "download2.php?f=%s";
        try {
            click(screen, R.id.layout_check_firmware_id);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            until("up to date", () -> dialogText().contains(screen.getString(R.string.msg_firmware_last_version)));
            okDialog();

            Files.write(new File(site, "0_EN_Released.ini").toPath(),
                    "1C|2024-05-01|512|1\nRelease 1C\n\n--\nFaster ascent alarm.\nNew gas menu.\n".getBytes());
            Files.write(new File(site, "0_EN_Released.Readme").toPath(), "Keep the computer charged.".getBytes());
            Files.write(new File(site, "0.1C.FWR").toPath(), firmware(6990, "i750TC", "1C"));
            click(screen, R.id.layout_check_firmware_id);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            until("update offer", () -> dialogText().contains("A new firmware is available for your i750TC"));
            okDialog();
            assertTrue(dialogText(), dialogText().contains("Faster ascent alarm.\nNew gas menu.\n")
                    && dialogText().contains("Keep the computer charged."));
            okDialog();
            pick(screen, device);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            File backup = new File(AppConstants.pathUpateFirmware(), "699042.plist");
            handshake();
            until("backup", backup::isFile);
            assertEquals("[90, 00, 00, 00, 00, 32, 02, 48, 02, 00, 16, 00, 16, 00, 00, 00, 00, 116],",
                    new String(Files.readAllBytes(backup.toPath())));
            assertEquals("[/firmware/0_EN_Released.ini, /firmware/0_EN_Released.ini, /firmware/0_EN_Released.Readme, "
                    + "/download2.php?f=0.1C.FWR]", server.requests().toString());
            List<String> received = dc.received();
            assertEquals("[82, b10000, b10004]", received.subList(received.lastIndexOf("82"), received.size()).toString());
        } finally {
            server.stop();
            AppConstants.urlCheckUpdateFirmware = urls[0];
            AppConstants.urlCheckUpdateFirmwareReadme = urls[1];
            AppConstants.urlDownloadFirmwareUpdate = urls[2];
        }
    }

    /** An i750TC whose profile pointers (page 4) mark no stored profile. */
    private static DiveComputerDevice i750tc(DcImage image) {
        image.set(4, 4, 0x20, 2, 0x30, 2, 0, 0x10, 0, 0x10);
        return new DiveComputerDevice("EZ000042", "00:11:22:33:44:55", true, " '1A.02' i750TC  ", image.memory);
    }

    @Test
    public void phoneFirmwareCheckShowsNotesDownloadsAndBacksUpTheProfile() throws Exception {
        DiveComputerDevice dc = i750tc(settingsImage(42));
        BluetoothDevice device = install(dc);
        Activity main = phoneDcScreen();
        ((ViewPager) main.findViewById(R.id.viewpager_dc_id)).setCurrentItem(2);
        idle();
        assertFalse(main.findViewById(R.id.img_check_firmware_id).isShown());
        pickOnPhone(main, page(main, R.id.layout_dive_dc_time_id), R.id.img_read_setting_id, device);
        readDone(main);
        firmwareUpdate(main, device, dc);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletFirmwareCheckShowsNotesDownloadsAndBacksUpTheProfile() throws Exception {
        DiveComputerDevice dc = i750tc(settingsImage(42));
        BluetoothDevice device = install(dc);
        FragmentActivity s = settings();
        ((ViewPager) find(s, R.id.viewpager_dc_id)).setCurrentItem(2);
        idle();
        click(s, R.id.layout_dive_dc_time_id);
        click(s, R.id.img_read_setting_id);
        pick(s, device);
        readDone(s);
        firmwareUpdate(s, device, dc);
    }

    /** Decodes an image's settings pages as the read path does, for this model. */
    private static HashMap<String, String> decode(int model, DcImage image) {
        SerialParser parser = new SerialParser(RuntimeEnvironment.getApplication(), model);
        parser.readSettingsFromModel(model, "'1A.02'", 0, image.rows(0, 32, false));
        return parser.getDcSetting();
    }

    /** The values of these keys (of a map or a JSON object), joined by " ". */
    private static String keys(Function<String, Object> values, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String k : keys) {
            out.append(out.length() > 0 ? " " : "").append(values.apply(k));
        }
        return out.toString();
    }

    /** What a write takes from the screens' settings, with this alarm page. */
    private static HashMap<String, String> toWrite(Context c, JSONObject alarm) throws Exception {
        return SerialParser.getDataToWrite(DataPreferences.getTimeSetting(c), new JSONObject().put(DataPreferences.alarmSetting,
                alarm).toString(), DataPreferences.getUtilitiesSetting(c), DataPreferences.getPreviewSetting(c),
                DataPreferences.getMyInfoSetting(c));
    }

    private static JSONObject alarmJson(Context c) throws Exception {
        return new JSONObject(DataPreferences.getAlarmSetting(c)).getJSONObject(DataPreferences.alarmSetting);
    }

    @Test
    public void settingsPagesDecodeByModel() {
        Context c = RuntimeEnvironment.getApplication();
        // A300CS: audible bit set is stored as 0 (inverted), tissue nibble 15 capped at the
        // model's 10 segments, safety stop mode 1 is the timer, and an apostrophe in my info
        DcImage a = new DcImage(1001);
        a.set(5, 8, 0x03, 0x0F, 0, 0, 0x01, 0x12);
        a.set(16, 0, "O'NEIL".chars().toArray());
        assertEquals("0 10 16 2 'O''NEIL######'", keys(decode(6976, a)::get, "AUDIBLEALARM", "MAXNIBG", "SAFETYTIME",
                "SAFETYDEPTH", "MYINFO"));
        assertEquals("O'NEIL######", dcSettings(c, 6976).get("MYINFO"));
        // i750TC, metric: mode 1 is off on this model, mode 2 keeps the time bit, safety depth
        // nibble 7 is capped at 6 m, mode above 3 is off
        DcImage b = new DcImage(1002);
        b.set(5, 8, 0x08, 0, 0, 0, 0x01, 0x07);
        assertEquals("0 6 1", keys(decode(6990, b)::get, "SAFETYTIME", "SAFETYDEPTH_M", "UNITS"));
        b.set(5, 12, 0x02, 0x10);
        assertEquals("49", decode(6990, b).get("SAFETYTIME"));
        b.set(5, 12, 0x05);
        assertEquals("0", decode(6990, b).get("SAFETYTIME"));
        // SAGE: alarm flags in page 5 byte 12, dimming from page 11 over page 8
        DcImage g = new DcImage(1003);
        g.set(5, 12, 0x0D);
        g.set(8, 12, 90, 40, 0, 7);
        g.set(11, 12, 30, 20, 0, 3);
        assertEquals("13 30 20 3", keys(decode(7071, g)::get, "ALLFLAG", "DIMTIME", "DIMLEVEL", "RESERVED1"));
        // serial 0: nothing is stored
        decode(6987, new DcImage(0));
        assertTrue(dcSettings(c, 6987).isEmpty());
    }

    @Test
    public void settingsGoToTheScreensAndBackAsTheComputerKeepsThem() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // SAGE: an alarm whose ALLFLAG bit is off shows as 0 (tissue, 0x10) and the flags are
        // rebuilt from the values on the way back
        DcImage g = settingsImage(1003);
        g.set(5, 12, 0x0D);
        SerialParser.createDataSetting(decode(7071, g), c);
        JSONObject alarm = alarmJson(c);
        assertEquals("130 0 1500 5 1", keys(alarm::opt, DataPreferences.maxDepth, DataPreferences.tissueLoading,
                DataPreferences.turnPressure, DataPreferences.timeRemaining, DataPreferences.ascentStatus));
        assertEquals("13 130 1500 JANE DIVER#555 0100##O+###", keys(toWrite(c, alarm)::get, "ALLFLAG", "MAXDEPTH", "TURNPSI",
                "MYINFO"));
        // i750TC in metres: the alarms come from the metric columns, the screens' unit labels
        // are stripped on the way back and go to the metric keys
        DcImage m = settingsImage(1004);
        m.set(5, 8, 0x08);
        m.set(11, 0, 0x80, 2, 0x20, 1, 0x80, 1, 0x40, 2, 0xC8, 0, 0x32, 0);
        SerialParser.createDataSetting(decode(6990, m), c);
        alarm = alarmJson(c);
        assertEquals("40 18 24 36 200 50 1", keys(alarm::opt, DataPreferences.maxDepth, DataPreferences.maxDepth1Value,
                DataPreferences.maxDepth2Value, DataPreferences.maxDepth3Value, DataPreferences.turnPressure,
                DataPreferences.endPressure, DataPreferences.alarmSettingUnit));
        alarm.put(DataPreferences.maxDepth, "45 M");
        alarm.put(DataPreferences.turnPressure, "120 BAR");
        assertEquals("45 120 18 null", keys(toWrite(c, alarm)::get, "MAXDEPTH_M", "TURNPSI_M", "MAXDEPTH1_M", "MAXDEPTH"));
    }
}
