/*
 * First step of the WiFi server sync flow: shows the title, a back icon and a Next button that
 * moves on to ActivityWifiServerStepTwo only when a network connection is available, and otherwise
 * shows an OK-only alert.
 */
package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

public class ActivityWifiServerStepOne extends BaseActivity implements OnClickListener {

	private TextView txtTitleScreen, txtTitleSub;
	private Button btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wifi_server_step1);

		ImageView imgMenuLeft = (ImageView) findViewById(R.id.img_menu_left_id);
		imgMenuLeft.setImageResource(R.drawable.bt_back);
		// The left menu icon becomes a back button that acts like the system back key.
		imgMenuLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityWifiServerStepOne.this.onBackPressed();
			}
		});
		txtTitleScreen = (TextView) findViewById(R.id.txt_title_id);
		txtTitleSub = (TextView) findViewById(R.id.txt_title_sub_id);
		txtTitleSub.setVisibility(View.GONE);
		txtTitleScreen.setText(getResources().getString(R.string.title_sync_wifi));
		
		btnNext = (Button) findViewById(R.id.btnNextId);
		btnNext.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNextId:
			// Without a connection, the user stays on this step and sees an alert.
			if (Utilities.isConnectingToInternet(getApplicationContext())) {
				Intent iSyncWifi = new Intent(getApplicationContext(), ActivityWifiServerStepTwo.class);
				startActivity(iSyncWifi);
				// Finishing here removes this step from the back stack, so back from step two does
				// not return to it; the transition is overridden right after, so the slide
				// animation applies.
				finish();
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);

			} else {
				showAlerDialogOK(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_internet));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a non-cancelable dialog that closes only from its OK button; any failure while
	 * building or showing it is ignored, so no alert appears.
	 */
	public void showAlerDialogOK(String title, String msg) {
		try {
			DialogCustom.Builder customBuilder = new DialogCustom.Builder(ActivityWifiServerStepOne.this);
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
}
