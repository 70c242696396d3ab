/*
 * Runs a two-way dive-log sync between this device and a peer reached through TcpClient,
 * exchanging JSON of the form {"message": {command: value}}. onCreate opens a connect screen for
 * result; when it returns OK, onActivityResult asks for the peer's dive list, messageCallback
 * passes the reply's "data" object to taskGetFileList, and that task compares dive keys on both
 * sides and fills the upload and download pages of the ViewPager. Tapping the sub-title starts a
 * chain: selected uploads are exported, zipped and sent one per reply, then selected downloads are
 * fetched one per reply, unzipped and imported, and the list is requested again so the summary
 * dialog appears. The static CURRENT_INDEX holds the command in flight and decides which replies
 * are acted on, while the activity's lists are shared by all these tasks and reset at the start
 * and end of a run. Leaving by back or destroy sends the exit command and stops the client.
 */
package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.Future;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.menu.adddive.ContentModel;
import com.elvefen.diverlog.android.lite.menu.adddive.DialogSyncComplete;
import com.elvefen.diverlog.android.lite.menu.adddive.ExportZXUFileObject;
import com.elvefen.diverlog.android.lite.menu.adddive.ImportZXUFileObject;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySyncWifi extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate to the instance being created, so it refers to the most recently created
	 * screen.
	 */
	public static ActivitySyncWifi activitySyncWifi;
	private SyncWifiService syncWifiService;
	private static final String TAG = "Wifi Sync";
	private ImageView img_tooltip;
	private ViewPager viewSlideInfo;
	private FrgSyncUploadByWifi frgUpload;
	private FrgSyncDownloadByWifi frgDownload;
	private WifiSyncSlideAdapter adapter;
	private static DialogLoading dialogLoading;
	private TextView txtTitleScreen, txtTitleSub;
	private  SQLAddDive sqlAddDive;
	private ImportZXUFileObject importZXU;
	private ExportZXUFileObject exportZXU;
	/**
	 * Dives on this device as returned by syncWifiService.getListFileOnAndroid; each map links a
	 * dive key to its list of string fields, and field 3 is compared as the modification date.
	 */
	private ArrayList<Map<String, ArrayList<String>>> EDIVERLOG_listDives = new ArrayList<Map<String, ArrayList<String>>>();
	/**
	 * Dives offered on the upload page: keys missing on the peer, plus shared keys whose local
	 * date is newer. taskGetFileList appends to it, so it is reset before each re-fetch of the
	 * list.
	 */
	private ArrayList<Map<String, ArrayList<String>>> EDIVERLOG_listDivesOnAndroid = new ArrayList<Map<String, ArrayList<String>>>();
	/**
	 * Dives parsed from the peer's list reply, one single-key map per JSON key, in the order the
	 * keys were read.
	 */
	private ArrayList<Map<String, ArrayList<String>>> DIVERLOG_listDives = new ArrayList<Map<String, ArrayList<String>>>();
	/**
	 * Dives offered on the download page: keys missing locally, plus shared keys whose peer date
	 * is newer. Like the Android list, it is appended to and must be reset before each re-fetch.
	 */
	private ArrayList<Map<String, ArrayList<String>>> DIVERLOG_listDivesOnMac = new ArrayList<Map<String, ArrayList<String>>>();
	private ArrayList<Map<String, ArrayList<String>>> DIVERLOG_listDivesOnMacANDAndroid = new ArrayList<Map<String, ArrayList<String>>>();

	private ArrayList<String> fileExistOnBoth;
	private ArrayList<String> filesNotOnDevice,filesNotOnMac;

	private static taskGetFileList mTaskGetListDive;
	private static String serverName;
	/**
	 * Command currently awaiting a reply; the list and download handlers only act when it matches
	 * their command.
	 */
	static String CURRENT_INDEX = null;
	private static String CMD_CURRENT = null;
	private String folderDownload;
	/**
	 * Set by the upload dialog's cancel button; sendDiveToServer checks it first, so the loop ends
	 * at the next reply.
	 */
	private boolean stopUpload = false;
	/**
	 * Failed replies so far for the file at countUpload; reset to zero on success or when that
	 * file is skipped.
	 */
	private int tryReUploadToServer = 0;
	/**
	 * Index into listPathUpload of the file being sent; it equals the list size once every file is
	 * acknowledged or skipped.
	 */
	private int countUpload = 0;
	private ProgressDialog barProgressUploadDive, barProgressDownloadDive;
	private ArrayList<ContentModel> diveUploadSelected;
	private ArrayList<ContentModel> diveDownloadSelected;
	/**
	 * Zip paths built by taskExportDiveUpload, in the order they are sent.
	 */
	private ArrayList<String> listPathUpload;
	private String pathUpload, pathDownload;
	private ProgressDialog barProgressImport;
	private ArrayList<String> mListImportSuccess;
	private Future<File> download;
	/**
	 * True during a sync run, so the list reply that ends the run restores the page and shows the
	 * summary dialog; the dialog's refresh button clears it.
	 */
	private boolean refreshList = false;
	/**
	 * Index into diveDownloadSelected of the dive being requested.
	 */
	private int countDownload = 0;
	/**
	 * Paths of zip files written by apiDownloadDive; taskExtraDive unzips them.
	 */
	private ArrayList<String> mListDownloaded;
	/**
	 * Folders produced by unzipping, handed to taskImportDive; reset when a sync starts.
	 */
	private ArrayList<String> mListDirectory;
	private ArrayList<String> mListUploadSuccess;
	private boolean stopDownload = false;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Window features have to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_adddive_sync_divecloud);
		activitySyncWifi = this;
		sqlAddDive = new SQLAddDive(getApplicationContext());
		importZXU = new ImportZXUFileObject(getApplicationContext());
		exportZXU = new ExportZXUFileObject(getApplicationContext());

		// The sync type from the launching intent is forwarded under the key SYNC_TYPE_ to
		// whichever connect screen opens.
		String syncType = getIntent().getStringExtra("SYNC_TYPE");
		// Tablets and phones get different connect screens, but both use request code 100, which
		// is the only code onActivityResult handles.
		if (AppData.deviceIsTablet(getApplicationContext())) {
			Intent iConnectWifi = new Intent(getApplicationContext(),
					ActivityConnectWifi_Tablet.class);
			iConnectWifi.putExtra("SYNC_TYPE_", syncType);
			startActivityForResult(iConnectWifi, 100);
		} else {
			Intent iConnectWifi = new Intent(getApplicationContext(),ActivityConnectWifi.class);
			iConnectWifi.putExtra("SYNC_TYPE_", syncType);
			startActivityForResult(iConnectWifi, 100);
		}
		
		
		ImageView imgMenuLeft = (ImageView) findViewById(R.id.img_menu_left_id);
		imgMenuLeft.setImageResource(R.drawable.bt_back);
		imgMenuLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				onBackPressed();
			}
		});

		img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
		img_tooltip.setVisibility(View.VISIBLE);
		img_tooltip.setOnClickListener(this);

		syncWifiService = new SyncWifiService(ActivitySyncWifi.this);

		txtTitleScreen = (TextView) findViewById(R.id.txt_title_id);
		txtTitleSub = (TextView) findViewById(R.id.txt_title_sub_id);
		txtTitleScreen
				.setText(getResources().getString(R.string.title_sync_wifi));
		txtTitleSub.setText(getResources().getString(R.string.menu_left_title_sync));
		txtTitleSub.setOnClickListener(this);
		viewSlideInfo = (ViewPager) findViewById(R.id.info_slide_id);
		mIndicator = (CirclePageIndicator) findViewById(R.id.info_indicator_id);
		// Records the visible page, so that after a refresh rebuilds the adapter the same page can
		// be selected again.
		mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageCurrent = position;
			}
		});

		// The list task is created here, but each list reply starts a fresh taskGetFileList in
		// messageCallback.
		dialogLoading = new DialogLoading(this);
		mTaskGetListDive = new taskGetFileList();

	}
	
	

	/**
	 * For each selected dive, creates a folder named by the dive key under the upload path, writes
	 * the exported ZXU text into it as <key>.zxu, zips the folder and collects the zip path;
	 * onPostExecute then starts the one-at-a-time upload.
	 */
	private class taskExportDiveUpload extends
			AsyncTask<Void, Void, ArrayList<String>> {
		protected void onPreExecute() {
			super.onPreExecute();
			listPathUpload = new ArrayList<String>();
			barProgressUploadDive = new ProgressDialog(ActivitySyncWifi.this,ProgressDialog.THEME_HOLO_DARK);
			barProgressUploadDive.setMessage(getResources().getString(R.string.upload_dive));
			barProgressUploadDive.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			barProgressUploadDive.setProgress(0);
			// One progress step per selected dive; sendDiveToServer adds a step for each file that
			// is acknowledged or skipped.
			barProgressUploadDive.setMax(diveUploadSelected.size());
			barProgressUploadDive.setCancelable(false); 
            
			// Cancelling closes the bar and sets stopUpload; any reply still in flight then finds
			// the flag and stops the loop.
			barProgressUploadDive.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	barProgressUploadDive.cancel();
	            	stopUpload = true;
	            }
	        });
			barProgressUploadDive.show();
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {

			for(int i = 0; i < diveUploadSelected.size(); i++) {																
				File fileUpload = new File(AppConstants.pathUploadloadDive().concat(diveUploadSelected.get(i).getKey()));
				if (!fileUpload.exists()) {				
					fileUpload.mkdir();
				}
				String pathFileUpload = fileUpload.getPath();
				String fileName = diveUploadSelected.get(i).getKey().concat(".zxu");
				// exportDiveDataFromDB supplies the dive's joined database row as a
				// column-to-value map, and exportZXU turns it into the file text.
				String dataZXU = exportZXU.exportZXU(exportDiveDataFromDB(diveUploadSelected.get(i).getDiveid()),pathFileUpload);
				InputStream is = new ByteArrayInputStream(dataZXU.getBytes());
				Utilities.write2SDFromInput(pathFileUpload, fileName, is);												
				// The zip of the whole folder, not the .zxu file itself, is what gets sent.
				listPathUpload.add(Utilities.ZippAllFile(pathFileUpload));
				System.gc();
			}			
			return listPathUpload;
		}

		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);	
			// Counters and the success list are reset before the first send, so each run starts at
			// file 0 with four attempts available.
			countUpload = 0;
			tryReUploadToServer = 0;
			mListUploadSuccess = new ArrayList<String>();
			sendDiveToServer();
		}
	}

	/**
	 * A failed reply for the current file. After the n-th failure the counter is n: values 1 to 3
	 * resend the same file and the fourth failure skips it, so one file is sent at most four
	 * times. A skipped file still advances the progress bar but is not added to
	 * mListUploadSuccess, so the summary reports it as not uploaded.
	 */
	private void uploadFailed() {
		tryReUploadToServer++;
		if(tryReUploadToServer <= 3) {
			sendDiveToServer();
		}else {
			tryReUploadToServer = 0;
			countUpload++;
			barProgressUploadDive.incrementProgressBy(1);
			sendDiveToServer();
		}
	}

	/**
	 * Sends the file at countUpload as base64 and returns; the reply handler advances the index
	 * and calls this method again, so only one upload is in flight at a time. With two files that
	 * are both acknowledged, calls run with indexes 0 and 1, then 2 equals the size, the bar
	 * closes and the download step starts.
	 */
	public void sendDiveToServer() {
		if(stopUpload)
			return;
		// With no zip paths the bar closes and no download step follows from here.
		if(listPathUpload.size() == 0) {
			barProgressUploadDive.dismiss();
		}else {
			if(countUpload == listPathUpload.size()) {
				barProgressUploadDive.dismiss();
				new taskGetDiveDownload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else {
				Log.d("Wifi Sync", listPathUpload.get(countUpload));
				
				String base64File = Utilities.fileToBase64(listPathUpload.get(countUpload));
				try {
					JSONObject jsonGetListDive = new JSONObject();
					// Request shape: {"message": {send-command: base64 zip}}.
					jsonGetListDive.put("message", new JSONObject().put(SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE, base64File));					
					TcpClient.sendMessageWithLister(jsonGetListDive.toString(), new TcpClient.OnMessageReceived() {

						@Override
						public void messageReceived(String message) {

							try {
								JSONObject jsonData = new JSONObject(message);
								JSONObject jsonResult = jsonData.getJSONObject("message");
								// Only the last key/value pair is kept, which for a one-entry
								// reply is its only pair.
								Iterator<?> keys = jsonResult.keys();

								String phoneKey = null;
								String phoneValue = null;
								while (keys.hasNext()) {
									phoneKey = (String) keys.next();
									phoneValue = (String) jsonResult.get(phoneKey);									
								}							
																
								// on failure retry the same file up to three times, then skip it
								if(phoneKey.equals(SyncWifiService.CMD_DONE) && phoneValue.equals(SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE)) {
									Log.i(TAG, "DONE : " + listPathUpload.get(countUpload));
									mListUploadSuccess.add(listPathUpload.get(countUpload));
									
									// The retry counter is cleared so the next file gets its own
									// four attempts.
									tryReUploadToServer = 0;
									countUpload++;
									barProgressUploadDive.incrementProgressBy(1);
									sendDiveToServer();
								}else {
									uploadFailed();
								}

							} catch (Exception ex) {
								
								ex.printStackTrace();
								// An unreadable reply counts as a failed attempt for this file.
								uploadFailed();
							}

						}
					});

				} catch (Exception ex) {
					
					ex.printStackTrace();
				}
			}	
		}	
	}

	/**
	 * Collects the dives ticked on the upload page (page 0); the adapter is only created in
	 * taskGetFileList, so the list must have loaded first.
	 */
	private class taskGetDiveUpload extends AsyncTask<Void, String, ArrayList<ContentModel>> {
		
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ContentModel> doInBackground(Void... params) {
			diveUploadSelected = new ArrayList<ContentModel>();
			frgUpload = (FrgSyncUploadByWifi) adapter.findFragmentByPosition(viewSlideInfo, 0);
			for (ContentModel mModel : frgUpload.mListContent) {
				if (mModel.isSelected())
					diveUploadSelected.add(mModel);
			}
			return diveUploadSelected;
		}

		protected void onPostExecute(ArrayList<ContentModel> result) {
			super.onPostExecute(result);					
			// With nothing ticked for upload, export and upload are skipped and the run goes
			// straight to downloads.
			if (result.size() > 0) {
				new taskExportDiveUpload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new taskGetDiveDownload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	
	/**
	 * Collects the dives ticked on the download page (page 1) and either downloads them or, if
	 * there are none, ends the run by fetching the list again.
	 */
	private class taskGetDiveDownload extends AsyncTask<Void, String, ArrayList<ContentModel>> {		
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ContentModel> doInBackground(Void... params) {
			diveDownloadSelected = new ArrayList<ContentModel>();
			frgDownload = (FrgSyncDownloadByWifi) adapter.findFragmentByPosition(viewSlideInfo, 1);
			for (ContentModel mModel : frgDownload.mListContent) {

				if (mModel.isSelected())
					diveDownloadSelected.add(mModel);
			}
			return diveDownloadSelected;
		}

		protected void onPostExecute(ArrayList<ContentModel> result) {
			super.onPostExecute(result);			
			if(result.size()>0) {
				new taskDownloadDive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else {
				// refreshList makes the coming list reply show the summary dialog; the three lists
				// are cleared because taskGetFileList appends to them.
				refreshList = true;
				EDIVERLOG_listDivesOnAndroid = new ArrayList<Map<String, ArrayList<String>>>();
				DIVERLOG_listDivesOnMac = new ArrayList<Map<String, ArrayList<String>>>();
				EDIVERLOG_listDives = new ArrayList<Map<String, ArrayList<String>>>();
				dialogLoading = new DialogLoading(ActivitySyncWifi.this,getResources().getString(R.string.get_files_list));
				dialogLoading.show();
				ActivitySyncWifi.CURRENT_INDEX = SyncWifiService.CMD_GET_LIST_OF_DIVE;

				try {
					JSONObject jsonGetListDive = new JSONObject();
					jsonGetListDive.put("message", new JSONObject().put(SyncWifiService.CMD_GET_LIST_OF_DIVE, ""));
					TcpClient.sendMessageWithLister(jsonGetListDive.toString(), new TcpClient.OnMessageReceived() {

						@Override
						public void messageReceived(String message) {
							Log.d(TAG, "Message Received " + message);
							messageCallback(message);
						}
					});

				} catch (Exception ex) {					
					ex.printStackTrace();
				}
			}
						
		}
	}
	
	/**
	 * Unzips each downloaded zip into a sibling folder named after the file without ".zip":
	 * /dl/ABC.zip becomes /dl/ABC.
	 */
	private class taskExtraDive extends AsyncTask<ArrayList<String>, Void, ArrayList<String>> {		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			barProgressImport = new ProgressDialog(ActivitySyncWifi.this,ProgressDialog.THEME_HOLO_DARK);
			barProgressImport.setMessage(getResources().getString(R.string.import_dive));
			barProgressImport.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			barProgressImport.setProgress(0);
			// One step per downloaded zip.
			barProgressImport.setMax(mListDownloaded.size());
			barProgressImport.setCancelable(false); 
			barProgressImport.show();
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			for(int i = 0; i < params[0].size(); i++) {
				String path = params[0].get(i);
				File file = new File(path);
				String directoryPath = file.getParent().concat(File.separator).concat(file.getName().replace(".zip", ""));
				Utilities.unZipIt(path, directoryPath);
				mListDirectory.add(directoryPath);
			}
			System.gc();
			return mListDirectory;
		}

		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);

			new taskImportDive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);

		}
	}

	/**
	 * Walks each unzipped folder and imports every .zxu file found, then fetches the list again
	 * with refreshList set, which ends the run with the summary dialog.
	 */
	private class taskImportDive extends AsyncTask<ArrayList<String>, Void, Void> {
		
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(ArrayList<String>... params) {

			// Reset here so the summary counts only files imported in this run.
			mListImportSuccess = new ArrayList<String>();
			for(int i = 0; i < params[0].size(); i++) {
				getListFiles(new File(params[0].get(i)));
				barProgressImport.setProgress(i);
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			barProgressImport.cancel();
			
			refreshList = true;
			EDIVERLOG_listDivesOnAndroid = new ArrayList<Map<String, ArrayList<String>>>();
			DIVERLOG_listDivesOnMac = new ArrayList<Map<String, ArrayList<String>>>();
			EDIVERLOG_listDives = new ArrayList<Map<String, ArrayList<String>>>();
			dialogLoading = new DialogLoading(ActivitySyncWifi.this,getResources().getString(R.string.get_files_list));
			dialogLoading.show();
			ActivitySyncWifi.CURRENT_INDEX = SyncWifiService.CMD_GET_LIST_OF_DIVE;

			try {
				JSONObject jsonGetListDive = new JSONObject();
				jsonGetListDive.put("message", new JSONObject().put(SyncWifiService.CMD_GET_LIST_OF_DIVE, ""));
				TcpClient.sendMessageWithLister(jsonGetListDive.toString(), new TcpClient.OnMessageReceived() {

					@Override
					public void messageReceived(String message) {
						Log.d(TAG, "Message Received " + message);
						messageCallback(message);
					}
				});

			} catch (Exception ex) {		
				
				ex.printStackTrace();
			}		
		}
	}

	/**
	 * The background step does nothing; the task sets up the download dialog on the UI thread and
	 * then starts the download loop from onPostExecute.
	 */
	private class taskDownloadDive extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mListDownloaded = new ArrayList<String>();
			barProgressDownloadDive = new ProgressDialog(ActivitySyncWifi.this,ProgressDialog.THEME_HOLO_DARK);
			barProgressDownloadDive.setMessage(getResources().getString(R.string.download_dive));
			barProgressDownloadDive.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			barProgressDownloadDive.setProgress(0);
			barProgressDownloadDive.setMax(diveDownloadSelected.size());
			barProgressDownloadDive.setCancelable(false); 
            
			barProgressDownloadDive.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	barProgressDownloadDive.cancel();
	            	stopDownload = true;
	            }
	        });
			barProgressDownloadDive.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Set before the first request because the reply handler in apiDownloadDive ignores
			// replies unless this matches.
			ActivitySyncWifi.CURRENT_INDEX = SyncWifiService.CMD_I_WANT_RECEIVE_THIS_DIVE;
			countDownload = 0;
			apiDownloadDive();
		}
	}

	/**
	 * Builds the summary counts: with 5 zips downloaded and 4 files imported, the dialog shows 5
	 * downloaded and 1 not imported; uploads are counted the same way from listPathUpload and
	 * mListUploadSuccess.
	 */
	public void showDialogSyncDownloadOK() {
		int total_download_dive = 0;
		int total_download_not_import = 0;
		int total_upload_dive = 0;
		int total_upload_not_success = 0;	
		
		// A run with no downloads, or a null list, leaves both download counts at zero.
		if(mListDownloaded != null && mListDownloaded.size()>0) {
			total_download_dive = mListDownloaded.size();
			if(mListImportSuccess.size() == mListDownloaded.size())
				total_download_not_import = 0;
			else 
				total_download_not_import = mListDownloaded.size() - mListImportSuccess.size();
		}		
			
		if(listPathUpload != null && listPathUpload.size()>0) {
			total_upload_dive = listPathUpload.size();
			if(mListUploadSuccess.size() == listPathUpload.size())
				total_upload_not_success = 0;
			else
				total_upload_not_success = listPathUpload.size()-mListUploadSuccess.size();
		}
		
			final DialogSyncComplete dialog = new DialogSyncComplete(ActivitySyncWifi.this, total_download_dive, total_download_not_import, total_upload_dive, total_upload_not_success);
			dialog.setCancelable(false);
			dialog.show();
			
			// The refresh button ends the run, clearing the per-run lists and refreshList so a
			// later list reply does not show the summary again.
			dialog.setOnDialogRefreshListener(new DialogSyncComplete.DialogRefreshListener() {
				
				@Override
				public void onRefreshDiveList() {
					dialog.dismiss();
					refreshList = false;
					listPathUpload = new ArrayList<String>();					
					mListUploadSuccess = new ArrayList<String>();					
					mListDownloaded = new ArrayList<String>();					
					mListImportSuccess = new ArrayList<String>();					
				}
			});
	}		

	
	/**
	 * Requests the dive at countDownload and returns; the reply handler writes the file, advances
	 * the index and calls this method again, so downloads go strictly one at a time until the
	 * index reaches the number selected.
	 */
	public Void apiDownloadDive() {
		
		if(stopDownload)
			return null;
		if(diveDownloadSelected.size() == 0) {
			barProgressDownloadDive.dismiss();
		}else {
			if(countDownload == diveDownloadSelected.size()) {
				barProgressDownloadDive.dismiss();				
				// The reply handler may call this from any thread, so the unzip task is started
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {						
						new taskExtraDive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mListDownloaded);
					}
				});
			}else {
				try {
					JSONObject jsonGetListDive = new JSONObject();
					// Request shape: {"message": {receive-command: dive key}}.
					jsonGetListDive.put("message", new JSONObject().put(SyncWifiService.CMD_I_WANT_RECEIVE_THIS_DIVE, diveDownloadSelected.get(countDownload).getKey()));
					Log.d(TAG, jsonGetListDive.toString());
					TcpClient.sendMessageWithLister(jsonGetListDive.toString(), new TcpClient.OnMessageReceived() {

						@Override
						public void messageReceived(String message) {
							/* data must be JSONObject */
							if (ActivitySyncWifi.CURRENT_INDEX
									.equals(SyncWifiService.CMD_I_WANT_RECEIVE_THIS_DIVE)) {								
								Log.d(TAG, message);
								InputStream is = null;
								Base64InputStream base64InputStream = null;
								try {
									JSONObject jsonData = new JSONObject(
											message);
									JSONObject jsonResult = jsonData.getJSONObject("message");
									// The dive comes back as base64 text under the send-command
									// key.
									String base64OnMac = jsonResult.getString(SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE);								

									String pathFile = pathDownload.concat(File.separator);
									String fileName = diveDownloadSelected.get(countDownload).getKey().concat(".zip");								
									
									// The file is only written if <key>.zip resolves inside the
									// download folder; otherwise the dive is skipped and the loop
									// goes on.
									if (isInsideFolder(new File(pathDownload), new File(pathFile, fileName))) {
										is = new ByteArrayInputStream(base64OnMac.getBytes());
										// Base64InputStream decodes while Utilities writes, so the
										// zip is never held decoded in memory as a whole.
										base64InputStream = new Base64InputStream(is,Base64.DEFAULT);
										
										File file = Utilities.write2SDFromInput(pathFile,fileName,base64InputStream);
										mListDownloaded.add(file.getPath());
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								} finally {
									try {
										is.close();
										base64InputStream.close();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}								
								// An unreadable reply or a failed write skips this dive, so the
								// loop moves on either way.
								barProgressDownloadDive.incrementProgressBy(1);
								// Advancing the index after every reply, whether it worked or not,
								// makes sure the loop reaches its end.
								countDownload++;
								apiDownloadDive();
							}
						}
					});

				} catch (Exception ex) {
					
					ex.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Compares canonical paths, so "." and ".." segments are resolved first. Adding the separator
	 * stops a sibling with the same prefix from passing: for folder /a/dl the prefix is "/a/dl/",
	 * so /a/dl2/x fails and /a/dl/x passes.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Goes depth-first through the folder tree and imports each .zxu file found; a file is counted
	 * as imported when parseWithPath returns false.
	 */
	private List<File> getListFiles(File parentDir) {
		ArrayList<File> inFiles = new ArrayList<File>();
		File[] files = parentDir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				inFiles.addAll(getListFiles(file));
			} else {
				if (file.getName().endsWith(".zxu")) {					
					boolean importError = importZXU.parseWithPath(getApplicationContext(), file.getPath());
					if(!importError)
						mListImportSuccess.add(file.getPath());
				}
			}
		}
		
		
		return inFiles;
	}

	/**
	 * Runs one query for the dive joined with its model, settings, location and site, and returns
	 * the last row as an uppercase column-name-to-string map; it returns null when the cursor is
	 * null or has no rows.
	 */
	public HashMap<String, String> exportDiveDataFromDB(int diveid) {	
		HashMap<String, String> mData = null;
		// DIVEMODE comes from DATATYPE/16: 32/16 = 2 gives 'Free Dive', 4 gives 'Tech Free', 1
		// gives 'Gauge Dive', and 3 gives Tech Air or Nitrox depending on FO2 above 20. Other
		// modes are Nitrox when any gas is above 20, and Air otherwise. DIVESTATUS is 'Violation'
		// whenever VIOLATION is 1.
		String sql = "SELECT oem_dcs_properties.MODELNAME, locations.locationname AS LOCATIONNAME," +
				" divesites.divesite AS DIVESITE, " +
				" dive_dc_settings.*, " +
				" dive_dc_settings.FO2 as fo2_dive_dc_settings, " +
				" divedata.* , " +
				" divedata.FO2 as fo2gas1, " +
				" CASE     WHEN ((divedata.FO2 > 20 OR DIVEDATA.FO2GAS2 > 20 OR divedata.FO2GAS3 > 20 OR          (divedata.FO2GAS4 IS NOT NULL AND divedata.FO2GAS4 > 20)) AND " +
				"          divedata.DATATYPE/16 != 2 AND DATATYPE/16 != 4 AND divedata.DATATYPE/16 != 1 AND           divedata.DATATYPE/16 != 3) THEN 'Normal, Nitrox'" +
				"     WHEN (divedata.DATATYPE/16 = 2) THEN 'Free Dive'" +
				"     WHEN (divedata.DATATYPE/16 = 4) THEN 'Tech Free'" +
				"     WHEN (divedata.FO2 <= 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Air'" +
				"     WHEN (divedata.FO2 > 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Nitrox'" +
				"     WHEN (divedata.DATATYPE/16 = 1) THEN 'Gauge Dive' ELSE 'Normal, Air' END AS DIVEMODE, " +
				" CASE     WHEN (divedata.DECOMDIVE = 0 AND divedata.VIOLATION !=1) THEN 'No Decompression'" +
				"     WHEN (divedata.DECOMDIVE = 1 AND divedata.VIOLATION != 1) THEN 'Decompression' ELSE 'Violation' END AS DIVESTATUS" +
				" FROM divedata, oem_dcs_properties, dive_dc_settings " +
				" LEFT JOIN locations ON locations.locid = divedata.locid " +
				" LEFT JOIN divesites ON divesites.siteid = divedata.siteid " +
				" WHERE divedata.modelid = oem_dcs_properties.modelid and divedata.DIVEID = dive_dc_settings.DIVEID " +
				" and divedata.diveid = %s " +
				" ORDER BY LIFETIMEDIVENO ASC ";
		// The int dive id is formatted straight into the SQL text in place of %s.
		String getDiveDetailByID = String.format(sql, diveid);
		Cursor cursor = sqlAddDive.rawQuery(getDiveDetailByID) ;
		if(cursor!=null&&cursor.getCount()!=0){	
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i=0;i<cursor.getColumnCount();i++)
	    		{
					// Both dive_dc_settings.* and divedata.* are selected, so shared column names
					// end up under one key, and the later divedata value wins; the aliases keep
					// the other values under names such as FO2_DIVE_DC_SETTINGS.
					mData.put(cursor.getColumnName(i).toUpperCase(), cursor.getString(i));
	    		}
			}
		}
		if (cursor != null) cursor.close();
		return mData;
	}

	

	public static String getServerName() {
		return serverName;
	}

	@Override
	public void onClick(View view) {		
		
		switch (view.getId()) {
		case R.id.img_menu_left_id:
		    Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
            startActivity(i_dive);
            finish();
            overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		case R.id.img_tooltip_id:
			// Toggles the tooltips on both pages together, using the icon's selected state as the
			// on/off flag.
			frgUpload = (FrgSyncUploadByWifi)adapter.findFragmentByPosition(viewSlideInfo, 0);
			frgDownload = (FrgSyncDownloadByWifi)adapter.findFragmentByPosition(viewSlideInfo, 1);
			if(img_tooltip.isSelected()){
				img_tooltip.setSelected(false);
				frgUpload.mToolTipLayout.dismiss();
				frgDownload.mToolTipLayout.dismiss();
			}else{
				img_tooltip.setSelected(true);
				frgUpload.showToolTip();
				frgDownload.showToolTip();
			}
			break;
		case R.id.txt_title_sub_id:
			// Starts a sync run: clears the cancel flags and per-run lists, makes sure the sync,
			// download and upload folders exist, then starts the upload-selection task.
			stopDownload = false;
			stopUpload = false;
			mListDownloaded = new ArrayList<String>();
			mListDirectory = new ArrayList<String>();
			File folder = new File(AppConstants.pathSyncDive());
			if (!folder.exists())
				folder.mkdir();
			folderDownload = folder.getPath();
			File folderDownload = new File(AppConstants.pathDownloadDive());
			if (!folderDownload.exists()) {
				folderDownload.mkdir();
			} else {
				// The download folder is deleted and made again, so it is recreated before this
				// run writes into it.
				folderDownload.delete();
				folderDownload.mkdir();
			}
			pathDownload = folderDownload.getPath();

			File folderUpload = new File(AppConstants.pathUploadloadDive());
			if (!folderUpload.exists())
				folderUpload.mkdir();
			pathUpload = folderUpload.getPath();
			// export file .zxu and zip to separate folders
			new taskGetDiveUpload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);			
			break;
		default:
			break;
		}

	}

	private PageIndicator mIndicator;
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A successful connect screen (request 100) supplies the server name and triggers the first
	 * list request; any other result leaves this screen, and onBackPressed then sends the exit
	 * command if a socket is open.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				Log.i(TAG,"HAND SHAKE DONE, SEND CMD GET LIST OF DIVE");
				serverName = data.getStringExtra("ServerName");				
				dialogLoading = new DialogLoading(this,getResources().getString(R.string.get_files_list));
				dialogLoading.show();
				ActivitySyncWifi.CURRENT_INDEX = SyncWifiService.CMD_GET_LIST_OF_DIVE;

				try {
					JSONObject jsonGetListDive = new JSONObject();
					jsonGetListDive.put("message", new JSONObject().put(SyncWifiService.CMD_GET_LIST_OF_DIVE, ""));
					Log.d(TAG, "send Message Get List Dive: " + jsonGetListDive.toString());
					TcpClient.sendMessageWithLister(jsonGetListDive.toString(), new TcpClient.OnMessageReceived() {

						@Override
						public void messageReceived(String message) {
							Log.d(TAG, "Message Received " + message);
							messageCallback(message);
						}
					});

				} catch (Exception ex) {							
					ex.printStackTrace();
				}
				break;

			default:
				break;
			}
		} else{			
			onBackPressed();
		}			
	}
	
	/* callback get status from Server */
	private void messageCallback(String message) {

		/* data must be JSONObject */
		if (ActivitySyncWifi.CURRENT_INDEX.equals(SyncWifiService.CMD_GET_LIST_OF_DIVE)) {
			// Expects {"data": {key: [fields...]}}; the object is passed on as text so the
			// comparison runs in taskGetFileList.
			try {
				JSONObject jsonData = new JSONObject(message);
				JSONObject jsonResult = jsonData.getJSONObject("data");
				String jsonDataOnMac = jsonResult.toString();
				new taskGetFileList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonDataOnMac);
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads the local dive list in the background, then on the UI thread parses the peer's list,
	 * works out which keys go up, which come down and which are on both sides, and rebuilds the
	 * pager adapter from the results.
	 */
	public class taskGetFileList extends AsyncTask<String, Void, ArrayList<Map<String, ArrayList<String>>>> {
		String jsonDataOnMac = new String(); 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Map<String, ArrayList<String>>> doInBackground(String... params) {
			jsonDataOnMac = params[0];
			EDIVERLOG_listDives = syncWifiService.getListFileOnAndroid();
			return EDIVERLOG_listDives;
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, ArrayList<String>>> result) {
			super.onPostExecute(result);
			
			// get all duid files from devices
			ArrayList<String> mListDUIDAndroid = new ArrayList<String>();
			ArrayList<String> mListDUIDMac = new ArrayList<String>();
			
			Log.d(TAG, "mListDUIDAndroid "+ EDIVERLOG_listDives.toString());
			// Keys are gathered in list order, and their positions are reused below as indexes
			// into EDIVERLOG_listDives, which lines up when each map holds one key.
			for(Map<String, ArrayList<String>> mHash: EDIVERLOG_listDives) {
				Iterator<?> it = mHash.entrySet().iterator();
			    while (it.hasNext()) {
			        Map.Entry pair = (Map.Entry)it.next();
			        mListDUIDAndroid.add(pair.getKey().toString().trim());
			    }
			}
			
			Log.d(TAG, "mListDUIDAndroid "+ mListDUIDAndroid.toString());
			
			// get list of dive ids received from the server
			try {
				DIVERLOG_listDives = new ArrayList<Map<String, ArrayList<String>>>();
				JSONObject jsonObj = new JSONObject(jsonDataOnMac);
				Iterator<?> keys = jsonObj.keys();
				// Each peer key becomes its own one-key map, so positions in mListDUIDMac match
				// DIVERLOG_listDives; a value that is not a JSON array gives an empty field list.
				while( keys.hasNext() ) {
					HashMap<String, ArrayList<String>> mHashDataDive = new HashMap<String, ArrayList<String>>();
					ArrayList<String> mListDataDive = new ArrayList<String>();
				    String key = (String)keys.next();
				    mListDUIDMac.add(key.trim());
				    if ( jsonObj.get(key) instanceof JSONArray ) {
				        JSONArray arrDive = new JSONArray(jsonObj.get(key).toString());
				        for(int i = 0; i<arrDive.length(); i++) {
				        	mListDataDive.add(arrDive.get(i).toString());
				        }	        
				    }
				    mHashDataDive.put(key, mListDataDive);
				    DIVERLOG_listDives.add(mHashDataDive);
				    // Each peer entry needs at least four fields, because field 3 is read here and
				    // compared as the date below; a shorter entry throws, and the catch stops
				    // reading the remaining keys.
				    Log.d(TAG, "mListDUIDMac "+key+ " DT: "+ mListDataDive.get(3));
				}
			}catch(Exception ex) {
				ex.printStackTrace();
			}			
			
			Log.d(TAG, "mListDUIDMac "+ mListDUIDMac.toString());
			
			// get Files must be upload to server
			filesNotOnMac = new ArrayList<String>();
			// A local key is listed for upload when the inner loop reaches the last peer key
			// without a match. With local [A, B] and peer [B, C], A misses both B and C and is
			// listed, while B matches at the first step and breaks.
			if(mListDUIDMac.size() > 0) {
				for(int androidIndex = 0; androidIndex<mListDUIDAndroid.size(); androidIndex++) {
					String DUIDAndroid = mListDUIDAndroid.get(androidIndex);
					for(int i=0; i<mListDUIDMac.size(); i++) {
						if(DUIDAndroid.equals(mListDUIDMac.get(i)))
							break;
						else {
							if(i == mListDUIDMac.size()-1) {
								filesNotOnMac.add(DUIDAndroid);
								EDIVERLOG_listDivesOnAndroid.add(EDIVERLOG_listDives.get(androidIndex));
							}								
						}
					}
				}
			}else {
				for(int j=0; j<mListDUIDAndroid.size(); j++) {
					String DUIDAndroid = mListDUIDAndroid.get(j);
					filesNotOnMac.add(DUIDAndroid);
					EDIVERLOG_listDivesOnAndroid.add(EDIVERLOG_listDives.get(j));
				}								
			}

			Log.d(TAG, "EDIVERLOG_listDivesOnAndroid "+ EDIVERLOG_listDivesOnAndroid.toString());
			// get files must be download from server
			filesNotOnDevice = new ArrayList<String>();
			// The mirror of the upload check: with the same example, C is listed for download, and
			// with an empty local list every peer dive is listed.
			if(mListDUIDAndroid.size() > 0) {
				for(int j=0; j<mListDUIDMac.size(); j++) {
					String DUIDMac = mListDUIDMac.get(j);
					for(int i=0; i<mListDUIDAndroid.size(); i++) {
						if(DUIDMac.equals(mListDUIDAndroid.get(i)))
							break;
						else {
							if(i == mListDUIDAndroid.size()-1) {
								filesNotOnDevice.add(DUIDMac);
								DIVERLOG_listDivesOnMac.add(DIVERLOG_listDives.get(j));
							}
						}
					}	
				}
			}else {
				for(int j=0; j<mListDUIDMac.size(); j++) {
					String DUIDMac = mListDUIDMac.get(j);
					filesNotOnDevice.add(DUIDMac);
					DIVERLOG_listDivesOnMac.add(DIVERLOG_listDives.get(j));
				}
			}
			
			
			// For keys on both sides, field 3 strings that differ are parsed as dates, and only
			// the newer side's entry is added to its page with "1" appended. Strings that differ
			// but parse to the same date add nothing, yet the key is still recorded in
			// fileExistOnBoth.
			fileExistOnBoth = new ArrayList<String>();
			if(mListDUIDAndroid.size() > 0) {
				for(int j=0; j<mListDUIDAndroid.size(); j++) {
					String DUIDAndroid = mListDUIDAndroid.get(j);
					for(int i=0; i<mListDUIDMac.size(); i++) {
						String DUIDMac = mListDUIDMac.get(i);
						if(DUIDAndroid.equals(mListDUIDMac.get(i))) {
							String dateModifiedFromLocal_string = EDIVERLOG_listDives.get(j).get(DUIDAndroid).get(3);
							String dateModifiedFromServer_string = DIVERLOG_listDives.get(i).get(DUIDMac).get(3);
							if(!dateModifiedFromLocal_string.equals(dateModifiedFromServer_string)) {
								// the side with the newer modification date gets the dive listed for transfer
								Date dateModifiedFromServer = Utilities.convertToDate(dateModifiedFromServer_string);
								Date dateModifiedFromLocal = Utilities.convertToDate(dateModifiedFromLocal_string);
								
								if(dateModifiedFromServer.after(dateModifiedFromLocal)) {
									HashMap<String, ArrayList<String>> mHashDataDive = new HashMap<String, ArrayList<String>>();
									ArrayList<String> mListDataDive = DIVERLOG_listDives.get(i).get(DUIDMac);
									// The "1" is appended to the list object itself, which is also
									// the one held in DIVERLOG_listDives.
									mListDataDive.add("1");
									String key = DUIDMac;
									mHashDataDive.put(key, mListDataDive);
									DIVERLOG_listDivesOnMac.add(mHashDataDive);
									
								}else if(dateModifiedFromServer.before(dateModifiedFromLocal)) {
									HashMap<String, ArrayList<String>> mHashDataDive = new HashMap<String, ArrayList<String>>();
									ArrayList<String> mListDataDive = EDIVERLOG_listDives.get(j).get(DUIDAndroid);
									mListDataDive.add("1");
									String key = DUIDAndroid;
									mHashDataDive.put(key, mListDataDive);
									EDIVERLOG_listDivesOnAndroid.add(mHashDataDive);
								}
								
								fileExistOnBoth.add(DUIDAndroid);
							}								
							break;
						}
					}		
				}
			}
				
			// The adapter is replaced on every list reply, so the selection fragments reflect the
			// latest comparison.
			adapter = new WifiSyncSlideAdapter(getSupportFragmentManager(),EDIVERLOG_listDivesOnAndroid, DIVERLOG_listDivesOnMac);
			viewSlideInfo.setAdapter(adapter);
			mIndicator.setViewPager(viewSlideInfo);
			dialogLoading.cancel();
			// Only the list fetched at the end of a sync run restores the page and shows the
			// summary.
			if(refreshList){
				viewSlideInfo.setCurrentItem(pageCurrent);
				showDialogSyncDownloadOK();
			}			
		}
	}
	
	/**
	 * Page last selected through the indicator, restored after a refresh.
	 */
	private int pageCurrent = 0;

	@Override
	public void onBackPressed() {
		// When a socket is open, the exit command is sent and the client stopped before the screen
		// closes.
		if (TcpClient.getSocket() != null) {
			ActivitySyncWifi.CURRENT_INDEX = SyncWifiService.CMD_EXIT;
			try {
				JSONObject jsonGetListDive = new JSONObject();
				jsonGetListDive.put("message", new JSONObject().put(SyncWifiService.CMD_EXIT, ""));
				TcpClient.sendMessage(jsonGetListDive.toString());
				TcpClient.stopClient();
			} catch (Exception ex) {				
				ex.printStackTrace();
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {

		// The same exit step as onBackPressed; after the client has stopped, a non-null socket
		// check here keeps it from running twice.
		if (TcpClient.getSocket() != null) {
			ActivitySyncWifi.CURRENT_INDEX = SyncWifiService.CMD_EXIT;
			try {
				JSONObject jsonGetListDive = new JSONObject();
				jsonGetListDive.put("message", new JSONObject().put(SyncWifiService.CMD_EXIT, ""));
				TcpClient.sendMessage(jsonGetListDive.toString());
				TcpClient.stopClient();
			} catch (Exception ex) {				
				ex.printStackTrace();
			}
		}
		super.onDestroy();
	}
}
