/*
 * Shows and edits the gear recorded for one dive on a tablet: a header with the dive's number,
 * site and status icon, a gear bag with weights and units, eleven equipment rows, a dive computer
 * and an accessory list. newInstance must run first, because it fills the static dive fields that
 * view creation reads. Tapping a row picks a type number, and addFragment puts a matching selector
 * fragment in the side container. Selectors report back through the public onUpdate methods, which
 * refresh the labels and write through SQLDiveGearBag both to the bag named by gearCurrent and to
 * the dive named by mDiveID.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.database.entities.Items;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FragmentAddComputer;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FragmentSelectComputer;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FragmentSelectGearBag;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FragmentSelectGearBagAccessories;
import com.elvefen.diverlog.android.lite.menu.gearsbags.ItemComputer;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Type numbers are shared by onClick, addFragment and the onUpdate methods: 1 is the gear bag and
 * 2 the computer list. 3 to 13 are regulator, air source, BC, gauges, suit, boots, gloves, hood,
 * mask, snorkel and fins, in that order. 14 is the accessory picker, 15 an added accessory, 16 and
 * 17 a deleted one, 18 an edited one, and 19 the add-computer screen.
 */
public class FrgTabGear_Tablet extends BaseFragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout; every findViewById in initDataHeader searches it, so it must be
	 * set before initDataHeader runs.
	 */
	private View view;
	/**
	 * addFragment formats this with 1, so every child fragment gets the same tag, "Fragment_1".
	 */
	private final String FRAGMENT_TAG_FORMAT = "Fragment_%s";
	
	private ImageView img_menu_left, img_tooltip, icon_deco, image_more_information;
	private TextView txt_title, txt_title_sub, text_dive_num, text_dive_name;
	private LinearLayout layout_computer;
	private ArrayList<Items> mDataSpinner;
	private Spinner spinnerUnit;
	
	private LinearLayout layout_gear_bag, layout_weight_belt, layout_intergrated_weight, layout_other_weight, layout_regulator, layout_air_source, layout_bc
	, layout_gauge, layout_suite, layout_boots, layout_gloves, layout_hood, layout_mask, layout_snorkel, layout_fins, layout_accessories;
	private TextView txt_computer, txt_gear_bag, txt_regulator, txt_air_source, txt_bc, txt_gauge, txt_suite, txt_boots, txt_gloves, txt_hood, txt_mask, txt_snorkel, txt_fins, txt_accessories;
	private EditText txt_weight_belt, txt_intergrated_weight, txt_other_weight;
	
	private ToolTipLayout mToolTipLayout;
	private OnClickToolTips clickToolTips;
	
	/**
	 * Holds the instance most recently built by newInstance; because it is static, each later
	 * newInstance call overwrites it.
	 */
	private static FrgTabGear_Tablet f = null;
	
	/**
	 * Static, so all instances share one dive; newInstance sets it and onCreateView restores it
	 * from the saved bundle.
	 */
	private static DiveData diveDetails;
	/**
	 * Zero-based position of the dive; the header shows this value plus one.
	 */
	private static int diveIndex;
	/**
	 * Dive key used by every UpdateDiveDataGears write and by the accessory lookup; it comes from
	 * the DIVEID entry of the dive map.
	 */
	public static String mDiveID;
	
	/**
	 * Request code that onActivityResult forwards to the current child fragment.
	 */
	private static final int COMPUTER_SELECT_PICTURE = 1;
	/**
	 * Pointer size handed to the tooltip builder for all three tooltips.
	 */
	private static final int POINTER_SIZE = 10; 
	
	/**
	 * Static, and the text watchers reach it through the class name, so they use whichever
	 * instance was assigned last; initDataHeader assigns it twice.
	 */
	public static SQLDiveGearBag sqlGearBag;
	private ArrayList<DataSwap> deviceList = new ArrayList<DataSwap>();
	/**
	 * Selection text passed to the next selector fragment; "NONE" stands for nothing chosen.
	 */
	String txtSelected = new String(); 
	/**
	 * Name of the bag whose own record receives the UpdateDataGears and UpdateDataUnits writes; it
	 * is empty until a bag is loaded from the dive or chosen through onUpdateGearBag_.
	 */
	private String gearCurrent = new String(); 
	/**
	 * Bag contents last built from the dive or sent back by a selector; addFragment passes it to
	 * each selector it opens.
	 */
	private DataGearSwap gearSwap = new DataGearSwap();
	
	private ArrayList<DataSwap> dataAccessory;
	private DataSwap dataUnit;
	/**
	 * Accessory names shown in txt_accessories, one per line; loaded from the database, then
	 * changed in memory by the type 15 to 18 results.
	 */
	private ArrayList<String> mAccessori = new ArrayList<String>();
	
	/**
	 * Container whose direct children disableControls and enableControls switch off and on.
	 */
	private LinearLayout viewgroup;
	/**
	 * Child fragment most recently added; the computer row's click check and onActivityResult both
	 * use it.
	 */
	private Fragment fragment;
	
	/**
	 * Type of the selector now showing, or -1 before the first one opens; a tap on a row of the
	 * same type opens nothing new.
	 */
	private int current_type = -1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Must be called before the fragment's view is created: it stores the dive, its index and a
	 * copy of its DIVEID in static fields, which initDataHeader reads. The DIVEID entry must be
	 * non-null, since it is handed to the String constructor.
	 */
	public static FrgTabGear_Tablet newInstance(DiveData dive, int index) {
		f = new FrgTabGear_Tablet();
			
		diveDetails = dive;
		diveIndex = index;	
		mDiveID = new String(dive.getmDiveData().get("DIVEID"));
		
	    return f;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // The dive data, its index and its ID are saved so the static fields can be restored.
	    outState.putSerializable ("DIVE_DATA", diveDetails);
	    outState.putInt("DIVE_INDEX", diveIndex);
	    outState.putString("DIVE_ID", mDiveID);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {			
		// A fragment recreated by the system may skip newInstance, so the static fields are read
		// back from the bundle saved in onSaveInstanceState.
		if(savedInstanceState != null) {
    		diveDetails = (DiveData) savedInstanceState.getSerializable ("DIVE_DATA");
    		diveIndex = savedInstanceState.getInt("DIVE_INDEX");
    		mDiveID = savedInstanceState.getString("DIVE_ID");
    	}
		
		// Portrait is requested here and again in onResume.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// view must exist before initDataHeader, which looks up every widget through it.
		view = inflater.inflate(R.layout.layout_tab_frag_gear_tablet, null);
		
		viewgroup = (LinearLayout) view.findViewById(R.id.viewgroup_id);
		
		initDataHeader();
		
		// The hosting activity must implement OnClickToolTips, or this cast throws
		// ClassCastException.
		clickToolTips = (OnClickToolTips)getActivity();
		 
		// The gear bag selector opens first; type 1 matches the gear bag case in onClick.
		type = 1; // TYPE_GEARBAG
 		txtSelected = txt_gear_bag.getText().toString();
 		
 		// If the label's text is exactly "Gear Bag", the selector receives "NONE" instead, the
 		// same mapping onClick uses for this row.
 		if(txtSelected.equals("Gear Bag")){
 			txtSelected = "NONE";
 		}
	
		// Recorded so that tapping the gear bag row does not add a second bag selector on top of
		// this one.
		current_type = type;
 		
 		// Runs after initDataHeader, so txt_gear_bag and gearSwap already hold the dive's bag when
 		// the selector is built.
 		addFragment(gearSwap, type, txtSelected);
 			
		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Binds every widget, fills them from the dive map, and reads the dive's bag units, computer
	 * and accessories from the database. It then installs the listeners that write edits back. The
	 * dive map must hold non-null DATATYPE, DIVEMODE, GEAR and MODELID values, because they are
	 * read directly.
	 */
	private void initDataHeader() {	
		mToolTipLayout = (ToolTipLayout) view.findViewById(R.id.tooltip_container);
		
		img_menu_left = (ImageView) view.findViewById(R.id.img_menu_left_id);
		img_menu_left.setImageResource(R.drawable.back_list_dives_btn_new);
		img_menu_left.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {	
				// Finishes the hosting activity and applies the left fade animations.
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
			}
		});
		
		img_tooltip = (ImageView) view.findViewById(R.id.img_tooltip_id);
		img_tooltip.setVisibility(View.VISIBLE);
		// The icon's selected state records whether tooltips are showing. A tap either dismisses
		// them and reports close, or reports open and adds three tooltips. The value 5 passed to
		// the activity is used on both sides and in hideTooltip.
		img_tooltip.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {		
				if(img_tooltip.isSelected()) {
					img_tooltip.setSelected(false);
					
					mToolTipLayout.dismiss(true);
					clickToolTips.closeToolTip(5);
				} else {
					img_tooltip.setSelected(true);
					
					clickToolTips.openToolTip(5);
					
					// The three anchors are assigned further down this method; the listener only
					// runs after initDataHeader returns, so they are set by then.
					showTooltip(getResources().getString(R.string.gear_tooltip_select_bag), Gravity.RIGHT, 3, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip), image_more_information);
					showTooltip(getResources().getString(R.string.gear_tooltip_measure), Gravity.RIGHT, 3, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip), spinnerUnit);
					showTooltip(getResources().getString(R.string.gear_bags_tab_to_enter_value), Gravity.CENTER, 3, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip), txt_other_weight);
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
		layout_computer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Writes the shared type field at once, even when the check below skips opening
				// the selector.
				type = 2; // TYPE_COMPUTER		
			
				// Tests the child fragment's class rather than current_type, so taps do nothing
				// while the computer list or the add-computer screen is showing. The add-computer
				// screen is opened with type 19, not 2. The computer label is passed as the
				// current selection.
				if(!(fragment instanceof FragmentSelectComputer) && !(fragment instanceof FragmentAddComputer)) {
					addFragment(gearSwap, type, txt_computer.getText().toString());
					current_type = type;
				}
			}
		});
		
		txt_computer = (TextView) view.findViewById(R.id.txt_computer_id);
		

		// Only dives of DATATYPE 4 get the dark icon and a tappable computer row; parseInt throws
		// if the entry is not a number.
		if(Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) == 4) {
			icon_deco.setImageResource(R.drawable.dive_dark_icon);
			
			layout_computer.setEnabled(true);
		} else {
			// The "No Decompression" check must come first. That text also contains
			// "Decompression", so swapping the order would paint every no-decompression dive red.
			// A mode matching neither test gets the yellow icon.
			if(diveDetails.getmDiveData().get("DIVEMODE").contains("No Decompression")) {
				icon_deco.setImageResource(R.drawable.dive_green_icon);
			} else if(diveDetails.getmDiveData().get("DIVEMODE").contains("Decompression")) {
				icon_deco.setImageResource(R.drawable.dive_red_icon);
			} else {
				icon_deco.setImageResource(R.drawable.dive_yellow_icon);
			}
			
			layout_computer.setEnabled(false);
		}
		
		// diveIndex is zero-based, so index 2 shows "# 3".
		text_dive_num.setText("# " + (diveIndex + 1));
		
		StringBuilder mS = new StringBuilder();
		
		// Site and location are joined with ", ", and a missing site becomes "---". An empty site
		// with location "Reef" gives "---, Reef"; a site with no location gives just the site.
		if(TextUtils.isEmpty(diveDetails.getmDiveData().get("DIVESITE"))) {
			mS.append("---");
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME"))) {
				mS.append(", ");
				mS.append(diveDetails.getmDiveData().get("LOCATIONNAME"));
			}
			
			text_dive_name.setText(mS.toString());
		} else {
			mS.append(diveDetails.getmDiveData().get("DIVESITE"));
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME"))) {
				mS.append(", ");
				mS.append(diveDetails.getmDiveData().get("LOCATIONNAME"));
			}
			
			text_dive_name.setText(mS.toString());
		}
				
		spinnerUnit = (Spinner) view.findViewById(R.id.spinner_id);		
		mDataSpinner = new ArrayList<Items>();
		// Keys "0" and "1" are the unit codes stored per bag. Their spinner positions, 0 and 1,
		// match the setSelection calls below and in onUpdateGearBag_.
		mDataSpinner.add(new Items("0", "Lbs"));
		mDataSpinner.add(new Items("1", "Kg"));
		
		
		Spinner_Adapter adapter = new Spinner_Adapter(getActivity(), R.layout.layout_row_spinner, mDataSpinner);
		spinnerUnit.setAdapter(adapter);
		
		layout_gear_bag = (LinearLayout) view.findViewById(R.id.layout_gear_bag_id);
		
		txt_gear_bag = (TextView) view.findViewById(R.id.txt_gear_bag_id);
		
		layout_weight_belt = (LinearLayout) view.findViewById(R.id.layout_weight_belt_id);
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
		layout_accessories.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				type = 14;
				
				if(current_type != type) {
		 			addFragment(gearSwap, type, "");
		 			current_type = type;
				}
			}
		});
		txt_accessories = (TextView) view.findViewById(R.id.txt_accessories_id);
		
		// Everything starts disabled and is enabled below only when the dive has a bag.
		disableControls(viewgroup);
		
		// A GEAR value of "NONE" or blank means no bag. Otherwise gearSwap, gearCurrent and the
		// labels are rebuilt from the dive's own columns, not from the bag record. GEAR must be
		// non-null for the equals call.
		if(!diveDetails.getmDiveData().get("GEAR").equals("NONE") && !TextUtils.isEmpty(diveDetails.getmDiveData().get("GEAR").trim())) {
			// The first argument and the last two are filled with empty strings here.
			gearSwap = new DataGearSwap("", diveDetails.getmDiveData().get("GEAR"), diveDetails.getmDiveData().get("BELTWEIGHT")
					, diveDetails.getmDiveData().get("INTWEIGHT"), diveDetails.getmDiveData().get("OTHERWEIGHT")
					, diveDetails.getmDiveData().get("REGULATOR"), diveDetails.getmDiveData().get("AIRSOURCE")
					, diveDetails.getmDiveData().get("BC"), diveDetails.getmDiveData().get("GAUGES")
					, diveDetails.getmDiveData().get("SUIT"), diveDetails.getmDiveData().get("BOOTS")
					, diveDetails.getmDiveData().get("GLOVES"), diveDetails.getmDiveData().get("HOOD")
					, diveDetails.getmDiveData().get("MASK"), diveDetails.getmDiveData().get("SNORKEL")
					, diveDetails.getmDiveData().get("FINS"), "", "");
			
			gearCurrent = diveDetails.getmDiveData().get("GEAR");
			
			txt_gear_bag.setText(gearCurrent);
			
			// Controls are enabled before the fields are filled. The text watchers are not
			// installed yet, so the values set below are not written back.
			enableControls(viewgroup);
	
			// A weight is shown only when it is non-blank and parses above zero; zero leaves the
			// field empty so its hint shows. A value that is not a number makes parseDouble throw.
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("BELTWEIGHT").trim()) && Double.parseDouble(diveDetails.getmDiveData().get("BELTWEIGHT")) > 0) {
				txt_weight_belt.setText(diveDetails.getmDiveData().get("BELTWEIGHT"));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("INTWEIGHT").trim()) && Double.parseDouble(diveDetails.getmDiveData().get("INTWEIGHT")) > 0) {
				txt_intergrated_weight.setText(diveDetails.getmDiveData().get("INTWEIGHT"));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("OTHERWEIGHT").trim()) && Double.parseDouble(diveDetails.getmDiveData().get("OTHERWEIGHT")) > 0) {
				txt_other_weight.setText(diveDetails.getmDiveData().get("OTHERWEIGHT"));
			}
			
			// Each equipment row shows the stored name unless it is blank or "NONE", in which case
			// the label is emptied and its hint shown. The same rule repeats for the ten rows
			// after this one.
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("REGULATOR").trim()) && !diveDetails.getmDiveData().get("REGULATOR").trim().equals("NONE")) {
				txt_regulator.setText(diveDetails.getmDiveData().get("REGULATOR"));
			} else {
				txt_regulator.setText("");
				txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("AIRSOURCE").trim()) && !diveDetails.getmDiveData().get("AIRSOURCE").trim().equals("NONE")) {
				txt_air_source.setText(diveDetails.getmDiveData().get("AIRSOURCE"));
			} else {
				txt_air_source.setText("");
				txt_air_source.setHint(getResources().getString(R.string.hint_air));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("BC").trim()) && !diveDetails.getmDiveData().get("BC").trim().equals("NONE")) {
				txt_bc.setText(diveDetails.getmDiveData().get("BC"));
			} else {
				txt_bc.setText("");
				txt_bc.setHint(getResources().getString(R.string.hint_bc));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("GAUGES").trim()) && !diveDetails.getmDiveData().get("GAUGES").trim().equals("NONE")) {
				txt_gauge.setText(diveDetails.getmDiveData().get("GAUGES"));
			} else {
				txt_gauge.setText("");
				txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("SUIT").trim()) && !diveDetails.getmDiveData().get("SUIT").trim().equals("NONE")) {
				txt_suite.setText(diveDetails.getmDiveData().get("SUIT"));
			} else {
				txt_suite.setText("");
				txt_suite.setHint(getResources().getString(R.string.hint_suite));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("BOOTS").trim()) && !diveDetails.getmDiveData().get("BOOTS").trim().equals("NONE")) {
				txt_boots.setText(diveDetails.getmDiveData().get("BOOTS"));
			} else {
				txt_boots.setText("");
				txt_boots.setHint(getResources().getString(R.string.hint_boots));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("GLOVES").trim()) && !diveDetails.getmDiveData().get("GLOVES").trim().equals("NONE")) {
				txt_gloves.setText(diveDetails.getmDiveData().get("GLOVES"));
			} else {
				txt_gloves.setText("");
				txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("HOOD").trim()) && !diveDetails.getmDiveData().get("HOOD").trim().equals("NONE")) {
				txt_hood.setText(diveDetails.getmDiveData().get("HOOD"));
			} else {
				txt_hood.setText("");
				txt_hood.setHint(getResources().getString(R.string.hint_hood));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("MASK").trim()) && !diveDetails.getmDiveData().get("MASK").trim().equals("NONE")) {
				txt_mask.setText(diveDetails.getmDiveData().get("MASK"));
			} else {
				txt_mask.setText("");
				txt_mask.setHint(getResources().getString(R.string.hint_mask));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("SNORKEL").trim()) && !diveDetails.getmDiveData().get("SNORKEL").trim().equals("NONE")) {
				txt_snorkel.setText(diveDetails.getmDiveData().get("SNORKEL"));
			} else {
				txt_snorkel.setText("");
				txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
			}
			
			if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("FINS").trim()) && !diveDetails.getmDiveData().get("FINS").trim().equals("NONE")) {
				txt_fins.setText(diveDetails.getmDiveData().get("FINS"));
			} else {
				txt_fins.setText("");
				txt_fins.setHint(getResources().getString(R.string.hint_fins));
			}				
		} else {
			// No bag: an empty DataGearSwap is kept, gearCurrent stays empty, and the bag row
			// shows the title string.
			gearSwap = new DataGearSwap();
			
			txt_gear_bag.setText(getResources().getString(R.string.title_gear));
		}
		
		sqlGearBag = new SQLDiveGearBag(getActivity());
		
		// The label defaults to the computer string; the first device whose MODELID equals the
		// dive's replaces it with its model name, unless that name is blank.
		deviceList = sqlGearBag.getAllOEM_DCS();	
		txt_computer.setText(getResources().getString(R.string.computer));
					
		for(int i = 0; i < deviceList.size(); i++) {
			if(diveDetails.getmDiveData().get("MODELID").equals(deviceList.get(i).getmData().get("MODELID"))) {
				if(!TextUtils.isEmpty(deviceList.get(i).getmData().get("MODELNAME").trim())) {
					txt_computer.setText(deviceList.get(i).getmData().get("MODELNAME"));
				}
				
				// The loop stops at the first matching MODELID even when that name was blank, so
				// later entries with the same id are not consulted.
				break;
			}
		}
		
		// The listener is installed before the setSelection calls below. A programmatic selection,
		// and the spinner's first layout, can both trigger onItemSelected, which writes the unit
		// key straight back. The unit is stored for the bag named by gearCurrent.
		spinnerUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
    			sqlGearBag.UpdateDataUnits(gearCurrent, mDataSpinner.get(position).getKey());
    		}
    		
    		@Override
    		public void onNothingSelected(AdapterView<?> parent) {
    			
    		}
    	});
		
		// Looks up the bag by the dive's GEAR text, which may be "NONE" or blank. With no Units
		// entry the spinner stays at position 0 (Lbs); a Units of 0 picks Lbs and any other number
		// picks Kg.
		dataUnit = sqlGearBag.getGearBagByName(diveDetails.getmDiveData().get("GEAR"));
		
		if(dataUnit.getmData().get("Units") != null) {
			if(Integer.parseInt(dataUnit.getmData().get("Units")) == 0) {
				spinnerUnit.setSelection(0);
			} else {
				spinnerUnit.setSelection(1);
			}
		}
		
		// Registered after the field was filled, so only later changes are saved, including
		// setText calls from onUpdateGearBag_. Each non-blank value is written twice: to the
		// BeltWeight column of the bag named by gearCurrent and to the dive's BELTWEIGHT. Clearing
		// the field writes nothing, so the stored value stays. Exceptions from either write are
		// swallowed.
		txt_weight_belt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					if(s != null && !TextUtils.isEmpty(s.toString().trim())) {
						FrgTabGear_Tablet.sqlGearBag.UpdateDataGears("BeltWeight", s.toString(), gearCurrent);
	  					FrgTabGear_Tablet.sqlGearBag.UpdateDiveDataGears("BELTWEIGHT", s.toString(), mDiveID);
					}
				} catch (Exception e) {}
			}
		});
		
		// Same pattern as the belt weight watcher, writing IntWeight on the bag and INTWEIGHT on
		// the dive.
		txt_intergrated_weight.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					if(s != null && !TextUtils.isEmpty(s.toString().trim())) {
						FrgTabGear_Tablet.sqlGearBag.UpdateDataGears("IntWeight", s.toString(), gearCurrent);
	  					FrgTabGear_Tablet.sqlGearBag.UpdateDiveDataGears("INTWEIGHT", s.toString(), mDiveID);
					}
				} catch (Exception e) {}
			}
		});
		
		// Same pattern again, writing OtherWeight on the bag and OTHERWEIGHT on the dive.
		txt_other_weight.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					if(s != null && !TextUtils.isEmpty(s.toString().trim())) {
						FrgTabGear_Tablet.sqlGearBag.UpdateDataGears("OtherWeight", s.toString(), gearCurrent);
	  					FrgTabGear_Tablet.sqlGearBag.UpdateDiveDataGears("OTHERWEIGHT", s.toString(), mDiveID);
					}
				} catch (Exception e) {}
			}
		});
		
		// A fresh instance replaces the static one assigned above. The text watchers read the
		// static field when they fire, so they use this one.
		sqlGearBag = new SQLDiveGearBag(getActivity());
		
		dataAccessory = sqlGearBag.getDiveAccessories(mDiveID);
		// The list is cleared before filling, so a rebuilt view starts from the database list
		// alone.
		mAccessori.clear();
		for(int j = 0; j < dataAccessory.size(); j++) {
			mAccessori.add(dataAccessory.get(j).getmData().get("ACCESSORY"));
		}
		
		// Turns the list's bracketed, comma-separated text into one name per line: [Torch, Knife]
		// gives "Torch\nKnife", and an empty list gives "".
		txt_accessories.setText(mAccessori.toString().replace("[", "").replace("]", "").replace(", ", "\n").trim());
	}
	
	/**
	 * Puts one selector fragment into the gear container and records it in fragment. Every child
	 * already in the child manager is hidden, not removed, and the new one is added on top under
	 * the same tag. The swap object and the selection text go only to the selectors that take
	 * them.
	 */
	private void addFragment(Object swap, int type, String txtSelected) {
		String tag = String.format(FRAGMENT_TAG_FORMAT, 1);
		
		FragmentManager manager = getChildFragmentManager();
		
		FragmentTransaction transaction = manager.beginTransaction();
		
		transaction.setCustomAnimations(R.anim.fade_in_right, R.anim.fade_out_right);
		
		List<Fragment> fragments = manager.getFragments();
		
		if(fragments != null) {
	        for(Fragment f : fragments){
	            transaction.hide(f);
	        }
	    }
		
		fragment = manager.findFragmentByTag(tag);
		
		// 14 opens the accessory picker with the in-memory list and the dive ID, 2 the computer
		// list, and 19 the add-computer screen. Every other type, including 1 and 3 to 13, opens
		// the gear bag selector for that type.
		if(type == 14) {
			fragment = FragmentSelectGearBagAccessories.newInstance(swap, type, mAccessori, mDiveID);
		} else if(type == 2) {
			fragment = FragmentSelectComputer.newInstance(type, txtSelected);
		} else if(type == 19) {
			fragment = FragmentAddComputer.newInstance(swap, type);
		} else {
			fragment = FragmentSelectGearBag.newInstance(swap, type, txtSelected);
		}
		
		transaction.add(R.id.fragment_container_gear, fragment, tag);
		// commit schedules the transaction, so the child may not be attached yet when this method
		// returns, though fragment already points to it.
		transaction.commit();
	}

	/**
	 * Type of the row tapped last. It is written by onClick, the computer and accessory listeners
	 * and onCreateView, and compared with current_type before a selector opens.
	 */
	private int type = 0;
	
	/**
	 * Builds the tooltip bubble: black text on the popup border drawable with 5 dp padding
	 * converted to pixels by screen density, so at density 2.0 each side gets 10 px.
	 */
	public View createToolTipView(String text) {		
		float scale = getResources().getDisplayMetrics().density;
		int padding = (int)(5 * scale);
		TextView contentView = new TextView(getActivity());
		contentView.setPadding(padding, padding, padding, padding);
		contentView.setText(text);
		contentView.setTextColor(Color.BLACK);
		contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);

	    return contentView;
	}
	
	/**
	 * position_1 becomes the content's layout gravity and position_2 the tooltip's own gravity.
	 * color must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
	 * IllegalArgumentException. Each call adds one more tooltip to the layout and removes none.
	 */
	public void showTooltip(String message, int position_1, int position_2, int size, String color, View view) {
		View viewEditDive = createToolTipView(message);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	   
		lp.gravity = position_1;
		
		viewEditDive.setLayoutParams(lp);
		
		ToolTip t_EditDive = new Builder(getActivity())
		   .anchor(view)
		   .color(Color.parseColor(color))
		   .gravity(position_2)
		   .pointerSize(size)
		   .contentView(viewEditDive)
		   .build();
		
		mToolTipLayout.addTooltip(t_EditDive);
	}
	
	/**
	 * Locks the unit spinner and the three weight fields, and disables each direct child of
	 * layout; views nested deeper are not touched here. Clearing focus takes the cursor out of a
	 * weight field being edited.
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
		
		for(int i = 0; i < layout.getChildCount(); i++) {
		    View child = layout.getChildAt(i);
		    
		    child.setEnabled(false);
		    child.setClickable(false);
		}
	}
	
	/**
	 * Reverses disableControls. Only focusableInTouchMode is set on the weight fields; on Android,
	 * setting it to true also makes the view focusable.
	 */
	private void enableControls(LinearLayout layout) {
		spinnerUnit.setClickable(true);
		
		txt_weight_belt.setFocusableInTouchMode(true);
		txt_intergrated_weight.setFocusableInTouchMode(true);
		txt_other_weight.setFocusableInTouchMode(true);
		
		for(int i = 0; i < layout.getChildCount(); i++) {
		    View child = layout.getChildAt(i);
		    
		    child.setEnabled(true);
		    child.setClickable(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each row reads its label's text, uses "NONE" when that text is empty, and picks its type
		// number. An unlisted view keeps the previous type, so the check below finds it already
		// showing and opens nothing.
		switch (v.getId()) {
		// Unlike the other rows, this case maps the literal label "Gear Bag" to "NONE" rather than
		// testing for empty text.
		case R.id.layout_gear_bag_id:
			type = 1; // TYPE_GEARBAG
			txtSelected = txt_gear_bag.getText().toString();
			
			if(txtSelected.equals("Gear Bag")){
				txtSelected = "NONE";
			}
			
			type = 1;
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
		
		// Open tooltips are closed on every row tap, even when no new selector opens.
		hideTooltip();
		
		// A selector opens only when the type changes; tapping the row whose selector is already
		// showing does nothing.
		if(current_type != type) {
 			addFragment(gearSwap, type, txtSelected);
 			current_type = type;
		}
	}
	
	/**
	 * Takes a selector's result. A DataGearSwap replaces gearSwap and an ItemComputer is kept for
	 * type 19; any other object leaves both unchanged, and the switch then works on the existing
	 * gearSwap.
	 */
	public void onUpdateGearBag_(Object gearSwap, int type) {
		if(gearSwap instanceof DataGearSwap) {	
 			this.gearSwap = (DataGearSwap) gearSwap;
 		} else if(gearSwap instanceof ItemComputer) {
 			itemComputer = (ItemComputer) gearSwap;
 		}
		
		switch (type) {
		case 1:
			// A usable bag name is non-null, non-blank and not "NONE". gearCurrent is updated
			// before the spinner and weight fields change, so the unit listener and text watchers
			// they trigger write to the new bag.
			if(this.gearSwap.getName() != null && !this.gearSwap.getName().equals("NONE") && !TextUtils.isEmpty(this.gearSwap.getName().trim())) {
				sqlGearBag.UpdateDiveDataGears("GEAR", this.gearSwap.getName().trim(), mDiveID);
				
				gearCurrent = this.gearSwap.getName();
				
				txt_gear_bag.setText(gearCurrent);
				
				// Units "0" selects Lbs, while null or any other number selects Kg. Text that is
				// not a number throws inside the try and leaves the spinner as it was.
				try {
					if(this.gearSwap.getUnits() != null && Integer.parseInt(this.gearSwap.getUnits()) == 0) {
						spinnerUnit.setSelection(0);
					} else {
						spinnerUnit.setSelection(1);
					}
				} catch (Exception e) {}
				
				// Controls are enabled before filling. The setText calls then fire the watchers,
				// which save each non-blank weight to both the bag and the dive.
				enableControls(viewgroup);
		
				// Weights that Utilities.isPositiveWeight rejects empty the field and show its
				// hint. The watchers skip blank text, so nothing is written for them.
				if(Utilities.isPositiveWeight(this.gearSwap.getBeltWeight())) {
					txt_weight_belt.setText(this.gearSwap.getBeltWeight());
				} else {
					txt_weight_belt.setText("");
					txt_weight_belt.setHint(getResources().getString(R.string.hint_w_belt));
				}
				
				if(Utilities.isPositiveWeight(this.gearSwap.getIntWeight())) {
					txt_intergrated_weight.setText(this.gearSwap.getIntWeight());
				} else {
					txt_intergrated_weight.setText("");
					txt_intergrated_weight.setHint(getResources().getString(R.string.hint_w_integ));
				}
				
				if(Utilities.isPositiveWeight(this.gearSwap.getOtherWeight())) {
					txt_other_weight.setText(this.gearSwap.getOtherWeight());
				} else {
					txt_other_weight.setText("");
					txt_other_weight.setHint(getResources().getString(R.string.hint_w_other));
				}
				
				// Display rule for each of the eleven rows: a null, blank or "NONE" name empties
				// the label and shows its hint.
				if(this.gearSwap.getRegulator() != null && !TextUtils.isEmpty(this.gearSwap.getRegulator().trim()) && !this.gearSwap.getRegulator().equals("NONE")) {
					txt_regulator.setText(this.gearSwap.getRegulator());
				} else {
					txt_regulator.setText("");
					txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
				}
				
				if(this.gearSwap.getAirSource() != null && !TextUtils.isEmpty(this.gearSwap.getAirSource().trim()) && !this.gearSwap.getAirSource().equals("NONE")) {
					txt_air_source.setText(this.gearSwap.getAirSource());
				} else {
					txt_air_source.setText("");
					txt_air_source.setHint(getResources().getString(R.string.hint_air));
				}
				
				if(this.gearSwap.getBC() != null && !TextUtils.isEmpty(this.gearSwap.getBC().trim()) && !this.gearSwap.getBC().equals("NONE")) {
					txt_bc.setText(this.gearSwap.getBC());
				} else {
					txt_bc.setText("");
					txt_bc.setHint(getResources().getString(R.string.hint_bc));
				} 
				
				if(this.gearSwap.getGauges() != null && !TextUtils.isEmpty(this.gearSwap.getGauges().trim()) && !this.gearSwap.getGauges().equals("NONE")) {
					txt_gauge.setText(this.gearSwap.getGauges());
				} else {
					txt_gauge.setText("");
					txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
				}
				
				if(this.gearSwap.getSuit() != null && !TextUtils.isEmpty(this.gearSwap.getSuit().trim()) && !this.gearSwap.getSuit().equals("NONE")) {
					txt_suite.setText(this.gearSwap.getSuit());
				} else {
					txt_suite.setText("");
					txt_suite.setHint(getResources().getString(R.string.hint_suite));
				}
				
				if(this.gearSwap.getBoots() != null && !TextUtils.isEmpty(this.gearSwap.getBoots().trim()) && !this.gearSwap.getBoots().equals("NONE")) {
					txt_boots.setText(this.gearSwap.getBoots());
				} else {
					txt_boots.setText("");
					txt_boots.setHint(getResources().getString(R.string.hint_boots));
				} 
				
				if(this.gearSwap.getGloves() != null && !TextUtils.isEmpty(this.gearSwap.getGloves().trim()) && !this.gearSwap.getGloves().equals("NONE")) {
					txt_gloves.setText(this.gearSwap.getGloves());
				} else {
					txt_gloves.setText("");
					txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
				}
				
				if(this.gearSwap.getHood() != null && !TextUtils.isEmpty(this.gearSwap.getHood().trim()) && !this.gearSwap.getHood().equals("NONE")) {
					txt_hood.setText(this.gearSwap.getHood());
				} else {
					txt_hood.setText("");
					txt_hood.setHint(getResources().getString(R.string.hint_hood));
				}
				
				if(this.gearSwap.getMask() != null && !TextUtils.isEmpty(this.gearSwap.getMask().trim()) && !this.gearSwap.getMask().equals("NONE")) {
					txt_mask.setText(this.gearSwap.getMask());
				} else {
					txt_mask.setText("");
					txt_mask.setHint(getResources().getString(R.string.hint_mask));
				}
				
				if(this.gearSwap.getSnorkel() != null && !TextUtils.isEmpty(this.gearSwap.getSnorkel().trim()) && !this.gearSwap.getSnorkel().equals("NONE")) {
					txt_snorkel.setText(this.gearSwap.getSnorkel());
				} else {
					txt_snorkel.setText("");
					txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
				}
				
				if(this.gearSwap.getFins() != null && !TextUtils.isEmpty(this.gearSwap.getFins().trim()) && !this.gearSwap.getFins().equals("NONE")) {
					txt_fins.setText(this.gearSwap.getFins());
				} else {
					txt_fins.setText("");
					txt_fins.setHint(getResources().getString(R.string.hint_fins));
				}
				
				// All eleven dive columns are overwritten from the bag, with null or empty
				// becoming "" and "NONE" written as it is. The bag's own record is not written in
				// this case.
				sqlGearBag.UpdateDiveDataGears("REGULATOR", TextUtils.isEmpty(this.gearSwap.getRegulator()) ? "" :this.gearSwap.getRegulator(), mDiveID);
				sqlGearBag.UpdateDiveDataGears("AIRSOURCE", TextUtils.isEmpty(this.gearSwap.getAirSource()) ? "" :this.gearSwap.getAirSource(), mDiveID);
				sqlGearBag.UpdateDiveDataGears("BC", TextUtils.isEmpty(this.gearSwap.getBC()) ? "" :this.gearSwap.getBC(), mDiveID);
				sqlGearBag.UpdateDiveDataGears("GAUGES", TextUtils.isEmpty(this.gearSwap.getGauges()) ? "" :this.gearSwap.getGauges(), mDiveID);
				sqlGearBag.UpdateDiveDataGears("SUIT", TextUtils.isEmpty(this.gearSwap.getSuit()) ? "" :this.gearSwap.getSuit(), mDiveID);
				sqlGearBag.UpdateDiveDataGears("BOOTS", TextUtils.isEmpty(this.gearSwap.getBoots()) ? "" :this.gearSwap.getBoots(), mDiveID);
				sqlGearBag.UpdateDiveDataGears("GLOVES", TextUtils.isEmpty(this.gearSwap.getGloves()) ? "" :this.gearSwap.getGloves(), mDiveID);
				sqlGearBag.UpdateDiveDataGears("HOOD", TextUtils.isEmpty(this.gearSwap.getHood()) ? "" :this.gearSwap.getHood(), mDiveID);
				sqlGearBag.UpdateDiveDataGears("MASK", TextUtils.isEmpty(this.gearSwap.getMask()) ? "" :this.gearSwap.getMask(), mDiveID);
				sqlGearBag.UpdateDiveDataGears("SNORKEL", TextUtils.isEmpty(this.gearSwap.getSnorkel()) ? "" :this.gearSwap.getSnorkel(), mDiveID);
				sqlGearBag.UpdateDiveDataGears("FINS", TextUtils.isEmpty(this.gearSwap.getFins()) ? "" :this.gearSwap.getFins(), mDiveID);
			} else {
				// With no usable name, the dive's GEAR becomes "NONE", controls are locked and
				// every field is emptied with its hint shown.
				sqlGearBag.UpdateDiveDataGears("GEAR", "NONE", mDiveID);
				
				disableControls(viewgroup);
				
				txt_gear_bag.setText(getResources().getString(R.string.title_gear));
				
				txt_intergrated_weight.setText("");
				txt_intergrated_weight.setHint(getResources().getString(R.string.hint_w_integ));
				
				txt_weight_belt.setText("");
				txt_weight_belt.setHint(getResources().getString(R.string.hint_w_belt));
				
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
			
			// Remembered as the current selection; after a reset this is the title string, not
			// "NONE".
			txtSelected = txt_gear_bag.getText().toString();
			
			break;
		case 3:
			// Cases 3 to 13 follow one pattern for their row. A non-blank value is saved to both
			// the bag and the dive and shown, except that "NONE" is saved but shown as an empty
			// label with its hint. A null or blank value only clears the label and saves nothing.
			if(this.gearSwap.getRegulator() != null && !TextUtils.isEmpty(this.gearSwap.getRegulator().trim())) {
				if(!this.gearSwap.getRegulator().equals("NONE")) {
					txt_regulator.setText(this.gearSwap.getRegulator());
				} else {
					txt_regulator.setText("");
					txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
				}
				
				sqlGearBag.UpdateDataGears("REGULATOR", this.gearSwap.getRegulator(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("REGULATOR", this.gearSwap.getRegulator(), mDiveID);
			} else {
				txt_regulator.setText("");
				txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
			}
			
			txtSelected = txt_regulator.getText().toString();
			break;
		case 4:
			if(this.gearSwap.getAirSource() != null && !TextUtils.isEmpty(this.gearSwap.getAirSource().trim())) {
				if(!this.gearSwap.getAirSource().equals("NONE")) {
					txt_air_source.setText(this.gearSwap.getAirSource());
				} else {
					txt_air_source.setText("");
					txt_air_source.setHint(getResources().getString(R.string.hint_air));
				}
				
				sqlGearBag.UpdateDataGears("AIRSOURCE", this.gearSwap.getAirSource(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("AIRSOURCE", this.gearSwap.getAirSource(), mDiveID);
			} else {
				txt_air_source.setText("");
				txt_air_source.setHint(getResources().getString(R.string.hint_air));
			}
			
			txtSelected = txt_air_source.getText().toString();
			break;
			
		case 5:
			if(this.gearSwap.getBC() != null && !TextUtils.isEmpty(this.gearSwap.getBC().trim())) {
				if(!this.gearSwap.getBC().equals("NONE")) {
					txt_bc.setText(this.gearSwap.getBC());
				} else {
					txt_bc.setText("");
					txt_bc.setHint(getResources().getString(R.string.hint_bc));
				}
				
				sqlGearBag.UpdateDataGears("BC", this.gearSwap.getBC(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("BC", this.gearSwap.getBC(), mDiveID);
			} else {
				txt_bc.setText("");
				txt_bc.setHint(getResources().getString(R.string.hint_bc));
			}
			
			txtSelected = txt_bc.getText().toString();
			break;
			
		case 6:
			if(this.gearSwap.getGauges() != null && !TextUtils.isEmpty(this.gearSwap.getGauges().trim())) {
				if(!this.gearSwap.getGauges().equals("NONE")) {
					txt_gauge.setText(this.gearSwap.getGauges());
				} else {
					txt_gauge.setText("");
					txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
				}

				sqlGearBag.UpdateDataGears("GAUGES", this.gearSwap.getGauges(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("GAUGES", this.gearSwap.getGauges(), mDiveID);
			} else {
				txt_gauge.setText("");
				txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
			}
			
			txtSelected = txt_gauge.getText().toString();
			break;
			
		case 7:
			if(this.gearSwap.getSuit() != null && !TextUtils.isEmpty(this.gearSwap.getSuit().trim())) {
				if(!this.gearSwap.getSuit().equals("NONE")) {
					txt_suite.setText(this.gearSwap.getSuit());
				} else {
					txt_suite.setText("");
					txt_suite.setHint(getResources().getString(R.string.hint_suite));
				}
				
				sqlGearBag.UpdateDataGears("SUIT", this.gearSwap.getSuit(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("SUIT", this.gearSwap.getSuit(), mDiveID);
			} else {
				txt_suite.setText("");
				txt_suite.setHint(getResources().getString(R.string.hint_suite));
			}
			
			txtSelected = txt_suite.getText().toString();
			break;
			
		case 8:
			if(this.gearSwap.getBoots() != null && !TextUtils.isEmpty(this.gearSwap.getBoots().trim())) {
				if(!this.gearSwap.getBoots().equals("NONE")) {
					txt_boots.setText(this.gearSwap.getBoots());
				} else {
					txt_boots.setText("");
					txt_boots.setHint(getResources().getString(R.string.hint_boots));
				}
				
				sqlGearBag.UpdateDataGears("BOOTS", this.gearSwap.getBoots(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("BOOTS", this.gearSwap.getBoots(), mDiveID);
			} else {
				txt_boots.setText("");
				txt_boots.setHint(getResources().getString(R.string.hint_boots));
			}
			
			txtSelected = txt_boots.getText().toString();
			break;
			
		case 9:
			if(this.gearSwap.getGloves() != null && !TextUtils.isEmpty(this.gearSwap.getGloves().trim())) {
				if(!this.gearSwap.getGloves().equals("NONE")) {
					txt_gloves.setText(this.gearSwap.getGloves());
				} else {
					txt_gloves.setText("");
					txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
				}
				
				sqlGearBag.UpdateDataGears("GLOVES", this.gearSwap.getGloves(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("GLOVES", this.gearSwap.getGloves(), mDiveID);
			} else {
				txt_gloves.setText("");
				txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
			}
			
			txtSelected = txt_gloves.getText().toString();
			break;
			
		case 10:
			if(this.gearSwap.getHood() != null && !TextUtils.isEmpty(this.gearSwap.getHood().trim())) {
				if(!this.gearSwap.getHood().equals("NONE")) {
					txt_hood.setText(this.gearSwap.getHood());
				} else {
					txt_hood.setText("");
					txt_hood.setHint(getResources().getString(R.string.hint_hood));
				}
				
				sqlGearBag.UpdateDataGears("HOOD", this.gearSwap.getHood(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("HOOD", this.gearSwap.getHood(), mDiveID);
			} else {
				txt_hood.setText("");
				txt_hood.setHint(getResources().getString(R.string.hint_hood));
			}
			
			txtSelected = txt_hood.getText().toString();
			break;
			
		case 11:
			if(this.gearSwap.getMask() != null && !TextUtils.isEmpty(this.gearSwap.getMask().trim())) {
				if(!this.gearSwap.getMask().equals("NONE")) {
					txt_mask.setText(this.gearSwap.getMask());
				} else {
					txt_mask.setText("");
					txt_mask.setHint(getResources().getString(R.string.hint_mask));
				}
				
				sqlGearBag.UpdateDataGears("MASK", this.gearSwap.getMask(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("MASK", this.gearSwap.getMask(), mDiveID);
			} else {
				txt_mask.setText("");
				txt_mask.setHint(getResources().getString(R.string.hint_mask));
			}
			
			txtSelected = txt_mask.getText().toString();
			break;
			
		case 12:
			if(this.gearSwap.getSnorkel() != null && !TextUtils.isEmpty(this.gearSwap.getSnorkel().trim())) {
				if(!this.gearSwap.getSnorkel().equals("NONE")) {
					txt_snorkel.setText(this.gearSwap.getSnorkel());
				} else {
					txt_snorkel.setText("");
					txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
				}
				
				sqlGearBag.UpdateDataGears("SNORKEL", this.gearSwap.getSnorkel(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("SNORKEL", this.gearSwap.getSnorkel(), mDiveID);
			} else {
				txt_snorkel.setText("");
				txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
			}
			
			txtSelected = txt_snorkel.getText().toString();
			break;
			
		case 13:
			if(this.gearSwap.getFins() != null && !TextUtils.isEmpty(this.gearSwap.getFins().trim())) {
				if(!this.gearSwap.getFins().equals("NONE")) {
					txt_fins.setText(this.gearSwap.getFins());
				} else {
					txt_fins.setText("");
					txt_fins.setHint(getResources().getString(R.string.hint_fins));
				}
				
				sqlGearBag.UpdateDataGears("FINS", this.gearSwap.getFins(), gearCurrent);
				sqlGearBag.UpdateDiveDataGears("FINS", this.gearSwap.getFins(), mDiveID);
			} else {
				txt_fins.setText("");
				txt_fins.setHint(getResources().getString(R.string.hint_fins));
			}
			
			txtSelected = txt_fins.getText().toString();
			break;
		// Opens the add-computer screen with the ItemComputer stored by this call or an earlier
		// one; it is null if none was ever sent.
		case 19:
			addFragment(itemComputer, type, "");
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Set only in the instanceof branches at the top of the onUpdate methods.
	 */
	private ItemComputer itemComputer;
	
	/**
	 * Handles a selector's delete result. Type 1 unlinks the bag from the dive and clears every
	 * field. Types 3 to 13 empty that one row and write "" to both the bag named by gearCurrent
	 * and the dive.
	 */
	public void onUpdateDeleteGearBag_(int type) {
		if(gearSwap instanceof DataGearSwap) {	
 			this.gearSwap = gearSwap;
 		} else if((Object) gearSwap instanceof ItemComputer) {
 			itemComputer = (ItemComputer) (Object) gearSwap;
 		}
		
		switch (type) {
		case 1:				
			// The dive's GEAR becomes "NONE"; the bag's own record is not written, and gearCurrent
			// keeps its value.
			sqlGearBag.UpdateDiveDataGears("GEAR", "NONE", mDiveID);
				
			disableControls(viewgroup);
			
			txt_gear_bag.setText(getResources().getString(R.string.title_gear));
			
			// Setting the weight fields to "" fires their watchers, which skip blank text, so the
			// stored weights stay as they were.
			txt_weight_belt.setText("");
			txt_weight_belt.setHint(getResources().getString(R.string.hint_w_belt));
			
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
			
			txt_intergrated_weight.setText("");
			txt_intergrated_weight.setHint(getResources().getString(R.string.hint_w_integ));
			
			break;
		case 3:
			txt_regulator.setText("");
			txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
			
			sqlGearBag.UpdateDataGears("REGULATOR", "", gearCurrent);
			sqlGearBag.UpdateDiveDataGears("REGULATOR", "", mDiveID);
			break;
			
		case 4:
			txt_air_source.setText("");
			txt_air_source.setHint(getResources().getString(R.string.hint_air));
			
			sqlGearBag.UpdateDataGears("AIRSOURCE", "", gearCurrent);
			sqlGearBag.UpdateDiveDataGears("AIRSOURCE", "", mDiveID);
			break;
			
		case 5:
			txt_bc.setText("");
			txt_bc.setHint(getResources().getString(R.string.hint_bc));
			
			sqlGearBag.UpdateDataGears("BC", "", gearCurrent);
			sqlGearBag.UpdateDiveDataGears("BC", "", mDiveID);
			break;
			
		case 6:
			txt_gauge.setText("");
			txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
			
			sqlGearBag.UpdateDataGears("GAUGES", "", gearCurrent);
			sqlGearBag.UpdateDiveDataGears("GAUGES", "", mDiveID);
			break;
			
		case 7:
			txt_suite.setText("");
			txt_suite.setHint(getResources().getString(R.string.hint_suite));
			
			sqlGearBag.UpdateDataGears("SUIT", "", gearCurrent);
			sqlGearBag.UpdateDiveDataGears("SUIT", "", mDiveID);
			break;
			
		case 8:
			txt_boots.setText("");
			txt_boots.setHint(getResources().getString(R.string.hint_boots));
			
			sqlGearBag.UpdateDataGears("BOOTS", "", gearCurrent);
			sqlGearBag.UpdateDiveDataGears("BOOTS", "", mDiveID);
			break;
			
		case 9:
			txt_gloves.setText("");
			txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
			
			sqlGearBag.UpdateDataGears("GLOVES", "", gearCurrent);
			sqlGearBag.UpdateDiveDataGears("GLOVES", "", mDiveID);
			break;
			
		case 10:
			txt_hood.setText("");
			txt_hood.setHint(getResources().getString(R.string.hint_hood));
			
			sqlGearBag.UpdateDataGears("HOOD", "", gearCurrent);
			sqlGearBag.UpdateDiveDataGears("HOOD", "", mDiveID);
			break;
			
		case 11:
			txt_mask.setText("");
			txt_mask.setHint(getResources().getString(R.string.hint_mask));
			
			sqlGearBag.UpdateDataGears("MASK", "", gearCurrent);
			sqlGearBag.UpdateDiveDataGears("MASK", "", mDiveID);
			break;
			
		case 12:
			txt_snorkel.setText("");
			txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
			
			sqlGearBag.UpdateDataGears("SNORKEL", "", gearCurrent);
			sqlGearBag.UpdateDiveDataGears("SNORKEL", "", mDiveID);
			break;
			
		case 13:
			txt_fins.setText("");
			txt_fins.setHint(getResources().getString(R.string.hint_fins));
			
			sqlGearBag.UpdateDataGears("FINS", "", gearCurrent);
			sqlGearBag.UpdateDiveDataGears("FINS", "", mDiveID);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles a value typed or edited in a selector. value is trimmed first; its position in
	 * mAccessori is looked up for every type but used only by types 15 to 17.
	 */
	public void onUpdateEditGearBag_(String value, int type) {
		if(gearSwap instanceof DataGearSwap) {
			this.gearSwap = gearSwap;
 		} else if((Object) gearSwap instanceof ItemComputer) {
 			itemComputer = (ItemComputer) (Object) gearSwap;
 		}
		
		int index_1 = 0;
		String x_1 = value.trim();
		index_1 = mAccessori.indexOf(x_1);
		
		String compExp[];
		
		switch (type) {
		case 1:
			// Writes only the dive's GEAR and the label; gearCurrent and the other fields are left
			// as they were.
			sqlGearBag.UpdateDiveDataGears("GEAR", x_1, mDiveID);
			
			txt_gear_bag.setText(x_1);
			break;
		case 2:
			// Expects "modelId|name": "42|Model A" shows "Model A" and writes MODELID 42, while a
			// name of "NONE" resets the label to the computer string and writes nothing. split
			// drops trailing empty parts, so "42|" yields one part and changes nothing.
			compExp = x_1.split("\\|");
			
			if(compExp.length == 2) {
				if(!TextUtils.isEmpty(compExp[1]) && !compExp[1].equals("NONE")) {
					txt_computer.setText(compExp[1]);
					
					sqlGearBag.UpdateDiveDataGears("MODELID", compExp[0], mDiveID);
				} else {
					txt_computer.setText(getResources().getString(R.string.computer));
				}

				txtSelected = txt_computer.getText().toString();
			}
			break;
		
		// Types 3 to 13 show the value and write it unchanged, "NONE" included, to the bag named
		// by gearCurrent and to the dive.
		case 3:			
			txt_regulator.setText(x_1);
			
			sqlGearBag.UpdateDataGears("REGULATOR", x_1, gearCurrent);
			sqlGearBag.UpdateDiveDataGears("REGULATOR", x_1, mDiveID);
			break;
			
		case 4:
			txt_air_source.setText(x_1);
			
			sqlGearBag.UpdateDataGears("AIRSOURCE", x_1, gearCurrent);
			sqlGearBag.UpdateDiveDataGears("AIRSOURCE", x_1, mDiveID);
			break;
			
		case 5:
			txt_bc.setText(x_1);
			
			sqlGearBag.UpdateDataGears("BC", x_1, gearCurrent);
			sqlGearBag.UpdateDiveDataGears("BC", x_1, mDiveID);
			break;
			
		case 6:
			txt_gauge.setText(x_1);
			
			sqlGearBag.UpdateDataGears("GAUGES", x_1, gearCurrent);
			sqlGearBag.UpdateDiveDataGears("GAUGES", x_1, mDiveID);
			break;
			
		case 7:
			txt_suite.setText(x_1);
			
			sqlGearBag.UpdateDataGears("SUIT", x_1, gearCurrent);
			sqlGearBag.UpdateDiveDataGears("SUIT", x_1, mDiveID);
			break;
			
		case 8:
			txt_boots.setText(x_1);
			
			sqlGearBag.UpdateDataGears("BOOTS", x_1, gearCurrent);
			sqlGearBag.UpdateDiveDataGears("BOOTS", x_1, mDiveID);
			break;
			
		case 9:
			txt_gloves.setText(x_1);
			
			sqlGearBag.UpdateDataGears("GLOVES", x_1, gearCurrent);
			sqlGearBag.UpdateDiveDataGears("GLOVES", x_1, mDiveID);
			break;
			
		case 10:
			txt_hood.setText(x_1);
			
			sqlGearBag.UpdateDataGears("HOOD", x_1, gearCurrent);
			sqlGearBag.UpdateDiveDataGears("HOOD", x_1, mDiveID);
			break;
			
		case 11:
			txt_mask.setText(x_1);
			
			sqlGearBag.UpdateDataGears("MASK", x_1, gearCurrent);
			sqlGearBag.UpdateDiveDataGears("MASK", x_1, mDiveID);
			break;
			
		case 12:
			txt_snorkel.setText(x_1);
			
			sqlGearBag.UpdateDataGears("SNORKEL", x_1, gearCurrent);
			sqlGearBag.UpdateDiveDataGears("SNORKEL", x_1, mDiveID);
			break;
			
		case 13:
			txt_fins.setText(x_1);
			
			sqlGearBag.UpdateDataGears("FINS", x_1, gearCurrent);
			sqlGearBag.UpdateDiveDataGears("FINS", x_1, mDiveID);
			break;
		// Type 15 appends a name not yet in the list, so a duplicate is ignored; 16 and 17 both
		// remove the first match. These types change only the in-memory list and its label, with
		// no database call here.
		case 15:
			if(index_1 == -1) { // Added
				mAccessori.add(x_1);
			}
			
			txt_accessories.setText(mAccessori.toString().replace("[", "").replace("]", "").replace(", ", "\n").trim());
			break;
		case 16:
			if(index_1 != -1) { // Deleted
				mAccessori.remove(index_1);
			}
			
			txt_accessories.setText(mAccessori.toString().replace("[", "").replace("]", "").replace(", ", "\n").trim());
			break;
		case 17:
			if(index_1 != -1) { // Deleted
				mAccessori.remove(index_1);
			}
			
			txt_accessories.setText(mAccessori.toString().replace("[", "").replace("]", "").replace(", ", "\n").trim());
			break;
		// Expects "old|new" and replaces the old name in place, keeping its position: with [Torch,
		// Knife], "Knife|Reel" gives [Torch, Reel]. An old name not in the list changes nothing.
		case 18:
			compExp = x_1.split("\\|");
			int index = mAccessori.indexOf(compExp[0]);
			
			if(index != -1) { // Edited
				mAccessori.remove(index);
				mAccessori.add(index, compExp[1]);
			}
			
			txt_accessories.setText(mAccessori.toString().replace("[", "").replace("]", "").replace(", ", "\n").trim());
			break;
		case 19:	
			// Goes back to the computer list, type 2, with an empty ItemComputer and the current
			// label as the selection; current_type is left unchanged.
			addFragment(new ItemComputer(), 2, txt_computer.getText().toString());
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only COMPUTER_SELECT_PICTURE is forwarded, to the most recently added child, which must
		// exist because fragment is used without a check. Other request codes stop at super.
		switch(requestCode) {
			case COMPUTER_SELECT_PICTURE:
				fragment.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	/**
	 * Called on each row tap; unlike the tooltip icon's own toggle, it calls dismiss without an
	 * argument.
	 */
	private void hideTooltip() {
		img_tooltip.setSelected(false);
		
		clickToolTips.closeToolTip(5);
		mToolTipLayout.dismiss();
	}
	
	/**
	 * Displays each Items entry's value text, "Lbs" or "Kg" here, both in the closed spinner and
	 * in its drop-down.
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
		
		/**
		 * Inflates a fresh row on every call and ignores convertView, so rows are never reused.
		 * The width is forced to MATCH_PARENT through AbsListView layout params.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			View row = getActivity().getLayoutInflater().inflate(R.layout.layout_row_spinner, parent, false);
			
			TextView label = (TextView) row.findViewById(R.id.txt_size_id);
			label.setText(mData.get(position).getValue());
			
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			
			return row;
		}
	}
}
