/*
 * Finds sync servers on the local network and connects to the one the user picks, using a
 * passcode. NsdHelper reports services, which are kept in two parallel lists (service info and
 * trimmed name) whose indexes match the NumberPicker values. Pressing Set opens a passcode dialog.
 * Confirming it stores the passcode and server name, starts the 10-second retry timer, shows a
 * loading dialog and runs taskConnectToServer, which opens a TcpClient in the background and hands
 * each received message to the UI thread. A handshake reply ends the screen with the server name
 * as its result; if the timer expires first, the connection is retried up to two times before
 * failure is reported.
 */
package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.nsd.NsdServiceInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ActivityConnectWifi extends BaseActivity implements View.OnClickListener{
	
	private TextView txtTitleScreen,txtTitleSub;
	private NsdHelper mNsdHelper;
	private static final String TAG = "NSDClient";
	/**
	 * Parallel to mListHostName: the entry at index i is the service whose name is at index i, and
	 * that index is also the picker value.
	 */
	private ArrayList<NsdServiceInfo> mListHost = new ArrayList<NsdServiceInfo>();
	private ArrayList<String> mListHostName = new ArrayList<String>();
	private NumberPicker numberDataPicker;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private TextView txtCancel;
	private TextView txtSet ,txtTitle;
	private ImageView imgSync;
	private RelativeLayout layoutConnect;
	private LinearLayout layout_picker;
	private Animation animationUp ,animationDown;
	private DialogLoading dialogLoading;
	private TcpClient mTcpClient;
	/**
	 * Set from the passcode dialog before the first connection attempt; retries reuse it.
	 */
	private String PASSCODE =  null;
	private String SERVER_NAME = null;
	/**
	 * When set, the next timer expiry only clears it and the retry count instead of retrying.
	 */
	private boolean isStop = false;
	
	/**
	 * Static, so a single timer is shared; created in onCreate and cancelled in onDestroy.
	 */
	private static MyReSendCMDTimer mReConnectTimer;
	/**
	 * Retries made for the current connection; reset to 0 when a passcode is confirmed.
	 */
	private int tryResend = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.layout_connect_wifi);
		
		ImageView imgMenuLeft = (ImageView) findViewById(R.id.img_menu_left_id);
		imgMenuLeft.setImageResource(R.drawable.bt_back);
		imgMenuLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		ImageView imgBluetooth = (ImageView) findViewById(R.id.img_connect_blue_id);
		imgBluetooth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layoutConnect.setVisibility(View.GONE);
				layout_picker.setVisibility(View.VISIBLE);
			}
		});
		
		txtTitleScreen = (TextView) findViewById(R.id.txt_title_id);
		txtTitleSub    = (TextView) findViewById(R.id.txt_title_sub_id);
		txtTitleScreen.setText(getResources().getString(R.string.title_sync_wifi));
		txtTitleSub.setText(getResources().getString(R.string.menu_left_title_sync));
		txtTitleSub.setVisibility(View.GONE);
		imgSync     	 = (ImageView) findViewById(R.id.img_sync_type_id);
		// The launching intent must carry SYNC_TYPE_, otherwise equals is called on null; any
		// value other than "1" swaps in the other picture.
		if(!getIntent().getStringExtra("SYNC_TYPE_").equals("1")){
			imgSync.setImageResource(R.drawable.mobile_sync_pic_demo);
		}
		layout_picker 	 = (LinearLayout) findViewById(R.id.layout_picker_id);
		animationUp    = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
		animationDown  = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
		numberDataPicker = (NumberPicker) findViewById(R.id.picker_number_data_id);
		numberDataPicker.setVisibility(View.VISIBLE);
		datePicker = (DatePicker) findViewById(R.id.picker_date_id);
		timePicker = (TimePicker) findViewById(R.id.picker_time_id);
		datePicker.setVisibility(View.GONE);
		timePicker.setVisibility(View.GONE);
		txtCancel = (TextView) findViewById(R.id.txtCancel_id);
		txtSet    = (TextView) findViewById(R.id.txtSet_id);
		txtTitle  = (TextView) findViewById(R.id.txtTitle_id);
		txtSet.setOnClickListener(this);
		txtCancel.setOnClickListener(this);
		txtTitle.setText(getResources().getString(R.string.lb_picker_connect_list));
		layoutConnect    = (RelativeLayout) findViewById(R.id.bt_connect_id);
		layoutConnect.setVisibility(View.GONE);
		layout_picker.setVisibility(View.VISIBLE);
		// One blank entry fills the picker's single default value until the first service arrives.
		numberDataPicker.setDisplayedValues(new String[] {" "});
		
		mNsdHelper = new NsdHelper(ActivityConnectWifi.this, new NsdHelper.OnServicesFound() {
			
			@Override
			public void servicesReceived(final NsdServiceInfo serviceInfo) {
				// Names are trimmed before they are compared and stored, so a name that differs
				// only by surrounding spaces counts as the same host.
				if(mListHostName.contains(serviceInfo.getServiceName().trim())){
					// known host: replace its info in place so indexes stay aligned with the names
					for(int i =0;i<mListHostName.size();i++){
						if(mListHostName.get(i).equals(serviceInfo.getServiceName().trim())){
							mListHost.set(i, serviceInfo);
							break;
						}
					}
				}else{
					mListHostName.add(serviceInfo.getServiceName().trim());
					mListHost.add(serviceInfo);
					// Picker views are changed on the UI thread; the lists themselves are updated
					// on this callback's thread.
					runOnUiThread(new Runnable() {
		        		 public void run() {
		        			 // The old array is cleared before the range grows, so the picker
		        			 // never holds fewer displayed values than its range; with three
		        			 // hosts, for example, the range becomes 0 to 2 and all three names
		        			 // show.
		        			 numberDataPicker.setDisplayedValues(null);
		                     numberDataPicker.setMinValue(0);
		                     numberDataPicker.setMaxValue(mListHostName.size()-1);
		                     numberDataPicker.setDisplayedValues(mListHostName.toArray(new String[mListHostName.size()])); 
		             }
					});
				}
			}
		});
		
		// Discovery starts only when a network connection is reported; otherwise the user gets an
		// alert and the picker keeps its blank entry.
		if (Utilities.isConnectingToInternet(getApplicationContext())) {
			mNsdHelper.initializeNsd();
			mNsdHelper.discoverServices();
		} else {
			showAlerDialogOK(getResources().getString(R.string.error_error_title),getResources().getString(R.string.msg_no_internet));
		}

		// 10 s per attempt with a tick every second; the timer is started only when a connection
		// attempt begins.
		mReConnectTimer = new MyReSendCMDTimer(10000, 1000);
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtCancel_id:
			layout_picker.startAnimation(animationDown);
			layout_picker.setVisibility(View.GONE);
			layoutConnect.setVisibility(View.VISIBLE);
			break;
		case R.id.txtSet_id:
			// The picker value indexes mListHost directly; with no services found the button does
			// nothing.
			if(mListHost.size()>0){
				if(mListHost.get(numberDataPicker.getValue())!=null){
					showDialogInputPasscode();
				}
			}
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this screen; when TcpClient holds no socket, the sync
		// screen behind it is finished as well.
		if(TcpClient.getSocket()==null){
			if(ActivitySyncWifi.activitySyncWifi!=null)
				ActivitySyncWifi.activitySyncWifi.finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if(mReConnectTimer!=null){
			mReConnectTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		try {
			Log.d(TAG, "Being stopped.");
			// Stops discovery when the screen leaves view; any exception from teardown is ignored.
			mNsdHelper.tearDown();
			mNsdHelper = null;
		} catch (Exception e) {
		}
		
		super.onStop();
	}
	
	
	private class taskConnectToServer extends AsyncTask<NsdServiceInfo, String, Void>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(final NsdServiceInfo...params) {
			final NsdServiceInfo values = params[0];
			// Each attempt builds a new TcpClient for the service's host address and port with the
			// stored passcode; every message it receives goes through publishProgress to
			// onProgressUpdate on the UI thread.
			mTcpClient = new TcpClient(values.getHost().getHostAddress(), values.getPort(), PASSCODE, new TcpClient.OnMessageReceived() {
	                                @Override
	                                //here the messageReceived method is implemented
	                                public void messageReceived(final String message) {
	                                	publishProgress(message);
	                                }
	             });
			mTcpClient.connectToServer();
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(final String... values) {
			super.onProgressUpdate(values);
			final String message = values[0];
			String key = null;
			String value = null;
			
			try {
				final JSONObject object     = new JSONObject(message);
				final JSONObject jsonMsg = object.getJSONObject("message");
		    	   // Expects {"message": {key: value}}; only the last pair read from the inner
		    	   // object is kept, so the check below relies on a single-pair message.
		    	   Iterator<?> keys = jsonMsg.keys();	
		    	   while( keys.hasNext() ){
		    	        key = (String)keys.next();
		    	        value = (String)jsonMsg.get(key);
		    	    }
		    	// An empty inner object leaves key null, so this line throws, and a non-string
		    	// value already fails the cast above; the catch only prints both.
		    	if(key.equals(SyncWifiService.CMD_DONE) && value.equals(SyncWifiService.CMD_HANDSHAKE)){
		    		Log.i(TAG, "HAND SHAKE DONE");
		    		// The handshake stops the retry timer before the 3-second delay, so no retry
		    		// fires while the result is being returned.
		    		mReConnectTimer.cancel();
		    		// Created on the UI thread, so the Runnable runs there after 3000 ms: it
		    		// closes the loading dialog, returns RESULT_OK with the server name under
		    		// ServerName and leaves through onBackPressed.
		    		new Handler().postDelayed(new Runnable(){

                    @Override
					public void run() {
                    	dialogLoading.cancel();
                    	Intent returnIntent = new Intent();
		    			returnIntent.putExtra("ServerName",SERVER_NAME);
		    			setResult(RESULT_OK,returnIntent);
		    			onBackPressed();
       
                    }
           }, 3000L);
	    			
	    			
	    	}
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			
		}
		
		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);	
		}
	}
	private void showDialogInputPasscode(){
		final DialogEditTextCustom dialog = new DialogEditTextCustom(this, getResources().getString(R.string.title_dialog_input_passcode),
				"INPUT_NUMBER",25,"",getResources().getString(R.string.dialog_button_cancel),getResources().getString(R.string.dialog_ok));
		dialog.show();
		dialog.setCancelable(false);
		dialog.setOnDialogListener(new DialogEditTextCustom.DialogListener() {

			@Override
			public void onPositiveClick() {
				dialog.cancel();
			}

			@Override
			public void onNegativeClick( final String passcode) {
				dialog.cancel();
				if (Utilities.isConnectingToInternet(getApplicationContext())) {
					// The host is the one under the picker's current value.
					final NsdServiceInfo values = mListHost.get(numberDataPicker.getValue());
					PASSCODE = passcode;
					SERVER_NAME = values.getServiceName();
					tryResend = 0;
					mReConnectTimer.start();
					dialogLoading = new DialogLoading(ActivityConnectWifi.this, getResources().getString(R.string.wifi_sync_connecting).concat(" ")
							.concat(SERVER_NAME));
					dialogLoading.show();
					new taskConnectToServer().execute(values);
				} else {
					showAlerDialogOK(getResources().getString(R.string.error_error_title),getResources().getString(R.string.msg_no_internet));
				}
			}

			

		});
	}
	/**
	 * Shows a non-cancelable alert with a single OK button that closes it; any exception while
	 * building or showing it is ignored.
	 */
	public void showAlerDialogOK(final String title,final String msg){
		try {
			final DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
			customBuilder.setTitle(title)
					.setMessage(msg)
					.setPositiveButton(getResources().getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {

								public void onClick(final DialogInterface dialog,
										final int which) {
									dialog.cancel();
								}
							});

			final Dialog dialog = customBuilder.create();
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
		}

	}
	
	public class MyReSendCMDTimer extends CountDownTimer
	{
		public MyReSendCMDTimer(final long startTime, final long interval)
		{
			super(startTime, interval);
		}
	 
		@Override
		public void onFinish()
		{
			
			if(isStop){
				isStop = false;
				tryResend = 0;
			}else{
				// tryResend goes 0, 1, 2, so at most two retries follow the first attempt. The
				// third expiry, about 30 s after the start, closes the loading dialog and shows
				// the failure alert without restarting the timer.
				if(tryResend<2){
					tryResend++;
					// Retries use whichever host the picker shows now and reuse the stored
					// passcode.
					final NsdServiceInfo values = mListHost.get(numberDataPicker.getValue());
					SERVER_NAME = values.getServiceName();
					new taskConnectToServer().execute(values);
					// Restarted for each retry so that the next 10 s window can expire again.
					mReConnectTimer.start();
					System.err.println("Retry Send CMD: "+tryResend);
				}else{
					dialogLoading.cancel();
					showAlerDialogOK(getResources().getString(R.string.txt_error),getResources().getString(R.string.wifi_sync_connec_faild));
					
				}
			}
			
		}
	 
		@Override
		public void onTick(final long millisUntilFinished)
		{
			// Logs the whole seconds left by integer division, so 9500 ms logs 9.
			System.out.println("[Timer] " +String.valueOf(millisUntilFinished / 1000));
		}
	}
}
