/*
 * Shows the dive sites returned by the statistics query as a sectioned, alphabetised list that a
 * search field filters, and opens dive statistics for the tapped site. Rows go from the database
 * into diveSiteList, then through the text filter and generateDataset into mListDive, then into a
 * newly built DiveSiteSectionAdapter. Rename, delete and add dialogs write to the database and
 * update the list. The current site name and id live in static fields, which onBackPressed hands
 * back to the caller as the activity result.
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
import com.elvefen.diverlog.android.lite.adapters.DiveSiteSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemDivesite;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;

public class ActivitySelectDiveSiteStatis extends ListActivity implements View.OnClickListener {
	/**
	 * These flags survive recreation through onSaveInstanceState, but only isFastScroll is
	 * applied, to the list's fast-scroll setting; it starts false unless restored.
	 */
	private boolean isShadowVisible = true, isFastScroll;
	private boolean addPadding, hasHeaderAndFooter;
	private DiveSiteSectionAdapter diveSiteAdapter;
	private EditText edtSearch;
	private TextView txt_title, add_divesite;

	/**
	 * Being static, the current name and id are shared by every instance of this activity and
	 * outlive any single one.
	 */
	private static String divesiteCurrent = new String();
	private static String divesiteID = new String();
	/**
	 * Unfiltered rows loaded from the database. The search filter always starts from this list, so
	 * deleting typed text brings back the full set.
	 */
	private ArrayList<DataSwap> diveSiteList = new ArrayList<DataSwap>();
	private SQLDiveLocation sqlLocation;
	/**
	 * The sectioned rows actually shown, rebuilt as a new list by generateDataset whenever the
	 * data changes.
	 */
	private ArrayList<ItemDivesite> mListDive = new ArrayList<ItemDivesite>();
	/**
	 * Index in mListDive of the preselected row, used to scroll it into view; it stays 0 when no
	 * row matches.
	 */
	private int posSelected = 0;
	private ImageView img_tooltip, img_menu_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the country-picker layout; the title, tooltip and add entry are adjusted below to
		// suit dive sites.
		setContentView(R.layout.layout_select_country);
		if (savedInstanceState != null) {
			isFastScroll = savedInstanceState.getBoolean("isFastScroll");
			addPadding = savedInstanceState.getBoolean("addPadding");
			isShadowVisible = savedInstanceState.getBoolean("isShadowVisible");
			hasHeaderAndFooter = savedInstanceState.getBoolean("hasHeaderAndFooter");
		}

		// The field is static, so this overwrites the shared value; it becomes null when the
		// caller sends no such extra.
		this.divesiteID = getIntent().getStringExtra("DIVESITE_ID");

		edtSearch = (EditText) findViewById(R.id.edt_search_country_id);
		txt_title = (TextView) findViewById(R.id.txt_title_id);
		txt_title.setText(getResources().getString(R.string.statistics_search_by_dive_site));

		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);

		img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
		img_tooltip.setVisibility(View.GONE);

		img_menu_left.setOnClickListener(this);
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();
				for(int i =0; i < diveSiteList.size(); i++) {
					// Case-insensitive substring match on the DIVESITE value, so typing "reef"
					// keeps "Coral Reef"; an empty field matches every site.
					if ((diveSiteList.get(i).getmData().get("DIVESITE").toLowerCase()).contains(s.toString().toLowerCase()))
						dataTemp.add(diveSiteList.get(i));
				}
				generateDataset('A', 'Z', dataTemp);
				getListView().setFastScrollEnabled(isFastScroll);
				// generateDataset swaps in a new mListDive list, so the adapter is rebuilt around
				// that new list.
				diveSiteAdapter = new DiveSiteSectionAdapter(ActivitySelectDiveSiteStatis.this, mListDive);
				setListAdapter(diveSiteAdapter);
			}
		});
		add_divesite = (TextView) findViewById(R.id.add_divesite_id);
		// The entry is hidden in this screen; its click would still route to the add dialog
		// through onClick.
		add_divesite.setVisibility(View.GONE);
		add_divesite.setOnClickListener(this);

		sqlLocation = new SQLDiveLocation(getApplicationContext());
		// With an empty current name, initializeAdapter marks the first row instead of searching
		// for a name.
		divesiteCurrent = "";
		
		diveSiteList = sqlLocation.getAllDiveSiteByStatistics(divesiteCurrent);
		// With no sites, no adapter is set and the list stays empty.
		if (diveSiteList.size() != 0) {
			initializeAdapter(diveSiteList, divesiteCurrent);
		}
	}
	
	/**
	 * Rename a dive site
	 */
	public void DialogUpdateData(final ItemDivesite item) {
		// Opens prefilled with the site's current name.
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(this, 
				getResources().getString(R.string.edit_dive), "", 150, 
				item.getSiteName(), getResources().getString(R.string.dialog_button_cancel),
				getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener() {
			
			@Override public void onPositiveClick() {
				// This button only closes the dialog; the rename happens in onNegativeClick, which
				// receives the entered text.
				dialogAddUrl.cancel();
			}
			
			@Override
			public void onNegativeClick(String edt) {
				dialogAddUrl.cancel();
				// A result of -1 means the name is not taken. Only then is the database row
				// renamed and the shown row updated in place, without reloading from the database.
				if (sqlLocation.checkDuplicateDiveSite(edt) == -1) {
					sqlLocation.UpdateNameDiveSite(edt, item.getSiteName());
					divesiteCurrent = edt;
					mListDive.get(mListDive.indexOf(item)).setSiteName(edt);
					diveSiteAdapter.notifyDataSetChanged();
				} else {
					// Warning
					DialogWarningDuplicated();
				}
			}
		});	
	}
	
	/**
	 * Delete a dive site
	 */
	public void DialogDelete(final ItemDivesite item) {
		// The OK button is set as the negative button and performs the deletion; the positive
		// button, labelled cancel, only closes the dialog.
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder.setTitle(getResources().getString(R.string.error_delete_title))
		.setMessage(getResources().getString(R.string.success_delete_msg))
		.setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sqlLocation.deleteDiveSite(item.getSiteName());
				mListDive.remove(item);
				diveSiteAdapter.notifyDataSetChanged();
				// Clears the shared name and sets the id to "0", so going back does not hand the
				// deleted site to the caller.
				divesiteCurrent = ""; divesiteID = "0";
			}
		}).setPositiveButton(getResources().getString(R.string.dialog_button_cancel),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate, or the flag is lost when the activity
		// is recreated.
		outState.putBoolean("isFastScroll", isFastScroll);
		outState.putBoolean("addPadding", addPadding);
		outState.putBoolean("isShadowVisible", isShadowVisible);
		outState.putBoolean("hasHeaderAndFooter", hasHeaderAndFooter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Reads the row from the adapter, so the index matches the filtered, sectioned list;
		// header rows have type 1 and are ignored.
		ItemDivesite itemCurrent = (ItemDivesite) getListView().getAdapter().getItem(position);
		if (itemCurrent.getType() == 0) {
			Intent selectLocation = new Intent(this, ActivityDiveStatistics.class);
			// The whole item is sent as an extra, so ItemDivesite must be Serializable or
			// Parcelable for this call to compile.
			selectLocation.putExtra("STATISTICS_DATA", itemCurrent);
			selectLocation.putExtra("STATISTICS_SEARCH_TYPE", AppConstants.SearchTypeDiveSite);
			startActivity(selectLocation);
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
	}
	
	@SuppressLint("NewApi")
	private void initializeAdapter(ArrayList<DataSwap> data, String divesite) {
		getListView().setFastScrollEnabled(isFastScroll);
		generateDataset('A', 'Z', data);
		// Given a name, the first row whose trimmed name equals it is marked and its index kept
		// for scrolling; a stored "Blue Hole " still matches "Blue Hole".
		if (!TextUtils.isEmpty(divesite)) {
			for (int i = 0; i < mListDive.size(); i++) {
				if (mListDive.get(i).getSiteName().trim().equals(divesite)) {
					mListDive.get(i).setSelected(true);
					posSelected = i;
					break;
				}
			}
		} else if (!mListDive.isEmpty()) {
			// With no name, the first row is marked; after generateDataset that row is a section
			// header whenever any section was kept.
			mListDive.get(0).setSelected(true);
		}
		
		diveSiteAdapter = new DiveSiteSectionAdapter(this, mListDive);
		setListAdapter(diveSiteAdapter);
		// Scrolls so the chosen row sits 300 pixels below the list's top edge.
		getListView().setSelectionFromTop(posSelected, 300);
	}
	
	/**
	 * Builds the sectioned list: one header per leading digit, then one per letter,
	 * each followed by its matching dive sites; headers without entries are dropped.
	 */
	public void generateDataset(char from, char to, ArrayList<DataSwap> tempData) {
		// Starts a new list on each call. For the sites "3 Rocks", "Blue Hole" and "bay", the
		// result is: header 3, 3 Rocks, header B, Blue Hole, bay. A name starting with neither a
		// digit nor a letter A to Z gets no row.
		mListDive = new ArrayList<ItemDivesite>();
        // With 'A' and 'Z' this gives 26 letter passes; the letters are always counted up from
        // 'A', so from only affects how many passes run.
        int sectionsNumber = to - from + 1;
    	boolean exit;
        for (int i = 0; i <= 9; i++) {
        	exit = false;
            // Headers carry type 1 and an empty id; entries carry type 0 and their SITEID.
            ItemDivesite section = new ItemDivesite(1, String.valueOf(i), "", false);
            mListDive.add(section);
            for (int j =0; j < tempData.size(); j++) {
            	if (tempData.get(j).getmData().get("DIVESITE").substring(0, 1).equals(String.valueOf(i))) {
            		exit = true;
            		ItemDivesite item = new ItemDivesite(0, tempData.get(j).getmData().get("DIVESITE"), 
        					tempData.get(j).getmData().get("SITEID"), false);
            		mListDive.add(item);
            	}
            }
            // A header that gathered no entries is removed again, so empty sections never show.
            if (!exit)
            	mListDive.remove(section);
        }
        
        for (char i = 0; i < sectionsNumber; i++) {
        	exit = false;
        	String char_ = String.valueOf((char) (i + 'A'));
        	ItemDivesite section = new ItemDivesite(1, char_, "", false);
            mListDive.add(section);
            for (int j =0; j < tempData.size(); j++) {
            	// Only the letter pass upper-cases the first character, so a lower-case name files
            	// under its capital.
            	if (tempData.get(j).getmData().get("DIVESITE").substring(0, 1).toUpperCase().equals(char_)) {
            		exit = true;
            		ItemDivesite item = new ItemDivesite(0, tempData.get(j).getmData().get("DIVESITE"), 
        					tempData.get(j).getmData().get("SITEID"), false);
            		mListDive.add(item);
            	}
            }
            if (!exit)
            	mListDive.remove(section);
        }
    }
	
	@Override
	public void onBackPressed() {
		// Returns the current name and id under these keys, as spelled, with result code 300, so
		// the caller can pick up a rename or deletion.
		Intent intent = new Intent();
        intent.putExtra("DIVESITE_CURENT", divesiteCurrent);
        intent.putExtra("DIVESITE_ID", divesiteID);
        setResult(300, intent);
        finish();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}
	
	private void DialogAddDiveSite() {
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(this, 
				getResources().getString(R.string.add_dive), getResources().getString(R.string.add_dive),
				150, "", getResources().getString(R.string.dialog_button_cancel),
				getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener() {
			
			@Override public void onPositiveClick() {
				dialogAddUrl.cancel();
			}
			
			@Override
			public void onNegativeClick(String edt) {
				dialogAddUrl.cancel();
				if (sqlLocation.checkDuplicateDiveSite(edt) == -1) {
					sqlLocation.insertDiveSite(edt);
					// After an insert, the list is reloaded with getAllDiveSite rather than the
					// statistics query used in onCreate, then rebuilt and reselected.
					diveSiteList = sqlLocation.getAllDiveSite();
					initializeAdapter(diveSiteList, divesiteCurrent);
				} else {
					// Warning
					DialogWarningDuplicated();
				}
			}
		});	
	}
	
	/**
	 * Dialog Warning duplicated name
	 */
	public void DialogWarningDuplicated() {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder.setTitle(getResources().getString(R.string.error_error_title))
				.setMessage(getResources().getString(R.string.error_name_exists_message))
				.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// Unlike onBackPressed, this path finishes without setting a result.
			finish();
			overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
			break;
		case R.id.add_divesite_id: // add dive site
			DialogAddDiveSite();
			break;
		default:
			break;
		}
	}
}
