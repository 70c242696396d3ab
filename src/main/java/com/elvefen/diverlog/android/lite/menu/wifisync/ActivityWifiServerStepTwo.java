/*
 * Runs the server side of a Wi-Fi dive sync. It shows a random six-digit passcode and starts a
 * TcpServer, advertised through NsdHelper, that answers JSON commands from a client. Each command
 * arrives as the single key of a "message" object. A handshake carrying the matching passcode sets
 * handshakeDone, and that flag gates listing dives, sending a dive and receiving a dive. Dives
 * sent out are read from the database, written as a .zxu file, zipped and sent as Base64. Dives
 * received are decoded, unzipped and imported before a done reply goes back.
 */
package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64InputStream;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.menu.adddive.ExportZXUFileObject;
import com.elvefen.diverlog.android.lite.menu.adddive.ImportZXUFileObject;
import com.elvefen.diverlog.android.lite.menu.wifisync.TcpServer.OnMessageReceived;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWifiServerStepTwo extends BaseActivity implements OnClickListener {

    private static final String TAG = "WifiServerStepTwo";
    private TextView txtTitleScreen;
    private TextView txtTitleSub;
    private Button btnDisconnect;
    private ImageView imgWifiStatus;

    /* Wifi */
    private SyncWifiService mSyncWifiService;

    private TextView txtWifiStatus;
    private TextView txtPasscode;

    /**
     * Set once in onCreate, so every server started by this activity, including the ones rebuilt
     * on resume and after exit, checks against the same code.
     */
    private int passcode = 0;
    /**
     * True only after a handshake with the right passcode. It is cleared on resume and on the exit
     * command. Volatile so a value written by one thread is seen by whichever thread handles the
     * next message.
     */
    private volatile boolean handshakeDone = false;
    private SQLAddDive sqlAddDive;

    private ImportZXUFileObject importZXU;

    private ExportZXUFileObject exportZXU;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wifi_server_step2);

        /* Set Menu On LEFT */
        ImageView imgMenuLeft = (ImageView) findViewById(R.id.img_menu_left_id);
        imgMenuLeft.setImageResource(R.drawable.bt_back);
        imgMenuLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSyncWifiService = new SyncWifiService(getApplicationContext());
        sqlAddDive = new SQLAddDive(getApplicationContext());
        importZXU = new ImportZXUFileObject(getApplicationContext());
        exportZXU = new ExportZXUFileObject(getApplicationContext());

        /* Title */
        txtTitleScreen = (TextView) findViewById(R.id.txt_title_id);
        txtTitleSub = (TextView) findViewById(R.id.txt_title_sub_id);
        txtTitleSub.setVisibility(View.GONE);
        txtTitleScreen.setText(getResources().getString(R.string.title_sync_wifi));

        /* Passcode */
        txtPasscode = (TextView) findViewById(R.id.txt_passcode_id);

        /* Wifi Connect Status */
        imgWifiStatus = (ImageView) findViewById(R.id.img_status_id);
        txtWifiStatus = (TextView) findViewById(R.id.txt_status_id);

        /* Button Disconnect */
        btnDisconnect = (Button) findViewById(R.id.btnDisconnectId);
        btnDisconnect.setOnClickListener(this);

        /* Generate Passcode */
        final Random rand = new SecureRandom();
        // nextInt(900000) yields 0..899999, so the passcode lies in 100000..999999 and always has
        // six digits; for example 0 gives 100000 and 899999 gives 999999.
        passcode = 100000 + rand.nextInt(900000);
        txtPasscode.setText(String.valueOf(passcode));

        /* Prepare sync, download and upload folders */
        pathDownload = new String();
        File folder = new File(AppConstants.pathSyncDive());
        if (!folder.exists()) {
            folder.mkdir();
        }
        // This field holds the sync root folder, not the download folder; the local variable
        // declared next shadows it. The exit command and the back button delete this root folder.
        this.folderDownload = folder.getPath();

        File folderDownload = new File(AppConstants.pathDownloadDive());
        if (!folderDownload.exists()) {
            folderDownload.mkdir();
        } else {
            // An existing download folder is deleted and recreated so zips left from an earlier
            // session are gone. A failed delete is ignored and mkdir still runs.
            try {
                Utilities.deleteDirectory(folderDownload);
            } catch (Exception e) {
            }
            folderDownload.mkdir();
        }
        pathDownload = folderDownload.getPath();

        File folderUpload = new File(AppConstants.pathUploadloadDive());
        if (!folderUpload.exists()) {
            folderUpload.mkdir();
        }
    }

    /**
     * Returns one dive's row as a map of upper-cased column names to string values, or null when
     * the query finds no row. DIVEMODE uses integer DATATYPE/16: DATATYPE 35 gives 2 and 'Free
     * Dive'; 48 gives 3, and with FO2 21 that is 'Tech, Nitrox'; 0 with any FO2 above 20 is
     * 'Normal, Nitrox', otherwise 'Normal, Air'. DIVESTATUS is 'Violation' whenever VIOLATION is
     * 1, whatever DECOMDIVE holds.
     */
    public HashMap<String, String> exportDiveDataFromDB(int diveid) {
        /*
         * DATATYPE/16: 1 Gauge, 2 Free Dive, 3 Technical Dive, 4 Tech Free
         */
        HashMap<String, String> mData = null;

        String sql = "SELECT oem_dcs_properties.MODELNAME, "
                + "locations.locationname AS LOCATIONNAME, "
                + "divesites.divesite AS DIVESITE,  dive_dc_settings.*,  "
                + "dive_dc_settings.FO2 as fo2_dive_dc_settings,  "
                + "divedata.* ,  divedata.FO2 as fo2gas1,  "
                + "CASE "
                + "    WHEN ((divedata.FO2 > 20 OR DIVEDATA.FO2GAS2 > 20 OR divedata.FO2GAS3 > 20 OR          (divedata.FO2GAS4 IS NOT NULL AND divedata.FO2GAS4 > 20)) AND           divedata.DATATYPE/16 != 2 AND DATATYPE/16 != 4 AND divedata.DATATYPE/16 != 1 AND           divedata.DATATYPE/16 != 3) THEN 'Normal, Nitrox'     "
                + "WHEN (divedata.DATATYPE/16 = 2) THEN 'Free Dive'     "
                + "WHEN (divedata.DATATYPE/16 = 4) THEN 'Tech Free'     "
                + "WHEN (divedata.FO2 <= 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Air'     "
                + "WHEN (divedata.FO2 > 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Nitrox'     "
                + "WHEN (divedata.DATATYPE/16 = 1) THEN 'Gauge Dive' ELSE 'Normal, Air' END AS DIVEMODE,  "
                + "CASE     WHEN (divedata.DECOMDIVE = 0 AND divedata.VIOLATION !=1) THEN 'No Decompression'"
                + "     WHEN (divedata.DECOMDIVE = 1 AND divedata.VIOLATION != 1) THEN 'Decompression' ELSE 'Violation' END AS DIVESTATUS "
                + "FROM divedata, oem_dcs_properties, dive_dc_settings  "
                + "LEFT JOIN locations ON locations.locid = divedata.locid  "
                + "LEFT JOIN divesites ON divesites.siteid = divedata.siteid  "
                + "WHERE divedata.modelid = oem_dcs_properties.modelid and "
                + "divedata.DIVEID = dive_dc_settings.DIVEID  and divedata.diveid = %s  ORDER BY LIFETIMEDIVENO ASC ";

        // The dive id is placed into the %s slot of the WHERE clause by plain string formatting.
        String getDiveDetailByID = String.format(sql, diveid);
        Cursor cursor = sqlAddDive.rawQuery(getDiveDetailByID);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                mData = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Later columns overwrite earlier ones with the same upper-cased name, so
                    // divedata.* replaces values from dive_dc_settings.*. The FO2_DIVE_DC_SETTINGS
                    // and FO2GAS1 aliases keep both FO2 values under distinct keys.
                    mData.put(cursor.getColumnName(i).toUpperCase(),
                            cursor.getString(i));
                }
            }
        }
        if (cursor != null) cursor.close();
        return mData;
    }

    /**
     * Looks up the numeric dive id for the DUID and delegates to the query above, so it returns
     * null when no row matches.
     */
    public HashMap<String, String> exportDiveDataByDuid(String Duid) {
        int diveid = sqlAddDive.getDiveId(Duid);
        return exportDiveDataFromDB(diveid);
    }

    /**
     * In the background, walks a folder of unzipped files and imports each .zxu file it finds.
     * Back on the UI thread, it deletes that folder and tells the client the received dive is
     * done.
     */
    private class taskImportDive extends AsyncTask<String, Void, Void> {

        String filePath = new String();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            filePath = params[0];
            // The returned list is not used; the work is the import done while walking the tree.
            getListFiles(new File(filePath));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Runs after the import finishes, so the extracted files are removed only once
                // parsing is done; any failure here also skips the done reply.
                Utilities.deleteDirectory(new File(filePath));

                JSONObject jsonDone = new JSONObject();
                jsonDone.put(
                        "message",
                        new JSONObject().put(SyncWifiService.CMD_DONE,
                                SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE));

                TcpServer.sendMessage(jsonDone.toString());

            } catch (Exception e) {
            }
        }
    }

    /**
     * Recurses into subdirectories and passes every file whose name ends exactly in ".zxu"
     * (case-sensitive) to parseWithPath. A folder that listFiles cannot read yields null and
     * returns at once.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files == null) {
            return inFiles;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                if (file.getName().endsWith(".zxu")) {
                    importZXU.parseWithPath(getApplicationContext(),
                            file.getPath());
                }
            }
        }
        return inFiles;
    }

    /**
     * In the background, builds upload/<duid>/<duid>.zxu from the database row and zips that
     * folder. The zip path is then Base64-encoded on the UI thread and sent under
     * CMD_I_WANT_SEND_YOU_THIS_DIVE.
     */
    private class taskExportDiveById extends
            AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String duid = params[0];

            // The DUID is appended to the upload path with no separator added, so the folder nests
            // under it only if that path already ends with one.
            File fileUpload = new File(AppConstants.pathUploadloadDive().concat(
                    duid));
            if (!fileUpload.exists()) {
                fileUpload.mkdir();
            }

            String pathFileUpload = fileUpload.getPath();
            String fileName = duid.concat(".zxu");

            HashMap<String, String> mDiveData = exportDiveDataByDuid(duid);
            String dataZXU = exportZXU.exportZXU(mDiveData, pathFileUpload);
            // getBytes uses the platform default charset to turn the .zxu text into the file's
            // bytes.
            InputStream is = new ByteArrayInputStream(dataZXU.getBytes());
            Utilities.write2SDFromInput(pathFileUpload, fileName, is);

            String zipFilePath = Utilities.ZippAllFile(pathFileUpload);
            System.gc();
            return zipFilePath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                String base64File = Utilities.fileToBase64(result);

                JSONObject jsonGetListDive = new JSONObject();
                jsonGetListDive.put(
                        "message",
                        new JSONObject().put(
                                SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE,
                                base64File));

                TcpServer.sendMessage(jsonGetListDive.toString());

            } catch (Exception e) {
            }
        }
    }

    /**
     * Unzips a received zip into a sibling folder named after it without ".zip", for example
     * /x/download/123.zip into /x/download/123. It then chains taskImportDive on that folder.
     */
    private class taskExtraDive extends
            AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String path = params[0];
            File file = new File(path);
            String directoryPath = file.getParent().concat(File.separator)
                    .concat(file.getName().replace(".zip", ""));
            Utilities.unZipIt(path, directoryPath);
            return directoryPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The import runs on the thread-pool executor, so it may run alongside other tasks
            // instead of queuing behind them on the default serial executor.
            new taskImportDive().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, result);
        }
    }

    private NsdHelper nsdHelper;
    private TcpServer tcpServer;

    private String folderDownload;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new server needs a fresh handshake, but it uses the same passcode because that is only
        // generated in onCreate.
        handshakeDone = false;
        try {
            tcpServer = new TcpServer(new OnMessageReceived() {
                @Override
                public void messageReceived(String message) {
                    onMessageReceived(message);
                }
            });
            System.out.println("onResume registerService: "
                    + tcpServer.getLocalPort());
            nsdHelper = new NsdHelper(getApplicationContext());
            // Advertises the port the server actually bound, so clients discovering the service
            // connect to this instance.
            nsdHelper.registerService(tcpServer.getLocalPort());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches one JSON command. The loop keeps the last key of the "message" object and its
     * string value. The handshake and exit commands are handled whatever the handshake state; the
     * three data commands are answered only when handshakeDone is set. A message that is not valid
     * JSON is dropped.
     */
    private void onMessageReceived(String message) {
        Log.d(TAG, message);
        try {
            JSONObject jsonHs = new JSONObject(message);

            JSONObject jsonMsg = jsonHs.getJSONObject("message");
            Iterator<?> keys = jsonMsg.keys();
            String key = null;
            String value = null;
            while (keys.hasNext()) {
                key = (String) keys.next();
                value = (String) jsonMsg.get(key);
            }

            if (key.equals(SyncWifiService.CMD_HANDSHAKE)) {
                // A passcode that does not match, or parses to a different number, gets no reply
                // and leaves handshakeDone unchanged.
                int passcodeHS = Integer.parseInt(value);
                if (passcodeHS == passcode) {
                    handshakeDone = true;
                    // "from" carries the client's device name shown in the status line.
                    final String deviceName = jsonHs.getString("from");

                    // The status views are updated through runOnUiThread so the change lands on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgWifiStatus.setImageResource(R.drawable.wifi_green_icon);
                            txtWifiStatus.setText(String
                                    .format("%s Connected", deviceName));
                            txtWifiStatus.setTextColor(Color
                                    .parseColor("#34761A"));
                        }
                    });

                    JSONObject jsonHandshakeDone = new JSONObject();
                    jsonHandshakeDone.put(
                            "message",
                            new JSONObject().put(SyncWifiService.CMD_DONE,
                                    SyncWifiService.CMD_HANDSHAKE));
                    TcpServer.sendMessage(jsonHandshakeDone.toString());
                }
            } else if (handshakeDone
                    && key.equals(SyncWifiService.CMD_GET_LIST_OF_DIVE)) {
                // The reply pairs a done marker for the list command with the list itself under
                // "data".
                JSONObject json = mSyncWifiService.getListFileOnServer();
                JSONObject jsonDiveList = new JSONObject();
                jsonDiveList.put(
                        "message",
                        new JSONObject().put(SyncWifiService.CMD_DONE,
                                SyncWifiService.CMD_GET_LIST_OF_DIVE));
                jsonDiveList.put("data", json);
                TcpServer.sendMessage(jsonDiveList.toString());
            } else if (handshakeDone
                    && key.equals(SyncWifiService.CMD_I_WANT_RECEIVE_THIS_DIVE)) {
                // Here the value is the DUID of the dive the client wants; the export runs on the
                // default serial executor.
                new taskExportDiveById().execute(value);
            } else if (handshakeDone && key
                    .equals(SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE)) {
                try {
                    // The message is parsed again to read the Base64 payload by its command name.
                    JSONObject json = new JSONObject(message);

                    JSONObject jsonDiveData = json
                            .getJSONObject("message");
                    String base64OnMac = jsonDiveData
                            .getString(SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE);

                    String pathFile = pathDownload.concat(File.separator);
                    // The zip is named after the current timestamp plus ".zip" inside the download
                    // folder emptied in onCreate.
                    String fileName = Utilities.getCurrentTimestamp().concat(
                            ".zip");
                    InputStream stream = new ByteArrayInputStream(
                            base64OnMac.getBytes());
                    // Decoding happens as write2SDFromInput reads the stream, so the zip is
                    // written straight from the Base64 text.
                    Base64InputStream decoder = new Base64InputStream(
                            stream, android.util.Base64.DEFAULT);

                    File file = Utilities.write2SDFromInput(pathFile, fileName,
                            decoder);
                    new taskExtraDive()
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    file.getPath());

                } catch (Exception e) {
                }
            } else if (key.equals(SyncWifiService.CMD_EXIT)) {
                // Client Disconnect
                handshakeDone = false;
                // On exit, both the advertisement and the server are torn down, the sync root
                // folder is deleted, the status is reset, and a fresh server is started and
                // registered so another client can connect.
                nsdHelper.tearDown();
                tcpServer.tearDown();
                try {
                    // Remove tmp folder
                    Utilities.deleteDirectory(new File(folderDownload));
                } catch (Exception e) {
                }

                // Reset Status Disconnect
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imgWifiStatus.setImageResource(R.drawable.wifi_red_icon);
                        txtWifiStatus.setText("No devices connected");
                        txtWifiStatus.setTextColor(Color.BLACK);
                    }
                });
                // Create New TCP Server
                try {
                    tcpServer = new TcpServer(new OnMessageReceived() {
                        @Override
                        public void messageReceived(String message) {
                            onMessageReceived(message);
                        }
                    });
                    nsdHelper = new NsdHelper(getApplicationContext());
                    nsdHelper.registerService(tcpServer.getLocalPort());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {

        }
    }

    /**
     * Download folder that receives Base64-decoded zips. It is set in onCreate after the folder is
     * emptied.
     */
    private String pathDownload;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The disconnect button also ends up here, so both paths stop the advertisement and the
        // server and delete the sync root folder.
        nsdHelper.tearDown();
        tcpServer.tearDown();
        try {
            Utilities.deleteDirectory(new File(folderDownload));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        try {
            // Nulling tcpServer here means onResume builds and registers a new server when the
            // screen returns. Exceptions from the teardown are ignored.
            nsdHelper.tearDown();
            tcpServer.tearDown();
            tcpServer = null;
        } catch (Exception e) {
        }
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Unregister
        try {
            // After onStop has run, tcpServer is already null, so this teardown throws and the
            // empty catch absorbs it.
            nsdHelper.tearDown();
            tcpServer.tearDown();
            tcpServer = null;

        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Disconnect shares the back-button path, which closes the screen and stops the server.
        case R.id.btnDisconnectId:
            onBackPressed();
            break;
        }
    }

}
