/*
 * Lets the user pick the gear for one dive as a step of adding a dive. Tapping a row opens a
 * selection screen, and the request code is a gear type number: 1 for the gear bag, 2 for the
 * computer, 3 to 13 for the single items from regulator to fins, and 14 for accessories.
 * onActivityResult takes the returned gear set or computer, shows it and writes it through
 * SQLDiveGearBag. newInstance must run first, because it sets the static dive id that every
 * database write uses. onCreateView must then build the views, since the click handlers and
 * results write straight into those fields.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.database.entities.Items;
import com.elvefen.diverlog.android.lite.menu.divelog.DataGearSwap;
import com.elvefen.diverlog.android.lite.menu.gearsbags.ActivitySeclectGearBag;
import com.elvefen.diverlog.android.lite.menu.gearsbags.ActivitySelectAccessories;
import com.elvefen.diverlog.android.lite.menu.gearsbags.ActivitySelectComputer;
import com.elvefen.diverlog.android.lite.menu.gearsbags.ItemComputer;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements OnClickListener itself so one onClick serves the gear bag row and the eleven single
 * item rows. The computer and accessories rows use their own listeners because they open different
 * selection activities.
 */
public class FrgInputStep_4_DiveGear extends BaseFragment implements
		View.OnClickListener {

	private ImageView img_menu_left, icon_deco;
	private LinearLayout layout_gear_bag, layout_regulator, layout_air_source,
			layout_bc, layout_gauge, layout_suite, layout_boots,
			layout_gloves, layout_hood, layout_mask, layout_snorkel, layout_fins;
	/**
	 * Dive id as a string, set by newInstance and passed as the last argument to every
	 * UpdateDiveDataGears call. It is static, so it is shared by the one instance newInstance
	 * hands out.
	 */
	private static String mDiveID;
	private View view;
	private TextView text_dive_name, text_dive_num, txt_computer,
			txt_gear_bag, txt_regulator,txt_title,txt_title_sub,
			txt_air_source, txt_bc, txt_gauge, txt_suite, txt_boots,
			txt_gloves, txt_hood, txt_mask, txt_snorkel, txt_fins;

	/**
	 * Filled from sqlGearBag.getAllOEM_DCS() each time the view is built.
	 */
	private ArrayList<DataSwap> deviceList = new ArrayList<DataSwap>();
	/**
	 * Database helper behind every read and write here; it is public static and created anew
	 * whenever initDataHeader runs.
	 */
	public static SQLDiveGearBag sqlGearBag;
	/**
	 * Last computer returned by ActivitySelectComputer. It is replaced only when a result carries
	 * an ItemComputer, so otherwise it keeps its earlier value.
	 */
	private ItemComputer itemComputer;
	/**
	 * Name of the gear bag last chosen under request code 1. The single item cases pass it to
	 * UpdateDataGears so the chosen item is also stored against that bag.
	 */
	private String gearCurrent = new String();
	private String spinnerSelected;
	
	/**
	 * Gear set shared with the selection activities: it is sent out as CURRENT_GEAR and replaced
	 * by the DataGearSwap that comes back, so each pick starts from the previous result.
	 */
	private DataGearSwap gearSwap = new DataGearSwap();
	private LinearLayout layout_computer, layout_accessories,
			layout_weight_belt, layout_intergrated_weight, layout_other_weight;
	/**
	 * Accessory names last returned under code 14. They are sent back out as TXT_SELECTED on the
	 * next accessory pick and shown one per line in txt_accessories.
	 */
	private ArrayList<String> mAccessori = new ArrayList<String>();
	private TextView txt_accessories;
	private EditText txt_weight_belt, txt_intergrated_weight;
	private ArrayList<DataSwap> dataAccessory;
	/**
	 * The single fragment handed out by newInstance.
	 */
	private static FrgInputStep_4_DiveGear instance;
	/**
	 * Stored by newInstance; it stays -1 until that first call.
	 */
	private static int unit = -1;
	/**
	 * Gear type code of the last row tapped. It is also the request code, which lets
	 * onActivityResult tell which row a result belongs to.
	 */
	private int type = 0;
	/**
	 * Weight unit picker: position 0 is Lbs and position 1 is Kg. onActivityResult sets it from
	 * the chosen bag's units.
	 */
	public static Spinner spinnerUnit;
	private ArrayList<Items> mDataSpinner;
	private static final int POINTER_SIZE = 10;
	private DataSwap dataUnit;
	/**
	 * Tooltip container; onClick dismisses it whenever a gear row opens its selection screen.
	 */
	public static ToolTipLayout mToolTipLayout;
	private ImageView img_tooltip;
	public static ImageView image_more_information;
	public static EditText txt_other_weight;

	/**
	 * Returns the one shared fragment, creating it on the first call, and overwrites the static
	 * unit and dive id on every call, so the latest call decides which dive later writes go to.
	 * Example: newInstance(42, 1) leaves mDiveID as "42" and unit as 1.
	 */
	public static FrgInputStep_4_DiveGear newInstance(int diveId,int mUnit) {
		if (instance == null) {
			instance = new FrgInputStep_4_DiveGear();
		}
		unit = mUnit;
		mDiveID = String.valueOf(diveId);
		return instance;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, and the field keeps the root so initDataHeader can look its
		// widgets up.
		view = inflater.inflate(R.layout.layout_input_dive_step_4_gear, null);
		// Has to run after view is assigned, since every findViewById below goes through it.
		initDataHeader();
		return view;
	}

	/**
	 * Looks up every widget, wires the row listeners and the unit spinner, and opens the database
	 * helper. Only the gear bag and computer labels get default text here; the item rows keep what
	 * the layout gives them.
	 */
	private void initDataHeader() {
		
		mToolTipLayout = (ToolTipLayout) view.findViewById(R.id.tooltip_container);
		image_more_information = (ImageView)view.findViewById(R.id.image_more_information);
		spinnerUnit = (Spinner)view.findViewById(R.id.spinner_id);
		
		// Two fixed entries whose positions match the 0 / non-zero test on the bag's units in
		// onActivityResult.
		mDataSpinner = new ArrayList<Items>();
		mDataSpinner.add(new Items("0", "Lbs"));
		mDataSpinner.add(new Items("1", "Kg"));
		Spinner_Adapter mAdapter = new Spinner_Adapter(getActivity(), R.layout.layout_row_spinner, mDataSpinner);
		spinnerUnit.setAdapter(mAdapter);
		

		layout_gear_bag = (LinearLayout) view
				.findViewById(R.id.layout_gear_bag_id);
		layout_gear_bag.setOnClickListener(this);
		
		
		txt_gear_bag = (TextView) view.findViewById(R.id.txt_gear_bag_id);
		

		txt_computer = (TextView) view.findViewById(R.id.txt_computer_id);
		txt_computer.setText(getResources().getString(R.string.computer));
		layout_computer = (LinearLayout) view
				.findViewById(R.id.layout_computer_id);
		// Request code 2. The current label goes out as MODELNAME, and that label is the default
		// computer string until a computer has been chosen.
		layout_computer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 2;
				Intent iSelectGear = new Intent(getActivity(),
						ActivitySelectComputer.class);
				iSelectGear.putExtra("MODELNAME", txt_computer.getText()
						.toString().trim());
				startActivityForResult(iSelectGear, type);
				getActivity().overridePendingTransition(R.anim.fade_in_right,
						R.anim.fade_out_right);
			}
		});
		layout_weight_belt = (LinearLayout) view
				.findViewById(R.id.layout_weight_belt_id);

		txt_weight_belt = (EditText) view
				.findViewById(R.id.txt_weight_belt_id);

		layout_intergrated_weight = (LinearLayout) view
				.findViewById(R.id.layout_intergrated_weight_id);

		txt_intergrated_weight = (EditText) view
				.findViewById(R.id.txt_intergrated_weight_id);

		layout_other_weight = (LinearLayout) view
				.findViewById(R.id.layout_other_weight_id);

		txt_other_weight = (EditText) view
				.findViewById(R.id.txt_other_weight_id);
		layout_regulator = (LinearLayout) view
				.findViewById(R.id.layout_regulator_id);
		layout_regulator.setOnClickListener(this);
		txt_regulator = (TextView) view.findViewById(R.id.txt_regulator_id);

		layout_air_source = (LinearLayout) view
				.findViewById(R.id.layout_air_source_id);
		layout_air_source.setOnClickListener(this);

		txt_air_source = (TextView) view.findViewById(R.id.txt_air_source_id);

		layout_bc = (LinearLayout) view.findViewById(R.id.layout_bc_id);
		layout_bc.setOnClickListener(this);

		txt_bc = (TextView) view.findViewById(R.id.txt_bc_id);

		layout_gauge = (LinearLayout) view.findViewById(R.id.layout_gauge_id);
		layout_gauge.setOnClickListener(this);
		txt_gauge = (TextView) view.findViewById(R.id.txt_gauge_id);

		layout_suite = (LinearLayout) view.findViewById(R.id.layout_suite_id);
		layout_suite.setOnClickListener(this);
		txt_suite = (TextView) view.findViewById(R.id.txt_suite_id);

		layout_boots = (LinearLayout) view.findViewById(R.id.layout_boots_id);
		layout_boots.setOnClickListener(this);
		txt_boots = (TextView) view.findViewById(R.id.txt_boots_id);

		layout_gloves = (LinearLayout) view.findViewById(R.id.layout_gloves_id);
		layout_gloves.setOnClickListener(this);
		txt_gloves = (TextView) view.findViewById(R.id.txt_gloves_id);

		layout_hood = (LinearLayout) view.findViewById(R.id.layout_hood_id);
		layout_hood.setOnClickListener(this);
		txt_hood = (TextView) view.findViewById(R.id.txt_hood_id);

		layout_mask = (LinearLayout) view.findViewById(R.id.layout_mask_id);
		layout_mask.setOnClickListener(this);
		txt_mask = (TextView) view.findViewById(R.id.txt_mask_id);

		layout_snorkel = (LinearLayout) view
				.findViewById(R.id.layout_snorkel_id);
		layout_snorkel.setOnClickListener(this);
		txt_snorkel = (TextView) view.findViewById(R.id.txt_snorkel_id);

		layout_fins = (LinearLayout) view.findViewById(R.id.layout_fins_id);
		layout_fins.setOnClickListener(this);
		txt_fins = (TextView) view.findViewById(R.id.txt_fins_id);

		layout_accessories = (LinearLayout) view
				.findViewById(R.id.layout_accessories_id);
		// Request code 14. It sends the gear set, the code and the accessory names picked so far.
		layout_accessories.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 14;
				Intent iSelectGear = new Intent(getActivity(),
						ActivitySelectAccessories.class);
				iSelectGear.putExtra("CURRENT_GEAR", gearSwap);
				iSelectGear.putExtra("TYPE_GEAR", type);
				iSelectGear.putStringArrayListExtra("TXT_SELECTED", mAccessori);
				startActivityForResult(iSelectGear, type);
				getActivity().overridePendingTransition(R.anim.fade_in_right,
						R.anim.fade_out_right);
			}
		});
		txt_accessories = (TextView) view
				.findViewById(R.id.txt_accessories_id);

		// Starts from an empty gear set each time the view is built, even though the fragment
		// instance itself is reused.
		gearSwap = new DataGearSwap();
		txt_gear_bag.setText(getResources().getString(R.string.title_gear));
		sqlGearBag = new SQLDiveGearBag(getActivity());
		deviceList = sqlGearBag.getAllOEM_DCS();
		// Selection changes are not acted on here; the position is only moved by onActivityResult.
		spinnerUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		sqlGearBag = new SQLDiveGearBag(getActivity());
		// Turns the list's toString form into one name per line. Example: [Light, Knife] loses its
		// brackets, and ", " becomes a line break, so Light and Knife show on separate lines. An
		// empty list gives an empty label.
		txt_accessories
		.setText(mAccessori.toString().replace("[", "")
				.replace("]", "").replace(", ", "\n").trim());
		
	}

	/**
	 * Locks the unit spinner and the three weight fields against editing and clears their focus.
	 * It then disables each direct child of the given layout; deeper descendants are not touched.
	 */
	private void disableControls(LinearLayout layout) {
		spinnerUnit.setClickable(false);
		txt_weight_belt.setFocusableInTouchMode(false);
		txt_weight_belt.setFocusable(false);
		txt_weight_belt.clearFocus();
		txt_intergrated_weight.setFocusableInTouchMode(false);
		txt_intergrated_weight.setFocusable(false);
		txt_intergrated_weight.clearFocus();
		txt_other_weight.setFocusableInTouchMode(false);
		txt_other_weight.setFocusable(false);
		txt_other_weight.clearFocus();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			child.setEnabled(false);
			child.setClickable(false);
		}
	}

	/**
	 * Undoes disableControls for the spinner, the weight fields and the layout's direct children.
	 * Only touch-mode focusability is set, and on Android setFocusableInTouchMode(true) also makes
	 * the view focusable.
	 */
	private void enableControls(LinearLayout layout) {
		spinnerUnit.setClickable(true);
		txt_weight_belt.setFocusableInTouchMode(true);
		txt_intergrated_weight.setFocusableInTouchMode(true);
		txt_other_weight.setFocusableInTouchMode(true);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			child.setEnabled(true);
			child.setClickable(true);
		}
	}

	/**
	 * Maps the tapped row to its type code and its current label, then opens
	 * ActivitySeclectGearBag for that code. A blank item label, or the bag's default title, is
	 * sent as NONE, the same marker that results use for nothing chosen.
	 */
	@Override
	public void onClick(View v) {
		String txtSelected = new String();
		switch (v.getId()) {
		case R.id.layout_gear_bag_id:
			type = 1;
			txtSelected = txt_gear_bag.getText().toString();
			// Exact, case-sensitive match against this literal. The label holds
			// R.string.title_gear until a bag is chosen.
			if (txtSelected.equals("Gear Bag")) {
				txtSelected = "NONE";
			}
			break;
		case R.id.layout_regulator_id:
			txtSelected = txt_regulator.getText().toString();
			if (TextUtils.isEmpty(txtSelected)) {
				txtSelected = "NONE";
			}
			type = 3;
			break;
		case R.id.layout_air_source_id:
			txtSelected = txt_air_source.getText().toString();
			if (TextUtils.isEmpty(txtSelected)) {
				txtSelected = "NONE";
			}
			type = 4;
			break;
		case R.id.layout_bc_id:
			txtSelected = txt_bc.getText().toString();
			if (TextUtils.isEmpty(txtSelected)) {
				txtSelected = "NONE";
			}
			type = 5;
			break;
		case R.id.layout_gauge_id:
			txtSelected = txt_gauge.getText().toString();
			if (TextUtils.isEmpty(txtSelected)) {
				txtSelected = "NONE";
			}
			type = 6;
			break;
		case R.id.layout_suite_id:
			txtSelected = txt_suite.getText().toString();
			if (TextUtils.isEmpty(txtSelected)) {
				txtSelected = "NONE";
			}
			type = 7;
			break;
		case R.id.layout_boots_id:
			txtSelected = txt_boots.getText().toString();
			if (TextUtils.isEmpty(txtSelected)) {
				txtSelected = "NONE";
			}
			type = 8;
			break;
		case R.id.layout_gloves_id:
			txtSelected = txt_gloves.getText().toString();
			if (TextUtils.isEmpty(txtSelected)) {
				txtSelected = "NONE";
			}
			type = 9;
			break;
		case R.id.layout_hood_id:
			txtSelected = txt_hood.getText().toString();
			if (TextUtils.isEmpty(txtSelected)) {
				txtSelected = "NONE";
			}
			type = 10;
			break;
		case R.id.layout_mask_id:
			txtSelected = txt_mask.getText().toString();
			if (TextUtils.isEmpty(txtSelected)) {
				txtSelected = "NONE";
			}
			type = 11;
			break;
		case R.id.layout_snorkel_id:
			txtSelected = txt_snorkel.getText().toString();
			if (TextUtils.isEmpty(txtSelected)) {
				txtSelected = "NONE";
			}
			type = 12;
			break;
		case R.id.layout_fins_id:
			txtSelected = txt_fins.getText().toString();
			if (TextUtils.isEmpty(txtSelected)) {
				txtSelected = "NONE";
			}
			type = 13;
			break;
		default:
			break;
		}
		// Every row handled here opens the same selector. TYPE_GEAR tells it which slot is being
		// picked, and the request code brings the answer back to the matching case in
		// onActivityResult.
		Intent iSelectGear = new Intent(getActivity(),
				ActivitySeclectGearBag.class);
		iSelectGear.putExtra("CURRENT_GEAR", gearSwap);
		iSelectGear.putExtra("TYPE_GEAR", type);
		iSelectGear.putExtra("TXT_SELECTED", txtSelected);
		startActivityForResult(iSelectGear, type);
		getActivity().overridePendingTransition(R.anim.fade_in_right,
				R.anim.fade_out_right);
		
		// Tooltips are closed once a selection screen opens, both this fragment's container and
		// the one handled by FrgInputDiveMain.
		mToolTipLayout.dismiss();
		FrgInputDiveMain.hideImageToolTip();
	}

	/**
	 * Dispatches on the request code set by the click handlers. A result without data is ignored,
	 * whatever resultCode says.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// The returned extra replaces gearSwap or itemComputer depending on its type. Any other
		// type, or a missing extra, leaves both unchanged, so the switch below works on the last
		// known values.
		Serializable obj = data.getSerializableExtra("GEAR_CURENT");
		if (obj instanceof DataGearSwap) {
			gearSwap = (DataGearSwap) obj;
		} else if (obj instanceof ItemComputer) {
			itemComputer = (ItemComputer) obj;
		}
		switch (requestCode) {
		case 1:
			// A bag counts as chosen only when its name is non-null, not NONE and not blank. In
			// that case it is stored on the dive, remembered in gearCurrent, and its fields are
			// copied to the screen.
			if (gearSwap.getName() != null
					&& !gearSwap.getName().equals("NONE")
					&& !TextUtils.isEmpty(gearSwap.getName().trim())) {
				sqlGearBag.UpdateDiveDataGears("GEAR",
						gearSwap.getName().trim(), mDiveID);
				gearCurrent = gearSwap.getName();
				txt_gear_bag.setText(gearCurrent);
				
				// Units that parse to zero select Lbs (position 0), and any other number or null
				// units select Kg. A value that fails to parse throws before setSelection, so the
				// spinner keeps its position. Example: "0" or "0.0" gives Lbs, and "2.2" gives Kg.
				try{
					if(gearSwap.getUnits() != null && Double.parseDouble(gearSwap.getUnits()) == 0.0){
						spinnerUnit.setSelection(0);
					}else{
						spinnerUnit.setSelection(1);
					}
				}catch(Exception e){}


				// A weight is shown only when Utilities.isPositiveWeight accepts it; otherwise the
				// field is cleared and shows its hint.
				if (Utilities.isPositiveWeight(gearSwap.getBeltWeight())) {
					txt_weight_belt.setText(gearSwap.getBeltWeight());
				} else {
					txt_weight_belt.setText("");
					txt_weight_belt.setHint(getResources().getString(
							R.string.hint_w_belt));
				}
				if (Utilities.isPositiveWeight(gearSwap.getIntWeight())) {
					txt_intergrated_weight.setText(gearSwap.getIntWeight());
				} else {
					txt_intergrated_weight.setText("");
					txt_intergrated_weight.setHint(getResources().getString(
							R.string.hint_w_integ));
				}

				if (Utilities.isPositiveWeight(gearSwap.getOtherWeight())) {
					txt_other_weight.setText(gearSwap.getOtherWeight());
				} else {
					txt_other_weight.setText("");
					txt_other_weight.setHint(getResources().getString(
							R.string.hint_w_other));
				}

				// Every item slot follows the same rule: it is shown when non-null, not blank and
				// not NONE, and otherwise cleared to its hint. Unlike the single item cases below,
				// nothing about the items is written to the database in this branch.
				if (gearSwap.getRegulator() != null
						&& !TextUtils.isEmpty(gearSwap.getRegulator().trim())
						&& !gearSwap.getRegulator().equals("NONE")) {
					txt_regulator.setText(gearSwap.getRegulator());
				} else {
					txt_regulator.setText("");
					txt_regulator.setHint(getResources().getString(
							R.string.hint_regulator));
				}

				if (gearSwap.getAirSource() != null
						&& !TextUtils.isEmpty(gearSwap.getAirSource().trim())
						&& !gearSwap.getAirSource().equals("NONE")) {
					txt_air_source.setText(gearSwap.getAirSource());
				} else {
					txt_air_source.setText("");
					txt_air_source.setHint(getResources().getString(
							R.string.hint_air));
				}

				if (gearSwap.getBC() != null
						&& !TextUtils.isEmpty(gearSwap.getBC().trim())
						&& !gearSwap.getBC().equals("NONE")) {
					txt_bc.setText(gearSwap.getBC());
				} else {
					txt_bc.setText("");
					txt_bc.setHint(getResources().getString(R.string.hint_bc));
				}

				if (gearSwap.getGauges() != null
						&& !TextUtils.isEmpty(gearSwap.getGauges().trim())
						&& !gearSwap.getGauges().equals("NONE")) {
					txt_gauge.setText(gearSwap.getGauges());
				} else {
					txt_gauge.setText("");
					txt_gauge.setHint(getResources().getString(
							R.string.hint_gauge));
				}

				if (gearSwap.getSuit() != null
						&& !TextUtils.isEmpty(gearSwap.getSuit().trim())
						&& !gearSwap.getSuit().equals("NONE")) {
					txt_suite.setText(gearSwap.getSuit());
				} else {
					txt_suite.setText("");
					txt_suite.setHint(getResources().getString(
							R.string.hint_suite));
				}

				if (gearSwap.getBoots() != null
						&& !TextUtils.isEmpty(gearSwap.getBoots().trim())
						&& !gearSwap.getBoots().equals("NONE")) {
					txt_boots.setText(gearSwap.getBoots());
				} else {
					txt_boots.setText("");
					txt_boots.setHint(getResources().getString(
							R.string.hint_boots));
				}

				if (gearSwap.getGloves() != null
						&& !TextUtils.isEmpty(gearSwap.getGloves().trim())
						&& !gearSwap.getGloves().equals("NONE")) {
					txt_gloves.setText(gearSwap.getGloves());
				} else {
					txt_gloves.setText("");
					txt_gloves.setHint(getResources().getString(
							R.string.hint_gloves));
				}

				if (gearSwap.getHood() != null
						&& !TextUtils.isEmpty(gearSwap.getHood().trim())
						&& !gearSwap.getHood().equals("NONE")) {
					txt_hood.setText(gearSwap.getHood());
				} else {
					txt_hood.setText("");
					txt_hood.setHint(getResources().getString(R.string.hint_hood));
				}

				if (gearSwap.getMask() != null
						&& !TextUtils.isEmpty(gearSwap.getMask().trim())
						&& !gearSwap.getMask().equals("NONE")) {
					txt_mask.setText(gearSwap.getMask());
				} else {
					txt_mask.setText("");
					txt_mask.setHint(getResources().getString(R.string.hint_mask));
				}

				if (gearSwap.getSnorkel() != null
						&& !TextUtils.isEmpty(gearSwap.getSnorkel().trim())
						&& !gearSwap.getSnorkel().equals("NONE")) {
					txt_snorkel.setText(gearSwap.getSnorkel());
				} else {
					txt_snorkel.setText("");
					txt_snorkel.setHint(getResources().getString(
							R.string.hint_snorkel));
				}

				if (gearSwap.getFins() != null
						&& !TextUtils.isEmpty(gearSwap.getFins().trim())
						&& !gearSwap.getFins().equals("NONE")) {
					txt_fins.setText(gearSwap.getFins());
				} else {
					txt_fins.setText("");
					txt_fins.setHint(getResources().getString(R.string.hint_fins));
				}

			} else {
				// No bag chosen: the dive's GEAR is stored as NONE and every field goes back to
				// its default label or hint. gearCurrent keeps the previous bag name.
				sqlGearBag.UpdateDiveDataGears("GEAR", "NONE", mDiveID);
				txt_gear_bag
						.setText(getResources().getString(R.string.title_gear));

				txt_weight_belt.setText("");
				txt_weight_belt.setHint(getResources().getString(
						R.string.hint_w_belt));
				txt_intergrated_weight.setText("");
				txt_intergrated_weight.setHint(getResources().getString(
						R.string.hint_w_integ));

				txt_other_weight.setText("");
				txt_other_weight.setHint(getResources().getString(
						R.string.hint_w_other));
				txt_regulator.setText("");
				txt_regulator.setHint(getResources().getString(
						R.string.hint_regulator));
				txt_air_source.setText("");
				txt_air_source.setHint(getResources().getString(
						R.string.hint_air));
				txt_bc.setText("");
				txt_bc.setHint(getResources().getString(R.string.hint_bc));
				txt_gauge.setText("");
				txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
				txt_suite.setText("");
				txt_suite.setHint(getResources().getString(R.string.hint_suite));
				txt_boots.setText("");
				txt_boots.setHint(getResources().getString(R.string.hint_boots));
				txt_gloves.setText("");
				txt_gloves
						.setHint(getResources().getString(R.string.hint_gloves));
				txt_hood.setText("");
				txt_hood.setHint(getResources().getString(R.string.hint_hood));
				txt_mask.setText("");
				txt_mask.setHint(getResources().getString(R.string.hint_mask));
				txt_snorkel.setText("");
				txt_snorkel.setHint(getResources().getString(
						R.string.hint_snorkel));
				txt_fins.setText("");
				txt_fins.setHint(getResources().getString(R.string.hint_fins));

			}
			break;
		case 2:
			// A computer is stored only when an ItemComputer exists and its model name is not
			// NONE, and the model id, not the name, is written under MODELID. Choosing NONE only
			// resets the label and leaves the dive's stored computer as it was.
			if (itemComputer != null
					&& !itemComputer.getModelName().equals("NONE")) {
				txt_computer.setText(itemComputer.getModelName());
				sqlGearBag.UpdateDiveDataGears("MODELID",
						itemComputer.getModelId(), mDiveID);
			} else {
				txt_computer
						.setText(getResources().getString(R.string.computer));
			}
			// falls through: the regulator is refreshed as well
		case 3:
			// Rule for codes 3 to 13: a non-blank value, NONE included, is written to the current
			// bag through UpdateDataGears and to the dive through UpdateDiveDataGears, but NONE
			// shows only the hint. A null or blank value resets the label and writes nothing.
			if (gearSwap.getRegulator() != null
					&& !TextUtils.isEmpty(gearSwap.getRegulator().trim())) {
				if (!gearSwap.getRegulator().equals("NONE")) {
					txt_regulator.setText(gearSwap.getRegulator());
				} else {
					txt_regulator.setText("");
					txt_regulator.setHint(getResources().getString(
							R.string.hint_regulator));
				}
				sqlGearBag.UpdateDataGears("REGULATOR",
						gearSwap.getRegulator(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("REGULATOR",
						gearSwap.getRegulator(), mDiveID);
			} else {
				txt_regulator.setText("");
				txt_regulator.setHint(getResources().getString(
						R.string.hint_regulator));
			}
			break;
		// Same rule as the regulator, for the AIRSOURCE column.
		case 4:
			if (gearSwap.getAirSource() != null
					&& !TextUtils.isEmpty(gearSwap.getAirSource().trim())) {
				if (!gearSwap.getAirSource().equals("NONE")) {
					txt_air_source.setText(gearSwap.getAirSource());
				} else {
					txt_air_source.setText("");
					txt_air_source.setHint(getResources().getString(
							R.string.hint_air));
				}
				sqlGearBag.UpdateDataGears("AIRSOURCE",
						gearSwap.getAirSource(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("AIRSOURCE",
						gearSwap.getAirSource(), mDiveID);
			} else {
				txt_air_source.setText("");
				txt_air_source.setHint(getResources().getString(
						R.string.hint_air));
			}
			break;
		// Same rule for the buoyancy compensator, column BC.
		case 5:
			if (gearSwap.getBC() != null
					&& !TextUtils.isEmpty(gearSwap.getBC().trim())) {
				if (!gearSwap.getBC().equals("NONE")) {
					txt_bc.setText(gearSwap.getBC());
				} else {
					txt_bc.setText("");
					txt_bc.setHint(getResources().getString(R.string.hint_bc));
				}
				sqlGearBag.UpdateDataGears("BC", gearSwap.getBC(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("BC", gearSwap.getBC(), mDiveID);
			} else {
				txt_bc.setText("");
				txt_bc.setHint(getResources().getString(R.string.hint_bc));
			}
			break;
		case 6:
			if (gearSwap.getGauges() != null
					&& !TextUtils.isEmpty(gearSwap.getGauges().trim())) {
				if (!gearSwap.getGauges().equals("NONE")) {
					txt_gauge.setText(gearSwap.getGauges());
				} else {
					txt_gauge.setText("");
					txt_gauge.setHint(getResources().getString(
							R.string.hint_gauge));
				}
				sqlGearBag.UpdateDataGears("GAUGES", gearSwap.getGauges(),
						gearCurrent);
				sqlGearBag.UpdateDiveDataGears("GAUGES", gearSwap.getGauges(),
						mDiveID);
			} else {
				txt_gauge.setText("");
				txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
			}
			break;
		// Same rule for the suit; the label field keeps the txt_suite spelling while the column is
		// SUIT.
		case 7:
			if (gearSwap.getSuit() != null
					&& !TextUtils.isEmpty(gearSwap.getSuit().trim())) {
				if (!gearSwap.getSuit().equals("NONE")) {
					txt_suite.setText(gearSwap.getSuit());
				} else {
					txt_suite.setText("");
					txt_suite
							.setHint(getResources().getString(R.string.hint_suite));
				}
				sqlGearBag.UpdateDataGears("SUIT", gearSwap.getSuit(),
						gearCurrent);
				sqlGearBag.UpdateDiveDataGears("SUIT", gearSwap.getSuit(),
						mDiveID);
			} else {
				txt_suite.setText("");
				txt_suite
						.setHint(getResources().getString(R.string.hint_suite));
			}
			break;
		case 8:
			if (gearSwap.getBoots() != null
					&& !TextUtils.isEmpty(gearSwap.getBoots().trim())) {
				if (!gearSwap.getBoots().equals("NONE")) {
					txt_boots.setText(gearSwap.getBoots());
				} else {
					txt_boots.setText("");
					txt_boots.setHint(getResources()
							.getString(R.string.hint_boots));
				}
				sqlGearBag.UpdateDataGears("BOOTS", gearSwap.getBoots(),
						gearCurrent);
				sqlGearBag.UpdateDiveDataGears("BOOTS", gearSwap.getBoots(),
						mDiveID);
			} else {
				txt_boots.setText("");
				txt_boots.setHint(getResources().getString(R.string.hint_boots));
			}
			break;
		case 9:
			if (gearSwap.getGloves() != null
					&& !TextUtils.isEmpty(gearSwap.getGloves().trim())) {
				if (!gearSwap.getGloves().equals("NONE")) {
					txt_gloves.setText(gearSwap.getGloves());
				} else {
					txt_gloves.setText("");
					txt_gloves.setHint(getResources().getString(
							R.string.hint_gloves));
				}
				sqlGearBag.UpdateDataGears("GLOVES", gearSwap.getGloves(),
						gearCurrent);
				sqlGearBag.UpdateDiveDataGears("GLOVES", gearSwap.getGloves(),
						mDiveID);
			} else {
				txt_gloves.setText("");
				txt_gloves
						.setHint(getResources().getString(R.string.hint_gloves));
			}
			break;
		case 10:
			if (gearSwap.getHood() != null
					&& !TextUtils.isEmpty(gearSwap.getHood().trim())) {
				if (!gearSwap.getHood().equals("NONE")) {
					txt_hood.setText(gearSwap.getHood());
				} else {
					txt_hood.setText("");
					txt_hood.setHint(getResources()
							.getString(R.string.hint_hood));
				}
				sqlGearBag.UpdateDataGears("HOOD", gearSwap.getHood(),
						gearCurrent);
				sqlGearBag.UpdateDiveDataGears("HOOD", gearSwap.getHood(),
						mDiveID);
			} else {
				txt_hood.setText("");
				txt_hood.setHint(getResources().getString(R.string.hint_hood));
			}
			break;
		case 11:
			if (gearSwap.getMask() != null
					&& !TextUtils.isEmpty(gearSwap.getMask().trim())) {
				if (!gearSwap.getMask().equals("NONE")) {
					txt_mask.setText(gearSwap.getMask());
				} else {
					txt_mask.setText("");
					txt_mask.setHint(getResources().getString(
							R.string.hint_mask));
				}
				sqlGearBag.UpdateDataGears("MASK", gearSwap.getMask(),
						gearCurrent);
				sqlGearBag.UpdateDiveDataGears("MASK", gearSwap.getMask(),
						mDiveID);
			} else {
				txt_mask.setText("");
				txt_mask.setHint(getResources().getString(R.string.hint_mask));
			}
			break;
		case 12:
			if (gearSwap.getSnorkel() != null
					&& !TextUtils.isEmpty(gearSwap.getSnorkel().trim())) {
				if (!gearSwap.getSnorkel().equals("NONE")) {
					txt_snorkel.setText(gearSwap.getSnorkel());
				} else {
					txt_snorkel.setText("");
					txt_snorkel.setHint(getResources().getString(
							R.string.hint_snorkel));
				}
				sqlGearBag.UpdateDataGears("SNORKEL", gearSwap.getSnorkel(),
						gearCurrent);
				sqlGearBag.UpdateDiveDataGears("SNORKEL", gearSwap.getSnorkel(),
						mDiveID);
			} else {
				txt_snorkel.setText("");
				txt_snorkel.setHint(getResources().getString(
						R.string.hint_snorkel));
			}
			break;
		// Last single item code; the rule is unchanged, under column FINS.
		case 13:
			if (gearSwap.getFins() != null
					&& !TextUtils.isEmpty(gearSwap.getFins().trim())) {
				if (!gearSwap.getFins().equals("NONE")) {
					txt_fins.setText(gearSwap.getFins());
				} else {
					txt_fins.setText("");
					txt_fins.setHint(getResources().getString(R.string.hint_fins));
				}
				sqlGearBag.UpdateDataGears("FINS", gearSwap.getFins(),
						gearCurrent);
				sqlGearBag.UpdateDiveDataGears("FINS", gearSwap.getFins(),
						mDiveID);
			} else {
				txt_fins.setText("");
				txt_fins.setHint(getResources().getString(R.string.hint_fins));
			}
			break;
		case 14:
			// The accessory list comes from the TXT_SELECTED extra and is formatted one per line,
			// as in initDataHeader. This case writes nothing to the database.
			mAccessori = data.getStringArrayListExtra("TXT_SELECTED");
			txt_accessories
					.setText(mAccessori.toString().replace("[", "")
							.replace("]", "").replace(", ", "\n").trim());
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Adapter that shows each unit entry's value text in layout_row_spinner, for both the closed
	 * spinner and its dropdown.
	 */
	private class Spinner_Adapter extends ArrayAdapter<Items> {
	    
	    /**
	     * The same list handed to the superclass; getCustomView reads labels from it by position.
	     */
	    private ArrayList<Items> mData = new ArrayList<Items>();
	    
	    
	    public Spinner_Adapter(Context context, int textViewResourceId, ArrayList<Items> objects) {
	        super(context, textViewResourceId, objects);
	        mData = objects;
	    }

	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        return getCustomView(position, convertView, parent);
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        return getCustomView(position, convertView, parent);
	    }

	    /**
	     * Builds a new row on every call without reusing convertView, and gives it list layout
	     * params: full width and wrap-content height.
	     */
	    public View getCustomView(int position, View convertView, ViewGroup parent) {

	        View row = getActivity().getLayoutInflater().inflate(R.layout.layout_row_spinner, parent, false);
	        TextView label = (TextView)row.findViewById(R.id.txt_size_id);
	        label.setText(mData.get(position).getValue());

	        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

	        return row;
	    }
	}
	
	/**
	 * Static accessors for views held in static fields. They return what the last built view set,
	 * or null if onCreateView has not yet run.
	 */
	public static View getViewImage(){
		
		return image_more_information;
	}
	
	public static View getSpinder(){
		return spinnerUnit;
	}
	
	public static View getOtherWeight(){
		return txt_other_weight;
	}

}
