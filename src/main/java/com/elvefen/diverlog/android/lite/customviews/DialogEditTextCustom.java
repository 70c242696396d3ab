/*
 * Shows a title-less, full-width dialog with one text field and two buttons, set up entirely in
 * the constructor from the given title, hint, length limit, initial text and button labels. A
 * DialogListener must be registered with setOnDialogListener before either button is clicked,
 * because onClick calls it without a null check. Each click first hides the soft keyboard; then
 * the positive button reports a bare click, while the negative button reports the trimmed field
 * text.
 */
package com.elvefen.diverlog.android.lite.customviews;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

public class DialogEditTextCustom extends Dialog implements
		android.view.View.OnClickListener {

	private Button btnYes, btnNo;
	private TextView txtTitle;

	public interface DialogListener {
		public void onPositiveClick();

		public void onNegativeClick(String edtString);
	}

	private EditText edtName;
	private DialogListener dialogListener;
	private Context mcontext;

	public void setOnDialogListener(DialogListener callFrag) {
		dialogListener = callFrag;
	}

	public DialogEditTextCustom(Context context, String title,
			String msgHint, int lengthText, String msg, String btn_positive_text,
			String btn_negative_text) {
		super(context);
		mcontext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_edt_custom_);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow()
				.setLayout(
						android.view.WindowManager.LayoutParams.MATCH_PARENT,
						android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		btnYes = (Button) findViewById(R.id.positive_btn);
		btnNo = (Button) findViewById(R.id.negative_btn);
		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.title);
		edtName = (EditText) findViewById(R.id.edt_name_id);
		edtName.setText(msg);
		edtName.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(lengthText) });

		// Places the cursor after the prefilled text.
		edtName.setSelection(edtName.getText().length());

		txtTitle.setText(title);
		btnYes.setText(btn_positive_text);
		btnNo.setText(btn_negative_text);
		// The hint argument doubles as a mode switch and must not be null. The value INPUT_NUMBER
		// turns the field into a centred numeric input whose 9-character limit replaces the
		// lengthText filter, and no hint is shown; any other value is used as the hint.
		if (msgHint.equals("INPUT_NUMBER")) {
			edtName.setInputType(InputType.TYPE_CLASS_NUMBER);
			edtName.setGravity(Gravity.CENTER);
			edtName.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(9) });
		} else {
			edtName.setHint(msgHint);
		}
	}

	@Override
	public void onClick(View v) {
		// hide keyboard
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtName.getWindowToken(), 0);

		switch (v.getId()) {
		case R.id.positive_btn:
			dialogListener.onPositiveClick();
			break;

		case R.id.negative_btn:
			// Blank or whitespace-only input is ignored: for example "  " trims to empty and no
			// callback fires. Neither branch dismisses the dialog.
			if (!TextUtils.isEmpty(edtName.getText().toString().trim())) {
				dialogListener.onNegativeClick(edtName.getText().toString()
						.trim());
			}

			break;
		default:
			break;
		}
	}

}
