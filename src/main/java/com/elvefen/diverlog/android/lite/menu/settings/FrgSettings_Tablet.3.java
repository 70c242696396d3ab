package com.elvefen.diverlog.android.lite.menu.settings;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivityTablet;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FrgGearsBagsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity_Tablet;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.BrspCallback;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Tablet settings screen: Bluetooth handling, the left menu, fragment switching and
// firmware download after a device has been selected.
public class FrgSettings_Tablet extends BaseSliderActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnClickDcSettingsListener, DialogSettingLanguage.OnChangeLanguageListener {
	
	private ImageView img_menu_left;
	private TextView txtTitle;
	private TextView txt_title_sub;
	private Fragment fragment;

	private LinearLayout layout_setting_dc;
	private LinearLayout layout_setting_login;
	private LinearLayout layout_setting_diverlog;
	private LinearLayout layout_setting_about;
	
	private TextView txt_setting_dc;
	private TextView txt_setting_login;
	private TextView txt_setting_diverlog;
	private TextView txt_setting_about;
	
	private boolean MODE_NEW_DC;
	
	private int indexCurrent;
	private int dcCurrent;
	private int typeSetting;
	private boolean isReset;
	private byte FrameNumber;
	private String PPSbuffer;
	private static boolean isRuning = false;
	private BluetoothDevice _device;
	private ArrayList<BluetoothDevice> mListDc = null;
	private ArrayList<DeviceName> mListDcName = null;
	private boolean mSyncNotificationSetting;
	private String mDCRID;

	private Brsp _brspTablet;
	private MyHandshakeTimer mTimer;
	private MyReadHeaderTimer mReadHeaderTimer;
	private resetTimer mResetTimer;
	private MyResetDeviceTimer mResetDeviceTimer;
	private MyResetBluetooth mResetBluetooth;
	private MyWaitingSleep mWaitingSleep;

	// Dialog loading download firware
	private DialogLoading dialogLoading;
	private File folderUpdateFirmwate;
	private String minRevInitFile;
	private int countRetry;

	public class MyResetBluetooth extends CountDownTimer{

		public MyResetBluetooth(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			restartBluetooth();
		}

		@Override
		public void onTick(long arg0) {
			
		}
		
	}
	
	private ListView mDrawerList;
	private static MenuLeftAdapter menuLeftAdapter;

	private int mDeviceSelected;
	private int mDeviceModelId;
	private String mFirmwareRevision;
	
	
	private final String TAG;
	
	private BrspCallback _brspTabletCallback;
	
	private boolean isSupportBle;

	private int ACTION_DC;

	private class pdcReadDiveDetailFromPages extends AsyncTask<Integer, Void, Void>{

		@Override
		protected Void doInBackground(Integer... params) {
 			try {
				Thread.sleep(250);
				 _brspTablet.writeBytes(SerialProcess.PDCReadBlock130BytesEEROMFromPage(params[0]));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			return null;
		}
	}
	private void SendCMDSetClock()
	{
		try {
			
			Thread.sleep(250);
			ACTION_DC = 3; // Set clock
			_brspTablet.writeBytes(new byte[]{-105});
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }
	
    private boolean setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.isEnabled();
        return enable ? bluetoothAdapter.enable() : bluetoothAdapter.disable();
    }
    public void convertDive(int id)
	{
		pdcReadDiveDetailFromPages pDiveDetails  = new pdcReadDiveDetailFromPages();
		pDiveDetails.execute(id);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_setting_tablet);
		
		checkAndInitBluetooth();
		
		this.PPSbuffer = "";
		this.FrameNumber = 0;
		this.mSyncNotificationSetting =true;
		try {
			_brspTablet = new Brsp(_brspTabletCallback, 10000, 10000);
		} catch (Exception ex){
			

		} catch (NoClassDefFoundError error){
			this.isSupportBle = false;
			

		}
		
