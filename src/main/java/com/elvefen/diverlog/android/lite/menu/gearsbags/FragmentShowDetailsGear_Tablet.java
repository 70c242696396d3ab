/*
 * Shows and edits one gear bag on a tablet screen. The bag arrives as a serialized DataGearSwap in
 * the launching intent. Its three weights go into editable fields and its eleven item names into
 * tappable rows, and every change is written straight back through FrgGearsBagsActivity.sqlGearBag
 * under the bag's name. Tapping an item row swaps a FragmentSelectGearBag picker into the fragment
 * container, tagged with an integer type code from 3 (regulator) to 13 (fins). The three
 * OnClickGearBagListenerTablet callbacks take picks, deletions and edits with that same code,
 * which picks both the row to refresh and the column to update.
 */
package com.elvefen.diverlog.android.lite.menu.gearsbags;

import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.database.entities.Items;
import com.elvefen.diverlog.android.lite.menu.divelog.DataGearSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickGearBagListenerTablet;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for all eleven item rows; onClick turns the tapped row id into the
 * type code that addFragment and the callbacks share.
 */
public class FragmentShowDetailsGear_Tablet extends BaseActivity implements OnClickListener, OnClickGearBagListenerTablet
{
	/**
	 * Unit chooser with two entries; the chosen entry's key is stored as the bag's unit setting.
	 */
	private Spinner							spinnerUnit;
	/**
	 * Backs the spinner: position 0 holds key "0" and position 1 holds key "1", so position and
	 * key agree only while the entries keep this order.
	 */
	private ArrayList<Items>				mDataSpinner;
	/**
	 * Stored bag record, read once in onCreate only to restore the saved unit.
	 */
	private DataSwap						dataUnit;

	/**
	 * Bag name used as the key for every UpdateDataGears and UpdateDataUnits call; set once from
	 * the intent and left unchanged when a callback replaces gearSelected.
	 */
	private String							gearCurrent = new String();

	/**
	 * Editable weight fields; once onCreate attaches its watchers, each change of their text is
	 * stored.
	 */
	private EditText						txt_weight_belt;
	private EditText						txt_intergrated_weight;
	private EditText						txt_other_weight;

	/**
	 * Item rows filled from the bag or the callbacks; their shown text is what onClick hands to
	 * the picker as the current choice.
	 */
	private TextView						txt_regulator;
	private TextView						txt_air_source;
	private TextView						txt_bc;
	private TextView						txt_gauge;
	private TextView						txt_suite;
	private TextView						txt_boots;
	private TextView						txt_gloves;
	private TextView						txt_hood;
	private TextView						txt_mask;
	private TextView						txt_snorkel;
	private TextView						txt_fins;
	private TextView						txt_title;

	/**
	 * Weight rows get no click listener; their fields are edited in place rather than through the
	 * picker.
	 */
	private LinearLayout					layout_weight_belt;
	private LinearLayout					layout_intergrated_weight;
	private LinearLayout					layout_other_weight;

	private LinearLayout					layout_regulator;
	private LinearLayout					layout_air_source;
	private LinearLayout					layout_bc;
	private LinearLayout					layout_gauge;
	private LinearLayout					layout_suite;
	private LinearLayout					layout_boots;
	private LinearLayout					layout_gloves;
	private LinearLayout					layout_hood;
	private LinearLayout					layout_mask;
	private LinearLayout					layout_snorkel;
	private LinearLayout					layout_fins;

	/**
	 * Starts as the intent's bag and is replaced by the object passed to onUpdateGearBagListener,
	 * so addFragment always receives the latest one.
	 */
	private DataGearSwap					gearSelected;

	/**
	 * Static, so it is shared by every instance of this class; holds the text passed to the
	 * picker, with "NONE" standing for an empty row.
	 */
	private static String					txtSelected	= new String();
	/**
	 * Type code of the picker now shown, -1 until onCreate opens the regulator picker; onClick
	 * compares it with type so that tapping the row already shown does not rebuild the picker.
	 */
	private int								current_type = -1;
	/**
	 * Type code of the last tapped row; a tap on an id outside the switch leaves it unchanged, so
	 * it stays equal to current_type and nothing opens.
	 */
	int										type = -1;
	/**
	 * Formatted with 1 in addFragment, giving the one tag under which the picker is kept.
	 */
	private final String					FRAGMENT_TAG_FORMAT	= "Fragment_%s";

