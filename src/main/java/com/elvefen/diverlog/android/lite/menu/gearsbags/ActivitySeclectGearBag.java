/*
 * Shows one category of diving gear, or saved gear bags, as a searchable list, where the category
 * comes from the int extra "TYPE_GEAR". initializeAdapter loads the rows through SQLDiveGearBag
 * into gearList. filterAdapter rebuilds the adapter from a name-filtered subset of that list
 * without touching the database. Long-pressing a row opens delete and rename dialogs, and the add
 * button opens an insert dialog; each of these writes to the database and then reloads through
 * initializeAdapter. The DataGearSwap received as "CURRENT_GEAR" is edited as rows are picked,
 * deleted or renamed, and onBack returns it with the type code as the result code. sqlGearBag must
 * be created before the first initializeAdapter call.
 */
package com.elvefen.diverlog.android.lite.menu.gearsbags;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.AirSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.BCSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.BootsSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.FinsSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.GaugeSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.GearSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.GlovesSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.HoodSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.MaskSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.RegulorSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.SnokelSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.SuiteSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.DataGearSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearAir;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearBC;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearBag;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearBoots;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearFins;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearGauge;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearGloves;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearHood;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearMask;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearRegulator;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearSnorkel;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearSuite;

import java.util.ArrayList;

/**
 * ListActivity whose item clicks, long clicks, search box and add button all branch on the same
 * type code, handled for 1 and for 3 to 13. Other codes reach default branches that do nothing.
 */
public class ActivitySeclectGearBag extends ListActivity implements View.OnClickListener
{
	private static DataSwap			dataCurrent			= new DataSwap();
	private static String			divesiteID			= new String();

	/**
	 * img_empty and txt_empty form the empty-state view that initializeAdapter shows in place of
	 * the list and search bar.
	 */
	private ImageView				img_empty
			,								img_menu_left;

	private TextView				txt_empty
			,								txt_title, add_gear;
	/**
	 * Container of the search box; it is hidden together with the list when the empty state is
	 * shown.
	 */
	private RelativeLayout			search_gear;
	private EditText				edt_search_gear;
	/**
	 * Passed to setFastScrollEnabled each time an adapter is built. getBoolean yields false when
	 * the saved state lacks the key.
	 */
	private boolean					isFastScroll;
	private SQLDiveGearBag			sqlGearBag;
	/**
	 * Category code read from "TYPE_GEAR" in onCreate. Every switch in this class keys on it, and
	 * onBack also uses it as the result code.
	 */
	private int						type								= 0
			,								imageEmpty;
	/**
	 * Selection being built for the caller. A pick, delete or rename changes one field, or the
	 * whole object for code 1, before onBack sends it back.
	 */
	private DataGearSwap				gearSwap							= new DataGearSwap();
	/**
	 * Name of the currently selected entry, from "TXT_SELECTED". Delete and rename compare row
	 * names against it, and it is handed to every adapter as its last argument.
	 */
	private String					txtSelected							= new String();
	private boolean					isHide								= true;
	/**
	 * Unfiltered rows from the last database query; the search filter always starts from this
	 * list, not from the adapter currently shown.
	 */
	private ArrayList<DataSwap>		gearList							= new ArrayList<DataSwap>();