		this.mTimer = new MyHandshakeTimer(2000, 1000);
		this.mReadHeaderTimer = new MyReadHeaderTimer(5000, 1000);
		this.mResetTimer = new resetTimer(25000, 1000);
		this.mResetDeviceTimer = new MyResetDeviceTimer(5000, 1000);
		this.mResetBluetooth = new MyResetBluetooth(3000, 1000);
		mWaitingSleep = new MyWaitingSleep(3000, 1000);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//----
		getSlidingMenu().setMode(SlidingMenu.LEFT);// to set side menu (left/right/left_right)
        getSlidingMenu().setBackgroundColor(Color.WHITE);// set background color behind menu
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// no touch gesture on the above view
        getSlidingMenu().setFadeEnabled(false);// set to fade enable
		getSlidingMenu().setBehindScrollScale(0.0f);// set parallax animation

		// the Below view (left menu) need layout
		setBehindContentView(R.layout.layout_listview_category);

		// Set the width offset for the Behind View (left menu)
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setSlidingActionBarEnabled(false);
		
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setSelector(R.drawable.list_selector);
		menuLeftAdapter = new MenuLeftAdapter(this,getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);
		
		txt_title_sub = (TextView) findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setVisibility(View.GONE);
		
		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txtTitle.setText(getResources().getString(R.string.menu_left_title_settings));
		
		txt_setting_dc = (TextView) findViewById(R.id.txt_setting_dc_id);
		txt_setting_login = (TextView) findViewById(R.id.txt_setting_login_id);
		txt_setting_diverlog = (TextView) findViewById(R.id.txt_setting_diverlog_id);
		txt_setting_about = (TextView) findViewById(R.id.txt_setting_about_id);
		
		layout_setting_dc = (LinearLayout) findViewById(R.id.layout_setting_dc_id);
		layout_setting_login = (LinearLayout) findViewById(R.id.layout_setting_login_id);
		layout_setting_diverlog = (LinearLayout) findViewById(R.id.layout_setting_diverlog_id);
		layout_setting_about = (LinearLayout) findViewById(R.id.layout_setting_about_id);
		
		layout_setting_dc.setOnClickListener(this);
		layout_setting_about.setOnClickListener(this);
		layout_setting_diverlog.setOnClickListener(this);
		layout_setting_login.setOnClickListener(this);
		
		layout_setting_dc.setSelected(true);
		addFragment(0);
		
		
	}
	private void addFragment(int flag) {
		try {
			String TAG = String.format("Fragment_%s", 1);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in_right, R.anim.fade_out_right);
			List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null) {
				for (Fragment f : fragments) {
					ft.hide(f);
				}
			}
			fragment = fragmentManager.findFragmentByTag(TAG);

