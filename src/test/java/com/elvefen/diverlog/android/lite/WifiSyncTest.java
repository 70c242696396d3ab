package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.menu.adddive.ContentModel;
import com.elvefen.diverlog.android.lite.menu.adddive.DialogSyncComplete;
import com.elvefen.diverlog.android.lite.menu.wifisync.ActivityConnectWifi_Tablet;
import com.elvefen.diverlog.android.lite.menu.wifisync.ActivitySyncWifi;
import com.elvefen.diverlog.android.lite.menu.wifisync.ActivityWifiServerStepOne;
import com.elvefen.diverlog.android.lite.menu.wifisync.ActivityWifiServerStepTwo;
import com.elvefen.diverlog.android.lite.menu.wifisync.DialogSelectSyncType;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.NsdHelper;
import com.elvefen.diverlog.android.lite.menu.wifisync.SyncWifiService;
import com.elvefen.diverlog.android.lite.menu.wifisync.TcpClient;
import com.elvefen.diverlog.android.lite.menu.wifisync.WifiSyncSlideAdapter;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi sync with a desktop (J16) and phone to phone (J17). The Lite build hides every entry to
 * these screens (Utilities.isLiteVersion), so the tests start FrgSyncActivity, the server screen
 * and ActivitySyncWifi directly with intents.
 *
 * Both phones run in one process here. The other phone is ActivityWifiServerStepTwo itself, run as
 * OtherPhone, whose only change is the context it hands its SQL, export and import classes: that
 * one opens its own database file, so each side lists, exports and imports its own dives.
 * NsdManager finds nothing under Robolectric: the test plays the network, handing the service the
 * server registered to the client's discovery listener and resolving it to 127.0.0.1 and the
 * registered port; the client then connects by that address.
 * Utilities.toBinary keeps its sanitised empty pattern, so exporting any dive (either way) throws in
 * ExportZXUFileObject: the transfer test checks that outcome, not an import.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSyncTest {

    /** ActivityWifiServerStepTwo on the other phone's database. */
    public static class OtherPhone extends ActivityWifiServerStepTwo {
        @Override
        public Context getApplicationContext() {
            return other();
        }
    }

    private final List<ActivityController<?>> servers = new ArrayList<>();
    /** What threads died of: this stands in for the platform's handler, which stops the app. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void catchCrashes() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        TcpClient.stopClient();
        for (ActivityController<?> server : servers) {
            server.pause().stop().destroy();
        }
    }

    private static Context other() {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getDatabasePath(String name) {
                return super.getDatabasePath("other-" + name);
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }

    private Activity server(Class<? extends Activity> type) {
        ActivityController<? extends Activity> server = Robolectric.buildActivity(type).setup();
        servers.add(server);
        return server.get();
    }

    /** Idles the main looper, moving its clock on, until done; real threads run meanwhile. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ShadowNsdManager nsd() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(NsdManager.class));
    }

    private static NsdServiceInfo service() {
        NsdServiceInfo service = new NsdServiceInfo();
        service.setServiceName(Build.MODEL);
        service.setServiceType(NsdHelper.SERVICE_TYPE);
        return service;
    }

    /** The port the server screen has registered with NSD, or -1. */
    private static int registeredPort() {
        NsdManager.RegistrationListener registration = nsd().getRegistrationListener(service());
        return registration == null ? -1 : nsd().getRegisteredServiceInfo(registration).getPort();
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** The network finds the registered server for the connect screen, which lists it. */
    private static void discover() {
        NsdServiceInfo found = service();
        last(nsd().getDiscoveryListeners(NsdHelper.SERVICE_TYPE)).onServiceFound(found);
        NsdServiceInfo resolved = service();
        resolved.setHost(InetAddress.getLoopbackAddress());
        resolved.setPort(registeredPort());
        last(nsd().getResolveListeners(found)).onServiceResolved(resolved);
    }

    /** The user picks the listed server and types the passcode. */
    private static void enterPasscode(Activity connect, String passcode) {
        connect.findViewById(R.id.txtSet_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name_id)).setText(passcode);
        dialog.findViewById(R.id.negative_btn).performClick();
    }

    /** The Wi-Fi tile of the Sync screen opens the sync type dialog. */
    private static DialogSelectSyncType syncTypeDialog(Activity sync) {
        sync.findViewById(R.id.img_sync_wifi_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogSelectSyncType) ((FrgSyncActivity) sync).getSupportFragmentManager().findFragmentByTag("WifiSync");
    }

    private static ListView page(Activity sync, int position) {
        ViewPager pager = (ViewPager) sync.findViewById(R.id.info_slide_id);
        return (ListView) ((WifiSyncSlideAdapter) pager.getAdapter()).findFragmentByPosition(pager, position)
                .getView().findViewById(R.id.listView_dive_id);
    }

    private static String key(ListView list, int row) {
        return ((ContentModel) list.getAdapter().getItem(row)).getKey();
    }

    private static String column(Context context, String sql) {
        return new SQLAddDive(context).queryDBWithOneRecord(sql).get("V");
    }

    /** The desktop speaks the server screen's protocol: the server screen on the other database stands in for it. */
    @Test
    public void syncViaPcListsTheServersDivesButTheExportOfADiveDiesEitherWay() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestDives.add(app, "1", "DIVEDATE", "2024/05/01", "DIVETIME", "09:30", "DIVENO", "1",
                "MODELSERNO", "111", "MDEPTH", "30", "DATETIMEMODIFIED", "2024-05-01 12:00:00");
        TestDives.add(other(), "1", "DIVEDATE", "2024/06/02", "DIVETIME", "14:05", "DIVENO", "2",
                "MODELSERNO", "222", "MDEPTH", "18", "DATETIMEMODIFIED", "2024-06-02 18:00:00");
        Activity server = server(OtherPhone.class);
        String passcode = AppStart.text(server, R.id.txt_passcode_id);

        Activity menu = AppStart.resume(new Intent(app, FrgSyncActivity.class));
        syncTypeDialog(menu).getView().findViewById(R.id.layout_sync_pc_id).performClick();
        Intent toSync = shadowOf(menu).getNextStartedActivity();
        assertEquals("1", toSync.getStringExtra("SYNC_TYPE"));
        Activity sync = AppStart.resume(toSync);
        Intent toConnect = shadowOf(sync).getNextStartedActivity();
        assertEquals("1", toConnect.getStringExtra("SYNC_TYPE_"));
        Activity connect = AppStart.resume(toConnect);

        discover();
        enterPasscode(connect, passcode);
        await(connect::isFinishing);
        assertEquals(Build.MODEL + " Connected", AppStart.text(server, R.id.txt_status_id));
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        assertEquals(Build.MODEL, shadowOf(connect).getResultIntent().getStringExtra("ServerName"));
        assertFalse(sync.isFinishing());
        shadowOf(sync).receiveResult(toConnect, Activity.RESULT_OK, shadowOf(connect).getResultIntent());

        // The client lists its own dive to upload and the server's dive to download.
        ViewPager pager = (ViewPager) sync.findViewById(R.id.info_slide_id);
        await(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        ListView upload = page(sync, 0);
        ListView download = page(sync, 1);
        assertEquals(1, upload.getCount());
        assertEquals("-1_111_20240501093000_1", key(upload, 0));
        assertEquals(1, download.getCount());
        assertEquals("-1_222_20240602140500_2", key(download, 0));

        upload.performItemClick(null, 0, 0);
        download.performItemClick(null, 0, 0);
        sync.findViewById(R.id.txt_title_sub_id).performClick();
        // The upload goes first: its export dies on the sanitised Utilities.toBinary ("" then
        // substring(-1)) and the task thread throws (on a device the app stops); nothing is sent.
        await(() -> crashes.size() == 1);
        assertExportDied(crashes.get(0), "ActivitySyncWifi$taskExportDiveUpload");
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
        assertEquals(app.getString(R.string.upload_dive), shadowOf(bar).getMessage().toString());
        assertEquals(0, bar.getProgress());
        assertFalse(received().toString().contains(SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE));

        // The other way, the server's export of the asked-for dive dies the same way: no answer.
        List<String> replies = new CopyOnWriteArrayList<>();
        TcpClient.sendMessageWithLister("{\"message\":{\"" + SyncWifiService.CMD_I_WANT_RECEIVE_THIS_DIVE
                + "\":\"" + key(download, 0) + "\"}}", replies::add);
        await(() -> crashes.size() == 2);
        assertExportDied(crashes.get(1), "ActivityWifiServerStepTwo$taskExportDiveById");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replies.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogSyncComplete);
        assertEquals("1", column(app, "SELECT COUNT(*) AS V FROM DIVEDATA"));
        assertEquals("1", column(other(), "SELECT COUNT(*) AS V FROM DIVEDATA"));
    }

    /** An AsyncTask's doInBackground threw at the export's toBinary check, run from the given task. */
    private static void assertExportDied(Throwable crash, String task) {
        Throwable cause = crash.getCause();
        assertTrue(cause instanceof StringIndexOutOfBoundsException);
        String trace = Arrays.toString(cause.getStackTrace());
        assertTrue(trace, trace.contains("ExportZXUFileObject.BREAK_DOWN") && trace.contains(task + ".doInBackground"));
    }

    @Test
    public void phoneServerShowsItsPasscodeServesTheClientAndRestartsAfterItLeaves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity menu = AppStart.resume(new Intent(app, FrgSyncActivity.class));
        DialogSelectSyncType type = syncTypeDialog(menu);
        type.getView().findViewById(R.id.layout_sync_mobile_id).performClick();
        assertEquals(View.VISIBLE, type.getView().findViewById(R.id.layout_server_client_id).getVisibility());
        type.getView().findViewById(R.id.btn_server_id).performClick();
        Activity stepOne = AppStart.resume(shadowOf(menu).getNextStartedActivity());
        assertTrue(stepOne instanceof ActivityWifiServerStepOne);
        stepOne.findViewById(R.id.btnNextId).performClick();
        assertTrue(stepOne.isFinishing());
        ActivityController<ActivityWifiServerStepTwo> controller = Robolectric.buildActivity(
                ActivityWifiServerStepTwo.class, shadowOf(stepOne).getNextStartedActivity()).setup();
        servers.add(controller);
        Activity server = controller.get();
        String passcode = AppStart.text(server, R.id.txt_passcode_id);
        assertTrue(passcode, passcode.matches("[1-9][0-9]{5}"));
        int port = registeredPort();
        assertTrue(port > 0);

        type = syncTypeDialog(menu);
        type.getView().findViewById(R.id.layout_sync_mobile_id).performClick();
        type.getView().findViewById(R.id.btn_client_id).performClick();
        Intent toSync = shadowOf(menu).getNextStartedActivity();
        assertEquals("2", toSync.getStringExtra("SYNC_TYPE"));
        Activity sync = AppStart.resume(toSync);
        Activity connect = AppStart.resume(shadowOf(sync).getNextStartedActivity());
        ImageView picture = (ImageView) connect.findViewById(R.id.img_sync_type_id);
        assertEquals(R.drawable.mobile_sync_pic_demo, shadowOf(picture.getDrawable()).getCreatedFromResId());

        discover();
        enterPasscode(connect, passcode);
        await(connect::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        assertEquals(Build.MODEL + " Connected", AppStart.text(server, R.id.txt_status_id));

        // Leaving the client ends the session: the server starts a new server on a new port.
        sync.onBackPressed();
        await(() -> AppStart.text(server, R.id.txt_status_id).equals("No devices connected") && registeredPort() > 0);
        assertTrue(registeredPort() != port);
        assertEquals(R.drawable.wifi_red_icon, shadowOf(((ImageView) server.findViewById(R.id.img_status_id))
                .getDrawable()).getCreatedFromResId());
    }

    /** What the server screen was sent, one entry a message, in order. */
    private static List<String> received() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WifiServerStepTwo")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void wrongPasscodeIsRefusedUntilTheClientGivesUpAndEachLineIsOneMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppData.setDeviceIsTablet(app, true);
        Activity server = server(ActivityWifiServerStepTwo.class);
        String passcode = AppStart.text(server, R.id.txt_passcode_id);
        String wrong = String.valueOf(Integer.parseInt(passcode) == 999999 ? 100000 : Integer.parseInt(passcode) + 1);
        Activity sync = AppStart.resume(new Intent(app, ActivitySyncWifi.class).putExtra("SYNC_TYPE", "2"));
        Activity connect = AppStart.resume(shadowOf(sync).getNextStartedActivity());
        assertTrue(connect instanceof ActivityConnectWifi_Tablet);

        discover();
        enterPasscode(connect, wrong);
        // The handshake comes as one line: the passcode as text, the device name beside it.
        await(() -> received().size() == 1);
        assertEquals("{\"message\":{\"0x00001000\":\"" + wrong + "\"},\"from\":\"" + Build.MODEL + "\"}",
                received().get(0));
        // Refused, the server answers nothing, not even a list asked for on the same connection.
        List<String> replies = new CopyOnWriteArrayList<>();
        TcpClient.sendMessageWithLister("{\"message\":{\"0x00010000\":\"\"}}", replies::add);
        await(() -> received().size() == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replies.isEmpty());
        assertEquals("No devices connected", AppStart.text(server, R.id.txt_status_id));
        assertFalse(connect.isFinishing());

        // Each 10 s without an answer the client tries again on a new connection; after two retries it gives up.
        ShadowCountDownTimer timer = Shadow.extract(
                (CountDownTimer) ReflectionHelpers.getStaticField(ActivityConnectWifi_Tablet.class, "mReConnectTimer"));
        assertTrue(timer.hasStarted());
        timer.invokeFinish();
        await(() -> received().size() == 3);
        timer.invokeFinish();
        await(() -> received().size() == 4);
        assertEquals(received().get(0), received().get(3));
        timer.invokeFinish();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder())
                .toString().contains(app.getString(R.string.wifi_sync_connec_faild)));
        assertFalse(connect.isFinishing());

        // The right passcode on a new connection replaces the refused one and is taken.
        enterPasscode(connect, passcode);
        await(connect::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        assertEquals(Build.MODEL + " Connected", AppStart.text(server, R.id.txt_status_id));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
