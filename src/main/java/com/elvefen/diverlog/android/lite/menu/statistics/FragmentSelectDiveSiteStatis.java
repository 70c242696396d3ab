/*
 * Shows dive sites from SQLDiveLocation as an alphabetical list with pinned section headers,
 * filters it with a search box and reports the tapped site to the host activity.
 * getAllDiveSiteByStatistics loads the full list once per view into diveSiteList, and filtering
 * works on that in-memory copy. generateDataset rebuilds mListDive, the rows the adapter shows,
 * from whatever list it is given. A tap on a site row passes the ItemDivesite with
 * AppConstants.SearchTypeDiveSite through OnClickStatisticsListener.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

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
import com.elvefen.diverlog.android.lite.adapters.DiveSiteSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemDivesite;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickStatisticsListener;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;

public class FragmentSelectDiveSiteStatis extends BaseFragment {
	
	private DiveSiteSectionAdapter diveSiteAdapter;
	
	private SQLDiveLocation sqlLocation;
	private ArrayList<DataSwap> diveSiteList = new ArrayList<DataSwap>();
	/**
	 * Static, and set to the empty string in onCreateView before use, so initializeAdapter always
	 * takes its branch that selects the first row.
	 */
	private static String divesiteCurrent = new String();
	private TextView txt_title;
	private EditText edtSearch;		
	
	private ArrayList<ItemDivesite> mListDive = new ArrayList<ItemDivesite>();	
	
	private boolean isFastScroll;
	/**
	 * Index in mListDive that initializeAdapter scrolls to; it stays 0 unless a site name matches
	 * divesite.
	 */
	private int posSelected = 0;
	
	PinnedSectionListView listView;
	private Activity mActivity;
	
	private OnClickStatisticsListener statisticsClick;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		sqlLocation = new SQLDiveLocation(mActivity);
		statisticsClick = (OnClickStatisticsListener) mActivity;
	}	

	public static FragmentSelectDiveSiteStatis newInstance() {
		return new FragmentSelectDiveSiteStatis();
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_select_country_tablet,
				null);
		listView = (PinnedSectionListView) view.findViewById(R.id.list);
		edtSearch = (EditText)view.findViewById(R.id.edt_search_country_id);
		txt_title = (TextView)view.findViewById(R.id.txt_title_id);
		txt_title.setText(getActivity().getResources().getString(R.string.statistics_search_by_dive_site));		
		
		sqlLocation = new SQLDiveLocation(getActivity());
		divesiteCurrent = "";
		diveSiteList = sqlLocation.getAllDiveSiteByStatistics(divesiteCurrent);
		// With no sites, no adapter is set, and the list stays empty until text is typed.
		if(diveSiteList.size() != 0){
			initializeAdapter(diveSiteList,divesiteCurrent);
		}
		edtSearch.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				
				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();

				// Matching is a case-insensitive substring test on the site name, e.g. "ree" keeps
				// "Blue Reef"; an empty box keeps every site.
				for (int i = 0; i < diveSiteList.size(); i++) {
					if (diveSiteList.get(i).getmData().get("DIVESITE").toLowerCase().contains(s.toString().toLowerCase())) {
						dataTemp.add(diveSiteList.get(i));
					}
				}
				// generateDataset replaces mListDive, so the new adapter gets the filtered rows;
				// no row is marked selected on this path.
				generateDataset('A', 'Z', dataTemp);
				listView.setFastScrollEnabled(isFastScroll);
				diveSiteAdapter = new DiveSiteSectionAdapter(getActivity(), mListDive);
				
				listView.setAdapter(diveSiteAdapter);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
			    
			    // Read from the current adapter so the position refers to the rows now shown,
			    // filtered or not.
			    final ItemDivesite itemCurrent = (ItemDivesite) listView
                        .getAdapter().getItem(position);
			    
			    // Type 1 rows are section headers and are ignored.
			    if(itemCurrent.getType() == 0){
			        statisticsClick.onUpdateListListener(itemCurrent, AppConstants.SearchTypeDiveSite);
			    }			
			}
		});
		
		return view;
	}
	/**
	 * Marks the row for divesite, or the first row when divesite is empty, then shows the list
	 * scrolled to it. The first row of a non-empty mListDive is a section header, since
	 * generateDataset adds each header before its sites.
	 */
	private void initializeAdapter(ArrayList<DataSwap> data,String divesite){
		listView.setFastScrollEnabled(isFastScroll);
		generateDataset('A', 'Z',data);
		
		if (!TextUtils.isEmpty(divesite)) {
            for (int i = 0; i < mListDive.size(); i++) {
                // Site names are trimmed before comparing but divesite is compared as given, and
                // the first match wins.
                if (mListDive.get(i).getSiteName().trim().equals(divesite)) {
                    mListDive.get(i).setSelected(true);
                    posSelected = i;
                    break;
                }
            }
        }else if (!mListDive.isEmpty()) {
        	mListDive.get(0).setSelected(true);
        }
		
		diveSiteAdapter = new DiveSiteSectionAdapter(getActivity(), mListDive);
		listView.setAdapter(diveSiteAdapter);
		// Places row posSelected 300 pixels below the top of the list.
		listView.setSelectionFromTop(posSelected, 300);
	}
	
	 /**
	  * Builds the sectioned list: a section header (type 1) per leading digit
	  * and per letter from {@code from} to {@code to}, followed by its dive
	  * sites (type 0); headers without sites are dropped.
	  */
	 public void generateDataset(char from, char to, ArrayList<DataSwap> tempData)
	    {
	        @SuppressWarnings("unused")
			boolean exit;	        
	        mListDive = new ArrayList<ItemDivesite>();
	        // For 'A' to 'Z' this gives 26 letter sections.
	        int sectionsNumber = to - from + 1;
	                        
	        // Digit sections come first, for 0 through 9. Names starting with any other character
	        // get no row. Each section scans all sites, so sites keep their input order within a
	        // section.
	        for(int i = 0; i < 10; i++)
	        {
	            exit = false;
	            ItemDivesite section = new ItemDivesite(
	                    1, String.valueOf(i),"", false);
	            mListDive.add(section);
	            for(int j= 0; j < tempData.size(); j++)
	            {
	                // Only the first character is tested, so "10 Fathoms" goes under 1, not 10.
	                if(tempData.get(j).getmData().get("DIVESITE")
	            				.substring(0, 1).equals(String.valueOf(i)))
	                {
	                    exit = true;
	                    ItemDivesite item = new ItemDivesite(
	                            0, tempData.get(j).getmData().get("DIVESITE"),tempData.get(j).getmData().get("SITEID"), false);
	                    mListDive.add(item);
	                }
	            }
    
	            if(!exit)
	            {
	                // A header is added before its sites are known and removed when the scan finds
	                // none, so an empty digit leaves no row.
	                mListDive.remove(section);
	            }
	        }
	        for (char i = 0; i < sectionsNumber; i++)
	        {
	            exit = false;	            
	            // The section letter is 'A' plus i, e.g. i = 2 gives "C".
	            String char_ = String.valueOf((char)(i + 'A')); 	            
	            ItemDivesite section = new ItemDivesite(
	                    1, char_,"", false);
	            mListDive.add(section);
	            for(int j= 0; j < tempData.size(); j++)
	            {
	                // Uppercasing the first character puts "reef" and "Reef" under R together;
	                // digits need no case change.
	                if(tempData.get(j).getmData().get("DIVESITE").substring(0, 1).toUpperCase()
	            				.equals(char_))
	                {
	                    exit = true;
	                    ItemDivesite item = new ItemDivesite(
	                            0, tempData.get(j).getmData().get("DIVESITE"),tempData.get(j).getmData().get("SITEID"), false);
	                    mListDive.add(item);
	                }
	            }	            
	            if(!exit)
	            {
	                // Same rule as for digits: a letter with no sites leaves no header row.
	                mListDive.remove(section);
	            }	           	           
	        } 
	        
	    }
	

}
