/*
 * Shows a form that adds a new cylinder or, when a CylinderItem arrives under the intent extra
 * "CylinderData", edits that cylinder. A spinner picks imperial (position 0) or metric (position
 * 1). That choice sets the unit labels and the pressure ceiling, and a warning note appears
 * whenever the typed pressure exceeds that ceiling, whether the unit or the text changes. On save,
 * checkErrorData marks invalid fields, then the values are normalized and checked against a
 * ceiling. SQLCylinder's duplicate-name check then decides between an insert or update and an
 * error dialog. Metric pressures are converted from BAR to PSI before they are written, and back
 * to BAR when shown for editing.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.tanks;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCylinder;
import com.elvefen.diverlog.android.lite.database.entities.CylinderItem;
import com.elvefen.diverlog.android.lite.database.entities.Items;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;

public class ActivityAddCylinder extends BaseActivity implements View.OnClickListener{

	private ImageView img_menu_left;
	private SQLCylinder sqlCylinder;
	private EditText edt_name,edt_size,edt_pressure;
	/**
	 * type follows the spinner position and picks the unit labels, the pressure ceiling and the
	 * conversion path on save; onCreate sets mode to 2 only when a cylinder was passed in.
	 */
	private int type=0,mode=1;//mode =1 Add,2 update
	private Spinner spinnerUnit;
	private TextView add_cylinder,unit_size,unit_pressure,txt_note;
	private ArrayList<Items> mDataSpinner;
	private LinearLayout layout_note_msg;
	/**
	 * Null in add mode; in update mode its id is the row that gets updated, and it tells a
	 * self-match apart from a real duplicate.
	 */
	private CylinderItem cylinderSeclected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_cylinder);
		// getSerializableExtra gives null when the extra is absent, which keeps the screen in add
		// mode.
		cylinderSeclected = (CylinderItem)getIntent().getSerializableExtra("CylinderData");
		sqlCylinder = new SQLCylinder(getApplicationContext());
		this.img_menu_left = (ImageView)this.findViewById(R.id.img_menu_left_id);
		this.img_menu_left.setOnClickListener(this);
		this.add_cylinder = (TextView)this.findViewById(R.id.add_cylinder_id);
		this.add_cylinder.setOnClickListener(this);
		this.add_cylinder.setText(getResources().getString(R.string.save_new_buddy));
		this.add_cylinder.setOnClickListener(this);
		this.edt_name = (EditText)this.findViewById(R.id.edt_name_id);
		this.edt_size = (EditText)this.findViewById(R.id.edt_size_id);
		this.edt_pressure = (EditText)this.findViewById(R.id.edt_pressure_id);
		// The keyboard request is posted 200 ms later rather than made directly, because during
		// onCreate the field is not yet laid out to take input.
		this.edt_name.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				imm.showSoftInput(edt_name, 0);
			}
		}, 200);
		this.unit_size = (TextView)this.findViewById(R.id.unit_size_id);
		this.unit_pressure = (TextView)this.findViewById(R.id.unit_pressure_id);
		this.layout_note_msg = (LinearLayout)this.findViewById(R.id.layout_note_msg_id);
		this.txt_note = (TextView)this.findViewById(R.id.txt_note_id);
		// These imperial labels match spinner position 0, which is the selection before any
		// change.
		this.unit_size.setText(getResources().getString(R.string.imperial_size));
		this.unit_pressure.setText(getResources().getString(R.string.imperial_pressure));
		this.spinnerUnit = (Spinner)this.findViewById(R.id.spinner_id);
		// The keys "0" and "1" line up with the spinner positions, and each position is copied
		// into type as the stored unit code.
		this.mDataSpinner = new ArrayList<Items>();
		this.mDataSpinner.add(new Items("0", getResources().getString(R.string.imperial)));
		this.mDataSpinner.add(new Items("1", getResources().getString(R.string.metric)));
		this.spinnerUnit.setAdapter(new Spinner_Adapter(ActivityAddCylinder.this,R.layout.layout_row_spinner, mDataSpinner));
		this.spinnerUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// Hiding the note first means it shows only if the current pressure is over the
				// newly chosen unit's ceiling.
				layout_note_msg.setVisibility(View.GONE);
				switch (pos) {
				case 0:
					type = 0;
					unit_size.setText(getResources().getString(R.string.imperial_size));
					unit_pressure.setText(getResources().getString(R.string.imperial_pressure));
					try
					{
						// Commas become dots so "207,5" parses as 207.5. Empty or non-numeric text
						// throws NumberFormatException, which is swallowed and leaves the note
						// hidden.
						if(Double.parseDouble(edt_pressure.getText().toString().trim().replace(",", "."))> AppConstants.MAX_PRESSURE_IMPERIAL)
						{
							layout_note_msg.setVisibility(View.VISIBLE);
							txt_note.setText(getResources().getString(R.string.imperial_note_msg));
						}
					}catch (NumberFormatException e) {
						
					}
					break;
				case 1:
					type = 1;
					unit_size.setText(getResources().getString(R.string.metric_size));
					unit_pressure.setText(getResources().getString(R.string.metric_pressure));
					try
					{
						if(Double.parseDouble(edt_pressure.getText().toString().trim().replace(",", "."))> AppConstants.MAX_PRESSURE_METRIC)
						{
							layout_note_msg.setVisibility(View.VISIBLE);
							txt_note.setText(getResources().getString(R.string.metric_note_msg));
						}
					}catch (NumberFormatException e) {
						
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		edt_pressure.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				layout_note_msg.setVisibility(View.GONE);
				// The check uses the unit already in type, so typing re-evaluates against
				// whichever ceiling the spinner last set.
				switch (type) {
				case 0:
					try
					{
						// Unlike the spinner handler, this parse does not replace commas, so text
						// such as "207,5" throws and the note stays hidden.
						if(Double.parseDouble(s.toString().trim())> AppConstants.MAX_PRESSURE_IMPERIAL)
						{
							layout_note_msg.setVisibility(View.VISIBLE);
							txt_note.setText(getResources().getString(R.string.imperial_note_msg));
						}
					}catch (NumberFormatException e) {
						
					}
					break;
				case 1:
					try
					{
						if(Double.parseDouble(s.toString().trim())> AppConstants.MAX_PRESSURE_METRIC)
						{
							layout_note_msg.setVisibility(View.VISIBLE);
							txt_note.setText(getResources().getString(R.string.metric_note_msg));
						}
					}catch (NumberFormatException e) {
						
					}
					break;
				default:
					break;
				}
			}
		});
		if(cylinderSeclected != null)
		{
			this.mode = 2;
			this.edt_name.setText(cylinderSeclected.getCylinderName());
			// Puts the cursor after the prefilled name so typing appends to it.
			this.edt_name.setSelection(this.edt_name.getText().toString().length());
			this.edt_size.setText(cylinderSeclected.getCylinderSize());
			// setSelection fires onItemSelected on a later layout pass, which then sets type and
			// the unit labels. A non-numeric stored unit makes parseInt throw here.
			switch (Integer.parseInt(cylinderSeclected.getCylinderUnit())) {
			case 0:
				spinnerUnit.setSelection(0);
				edt_pressure.setText(cylinderSeclected.getCylinderPressure());
				break;
			case 1:
				spinnerUnit.setSelection(1);
				// The stored pressure is PSI, so for a metric cylinder it is converted to BAR and
				// formatted before it is shown. For example, a stored PSI value is shown as its
				// BAR equivalent.
				edt_pressure.setText(Utilities.formatNumber(Double.valueOf(Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(cylinderSeclected.getCylinderPressure())))));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds a non-cancelable dialog titled with the empty-name text and a blank message; OK only
	 * dismisses it.
	 */
	public void DialogWarningEmpty() {
		com.elvefen.diverlog.android.lite.customviews.DialogCustom.Builder customBuilder = new com.elvefen.diverlog.android.lite.customviews.DialogCustom.Builder(ActivityAddCylinder.this);
		customBuilder.setTitle(getResources().getString(R.string.name_empty))
				.setMessage("")
				.setPositiveButton(getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						});

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Every save error goes through here; pressing OK, the only way out since the dialog is not
	 * cancelable, also clears the name field and refocuses it with the keyboard.
	 */
	public void showAlerDialogError(String message)
	{
		com.elvefen.diverlog.android.lite.customviews.DialogCustom.Builder customBuilder = new com.elvefen.diverlog.android.lite.customviews.DialogCustom.Builder(ActivityAddCylinder.this);
		customBuilder.setTitle(getResources().getString(R.string.error_error_title))
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								edt_name.setText("");
								edt_name.requestFocus();
								edt_name.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										imm.showSoftInput(edt_name, 0);
									}
								}, 200);
							}

						});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			onBackPressed();
			break;
		case R.id.add_cylinder_id:
			String mPreSS = new String();
			if(checkErrorData())
			{
				// This runs only after checkErrorData passed, so the fallback branches ("" for
				// size, "0" for pressure) apply only to text that passed that check but still
				// reads as zero or less. Otherwise the comma-normalized number is reformatted
				// through Utilities.formatNumber.
				String mSize =edt_size.getText().toString().trim().isEmpty() == true || Double.parseDouble(edt_size.getText().toString().trim().replace(",", ".")) <=0?"":Utilities.formatNumber(Double.parseDouble(edt_size.getText().toString().trim().replace(",", ".")));
				mPreSS =edt_pressure.getText().toString().trim().isEmpty()== true || Double.parseDouble(edt_pressure.getText().toString().trim().replace(",", ".")) <= 0?"0":Utilities.formatNumber(Double.parseDouble(edt_pressure.getText().toString().trim().replace(",", ".")));
					// isFlag stays -1 unless an insert or update actually runs. Only a positive
					// result closes the screen, so after any error the form stays open.
					long isFlag = -1;
					switch (this.mode) {
					case 1:
						switch (this.type) {
						case 0:
							// In add mode the ceilings are written as literals (5000 PSI here,
							// 344.75 BAR below), while update mode reads them from AppConstants.
							if(Double.parseDouble(mPreSS.replace(",", ".")) > 5000)
							{
								isFlag = -1;
								showAlerDialogError(getResources().getString(R.string.cylinder_note_msg).concat(" ").concat("<= 5000 PSI"));
							}
							else{
									// The returned ContentValues carries EXIST as 1 or 0. A null
									// result skips both branches, so nothing is saved and no
									// dialog appears.
									ContentValues mValueIfExist = this.sqlCylinder.checkDuplicateCylinderName(this.edt_name.getText().toString(), mSize, mPreSS, String.valueOf(this.type));
									if(mValueIfExist != null)
									{
										int exist = mValueIfExist.getAsInteger("EXIST");
										if(exist==1)
											showAlerDialogError(getResources().getString(R.string.error_name_exists));
										else if(exist==0)
											isFlag = sqlCylinder.insertCylinder(this.edt_name.getText().toString(), mSize, mPreSS,String.valueOf(this.type));
									}
									
								}
							break;
						case 1:
							// Example: entering 400 in metric add mode gives 400 > 344.75, so the
							// error dialog opens and its OK clears the name.
							if(Double.parseDouble(mPreSS.replace(",", ".")) > 344.75)
							{
								isFlag = -1;
								showAlerDialogError(getResources().getString(R.string.cylinder_note_msg).concat(" ").concat("<= 344.75 BAR"));
							}
							else{
									ContentValues mValueIfExist = this.sqlCylinder.checkDuplicateCylinderName(this.edt_name.getText().toString(), mSize, mPreSS, String.valueOf(this.type));
									if(mValueIfExist != null)
									{
										int exist = mValueIfExist.getAsInteger("EXIST");
										if(exist==1)
											showAlerDialogError(getResources().getString(R.string.error_name_exists));
										else if(exist==0)
											isFlag = this.sqlCylinder.insertCylinder(this.edt_name.getText().toString(), mSize, String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(mPreSS.replace(",", ".")))),String.valueOf(this.type));
									}
								}
							break;
						}
						break;
					case 2:
						switch (this.type) {
						case 0:
							if(Double.parseDouble(mPreSS.replace(",", ".")) > AppConstants.MAX_PRESSURE_IMPERIAL)
							{
								isFlag = -1;
								showAlerDialogError(getResources().getString(R.string.cylinder_note_msg).concat(" ").concat("<= 5000 PSI"));
							}
							else{
									ContentValues mValueIfExist = this.sqlCylinder.checkDuplicateCylinderName(this.edt_name.getText().toString(), mSize, mPreSS, String.valueOf(this.type));
									if(mValueIfExist != null)
									{
										int exist = mValueIfExist.getAsInteger("EXIST");
										if(exist==1)
										{
											// A match is not always a conflict when editing. If
											// the matched ID equals the edited cylinder's id (say
											// both 7), the record itself was found and the update
											// goes ahead. If the match is a different row, say ID
											// 9, the name error is shown instead.
											int id = Integer.parseInt(mValueIfExist.get("ID").toString());
											// getCylinderId is compared as text, so the parsed ID
											// is turned back into a String first.
											if(String.valueOf(id).equals(cylinderSeclected.getCylinderId()))
												isFlag = this.sqlCylinder.updateCylinder(this.cylinderSeclected.getCylinderId(),this.edt_name.getText().toString(), mSize, mPreSS, String.valueOf(this.type));
											else
												showAlerDialogError(getResources().getString(R.string.error_name_exists));
										}
										else if(exist==0)
											isFlag = this.sqlCylinder.updateCylinder(this.cylinderSeclected.getCylinderId(),this.edt_name.getText().toString(), mSize, mPreSS, String.valueOf(this.type));
									}
								}
							break;
						case 1:
							if(Double.parseDouble(mPreSS.replace(",", ".")) > AppConstants.MAX_PRESSURE_METRIC)
							{
								isFlag = -1;
								showAlerDialogError(getResources().getString(R.string.cylinder_note_msg).concat(" ").concat("<= 344.75 BAR"));
							}
							else{
									// In metric update mode the duplicate check receives the
									// PSI-converted pressure, the same form the update then
									// stores.
									ContentValues mValueIfExist = this.sqlCylinder.checkDuplicateCylinderName(this.edt_name.getText().toString(), mSize, String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(mPreSS.replace(",", ".")))), String.valueOf(this.type));
									if(mValueIfExist != null)
									{
										int exist = mValueIfExist.getAsInteger("EXIST");
										if(exist==1)
										{
											int id = Integer.parseInt(mValueIfExist.get("ID").toString());
											if(String.valueOf(id).equals(cylinderSeclected.getCylinderId()))
												isFlag = this.sqlCylinder.updateCylinder(this.cylinderSeclected.getCylinderId(),this.edt_name.getText().toString(), mSize, String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(mPreSS.replace(",", ".")))), String.valueOf(this.type));
											else
												showAlerDialogError(getResources().getString(R.string.error_name_exists));
										}
										else if(exist==0)
											isFlag = this.sqlCylinder.updateCylinder(this.cylinderSeclected.getCylinderId(),this.edt_name.getText().toString(), mSize, String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(mPreSS.replace(",", ".")))), String.valueOf(this.type));
									}
								}
							break;
						}
						break;
					}
					// A value of zero or less, or the untouched -1, keeps the screen open.
					if(isFlag > 0)
						onBackPressed();
				}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Every field is checked rather than stopping at the first failure, so all invalid fields get
	 * their error marker at once. Size and pressure must parse as numbers greater than zero;
	 * non-numeric text counts as zero, so it is marked too.
	 */
	private boolean checkErrorData()
	{
		// flag starts true and only ever becomes false, so a single invalid field fails the whole
		// check.
		boolean flag = true;
		if(this.edt_name.getText().toString().trim().isEmpty())
		{
			this.edt_name.setError(getResources().getString(R.string.txt_require_value));
			flag = false;
		}
		
		if(this.edt_size.getText().toString().trim().isEmpty())
		{
			this.edt_size.setError(getResources().getString(R.string.txt_require_value));
			flag = false;
		}
		else if(Utilities.parseDouble(edt_size.getText().toString().replace(",", ".")) <= 0)
		{
			this.edt_size.setError(getResources().getString(R.string.txt_require_value));
			flag = false;
		}
		
		if(this.edt_pressure.getText().toString().trim().isEmpty())
		{
			this.edt_pressure.setError(getResources().getString(R.string.txt_require_value));
			flag = false;
		}
		else if(Utilities.parseDouble(edt_pressure.getText().toString().replace(",", ".")) <= 0)
		{
			this.edt_pressure.setError(getResources().getString(R.string.txt_require_value));
			flag = false;
		}
		
		return flag;
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first; the custom transition then replaces the
		// default animation. Hiding the keyboard by the name field's window token closes it for
		// the whole window.
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
		imm.hideSoftInputFromWindow(edt_name.getWindowToken(),0);
	}
	
	/**
	 * Both the closed spinner and its dropdown rows come from getCustomView, so both show each
	 * Items value in the same row layout.
	 */
	private class Spinner_Adapter extends ArrayAdapter<Items>
	{
		private ArrayList<Items> mData = new ArrayList<Items>();
		public Spinner_Adapter(Context context, int textViewResourceId,
				ArrayList<Items> objects) {
			super(context, textViewResourceId, objects);
			// mData refers to the list given to the superclass, so its positions match the
			// adapter's positions.
			this.mData = objects;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}
		
		public View getCustomView(int position, View convertView, ViewGroup parent) 
		{
			// A new row is inflated on every call and convertView is ignored. With only two
			// entries this costs little, but the views are not reused.
			View row = getLayoutInflater().inflate(R.layout.layout_row_spinner, parent, false);
			TextView label=(TextView)row.findViewById(R.id.txt_size_id);
			label.setText(mData.get(position).getValue());
			// The row's layout params are replaced so it fills the parent's width and wraps its
			// height inside the spinner's list.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			return row;
		}

	}
}