	/**
	 * Hosts every tooltip added by showTooltips; dismiss clears them all at once.
	 */
	private ToolTipLayout					mToolTipLayout;
	private ImageView						img_menu_left;
	private ImageView						img_tooltip;
	private ImageView						image_more_information;
	private String                          spinnerSelected;
	/**
	 * The picker most recently added by addFragment.
	 */
	private Fragment						fragment;

	@Override
	protected void onCreate(Bundle savedInsanceState)
	{
		super.onCreate(savedInsanceState);
		// The window feature has to be requested before setContentView; requesting it after
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_show_details_gear_tablet);

		mToolTipLayout = (ToolTipLayout)findViewById(R.id.tooltip_container);
		txt_title  = (TextView) findViewById(R.id.txt_title_id);
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
		// The selected state of img_tooltip records whether tooltips are showing: one tap adds
		// three tooltips, the next tap dismisses them.
		img_tooltip.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(img_tooltip.isSelected()){
					img_tooltip.setSelected(false);
					mToolTipLayout.dismiss(true);
				}else{
					img_tooltip.setSelected(true);
					// Anchored to the unit spinner, the info image and the other-weight field in
					// turn; the colour resource is read as a string and parsed by Color.parseColor
					// inside showTooltips.
					showTooltips(getResources().getString(R.string.gear_tooltip_measure), Gravity.RIGHT, Gravity.LEFT, 10, getResources().getString(R.color.color_yello_tooltip), spinnerUnit);
					showTooltips(getResources().getString(R.string.gear_tooltip_select_bag), Gravity.RIGHT, Gravity.LEFT, 10, getResources().getString(R.color.color_yello_tooltip), image_more_information);
					showTooltips(getResources().getString(R.string.gear_bags_tab_to_enter_value), Gravity.CENTER, Gravity.LEFT, 10, getResources().getString(R.color.color_yello_tooltip), txt_other_weight);
				}
			}
		});
		
		img_menu_left.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The back arrow goes through onBackPressed so it gets the same finish and
				// slide-out animation as the system back key.
				onBackPressed();
			}
		});

		// The launching intent must carry a DataGearSwap under "GEAR_SELECTED"; its name becomes
		// both gearCurrent and the screen title.
		gearSelected = (DataGearSwap) getIntent().getSerializableExtra("GEAR_SELECTED");
		gearCurrent = gearSelected.getName();
		txt_title.setText(gearCurrent);

		spinnerUnit = (Spinner) findViewById(R.id.spinner_id);
		mDataSpinner = new ArrayList<>();
		// Keys "0" and "1" are the values UpdateDataUnits stores; the restore step below maps a
		// stored 0 to Lbs and any other number to Kg.
		mDataSpinner.add(new Items("0", "Lbs"));
		mDataSpinner.add(new Items("1", "Kg"));

		// The adapter gets the application context, but its rows are inflated with the activity's
		// inflater in getCustomView.
		spinnerUnit.setAdapter(new Spinner_Adapter(getApplicationContext(), R.layout.layout_row_spinner, mDataSpinner));

		layout_weight_belt = (LinearLayout) findViewById(R.id.layout_weight_belt_id);
		txt_weight_belt = (EditText) findViewById(R.id.txt_weight_belt_id);
		layout_intergrated_weight = (LinearLayout) findViewById(R.id.layout_intergrated_weight_id);
		txt_intergrated_weight = (EditText) findViewById(R.id.txt_intergrated_weight_id);
		layout_other_weight = (LinearLayout) findViewById(R.id.layout_other_weight_id);
		txt_other_weight = (EditText) findViewById(R.id.txt_other_weight_id);

		layout_regulator = (LinearLayout) findViewById(R.id.layout_regulator_id);
		// Each of the eleven item rows sends its clicks to onClick, which picks the type from the
		// view id.
		layout_regulator.setOnClickListener(this);
		txt_regulator = (TextView) findViewById(R.id.txt_regulator_id);

		layout_air_source = (LinearLayout) findViewById(R.id.layout_air_source_id);
		layout_air_source.setOnClickListener(this);
		txt_air_source = (TextView) findViewById(R.id.txt_air_source_id);

		layout_bc = (LinearLayout) findViewById(R.id.layout_bc_id);
		layout_bc.setOnClickListener(this);
		txt_bc = (TextView) findViewById(R.id.txt_bc_id);

		layout_gauge = (LinearLayout) findViewById(R.id.layout_gauge_id);
		layout_gauge.setOnClickListener(this);
		txt_gauge = (TextView) findViewById(R.id.txt_gauge_id);

		layout_suite = (LinearLayout) findViewById(R.id.layout_suite_id);
		layout_suite.setOnClickListener(this);
		txt_suite = (TextView) findViewById(R.id.txt_suite_id);

		layout_boots = (LinearLayout) findViewById(R.id.layout_boots_id);
		layout_boots.setOnClickListener(this);
		txt_boots = (TextView) findViewById(R.id.txt_boots_id);

		layout_gloves = (LinearLayout) findViewById(R.id.layout_gloves_id);
		layout_gloves.setOnClickListener(this);
		txt_gloves = (TextView) findViewById(R.id.txt_gloves_id);

		layout_hood = (LinearLayout) findViewById(R.id.layout_hood_id);
		layout_hood.setOnClickListener(this);
		txt_hood = (TextView) findViewById(R.id.txt_hood_id);

		layout_mask = (LinearLayout) findViewById(R.id.layout_mask_id);
		layout_mask.setOnClickListener(this);
		txt_mask = (TextView) findViewById(R.id.txt_mask_id);

		layout_snorkel = (LinearLayout) findViewById(R.id.layout_snorkel_id);
		layout_snorkel.setOnClickListener(this);
		txt_snorkel = (TextView) findViewById(R.id.txt_snorkel_id);

		layout_fins = (LinearLayout) findViewById(R.id.layout_fins_id);
		layout_fins.setOnClickListener(this);
		txt_fins = (TextView) findViewById(R.id.txt_fins_id);

		image_more_information = (ImageView) findViewById(R.id.image_more_information);

		// A weight is shown only if it parses to a number above zero: "2.5" is shown, while "0" or
		// "-1" gives the hint. Blank or non-numeric text gives the hint too.
		if(Utilities.isPositiveWeight(gearSelected.getBeltWeight()))
		{
			txt_weight_belt.setText(gearSelected.getBeltWeight());
		}
		else
		{
			txt_weight_belt.setText("");
			txt_weight_belt.setHint(getResources().getString(R.string.hint_w_belt));
		}

		if(Utilities.isPositiveWeight(gearSelected.getIntWeight()))
		{
			txt_intergrated_weight.setText(gearSelected.getIntWeight());
		}
		else
		{
			txt_intergrated_weight.setText("");
			txt_intergrated_weight.setHint(getResources().getString(R.string.hint_w_integ));
		}

		if(Utilities.isPositiveWeight(gearSelected.getOtherWeight()))
		{
			txt_other_weight.setText(gearSelected.getOtherWeight());
		}
		else
		{
			txt_other_weight.setText("");
			txt_other_weight.setHint(getResources().getString(R.string.hint_w_other));
		}

		// An item shows its name only when it is non-null, not blank after trimming and not
		// exactly "NONE". For example, "  " and "NONE" both leave the row empty with its hint, so
		// a stored "NONE" looks the same as no value. The same rule repeats for each item below.
		if((gearSelected.getRegulator() != null) && (!TextUtils.isEmpty(gearSelected.getRegulator().trim())) && (!gearSelected.getRegulator().equals("NONE")))
		{
			txt_regulator.setText(gearSelected.getRegulator());
		}
		else
		{
			txt_regulator.setText("");
			txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
		}

		if((gearSelected.getAirSource() != null) && (!TextUtils.isEmpty(gearSelected.getAirSource().trim())) && !gearSelected.getAirSource().equals("NONE"))
		{
			txt_air_source.setText(gearSelected.getAirSource());
		}
		else
		{
			txt_air_source.setText("");
			txt_air_source.setHint(getResources().getString(R.string.hint_air));
		}

		if((gearSelected.getBC() != null) && (!TextUtils.isEmpty(gearSelected.getBC().trim())) && (!gearSelected.getBC().equals("NONE")))
		{
			txt_bc.setText(gearSelected.getBC());
		}
		else
		{
			txt_bc.setText("");
			txt_bc.setHint(getResources().getString(R.string.hint_bc));
		}

		if((gearSelected.getGauges() != null) && (!TextUtils.isEmpty(gearSelected.getGauges().trim())) && (!gearSelected.getGauges().equals("NONE")))
		{
			txt_gauge.setText(gearSelected.getGauges());
		}
		else
		{
			txt_gauge.setText("");
			txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
		}

		if((gearSelected.getSuit() != null) && (!TextUtils.isEmpty(gearSelected.getSuit().trim())) && (!gearSelected.getSuit().equals("NONE")))
		{
			txt_suite.setText(gearSelected.getSuit());
		}
		else
		{
			txt_suite.setText("");
			txt_suite.setHint(getResources().getString(R.string.hint_suite));
		}

		if((gearSelected.getBoots() != null) && (!TextUtils.isEmpty(gearSelected.getBoots().trim())) && (!gearSelected.getBoots().equals("NONE")))
		{
			txt_boots.setText(gearSelected.getBoots());
		}
		else
		{
			txt_boots.setText("");
			txt_boots.setHint(getResources().getString(R.string.hint_boots));
		}

		if((gearSelected.getGloves() != null) && (!TextUtils.isEmpty(gearSelected.getGloves().trim())) && (!gearSelected.getGloves().equals("NONE")))
		{
			txt_gloves.setText(gearSelected.getGloves());
		}
		else
		{
			txt_gloves.setText("");
			txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
		}

		if((gearSelected.getHood() != null) && (!TextUtils.isEmpty(gearSelected.getHood().trim())) && (!gearSelected.getHood().equals("NONE")))
		{
			txt_hood.setText(gearSelected.getHood());
		}
		else
		{
			txt_hood.setText("");
			txt_hood.setHint(getResources().getString(R.string.hint_hood));
		}

		if((gearSelected.getMask() != null) && (!TextUtils.isEmpty(gearSelected.getMask().trim())) && (!gearSelected.getMask().equals("NONE")))
		{
			txt_mask.setText(gearSelected.getMask());
		}
		else
		{
			txt_mask.setText("");
			txt_mask.setHint(getResources().getString(R.string.hint_mask));
		}

		if((gearSelected.getSnorkel() != null) && (!TextUtils.isEmpty(gearSelected.getSnorkel().trim())) && (!gearSelected.getSnorkel().equals("NONE")))
		{
			txt_snorkel.setText(gearSelected.getSnorkel());
		}
		else
		{
			txt_snorkel.setText("");
			txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
		}

		if((gearSelected.getFins() != null) && (!TextUtils.isEmpty(gearSelected.getFins().trim())) && (!gearSelected.getFins().equals("NONE")))
		{
			txt_fins.setText(gearSelected.getFins());
		}
		else
		{
			txt_fins.setText("");
			txt_fins.setHint(getResources().getString(R.string.hint_fins));
		}

		spinnerUnit.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes mDataSpinner, so choosing Kg at position 1 writes key "1"
				// as the unit for gearCurrent.
				FrgGearsBagsActivity.sqlGearBag.UpdateDataUnits(gearCurrent, mDataSpinner.get(position).getKey());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});

		// Read by bag name only to restore the unit; when there is no "Units" entry, the spinner
		// stays on its first entry, Lbs.
		dataUnit = FrgGearsBagsActivity.sqlGearBag.getGearBagByName(gearCurrent);
		if(dataUnit.getmData().get("Units") != null)
		{
			// The stored unit must be integer text: 0 selects Lbs, while any other number, such as
			// 1 or 2, selects Kg.
			if(Integer.parseInt(dataUnit.getmData().get("Units")) == 0)
			{
				spinnerUnit.setSelection(0);
			}
			else
			{
				spinnerUnit.setSelection(1);
			}
		}

		// The watchers are attached only after the fields have been filled from the bag, so
		// filling them does not write back. From here on, each edit stores the whole field text
		// under its column.
		txt_weight_belt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Stored as typed, with no numeric check; clearing the field stores an empty
				// string.
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("BeltWeight", s.toString(), gearCurrent);
			}
		});

		txt_intergrated_weight.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}

			@Override
			public void afterTextChanged(Editable s)
			{
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("IntWeight", s.toString(), gearCurrent);
			}
		});

		txt_other_weight.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}

			@Override
			public void afterTextChanged(Editable s)
			{
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("OtherWeight", s.toString(), gearCurrent);
			}
		});

		// show the regulator selection first
		txtSelected = txt_regulator.getText().toString();
		// An empty row becomes "NONE" so the picker is told nothing is chosen, the same mapping
		// onClick uses.
		if(TextUtils.isEmpty(txtSelected))
			txtSelected = "NONE";
		// 3 is the regulator code; current_type is set to match, so a later tap on the regulator
		// row keeps this picker.
		type = 3;
		current_type = type;
		addFragment(gearSelected, type, txtSelected);
	}

	@Override
	public void onClick(View v)
	{
		// Maps the tapped row to its type code (3 regulator, 4 air source, 5 BC, 6 gauges, 7 suit,
		// 8 boots, 9 gloves, 10 hood, 11 mask, 12 snorkel, 13 fins) and to its shown text, with
		// "NONE" for an empty row. The three callbacks use the same codes to choose the row and
		// the column.
		switch (v.getId())
		{
			case R.id.layout_regulator_id:
				txtSelected = txt_regulator.getText().toString();
				if(TextUtils.isEmpty(txtSelected))
					txtSelected = "NONE";
				type = 3;
				break;

			case R.id.layout_air_source_id:
				txtSelected = txt_air_source.getText().toString();
				if(TextUtils.isEmpty(txtSelected))
					txtSelected = "NONE";
				type = 4;
				break;

			case R.id.layout_bc_id:
				txtSelected = txt_bc.getText().toString();
				if(TextUtils.isEmpty(txtSelected))
					txtSelected = "NONE";
				type = 5;
				break;

			case R.id.layout_gauge_id:
				txtSelected = txt_gauge.getText().toString();
				if(TextUtils.isEmpty(txtSelected))
					txtSelected = "NONE";
				type = 6;
				break;

			case R.id.layout_suite_id:
				txtSelected = txt_suite.getText().toString();
				if(TextUtils.isEmpty(txtSelected))
					txtSelected = "NONE";
				type = 7;
				break;

			case R.id.layout_boots_id:
				txtSelected = txt_boots.getText().toString();
				if(TextUtils.isEmpty(txtSelected))
					txtSelected = "NONE";
				type = 8;
				break;

			case R.id.layout_gloves_id:
				txtSelected = txt_gloves.getText().toString();
				if(TextUtils.isEmpty(txtSelected))
					txtSelected = "NONE";
				type = 9;
				break;

			case R.id.layout_hood_id:
				txtSelected = txt_hood.getText().toString();
				if(TextUtils.isEmpty(txtSelected))
					txtSelected = "NONE";
				type = 10;
				break;

			case R.id.layout_mask_id:
				txtSelected = txt_mask.getText().toString();
				if(TextUtils.isEmpty(txtSelected))
					txtSelected = "NONE";
				type = 11;
				break;

			case R.id.layout_snorkel_id:
				txtSelected = txt_snorkel.getText().toString();
				if(TextUtils.isEmpty(txtSelected))
					txtSelected = "NONE";
				type = 12;
				break;

			case R.id.layout_fins_id:
				txtSelected = txt_fins.getText().toString();
				if(TextUtils.isEmpty(txtSelected))
					txtSelected = "NONE";
				type = 13;
				break;

			default:
				break;
		}
		// Any row tap closes open tooltips and clears the toggle, so the next toggle tap shows
		// them again.
		if(img_tooltip.isSelected()) hideTooltip();
		// A picker is built only when the kind changes: tapping mask twice opens it once, and
		// tapping fins afterwards replaces it.
		if(current_type!=type){
			addFragment(gearSelected, type, txtSelected);
			current_type = type;
		}
	}
	
	/**
	 * Hides every fragment in the manager and adds a fresh FragmentSelectGearBag under the fixed
	 * tag "Fragment_1". The earlier picker under that tag is removed, so only one stays in the
	 * manager.
	 */
	private void addFragment(DataGearSwap gear, int type, String txtSelected){
		String tag = String.format(FRAGMENT_TAG_FORMAT, 1);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Custom animations apply only to operations added after this call, so it has to come
		// before the hide, remove and add steps.
		transaction.setCustomAnimations(R.anim.fade_in_right, R.anim.fade_out_right);
		List<Fragment> list = fragmentManager.getFragments();
		if(list!=null){
			// Fragments under other tags are hidden as well, which leaves the new picker as the
			// only visible fragment.
			for(Fragment r : list){
				transaction.hide(r);
			}
		}
		fragment = fragmentManager.findFragmentByTag(tag);
		if(fragment!=null){
			transaction.remove(fragment);
		}
		fragment = FragmentSelectGearBag.newInstance(gear, type, txtSelected);
		transaction.add(R.id.fragment_container, fragment, tag);
		// Commit schedules the transaction rather than running it at once, so the manager shows
		// the new picker only after pending transactions run.
		transaction.commit();
	}

	@Override
	public void onBackPressed()
	{
		// overridePendingTransition after finish replaces the exit animation with the left slide;
		// the back arrow in onCreate also ends up here.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}

	@Override
	public View createToolTipView(String text)
	{
		// Padding is 5 dp turned into pixels; at density 2.0 that gives 10 px on each side.
		float density = getResources().getDisplayMetrics().density;
		final int padding = (int) (5 * density);
		TextView contentView = new TextView(this);
		contentView.setPadding(padding, padding, padding, padding);
		contentView.setText(text);
		// Opaque black text drawn over the popup border drawable.
		contentView.setTextColor(0xff000000);
		contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);

		return contentView;
	}

	/**
	 * position_1 sets the text view's layout gravity, position_2 goes to the tooltip builder's
	 * gravity and size to its pointer size. color must be text that Color.parseColor accepts, such
	 * as "#RRGGBB" or "#AARRGGBB", or it throws IllegalArgumentException. Each call adds one more
	 * tooltip to mToolTipLayout and leaves earlier ones in place.
	 */
	public void showTooltips(String message, int position_1, int position_2, int size, String color, View view)
	{
		View viewEditDive = createToolTipView(message);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = position_1;
		viewEditDive.setLayoutParams(lp);

		ToolTip t_EditDive = new Builder(this).anchor(view).color(Color.parseColor(color)).gravity(position_2).pointerSize(size).contentView(viewEditDive).build();
		mToolTipLayout.addTooltip(t_EditDive);
	}

	/**
	 * Hiding of tool tip
	 */
	private void hideTooltip()
	{
		// Clearing the selection keeps the toggle in step with the dismissed tooltips.
		img_tooltip.setSelected(false);
		mToolTipLayout.dismiss();
	}

	@Override
	public void onUpdateGearBagListener(Object object, int type)
	{
		// The received object replaces gearSelected, so pickers opened later by onClick start from
		// it. The type decides which single item is read and stored; for example, type 11 reads
		// getMask and writes the MASK column.
		gearSelected = (DataGearSwap) object;
		switch (type)
		{
			case 3:
				// A null or blank value only resets the row to its hint and writes nothing. "NONE"
				// is written to the store but shown as the empty hint, and any other name is both
				// shown and written.
				if((gearSelected.getRegulator() != null) && (!TextUtils.isEmpty(gearSelected.getRegulator().trim())))
				{
					if(!gearSelected.getRegulator().equals("NONE"))
						txt_regulator.setText(gearSelected.getRegulator());
					else
					{
						txt_regulator.setText("");
						txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
					}
					// Columns follow the type code: REGULATOR, AIRSOURCE, BC, GAUGES, SUIT, BOOTS,
					// GLOVES, HOOD, MASK, SNORKEL and FINS for 3 through 13.
					FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("REGULATOR", gearSelected.getRegulator(), gearCurrent);
				}
				else
				{
					txt_regulator.setText("");
					txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
				}
				// Holds the shown text, which is empty after a "NONE" or blank pick; onClick reads
				// the row again before it opens a picker.
				txtSelected = txt_regulator.getText().toString();
			break;

			case 4:
				if((gearSelected.getAirSource() != null) && (!TextUtils.isEmpty(gearSelected.getAirSource().trim())))
				{
					if(!gearSelected.getAirSource().equals("NONE"))
						txt_air_source.setText(gearSelected.getAirSource());
					else
					{
						txt_air_source.setText("");
						txt_air_source.setHint(getResources().getString(R.string.hint_air));
					}
					FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("AIRSOURCE", gearSelected.getAirSource(), gearCurrent);
				}
				else
				{
					txt_air_source.setText("");
					txt_air_source.setHint(getResources().getString(R.string.hint_air));
				}
				txtSelected = txt_air_source.getText().toString();
			break;
			case 5:
				if((gearSelected.getBC() != null) && (!TextUtils.isEmpty(gearSelected.getBC().trim())))
				{
					if(!gearSelected.getBC().equals("NONE"))
						txt_bc.setText(gearSelected.getBC());
					else
					{
						txt_bc.setText("");
						txt_bc.setHint(getResources().getString(R.string.hint_bc));
					}
					FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("BC", gearSelected.getBC(), gearCurrent);
				}
				else
				{
					txt_bc.setText("");
					txt_bc.setHint(getResources().getString(R.string.hint_bc));
				}
				txtSelected = txt_bc.getText().toString();
			break;
			case 6:
				if((gearSelected.getGauges() != null) && (!TextUtils.isEmpty(gearSelected.getGauges().trim())))
				{
					if(!gearSelected.getGauges().equals("NONE"))
						txt_gauge.setText(gearSelected.getGauges());
					else
					{
						txt_gauge.setText("");
						txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
					}
					FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("GAUGES", gearSelected.getGauges(), gearCurrent);
				}
				else
				{
					txt_gauge.setText("");
					txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
				}
				txtSelected = txt_gauge.getText().toString();
			break;

			case 7:
				if((gearSelected.getSuit() != null) && (!TextUtils.isEmpty(gearSelected.getSuit().trim())))
				{
					if(!gearSelected.getSuit().equals("NONE"))
						txt_suite.setText(gearSelected.getSuit());
					else
					{
						txt_suite.setText("");
						txt_suite.setHint(getResources().getString(R.string.hint_suite));
					}
					FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("SUIT", gearSelected.getSuit(), gearCurrent);
				}
				else
				{
					txt_suite.setText("");
					txt_suite.setHint(getResources().getString(R.string.hint_suite));
				}
				txtSelected = txt_suite.getText().toString();
			break;

			case 8:
				if((gearSelected.getBoots() != null) && (!TextUtils.isEmpty(gearSelected.getBoots().trim())))
				{
					if(!gearSelected.getBoots().equals("NONE"))
						txt_boots.setText(gearSelected.getBoots());
					else
					{
						txt_boots.setText("");
						txt_boots.setHint(getResources().getString(R.string.hint_boots));
					}
					FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("BOOTS", gearSelected.getBoots(), gearCurrent);
				}
				else
				{
					txt_boots.setText("");
					txt_boots.setHint(getResources().getString(R.string.hint_boots));
				}
				txtSelected = txt_boots.getText().toString();
			break;
			case 9:
				if((gearSelected.getGloves() != null) && (!TextUtils.isEmpty(gearSelected.getGloves().trim())))
				{
					if(!gearSelected.getGloves().equals("NONE"))
						txt_gloves.setText(gearSelected.getGloves());
					else
					{
						txt_gloves.setText("");
						txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
					}
					FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("GLOVES", gearSelected.getGloves(), gearCurrent);
				}
				else
				{
					txt_gloves.setText("");
					txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
				}
				txtSelected = txt_gloves.getText().toString();
			break;

			case 10:
				if((gearSelected.getHood() != null) && (!TextUtils.isEmpty(gearSelected.getHood().trim())))
				{
					if(!gearSelected.getHood().equals("NONE"))
						txt_hood.setText(gearSelected.getHood());
					else
					{
						txt_hood.setText("");
						txt_hood.setHint(getResources().getString(R.string.hint_hood));
					}
					FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("HOOD", gearSelected.getHood(), gearCurrent);
				}
				else
				{
					txt_hood.setText("");
					txt_hood.setHint(getResources().getString(R.string.hint_hood));
				}
				txtSelected = txt_hood.getText().toString();
			break;

			case 11:
				if((gearSelected.getMask() != null) && (!TextUtils.isEmpty(gearSelected.getMask().trim())))
				{
					if(!gearSelected.getMask().equals("NONE"))
						txt_mask.setText(gearSelected.getMask());
					else
					{
						txt_mask.setText("");
						txt_mask.setHint(getResources().getString(R.string.hint_mask));
					}
					FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("MASK", gearSelected.getMask(), gearCurrent);
				}
				else
				{
					txt_mask.setText("");
					txt_mask.setHint(getResources().getString(R.string.hint_mask));
				}

				txtSelected = txt_mask.getText().toString();
			break;

			case 12:
				if((gearSelected.getSnorkel() != null) && (!TextUtils.isEmpty(gearSelected.getSnorkel().trim())))
				{
					if(!gearSelected.getSnorkel().equals("NONE"))
						txt_snorkel.setText(gearSelected.getSnorkel());
					else
					{
						txt_snorkel.setText("");
						txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
					}
					FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("SNORKEL", gearSelected.getSnorkel(), gearCurrent);
				}
				else
				{
					txt_snorkel.setText("");
					txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
				}

				txtSelected = txt_snorkel.getText().toString();
			break;
			case 13:
				if((gearSelected.getFins() != null) && (!TextUtils.isEmpty(gearSelected.getFins().trim())))
				{
					if(!gearSelected.getFins().equals("NONE"))
						txt_fins.setText(gearSelected.getFins());
					else
					{
						txt_fins.setText("");
						txt_fins.setHint(getResources().getString(R.string.hint_fins));
					}
					FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("FINS", gearSelected.getFins(), gearCurrent);
				}
				else
				{
					txt_fins.setText("");
					txt_fins.setHint(getResources().getString(R.string.hint_fins));
				}
				txtSelected = txt_fins.getText().toString();
			break;

			default:
			break;
		}
	}

	@Override
	public void onUpdateDeleteGearBagListener(int type)
	{
		// Clears the row for the given type and writes an empty string to its column; for example,
		// type 4 clears air source and stores "" under AIRSOURCE. Codes outside 3 to 13 do
		// nothing, and gearSelected and txtSelected are left as they are.
		switch (type)
		{
			case 3:
				txt_regulator.setText("");
				txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("REGULATOR", "", gearCurrent);
				break;

			case 4:
				txt_air_source.setText("");
				txt_air_source.setHint(getResources().getString(R.string.hint_air));
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("AIRSOURCE", "", gearCurrent);
				break;
			case 5:
				txt_bc.setText("");
				txt_bc.setHint(getResources().getString(R.string.hint_bc));
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("BC", "", gearCurrent);
			break;
			case 6:
				txt_gauge.setText("");
				txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("GAUGES", "", gearCurrent);
			break;

			case 7:
				txt_suite.setText("");
				txt_suite.setHint(getResources().getString(R.string.hint_suite));
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("SUIT", "", gearCurrent);
			break;

			case 8:
				txt_boots.setText("");
				txt_boots.setHint(getResources().getString(R.string.hint_boots));
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("BOOTS", "", gearCurrent);
			break;
			case 9:
				txt_gloves.setText("");
				txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("GLOVES", "", gearCurrent);
			break;

			case 10:
				txt_hood.setText("");
				txt_hood.setHint(getResources().getString(R.string.hint_hood));
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("HOOD", "", gearCurrent);
			break;

			case 11:
				txt_mask.setText("");
				txt_mask.setHint(getResources().getString(R.string.hint_mask));
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("MASK", "", gearCurrent);
			break;

			case 12:
				txt_snorkel.setText("");
				txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("SNORKEL", "", gearCurrent);
			break;
			case 13:
				txt_fins.setText("");
				txt_fins.setHint(getResources().getString(R.string.hint_fins));
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("FINS", "", gearCurrent);
			break;
			default:
			break;
		}
	}

	@Override
	public void onUpdateEditGearBagListener(String value, int type)
	{
		// Shows and stores the value as given, without the null, blank and "NONE" checks of
		// onUpdateGearBagListener; the column for each type is the same as in the other two
		// callbacks.
		switch (type)
		{
			case 3:
				txt_regulator.setText(value);
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("REGULATOR", value, gearCurrent);
			break;

			case 4:
				txt_air_source.setText(value);
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("AIRSOURCE", value, gearCurrent);
			break;
			case 5:
				txt_bc.setText(value);
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("BC", value, gearCurrent);
			break;
			case 6:
				txt_gauge.setText(value);
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("GAUGES", value, gearCurrent);
			break;

			case 7:
				txt_suite.setText(value);
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("SUIT", value, gearCurrent);
			break;

			case 8:
				txt_boots.setText(value);
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("BOOTS", value, gearCurrent);
			break;
			case 9:
				txt_gloves.setText(value);
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("GLOVES", value, gearCurrent);
			break;

			case 10:
				txt_hood.setText(value);
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("HOOD", value, gearCurrent);
			break;

			case 11:
				txt_mask.setText(value);
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("MASK", value, gearCurrent);
			break;

			case 12:
				txt_snorkel.setText(value);
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("SNORKEL", value, gearCurrent);
			break;
			case 13:
				txt_fins.setText(value);
				FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("FINS", value, gearCurrent);
			break;
			default:
			break;
		}
	}

	/**
	 * Draws both the closed spinner and its drop-down rows with layout_row_spinner, labelled with
	 * each item's value, such as "Lbs" or "Kg".
	 */
	private class Spinner_Adapter extends ArrayAdapter<Items>
	{
		private ArrayList<Items>	mData	= new ArrayList<>();

		public Spinner_Adapter(Context context, int textViewResourceId, ArrayList<Items> objects)
		{
			super(context, textViewResourceId, objects);
			// Points to the list passed in, the same one the ArrayAdapter superclass holds, so
			// both index the same entries.
			this.mData = objects;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a fresh row on every call and ignores convertView; passing parent with
			// attachToRoot false gives the row the parent's layout params without attaching it.
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.layout_row_spinner, parent, false);
			TextView label = (TextView) row.findViewById(R.id.txt_size_id);
			label.setText(mData.get(position).getValue());
			return row;
		}
	}
}
