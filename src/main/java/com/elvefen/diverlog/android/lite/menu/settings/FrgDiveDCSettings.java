/*
 * Full-screen portrait activity that shows one dive-computer settings page, picked by the
 * TYPE_DC_SETTING extra, and opens a Bluetooth connection screen to read or write those settings.
 * onCreate copies the intent extras into fields, then addFragment reuses or builds the page
 * through createFragment, which also sets the title. Before a read, write or back press,
 * saveAllData asks the current page to save itself. A connection screen started with request code
 * 1 returns device data, which onActivityResult repackages with typeSetting as this activity's own
 * result before finishing.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;

import java.util.ArrayList;
import java.util.List;

public class FrgDiveDCSettings extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Public and static, so it is shared by all instances and holds the MODEL_ID extra from the
	 * most recent onCreate.
	 */
	public static int modelId=0;
	private int mType = 0;
	/**
	 * POSITION extra: below 2 goes to ActivityConnectBluetooth, which also needs BLE support, 2
	 * and above goes to ActivityConnectBluetoothNewDevice, and the value is passed to the
	 * utilities page.
	 */
	private int indexPosition=0;
	
	private TextView txtTitle;
	private ImageView img_tooltip;
	
	private ImageView imgReadSetting;
	private ImageView imgWriteSetting;
	private ImageView imgMenuLeft;
	
	private ToolTipLayout mToolTipLayout;
	private BluetoothDevice _selectedDevice;
	private String firmwareRevision;
	/**
	 * Defaults to true when the SUPPORT_BLE extra is absent; when false, positions below 2 show a
	 * dialog instead of connecting.
	 */
	private boolean isSupportBle=true;
	
	/**
	 * Page last added or shown by addFragment; saveAllData chooses the save call from its class.
	 */
	private Fragment currentFragment = null;

	/**
	 * A page's tag is its index plus one, e.g. index 2 gives FragmentDC_3, so findFragmentByTag
	 * finds the same page again.
	 */
	private final String FRAGMENT_TAG_FORMAT = "FragmentDC_%s";
	
	/**
	 * 1 for read, 2 for write; set on click, sent to the connection screen, and checked in
	 * onActivityResult to pick which extras to return.
	 */
	private int typeSetting = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_dive_dc_setting);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		indexPosition = getIntent().getIntExtra("POSITION", 0);
		mType = getIntent().getIntExtra("TYPE_DC_SETTING", 0);
		modelId = getIntent().getIntExtra("MODEL_ID", 0);
		firmwareRevision = getIntent().getStringExtra("FIRMWARE_REVISION");
		isSupportBle = getIntent().getBooleanExtra("SUPPORT_BLE", true);
		
		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		imgMenuLeft = (ImageView)findViewById(R.id.img_menu_left_id);
		imgMenuLeft.setOnClickListener(this);
		
		// Must follow the txtTitle lookup, because createFragment writes the title.
		addFragment(mType);
		
		mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);
		
		imgReadSetting = (ImageView)findViewById(R.id.img_read_setting_id);
		imgWriteSetting = (ImageView)findViewById(R.id.img_write_setting_id);
		
		imgReadSetting.setOnClickListener(this);
		imgWriteSetting.setOnClickListener(this);
		
			img_tooltip = (ImageView)findViewById(R.id.img_tooltip_id);
	        img_tooltip.setVisibility(View.VISIBLE);
			img_tooltip.setOnClickListener(this);
	}
	
	
	/**
	 * Index 0 to 4 gives the time, alarm, utilities, preview and my-info pages and sets a matching
	 * title; any other index returns null and leaves the title unchanged.
	 */
	private Fragment createFragment(int index) {
		Fragment _fragment = null;
		switch (index) {
		case 0:
			txtTitle.setText(getResources().getString(R.string.dive_dc_time));
			_fragment = FrgSettingTime.newInstance(0);
			break;
		case 1:
			txtTitle.setText(getResources().getString(R.string.dive_dc_alarm));
			_fragment = FrgSettingAlarm.newInstance();
			break;
		case 2:
			txtTitle.setText(getResources().getString(R.string.dive_dc_utilities));
			_fragment = FrgSettingUtilities.newInstance(indexPosition);
			break;
		case 3:
			txtTitle.setText(getResources().getString(R.string.dive_dc_preview));
			_fragment = FrgSettingPreview.newInstance();
			break;
		case 4:
			txtTitle.setText(getResources().getString(R.string.dive_dc_my_info));
			_fragment = FrgSettingMyInfo.newInstance();
			break;
		default:
			break;
		}
		return _fragment;
	}

	/**
	 * Hides every page the manager holds, then shows the tagged page if it exists or creates and
	 * adds it, so one page is left visible and each index is built once per manager.
	 */
	private void addFragment(int index) {
		String fragmentTag = String.format(FRAGMENT_TAG_FORMAT, index + 1);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		List<Fragment> fragments = fragmentManager.getFragments();
		
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				transaction.hide(fragment);
			}
		}

		Fragment fragment = fragmentManager
				.findFragmentByTag(fragmentTag);
		
		if (fragment == null) {
			fragment = createFragment(index);
			transaction.add(R.id.fragment_container, fragment, fragmentTag);
		} else {
			transaction.show(fragment);
		}
		// commit runs later on the main thread, but currentFragment is set now so saveAllData
		// already targets the new page.
		currentFragment = fragment;
		transaction.commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			onBackPressed();
			break;
		case R.id.img_tooltip_id:
			// A second click hides the tooltips again.
			if(img_tooltip.isSelected()){
				img_tooltip.setSelected(false);
				mToolTipLayout.dismiss(true);
			}else{
				img_tooltip.setSelected(true);
				showTooltip(getResources().getString(R.string.read_dive), Gravity.RIGHT, Gravity.BOTTOM, getResources()
						.getDimensionPixelSize(R.dimen.space), 8,
						getResources().getString(R.color.color_yello_tooltip), imgReadSetting);
				showTooltip(getResources().getString(R.string.write_dive), Gravity.RIGHT, Gravity.BOTTOM, 0, 8,
						getResources().getString(R.color.color_yello_tooltip), imgWriteSetting);
			}
			break;
		case R.id.img_read_setting_id:
			// Save the current settings before connecting.
			typeSetting = 1;
			saveAllData();
			// Positions 0 and 1 use ActivityConnectBluetooth and need BLE support; any higher
			// position uses ActivityConnectBluetoothNewDevice without that check.
			if(indexPosition < 2 ){
				if(isSupportBle){
					Intent intentReadSetting = new Intent(this, ActivityConnectBluetooth.class);
					intentReadSetting.putExtra("POSITION", indexPosition);
					intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
					// Request code 1 is the only one onActivityResult handles.
					startActivityForResult(intentReadSetting, 1);
					overridePendingTransition(R.anim.fade_in_right,	R.anim.fade_out_right);
				}else{
					showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_support_ble));
				}
				
			}else{
				Intent intentReadSetting = new Intent(this, ActivityConnectBluetoothNewDevice.class);
				intentReadSetting.putExtra("POSITION", indexPosition);
				intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
				startActivityForResult(intentReadSetting, 1);
				overridePendingTransition(R.anim.fade_in_right,	R.anim.fade_out_right);
			}
			
			break;
		case R.id.img_write_setting_id:
			// A firmware revision of "xx" shows a message to read from the computer before writing.
			if(!firmwareRevision.trim().equals("xx")){
				// Save the current settings before connecting.
				typeSetting = 2;
				saveAllData();
			   // Same routing by position and BLE support as the read branch, with typeSetting 2.
			   if(indexPosition < 2 ){
				   if(isSupportBle){
						Intent intentReadSetting = new Intent(this, ActivityConnectBluetooth.class);
						intentReadSetting.putExtra("POSITION", indexPosition);
						intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
						startActivityForResult(intentReadSetting, 1);
						overridePendingTransition(R.anim.fade_in_right,	R.anim.fade_out_right);
				    }else{
					    showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_support_ble));
				    }
					
			   }else{
					Intent intentReadSetting = new Intent(this, ActivityConnectBluetoothNewDevice.class);
					intentReadSetting.putExtra("POSITION", indexPosition);
					intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
					startActivityForResult(intentReadSetting, 1);
					overridePendingTransition(R.anim.fade_in_right,	R.anim.fade_out_right);
			   }
			}else{
				showAlerDialogUnSupportBLE(getResources().getString(R.string.lbl_note), getResources().getString(R.string.lbl_read_before_write));
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * Dialog with one OK button that cannot be cancelled by back or outside touch; used for
	 * missing BLE support and for the read-before-write note.
	 */
	public void showAlerDialogUnSupportBLE(String title,String msg){
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
    	customBuilder.setTitle(title).setMessage(msg)
		.setPositiveButton(getResources().getString(R.string.dialog_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
							dialog.cancel();
					}
		});
    	Dialog dialog= customBuilder.create();
    	dialog.setCancelable(false);
    	dialog.show();
	}

	/**
	 * position_1 is the bubble's layout gravity and marning its right margin in pixels; position_2
	 * is the tooltip gravity against the anchor view and size its pointer size. Color.parseColor
	 * throws IllegalArgumentException if color is not a valid color string.
	 */
	public void showTooltip(String message, int position_1, int position_2, int marning, int size, String color, View view)
    {
		View viewEditDive = createToolTipView(message);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = position_1;
		lp.rightMargin = marning;
		viewEditDive.setLayoutParams(lp);

		ToolTip t_EditDive = new Builder(this).anchor(view)
				.color(Color.parseColor(color)).gravity(position_2)
				.pointerSize(size)
				.contentView(viewEditDive).build();
		
		mToolTipLayout.addTooltip(t_EditDive);
		
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The left menu image also comes here, so both ways out save the current page.
		saveAllData();
	}
	
	/**
	 * Calls the save method of whichever known page is current; with null or another type nothing
	 * is saved.
	 */
	private void saveAllData(){
		if (currentFragment instanceof FrgSettingTime)
			((FrgSettingTime)currentFragment).saveJsonSetting();
		else if (currentFragment instanceof FrgSettingAlarm)
			((FrgSettingAlarm)currentFragment).saveJsonSetting();
		else if (currentFragment instanceof FrgSettingUtilities)
			((FrgSettingUtilities)currentFragment).saveUntilitiesSetting();
		else if (currentFragment instanceof FrgSettingMyInfo)
			((FrgSettingMyInfo)currentFragment).saveSettingMyInfo();
		else if (currentFragment instanceof FrgSettingPreview)
			((FrgSettingPreview)currentFragment).saveJsonSetting();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored and the activity stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					// The title list goes into every result; typeSetting 1 returns the single
					// chosen device, otherwise the device list.
					ArrayList<String> mListDcName = data.getStringArrayListExtra("title");
					Intent returnIntent = new Intent();
					returnIntent.putExtra("title", mListDcName);
					if(typeSetting == 1){
						_selectedDevice = data.getParcelableExtra("device");
						returnIntent.putExtra("device", _selectedDevice);
						returnIntent.putExtra("typeSetting", typeSetting);
						// setResult must come before finish so the caller receives the data.
						setResult(RESULT_OK, returnIntent);
						finish();
					}else {
						ArrayList<BluetoothDevice> mListDc = data.getParcelableArrayListExtra("deviceList");
						returnIntent.putExtra("deviceList", mListDc);
						returnIntent.putExtra("typeSetting", typeSetting);
						setResult(RESULT_OK, returnIntent);
						finish();
					}
					
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