			switch (flag) {
			case 0:
				fragment = FrgMainDiveDC_Tablet.newInstance(isReset,indexCurrent);
				break;
			case 1:
				fragment = FragmentLogin.newInstance();
				break;
			case 2:
				fragment = FragmentDiverLog.newInstance();
				break;
			case 3:
				fragment = FragmentAbout.newInstance();
				break;
			case 4:
				fragment = FrgDiveDCSettings_Tablet.newInstance(0,mDeviceSelected,mDeviceModelId);
				break;
			case 5:
				fragment = FrgDiveDCSettings_Tablet.newInstance(1,mDeviceSelected,mDeviceModelId);
				break;
			case 6:
				fragment = FrgDiveDCSettings_Tablet.newInstance(2,mDeviceSelected,mDeviceModelId);
				break;
			case 7:
				fragment = FrgDiveDCSettings_Tablet.newInstance(3,mDeviceSelected,mDeviceModelId);
				break;
			case 8:
				fragment = FrgDiveDCSettings_Tablet.newInstance(4,mDeviceSelected,mDeviceModelId);
				break;
			}
			ft.add(R.id.fragment_setting_container, fragment, TAG);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			if (img_menu_left.isSelected()) {
				img_menu_left.setSelected(false);
				getSlidingMenu().toggle(true);
			} else {
				img_menu_left.setSelected(true);
				getSlidingMenu().toggle(true);
			}
			break;
		case R.id.icon_dive_id:
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case R.id.layout_setting_dc_id:
			layout_setting_dc.setSelected(true);
			layout_setting_login.setSelected(false);
			layout_setting_diverlog.setSelected(false);
			layout_setting_about.setSelected(false);
			if(!(fragment instanceof FrgMainDiveDC_Tablet)){
				addFragment(0);
			}
			break;
		case R.id.layout_setting_login_id:
			layout_setting_login.setSelected(true);
			layout_setting_diverlog.setSelected(false);
			layout_setting_about.setSelected(false);
			layout_setting_dc.setSelected(false);
			if(!(fragment instanceof FragmentLogin)){
				addFragment(1);
			}
			break;
		case R.id.layout_setting_diverlog_id:
			layout_setting_login.setSelected(false);
			layout_setting_diverlog.setSelected(true);
			layout_setting_about.setSelected(false);
			layout_setting_dc.setSelected(false);
			if(!(fragment instanceof FragmentDiverLog)){
				addFragment(2);
			}
			break;
		case R.id.layout_setting_about_id:
			layout_setting_login.setSelected(false);
			layout_setting_diverlog.setSelected(false);
			layout_setting_about.setSelected(true);
			layout_setting_dc.setSelected(false);
			if(!(fragment instanceof FragmentAbout)){
				addFragment(3);
			}
			break;
		default:
			break;
		}

	}

	// =============================
	// ==========Menu
	// List=================================

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent i;
		switch (arg2) {
		case 0:
			i = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 1:
			i = new Intent(this, FrgGearsBagsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 2:
			i = null;
			if(AppData.deviceIsTablet(this)){
				i = new Intent(this, FrgBuddyActivityTablet.class);
			}else{
				i = new Intent(this, FrgBuddyActivity.class);
			}
			
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 3:
			i = new Intent(this, FrgLocationActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 4:
			i = new Intent(this, FrgStatisticsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 5:
			i = null;
			if(AppData.deviceIsTablet(this)){
				i = new Intent(this, FrgPersonalActivity_Tablet.class);
			}else{
				i = new Intent(this, FrgPersonalActivity.class);
			}
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 6:
			i = new Intent(this, FrgSyncActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 7:
			i = new Intent(this, FrgNewsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 8:
			i = new Intent(this, FrgAddDivesActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 9:
			i = null;
			if(AppData.deviceIsTablet(this)){
				i = new Intent(this, FrgSettings_Tablet.class);
			}else{
				i = new Intent(this, FrgSettingsActivity.class);
			}
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;

		default:
			break;
		}
	}

	@Override
	public void onChangeSettingsListener(int pos, int typeDC, int modelID,String firmwareRevision) {
		mDeviceSelected = pos;
		mDeviceModelId = modelID;
		mFirmwareRevision = firmwareRevision;
		switch (typeDC) {
		case 0:
			addFragment(4);
			break;
		case 1:
			addFragment(5);
			break;
		case 2:
			addFragment(6);
			break;
		case 3:
			addFragment(7);
			break;
		case 4:
			addFragment(8);
			break;
		}

	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(resultCode == RESULT_OK){
	    	switch (requestCode) {
	        case 1:
	            //When the device list returns with a device to connect
	            if (resultCode == RESULT_OK) {
	            	_device = data.getParcelableExtra("device");
	            	mListDcName = new ArrayList<DeviceName>();
	            	mListDcName = (ArrayList<DeviceName>) data.getSerializableExtra("title");
	            	int typeSet = data.getIntExtra("typeSetting",-1);
	            	if(typeSet>0){
	            		typeSetting = typeSet;
	            	}
	            	
					dcCurrent =0;
					isRuning = false;
					if(!MODE_NEW_DC){
		            	doDisconnect();
					}else	
						mSyncNotificationSetting=true;
					if(typeSetting == 1){
						if(indexCurrent>=2){
							connectPerDcNewDevice(_device);
						}else{
							connectPerDc(_device);
						}
					}else if(typeSetting == 3){
					    //get code
						reloadDataAfterCompleted();
						if(mListDcName.size()>0){
							String[] splis = mListDcName.get(0).getRealName().split("-");
							if(mListDcName.size()>0){
								int serialNum = 0;
								if(fragment instanceof FrgMainDiveDC_Tablet)
								serialNum = ((FrgMainDiveDC_Tablet) fragment).getSerialNumber();
								if (Integer.parseInt(splis[1].trim()) != serialNum) {
									showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title),
											getResources().getString(R.string.dive_error_select_serialnumber));
									return;
								}
							}
						}
					    dialogLoading = new DialogLoading(this);
						dialogLoading.setTitle(getResources().getString(R.string.title_get_code));
						dialogLoading.show();
						new Handler().postDelayed(new Runnable() {
						
							@Override
							public void run() {
								File folder = new File(AppConstants.pathSyncDive());
					        	if(!folder.exists()){
					        		folder.mkdir();
					        	}
					        	folderUpdateFirmwate = new File(AppConstants.pathUpateFirmware());
				    			if(!folderUpdateFirmwate.exists()){
				    				folderUpdateFirmwate.mkdir();
				    			}else{
				    				folderUpdateFirmwate.delete();
				    				folderUpdateFirmwate.mkdir();
				    			}
				    			String pathDownloadUpdate = folderUpdateFirmwate.getPath();
								String fileNameFWR = String.format("%s.%s.FWR", mDCRID,minRevInitFile);
								String urlDownloadFirmware = String.format(AppConstants.urlDownloadFirmwareUpdate, fileNameFWR);
								countRetry = 0;
								downloadFWRFile(urlDownloadFirmware, pathDownloadUpdate, fileNameFWR);
								
								
							}
						}, 2000);
							
					}else{
		            	mListDc = new ArrayList<BluetoothDevice>();
		            	mListDc =(data.getParcelableArrayListExtra("deviceList"));
		            	if(mListDc.size()>0){
		            		if(indexCurrent>=2){
		            			connectPerDcNewDevice(mListDc.get(dcCurrent));
		            		}else{
		            			connectPerDc(mListDc.get(dcCurrent));
		            		}
		            	}
		            
					}
	            }

	            break;
	        default:
	        	Log.w(TAG, "Unknown requestCode encountered in onActivityResult.  Ignoring code:" + requestCode);
	        	break;
			}
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void downloadFWRFile(final String urlDownloadFirmware, final String pathDownloadUpdate, final String fileNameFWR) {
    	Ion.with(this).load(urlDownloadFirmware).noCache().setTimeout(30000).write(new File(pathDownloadUpdate.concat(File.separator).concat(fileNameFWR)))
  		.setCallback(new FutureCallback<File>() {
  		    @Override
  		    public void onCompleted(Exception e, File file) {
  		    	if(e == null){
  	 		   		dialogLoading.cancel();
  	 		   		countRetry = 0;
  	 		       	System.out.println("getCodeTask File Download Complete: " + file.getPath());
  	 		   	 	new getCodeTask().execute(file);
  		    	}else{
  		    		countRetry++;
  		    		if(countRetry <= 3){
  		    			System.out.println("Retry downloadFWRFile");
  		    			// Retry download once again
  		    			downloadFWRFile(urlDownloadFirmware, pathDownloadUpdate, fileNameFWR);
  		    		}else{
  		    			showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.title_not_found_firware));
  		    			Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
  		    		}
  		    		
  		    	}
  		    	
  		    }
  		});
	}
    
}
