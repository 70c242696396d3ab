package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.DiveComputerDevice;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DcSettingsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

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

    private static void advertise(BluetoothDevice device) {
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, -60, new byte[0]);
        }
        idle();
    }

    private static String text(View v) {
        return AppStart.texts(v, new StringBuilder()).toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : text(d.getWindow().getDecorView());
    }

    /** Settings pages of the memory image. */
    static DcImage settingsImage(int serial) {
        DcImage image = new DcImage(serial);
        // page 5: max depth 130 ft, EDT 1:30, turn 1500 psi, end 700 psi, flags, DTR 5
        image.set(5, 0, 0x20, 8, 0x30, 1, 0xDC, 5, 0xBC, 2, 0x61, 0x34, 5, 0, 0x12, 0x11, 1, 1);
        // page 6: preview bits 0, 2 and 5
        image.set(6, 14, 0x25, 0);
        // page 7: transmitter ids 123456 and 654321, tanks 1 and 2 on
        image.set(7, 0, 0x12, 0x34, 0x56, 0x65, 0x43, 0x21, 0, 0, 0, 0x06);
        // page 8: depth alarms 60, 80, 100 ft, dim after 90 s to 40, backlight 7
        image.set(8, 2, 60 % 16 << 4, 60 / 16, 80 % 16 << 4, 80 / 16, 100 % 16 << 4, 100 / 16);
        image.set(8, 12, 90, 40, 0, 7);
        String[] notes = {"JANE DIVER", "555 0100", "", "O+"};
        for (int i = 0; i < notes.length; i++) {
            byte[] b = notes[i].getBytes();
            for (int j = 0; j < b.length; j++) {
                image.set(16 + i, j, b[j]);
            }
        }
        return image;
    }

    @Test
    public void explorePhone() throws Exception {
        DcImage image = settingsImage(123456);
        DiveComputerDevice dc = new DiveComputerDevice("EL123456", "00:11:22:33:44:66", false, " '2B.01' A300CS  ", image.memory);
        BluetoothDevice device = install(dc);

        Activity home = AppStart.launch();
        home.findViewById(R.id.icon_setting_id).performClick();
        FragmentActivity s = (FragmentActivity) AppStart.resume(shadowOf(home).getNextStartedActivity());
        idle();
        s.findViewById(R.id.layout_setting_dc_id).performClick();
        Activity main = AppStart.resume(shadowOf(s).getNextStartedActivity());
        idle();
        main.findViewById(R.id.layout_dive_dc_alarm_id).performClick();
        Activity set = AppStart.resume(shadowOf(main).getNextStartedActivityForResult().intent);
        idle();
        set.findViewById(R.id.img_read_setting_id).performClick();
        Activity picker = AppStart.resume(shadowOf(set).getNextStartedActivityForResult().intent);
        idle();
        advertise(device);
        System.out.println("PICKER " + text(picker.getWindow().getDecorView()).replace("\n", "|"));
        picker.findViewById(R.id.txtSet_id).performClick();
        shadowOf(set).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        shadowOf(main).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        idle();
        try {
            until("read", () -> dialogText().contains("Read ok"));
        } finally {
            System.out.println("DIALOG " + dialogText().replace("\n", "|"));
            System.out.println("RECEIVED " + dc.received());
            System.out.println("MAIN " + text(main.getWindow().getDecorView()).replace("\n", "|"));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        int[] rows = {R.id.layout_dive_dc_time_id, R.id.layout_dive_dc_alarm_id, R.id.layout_dive_dc_utilities_id, R.id.layout_dive_dc_preview_id, R.id.layout_dive_dc_my_info_id};
        for (int r : rows) {
            main.findViewById(r).performClick();
            Activity page = AppStart.resume(shadowOf(main).getNextStartedActivityForResult().intent);
            idle();
            System.out.println("SET== " + text(page.getWindow().getDecorView()).replace("\n", "|"));
            if (r == R.id.layout_dive_dc_preview_id) {
                android.widget.ListView lv = (android.widget.ListView) page.findViewById(R.id.lv_preview_id);
                for (int i = 0; i < lv.getAdapter().getCount(); i++) System.out.print(((com.elvefen.diverlog.android.lite.menu.settings.ItemPreview) lv.getAdapter().getItem(i)).isFlag() + ",");
            }
        }
        System.out.println("DB " + new com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive(main).queryDBWithOneRecord("SELECT * FROM DC_SETTINGS"));
    }
}
