/*
 * Shows the dive locations in a searchable list grouped under digit and letter section headers,
 * and opens the dive statistics screen for the tapped location. onCreate loads the locations
 * through SQLDiveLocation into diveSiteList. initializeAdapter then turns them into sectioned rows
 * via generateDataset and sets a LocationSectionAdapter. Each edit of the search box filters
 * diveSiteList by name and rebuilds the rows and adapter the same way. The rename, delete and add
 * dialogs write to the database and then either patch mListLocation and notify locationAdapter, or
 * reload and rebuild, so both must already be set before those dialogs run.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.LocationSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.DataLocationSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemLocation;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener itself so the back arrow and the add-site label share the one
 * onClick switch at the end of the class.
 */
public class ActivitySelectLocationStatis extends ListActivity implements
		View.OnClickListener {
	// ************************************************************************
	// PRIVATE FIELDS
	// ************************************************************************
	private ImageView img_menu_left;
	/**
	 * Name of the location to preselect, passed to getAllLocationsByStatistics and
	 * initializeAdapter; onCreate sets it empty, which makes initializeAdapter select row 0.
	 */
	private String locationSelected = new String();
	private SQLDiveLocation sqlLocation;
	/**
	 * Unfiltered rows from the database; the search filter always reads from this list, so
	 * successive queries never narrow earlier results cumulatively.
	 */
	private ArrayList<DataSwap> diveSiteList = new ArrayList<DataSwap>();
	private TextView add_divesite;
	/**
	 * Static, so it is shared by every instance of this activity and outlives it; onCreate
	 * overwrites it from the intent, rename updates its name and delete replaces it with an empty
	 * DataLocationSwap.
	 */
	private static DataLocationSwap locationCurrent = new DataLocationSwap();
	/**
	 * Rows currently shown: section headers (type 1) interleaved with location items (type 0),
	 * replaced by a new list on every generateDataset call.
	 */
	private ArrayList<ItemLocation> mListLocation;
	/**
	 * Read from the saved state in onCreate and false when there is none; applied to the list view
	 * each time the adapter is rebuilt.
	 */
	private boolean isFastScroll;
	private TextView txt_title;
	private EditText edtSearch;
	private LocationSectionAdapter locationAdapter;
	/**
	 * Row index initializeAdapter scrolls to; it keeps its previous value when no name matches.
	 */
	private int posSelected = 0;
	private ImageView img_tooltip;

	// ************************************************************************
	// OVERRIDE METHODS
	// ************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_country);

		if (savedInstanceState != null)
			isFastScroll = savedInstanceState.getBoolean("isFastScroll");

		// getSerializableExtra yields null when the caller sent no "LOCATION_CURENT" extra, and
		// locationCurrent then becomes null.
		locationCurrent = (DataLocationSwap) getIntent().getSerializableExtra(
				"LOCATION_CURENT");

		txt_title = (TextView) findViewById(R.id.txt_title_id);
		txt_title.setText(getResources().getString(
				R.string.statistics_search_by_localtion));

		edtSearch = (EditText) findViewById(R.id.edt_search_country_id);

		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
		img_tooltip.setVisibility(View.GONE);
		img_menu_left.setOnClickListener(this);

		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Case-insensitive substring match on LOCATIONNAME over the full list, e.g. "hole"
				// keeps "Blue Hole"; an empty query keeps every location because every string
				// contains "".
				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();
				for (int i = 0; i < diveSiteList.size(); i++) {
					String location = diveSiteList.get(i).getmData()
							.get("LOCATIONNAME");
					if (location.toLowerCase().contains(
							s.toString().toLowerCase()))
						dataTemp.add(diveSiteList.get(i));
				}
				// init section list view
				generateDataset('A', 'Z', dataTemp);
				getListView().setFastScrollEnabled(isFastScroll);

				// init adapter
				locationAdapter = new LocationSectionAdapter(
						ActivitySelectLocationStatis.this, mListLocation);
				setListAdapter(locationAdapter);
			}
		});

		add_divesite = (TextView) findViewById(R.id.add_divesite_id);
		add_divesite.setVisibility(View.GONE);
		add_divesite.setOnClickListener(this);

		sqlLocation = new SQLDiveLocation(getApplicationContext());
		locationSelected = "";
		// The watcher registered above fires only on later edits, so the first rows come from
		// initializeAdapter below.
		diveSiteList = sqlLocation.getAllLocationsByStatistics(locationSelected);

		// With no locations the adapter is never set, leaving mListLocation and locationAdapter
		// null.
		if (diveSiteList.size() != 0)
			initializeAdapter(diveSiteList, locationSelected);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final ItemLocation itemLocation = (ItemLocation) getListView()
				.getAdapter().getItem(position);

		// only plain items (type 0) open statistics, section headers are ignored
		if (itemLocation.getType() != 0)
			return;

		// Hands the tapped item's DataLocationSwap and the location search-type constant to
		// ActivityDiveStatistics as extras.
		final Intent selectLocation = new Intent(this,
				ActivityDiveStatistics.class);
		selectLocation.putExtra("STATISTICS_DATA",
				itemLocation.getmLocation());
		selectLocation.putExtra("STATISTICS_SEARCH_TYPE",
				AppConstants.SearchTypeLocation);
		startActivity(selectLocation);
		overridePendingTransition(R.anim.fade_in_right,
				R.anim.fade_out_right);

	}

	// ************************************************************************
	// METHODS
	// ************************************************************************
	public void generateDataset(char from, char to,
			ArrayList<DataSwap> tempData) {
		// Headers for digits 0 to 9 come first, then letters starting at 'A', each kept only if
		// some name starts with it; the from argument only enters through sectionsNumber, so
		// ('A','Z') gives 26 letter sections. Example: "3 Sisters" and "blue Hole" yield [3], "3
		// Sisters", [B], "blue Hole". Names starting with any other character appear in no
		// section.
		mListLocation = new ArrayList<ItemLocation>();
		int sectionsNumber = to - from + 1;

		// Records whether the current section received any item; if not, its header is removed
		// again after the scan.
		boolean exit;
		// digit sections first, then letter sections; empty sections are dropped
		for (int i = 0; i < 10; i++) {
			exit = false;
			ItemLocation section = new ItemLocation(1,
					String.valueOf(i), null, false);
			mListLocation.add(section);

			for (int j = 0; j < tempData.size(); j++) {
				// Empty or null names are skipped; a whitespace-only name trims to nothing and
				// substring throws, which the empty catch swallows, so that entry is simply left
				// out.
				try {
					if (!TextUtils.isEmpty((CharSequence) tempData.get(j).getmData()
							.get("LOCATIONNAME"))) {
						String str = (tempData
								.get(j)
								.getmData()
								.get("LOCATIONNAME"))
								.trim().substring(0, 1);
						// Digits compare exactly, so each name lands under at most one digit
						// header.
						if (str.equals(String.valueOf(i))) {
							exit = true;
							// Carries id, name, city, province and country; this object is what
							// onListItemClick later sends on.
							DataLocationSwap loc = new DataLocationSwap(
									tempData.get(j)
											.getmData()
											.get("LOCID"),
									tempData.get(j)
											.getmData()
											.get("LOCATIONNAME"),
									tempData.get(j)
											.getmData()
											.get("CITY"),
									tempData.get(j)
											.getmData()
											.get("PROVINCE"),
									tempData.get(j)
											.getmData()
											.get("COUNTRY"));
							ItemLocation item = new ItemLocation(
									0,
									tempData.get(j)
											.getmData()
											.get("LOCATIONNAME"),
									loc, false);
							mListLocation.add(item);
						}
					}
				} catch (Exception e) {
				}
			}

			if (!exit)
				mListLocation.remove(section);
		}

		for (char i = 0; i < sectionsNumber; i++) {
			exit = false;
			// Built from 'A' + i rather than from + i, so letter sections always start at A.
			String char_ = String.valueOf((char) ('A' + i));
			ItemLocation section = new ItemLocation(1, char_,
					null, false);
			mListLocation.add(section);

			for (int j = 0; j < tempData.size(); j++) {
				try {
					if (!TextUtils.isEmpty((CharSequence) tempData.get(j).getmData()
							.get("LOCATIONNAME"))) {
						String str = (tempData
								.get(j)
								.getmData()
								.get("LOCATIONNAME"))
								.trim().substring(0, 1);
						// The first character is upper-cased, so "blue" lands under B; items
						// within a section keep tempData's order.
						if (str.toUpperCase().equals(char_)) {
							exit = true;
							DataLocationSwap loc = new DataLocationSwap(
									tempData.get(j)
											.getmData()
											.get("LOCID"),
									tempData.get(j)
											.getmData()
											.get("LOCATIONNAME"),
									tempData.get(j)
											.getmData()
											.get("CITY"),
									tempData.get(j)
											.getmData()
											.get("PROVINCE"),
									tempData.get(j)
											.getmData()
											.get("COUNTRY"));
							ItemLocation item = new ItemLocation(
									0,
									tempData.get(j)
											.getmData()
											.get("LOCATIONNAME"),
									loc, false);
							mListLocation.add(item);
						}
					}
				} catch (Exception e) {
				}
			}

			if (!exit)
				mListLocation.remove(section);
		}
	}

	@SuppressLint("NewApi")
	private void initializeAdapter(ArrayList<DataSwap> data, String locCurrent) {
		// init section list view
		generateDataset('A', 'Z', data);

		// With a name given, the first row whose trimmed name equals it exactly is selected;
		// otherwise row 0, which is always a section header whenever the list is non-empty.
		if (!TextUtils.isEmpty(locCurrent)) {
			for (int i = 0; i < mListLocation.size(); i++) {
				if (mListLocation.get(i).getLocationName().trim()
						.equals(locCurrent)) {
					mListLocation.get(i).setSelected(true);
					posSelected = i;
					break;
				}
			}
		} else if (!mListLocation.isEmpty())
			mListLocation.get(0).setSelected(true);

		getListView().setFastScrollEnabled(isFastScroll);

		// init adapter
		locationAdapter = new LocationSectionAdapter(
				getApplicationContext(), mListLocation);
		setListAdapter(locationAdapter);
		getListView().setSelectionFromTop(posSelected, 200);
	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition is called right after finish so the left-fade animations apply
		// to leaving this screen.
		finish();
		overridePendingTransition(R.anim.fade_in_left,
				R.anim.fade_out_left);
	}

	private void DialogAddLocation() {

		// onNegativeClick is the callback that receives the typed text and so does the saving;
		// onPositiveClick only closes the dialog.
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(
				ActivitySelectLocationStatis.this, getResources().getString(
						R.string.add_location), getResources().getString(
						R.string.add_location), 150, "", getResources()
						.getString(R.string.dialog_button_cancel),
				getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);

		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener() {

			@Override
			public void onPositiveClick() {
				dialogAddUrl.cancel();
			}

			@Override
			public void onNegativeClick(String edt) {
				dialogAddUrl.cancel();

				// Only a -1 result from checkDuplicateLocation inserts; any other result shows the
				// duplicate warning and nothing is written. After inserting, getAllLocations
				// reloads the full list and the rows are rebuilt.
				if (sqlLocation.checkDuplicateLocation(edt) == -1) {
					sqlLocation.insertLocation(edt);
					diveSiteList = sqlLocation.getAllLocations();
					initializeAdapter(diveSiteList, locationSelected);
				} else
					DialogWarningDuplicated();
			}
		});
	}

	public void DialogUpdateData(final ItemLocation item) {
		// The edit box starts filled with the item's current name.
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(
				ActivitySelectLocationStatis.this, getResources().getString(
						R.string.edit_location), "", 150, item
						.getLocationName(), getResources().getString(
						R.string.dialog_button_cancel), getResources()
						.getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);

		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener() {

			@Override
			public void onPositiveClick() {
				dialogAddUrl.cancel();
			}

			@Override
			public void onNegativeClick(String edt) {
				dialogAddUrl.cancel();

				if (sqlLocation.checkDuplicateLocation(edt) == -1) {
					// The database row is renamed before the in-memory item changes, because
					// item.getLocationName() must still return the old name here.
					sqlLocation.UpdateLocationName(edt, item.getLocationName());
					locationCurrent.setLocName(edt);

					// Patches the existing row and notifies instead of rebuilding, so its section
					// is not recomputed: renaming "Alpha" to "Zulu" leaves it under A until the
					// rows are rebuilt, for example by a search edit.
					int pos = mListLocation.indexOf(item);
					mListLocation.get(pos)
							.setLocationName(edt);
					locationAdapter.notifyDataSetChanged();
				} else
					DialogWarningDuplicated();
			}
		});
	}

	public void DialogDelete(final ItemLocation item) {
		// The OK button is wired as the negative button and performs the delete; the cancel button
		// only dismisses.
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder
				.setTitle(
						getResources()
								.getString(R.string.error_delete_title))
				.setMessage(
						getResources().getString(R.string.success_delete_msg))
				.setNegativeButton(
						getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Deletes by name, drops the row and resets the shared
								// locationCurrent; the section header stays even if it now has no
								// items.
								sqlLocation.deleteLocation(item
										.getLocationName());
								mListLocation.remove(item);
								locationAdapter.notifyDataSetChanged();

								locationCurrent = new DataLocationSwap();
							}
						})
				.setPositiveButton(
						getResources().getString(
								R.string.dialog_button_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Non-cancelable notice shown when a new or edited name already exists; its only button
	 * dismisses it.
	 */
	public void DialogWarningDuplicated() {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder
				.setTitle(getResources().getString(R.string.error_error_title))
				.setMessage(
						getResources().getString(
								R.string.error_name_exists_message))
				.setPositiveButton(
						getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The back arrow closes with the same left-fade as onBackPressed; the add-site label opens
		// the add dialog.
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			finish();
			overridePendingTransition(R.anim.fade_in_left,
					R.anim.fade_out_left);
			break;
		case R.id.add_divesite_id:
			DialogAddLocation();
			break;

		default:
			break;
		}

	}
}
