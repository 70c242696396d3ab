/*
 * Runs a two-way sync of dive logs between the device and a cloud service. On start it exports
 * local dive data as JSON, posts it with the user's email, session and device id, and builds a
 * two-page pager from the parsed reply: page 0 holds the upload list and page 1 the download list.
 * Tapping the subtitle starts a chain of AsyncTasks and Ion requests. First the selected dives are
 * exported to ZXU files, zipped and uploaded one at a time; then the selected cloud dives are
 * downloaded, unzipped and imported. Each stage starts the next one, and the selections, counters
 * and result lists are shared through activity fields; after a sync the list is fetched again and
 * a summary dialog reports counts and failures.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for three views: the back arrow, the tooltip toggle, and the subtitle, which
 * starts a sync.
 */
public class ActivitySyncDiveCloud extends BaseActivity implements View.OnClickListener
{
	private ViewPager viewSlideInfo;
	private PageIndicator mIndicator;
	private AddDive_SlideInfo_Adapter adapter;
	private SQLAddDive sqlAddDive;
	private ApiServices apiService;
	private DialogLoading dialogLoading;
	
	private String email;
	
	private ImageView img_menu_left;
	private ImageView img_tooltip;
	private TextView txt_title_sub;
	private TextView txt_title;
	
	/**
	 * Local dive data, replaced from apiService after each successful list fetch and handed to the
	 * pager adapter.
	 */
	private HashMap<String, HashMap<String, String>> localDataDict = new HashMap<String, HashMap<String, String>>();
	/**
	 * Set true before a re-fetch that follows a sync, so the list callback restores the page and
	 * shows the summary; the summary's refresh action sets it back to false.
	 */
	private boolean refreshList = false;
	/**
	 * Page last chosen in the indicator, reapplied after the pager gets a new adapter on a
	 * post-sync refresh.
	 */
	private int pageCurrent = 0;
	/**
	 * Retries made so far for an empty list reply; reset to 0 on success and after giving up.
	 */
	private int numFileListAgain = 0;
	
	ProgressDialog barProgressImport;
	ProgressDialog barProgressDownloadDive;
	private ProgressDialog barProgressUploadDive;
	
	/**
	 * Index of the next dive in diveDownloadSelected, which is also the number of download
	 * attempts finished.
	 */
	private int count = 0;//download
	
	/**
	 * Set by the Cancel buttons and checked by the Ion callbacks, so a late reply does not advance
	 * a cancelled chain; both are cleared when a sync starts.
	 */
	private boolean stopDownload = false;
	private boolean stopUpload = false;
	
	/**
	 * Only the request in flight is held, which is the one the Cancel button aborts.
	 */
	private Future<File> download;
	private Future<String> upload;
	
	/**
	 * Rows ticked on the download page, rebuilt by taskGetDiveDownload on every sync.
	 */
	private ArrayList<ContentModel> diveDownloadSelected;
	
	private ImportZXUFileObject importZXU;
	
