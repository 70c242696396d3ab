/*
 * Bottom-anchored, title-less activity shown as a dialog with two actions. Outside taps do not
 * close it. The add action closes it and opens ActivityNewBuddy with request code 300; cancel only
 * closes it.
 */
package com.elvefen.diverlog.android.lite.menu.buddies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

public class ActivityBuddyDialog extends Activity implements View.OnClickListener {
	
	private TextView txt_title_add_buddies_id;
	private TextView btn_title_buddies_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.BOTTOM);
		setFinishOnTouchOutside(false);
		setContentView(R.layout.layout_add_buddies_item);

		
		txt_title_add_buddies_id = (TextView) findViewById(R.id.txt_title_add_buddies_id);
		btn_title_buddies_cancel = (TextView) findViewById(R.id.btn_title_buddies_cancel);

		txt_title_add_buddies_id.setOnClickListener(this);
		btn_title_buddies_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_title_add_buddies_id:
			// Finishing first removes this dialog from the back stack, so it is not left under the
			// new-buddy screen.
			finish();
			Intent iSelectDiveSite = new Intent(this, ActivityNewBuddy.class);
			startActivityForResult(iSelectDiveSite, 300);
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case R.id.btn_title_buddies_cancel:
			finish();		
			break;

		default:
			break;
		}

	}

}
