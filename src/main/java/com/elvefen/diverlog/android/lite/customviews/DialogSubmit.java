package com.elvefen.diverlog.android.lite.customviews;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.elvefen.diverlog.android.lite.R;

/**
 * Shown when a firmware update of the dive computer has finished: asks for the user's e-mail
 * address to submit the update report. The positive button skips, the negative button submits
 * and hands the trimmed address to onNegativeClick; a blank address sends nothing and keeps the
 * dialog open. Either callback comes after the dialog has dismissed itself.
 */
public class DialogSubmit extends Dialog implements View.OnClickListener {

	public interface DialogSubmitListener {
		public void onPositiveClick();

		public void onNegativeClick(String edt);
	}

	private Context mContext;
	private EditText edtEmail;
	private DialogSubmitListener dialogSubmitListener;

	public DialogSubmit(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_submit);
		getWindow()
				.setLayout(
						android.view.WindowManager.LayoutParams.MATCH_PARENT,
						android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		edtEmail = (EditText) findViewById(R.id.edt_email_id);
		Button btnSkip = (Button) findViewById(R.id.positive_btn);
		Button btnSubmit = (Button) findViewById(R.id.negative_btn);
		btnSkip.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	public void setOnDialogSubmitListener(DialogSubmitListener listener) {
		dialogSubmitListener = listener;
	}

	@Override
	public void onClick(View v) {
		// hide keyboard
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtEmail.getWindowToken(), 0);

		switch (v.getId()) {
		case R.id.positive_btn:
			dismiss();
			dialogSubmitListener.onPositiveClick();
			break;

		case R.id.negative_btn:
			String email = edtEmail.getText().toString().trim();
			if (!TextUtils.isEmpty(email)) {
				dismiss();
				dialogSubmitListener.onNegativeClick(email);
			}
			break;
		default:
			break;
		}
	}
}