	private FrgSyncDownloadDiveCloud frgDownload;
	private FrgSyncUploadDiveCloud frgUpload;
	/**
	 * Rows ticked on the upload page, rebuilt by taskGetDiveUpload on every sync.
	 */
	private ArrayList<ContentModel> diveUploadSelected;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls have to come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, 
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_adddive_sync_divecloud);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		apiService = new ApiServices(getApplicationContext());
		
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setImageResource(R.drawable.back_list_dives_btn_new);
		
		img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
		img_tooltip.setVisibility(View.VISIBLE);
		
		txt_title = (TextView) findViewById(R.id.txt_title_id);
		
		txt_title_sub = (TextView) findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setText(getResources().getString(R.string.menu_left_title_sync));
		
		img_menu_left.setOnClickListener(this);
		img_tooltip.setOnClickListener(this);
		txt_title_sub.setOnClickListener(this);
		
		txt_title.setText(getResources().getString(R.string.dive_cloud));
		
		// Email passed under the EML extra; it is sent with every cloud request.
		email = getIntent().getStringExtra("EML");
		importZXU = new ImportZXUFileObject(getApplicationContext());
		
		viewSlideInfo = (ViewPager)findViewById(R.id.info_slide_id);
		mIndicator = (CirclePageIndicator) findViewById(R.id.info_indicator_id);
		// Records the selected page so a refresh can return to it.
		mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position)
			{
				pageCurrent = position;
			}
		});
		
		sqlAddDive = new SQLAddDive(getApplicationContext());
		
		// The dialog stays open through retries; the list callback cancels it.
		dialogLoading = new DialogLoading(this, getResources().getString(R.string.get_files_list));
		dialogLoading.show();
		new taskGetFileList().execute();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_menu_left_id :
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
			
		case R.id.img_tooltip_id :
			// Page 0 is the upload fragment and page 1 the download fragment; the adapter exists
			// only after a successful list fetch.
			frgUpload = (FrgSyncUploadDiveCloud) adapter.findFragmentByPosition(viewSlideInfo, 0);
			frgDownload = (FrgSyncDownloadDiveCloud) adapter.findFragmentByPosition(viewSlideInfo, 1);
			
			// The selected state of the icon tracks whether the tooltips are showing on both
			// pages.
			if (img_tooltip.isSelected())
			{
				img_tooltip.setSelected(false);
				frgUpload.mToolTipLayout.dismiss();
				frgDownload.mToolTipLayout.dismiss();
			}else{
				img_tooltip.setSelected(true);
				frgUpload.showToolTip();
				frgDownload.showToolTip();
			}
			break;
			
		case R.id.txt_title_sub_id :
			// Starts a sync: clears the stop flags and result lists and prepares the folders, then
			// the upload stage runs, followed by the download stage.
			stopDownload = false;
			stopUpload = false;
			mListDownloaded = new ArrayList<String>();
			mListDirectory = new ArrayList<String>();
			
			File folder = new File(AppConstants.pathSyncDive());
			if (!folder.exists())
			{
				folder.mkdir();
			}
			// The field folderDownload keeps the sync folder, which is removed after import; the
			// download folder goes to pathDownload.
			this.folderDownload = folder.getPath();
			
			File folderDownload = new File(AppConstants.pathDownloadDive());
			if (!folderDownload.exists())
			{
				folderDownload.mkdir();
			}else{
				// An existing download folder is deleted and made again before new zips are
				// written into it.
				folderDownload.delete();
				folderDownload.mkdir();
			}
			pathDownload = folderDownload.getPath();
			
			File folderUpload = new File(AppConstants.pathUploadloadDive());
			if (!folderUpload.exists())
			{
				folderUpload.mkdir();
			}
			pathUpload = folderUpload.getPath();
			
			new taskGetDiveUpload().execute();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Builds the local file-list JSON off the UI thread and saves a copy through Utilities. On the
	 * UI thread it then posts the list through the method taskGetFileList(String, String).
	 */
	private class taskGetFileList extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			String json = apiService.exportJSONFromDiveData();
			Utilities.extractStringToFile(json);
			return json;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				taskGetFileList(email, result);
			} catch (Exception e)
			{
			}
		}
		
	}
	
	/**
	 * A null or empty reply restarts the whole fetch, local JSON export included, and keeps the
	 * loading dialog open, up to two more times; then the dialog closes with a network error.
	 * Only a non-empty reply builds the pager.
	 */
	private void taskGetFileList(String email, String json){
		
		// Posts the local list as multipart data together with the user's email, session, device
		// id and the compare date.
		Ion.with(getApplicationContext())
		.load(AppConstants.urlGetFileList)
		.setMultipartParameter("EML", email)
		.setMultipartParameter("SESSION", AppData.getSession(getApplicationContext()))
		.setMultipartParameter("DEVICE_ID", AppConstants.getDeviceIMEI(getApplicationContext()))
		.setMultipartParameter("FILELIST", json)
		.setMultipartParameter("COMPAREDATE", AppConstants.COMPAREDATE)
		.asString()
		.setCallback(new FutureCallback<String>()
		{
			@Override
			public void onCompleted(Exception e, String result)
			{
				if (result != null && !TextUtils.isEmpty(result) )
				{
					dialogLoading.cancel();
					numFileListAgain = 0;
					
					// parseFileList sorts the reply against the local dict into the file sets that
					// the new adapter reads next.
					localDataDict = apiService.getLocalDataDict();
					apiService.parseFileList(result, localDataDict);
					
					adapter = new AddDive_SlideInfo_Adapter(getSupportFragmentManager(), 
							apiService.getFilesExistOnClient(), 
							apiService.getFilesExistOnServer(), 
							apiService.getfilesExistOnClientServer(), 
							apiService.getLocalDataDict());
					
					// Each successful fetch builds a new adapter, so the fragments and their
					// selections start fresh.
					viewSlideInfo.setAdapter(adapter);
					
					mIndicator.setViewPager(viewSlideInfo);
					
					// Only a fetch that follows a sync restores the page and reports results; the
					// first load does not.
					if (refreshList)
					{
						viewSlideInfo.setCurrentItem(pageCurrent);
						// An ERRCODE=30 upload reply set this flag; its error dialog shows first,
						// and the summary opens when OK is pressed.
						if (isErrorLimitNumOfDive)
						{
							isErrorLimitNumOfDive = false;
							DialogCustom.Builder customBuilder = new DialogCustom.Builder(ActivitySyncDiveCloud.this);
							customBuilder.setTitle(getResources().getString(R.string.error_error_title))
							.setMessage(getResources().getString(R.string.txt_error_limit_number_dive))
							.setPositiveButton(getResources().getString(R.string.dialog_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
											
											showDialogSyncDownloadOK();
										}
									});
							
							Dialog dialog = customBuilder.create();
							dialog.setCancelable(false);
							dialog.show();
						}else{
							showDialogSyncDownloadOK();
						}
						
					}
					
				}else if (numFileListAgain < 2){
					numFileListAgain++;
					new taskGetFileList().execute();
				}else{
					numFileListAgain = 0;
					dialogLoading.cancel();
					DialogCustom.Builder customBuilder = new DialogCustom.Builder(ActivitySyncDiveCloud.this);
					customBuilder.setTitle(getResources().getString(R.string.error_error_title))
					.setMessage(getResources().getString(R.string.error_network_fail))
					.setPositiveButton(getResources().getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
					customBuilder.create().show();
				}
				System.gc();
			}
		});
	}
	
	/**
	 * Folder where downloaded zips are written; it is set each time a sync starts.
	 */
	private String pathDownload;
	/**
	 * Path of the sync folder, set in onClick and deleted after import.
	 */
	private String folderDownload;
	/**
	 * Downloads the selected dives one at a time. Each completion callback records the file,
	 * advances the bar and count, and calls this method again. When count reaches the list size,
	 * the zips go to taskExtraDive. Example with 3 dives: calls with count 0, 1 and 2 each start a
	 * request, and the call with count 3 starts extraction. Always returns null.
	 */
	public Void apiDownloadDive(final String email){
		if (diveDownloadSelected.size() == 0)
		{
			barProgressDownloadDive.dismiss();
		}else{
			
			if(count == diveDownloadSelected.size()){
			
				barProgressDownloadDive.dismiss();
				new taskExtraDive().execute(mListDownloaded);
				
			}else{
				
				try
				{
					download = Ion.with(ActivitySyncDiveCloud.this)
				.load(AppConstants.urlDownloadDiveCloud).setTimeout(30000)
				.setBodyParameter("EML", email)
				.setBodyParameter("SESSION",AppData.getSession(ActivitySyncDiveCloud.this))
				.setBodyParameter("DEVICE_ID",AppConstants.getDeviceIMEI(getApplicationContext()))
				.setBodyParameter("DUID", diveDownloadSelected.get(count).getKey())
				.setBodyParameter("FILENAME", diveDownloadSelected.get(count).getKey()+".zxu")
				.setBodyParameter("FOLDER", diveDownloadSelected.get(count).getFolder())
				.write(new File(pathDownload.concat(File.separator).concat(diveDownloadSelected.get(count).getKey()).concat(".zip")))
				.setCallback(new FutureCallback<File>()
				{
					@Override
					public void onCompleted(Exception e, File file)
					{
						// After Cancel, stopDownload makes this callback do nothing, which ends
						// the chain.
						if (!stopDownload)
						{
							// A download with no file still advances count and the bar, but it is
							// not added to the list, so nothing is imported for it.
							if((file != null) && file.exists()){
								
								mListDownloaded.add(file.getPath());
							}
							barProgressDownloadDive.incrementProgressBy(1);
							count ++;
							apiDownloadDive(email);
						}
						
					}
				});
				} catch (Exception e1)
				{
					
				}
				
			}
		}
		return null;
	}
	
	private class taskDownloadDive extends AsyncTask<Void, String, Void>{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Reset here so each sync starts from the first selected dive with an empty result
			// list.
			count = 0;
			mListDownloaded = new ArrayList<String>();
			barProgressDownloadDive = new ProgressDialog(ActivitySyncDiveCloud.this, AlertDialog.THEME_HOLO_DARK);
			barProgressDownloadDive.setMessage(getResources().getString(R.string.download_dive));
			barProgressDownloadDive.setProgressStyle(barProgressDownloadDive.STYLE_HORIZONTAL);
			barProgressDownloadDive.setProgress(0);
			// One bar step per selected dive.
			barProgressDownloadDive.setMax(diveDownloadSelected.size());
			barProgressDownloadDive.setCancelable(false);
			barProgressDownloadDive.setButton(
					DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.dialog_button_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface p1dialog,
								int whichButton) {
							barProgressDownloadDive.cancel();
							// Cancelling the current request and setting stopDownload together
							// stop the chain.
							download.cancel();
							stopDownload = true;
						}
					});
			barProgressDownloadDive.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Only the first request starts from here; the Ion callbacks chain the rest.
			apiDownloadDive(email);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
		
	}
	
	private class taskGetDiveDownload extends AsyncTask<Void, String, ArrayList<ContentModel>>{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ContentModel> doInBackground(Void... params)
		{
			// Collects the ticked rows from the download fragment at position 1.
			diveDownloadSelected = new ArrayList<ContentModel>();
			frgDownload = (FrgSyncDownloadDiveCloud) adapter.findFragmentByPosition(viewSlideInfo, 1);
			
			for (ContentModel mModel : frgDownload.mListContent)
			{
				if (mModel.isSelected())
				{
					diveDownloadSelected.add(mModel);
				}
			}
			
			return diveDownloadSelected;
		}

		@Override
		protected void onPostExecute(ArrayList<ContentModel> result)
		{
			super.onPostExecute(result);
			// With nothing to download, the list is fetched again right away and the summary
			// covers the uploads only.
			if (result.size() > 0)
			{
				new taskDownloadDive().execute();
			}else{
				dialogLoading = new DialogLoading(ActivitySyncDiveCloud.this, getResources().getString(R.string.get_files_list));
				dialogLoading.show();
				refreshList = true;
				new taskGetFileList().execute();
			}
		}
		
	}
	
	/**
	 * Unzips each downloaded zip into a sibling folder named after it without .zip; for example
	 * <pathDownload>/K1.zip becomes the folder <pathDownload>/K1. It collects those folders for
	 * import.
	 */
	private class taskExtraDive extends AsyncTask<ArrayList<String>, Void, ArrayList<String>>{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			barProgressImport = new ProgressDialog(ActivitySyncDiveCloud.this, AlertDialog.THEME_HOLO_DARK);
			barProgressImport.setMessage(getResources().getString(R.string.import_dive));
			barProgressImport.setProgressStyle(barProgressImport.STYLE_HORIZONTAL);
			barProgressImport.setProgress(0);
			// The bar has one step per downloaded zip; taskImportDive advances it as folders are
			// imported.
			barProgressImport.setMax(mListDownloaded.size());
			barProgressImport.setCancelable(false);
			barProgressImport.show();
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params)
		{
			for (int i = 0; i < params[0].size(); i++)
			{
				
				String path = params[0].get(i);
				File file = new File(path);
				String directoryPath = file.getParent().concat(File.separator)
						.concat(file.getName().replace(".zip", ""));
				Utilities.unZipIt(path, directoryPath);
				mListDirectory.add(directoryPath);
			}
			
			System.gc();
			
			return mListDirectory;
			
		}

		@Override
		protected void onPostExecute(ArrayList<String> result)
		{
			super.onPostExecute(result);
			// mListDirectory is the same list returned as result.
			new taskImportDive().execute(mListDirectory);
		}
		
	}
	
	private class taskImportDive extends AsyncTask<ArrayList<String>, Void, Void>{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(ArrayList<String>... params)
		{
			// Reset for each import; it holds the files that parsed without error, which the
			// summary counts.
			mListImportSuccess = new ArrayList<String>();
			for (int i = 0; i < params[0].size(); i++)
			{
				getListFiles(new File(params[0].get(i)));
				// Progress is set to the folder index, which starts at 0.
				barProgressImport.setProgress(i);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			barProgressImport.cancel();
			
			// Marks the re-fetch as post-sync so the list callback shows the summary.
			refreshList = true;
			
			dialogLoading = new DialogLoading(ActivitySyncDiveCloud.this, getResources().getString(R.string.get_files_list));
			dialogLoading.show();
			
			new taskGetFileList().execute();
			
			try
			{
				// Removes the sync folder kept in folderDownload; any failure here is ignored.
				Utilities.deleteDirectory(new File(folderDownload));
			} catch (Exception e)
			{
			}
		}
		
	}
	/**
	 * Walks parentDir depth-first and imports each .zxu file it finds. parseWithPath returns true
	 * on error, so only a false result records the path as a success.
	 */
	private List<File> getListFiles(File parentDir){
		
		ArrayList<File> inFiles = new ArrayList<File>();
		File[] files = parentDir.listFiles();
		
		for (File file : files){
			if (file.isDirectory()){
				inFiles.addAll(getListFiles(file));
			}else{
				
				if (file.getName().endsWith(".zxu")){
					boolean importError = importZXU.parseWithPath(getApplicationContext(), file.getPath());
					if(!importError){
						mListImportSuccess.add(file.getPath());
					}
				}
				
			}
		}
		return inFiles;	
		
	}
	
	/**
	 * Loads one dive's joined row and returns it as a map from upper-cased column name to string
	 * value, or null when the query returns no row. If several rows come back, the last one wins,
	 * because mData is rebuilt for each row.
	 */
	public HashMap<String, String> exportDiveDataFromDB(int diveid){
		HashMap<String, String> mData = null;
		
		// DIVEMODE uses DATATYPE/16: 1 is Gauge, 2 is Free Dive, 3 is Tech (Air or Nitrox by FO2),
		// 4 is Tech Free; any other value is Nitrox when a gas FO2 is above 20, otherwise Air.
		// Example: DATATYPE 48 with FO2 32 gives 48/16 = 3, so the result is 'Tech, Nitrox'.
		// DIVESTATUS is Violation when VIOLATION is 1 or DECOMDIVE is neither 0 nor 1. FO2 comes
		// from both starred tables, so both values are aliased to keep them.
		String sql = "SELECT oem_dcs_properties.MODELNAME, " +
					"locations.locationname AS LOCATIONNAME, " +
					"divesites.divesite AS DIVESITE, " +
					" dive_dc_settings.*, " +
					" dive_dc_settings.FO2 as fo2_dive_dc_settings, " +
					" divedata.* , " +
					" divedata.FO2 as fo2gas1, " +
					" CASE " +
					"    WHEN ((divedata.FO2 > 20 OR DIVEDATA.FO2GAS2 > 20 OR divedata.FO2GAS3 > 20 OR " +
					"         (divedata.FO2GAS4 IS NOT NULL AND divedata.FO2GAS4 > 20)) AND " +
					"          divedata.DATATYPE/16 != 2 AND DATATYPE/16 != 4 AND divedata.DATATYPE/16 != 1 AND " +
					"          divedata.DATATYPE/16 != 3) THEN 'Normal, Nitrox' " +
					"    WHEN (divedata.DATATYPE/16 = 2) THEN 'Free Dive' " +
					"    WHEN (divedata.DATATYPE/16 = 4) THEN 'Tech Free' " +
					"    WHEN (divedata.FO2 <= 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Air' " +
					"    WHEN (divedata.FO2 > 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Nitrox' " +
					"    WHEN (divedata.DATATYPE/16 = 1) THEN 'Gauge Dive'" +
					" ELSE 'Normal, Air' END AS DIVEMODE, " +
					" CASE " +
					"    WHEN (divedata.DECOMDIVE = 0 AND divedata.VIOLATION !=1) THEN 'No Decompression' " +
					"    WHEN (divedata.DECOMDIVE = 1 AND divedata.VIOLATION != 1) THEN 'Decompression'" +
					" ELSE 'Violation' END AS DIVESTATUS " +
					"FROM divedata, oem_dcs_properties, dive_dc_settings " +
					" LEFT JOIN locations ON locations.locid = divedata.locid " +
					" LEFT JOIN divesites ON divesites.siteid = divedata.siteid " +
					" WHERE divedata.modelid = oem_dcs_properties.modelid and divedata.DIVEID = dive_dc_settings.DIVEID " +
					" and divedata.diveid = %s " +
					" ORDER BY LIFETIMEDIVENO ASC ";
		
		// diveid is an int, so %s inserts plain digits into the query.
		String getDiveDetailByID = String.format(sql, diveid);
		Cursor cursor = sqlAddDive.rawQuery(getDiveDetailByID);
		if(cursor == null || cursor.getCount() == 0) 
		{
			//Prevent from crashing if the query fails
			if (cursor != null)
			{
				cursor.close();
			}
		}else{
			while (cursor.moveToNext())
			{
				mData = new HashMap<String, String>();
				for(int i = 0; i < cursor.getColumnCount(); i++){
					// Keys are upper-cased; when a column name repeats, the later column
					// overwrites the earlier one in the map.
					mData.put(cursor.getColumnName(i).toUpperCase(), cursor.getString(i));
				}
			}
			cursor.close();
		}
		
		
		
		return mData;
	}
	
	/**
	 * Set when an upload reply contains {NO} ERRCODE=30, and cleared when its dialog is shown
	 * after the refresh.
	 */
	private boolean isErrorLimitNumOfDive = false;
	
	/**
	 * Paths of the zips to upload, in selection order; the summary also uses its size as the
	 * upload total.
	 */
	private ArrayList<String> listPathUpload;
	private String pathUpload;
	/**
	 * Index of the next zip to upload.
	 */
	private int countUpload = 0;
	private ArrayList<String> mListDownloaded;
	private ArrayList<String> mListDirectory;
	private ArrayList<String> mListImportSuccess;
	/**
	 * Paths that received {YES}; only the summary dialog's refresh action clears this list.
	 */
	private ArrayList<String> mListUploadSuccess = new ArrayList<String>();
	
	/**
	 * Uploads the zipped dives one per call, chained through the callback in the same way as
	 * apiDownloadDive. When every zip has been sent, or the list is empty, it closes the bar and
	 * starts the download stage. A set stopUpload ends the chain at once.
	 */
	public Void apiUploadDive(final String email){
		if (stopUpload)
		{
			return null;
		}
		if (listPathUpload.size() == 0)
		{
			barProgressUploadDive.dismiss();
			new taskGetDiveDownload().execute();
		}else{
			if(countUpload == listPathUpload.size()){
			
				barProgressUploadDive.dismiss();
				
				new taskGetDiveDownload().execute();
				
			}else{
				
				File fileUpLoad = new File(listPathUpload.get(countUpload));
				
				upload = Ion.with(ActivitySyncDiveCloud.this)
				.load(AppConstants.urlUploadDiveCloud).setTimeout(30000)
				.setMultipartParameter("EML", email)
				.setMultipartParameter("SESSION",AppData.getSession(ActivitySyncDiveCloud.this))
				.setMultipartParameter("DEVICE_ID", AppConstants.getDeviceIMEI(getApplicationContext()))
				.setMultipartParameter("CHECKSUM", Utilities.calculateMD5(fileUpLoad))
				.setMultipartParameter("FOLDER", "ALL")
				.setMultipartFile("FILE", fileUpLoad)
				.asString().setCallback(new FutureCallback<String>()
				{
					@Override
					public void onCompleted(Exception e, final String result)
					{
						// Only an error-free reply with no Cancel moves on to the next file.
						if ((e == null) && !stopUpload)
						{
							// {YES} counts as a success and {NO} ERRCODE=30 sets the dive-limit
							// flag; the summary counts any reply without {YES} as a failure,
							// because failUp is the total minus the successes.
							if (result.contains("{YES}")) {
								mListUploadSuccess.add(listPathUpload.get(countUpload));
								
							}else if (result.contains("{NO} ERRCODE=30")) {
								isErrorLimitNumOfDive = true;
							}
							barProgressUploadDive.incrementProgressBy(1);
							countUpload ++;
							apiUploadDive(email);
						}
						
					}
				});
			}
		}
		return null;
	}
	
	/**
	 * Exports each selected dive from the database to a ZXU file in its own folder, zips that
	 * folder, and collects the zip paths for apiUploadDive.
	 */
	private class taskExportDiveUpload extends AsyncTask<Void, Void, ArrayList<String>>{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			listPathUpload = new ArrayList<String>();
			
			barProgressUploadDive = new ProgressDialog(ActivitySyncDiveCloud.this, AlertDialog.THEME_HOLO_DARK);
			barProgressUploadDive.setMessage(getResources().getString(R.string.upload_dive));
			barProgressUploadDive.setProgressStyle(barProgressDownloadDive.STYLE_HORIZONTAL);
			barProgressUploadDive.setProgress(0);
			barProgressUploadDive.setMax(diveUploadSelected.size());
			barProgressUploadDive.setCancelable(false);
			barProgressUploadDive.setButton(
					DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.dialog_button_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface p1dialog,
								int whichButton) {
							barProgressUploadDive.cancel();
							if (upload != null)
							{
								upload.cancel();
							}
							stopUpload = true;
						}
					});
			barProgressUploadDive.show();
		}

		

		@Override
		protected ArrayList<String> doInBackground(Void... params)
		{
			for (int i = 0; i < diveUploadSelected.size(); i++)
			{
				// The dive key is appended to the upload path with no separator added.
				File fileUpload = new File(AppConstants.pathUploadloadDive().concat(diveUploadSelected.get(i).getKey()));
				if (!fileUpload.exists())
				{
					fileUpload.mkdir();
				}
				String pathFileUpload = fileUpload.getPath();
				
				String fileName = diveUploadSelected.get(i).getKey().concat(".zxu");
				ExportZXUFileObject exporter =new ExportZXUFileObject(getApplicationContext());
				// exportZXU turns the dive's row map into ZXU text, which is then written as
				// <key>.zxu.
				String dataZXU = exporter.exportZXU(exportDiveDataFromDB(diveUploadSelected.get(i).getDiveid()), pathFileUpload);
				
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				InputStream is = new ByteArrayInputStream(dataZXU.getBytes());
				
				Utilities.write2SDFromInput(pathFileUpload, fileName, is);
				// ZippAllFile returns the path of the zip it made, and that path is what gets
				// uploaded.
				listPathUpload.add(Utilities.ZippAllFile(pathFileUpload));
				
				System.gc();
			}
			
			return listPathUpload;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result)
		{
			super.onPostExecute(result);
			// The upload chain starts at the first zip.
			countUpload = 0;
			apiUploadDive(email);
		}
		
	}
	
	/**
	 * Collects the ticked rows from the upload fragment at position 0; if none are ticked, the
	 * sync goes straight to the download stage.
	 */
	private class taskGetDiveUpload extends AsyncTask<Void, String, ArrayList<ContentModel>>{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ContentModel> doInBackground(Void... params)
		{
			diveUploadSelected = new ArrayList<ContentModel>();
			frgUpload = (FrgSyncUploadDiveCloud) adapter.findFragmentByPosition(viewSlideInfo, 0);
			
			for (ContentModel mModel : frgUpload.mListContent)
			{
				if (mModel.isSelected())
				{
					diveUploadSelected.add(mModel);
				}
			}
			
			return diveUploadSelected;
		}

		@Override
		protected void onPostExecute(ArrayList<ContentModel> result)
		{
			super.onPostExecute(result);
			if (result.size() > 0)
			{
				new taskExportDiveUpload().execute();
			}else{
				new taskGetDiveDownload().execute();
			}
		}
		
	}
	
	/**
	 * Builds the summary counts, where failures are attempts minus successes. Example: 4 zips
	 * downloaded and 3 imported give fail 1, and 2 zips uploaded with 2 {YES} replies give failUp
	 * 0.
	 */
	public void showDialogSyncDownloadOK() {
		
		int numFileDownload = 0; 
			int fail = 0;
		int numFileUpload = 0;
			int failUp = 0;
			if (mListDownloaded != null && mListDownloaded.size() > 0)
			{
				numFileDownload = mListDownloaded.size();
				if (mListImportSuccess.size() == mListDownloaded.size())
				{
					fail = 0;
				}else{
					fail = mListDownloaded.size() - mListImportSuccess.size();
				}
			}
			if (listPathUpload != null && listPathUpload.size() > 0)
			{
				numFileUpload = listPathUpload.size();
				if (mListUploadSuccess.size() == listPathUpload.size())
				{
					failUp = 0;
				}else{
					failUp = listPathUpload.size() - mListUploadSuccess.size();
				}
			}
		final DialogSyncComplete dialog = new DialogSyncComplete(ActivitySyncDiveCloud.this,  numFileDownload, fail, numFileUpload, failUp);
		dialog.setCancelable(false);
		dialog.show();
		
		// The refresh action clears the result lists and refreshList, so the next summary counts
		// only the next sync.
		dialog.setOnDialogRefreshListener(new DialogSyncComplete.DialogRefreshListener()
		{
			@Override
			public void onRefreshDiveList()
			{
				dialog.dismiss();
				refreshList = false;
				listPathUpload = new ArrayList<String>();
				mListUploadSuccess = new ArrayList<String>();
				mListDownloaded = new ArrayList<String>();
				mListImportSuccess = new ArrayList<String>();
			}
		});
	}
}
