/*
 * Lets the user pick a sync server found on the local network and connect to it with a passcode.
 * NsdHelper reports discovered services, which are kept in two parallel lists (names and service
 * infos) whose indexes match the number picker's values. Tapping Set opens a passcode dialog. The
 * callback that receives the passcode starts a 10-second retry timer, shows a loading dialog and
 * runs taskConnectToServer, which opens a TcpClient and hands each incoming message to the UI
 * thread. A handshake-done reply cancels the timer and, three seconds later, returns the server
 * name as the result and leaves the screen.
 */
package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.app.Activity;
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
import android.view.View.OnClickListener;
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
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom.DialogListener;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ActivityConnectWifi_Tablet extends BaseActivity implements OnClickListener {
	private static final String TAG = "NSDClient";
	private String PASSCODE = null;
	private String SERVER_NAME = null;
	private TextView txtTitleScreen, txtTitleSub, txtTitle;
	private RelativeLayout layoutConnect;
	private ImageView imgSync;
	private LinearLayout layout_picker;
	private NumberPicker numberDataPicker;
	private TimePicker timePicker;
	private DatePicker datePicker;
	private TextView txtCancel, txtSet;
	private NsdHelper mNsdHelper;
	/**
	 * Parallel to mListHostName: entry i is the latest service info for the name at index i, which
	 * is also picker value i.
	 */
	private ArrayList<NsdServiceInfo> mListHost = new ArrayList<NsdServiceInfo>();
	private ArrayList<String> mListHostName = new ArrayList<String>();
	private Animation animationUp, animationDown;
	private static MyReSendCMDTimer mReConnectTimer;
	/**
	 * When true, the next timer finish only resets the retry state instead of reconnecting.
	 */
	private boolean isStop = false;
	/**
	 * Reconnect attempts made since the passcode was submitted; the timer caps it at 2.
	 */
	private int tryResend = 0;
	private DialogLoading dialogLoading;
	private TcpClient mTcpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_connect_wifi);
		ImageView imgMenuLeft = (ImageView) findViewById(R.id.img_menu_left_id);
		imgMenuLeft.setVisibility(View.GONE);

		ImageView imgBluetooth = (ImageView) findViewById(R.id.img_connect_blue_id);
		imgBluetooth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				layoutConnect.setVisibility(View.GONE);
				layout_picker.setVisibility(View.VISIBLE);

			}
		});
		txtTitleScreen = (TextView) findViewById(R.id.txt_title_id);
		txtTitleSub = (TextView) findViewById(R.id.txt_title_sub_id);
		txtTitleScreen.setText(getResources().getString(R.string.title_sync_wifi));
		txtTitleSub.setText(getResources().getString(R.string.menu_left_title_sync));
		txtTitleSub.setVisibility(View.GONE);
		imgSync = (ImageView) findViewById(R.id.img_sync_type_id);
		// Expects a SYNC_TYPE_ extra; any value other than "1" swaps in the alternative sync
		// image.
		if (!getIntent().getStringExtra("SYNC_TYPE_").equals("1")) {
			imgSync.setImageResource(R.drawable.mobile_sync_pic_demo);
		}
		// picker //
		layout_picker = (LinearLayout) findViewById(R.id.layout_picker_id);
		animationUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
		animationDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
		numberDataPicker = (NumberPicker) findViewById(R.id.picker_number_data_id);
		numberDataPicker.setVisibility(View.VISIBLE);
		datePicker = (DatePicker) findViewById(R.id.picker_date_id);
		timePicker = (TimePicker) findViewById(R.id.picker_time_id);
		datePicker.setVisibility(View.GONE);
		timePicker.setVisibility(View.GONE);

		txtCancel = (TextView) findViewById(R.id.txtCancel_id);
		txtSet = (TextView) findViewById(R.id.txtSet_id);
		txtTitle = (TextView) findViewById(R.id.txtTitle_id);
		txtSet.setOnClickListener(this);
		txtCancel.setOnClickListener(this);
		txtTitle.setText(getResources().getString(R.string.lb_picker_connect_list));

		/** hidden layout data way. */
		layoutConnect = (RelativeLayout) findViewById(R.id.bt_connect_id);
		// The screen starts with the server picker showing and the connect layout hidden.
		layoutConnect.setVisibility(View.GONE);
		layout_picker.setVisibility(View.VISIBLE);

		// Shows a single blank entry until the first service arrives.
		numberDataPicker.setDisplayedValues(new String[] { " " });

		mNsdHelper = new NsdHelper(this, new NsdHelper.OnServicesFound() {
			@Override
			public void servicesReceived(NsdServiceInfo serviceInfo) {
				// A name already listed keeps its position: the newer service info overwrites the
				// old one at the same index, so the picker never shows duplicate names.
				if (mListHostName.contains(serviceInfo.getServiceName().trim())) {

					for (int i = 0; i < mListHostName.size(); i++) {
						if (mListHostName.get(i).equals(serviceInfo.getServiceName().trim())) {
							// keep the host at the same index as its name in the picker
							mListHost.set(i, serviceInfo);
							break;
						}
					}
				} else {
					mListHostName.add(serviceInfo.getServiceName().trim());
					mListHost.add(serviceInfo);

					// Picker views must be changed on the UI thread, so the update is posted
					// there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Displayed values are cleared before the range is widened because
							// NumberPicker rejects a range larger than its current
							// displayed-values array; with three names, the range becomes 0..2 and
							// then three labels are set.
							numberDataPicker.setDisplayedValues(null);
							numberDataPicker.setMinValue(0);
							numberDataPicker.setMaxValue(mListHostName.size() - 1);
							numberDataPicker.setDisplayedValues(mListHostName.toArray(new String[mListHostName .size()]));
						}
					});
				}
			}
		});
		// Discovery starts only when a connection is available; otherwise an alert is shown and
		// the picker stays blank.
		if (Utilities.isConnectingToInternet(getApplicationContext())) {
			mNsdHelper.initializeNsd();
			mNsdHelper.discoverServices();

		} else {
			showAlerDialogOK(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_internet));
		}
		// A 10-second countdown that ticks each second; each run that ends without a handshake
		// triggers a retry.
		mReConnectTimer = new MyReSendCMDTimer(10000, 1000);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtCancel_id:
			layout_picker.startAnimation(animationDown);
			layout_picker.setVisibility(View.GONE);
			layoutConnect.setVisibility(View.VISIBLE);

			break;
		case R.id.txtSet_id:
			// The picker value is used directly as an index into mListHost; the passcode dialog
			// opens only once at least one server is known.
			if (mListHost.size() > 0 && mListHost.get(numberDataPicker.getValue()) != null) {
				showDialogInputPasscode();
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen first; when TcpClient reports no open socket,
		// the ActivitySyncWifi instance behind it is closed too, so an abandoned connection leaves
		// the sync flow entirely.
		super.onBackPressed();
		if (TcpClient.getSocket() == null && ActivitySyncWifi.activitySyncWifi != null) {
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
		// Stops the timer so onFinish cannot retry or show dialogs after the activity is
		// destroyed.
		mReConnectTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		try {
			Log.d(TAG, "Being stopped.");
			// Discovery is stopped whenever the screen leaves view and the helper is dropped; any
			// exception here, including one from a second stop after it was nulled, is ignored.
			mNsdHelper.tearDown();
			mNsdHelper = null;
		} catch (Exception e) {
		}
		super.onStop();
	}

	/** Show Dialog Input PassCode */
	private void showDialogInputPasscode() {
		final DialogEditTextCustom dialog = new DialogEditTextCustom(ActivityConnectWifi_Tablet.this, getResources().getString(R.string.title_dialog_input_passcode), "INPUT_NUMBER", 25, "",
				getResources().getString(R.string.dialog_button_cancel), getResources().getString(R.string.dialog_ok));
		dialog.show();
		dialog.setCancelable(false);
		dialog.setOnDialogListener(new DialogListener() {
			@Override
			public void onPositiveClick() {
				dialog.cancel();
			}

			@Override
			public void onNegativeClick(String passcode) {
				// This callback receives the typed passcode, so it is the one that starts a
				// connection; the other button only closes the dialog.
				dialog.cancel();
				if (Utilities.isConnectingToInternet(getApplicationContext())) {
					NsdServiceInfo values = mListHost.get(numberDataPicker.getValue());
					PASSCODE = passcode;
					SERVER_NAME = values.getServiceName();
					// The retry count resets for each submission, and the timer starts alongside
					// the first attempt: with attempts at 0 s, 10 s and 20 s, failure is reported
					// at about 30 s.
					tryResend = 0;
					mReConnectTimer.start();
					dialogLoading = new DialogLoading(ActivityConnectWifi_Tablet.this, getResources().getString(R.string.wifi_sync_connecting).concat(" ").concat(SERVER_NAME));
					dialogLoading.show();
					new taskConnectToServer().execute(values);
				} else {
					showAlerDialogOK(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_internet));
				}
			}
		});

	}

	/** Show alert dialog with only an OK button */
	public void showAlerDialogOK(String title, String msg) {
		try {
			DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
			customBuilder.setTitle(title).setMessage(msg).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			Dialog dialog = customBuilder.create();
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Countdown that drives reconnection; it restarts itself after each retry, and the chain ends
	 * on a handshake, on onDestroy, when isStop is set, or at the retry limit.
	 */
	public class MyReSendCMDTimer extends CountDownTimer {
		public MyReSendCMDTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			if (isStop) {
				isStop = false;
				tryResend = 0;
			} else {
				if (tryResend < 2) {
					tryResend++;
					// Reconnects to whatever server the picker currently shows, which may differ
					// from the one first chosen; PASSCODE is reused.
					NsdServiceInfo values = mListHost.get(numberDataPicker.getValue());
					SERVER_NAME = values.getServiceName();
					new taskConnectToServer().execute(values);
					mReConnectTimer.start();
					System.err.println("Retry Send CMD: " + tryResend);
				} else {
					// The retries are used up, so the loading dialog is closed and a failure alert
					// is shown.
					dialogLoading.cancel();
					showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.wifi_sync_connec_faild));
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			System.out.println("[Timer] " + String.valueOf(millisUntilFinished / 1000));
		}
	}

	/**
	 * Opens the TCP connection off the UI thread and relays each server message to
	 * onProgressUpdate on the UI thread.
	 */
	private class taskConnectToServer extends AsyncTask<NsdServiceInfo, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(NsdServiceInfo... params) {
			NsdServiceInfo values = params[0];
			// Uses the host address and port resolved by discovery, plus the last submitted
			// passcode.
			mTcpClient = new TcpClient(values.getHost().getHostAddress(), values.getPort(), PASSCODE, new TcpClient.OnMessageReceived() {
				@Override
				// here the messageReceived method is implemented
				public void messageReceived(String message) {
					// this method calls the onProgressUpdate
					publishProgress(message);
				}
			});
			mTcpClient.connectToServer();
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Messages are JSON objects holding a "message" object; only its last key/value pair
			// in iteration order is kept, and each value must be a string.
			String message = values[0];
			try {
				JSONObject jsonObj = new JSONObject(message);
				JSONObject jsonMsg = jsonObj.getJSONObject("message");
				Iterator<?> keys = jsonMsg.keys();
				String key = null;
				String value = null;
				while (keys.hasNext()) {
					key = (String) keys.next();
					value = (String) jsonMsg.get(key);
				}
				// A message object whose key is CMD_DONE and value is CMD_HANDSHAKE completes the
				// handshake; an empty message object leaves key null, and that or any parse or
				// cast error is only printed.
				if (key.equals(SyncWifiService.CMD_DONE) && value.equals(SyncWifiService.CMD_HANDSHAKE)) {
					Log.i(TAG, "HAND SHAKE DONE");
					mReConnectTimer.cancel();
					// After a 3-second delay, closes the loading dialog, returns ServerName with
					// RESULT_OK and leaves via onBackPressed, which also applies its socket check.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dialogLoading.cancel();
							Intent returnIntent = new Intent();
							returnIntent.putExtra("ServerName", SERVER_NAME);
							ActivityConnectWifi_Tablet.this.setResult(Activity.RESULT_OK, returnIntent);
							ActivityConnectWifi_Tablet.this.onBackPressed();
						}
					}, 3000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}
}
