/*
 * Shows and edits the gear recorded for one dive: the gear bag, the dive computer, three weights
 * with a Lbs/Kg unit, eleven equipment items and a list of accessories. newInstance stores the
 * dive, its index and its DIVEID in static fields. onCreateView restores them from the bundle, and
 * initDataHeader reads them to fill the views from the dive map, the SQLDiveGearBag store and the
 * computer list. Tapping a row starts a selection activity whose request code is held in type.
 * onActivityResult reads the returned "GEAR_CURENT" extra and writes the choice to the bag row,
 * keyed by gearCurrent, and to the dive row, keyed by mDiveID. Weight edits and unit changes are
 * written as soon as they happen, and most controls stay disabled until a bag other than "NONE" is
 * set.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.database.entities.Items;
import com.elvefen.diverlog.android.lite.menu.gearsbags.ActivitySeclectGearBag;
import com.elvefen.diverlog.android.lite.menu.gearsbags.ActivitySelectAccessories;
import com.elvefen.diverlog.android.lite.menu.gearsbags.ActivitySelectComputer;
import com.elvefen.diverlog.android.lite.menu.gearsbags.ItemComputer;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;

/**
 * Acts as the shared click handler for twelve rows: the gear bag and the eleven equipment items.
 * The computer row and the accessories row have their own anonymous listeners.
 */
public class FrgTabGear extends BaseFragment implements OnClickListener {
	
	static FrgTabGear f = null;
	
	/**
	 * Static, so every instance shares it. It is set by newInstance and by a bundle restore, is
	 * the key for every UpdateDiveDataGears call, and is sent to the accessories screen as
	 * DIVE_ID.
	 */
	public static String mDiveID;
		
	private LinearLayout layout_gear_bag , layout_computer , layout_weight_belt , layout_intergrated_weight , layout_other_weight ,
		layout_regulator , layout_air_source , layout_bc , layout_gauge , layout_suite , layout_boots , layout_gloves , layout_hood , 
		layout_mask , layout_snorkel , layout_fins , layout_accessories;

	
	private ImageView img_menu_left , img_tooltip , icon_deco , image_more_information;
	private TextView txt_title , txt_title_sub , text_dive_num , text_dive_name ,txt_computer, txt_gear_bag , txt_regulator , txt_air_source , 
		txt_bc , txt_gauge , txt_suite , txt_boots , txt_gloves , txt_hood , txt_mask, txt_snorkel , txt_fins  , txt_accessories;
	private ToolTipLayout mToolTipLayout;
	/**
	 * Holds the host activity, cast in onCreateView, so the host must implement OnClickToolTips or
	 * the cast throws ClassCastException.
	 */
	private OnClickToolTips clickToolTips;
	private View view;
	/**
	 * Each change to these fields is written to the database by the TextWatchers added in
	 * initDataHeader.
	 */
	private EditText txt_weight_belt  , txt_intergrated_weight , txt_other_weight;

	/**
	 * Spinner position matches list index: position 0 is "Lbs" with key "0", and position 1 is
	 * "Kg" with key "1". The key is what UpdateDataUnits stores.
	 */
	private ArrayList<Items> mDataSpinner;
	private Spinner spinnerUnit;

	/**
	 * Static and shared by all instances, so the last call to newInstance decides which dive every
	 * instance shows.
	 */
	private static DiveData diveDetails;
	private static int diveIndex;

	/**
	 * Only the direct children of this group are enabled or disabled by enableControls and
	 * disableControls.
	 */
	private LinearLayout viewgroup;

	private ArrayList<DataSwap> deviceList = new ArrayList<DataSwap>() , dataAccessory;
	/**
	 * gearCurrent names the bag whose row UpdateDataGears and UpdateDataUnits change. It stays an
	 * empty string until a bag is found in the dive data or returned from the bag selection.
	 */
	private String spinnerSelected, gearCurrent = new String();
	public static SQLDiveGearBag sqlGearBag;
	/**
	 * In-memory copy of the chosen bag's contents. It is sent to each selection activity and
	 * replaced by the DataGearSwap that comes back.
	 */
	private DataGearSwap gearSwap = new DataGearSwap();	
	/**
	 * Passed to the tooltip Builder as the pointer size for all three tooltips.
	 */
	private static final int POINTER_SIZE = 10;

	/**
	 * Set only when a result carries an ItemComputer. Otherwise it keeps the value from an earlier
	 * result.
	 */
	private ItemComputer itemComputer;
	/**
	 * The accessory names shown in txt_accessories. They are also sent to the accessories screen
	 * as TXT_SELECTED.
	 */
	private ArrayList<String> mAccessori = new ArrayList<String>();
	
	/**
	 * The bag row looked up by name. Only its "Units" entry is read, to preselect the spinner.
	 */
	private DataSwap dataUnit;

	/**
	 * Request code of the selection activity that is open: 1 for the gear bag, 2 for the computer,
	 * 3 to 13 for the equipment items and 14 for accessories. The same value goes out as the
	 * TYPE_GEAR extra.
	 */
	private int type = 0;
	
	/**
	 * Passes its data through static fields instead of a fragment arguments bundle, so this must
	 * run before onCreateView when no saved state exists. DIVEID must be present in the map,
	 * because new String(null) throws NullPointerException.
	 */
	public static FrgTabGear newInstance(DiveData dive, int index) {
		FrgTabGear f = new FrgTabGear();
		diveDetails = dive;
		diveIndex = index;
		mDiveID = new String (dive.getmDiveData().get("DIVEID"));
		return f;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The dive data, diveIndex and mDiveID go into the bundle, since the static fields do not
		// outlive the process.
		outState.putSerializable("DIVE_DATA", diveDetails);
		outState.putInt("DIVE_INDEX", diveIndex);
		outState.putString("DIVE_ID", mDiveID);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only a recreated fragment has a bundle. On a first start the static fields set by
		// newInstance are used as they are.
		if (savedInstanceState != null) {
			diveDetails = (DiveData) savedInstanceState
					.getSerializable("DIVE_DATA");
			diveIndex = savedInstanceState.getInt("DIVE_INDEX");
			mDiveID = savedInstanceState.getString("DIVE_ID");
		}
		// Locks the screen to portrait. onResume applies the same lock again on every resume.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		view = inflater.inflate(R.layout.layout_tab_frag_gear, null);
		viewgroup = (LinearLayout) view.findViewById(R.id.viewgroup_id);
		// Must run after view is inflated, because every lookup in it goes through view.
		// clickToolTips is assigned afterwards, but it is read only when a tooltip button is
		// tapped.
		initDataHeader();
		clickToolTips = (OnClickToolTips) getActivity();
		return view;
		
	}
	
