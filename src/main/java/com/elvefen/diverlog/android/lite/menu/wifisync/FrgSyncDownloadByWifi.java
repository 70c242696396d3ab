/*
 * Lists dives held on a server so the user can choose which to download over wifi. newInstance
 * stores the raw server list in a static field. onCreateView turns each map in that list into a
 * ContentModel, sorts the models and binds them to a SyncDiveAdapter. Row taps toggle one
 * selection, and the select-all button flips every row. showToolTip adds hints anchored to the
 * select-all button and the first row, so it needs the view to exist first. filesList and layoutId
 * are protected hooks a subclass can override.
 */
package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.SyncDiveAdapter;
import com.elvefen.diverlog.android.lite.menu.adddive.ContentModel;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class FrgSyncDownloadByWifi extends BaseFragment implements View.OnClickListener {
	/**
	 * Static, so every instance reads whichever list newInstance stored last. A fragment recreated
	 * by the system without newInstance sees the previous list, or the initial empty one.
	 */
	private static ArrayList<Map<String, ArrayList<String>>> mFilesListOnServer = new ArrayList<Map<String,ArrayList<String>>>();
	private ListView lvDownloadDive;
	private View view;
	
	/**
	 * Cleared at the start of onCreateView so that rebuilding the view does not add the same dives
	 * twice.
	 */
	protected ArrayList<ContentModel> mListContent = new ArrayList<ContentModel>();
	
	private SyncDiveAdapter adapter;
	private ImageView select_all;
	private boolean selectAll = false;
	
	public ToolTipLayout mToolTipLayout;
	private static final int POINTER_SIZE = 10;
	
	public static FrgSyncDownloadByWifi newInstance(ArrayList<Map<String, ArrayList<String>>> filesList) {
		FrgSyncDownloadByWifi f = new FrgSyncDownloadByWifi();
		mFilesListOnServer = filesList ;
		return f;
	}

	/** The dives this page lists, as given to newInstance. */
	protected ArrayList<Map<String, ArrayList<String>>> filesList() {
		return mFilesListOnServer;
	}

	/** The page's layout. */
	protected int layoutId() {
		return R.layout.layout_download_dive;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mListContent.clear();
		view = inflater.inflate(layoutId(), null);
		
		lvDownloadDive = (ListView) view.findViewById(R.id.listView_dive_id);
		select_all = (ImageView) view.findViewById(R.id.select_all_id);
		
		select_all.setOnClickListener(this);
		
		// Each map becomes one ContentModel. If a map holds several entries, later entries
		// overwrite the same model's fields. An empty map still adds a model with no fields set.
		for(Map<String, ArrayList<String>> mHash: filesList()){
			Iterator<?> it = mHash.entrySet().iterator();
			ContentModel content = new ContentModel();
			while (it.hasNext()) {
				@SuppressWarnings("rawtypes") 
				Map.Entry pair = (Map.Entry) it.next();
				// Expected layout: 0 location, 1 date-time (split into date and time), 2 info, 3
				// modified date, 4 icon name, then the dive id and an optional update flag.
				ArrayList<String> mListData = (ArrayList<String>) pair.getValue();
				
				content.setKey(pair.getKey().toString().trim());
				
				content.setLocation(mListData.get(0));
				content.setDiveDate(Utilities.parseDIVE_DT(mListData.get(1)).get("datecreated"));
				content.setDiveTime(Utilities.parseDIVE_DT(mListData.get(1)).get("timecreated"));
				content.setDiveinfo(mListData.get(2));
				content.setDiveModified(Utilities.parseDIVE_DT(mListData.get(3)).get("datecreated").replace("-", "/"));
				
				String diveMode = "";
				// The order of these checks matters: "no_deco_icon" also contains "deco_icon", so
				// testing deco first would label normal dives DECO.
				if(mListData.get(4).contains("manual_icon")){
					diveMode = "MANUAL";
				}else if(mListData.get(4).contains("no_deco_icon")){
					diveMode = "NORMAL";
				}else if(mListData.get(4).contains("deco_icon")){
					diveMode = "DECO";
				}else{
					diveMode = "FREE";
				}
				// Reset for each entry, so only a flag of exactly 1 marks the dive as needing an
				// update.
				content.setNeedUpdate(false);
				//check update data on the server
				if(mListData.size() == 9){
					
					if(Integer.parseInt(mListData.get(8)) == 1)
						content.setNeedUpdate(true);
					content.setDiveid(Integer.parseInt(mListData.get(mListData.size() - 2)));
				}else{
					content.setDiveid(Integer.parseInt(mListData.get(mListData.size() - 1)));
				}
				
				content.setDiveMode(diveMode);
			}

			mListContent.add(content);
		}
		// Sorting only compares rows whose two dates are non-null and not "None", using
		// ContentModel.toString; other pairs count as equal. Any exception from sorting is
		// swallowed and the list is shown as it stands.
		try{
			//sort
			Collections.sort(mListContent, new Comparator<ContentModel>() {
				
				@Override
				public int compare(ContentModel o1, ContentModel o2) {
					if(o1.getDiveDate() != null && o2.getDiveDate() != null){
						if(o1.getDiveDate().equals("None") == false && o2.getDiveDate().equals("None") == false){
							return o1.toString().compareTo(o2.toString());
						}
						else return 0;
					}
					else return 0;
				}
			});
		}catch(Exception ex){}
		
		adapter = new SyncDiveAdapter(getActivity(), mListContent);
		lvDownloadDive.setAdapter(adapter);
		
		lvDownloadDive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap flips the model's selected flag, and notifyDataSetChanged redraws the
				// rows to show it.
				ContentModel mContent = mListContent.get(position);
				if(mContent.isSelected()) mListContent.get(position).setSelected(false);
				else mListContent.get(position).setSelected(true);
				adapter.notifyDataSetChanged();
			}
			
		});
		
		mToolTipLayout = (ToolTipLayout) view.findViewById(R.id.tooltip_container);
		
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_all_id:
			// selectAll tracks this button only, not row taps: after the user picks every row by
			// hand, the next press still selects all, with no visible change.
			if(selectAll){
				for (ContentModel mModel : mListContent) {
					mModel.setSelected(false);	
				}
				selectAll = false;
			}else{
				for (ContentModel mModel : mListContent) {
					mModel.setSelected(true);	
				}
				selectAll = true;
			}
			select_all.setSelected(selectAll);
			adapter.notifyDataSetChanged();
			break;
			
		default:
			break;
		}
		
	}
	
	public void showToolTip(){
		
		View viewEditDive = createToolTipView(getResources().getString(R.string.dive_tooltip_select_all));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		viewEditDive.setLayoutParams(lp);
		ToolTip t_EditDive = new Builder(getActivity())
		.anchor(select_all)  // this is the view the pointer of the tool tip should point at
		.color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip))) // background color for the tool tip
		.gravity(Gravity.LEFT) // if has room for the popup to be there, have it pop up to the left of the anchored view
		.pointerSize(POINTER_SIZE) // size of the pointer of the tool tip
		.contentView(viewEditDive)
		.build(); // build the tool tip
		
		mToolTipLayout.addTooltip(t_EditDive);
		
		// The row hint is added only when there is at least one dive to point at.
		if( mListContent.size() != 0){
			View viewSelectDive = createToolTipView(getResources().getString(R.string.dive_tooltip_tab_arrow_select_dive));
			LinearLayout.LayoutParams lpSelect = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpSelect.gravity = Gravity.RIGHT;
			viewSelectDive.setLayoutParams(lpSelect);
			ToolTip t_SelectDive = new Builder(getActivity())
			.anchor(getViewItemListview())  // this is the view the pointer of the tool tip should point at
			.color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip))) // background color for the tool tip
			.gravity(Gravity.LEFT) // if has room for the popup to be there, have it pop up to the left of the anchored view
			.pointerSize(POINTER_SIZE) // size of the pointer of the tool tip
			.contentView(viewSelectDive)
			.build();
			
			mToolTipLayout.addTooltip(t_SelectDive);
		}
		
	}
	public View createToolTipView(String text) {
		// Converts 5 dp to pixels; at density 2.0 the padding is 10 px.
		final float scale = getResources().getDisplayMetrics().density;
        final int padding = (int) (5 * scale);
		TextView contentView = new TextView(getActivity());
		contentView.setPadding(padding, padding, padding, padding);
		contentView.setText(text);
		contentView.setTextColor(Color.BLACK);
		contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
		return contentView;
	}
	
	private View getViewItemListview() {
	    final int wantedPosition = 0;
	    // Row 0 maps to a child only while it is on screen: with no headers and first visible
	    // position 0, wantedChild is 0; after scrolling to position 3 it is -3 and null is
	    // returned, leaving the tooltip with no anchor view.
	    int firstPosition = lvDownloadDive.getFirstVisiblePosition() - lvDownloadDive.getHeaderViewsCount(); // This is the same as child #0
	    int wantedChild = wantedPosition - firstPosition;
	    // Say, first visible position is 8, you want position 10, wantedChild will now be 2
	    // So that means your view is child #2 in the ViewGroup:
	    if (wantedChild < 0 || wantedChild >= lvDownloadDive.getChildCount()) {
	        return null;
	    }
	    View wantedView = lvDownloadDive.getChildAt(wantedChild).findViewById(R.id.view_tooltip_id);

	    return wantedView;
	}	
}
