/*
 * Shows the user's dive locations as a list split into sections by first character, lets them
 * narrow it by typing, and reports a tapped location to the host activity. onAttach must run
 * first: it builds the database reader that onCreateView uses and binds the host as the click
 * listener. onCreateView loads all locations once into diveSiteList. The first display and every
 * search edit then pass a list through generateDataset, which rebuilds mListLocation, and set a
 * new LocationSectionAdapter on the list. Row clicks read whichever adapter is current, so they
 * follow the filtered list.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.LocationSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.DataLocationSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemLocation;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickStatisticsListener;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;

public class FragmentSelectLocationStatis extends BaseFragment{
	
	PinnedSectionListView listView;
	/**
	 * Full unfiltered result from the database; each search edit filters this list anew, so
	 * clearing the text brings every location back.
	 */
	private ArrayList<DataSwap> diveSiteList 	 = new ArrayList<DataSwap>();
	/**
	 * Rows for the adapter, with header rows (type 1) and location rows (type 0) interleaved;
	 * replaced by each generateDataset call.
	 */
	private ArrayList<ItemLocation> mListLocation;

	private SQLDiveLocation 	 sqlLocation;
	private Activity 			 mActivity;
	private String 				 locationSelected;
	/**
	 * Row index the list scrolls to in initializeAdapter; stays 0 unless a row matching the
	 * current location is found.
	 */
	private int 				 posSelected;
	private boolean 			 isFastScroll;
	private LocationSectionAdapter locationAdapter;
	private EditText 			 edtSearch;
	private OnClickStatisticsListener statisticsClick;
	private TextView txt_title;
	/**
	 * Init object
	 */
	public FragmentSelectLocationStatis() {
		// init object
		locationSelected 	= new String();
		posSelected 		= 0;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		sqlLocation  = new SQLDiveLocation(mActivity);
		// The host activity must implement OnClickStatisticsListener, otherwise this cast throws
		// ClassCastException when the fragment attaches.
		statisticsClick = (OnClickStatisticsListener) mActivity;
	}
	
	public static FragmentSelectLocationStatis newInstance() {
		return new FragmentSelectLocationStatis();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.layout_select_country_tablet, null);
		listView  = (PinnedSectionListView) view.findViewById(R.id.list);
		edtSearch = (EditText) view.findViewById(R.id.edt_search_country_id);
		txt_title = (TextView) view.findViewById(R.id.txt_title_id);
		txt_title.setText(getActivity().getResources().getString(R.string.statistics_search_by_localtion));
		locationSelected = "";
		diveSiteList= sqlLocation.getAllLocationsByStatistics(locationSelected);
		// With no locations no adapter is set here; the list stays empty until a search edit sets
		// one.
		if(diveSiteList.size() !=0){
			initializeAdapter(diveSiteList, locationSelected);
		}
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(final Editable s) {
				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();
				for (int i = 0; i < diveSiteList.size(); i++) {
					// Case-insensitive substring match on the name, so typing "REEF" keeps "Blue
					// Reef"; empty text matches every entry.
					if (diveSiteList.get(i).getmData().get("LOCATIONNAME").toLowerCase()
							.contains(s.toString().toLowerCase())) {
						dataTemp.add(diveSiteList.get(i));
					}
				}
				// Only the filtered rows are regrouped; unlike initializeAdapter, no row is marked
				// selected and the scroll position is not set.
				generateDataset('A', 'Z',dataTemp);
				listView.setFastScrollEnabled(isFastScroll);
				locationAdapter = new LocationSectionAdapter(getActivity(), mListLocation);
				listView.setAdapter(locationAdapter);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final ItemLocation item = (ItemLocation) listView.getAdapter().getItem(position);
                // Type 0 rows are locations; taps on header rows (type 1) are ignored.
                if(item.getType()==0){
                	statisticsClick.onUpdateListListener(item.getmLocation(), AppConstants.SearchTypeLocation);
                }
            }
        });
		return view;
	}
	/**
	 * Builds the sectioned list: digit sections first, then letter sections
	 * from first to last; sections without entries are dropped.
	 */
	public void generateDataset(char first, char last,ArrayList<DataSwap> tempData) {
		mListLocation = new ArrayList<ItemLocation>();
		// 26 for 'A' to 'Z'.
		final int sectionsNumber = last - first + 1;
		boolean exit;
		// Digit sections 0 to 9 come first: each header is added up front and removed again if no
		// name starts with that digit. For example, the names "7 Mile Reef", "alpha" and "Blue
		// Hole" give 7, 7 Mile Reef, A, alpha, B, Blue Hole.
		for(int i = 0;i<10;i++){
			exit =  false;
			final ItemLocation section = new ItemLocation(1, String.valueOf(i), null,false);
			mListLocation.add(section);
			for (int j = 0; j < tempData.size(); j++) {
				// Blank names are skipped; the trim applies only to this check, so a name with a
				// leading space matches no digit section.
				if (!TextUtils.isEmpty(tempData.get(j).getmData().get("LOCATIONNAME").trim())) {
					if (tempData.get(j).getmData().get("LOCATIONNAME").substring(0, 1).equals(String.valueOf(i))) {
						exit = true;
						DataLocationSwap loc = new DataLocationSwap(tempData.get(j).getmData().get("LOCID"), tempData.get(j).getmData().get("LOCATIONNAME"), 
								tempData.get(j).getmData().get("CITY"), tempData.get(j).getmData().get("PROVINCE"), 
								tempData.get(j).getmData().get("COUNTRY"));
						final ItemLocation item = new ItemLocation(0, tempData.get(j).getmData().get("LOCATIONNAME"), loc, false);
						mListLocation.add(item);
					}
				}
			}
			if(!exit){
				mListLocation.remove(section);
			}
		}
		// Letter headers are built as 'A' plus i, so first and last only set how many there are.
		// The first character is upper-cased, so lower-case names join their letter. Names that
		// start with anything other than a digit or a letter in range appear in no section.
		for (char i = 0; i < sectionsNumber; i++) {
			exit =  false;
			final  String char_ = String.valueOf((char) ('A' + i));
			final ItemLocation section = new ItemLocation(1, char_, null,false);
			mListLocation.add(section);
			for (int j = 0; j < tempData.size(); j++) {
				if (!TextUtils.isEmpty(tempData.get(j).getmData().get("LOCATIONNAME"))
						&& tempData.get(j).getmData().get("LOCATIONNAME").substring(0, 1).toUpperCase().equals(char_)) {
					exit = true;
					DataLocationSwap loc = new DataLocationSwap(tempData.get(j).getmData().get("LOCID"), tempData.get(j).getmData().get("LOCATIONNAME"), 
							tempData.get(j).getmData().get("CITY"), tempData.get(j).getmData().get("PROVINCE"), 
							tempData.get(j).getmData().get("COUNTRY"));
					
					final ItemLocation item = new ItemLocation(0, tempData.get(j).getmData().get("LOCATIONNAME"), loc, false);
					mListLocation.add(item);
				}
			}
			if(!exit){
				mListLocation.remove(section);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initializeAdapter(ArrayList<DataSwap> data, String locCurrent) {
		
		generateDataset('A', 'Z',data);
		// Selects the first row whose trimmed name equals locCurrent exactly, case-sensitive; if
		// none matches, no row is marked and posSelected keeps its earlier value.
		if (!TextUtils.isEmpty(locCurrent)) {
			for (int i = 0; i < mListLocation.size(); i++) {
				if (mListLocation.get(i).getLocationName().trim()
						.equals(locCurrent)) {
					mListLocation.get(i).setSelected(true);
					posSelected = i;
					break;
				}
			}
		} else if (!mListLocation.isEmpty()) {
			// Index 0 is the first section header, because a non-empty list from generateDataset
			// always starts with a header.
			mListLocation.get(0).setSelected(true);
		}
		listView.setFastScrollEnabled(isFastScroll);
		locationAdapter = new LocationSectionAdapter(getActivity(), mListLocation);
		listView.setAdapter(locationAdapter);
		// Places row posSelected 200 pixels below the top edge of the list.
		listView.setSelectionFromTop(posSelected, 200);
	}
	
	
}
