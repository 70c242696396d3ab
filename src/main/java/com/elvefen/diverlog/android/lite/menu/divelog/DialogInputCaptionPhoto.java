/*
 * A plain Dialog for editing a photo caption, fully set up in its constructor, which shows the
 * item's current caption with the cursor at the end. The context passed in must implement
 * OnTabListener, or the constructor fails with ClassCastException. Both buttons hide the soft
 * keyboard and report through onAddCaptionListener: Done passes the typed text, Cancel passes an
 * empty string.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.PhotoItem;

public class DialogInputCaptionPhoto extends Dialog implements View.OnClickListener
{
	private EditText edt;
	private Button bt_cancel, bt_ok;
	private TextView txt_title;
	private Context mContext;
	private OnTabListener tabListener;
	/**
	 * Static, so it holds the item from the most recently constructed dialog.
	 */
	private static PhotoItem pItem;
	
	public DialogInputCaptionPhoto(Context context,PhotoItem item) 
	{
		super(context);
		mContext=context;
		
		pItem = item;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_input_caption);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		tabListener=(OnTabListener)mContext;
		
		txt_title=(TextView)findViewById (R.id.title);
		txt_title.setText(mContext.getResources().getString(R.string.caption));

		edt=(EditText)findViewById(R.id.edt_caption_id);
		edt.setText(pItem.getCaption());
		// Places the cursor after the existing caption so that typing appends to it.
		edt.setSelection(edt.getText().toString().length());

		bt_cancel = (Button)findViewById(R.id.bt_cancel_id);
		bt_ok = (Button)findViewById(R.id.bt_done_id);

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) 
	{
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
		switch (v.getId()) 
		{
			case R.id.bt_cancel_id:
				// Cancel dismisses before reporting, while Done reports before dismissing.
				dismiss();
				tabListener.onAddCaptionListener("");
				break;
			
			case R.id.bt_done_id:
				tabListener.onAddCaptionListener(edt.getText().toString());
				dismiss();
				break;
			default:
				break;
		}
	}
}