	/**
	 * Binds every view, fills the header and the gear fields from the dive map, and attaches the
	 * listeners that write changes back. The weight watchers are added only after the stored
	 * weights are placed in the fields, so that initial fill does not write anything to the
	 * database.
	 */
	private void initDataHeader(){
		
		mToolTipLayout = (ToolTipLayout) view.findViewById(R.id.tooltip_container);
		img_menu_left = (ImageView) view.findViewById(R.id.img_menu_left_id);
		img_menu_left.setImageResource(R.drawable.back_list_dives_btn_new);
		// The back image finishes the host activity and plays the left-slide transition.
		img_menu_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
			}
		});
		img_tooltip = (ImageView) view.findViewById(R.id.img_tooltip_id);
		img_tooltip.setVisibility(View.VISIBLE);
		img_tooltip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selected state records whether the tooltips are showing. Each tap flips it,
				// and the host is told through closeToolTip or openToolTip with the same id 5 that
				// hideTooltip uses.
				if(img_tooltip.isSelected()){
					img_tooltip.setSelected(false);
					mToolTipLayout.dismiss(true);
					clickToolTips.closeToolTip(5);
				}else{
					img_tooltip.setSelected(true);
					clickToolTips.openToolTip(5);
					// The three anchors are assigned later in this method, before any tap can
					// reach here. The colour resource is read as text so that showTooltip can turn
					// it into a colour with Color.parseColor.
					showTooltip(getResources().getString(R.string.gear_tooltip_select_bag), Gravity.RIGHT, Gravity.LEFT, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip), image_more_information);
					showTooltip(getResources().getString(R.string.gear_tooltip_measure), Gravity.RIGHT, Gravity.LEFT, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip), spinnerUnit);					
					showTooltip(getResources().getString(R.string.gear_bags_tab_to_enter_value), Gravity.CENTER, Gravity.BOTTOM, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip), txt_other_weight);
				}
			}
		});
		image_more_information = (ImageView) view.findViewById(R.id.image_more_information);
		txt_title = (TextView) view.findViewById(R.id.txt_title_id);
		txt_title.setText(getResources().getString(R.string.tab_indicator_title_gear));
		txt_title_sub = (TextView) view.findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setVisibility(View.GONE);
		icon_deco = (ImageView) view.findViewById(R.id.icon_deco_id);
		text_dive_num = (TextView) view.findViewById(R.id.text_dive_num_id);
		text_dive_name = (TextView) view.findViewById(R.id.text_dive_name_id);
		
		layout_computer = (LinearLayout) view.findViewById(R.id.layout_computer_id);
		layout_computer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Request code 2 routes the result to the computer branch of onActivityResult. The
				// shown model name is passed so the picker can see the current choice.
				type = 2;
				Intent iSelectGear = new Intent(getActivity(),ActivitySelectComputer.class);
				iSelectGear.putExtra("MODELNAME", txt_computer.getText().toString().trim());
				startActivityForResult(iSelectGear, type);
				getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
		});
		txt_computer = (TextView) view.findViewById(R.id.txt_computer_id);
		
		// DATATYPE must be numeric, or parseInt throws. For value 4 the dark icon is shown and the
		// computer row can be tapped. For any other value the icon comes from DIVEMODE and the row
		// is disabled.
		if(Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) == 4 ) {
			icon_deco.setImageResource(R.drawable.dive_dark_icon);
			layout_computer.setEnabled(true);
		}else{
			// "No Decompression" is tested first because it also contains "Decompression" and
			// would otherwise get the red icon. A mode containing neither text gets the yellow
			// icon.
			if (diveDetails.getmDiveData().get("DIVEMODE").contains("No Decompression")) {
				icon_deco.setImageResource(R.drawable.dive_green_icon);
			} else if (diveDetails.getmDiveData()
					.get("DIVEMODE")
					.contains("Decompression")) {
				icon_deco.setImageResource(R.drawable.dive_red_icon);
			} else {
				icon_deco.setImageResource(R.drawable.dive_yellow_icon);
			}
			layout_computer.setEnabled(false);
		}
		
		// The stored index counts from zero, so index 0 is shown as "# 1".
		text_dive_num.setText("# " + (diveIndex + 1));
		StringBuilder mS = new StringBuilder ();
		
		// A blank site is shown as "---". A location, when present, is appended after a comma. For
		// example, no site with location "Bay" gives "---, Bay", and site "Reef" with no location
		// gives "Reef".
		if(TextUtils.isEmpty(diveDetails.getmDiveData().get("DIVESITE"))){
			mS.append("---");
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME"))){
				mS.append(", " + diveDetails.getmDiveData().get("LOCATIONNAME"));						
			}			
			text_dive_name.setText(mS.toString());
		}else{
			mS.append(diveDetails.getmDiveData().get("DIVESITE"));
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME"))){
				mS.append(", " + diveDetails.getmDiveData().get("LOCATIONNAME"));						
			}
			text_dive_name.setText(mS.toString());
		}
		
		spinnerUnit = (Spinner) view.findViewById(R.id.spinner_id);
		mDataSpinner = new ArrayList<Items>();
		mDataSpinner.add(new Items("0", "Lbs"));
		mDataSpinner.add(new Items("1", "Kg"));
		// The adapter shows the value of each Items entry ("Lbs" or "Kg") both in the closed
		// spinner and in its dropdown.
		spinnerUnit.setAdapter(new Spinner_Adapter(getActivity(), R.layout.layout_row_spinner, mDataSpinner));
		
		layout_gear_bag = (LinearLayout) view.findViewById(R.id.layout_gear_bag_id);
		// Registered with this fragment's onClick, which maps the row id to request code 1.
		layout_gear_bag.setOnClickListener(this);
		txt_gear_bag = (TextView) view.findViewById(R.id.txt_gear_bag_id);
		
		layout_weight_belt = (LinearLayout) view.findViewById(R.id.layout_weight_belt_id);
		// The weight rows have no click listener. They are edited directly through these EditText
		// fields.
		txt_weight_belt = (EditText) view.findViewById(R.id.txt_weight_belt_id);
		
		layout_intergrated_weight = (LinearLayout) view.findViewById(R.id.layout_intergrated_weight_id);
		txt_intergrated_weight = (EditText) view.findViewById(R.id.txt_intergrated_weight_id);
		
		layout_other_weight = (LinearLayout) view.findViewById(R.id.layout_other_weight_id);
		txt_other_weight = (EditText) view.findViewById(R.id.txt_other_weight_id);
		
		
		layout_regulator = (LinearLayout) view.findViewById(R.id.layout_regulator_id);
		layout_regulator.setOnClickListener(this);
		txt_regulator = (TextView) view.findViewById(R.id.txt_regulator_id);
		
		layout_air_source = (LinearLayout) view.findViewById(R.id.layout_air_source_id);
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
		
		layout_snorkel = (LinearLayout) view.findViewById(R.id.layout_snorkel_id);
		layout_snorkel.setOnClickListener(this);
		txt_snorkel = (TextView) view.findViewById(R.id.txt_snorkel_id);
		
		layout_fins = (LinearLayout) view.findViewById(R.id.layout_fins_id);
		layout_fins.setOnClickListener(this);
		txt_fins = (TextView) view.findViewById(R.id.txt_fins_id);
	
		layout_accessories = (LinearLayout) view.findViewById(R.id.layout_accessories_id);
		// Request code 14 sends the current bag, the accessory names already chosen and the dive
		// id. The returned list is handled by case 14 of onActivityResult.
		layout_accessories.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = 14;
				Intent iSelectGear = new Intent(getActivity(),ActivitySelectAccessories.class);
				iSelectGear.putExtra("CURRENT_GEAR", gearSwap);
				iSelectGear.putExtra("TYPE_GEAR", type);
				iSelectGear.putStringArrayListExtra("TXT_SELECTED", mAccessori);
				iSelectGear.putExtra("DIVE_ID", mDiveID);
				startActivityForResult(iSelectGear, type);
				getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
		});
		txt_accessories = (TextView) view.findViewById(R.id.txt_accessories_id);
		
		// Every control starts disabled and is enabled below only when the dive already names a
		// bag. This order keeps a dive without a bag read-only.
		disableControls(viewgroup);
		gearSwap = new DataGearSwap();
		
		// GEAR must be present in the map, because equals is called on it directly. A value of
		// "NONE" or a blank value means the dive has no bag.
		if(!diveDetails.getmDiveData().get("GEAR").equals("NONE") && !TextUtils.isEmpty(diveDetails.getmDiveData().get("GEAR").trim())){

			// Builds the in-memory bag from the dive's own stored values, not from the bag row, so
			// the dive shows what was saved with it even if the bag changed later.
			gearSwap = new DataGearSwap("" , diveDetails.getmDiveData().get("GEAR") , diveDetails.getmDiveData().get("BELTWEIGHT"),
				diveDetails.getmDiveData().get("INTWEIGHT") , diveDetails.getmDiveData().get("OTHERWEIGHT") ,
				diveDetails.getmDiveData().get("REGULATOR") , diveDetails.getmDiveData().get("AIRSOURCE") ,
				diveDetails.getmDiveData().get("BC") , diveDetails.getmDiveData().get("GAUGES") ,
				diveDetails.getmDiveData().get("SUIT") , diveDetails.getmDiveData().get("BOOTS") ,
				diveDetails.getmDiveData().get("GLOVES") , diveDetails.getmDiveData().get("HOOD") ,
				diveDetails.getmDiveData().get("MASK") , diveDetails.getmDiveData().get("SNORKEL") ,
				diveDetails.getmDiveData().get("FINS") , "", "");
			
			// From here on, the spinner listener and the weight watchers update this bag's row.
			gearCurrent = diveDetails.getmDiveData().get("GEAR");
			
			txt_gear_bag.setText(gearCurrent);
			
			enableControls(viewgroup);
			
			// A weight is shown only when it parses above zero. For example, "2.5" is shown, while
			// "0" leaves the field empty with its hint. Non-numeric, non-blank text makes
			// parseDouble throw NumberFormatException.
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("BELTWEIGHT").trim()) 
					&& Double.parseDouble(diveDetails.getmDiveData().get("BELTWEIGHT")) > 0) {
				txt_weight_belt.setText(diveDetails.getmDiveData().get("BELTWEIGHT"));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("INTWEIGHT").trim()) 
					&& Double.parseDouble(diveDetails.getmDiveData().get("INTWEIGHT")) > 0) {
				txt_intergrated_weight.setText(diveDetails.getmDiveData().get("INTWEIGHT"));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("OTHERWEIGHT").trim()) 
					&& Double.parseDouble(diveDetails.getmDiveData().get("OTHERWEIGHT")) > 0) {
				txt_other_weight.setText(diveDetails.getmDiveData().get("OTHERWEIGHT"));
			}
			
			// Each item below follows one rule: a blank value or "NONE" clears the field and shows
			// the item's hint; any other value is shown as stored.
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("REGULATOR").trim()) && !diveDetails.getmDiveData().get("REGULATOR").trim().equals("NONE")) {
				txt_regulator.setText(diveDetails.getmDiveData().get("REGULATOR"));
			}else{
				txt_regulator.setText("");
				txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("AIRSOURCE").trim()) && !diveDetails.getmDiveData().get("AIRSOURCE").trim().equals("NONE")) {
				txt_air_source.setText(diveDetails.getmDiveData().get("AIRSOURCE"));
			}else{
				txt_air_source.setText("");
				txt_air_source.setHint(getResources().getString(R.string.hint_air));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("BC").trim()) && !diveDetails.getmDiveData().get("BC").trim().equals("NONE")) {
				txt_bc.setText(diveDetails.getmDiveData().get("BC"));
			}else{
				txt_bc.setText("");
				txt_bc.setHint(getResources().getString(R.string.hint_bc));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("GAUGES").trim()) && !diveDetails.getmDiveData().get("GAUGES").trim().equals("NONE")) {
				txt_gauge.setText(diveDetails.getmDiveData().get("GAUGES"));
			}else{
				txt_gauge.setText("");
				txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("SUIT").trim()) 
					&& !diveDetails.getmDiveData().get("SUIT").trim().equals("NONE")) {
				txt_suite.setText(diveDetails.getmDiveData().get("SUIT"));
			}else{
				txt_suite.setText("");
				txt_suite.setHint(getResources().getString(R.string.hint_suite));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("BOOTS").trim()) && !diveDetails.getmDiveData().get("BOOTS").trim().equals("NONE")) {
				txt_boots.setText(diveDetails.getmDiveData().get("BOOTS"));
			}else{
				txt_boots.setText("");
				txt_boots.setHint(getResources().getString(R.string.hint_boots));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("GLOVES").trim()) 
					&& !diveDetails.getmDiveData().get("GLOVES").trim().equals("NONE")) {
				txt_gloves.setText(diveDetails.getmDiveData().get("GLOVES"));
			}else{
				txt_gloves.setText("");
				txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("HOOD").trim()) 
					&& !diveDetails.getmDiveData().get("HOOD").trim().equals("NONE")) {
				txt_hood.setText(diveDetails.getmDiveData().get("HOOD"));
			}else{
				txt_hood.setText("");
				txt_hood.setHint(getResources().getString(R.string.hint_hood));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("MASK").trim()) 
					&& !diveDetails.getmDiveData().get("MASK").trim().equals("NONE")) {
				txt_mask.setText(diveDetails.getmDiveData().get("MASK"));
			}else{
				txt_mask.setText("");
				txt_mask.setHint(getResources().getString(R.string.hint_mask));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("SNORKEL").trim()) 
					&& !diveDetails.getmDiveData().get("SNORKEL").trim().equals("NONE")) {
				txt_snorkel.setText(diveDetails.getmDiveData().get("SNORKEL"));
			}else{
				txt_snorkel.setText("");
				txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("FINS").trim()) 
					&& !diveDetails.getmDiveData().get("FINS").trim().equals("NONE")) {
				txt_fins.setText(diveDetails.getmDiveData().get("FINS"));
			}else{
				txt_fins.setText("");
				txt_fins.setHint(getResources().getString(R.string.hint_fins));
			}	
		
		}else{
			// Without a bag, the in-memory bag is reset and the row shows the title text instead
			// of a name.
			gearSwap = new DataGearSwap();
			txt_gear_bag.setText(getResources().getString(R.string.title_gear));	
		}
		
		// sqlGearBag is static, so every instance uses the store object created most recently.
		sqlGearBag = new SQLDiveGearBag(getActivity());		
		deviceList = sqlGearBag.getAllOEM_DCS();
		
		// The generic label stays when no computer has the dive's MODELID, or when the matching
		// one has a blank MODELNAME. Only the first match is used, and MODELID must be present in
		// the dive map because equals is called on it.
		txt_computer.setText(getResources().getString(R.string.computer));
		for (int i = 0; i < deviceList.size(); i++) {
			if(diveDetails.getmDiveData().get("MODELID").equals(deviceList.get(i).getmData().get("MODELID"))){
				if(!TextUtils.isEmpty(deviceList.get(i).getmData().get("MODELNAME").trim()))
					txt_computer.setText(deviceList.get(i).getmData().get("MODELNAME"));
				break;
			}else{
				continue;
			}
			
		}

		// The listener is attached before the stored unit is selected below, so that selection is
		// reported here as well. It writes the same key back through UpdateDataUnits for the bag
		// named in gearCurrent.
		spinnerUnit.setOnItemSelectedListener(new OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	sqlGearBag.UpdateDataUnits(gearCurrent, mDataSpinner.get(position).getKey());        
	        }
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
		
		// The lookup uses the GEAR value even when it is "NONE". A missing "Units" entry leaves
		// the spinner at position 0. A value of 0 selects Lbs and any other number selects Kg.
		dataUnit = sqlGearBag.getGearBagByName(diveDetails.getmDiveData().get("GEAR"));	
		
		if(dataUnit.getmData().get("Units") != null){
			if(Integer.parseInt(dataUnit.getmData().get("Units")) == 0){
				spinnerUnit.setSelection(0);
			}else{
				spinnerUnit.setSelection(1);
			}
		}
		
		// Writes the weight to the bag under "BeltWeight" and to the dive under "BELTWEIGHT" on
		// every edit. Blank text is skipped, so clearing the field writes nothing, and any
		// exception from the store is swallowed.
		txt_weight_belt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					if(s != null && !TextUtils.isEmpty(s.toString().trim())){
						sqlGearBag.UpdateDataGears("BeltWeight", s.toString() ,gearCurrent);
						sqlGearBag.UpdateDiveDataGears("BELTWEIGHT", s.toString() ,mDiveID);
					}
				} catch (Exception e) {
				}
			}
		});
		
		
		// Same as the belt watcher, with the bag key "IntWeight" and the dive key "INTWEIGHT".
		txt_intergrated_weight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					if(s != null && !TextUtils.isEmpty(s.toString().trim())){
						sqlGearBag.UpdateDataGears("IntWeight", s.toString() ,gearCurrent);
						sqlGearBag.UpdateDiveDataGears("INTWEIGHT", s.toString() ,mDiveID);
					}
				} catch (Exception e) {
				}
			}
		});
		
		// Same as the belt watcher, with the bag key "OtherWeight" and the dive key "OTHERWEIGHT".
		txt_other_weight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					if(s != null && !TextUtils.isEmpty(s.toString().trim())){
						sqlGearBag.UpdateDataGears("OtherWeight", s.toString() ,gearCurrent);
						sqlGearBag.UpdateDiveDataGears("OTHERWEIGHT", s.toString() ,mDiveID);
					}
				} catch (Exception e) {
				}
			}
		});
		
		sqlGearBag = new SQLDiveGearBag(getActivity());		
		// Accessories are loaded per dive, not per bag, so they show even when the dive has no
		// bag.
		dataAccessory = sqlGearBag.getDiveAccessories(mDiveID);
		mAccessori = new ArrayList<String>();
		for (int i = 0; i < dataAccessory.size(); i++) {
			mAccessori.add(dataAccessory.get(i).getmData().get("ACCESSORY"));
		}
		// Turns the list text into one name per line. For example, [Light, Knife] becomes
		// "Light\nKnife", and an empty list becomes "". A name that itself contains "[", "]" or ",
		// " is changed in the same way.
		txt_accessories.setText(mAccessori.toString().replace("[", "").replace("]", "").replace(", ", "\n").trim());
	}
	
	/**
	 * The padding is 5 density-independent pixels turned into real pixels. At density 2.0 this
	 * gives 10 pixels on each side.
	 */
	public View createToolTipView(String text) {		
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (5 * density);
		TextView contentView = new TextView(getActivity());
		contentView.setPadding(padding, padding, padding, padding);
		contentView.setText(text);
		contentView.setTextColor(Color.BLACK);
		contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
		return contentView;
	}	
	
	/**
	 * position_1 places the content inside its LinearLayout parameters, and position_2 is the
	 * tooltip's gravity relative to the anchor view. The colour text must be one that
	 * Color.parseColor accepts, or it throws IllegalArgumentException.
	 */
	public void showTooltip(String message, int position_1, int position_2, int size, String color, View view) {		
		View viewEditDive = createToolTipView(message);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity =  position_1;
		viewEditDive.setLayoutParams(lp);
		ToolTip t_EditDive = new Builder(getActivity()).anchor(view).color(Color.parseColor(color)).gravity(position_2)
				.pointerSize(size).contentView(viewEditDive).build();
		mToolTipLayout.addTooltip(t_EditDive);
	}
	
	/**
	 * The three weight fields lose focusability and their current focus, and the spinner stops
	 * taking taps. Only the direct children of layout are disabled; views nested deeper stay as
	 * they are unless they are named above.
	 */
	private void disableControls(LinearLayout layout){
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
		for (int i = 0; i < layout.getChildCount(); i++){
			View child = layout.getChildAt(i);
			child.setEnabled(false);
			child.setClickable(false);
		}
	}
	
	/**
	 * setFocusableInTouchMode(true) also makes a view focusable, so the weight fields become
	 * editable again without a separate setFocusable call.
	 */
	private void enableControls(LinearLayout layout){	
		spinnerUnit.setClickable(true);
		txt_weight_belt.setFocusableInTouchMode(true);
		txt_intergrated_weight.setFocusableInTouchMode(true);
		txt_other_weight.setFocusableInTouchMode(true);
		for (int i = 0; i < layout.getChildCount(); i++){
			View child = layout.getChildAt(i);
			child.setEnabled(true);
			child.setClickable(true);
		}
	}

	/**
	 * Maps the tapped row to a request code and to its current text, using "NONE" when the text is
	 * empty. It then opens the shared gear selection screen with the in-memory bag.
	 */
	@Override
	public void onClick(View v) {
		
		// For an id not listed below, type keeps its last value and an empty selection is sent,
		// but the screen is still opened.
		String txtSelected = new String();
		
		switch (v.getId()) {
		case R.id.layout_gear_bag_id:
			type = 1;
			txtSelected = txt_gear_bag.getText().toString();
			// Compared against the literal "Gear Bag"; any other label text is sent unchanged.
			if(txtSelected.equals("Gear Bag")){
				txtSelected = "NONE";
			}
			break;
		case R.id.layout_regulator_id:
			txtSelected = txt_regulator.getText().toString();
			if(TextUtils.isEmpty(txtSelected)){
				txtSelected = "NONE";
			}			
			type = 3;
			break;
		case R.id.layout_air_source_id:
			txtSelected = txt_air_source.getText().toString();
			if(TextUtils.isEmpty(txtSelected)){
				txtSelected = "NONE";
			}	
			type = 4;
			break;
			
		case R.id.layout_bc_id:
			txtSelected = txt_bc.getText().toString();
			if(TextUtils.isEmpty(txtSelected)){
				txtSelected = "NONE";
			}	
			type = 5;
			break;
	
		case R.id.layout_gauge_id:
			txtSelected = txt_gauge.getText().toString();
			if(TextUtils.isEmpty(txtSelected)){
				txtSelected = "NONE";
			}	
			type = 6;
			break;
			
		case R.id.layout_suite_id:
			txtSelected = txt_suite.getText().toString();
			if(TextUtils.isEmpty(txtSelected)){
				txtSelected = "NONE";
			}	
			type = 7;
			break;
			
		case R.id.layout_boots_id:
			txtSelected = txt_boots.getText().toString();
			if(TextUtils.isEmpty(txtSelected)){
				txtSelected = "NONE";
			}	
			type = 8;
			break;
			
		case R.id.layout_gloves_id:
			txtSelected = txt_gloves.getText().toString();
			if(TextUtils.isEmpty(txtSelected)){
				txtSelected = "NONE";
			}	
			type = 9;
			break;
			
		case R.id.layout_hood_id:
			txtSelected = txt_hood.getText().toString();
			if(TextUtils.isEmpty(txtSelected)){
				txtSelected = "NONE";
			}	
			type = 10;
			break;
			
		case R.id.layout_mask_id:
			txtSelected = txt_mask.getText().toString();
			if(TextUtils.isEmpty(txtSelected)){
				txtSelected = "NONE";
			}	
			type = 11;
			break;
			
		case R.id.layout_snorkel_id:
			txtSelected = txt_snorkel.getText().toString();
			if(TextUtils.isEmpty(txtSelected)){
				txtSelected = "NONE";
			}	
			type = 12;
			break;
			
		case R.id.layout_fins_id:
			txtSelected = txt_fins.getText().toString();
			if(TextUtils.isEmpty(txtSelected)){
				txtSelected = "NONE";
			}	
			type = 13;
			break;

		default:
			break;
		}
		// Clears any tooltips and resets the tooltip button before leaving the screen.
		hideTooltip();
		Intent iSelectGear = new Intent(getActivity(),ActivitySeclectGearBag.class);
		iSelectGear.putExtra("CURRENT_GEAR", gearSwap);
		// TYPE_GEAR tells the shared selection screen which part of the bag is being chosen.
		// requestCode carries the same value back to onActivityResult.
		iSelectGear.putExtra("TYPE_GEAR", type);
		iSelectGear.putExtra("TXT_SELECTED", txtSelected);
		startActivityForResult(iSelectGear, type);
		getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
	}
	
	/**
	 * The result code is not checked, so the handling depends only on the "GEAR_CURENT" extra and
	 * the request code. A DataGearSwap replaces gearSwap, an ItemComputer replaces itemComputer,
	 * and any other value leaves both as they are.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {			
		Object obj = data.getSerializableExtra("GEAR_CURENT");
		if(obj instanceof DataGearSwap){
			gearSwap = (DataGearSwap) obj;
		}else if(obj instanceof ItemComputer){
			itemComputer = (ItemComputer) obj;
		}
		switch (requestCode) {
			case 1:
				// A valid bag name is saved to the dive and becomes gearCurrent before the unit is
				// selected. Because of that order, the spinner listener writes the unit to the
				// newly chosen bag.
				if(gearSwap.getName() != null && !gearSwap.getName().equals("NONE") && !TextUtils.isEmpty(gearSwap.getName().trim())){
					sqlGearBag.UpdateDiveDataGears("GEAR", gearSwap.getName().trim() ,mDiveID);
					gearCurrent = gearSwap.getName();
					txt_gear_bag.setText(gearCurrent);
									
					try {
						
						// Units "0" selects Lbs. Any other number, or null, selects Kg.
						// Non-numeric text throws, the exception is caught and the spinner is left
						// unchanged.
						if(gearSwap.getUnits() != null && Integer.parseInt(gearSwap.getUnits()) == 0){
							spinnerUnit.setSelection(0);
						}else{
							spinnerUnit.setSelection(1);
						}
					} catch (Exception e) {}
					
					enableControls(viewgroup);
					
					// Setting a weight here fires the watcher, which writes it to the bag and to
					// the dive. A value that Utilities.isPositiveWeight rejects is replaced by
					// empty text, which the watchers skip.
					if(Utilities.isPositiveWeight(gearSwap.getBeltWeight())){
						txt_weight_belt.setText(gearSwap.getBeltWeight());
					}else{
						txt_weight_belt.setText("");
						txt_weight_belt.setHint(getResources().getString(R.string.hint_w_belt));
					}							
					
					if(Utilities.isPositiveWeight(gearSwap.getIntWeight())){
						txt_intergrated_weight.setText(gearSwap.getIntWeight());
					}else{
						txt_intergrated_weight.setText("");
						txt_intergrated_weight.setHint(getResources().getString(R.string.hint_w_integ));
					}									
					
					if(Utilities.isPositiveWeight(gearSwap.getOtherWeight())){
						txt_other_weight.setText(gearSwap.getOtherWeight());
					}else{
						txt_other_weight.setText("");
						txt_other_weight.setHint(getResources().getString(R.string.hint_w_other));
					}
					
				
					// The items use the same display rule as initDataHeader, with an explicit null
					// check because the returned bag can hold null fields.
					if(gearSwap.getRegulator() != null && !TextUtils.isEmpty(gearSwap.getRegulator().trim()) && !gearSwap.getRegulator().equals("NONE")){
						txt_regulator.setText(gearSwap.getRegulator());
					}else{
						txt_regulator.setText("");
						txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
					}	
					
					if(gearSwap.getAirSource() != null  && !TextUtils.isEmpty(gearSwap.getAirSource().trim()) && !gearSwap.getAirSource().equals("NONE")){
						txt_air_source.setText(gearSwap.getAirSource());
					}else{
						txt_air_source.setText("");
						txt_air_source.setHint(getResources().getString(R.string.hint_air));
					}
					
					if(gearSwap.getBC() != null  && !TextUtils.isEmpty(gearSwap.getBC().trim()) && !gearSwap.getBC().equals("NONE")){
						txt_bc.setText(gearSwap.getBC());
					}else{
						txt_bc.setText("");
						txt_bc.setHint(getResources().getString(R.string.hint_bc));
					}
					
					if(gearSwap.getGauges() !=null  && !TextUtils.isEmpty(gearSwap.getGauges().trim()) && !gearSwap.getGauges().equals("NONE")){
						txt_gauge.setText(gearSwap.getGauges());
					}else{
						txt_gauge.setText("");
						txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
					}				
					
					if(gearSwap.getSuit() != null  && !TextUtils.isEmpty(gearSwap.getSuit().trim()) && !gearSwap.getSuit().equals("NONE")){
						txt_suite.setText(gearSwap.getSuit());
					}else{
						txt_suite.setText("");
						txt_suite.setHint(getResources().getString(R.string.hint_suite));
					}
					
					if(gearSwap.getBoots() != null  && !TextUtils.isEmpty(gearSwap.getBoots().trim()) && !gearSwap.getBoots().equals("NONE")){
						txt_boots.setText(gearSwap.getBoots());
					}else{
						txt_boots.setText("");
						txt_boots.setHint(getResources().getString(R.string.hint_boots));
					}
					
					if(gearSwap.getGloves() != null  && !TextUtils.isEmpty(gearSwap.getGloves().trim()) && !gearSwap.getGloves().equals("NONE")){
						txt_gloves.setText(gearSwap.getGloves());
					}else{
						txt_gloves.setText("");
						txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
					}
						
					if(gearSwap.getHood() != null  && !TextUtils.isEmpty(gearSwap.getHood().trim()) && !gearSwap.getHood().equals("NONE")){
						txt_hood.setText(gearSwap.getHood());																	
					}else{
						txt_hood.setText("");
						txt_hood.setHint(getResources().getString(R.string.hint_hood));
					}
					
					if(gearSwap.getMask() != null  && !TextUtils.isEmpty(gearSwap.getMask().trim()) && !gearSwap.getMask().equals("NONE")){
						txt_mask.setText(gearSwap.getMask());
					}else{
						txt_mask.setText("");
						txt_mask.setHint(getResources().getString(R.string.hint_mask));
					}
						
					if(gearSwap.getSnorkel() != null  && !TextUtils.isEmpty(gearSwap.getSnorkel().trim()) && !gearSwap.getSnorkel().equals("NONE")){
						txt_snorkel.setText(gearSwap.getSnorkel());															
					}else{
						txt_snorkel.setText("");
						txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
					}
					
					if(gearSwap.getFins() != null  && !TextUtils.isEmpty(gearSwap.getFins().trim()) && !gearSwap.getFins().equals("NONE")){
						txt_fins.setText(gearSwap.getFins());
					}else{
						txt_fins.setText("");
						txt_fins.setHint(getResources().getString(R.string.hint_fins));
					}	
		
					// Copies every item of the new bag to the dive row. A null or empty item is
					// stored as "", and "NONE" is stored unchanged. Weights are not written here,
					// because the watchers write them when the fields are set.
					sqlGearBag.UpdateDiveDataGears("REGULATOR", TextUtils.isEmpty(gearSwap.getRegulator())? "" : gearSwap.getRegulator() ,mDiveID);
					sqlGearBag.UpdateDiveDataGears("AIRSOURCE", TextUtils.isEmpty(gearSwap.getAirSource())? "" : gearSwap.getAirSource() ,mDiveID);
					sqlGearBag.UpdateDiveDataGears("BC", TextUtils.isEmpty(gearSwap.getBC())? "" : gearSwap.getBC(),mDiveID);
					sqlGearBag.UpdateDiveDataGears("GAUGES", TextUtils.isEmpty(gearSwap.getGauges())? "" : gearSwap.getGauges(),mDiveID);
					sqlGearBag.UpdateDiveDataGears("SUIT", TextUtils.isEmpty(gearSwap.getSuit())? "" : gearSwap.getSuit() ,mDiveID);
					sqlGearBag.UpdateDiveDataGears("BOOTS", TextUtils.isEmpty(gearSwap.getBoots())? "" : gearSwap.getBoots() ,mDiveID);
					sqlGearBag.UpdateDiveDataGears("GLOVES", TextUtils.isEmpty(gearSwap.getGloves())? "" : gearSwap.getGloves() ,mDiveID);
					sqlGearBag.UpdateDiveDataGears("HOOD", TextUtils.isEmpty(gearSwap.getHood())? "" : gearSwap.getHood() ,mDiveID);
					sqlGearBag.UpdateDiveDataGears("MASK", TextUtils.isEmpty(gearSwap.getMask())? "" : gearSwap.getMask() ,mDiveID);
					sqlGearBag.UpdateDiveDataGears("SNORKEL", TextUtils.isEmpty(gearSwap.getSnorkel())? "" : gearSwap.getSnorkel() ,mDiveID);
					sqlGearBag.UpdateDiveDataGears("FINS", TextUtils.isEmpty(gearSwap.getFins())? "" : gearSwap.getFins() ,mDiveID);
				}else{
					// Clearing the bag saves "NONE" as the dive's GEAR, locks the controls again
					// and resets every field to its hint. The empty texts do not reach the
					// database because the watchers skip blank text.
					sqlGearBag.UpdateDiveDataGears("GEAR", "NONE"  ,mDiveID);
					disableControls(viewgroup);
					txt_gear_bag.setText(getResources().getString(R.string.title_gear));
					txt_weight_belt.setText("");
					txt_weight_belt.setHint(getResources().getString(R.string.hint_w_belt));
					txt_intergrated_weight.setText("");
					txt_intergrated_weight.setHint(getResources().getString(R.string.hint_w_integ));
					txt_other_weight.setText("");
					txt_other_weight.setHint(getResources().getString(R.string.hint_w_other));
					txt_regulator.setText("");
					txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
					txt_air_source.setText("");
					txt_air_source.setHint(getResources().getString(R.string.hint_air));
					txt_bc.setText("");
					txt_bc.setHint(getResources().getString(R.string.hint_bc));
					txt_gauge.setText("");
					txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
					txt_suite.setText("");
					txt_suite.setHint(getResources().getString(R.string.hint_suite));
					txt_boots.setText("");
					txt_boots.setHint(getResources().getString(R.string.hint_boots));
					txt_gloves.setText("");
					txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
					txt_hood.setText("");
					txt_hood.setHint(getResources().getString(R.string.hint_hood));
					txt_mask.setText("");
					txt_mask.setHint(getResources().getString(R.string.hint_mask));
					txt_snorkel.setText("");
					txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
					txt_fins.setText("");
					txt_fins.setHint(getResources().getString(R.string.hint_fins));
				}	
				break;
				
			case 2:
				// A model of "NONE" only resets the label. The dive's stored MODELID is changed
				// only when a real model is chosen.
				if(itemComputer != null && !itemComputer.getModelName().equals("NONE")){
					txt_computer.setText(itemComputer.getModelName());
					sqlGearBag.UpdateDiveDataGears("MODELID", itemComputer.getModelId()  ,mDiveID);
				}else{
					txt_computer.setText(getResources().getString(R.string.computer));					
				}				
				break;
			// A "NONE" choice clears the field but is still saved to both the bag and the dive. A
			// null or blank choice changes only the field. Cases 4 to 13 follow the same rule for
			// their own item, and the bag key is the same uppercase name as the dive key.
			case 3:
				if(gearSwap.getRegulator() != null && !TextUtils.isEmpty(gearSwap.getRegulator().trim())){
					if(!gearSwap.getRegulator().equals("NONE")){
						txt_regulator.setText(gearSwap.getRegulator());
					}else{
						txt_regulator.setText("");
						txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
					}				
					sqlGearBag.UpdateDataGears("REGULATOR", gearSwap.getRegulator(), gearCurrent);	
					sqlGearBag.UpdateDiveDataGears("REGULATOR", gearSwap.getRegulator()  ,mDiveID);
				}else{
					txt_regulator.setText("");
					txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
				}				
				break;
			case 4:
				if(gearSwap.getAirSource() != null && !TextUtils.isEmpty(gearSwap.getAirSource().trim())){
					if(!gearSwap.getAirSource().equals("NONE")){
						txt_air_source.setText(gearSwap.getAirSource());
					}else{
						txt_air_source.setText("");
						txt_air_source.setHint(getResources().getString(R.string.hint_air));
					}				
					sqlGearBag.UpdateDataGears("AIRSOURCE", gearSwap.getAirSource(), gearCurrent);	
					sqlGearBag.UpdateDiveDataGears("AIRSOURCE", gearSwap.getAirSource()  ,mDiveID);
				}else{
					txt_air_source.setText("");
					txt_air_source.setHint(getResources().getString(R.string.hint_air));
				}				
				break;
			case 5:
				if(gearSwap.getBC() != null && !TextUtils.isEmpty(gearSwap.getBC().trim())){
					if(!gearSwap.getBC().equals("NONE")){
						txt_bc.setText(gearSwap.getBC());
					}else{
						txt_bc.setText("");
						txt_bc.setHint(getResources().getString(R.string.hint_bc));
					}				
					sqlGearBag.UpdateDataGears("BC", gearSwap.getBC(), gearCurrent);	
					sqlGearBag.UpdateDiveDataGears("BC", gearSwap.getBC()  ,mDiveID);
				}else{
					txt_bc.setText("");
					txt_bc.setHint(getResources().getString(R.string.hint_bc));
				}				
				break;
			case 6:
				if(gearSwap.getGauges() != null && !TextUtils.isEmpty(gearSwap.getGauges().trim())){
					if(!gearSwap.getGauges().equals("NONE")){
						txt_gauge.setText(gearSwap.getGauges());
					}else{
						txt_gauge.setText("");
						txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
					}				
					sqlGearBag.UpdateDataGears("GAUGES", gearSwap.getGauges(), gearCurrent);	
					sqlGearBag.UpdateDiveDataGears("GAUGES", gearSwap.getGauges()  ,mDiveID);
				}else{
					txt_gauge.setText("");
					txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
				}				
				break;
			case 7:
				if(gearSwap.getSuit() != null && !TextUtils.isEmpty(gearSwap.getSuit().trim())){
					if(!gearSwap.getSuit().equals("NONE")){
						txt_suite.setText(gearSwap.getSuit());
					}else{
						txt_suite.setText("");
						txt_suite.setHint(getResources().getString(R.string.hint_suite));
					}				
					sqlGearBag.UpdateDataGears("SUIT", gearSwap.getSuit(), gearCurrent);	
					sqlGearBag.UpdateDiveDataGears("SUIT", gearSwap.getSuit()  ,mDiveID);
				}else{
					txt_suite.setText("");
					txt_suite.setHint(getResources().getString(R.string.hint_suite));
				}				
				break;
			case 8:
				if(gearSwap.getBoots() != null && !TextUtils.isEmpty(gearSwap.getBoots().trim())){
					if(!gearSwap.getBoots().equals("NONE")){
						txt_boots.setText(gearSwap.getBoots());
					}else{
						txt_boots.setText("");
						txt_boots.setHint(getResources().getString(R.string.hint_boots));
					}				
					sqlGearBag.UpdateDataGears("BOOTS", gearSwap.getBoots(), gearCurrent);	
					sqlGearBag.UpdateDiveDataGears("BOOTS", gearSwap.getBoots()  ,mDiveID);
				}else{
					txt_boots.setText("");
					txt_boots.setHint(getResources().getString(R.string.hint_boots));
				}				
				break;
			case 9:
				if(gearSwap.getGloves() != null && !TextUtils.isEmpty(gearSwap.getGloves().trim())){
					if(!gearSwap.getGloves().equals("NONE")){
						txt_gloves.setText(gearSwap.getGloves());
					}else{
						txt_gloves.setText("");
						txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
					}				
					sqlGearBag.UpdateDataGears("GLOVES", gearSwap.getGloves(), gearCurrent);	
					sqlGearBag.UpdateDiveDataGears("GLOVES", gearSwap.getGloves()  ,mDiveID);
				}else{
					txt_gloves.setText("");
					txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
				}				
				break;
			case 10:
				if(gearSwap.getHood() != null && !TextUtils.isEmpty(gearSwap.getHood().trim())){
					if(!gearSwap.getHood().equals("NONE")){
						txt_hood.setText(gearSwap.getHood());
					}else{
						txt_hood.setText("");
						txt_hood.setHint(getResources().getString(R.string.hint_hood));
					}				
					sqlGearBag.UpdateDataGears("HOOD", gearSwap.getHood(), gearCurrent);	
					sqlGearBag.UpdateDiveDataGears("HOOD", gearSwap.getHood()  ,mDiveID);
				}else{
					txt_hood.setText("");
					txt_hood.setHint(getResources().getString(R.string.hint_hood));
				}				
				break;
			case 11:
				if(gearSwap.getMask() != null && !TextUtils.isEmpty(gearSwap.getMask().trim())){
					if(!gearSwap.getMask().equals("NONE")){
						txt_mask.setText(gearSwap.getMask());
					}else{
						txt_mask.setText("");
						txt_mask.setHint(getResources().getString(R.string.hint_mask));
					}				
					sqlGearBag.UpdateDataGears("MASK", gearSwap.getMask(), gearCurrent);	
					sqlGearBag.UpdateDiveDataGears("MASK", gearSwap.getMask()  ,mDiveID);
				}else{
					txt_mask.setText("");
					txt_mask.setHint(getResources().getString(R.string.hint_mask));
				}				
				break;
			case 12:
				if(gearSwap.getSnorkel() != null && !TextUtils.isEmpty(gearSwap.getSnorkel().trim())){
					if(!gearSwap.getSnorkel().equals("NONE")){
						txt_snorkel.setText(gearSwap.getSnorkel());
					}else{
						txt_snorkel.setText("");
						txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
					}				
					sqlGearBag.UpdateDataGears("SNORKEL", gearSwap.getSnorkel(), gearCurrent);	
					sqlGearBag.UpdateDiveDataGears("SNORKEL", gearSwap.getSnorkel()  ,mDiveID);
				}else{
					txt_snorkel.setText("");
					txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
				}				
				break;
			case 13:
				if(gearSwap.getFins() != null && !TextUtils.isEmpty(gearSwap.getFins().trim())){
					if(!gearSwap.getFins().equals("NONE")){
						txt_fins.setText(gearSwap.getFins());
					}else{
						txt_fins.setText("");
						txt_fins.setHint(getResources().getString(R.string.hint_fins));
					}				
					sqlGearBag.UpdateDataGears("FINS", gearSwap.getFins(), gearCurrent);	
					sqlGearBag.UpdateDiveDataGears("FINS", gearSwap.getFins()  ,mDiveID);
				}else{
					txt_fins.setText("");
					txt_fins.setHint(getResources().getString(R.string.hint_fins));
				}				
				break;	
			case 14:
				// Only the label is updated here; no database write happens in this branch.
				mAccessori = data.getStringArrayListExtra("TXT_SELECTED");
				txt_accessories.setText(mAccessori.toString().replace("[", "").replace("]", "").replace(", ", "\n").trim());
			default:
				break;
		}
	}		
	
	
	/**
	 * Matches the closing branch of the tooltip button, so the next tap on the button shows the
	 * tooltips again.
	 */
	private void hideTooltip(){
		img_tooltip.setSelected(false);
		clickToolTips.closeToolTip(5);
		mToolTipLayout.dismiss();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Applying the lock again on each resume keeps portrait after the host or another screen
		// changes the requested orientation.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Builds the same row for the closed spinner and for each dropdown entry, with the Items value
	 * as the label.
	 */
	private class Spinner_Adapter extends ArrayAdapter<Items> {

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

		public View getCustomView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is never reused.
			View row = getActivity().getLayoutInflater().inflate(R.layout.layout_row_spinner, parent, false);
			TextView label = (TextView) row.findViewById(R.id.txt_size_id);
			label.setText(mData.get(position).getValue());
			// Gives the row list-style layout parameters that fill the width and wrap the height.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			return row;
		}
	}
}
