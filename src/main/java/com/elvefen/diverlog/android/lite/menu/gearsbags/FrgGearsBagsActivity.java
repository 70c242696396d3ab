/*
 * Shows the user's dive gear bags in a list and lets them add, rename, delete and open each bag,
 * with a left sliding menu that jumps to the app's other screens. Bags are read from the database
 * through the shared SQLDiveGearBag helper, turned into DataGearSwap objects in onResume and bound
 * to a GearMenuAdapter. A long press records the row position in indexSelected, and the delete and
 * rename dialogs later use that index to patch the in-memory list instead of reloading it. A
 * tooltip button overlays hint bubbles on the title bar and on the first row of the list.
 */
package com.elvefen.diverlog.android.lite.menu.gearsbags;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.GearMenuAdapter;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivityTablet;
import com.elvefen.diverlog.android.lite.menu.divelog.DataGearSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettingsActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettings_Tablet;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import java.io.Serializable;
import java.util.ArrayList;

public class FrgGearsBagsActivity extends BaseSliderActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	// Left Menu
	private static MenuLeftAdapter menuLeftAdapter;
	/**
	 * Drawer list of the left sliding menu; its item clicks come back to this activity's
	 * onItemClick.
	 */
	private ListView mDrawerList;
	/**
	 * Tooltip pointer size, also reused in createToolTipView to size the text padding.
	 */
	private static final int POINTER_SIZE = 10;
	
	/**
	 * Static, so the helper created in onCreate is shared by every instance of this activity and
	 * used by the dialog callbacks.
	 */
	static SQLDiveGearBag sqlGearBag;
	private ImageView img_menu_left, img_tooltip;
	private TextView txtTitle, txtTitleSub;
	private ListView lv_gear;
	private GearMenuAdapter adapter;
	/**
	 * Raw rows from getAllGearBag, each holding a column-name to value map read through
	 * getmData().
	 */
	private ArrayList<DataSwap> gearList = new ArrayList<DataSwap>();
	/**
	 * The bags actually shown; its indexes match list positions, which is why indexSelected and
	 * the item click position can index it directly.
	 */
	private ArrayList<DataGearSwap> mDataGearList;
	private ToolTipLayout mToolTipLayout;
	/**
	 * Position of the last long-pressed row, or -1 before any long press; read by the delete and
	 * rename callbacks.
	 */
	private int indexSelected = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
        // Requesting the custom title feature has to happen before setContentView, and
        // setFeatureInt after it, or Android rejects the custom title.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_menu_gearbags);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title_main);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// sliding menu on the left
		getSlidingMenu().setMode(0);
		getSlidingMenu().setBackgroundColor(Color.WHITE);
		// touch mode: none
		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setFadeEnabled(false);
		getSlidingMenu().setBehindScrollScale(0.0f);
		// The behind view supplies the layout that contains left_drawer, so this must run before
		// the drawer is looked up below.
		setBehindContentView(R.layout.layout_listview_category);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setSlidingActionBarEnabled(false);

		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setSelector(R.drawable.list_selector);
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(), getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);
		
		mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);
		
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);
		
		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txtTitle.setText(getResources().getString(R.string.menu_left_title_gears));
		
		txtTitleSub = (TextView) findViewById(R.id.txt_title_sub_id);
		txtTitleSub.setText(getResources().getString(R.string.dialog_button_add));
		txtTitleSub.setOnClickListener(this);
		
		img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
		img_tooltip.setVisibility(View.VISIBLE);
		img_tooltip.setOnClickListener(this);
		
		lv_gear = (ListView) findViewById(R.id.lv_gear_id);
		
		// Created here and only used from onResume onward, which Android always calls after
		// onCreate.
		sqlGearBag = new SQLDiveGearBag(getApplicationContext());
		
		lv_gear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any open hint bubbles are cleared before leaving, and the tooltip button is
				// reset to its unselected state.
				hideTooltip();
				Intent i_detailGear;
				if(AppData.deviceIsTablet(getApplicationContext())){
					i_detailGear = new Intent(getApplicationContext(), FragmentShowDetailsGear_Tablet.class);
				}else{
					i_detailGear = new Intent(getApplicationContext(), ActivityShowDetailsGear.class);
				}
				// The cast needs DataGearSwap to be Serializable; otherwise a ClassCastException
				// is thrown here when a row is tapped.
				i_detailGear.putExtra("GEAR_SELECTED", (Serializable)mDataGearList.get(position));
				startActivity(i_detailGear);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
		});
		
		lv_gear.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				indexSelected = position;
				final DataGearSwap gearData = mDataGearList.get(position);
				// Labels and icons come from two parallel resource arrays; the loop runs over the
				// icon count, so the label array needs at least that many entries.
				String[] actionLabel = getResources().getStringArray(R.array.action_label_array);
				TypedArray typedArray = getResources().obtainTypedArray(R.array.action_icon_array);

				// number of items
				int lent = typedArray.length();

				QuickAction quickAction = new QuickAction(getApplicationContext(), 0);
				ActionItem actionItem;
				for (int i = 0; i < lent; i++) {
					actionItem = new ActionItem(i, actionLabel[i], typedArray.getDrawable(i));
					quickAction.addActionItem(actionItem);
				}

				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {
						// Chooses by the item's position in the quick action, so the resource
						// array order decides which entry deletes and which renames.
						switch (pos) {
						case 0:// Delete
							DialogDelete(gearData);
							break;
						case 1:// Update
							DialogUpdate(gearData);
							break;
						}
					}
				});

				quickAction.show(view);
				// The drawables were already handed to the action items, so the typed array can be
				// recycled once the popup is shown.
				typedArray.recycle();
				// Returning true consumes the long press, so the normal item click does not also
				// open the details screen.
				return true;
			}
		});

	}

	@Override
	protected void onResume() {
		// The list is rebuilt every time the screen becomes visible, so changes made on the
		// details screens show up on return.
		super.onResume();
		gearList = sqlGearBag.getAllGearBag();
		mDataGearList = new ArrayList<DataGearSwap>();
		for (int j = 0; j < gearList.size(); j++) {
			// Rows whose Name is the placeholder "---" are left out of the visible list.
			if (!gearList.get(j).getmData().get("Name").equals("---")) {
				DataGearSwap gear = new DataGearSwap(
						gearList.get(j).getmData().get("rowid"),
						gearList.get(j).getmData().get("Name"),
						gearList.get(j).getmData().get("BeltWeight"),
						gearList.get(j).getmData().get("IntWeight"),
						gearList.get(j).getmData().get("OtherWeight"),
						gearList.get(j).getmData().get("Regulator"),
						gearList.get(j).getmData().get("AirSource"),
						gearList.get(j).getmData().get("BC"),
						gearList.get(j).getmData().get("Gauges"),
						gearList.get(j).getmData().get("Suit"),
						gearList.get(j).getmData().get("Boots"),
						gearList.get(j).getmData().get("Gloves"),
						gearList.get(j).getmData().get("Hood"),
						gearList.get(j).getmData().get("Mask"),
						gearList.get(j).getmData().get("Snorkel"),
						gearList.get(j).getmData().get("Fins"),
						gearList.get(j).getmData().get("Cylinder"),
						gearList.get(j).getmData().get("Units"));
				// add to list
				mDataGearList.add(gear);
			}
		}
		adapter = new GearMenuAdapter(getApplicationContext(), mDataGearList);
		lv_gear.setAdapter(adapter);
	}
	
	 /**
	  * Prompts for a new bag name and, if it is non-blank and not already taken, inserts it and
	  * reloads the list the same way onResume does.
	  */
	 private void DialogAddData() {    	
		 final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(FrgGearsBagsActivity.this,getResources().getString(R.string.add_gear), getResources().getString(R.string.txt_empty), 150, 
				 "",getResources().getString(R.string.dialog_button_cancel),getResources().getString(R.string.dialog_button_done));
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
				// Empty or whitespace-only input closes the dialog and does nothing else.
				if(!TextUtils.isEmpty(edt.trim())){
					// A result of -1 is the branch that inserts; any other value is treated as a
					// name clash and shows the duplicate warning.
					if(sqlGearBag.checkDuplicateGearBag(edt.trim()) == -1){
						// The text is inserted as typed, while the clash check above used the
						// trimmed text.
						sqlGearBag.insertGearBag(edt);
						gearList = sqlGearBag.getAllGearBag();
						mDataGearList = new ArrayList<DataGearSwap>();
						for (int j = 0; j < gearList.size(); j++) {
							if (!gearList.get(j).getmData().get("Name").equals("---")) {
								DataGearSwap gear = new DataGearSwap(gearList.get(j).getmData().get("rowid"),
										gearList.get(j).getmData().get("Name"),
										gearList.get(j).getmData().get("BeltWeight"),
										gearList.get(j).getmData().get("IntWeight"),
										gearList.get(j).getmData().get("OtherWeight"),
										gearList.get(j).getmData().get("Regulator"),
										gearList.get(j).getmData().get("AirSource"),
										gearList.get(j).getmData().get("BC"),
										gearList.get(j).getmData().get("Gauges"),
										gearList.get(j).getmData().get("Suit"),
										gearList.get(j).getmData().get("Boots"),
										gearList.get(j).getmData().get("Gloves"),
										gearList.get(j).getmData().get("Hood"),
										gearList.get(j).getmData().get("Mask"),
										gearList.get(j).getmData().get("Snorkel"),
										gearList.get(j).getmData().get("Fins"),
										gearList.get(j).getmData().get("Cylinder"),
										gearList.get(j).getmData().get("Units"));
								// add to list
								mDataGearList.add(gear);
							}
						}
						// A new adapter is set instead of notifying the old one, because
						// mDataGearList now refers to a new list object.
						adapter = new GearMenuAdapter(getApplicationContext(), mDataGearList);
						lv_gear.setAdapter(adapter);
					}else{
						DialogWarningDuplicated();
					}
				}
			}
		});
	 }
	 
	 /**
	  * Asks for confirmation and then removes the bag by name from the database and from the
	  * visible list.
	  */
	 public void DialogDelete(final DataGearSwap obj) {

			DialogCustom.Builder customBuilder = new DialogCustom.Builder(FrgGearsBagsActivity.this);
			customBuilder.setTitle(getResources().getString(R.string.error_delete_title))
					.setMessage(getResources().getString(R.string.success_delete_msg))
					.setNegativeButton(getResources().getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									// Deletion is by name, so bag names are expected to be unique,
									// which the add and rename checks enforce.
									sqlGearBag.deleteGearBag(obj.getName());
									// Clear this gear bag on the dives that used it
									sqlGearBag.UpdateDiveDataGears_("GEAR","NONE",obj.getName());
									// The row is removed using the position saved at long-press
									// time, which matches obj because the list is not rebuilt
									// while the dialog is open.
									mDataGearList.remove(indexSelected);
									adapter.notifyDataSetChanged();
								}
							}).setPositiveButton(getResources().getString(R.string.dialog_button_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
										}
									});

			Dialog dialog = customBuilder.create();
			// Not cancelable, so the user has to pick one of the two buttons.
			dialog.setCancelable(false);
			dialog.show();
		}
	 
	 /**
	  * Prompts for a new name prefilled with the current one and applies it to the bag record, to
	  * every dive that used the old name, and to the visible row.
	  */
	 public void DialogUpdate(final DataGearSwap obj) {
			final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(FrgGearsBagsActivity.this,getResources().getString(R.string.update_gear), "", 150, 
					obj.getName(),getResources().getString(R.string.dialog_button_cancel),getResources().getString(R.string.dialog_button_done));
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
					// Entering the unchanged name also matches an existing bag, so it shows the
					// duplicate warning instead of saving.
					if(sqlGearBag.checkDuplicateGearBag(edt.trim()) == -1){
						// Renames by the old name first, then repoints dives from the old name to
						// the trimmed new name.
						sqlGearBag.UpdateGearBag(obj.getName(),edt);
						sqlGearBag.UpdateDiveDataGears_("GEAR",edt.trim(),obj.getName());
						// Only the in-memory name changes; the row keeps its position, so
						// notifying the adapter is enough.
						mDataGearList.get(indexSelected).setName(edt);
						adapter.notifyDataSetChanged();
					}else{
						DialogWarningDuplicated();
					}
				}
			});
		 }
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// Both branches toggle the menu; the selected flag only tracks which way it was last
			// toggled for the icon's state.
			if (img_menu_left.isSelected()) {
				img_menu_left.setSelected(false);
				getSlidingMenu().toggle(true);

			} else {
				img_menu_left.setSelected(true);
				getSlidingMenu().toggle(true);
			}
			break;
		
    	case R.id.img_tooltip_id:
			  // The selected state works as an on/off switch: a second tap dismisses every bubble
			  // shown by the first.
			  if (img_tooltip.isSelected()) {
			   img_tooltip.setSelected(false);
			   mToolTipLayout.dismiss(true);
			  }else{
			   img_tooltip.setSelected(true);
			   showTooltip(getResources().getString(R.string.gear_bags_add), Gravity.RIGHT, Gravity.BOTTOM,POINTER_SIZE,getResources().getString(R.color.color_yello_tooltip),txtTitleSub);
			   // Row hints are only added when there is at least one bag, because they anchor to
			   // views inside the first row.
			   if(mDataGearList.size() >0){
			    showTooltip(getResources().getString(R.string.gear_bags_hold_to_delete_edit), Gravity.LEFT, Gravity.TOP,POINTER_SIZE,getResources().getString(R.color.color_yello_tooltip),getViewItemListviewImg());
			    showTooltip(getResources().getString(R.string.gear_bags_tab_to_select), Gravity.RIGHT, Gravity.BOTTOM,POINTER_SIZE,getResources().getString(R.color.color_yello_tooltip),getViewItemListview());
			   }				   
			  }
		  break;
		case R.id.icon_dive_id:
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			// Each navigation closes this screen after starting the next, so menu screens replace
			// each other rather than pile up on the back stack.
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case R.id.txt_title_sub_id:
			DialogAddData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (position) {
		case 0:// Logs
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 1:// Gears
			// Choosing the current screen restarts it through the same start-then-finish path as
			// the others.
			Intent i_gear = new Intent(this, FrgGearsBagsActivity.class);
			startActivity(i_gear);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 2:// Buddies
			Intent i_buddy;// Check if device is tablet or smartphone
			// Buddies, Profile and Settings each have a separate tablet screen picked by
			// AppData.deviceIsTablet.
			if(AppData.deviceIsTablet(getApplicationContext())){
				i_buddy = new Intent(getApplicationContext(),FrgBuddyActivityTablet.class);
			}else{
				i_buddy = new Intent(getApplicationContext(),FrgBuddyActivity.class);
			}
			startActivity(i_buddy);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 3:// Locations
			Intent i_Locations = new Intent(this, FrgLocationActivity.class);
			startActivity(i_Locations);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 4:// Statistics
			Intent i_Statistics = new Intent(this,FrgStatisticsActivity.class);
			startActivity(i_Statistics);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 5:// Profile
			Intent i_Personal;//Check if device is tablet or smartphone
			if(AppData.deviceIsTablet(getApplicationContext())){
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity_Tablet.class);
			}else{
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity.class);
			}
			startActivity(i_Personal);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);	
			break;
		case 6:// Sync
			Intent i_Sync = new Intent(this, FrgSyncActivity.class);
			startActivity(i_Sync);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 7:// News
			Intent i_News = new Intent(this, FrgNewsActivity.class);
			startActivity(i_News);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 8:// Add Dive
			Intent i_AddDive = new Intent(this, FrgAddDivesActivity.class);
			startActivity(i_AddDive);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 9:// Settings
			Intent i_Settings;//Check if device is tablet or smartphone
			if(AppData.deviceIsTablet(getApplicationContext())){
				i_Settings = new Intent(getApplicationContext(), FrgSettings_Tablet.class);
			}else{
				i_Settings = new Intent(getApplicationContext(), FrgSettingsActivity.class);
			}
			startActivity(i_Settings);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		}
	}
	
	/**
	 * Tells the user the name is already in use; shared by the add and rename flows.
	 */
	public void DialogWarningDuplicated() {

		DialogCustom.Builder customBuilder = new DialogCustom.Builder(FrgGearsBagsActivity.this);
		customBuilder.setTitle(getResources().getString(R.string.error_error_title))
				.setMessage(getResources().getString(R.string.error_name_exists_message))
				.setPositiveButton(getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();							
							}
						});

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	/* TOOLTIP CREATION */

	public View createToolTipView(String text) {

		// Padding is half the pointer size converted to pixels; the halving is integer division
		// before scaling, so at density 2.0 it is 10 / 2 = 5, then 5 * 2.0 = 10 px on each side.
		float scale = getResources().getDisplayMetrics().density;
		int paddingDp = (int) (POINTER_SIZE / 2 * scale);

		TextView contentView = new TextView(this);

		// Setting padding to the content-view so that it fits pointer view
		// correctly
		contentView.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);

		// Setting text
		contentView.setText(text);
		contentView.setTextColor(Color.BLACK);
		contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);

		return contentView;

	}

	// show the tooltip
	 public void showTooltip(String message,int position_1,int position_2,int size,String color, View view) {
	  // The bubble's gravity within its layout comes from position_1, while position_2 sets the
	  // tooltip's gravity relative to its anchor view.
	  View viewEditDive = createToolTipView(message);
	  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	    LinearLayout.LayoutParams.WRAP_CONTENT,
	    LinearLayout.LayoutParams.WRAP_CONTENT);
	  lp.gravity=position_1;
	  viewEditDive.setLayoutParams(lp);
	  // The color string is parsed by Color.parseColor, which throws IllegalArgumentException if
	  // the resource value is not a color it understands.
	  Builder builderEditDive = new Builder(this).anchor(view).color(Color.parseColor(color)).gravity(position_2).pointerSize(size).contentView(viewEditDive);
	  ToolTip t_EditDive = builderEditDive.build();
	  mToolTipLayout.addTooltip(t_EditDive);

	 }
	 
	 /**
	  * Finds the detail icon in the first adapter row, but only while that row is on screen.
	  */
	 private View getViewItemListview(){  
		  int wantedPosition = 0;  
		  // Converts adapter position 0 to a child index of the ListView, which only holds the
		  // visible rows; header views are subtracted first.
		  int firstPosition1 = lv_gear.getFirstVisiblePosition() - lv_gear.getHeaderViewsCount();  
		  int wantedChild1 = wantedPosition - firstPosition1;  
		  // For example, scrolled so the first visible position is 3 with no headers, the index is
		  // 0 - 3 = -3 and null is returned; with an empty list getChildCount is 0, so null is
		  // returned as well.
		  if (wantedChild1 < 0 || wantedChild1 >= lv_gear.getChildCount()) {  
			  return null;   
		  }    
		  return (ImageView)lv_gear.getChildAt(wantedChild1).findViewById(R.id.image_more_information);
	}  
	 
	/**
	 * Same lookup as getViewItemListview, but returns the first row's title image, which is the
	 * anchor for the long-press hint.
	 */
	private View getViewItemListviewImg(){  
		  int wantedPosition = 0;  
		  int firstPosition1 = lv_gear.getFirstVisiblePosition() - lv_gear.getHeaderViewsCount();  
		  int wantedChild1 = wantedPosition - firstPosition1;  
		  if (wantedChild1 < 0 || wantedChild1 >= lv_gear.getChildCount()) {  
			  return null;   
		  }    
		  return (ImageView)lv_gear.getChildAt(wantedChild1).findViewById(R.id.image_title);
	}  
	 
	/**
	 * Clearing the selected flag keeps the tooltip button in step, so its next tap shows the hints
	 * again instead of dismissing.
	 */
	private void hideTooltip(){
		img_tooltip.setSelected(false);
		mToolTipLayout.dismiss();
	}

}