	/**
	 * titleDialog is set per category in initializeAdapter and read by DialogAddData;
	 * titleDialogUpdate is set in DialogConfirmUpdate; titleEmpty is set only for code 1.
	 */
	private String					titleDialog							= new String()
			,								titleDialogUpdate					= new String()
			,								titleEmpty							= new String();
	/**
	 * Old name of the row being renamed, kept in a field because the dialog listener reads it
	 * after DialogConfirmUpdate has returned.
	 */
	private String					value;

	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_gear_bag);

		// Only isFastScroll is restored from a saved state; everything else is rebuilt from the
		// intent and the database.
		if (savedInstanceState != null)
			isFastScroll = savedInstanceState.getBoolean("isFastScroll");

		// Defaults to 1, the gear bag list, when the caller sends no "TYPE_GEAR".
		type = getIntent().getIntExtra("TYPE_GEAR", 1);
		gearSwap = (DataGearSwap) getIntent().getSerializableExtra("CURRENT_GEAR");
		txtSelected = getIntent().getStringExtra("TXT_SELECTED");

		img_empty = (ImageView) findViewById(R.id.img_gear_empty_id);
		txt_empty = (TextView) findViewById(R.id.txt_gear_empty_id);
		txt_title = (TextView) findViewById(R.id.txt_title_id);

		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		// The back arrow takes the same path as the system back key, so the current gearSwap is
		// always returned.
		img_menu_left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		search_gear = (RelativeLayout) findViewById(R.id.search_gear_id);
		edt_search_gear = (EditText) findViewById(R.id.edt_search_gear_id);
		edt_search_gear.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			// Runs after every edit and filters afresh from gearList, so deleting characters
			// widens the result again. Example: rows "Reg A", "reg b" and "Fins" with query "REG"
			// compare "reg" against "reg a", "reg b" and "fins", keeping the first two. An empty
			// query keeps every row because contains("") is true.
			@Override
			public void afterTextChanged(Editable s)
			{
				// case-insensitive filter on the item name
				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();
				for (int i = 0; i < gearList.size(); i++)
				{
					// Reads the "Name" entry of each row's map; the match is a substring test, not
					// a prefix test.
					if (gearList.get(i).getmData().get("Name").toLowerCase().contains(
							s.toString().toLowerCase()))
						dataTemp.add(gearList.get(i));
				}
				// filterAdapter swaps only the adapter and leaves the empty-state visibilities as
				// initializeAdapter set them.
				filterAdapter(type, dataTemp, txtSelected);

			}
		});

		add_gear = (TextView) findViewById(R.id.add_gear_id);
		// The activity's own onClick handles this button and opens DialogAddData.
		add_gear.setOnClickListener(this);

		// Created before initializeAdapter below because that method queries through it at once.
		sqlGearBag = new SQLDiveGearBag(getApplicationContext());

		initializeAdapter(type, txtSelected);
		// A long press opens a QuickAction menu built from two resource arrays: position 0 deletes
		// the row and position 1 renames it, with any other position ignored.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row comes from the adapter currently set, which may be the filtered one, so
				// position maps into the visible subset.
				final Object obj = getListAdapter().getItem(position);
				String[] actionLabel = getResources().getStringArray(R.array.action_label_array);
				TypedArray typedArray = getResources().obtainTypedArray(R.array.action_icon_array);

				int lent = typedArray.length();
				final QuickAction quickAction = new QuickAction(getApplicationContext(), 0);

				// Labels and icons are paired by index, so the label array needs at least as many
				// entries as the icon array.
				for (int i = 0; i < lent; i++)
				{
					ActionItem actionItem = new ActionItem(i, actionLabel[i], typedArray.getDrawable(i));
					quickAction.addActionItem(actionItem);
				}

				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
				{

					@Override
					public void onItemClick(QuickAction source, int pos, int actionId)
					{
						switch (pos)
						{
							case 0:
								DialogDeleteFolder(obj);
								break;
							case 1:
								DialogConfirmUpdate(obj);
								break;
							default:
								break;
						}
					}
				});

				// The drawables are fetched into the ActionItems before recycle, so releasing the
				// TypedArray after show does not affect the menu.
				quickAction.show(view);
				typedArray.recycle();
				// Returning true consumes the long press so onListItemClick does not also fire for
				// it.
				return true;
			}
		});

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{

		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Single exit path used by both back routes and by a successful pick. It calls finish on
	 * sqlGearBag, puts gearSwap under "GEAR_CURENT" and uses the type code as the result code, so
	 * the caller can tell the category from the code. It then finishes with a left fade.
	 */
	private void onBack()
	{
		sqlGearBag.finish();
		Intent intent = new Intent();
		intent.putExtra("GEAR_CURENT", gearSwap);
		setResult(type, intent);
		finish();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}

	/**
	 * Casts the clicked row to the item class of the current category. Only rows whose getType()
	 * is 0 count as a pick, and other rows are ignored without closing the screen.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Object obj = getListView().getAdapter().getItem(position);

		switch (type)
		{
			case 1:

				ItemGearBag gearBag = (ItemGearBag) obj;
				if (gearBag.getType() == 0)
				{
					// For gear bags the whole selection is replaced by the bag's stored gear;
					// every other category sets just one field and keeps the rest of gearSwap.
					gearSwap = gearBag.getmGear();
					onBack();
				}
				break;
			case 3:
				ItemGearRegulator regulatorBag = (ItemGearRegulator) obj;
				if (regulatorBag.getType() == 0)
				{
					gearSwap.setRegulator(regulatorBag.getRegulatorName());
					onBack();
				}
				break;

			case 4:
				ItemGearAir airBag = (ItemGearAir) obj;
				if (airBag.getType() == 0)
				{
					gearSwap.setAirSource(airBag.getAirName());
					onBack();
				}
				break;
			case 5:
				ItemGearBC gearBC = (ItemGearBC) obj;
				if (gearBC.getType() == 0)
				{
					gearSwap.setBC(gearBC.getBcName());
					onBack();
				}

				break;
			case 6:
				ItemGearGauge gearGauge = (ItemGearGauge) obj;
				if (gearGauge.getType() == 0)
				{
					gearSwap.setGauges(gearGauge.getGaugeName());
					onBack();
				}

				break;
			case 7:
				ItemGearSuite gearSuite = (ItemGearSuite) obj;
				if (gearSuite.getType() == 0)
				{
					gearSwap.setSuit(gearSuite.getSuiteName());
					onBack();
				}

				break;
			case 8:
				ItemGearBoots gearBoot = (ItemGearBoots) obj;
				if (gearBoot.getType() == 0)
				{
					gearSwap.setBoots(gearBoot.getBootsName());
					onBack();
				}
				break;
			case 9:
				ItemGearGloves gearGloves = (ItemGearGloves) obj;
				if (gearGloves.getType() == 0)
				{
					gearSwap.setGloves(gearGloves.getGlovesName());
					onBack();
				}

				break;
			case 10:
				ItemGearHood gearHood = (ItemGearHood) obj;
				if (gearHood.getType() == 0)
				{

					gearSwap.setHood(gearHood.getHoodName());
					onBack();
				}

				break;
			case 11:
				ItemGearMask gearMask = (ItemGearMask) obj;
				if (gearMask.getType() == 0)
				{
					gearSwap.setMask(gearMask.getMaskName());
					onBack();
				}

				break;
			case 12:
				ItemGearSnorkel gearSnorkel = (ItemGearSnorkel) obj;
				if (gearSnorkel.getType() == 0)
				{
					gearSwap.setSnorkel(gearSnorkel.getSnorkelName());
					onBack();
				}

				break;
			case 13:
				ItemGearFins gearFins = (ItemGearFins) obj;
				if (gearFins.getType() == 0)
				{
					gearSwap.setFins(gearFins.getFinsName());
					onBack();
				}
				break;
			default:
				break;
		}

	}
	/**
	 * Sets the add-dialog title and screen title for the category, reloads gearList from the
	 * database and shows either the list with search or the empty image and text. The divesite
	 * parameter receives txtSelected from every caller in this class.
	 */
	@SuppressLint("NewApi")
	private void initializeAdapter(int type, String divesite)
	{
		getListView().setFastScrollEnabled(isFastScroll);
		switch (type)
		{

			case 1:
				titleDialog = getResources().getString(R.string.add_gear);
				titleEmpty = getResources().getString(R.string.gear_bag_add_gear_bag);
				txt_title.setText(getResources().getString(R.string.title_gear));
				gearList = sqlGearBag.getAllGearBag();

				// The list and search bar are shown unless the query returns exactly one element;
				// in that case the empty image and titleEmpty text are shown instead. Each branch
				// below follows the same rule.
				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					// A new adapter is built on each reload, so any text still in the search box
					// is not reapplied after an insert, delete or rename.
					setListAdapter(new GearSectionAdapter(this,
							android.R.layout.simple_list_item_1, android.R.id.text1,
							gearList, divesite));

				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(titleEmpty);
					img_empty.setBackgroundResource(R.drawable.add_gear_icon_new);
				}

				break;
			// From here on each case repeats the code 1 pattern with its own query, adapter class,
			// empty text and icon, but passes the empty text straight from resources instead of
			// through titleEmpty.
			case 3:
				titleDialog = getResources().getString(R.string.add_regulator);
				txt_title.setText(getResources().getString(R.string.hint_regulator));
				gearList = sqlGearBag.getAllRegulators();

				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					setListAdapter(new RegulorSectionAdapter(this,
							android.R.layout.simple_list_item_1, android.R.id.text1,
							gearList, divesite));

				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_regulator));
					img_empty.setBackgroundResource(R.drawable.add_regulator_icon_new);
				}
				break;

			case 4:
				titleDialog = getResources().getString(R.string.add_air);
				txt_title.setText(getResources().getString(R.string.hint_air));
				gearList = sqlGearBag.getAllAir();

				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					setListAdapter(new AirSectionAdapter(this,
							android.R.layout.simple_list_item_1, android.R.id.text1,
							gearList, divesite));

				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_air_source));
					img_empty.setBackgroundResource(R.drawable.add_alt_air_source_icon_new);
				}

				break;
			case 5:
				titleDialog = getResources().getString(R.string.add_bc);
				txt_title.setText(getResources().getString(R.string.hint_bc));
				gearList = sqlGearBag.getAllBC();
				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					setListAdapter(new BCSectionAdapter(this,
							android.R.layout.simple_list_item_1, android.R.id.text1,
							gearList, divesite));

				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_bc));
					img_empty.setBackgroundResource(R.drawable.add_bc_icon_new);
				}

				break;
			case 6:
				titleDialog = getResources().getString(R.string.add_gauge);
				txt_title.setText(getResources().getString(R.string.hint_gauge));
				gearList = sqlGearBag.getAllGauge();
				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					setListAdapter(new GaugeSectionAdapter(this,
							android.R.layout.simple_list_item_1, android.R.id.text1,
							gearList, divesite));
				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_gauge));
					img_empty.setBackgroundResource(R.drawable.add_gauge_icon_new);
				}

				break;
			case 7:
				titleDialog = getResources().getString(R.string.add_suite);
				txt_title.setText(getResources().getString(R.string.hint_suite));
				gearList = sqlGearBag.getAllSuite();

				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					setListAdapter(new SuiteSectionAdapter(
							this, android.R.layout.simple_list_item_1,
							android.R.id.text1, gearList, divesite));
				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_suit));
					img_empty.setBackgroundResource(R.drawable.add_suit_icon_new);
				}

				break;
			case 8:
				titleDialog = getResources().getString(R.string.add_boots);
				txt_title.setText(getResources().getString(R.string.hint_boots));
				gearList = sqlGearBag.getAllBoots();

				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					setListAdapter(new BootsSectionAdapter(
							this, android.R.layout.simple_list_item_1,
							android.R.id.text1, gearList, divesite));
				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_boots));
					img_empty.setBackgroundResource(R.drawable.add_boots_icon_new);
				}
				break;
			case 9:
				titleDialog = getResources().getString(R.string.add_gloves);
				txt_title.setText(getResources().getString(R.string.hint_gloves));
				gearList = sqlGearBag.getAllGloves();

				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					setListAdapter(new GlovesSectionAdapter(this,
							android.R.layout.simple_list_item_1, android.R.id.text1,
							gearList, divesite));

				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_gloves));
					img_empty.setBackgroundResource(R.drawable.add_gloves_icon_new);
				}
				break;
			case 10:
				titleDialog = getResources().getString(R.string.add_hood);
				txt_title.setText(getResources().getString(R.string.hint_hood));
				gearList = sqlGearBag.getAllHood();

				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					setListAdapter(new HoodSectionAdapter(this,
							android.R.layout.simple_list_item_1, android.R.id.text1,
							gearList, divesite));

				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_hood));
					img_empty.setBackgroundResource(R.drawable.add_hood_icon_new);
				}

				break;
			case 11:
				titleDialog = getResources().getString(R.string.add_mask);
				txt_title.setText(getResources().getString(R.string.hint_mask));
				gearList = sqlGearBag.getAllMask();

				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					setListAdapter(new MaskSectionAdapter(this,
							android.R.layout.simple_list_item_1, android.R.id.text1,
							gearList, divesite));

				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_mask));
					img_empty.setBackgroundResource(R.drawable.add_mask_icon_new);
				}

				break;
			case 12:
				titleDialog = getResources().getString(R.string.add_snorkel);
				txt_title.setText(getResources().getString(R.string.hint_snorkel));
				gearList = sqlGearBag.getAllSnorkel();

				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					setListAdapter(new SnokelSectionAdapter(
							this, android.R.layout.simple_list_item_1,
							android.R.id.text1, gearList, divesite));
				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_snorkel));
					img_empty.setBackgroundResource(R.drawable.add_snorkel_icon_new);
				}

				break;
			case 13:
				titleDialog = getResources().getString(R.string.add_fins);
				txt_title.setText(getResources().getString(R.string.hint_fins));
				gearList = sqlGearBag.getAllFins();

				if (gearList.size() != 1)
				{
					img_empty.setVisibility(View.GONE);
					search_gear.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.VISIBLE);
					txt_empty.setText("");
					setListAdapter(new FinsSectionAdapter(this,
							android.R.layout.simple_list_item_1, android.R.id.text1,
							gearList, divesite));

				}
				else
				{
					img_empty.setVisibility(View.VISIBLE);
					search_gear.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_fins));
					img_empty.setBackgroundResource(R.drawable.add_fins_icon_new);
				}

				break;

			default:
				break;
		}
	}
	/**
	 * Sets an adapter over the given subset using the same adapter class per code as
	 * initializeAdapter. It leaves gearList, the titles and the visibilities unchanged.
	 */
	@SuppressLint("NewApi")
	private void filterAdapter(int type, ArrayList<DataSwap> data, String divesite)
	{
		getListView().setFastScrollEnabled(isFastScroll);
		switch (type)
		{
			case 1:

				setListAdapter(new GearSectionAdapter(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						data, divesite));
				break;
			case 3:

				setListAdapter(new RegulorSectionAdapter(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						data, divesite));

				break;

			case 4:

				setListAdapter(new AirSectionAdapter(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						data, divesite));

				break;
			case 5:
				setListAdapter(new BCSectionAdapter(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						data, divesite));
				break;
			case 6:
				setListAdapter(new GaugeSectionAdapter(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						data, divesite));

				break;
			case 7:
				setListAdapter(new SuiteSectionAdapter(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						data, divesite));
				break;
			case 8:
				setListAdapter(new BootsSectionAdapter(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						data, divesite));
				break;
			case 9:
				setListAdapter(new GlovesSectionAdapter(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						data, divesite));
				break;
			case 10:
				setListAdapter(new HoodSectionAdapter(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						data, divesite));
				break;
			case 11:
				setListAdapter(new MaskSectionAdapter(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						data, divesite));

				break;
			case 12:
				setListAdapter(new SnokelSectionAdapter(
						this, android.R.layout.simple_list_item_1,
						android.R.id.text1, data, divesite));
				break;
			case 13:
				setListAdapter(new FinsSectionAdapter(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						data, divesite));
				break;
			default:
				break;
		}
	}

	/**
	 * Writes a new name for the category. Gear bags use insertGearBag, and every other code passes
	 * a table name to insertDataAnother. These table names must stay the same as the ones in
	 * deleteDatabase and updateDatabase.
	 */
	@SuppressLint("NewApi")
	private void insertToDatabase(int type, String data)
	{
		switch (type)
		{
			case 1:
				sqlGearBag.insertGearBag(data);
				break;
			case 3:
				sqlGearBag.insertDataAnother("regulators", data);

				break;

			case 4:
				sqlGearBag.insertDataAnother("altairsource", data);

				break;
			case 5:
				sqlGearBag.insertDataAnother("bcs", data);
				break;
			case 6:
				sqlGearBag.insertDataAnother("gauges", data);
				break;
			case 7:
				sqlGearBag.insertDataAnother("suits", data);
				break;
			case 8:
				sqlGearBag.insertDataAnother("boots", data);
				break;
			case 9:
				sqlGearBag.insertDataAnother("gloves", data);

				break;
			case 10:
				sqlGearBag.insertDataAnother("hoods", data);

				break;
			case 11:
				sqlGearBag.insertDataAnother("masks", data);

				break;
			case 12:
				sqlGearBag.insertDataAnother("snorkels", data);

				break;
			case 13:
				sqlGearBag.insertDataAnother("fins", data);

				break;

			default:
				break;
		}

	}
	/**
	 * Deletes the given row by name from the category's table, adjusts gearSwap and then reloads
	 * the list through initializeAdapter.
	 */
	@SuppressLint("NewApi")
	private void deleteDatabase(int type, Object obj)
	{
		switch (type)
		{
			case 1:
				// For gear bags the selection is reset to a new DataGearSwap on every bag delete,
				// whether or not the deleted bag was the one selected.
				gearSwap = new DataGearSwap();
				ItemGearBag item = (ItemGearBag) obj;
				sqlGearBag.deleteGearBag(item.getGearName());

				break;
			case 3:
				ItemGearRegulator itemRegulator = (ItemGearRegulator) obj;
				sqlGearBag
						.deleteDataAnother(
								"regulators",
								itemRegulator.getRegulatorName());
				// For single items the selection field becomes "NONE" only when the deleted name
				// equals txtSelected. Example: with "Reg A" selected, deleting "Reg B" leaves
				// gearSwap as it was.
				if (txtSelected.equals(itemRegulator.getRegulatorName()))
				{
					gearSwap.setRegulator("NONE");
				}
				break;

			case 4:
				ItemGearAir itemAir = (ItemGearAir) obj;
				sqlGearBag.deleteDataAnother("altairsource",
						itemAir.getAirName());
				if (txtSelected.equals(itemAir.getAirName()))
				{
					gearSwap.setAirSource("NONE");
				}
				break;
			case 5:
				ItemGearBC itemBC = (ItemGearBC) obj;
				sqlGearBag.deleteDataAnother("bcs",
						itemBC.getBcName());
				if (txtSelected.equals(itemBC.getBcName()))
				{
					gearSwap.setBC("NONE");
				}
				break;
			case 6:
				ItemGearGauge itemGauge = (ItemGearGauge) obj;
				sqlGearBag.deleteDataAnother("gauges",
						itemGauge.getGaugeName());
				if (txtSelected.equals(itemGauge.getGaugeName()))
				{
					gearSwap.setGauges("NONE");
				}
				break;
			case 7:
				ItemGearSuite itemSuite = (ItemGearSuite) obj;
				sqlGearBag.deleteDataAnother("suits",
						itemSuite.getSuiteName());
				if (txtSelected.equals(itemSuite.getSuiteName()))
				{
					gearSwap.setSuit("NONE");
				}
				break;
			case 8:
				ItemGearBoots itemBoots = (ItemGearBoots) obj;
				sqlGearBag.deleteDataAnother("boots",
						itemBoots.getBootsName());
				if (txtSelected.equals(itemBoots.getBootsName()))
				{
					gearSwap.setBoots("NONE");
				}
				break;
			case 9:
				ItemGearGloves itemGloves = (ItemGearGloves) obj;
				sqlGearBag.deleteDataAnother("gloves",
						itemGloves.getGlovesName());
				if (txtSelected.equals(itemGloves.getGlovesName()))
				{
					gearSwap.setGloves("NONE");
				}
				break;
			case 10:
				ItemGearHood itemHood = (ItemGearHood) obj;
				sqlGearBag.deleteDataAnother("hoods",
						itemHood.getHoodName());
				if (txtSelected.equals(itemHood.getHoodName()))
				{
					gearSwap.setHood("NONE");
				}
				break;
			case 11:
				ItemGearMask itemMask = (ItemGearMask) obj;
				sqlGearBag.deleteDataAnother("masks",
						itemMask.getMaskName());
				if (txtSelected.equals(itemMask.getMaskName()))
				{
					gearSwap.setMask("NONE");
				}
				break;
			case 12:
				ItemGearSnorkel itemSnorkel = (ItemGearSnorkel) obj;
				sqlGearBag
						.deleteDataAnother(
								"snorkels",
								itemSnorkel.getSnorkelName());
				if (txtSelected.equals(itemSnorkel.getSnorkelName()))
				{
					gearSwap.setSnorkel("NONE");
				}
				break;
			case 13:
				ItemGearFins itemFins = (ItemGearFins) obj;
				sqlGearBag.deleteDataAnother("fins",
						itemFins.getFinsName());
				if (txtSelected.equals(itemFins.getFinsName()))
				{
					gearSwap.setFins("NONE");
				}
				break;

			default:
				break;
		}
		// Reload after the switch so the list and empty state reflect the deletion.
		initializeAdapter(type, txtSelected);

	}

	/**
	 * Renames value to data in the table for type, then writes data into the matching gearSwap
	 * field only when the renamed entry was the selected one.
	 */
	@SuppressLint("NewApi")
	private void updateDatabase(int type, String value, String data)
	{
		switch (type)
		{
			case 1:
				sqlGearBag.UpdateGearBag(value, data);
				if (txtSelected.equals(value))
					gearSwap.setName(data);
				break;
			case 3:
				sqlGearBag.UpdateDataAnother("regulators", value, data);
				if (txtSelected.equals(value))
					gearSwap.setRegulator(data);
				break;

			case 4:
				sqlGearBag.UpdateDataAnother("altairsource", value, data);
				if (txtSelected.equals(value))
					gearSwap.setAirSource(data);
				break;
			case 5:
				sqlGearBag.UpdateDataAnother("bcs", value, data);
				if (txtSelected.equals(value))
					gearSwap.setBC(data);
				break;
			case 6:
				sqlGearBag.UpdateDataAnother("gauges", value, data);
				if (txtSelected.equals(value))
					gearSwap.setGauges(data);
				break;
			case 7:
				sqlGearBag.UpdateDataAnother("suits", value, data);
				if (txtSelected.equals(value))
					gearSwap.setSuit(data);
				break;
			case 8:
				sqlGearBag.UpdateDataAnother("boots", value, data);
				if (txtSelected.equals(value))
					gearSwap.setBoots(data);
				break;
			case 9:
				sqlGearBag.UpdateDataAnother("gloves", value, data);
				if (txtSelected.equals(value))
					gearSwap.setGloves(data);
				break;
			case 10:
				sqlGearBag.UpdateDataAnother("hoods", value, data);
				if (txtSelected.equals(value))
					gearSwap.setHood(data);
				break;
			case 11:
				sqlGearBag.UpdateDataAnother("masks", value, data);
				if (txtSelected.equals(value))
					gearSwap.setMask(data);
				break;
			case 12:
				sqlGearBag.UpdateDataAnother("snorkels", value, data);
				if (txtSelected.equals(value))
					gearSwap.setSnorkel(data);
				break;
			case 13:
				sqlGearBag.UpdateDataAnother("fins", value, data);
				if (txtSelected.equals(value))
					gearSwap.setFins(data);
				break;

			default:
				break;
		}
		// Updated after the switch because every case above compares against the old name.
		// Example: selected "Reg A" renamed to "Reg B" sets the regulator field and txtSelected to
		// "Reg B", while renaming any other row leaves both unchanged.
		if (txtSelected.equals(value))
			txtSelected = data;
		// Reloads so the renamed row, and any change of empty state, is shown.
		initializeAdapter(type, txtSelected);
	}

	/**
	 * Does not call super; onBack finishes the activity itself after setting the result.
	 */
	@Override
	public void onBackPressed()
	{
		onBack();
	}

	/**
	 * Opens a text dialog titled with titleDialog, as set by the last initializeAdapter call for
	 * this category. setCancelable(false) means it closes only through its two buttons.
	 */
	private void DialogAddData()
	{

		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(
				this, titleDialog, getResources().getString(R.string.txt_empty),
				150, "",
				getResources().getString(R.string.dialog_button_cancel), getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener()
		{

			// The cancel button reports here and only closes the dialog.
			@Override
			public void onPositiveClick()
			{

				dialogAddUrl.cancel();

			}

			// the done button reports here with the entered text
			@Override
			public void onNegativeClick(String edt)
			{

				dialogAddUrl.cancel();
				// Empty input is dropped, so no blank row is inserted; otherwise the new name is
				// stored and the list is reloaded from the database.
				if (!TextUtils.isEmpty(edt))
				{
					insertToDatabase(type, edt);
					initializeAdapter(type, txtSelected);
				}
			}
		});
	}

	/**
	 * Confirmation before deleting a long-pressed row. The button labelled ok is attached as the
	 * negative button and runs the delete, and the one labelled cancel, attached as positive, only
	 * dismisses.
	 */
	public void DialogDeleteFolder(final Object obj)
	{
		Dialog dialog;
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder
				.setTitle(getResources().getString(R.string.error_delete_title))
				.setMessage(getResources().getString(R.string.success_delete_msg))
				.setNegativeButton(getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The dialog is dismissed before deleteDatabase so the reload runs
								// with the confirmation already closed.
								dialog.dismiss();
								deleteDatabase(type, obj);
							}
						})
				.setPositiveButton(getResources().getString(R.string.dialog_button_cancel),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});

		dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Picks the rename title and the row's current name for the category, then opens a text dialog
	 * prefilled with that name. value is reset first; for an unhandled code it stays empty and
	 * titleDialogUpdate keeps its previous text.
	 */
	private void DialogConfirmUpdate(Object obj)
	{
		value = new String();
		switch (type)
		{
			case 1:
				titleDialogUpdate = getResources().getString(R.string.update_gear);

				ItemGearBag item = (ItemGearBag) obj;
				value = item.getGearName();
				break;
			case 3:
				titleDialogUpdate = getResources().getString(R.string.update_regulator);
				ItemGearRegulator itemRegulator = (ItemGearRegulator) obj;
				value = itemRegulator.getRegulatorName();
				break;

			case 4:
				titleDialogUpdate = getResources().getString(R.string.update_air);
				ItemGearAir itemAir = (ItemGearAir) obj;
				value = itemAir.getAirName();
				break;
			case 5:
				titleDialogUpdate = getResources().getString(R.string.update_bc);
				ItemGearBC itemBC = (ItemGearBC) obj;
				value = itemBC.getBcName();
				break;
			case 6:
				titleDialogUpdate = getResources().getString(R.string.update_gauge);
				ItemGearGauge itemGauge = (ItemGearGauge) obj;
				value = itemGauge.getGaugeName();
				break;
			case 7:
				titleDialogUpdate = getResources().getString(R.string.update_suite);
				ItemGearSuite itemSuite = (ItemGearSuite) obj;
				value = itemSuite.getSuiteName();
				break;
			case 8:
				titleDialogUpdate = getResources().getString(R.string.update_boots);
				ItemGearBoots itemBoots = (ItemGearBoots) obj;
				value = itemBoots.getBootsName();
				break;
			case 9:
				titleDialogUpdate = getResources().getString(R.string.update_gloves);
				ItemGearGloves itemGloves = (ItemGearGloves) obj;
				value = itemGloves.getGlovesName();
				break;
			case 10:
				titleDialogUpdate = getResources().getString(R.string.update_hood);
				ItemGearHood itemHood = (ItemGearHood) obj;
				value = itemHood.getHoodName();
				break;
			case 11:
				titleDialogUpdate = getResources().getString(R.string.update_mask);
				ItemGearMask itemMask = (ItemGearMask) obj;
				value = itemMask.getMaskName();
				break;
			case 12:
				titleDialogUpdate = getResources().getString(R.string.update_snorkel);
				ItemGearSnorkel itemSnorkel = (ItemGearSnorkel) obj;
				value = itemSnorkel.getSnorkelName();
				break;
			case 13:
				titleDialogUpdate = getResources().getString(R.string.update_fins);
				ItemGearFins itemFins = (ItemGearFins) obj;
				value = itemFins.getFinsName();
				break;

			default:
				break;
		}
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(
				this, titleDialogUpdate, "", 150, value,
				getResources().getString(R.string.dialog_button_cancel), getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener()
		{

			@Override
			public void onPositiveClick()
			{

				dialogAddUrl.cancel();

			}

			// As in DialogAddData, the done button arrives here. An empty entry is ignored;
			// otherwise the row in value is renamed to the entered text.
			@Override
			public void onNegativeClick(String edt)
			{

				dialogAddUrl.cancel();
				if (!TextUtils.isEmpty(edt))
				{

					updateDatabase(type, value, edt);
				}
			}
		});
	}

	/**
	 * Only add_gear registers this activity as its listener, so only that id leads to an action.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.add_gear_id:
				DialogAddData();
				break;

			default:
				break;
		}
	}

}
