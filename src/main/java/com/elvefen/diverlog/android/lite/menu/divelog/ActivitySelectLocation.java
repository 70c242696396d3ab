/*
 * Shows the stored dive locations as an alphabetic sectioned list and hands the chosen one back to
 * the calling screen. onCreate loads every location from SQLDiveLocation; generateDataset groups
 * the rows under digit and letter headers, and initializeAdapter marks the current choice and
 * binds the adapter. The search box rebuilds the same list from a filtered copy. A long press
 * opens delete and edit dialogs that change the database and then patch mListLocation in place.
 * The static locationCurrent holds the choice, and onBackPressed sends it back under the
 * LOCATION_CURENT key.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.LocationSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;

import java.util.ArrayList;

/**
 * Lets the user pick, add, rename or delete a dive location.
 */
public class ActivitySelectLocation extends ListActivity implements View.OnClickListener{

	/**
	 * Pointer size passed to the tooltip builder by getToolTip.
	 */
	private static final int POINTER_SIZE = 10;
	
	private TextView txt_title, add_divesite;
	private EditText edtSearch;
	private SQLDiveLocation sqlLocation;
	private ImageView img_menu_left, img_tooltip;
	private boolean isFastScroll;
	private ToolTipLayout mToolTipLayout;
	/**
	 * Full, unfiltered result of getAllLocations; both the search filter and the tooltip checks
	 * read it, so every add, edit and delete reloads it.
	 */
	private ArrayList<DataSwap> diveSiteList = new ArrayList<DataSwap>();
	/**
	 * Static, so the value is shared by every instance of this activity; onCreate overwrites it
	 * from the intent, and it becomes null when the caller sent no extra.
	 */
	private static DataLocationSwap locationCurrent = new DataLocationSwap();
	/**
	 * Rows handed to the adapter: type 0 rows are locations (including the leading NONE row) and
	 * type 1 rows are section headers.
	 */
	private ArrayList<ItemLocation> mListLocation;
	private LocationSectionAdapter locationAdapter;
	private RelativeLayout search_country;
	/**
	 * posSelected is the row scrolled to by initializeAdapter; currentPosition is the first
	 * visible row, updated on scroll and used to decide whether a tooltip anchor exists.
	 */
	private int posSelected =0, currentPosition = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_country);
		
		 if (savedInstanceState != null) {
	          isFastScroll = savedInstanceState.getBoolean("isFastScroll");
	      }
		// The extra key must match the one used in onBackPressed, so the caller receives the same
		// key it sent.
		locationCurrent = (DataLocationSwap) getIntent().getSerializableExtra("LOCATION_CURENT");
		txt_title = (TextView) findViewById(R.id.txt_title_id);
		txt_title.setText(getResources().getString(R.string.title_location));
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);
		img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
		img_tooltip.setOnClickListener(this);
		mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);
		search_country = (RelativeLayout) findViewById(R.id.search_country_id);
		edtSearch = (EditText) findViewById(R.id.edt_search_country_id);
		edtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();
				for(int i=0; i<diveSiteList.size(); i++){
					// Case-insensitive substring match on the name, so an empty query keeps every
					// location.
					if(diveSiteList.get(i).getmData().get("LOCATIONNAME").toLowerCase().contains(s.toString().toLowerCase())){
						dataTemp.add(diveSiteList.get(i));
					}
				}
				
				// Grouping always starts from the filtered copy, never from the previous
				// mListLocation, so clearing the query restores the full list.
				generateDataset('A', 'Z', dataTemp);
				getListView().setFastScrollEnabled(isFastScroll);
				locationAdapter = new LocationSectionAdapter(ActivitySelectLocation.this, mListLocation);
				// Setting the list adapter for the ListView
				setListAdapter(locationAdapter);
			}
		});
		
		add_divesite = (TextView) findViewById(R.id.add_divesite_id);
		add_divesite.setOnClickListener(this);
		sqlLocation = new SQLDiveLocation(getApplicationContext());
		diveSiteList = sqlLocation.getAllLocations();
		initializeAdapter(diveSiteList);

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position,
					long id) {
				// The adapter was built from mListLocation, so this is the same object that the
				// delete and edit dialogs later find with indexOf.
				final ItemLocation itemCurrent = (ItemLocation) getListAdapter().getItem(position);
				
				// Only location rows get the menu; headers are ignored, but the event is still
				// consumed by returning true.
				if (itemCurrent.getType() == 0) {
					final String[] actionLabel = getResources().getStringArray(R.array.action_label_array);
					TypedArray typedArray = getResources().obtainTypedArray(R.array.action_icon_array);
					final int lent = typedArray.length();
					final QuickAction quickAction = new QuickAction(getApplicationContext(), 0);
					for (int i = 0; i < lent; i++) {
						// Labels and icons are paired by index, so the two resource arrays must
						// have the same order and length.
						ActionItem actionItem = new ActionItem(i, actionLabel[i], typedArray.getDrawable(i));
						quickAction.addActionItem(actionItem);
					}
					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						
						@Override
						public void onItemClick(final QuickAction source, final int pos, final int actionId) {
							// Menu position 0 deletes and 1 edits, matching the order of entries
							// in action_label_array.
							switch (pos) {
								case 0:
									DialogDelete(itemCurrent);
									break;
								case 1:
									DialogUpdateData(itemCurrent);
									break;
								default:
									break;
							}
						}
					});
					quickAction.show(view);
					typedArray.recycle();
				}
				
				return true;
			}
		});
		
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The tooltip follows the list only while tooltip mode is on: it is removed during
				// scrolling and re-anchored when the list stops.
				if(img_tooltip.isSelected()){
					if(scrollState == SCROLL_STATE_IDLE){
						getToolTip();
					}else{
						mToolTipLayout.removeAllViews();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// getToolTip compares this index with the anchor row it computes.
				currentPosition = firstVisibleItem;
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ItemLocation itemLocation = (ItemLocation) getListView().getAdapter().getItem(position);
		// Header rows are not selectable; choosing the NONE row returns an empty DataLocationSwap.
		if(itemLocation.getType() == 0){
			locationCurrent = itemLocation.getmLocation();
			onBackPressed();
		}
	}

	/**
	 * Rebuilds mListLocation from scratch: a NONE row first, then digit headers 0 to 9, then
	 * letter headers. Each header is added before its matches are searched and is removed again if
	 * none match. Names starting with any other character fall under no header and are left out.
	 */
	public void generateDataset(char from, char to, ArrayList<DataSwap> tempData) {

		mListLocation = new ArrayList<ItemLocation>();
        // For 'A' to 'Z' this is 26 letter sections.
        int sectionsNumber = (to - from) + 1;
		// The none item added in the first position
		ItemLocation itemNone = new ItemLocation(0, "NONE", new DataLocationSwap(), false);
		mListLocation.add(itemNone);
		// Digit sections, dropped again when no location starts with that digit
        for (int i = 0; i <= 9; i++){
        	boolean exit = false;
        	ItemLocation section = new ItemLocation(1, String.valueOf(i),null,false);
			mListLocation.add(section);
        	for(int j=0; j<tempData.size(); j++){
        		// Blank names are skipped before substring, which would throw on an empty string.
        		if(!TextUtils.isEmpty(tempData.get(j).getmData().get("LOCATIONNAME").trim())){
        			// Digits are matched exactly, e.g. "7 Mile Reef" goes under header 7.
        			if(tempData.get(j).getmData().get("LOCATIONNAME").substring(0, 1).equals(String.valueOf(i))){
        				exit = true;
        				DataLocationSwap loc = new DataLocationSwap(tempData.get(j).getmData().get("LOCID"), tempData.get(j).getmData().get("LOCATIONNAME"),
            					tempData.get(j).getmData().get("CITY"), tempData.get(j).getmData().get("PROVINCE"), 
            					tempData.get(j).getmData().get("COUNTRY"));
                		ItemLocation item = new ItemLocation(0, tempData.get(j).getmData().get("LOCATIONNAME"), loc, false);
                		mListLocation.add(item);
        			}
        		}
        	}
        	if(!exit){
        		mListLocation.remove(section);
        	}
        }
        
        // Letter sections from 'from' to 'to', dropped again when empty
        for (char i = 0; i < sectionsNumber; i++) {
        	boolean exit = false;
        	// Labels are built from code 65 ('A') plus the offset, so i = 2 gives "C".
        	String char_ = String.valueOf((char)(i+65));
        	ItemLocation section = new ItemLocation(1, char_,null,false);
			mListLocation.add(section);
        	for(int j=0; j<tempData.size(); j++){
        		// The first character is uppercased before comparison, so "cove" and "Cove" both
        		// land under C.
        		if(!TextUtils.isEmpty(tempData.get(j).getmData().get("LOCATIONNAME"))
        				&& tempData.get(j).getmData().get("LOCATIONNAME").substring(0, 1).toUpperCase().equals(char_)){
    				exit = true;
    				DataLocationSwap loc = new DataLocationSwap(tempData.get(j).getmData().get("LOCID"), tempData.get(j).getmData().get("LOCATIONNAME"),
        					tempData.get(j).getmData().get("CITY"), tempData.get(j).getmData().get("PROVINCE"), 
        					tempData.get(j).getmData().get("COUNTRY"));
            		ItemLocation item = new ItemLocation(0, tempData.get(j).getmData().get("LOCATIONNAME"), loc, false);
            		mListLocation.add(item);
				}
        	}
        	if(!exit){
        		mListLocation.remove(section);
        	}
        }
    }

	@SuppressLint("NewApi")
	private void initializeAdapter(ArrayList<DataSwap> data) {
		// Always regroups the whole list, so any earlier selection flags are lost and set again
		// below.
		generateDataset('A', 'Z', data);
		if (locationCurrent != null && !TextUtils.isEmpty(locationCurrent.getLocName())) {
			for (int i = 0; i < mListLocation.size(); i++) {
				// The first row whose trimmed name equals the current location is marked. If none
				// matches, posSelected keeps its previous value.
				if (mListLocation.get(i).getLocationName().trim().equals(locationCurrent.getLocName())) {
					mListLocation.get(i).setSelected(true);
					posSelected = i;
					break;
				}
			}
		} else {
			// With no current location, the NONE row is shown as chosen.
			mListLocation.get(0).setSelected(true);
		}
		getListView().setFastScrollEnabled(isFastScroll);
		locationAdapter = new LocationSectionAdapter(getApplicationContext(), mListLocation);
		// Setting the list adapter for the ListView
		setListAdapter(locationAdapter);
		// Scrolls the chosen row into view, 200 pixels below the top of the list.
		getListView().setSelectionFromTop(posSelected, 200);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
    	intent.putExtra("LOCATION_CURENT", locationCurrent);
		// Result code 400 carries the chosen location, or null or an empty location, back to the
		// caller.
		setResult(400, intent);
		finish();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}
	
	private void DialogAddLocation() {
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(this, getResources().getString(R.string.add_location), 
				getResources().getString(R.string.add_location), 150, "", 
				getResources().getString(R.string.dialog_button_cancel), getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener(){

			@Override
			public void onPositiveClick() {
				// In this dialog the positive callback is the cancel button, while onNegativeClick
				// receives the typed text.
				dialogAddUrl.cancel();
			}

			@Override
			public void onNegativeClick(String edt) {
				dialogAddUrl.cancel();
				// checkDuplicateLocation returns -1 when the name is not stored yet; only then is
				// it inserted.
				if (sqlLocation.checkDuplicateLocation(edt) == -1) {
					sqlLocation.insertLocation(edt);
					diveSiteList = sqlLocation.getAllLocations();
					// The new row shifts positions in the list, so the tooltip is dismissed and
					// anchored again.
					initializeAdapter(diveSiteList);
					if(img_tooltip.isSelected()){
						mToolTipLayout.dismiss();
						getToolTip();
					}
				} else {
					DialogWarningDuplicated();
				}
			}
			
		});
	}
	
	public void DialogUpdateData(final ItemLocation item) {
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(this, getResources().getString(R.string.edit_location), 
				"", 150, item.getLocationName(), 
				getResources().getString(R.string.dialog_button_cancel), getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener(){

			@Override
			public void onPositiveClick() {
				dialogAddUrl.cancel();
			}

			@Override
			public void onNegativeClick(String edt) {
				dialogAddUrl.cancel();
				if (sqlLocation.checkDuplicateLocation(edt) == -1) {
					// The database row is found by its old name, so this runs before the in-memory
					// names change.
					sqlLocation.UpdateLocationName(edt, item.getLocationName());
					diveSiteList = sqlLocation.getAllLocations();
					// If the renamed row is the current choice, the returned location carries the
					// new name.
					if (locationCurrent != null && item.getLocationName().trim().equals(locationCurrent.getLocName())) {
						locationCurrent.setLocName(edt);
					}
					if (item.getmLocation() != null) {
						item.getmLocation().setLocName(edt);
					}
					// Only the label changes; the row stays under its old header until the list is
					// next regrouped, for example by the search filter.
					mListLocation.get(mListLocation.indexOf(item)).setLocationName(edt);
					locationAdapter.notifyDataSetChanged();
				} else {
					DialogWarningDuplicated();
				}
			}
			
		});				
	}
	
	public void DialogDelete(final ItemLocation item){
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder.setTitle(getResources().getString(R.string.error_delete_title))
		.setMessage(getResources().getString(R.string.success_delete_msg))
		.setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Rows are deleted by name, not by id.
				sqlLocation.deleteLocation(item.getLocationName());
				diveSiteList = sqlLocation.getAllLocations();
				int idx = mListLocation.indexOf(item);
				mListLocation.remove(item);
				// Deleting the current choice clears it, so leaving now returns an empty location.
				if (locationCurrent != null && item.getLocationName().trim().equals(locationCurrent.getLocName())) {
					locationCurrent = new DataLocationSwap();
				}
				// Tooltip mode is switched off once no locations remain, as it then has no row to
				// anchor to.
				if(img_tooltip.isSelected() && diveSiteList.size() < 1){
					hideTooltip();
				}
				// A header left with no rows after it is removed.
				if (idx > 0 && mListLocation.get(idx - 1).getType() == 1
						&& (idx == mListLocation.size() || mListLocation.get(idx).getType() == 1)) {
					mListLocation.remove(idx - 1);
				}
				locationAdapter.notifyDataSetChanged();
			}
		})
		.setPositiveButton(getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
	}
	
	public void DialogWarningDuplicated(){
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder.setTitle(getResources().getString(R.string.error_error_title))
		.setMessage(getResources().getString(R.string.error_name_exists_message))
		.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			onBackPressed();
			break;
		case R.id.img_tooltip_id:
			// Tooltip mode can only be switched when at least one location exists.
			if(diveSiteList.size() > 0){
				if(img_tooltip.isSelected()){
					img_tooltip.setSelected(false);
					mToolTipLayout.dismiss(true);
				}else{
					img_tooltip.setSelected(true);
					getToolTip();
				}
			}
			break;
		case R.id.add_divesite_id:
			DialogAddLocation();
			break;
		default:
			break;
		}
	}

	
	private void getToolTip() {
		// The anchor is looked up twice, and the tooltip is shown only when a row view is on
		// screen.
		if(getViewItemListview(currentPosition) != null){
			showTooltip(getResources().getString(R.string.hold_to_delete_or_edit), Gravity.CENTER, Gravity.BOTTOM,POINTER_SIZE, 
				getResources().getString(R.color.color_yello_tooltip), getViewItemListview(currentPosition));
		}
	}
	
	private View getViewItemListview(int pos){
		TextView view = null;
        // Index of the row the tooltip is tied to.
        int wantedPosition = 2;
		if(diveSiteList.size() > 0){
	        // Converts the adapter position of child 0 into a child offset, leaving out header
	        // views.
	        int firstPosition = getListView().getFirstVisiblePosition() - getListView().getHeaderViewsCount(); // This is the same as child #0
	        int wantedChild = wantedPosition - firstPosition;
	        // The wanted row is child #wantedChild in the ViewGroup
	        if (wantedChild >= pos && wantedChild >= 1 && wantedChild < getListView().getChildCount()) {
				// Each visible row is expected to hold a TextView with id textView1 as the tooltip
				// anchor.
				view = (TextView) getListView().getChildAt(wantedChild).findViewById(R.id.textView1);
			}
		}
       
		return view;
	}
	
	public View createToolTipView(String text) {
		float dev = getResources().getDisplayMetrics().density;
        // 5 dp converted to pixels, e.g. 10 px at density 2.0.
        int padding = (int) (5 * dev);

         TextView contentView = new TextView(this);

        // If we don't set the size, we'll end up with a "wrap_content" sized tooltip
         contentView.setPadding(padding, padding, padding, padding);
         contentView.setText(text);
         contentView.setTextColor(Color.BLACK);
         contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
         return contentView;
	} 
	
	/**
	 * position_1 sets the gravity of the text inside its layout, position_2 sets where the tooltip
	 * sits relative to view, and color must be a string that Color.parseColor accepts.
	 */
	public void showTooltip(String message, int position_1, int position_2, int size, String color, View view){

		View viewEditDive = createToolTipView(message);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	lp.gravity = position_1;
    	viewEditDive.setLayoutParams(lp);
		ToolTip t_EditDive = new Builder(ActivitySelectLocation.this)
        .anchor(view)
        .color(Color.parseColor(color))
        .gravity(position_2)
        .pointerSize(size)
        .contentView(viewEditDive)
        .build();
		mToolTipLayout.addTooltip(t_EditDive);
	}
	
	private void hideTooltip(){
		// Clears the toggle state too, so scrolling stops re-showing the tooltip.
		img_tooltip.setSelected(false);
		mToolTipLayout.dismiss();
	}
}
