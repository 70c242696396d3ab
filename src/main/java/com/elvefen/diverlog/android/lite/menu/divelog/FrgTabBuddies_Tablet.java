/*
 * Shows the buddies linked to one dive on a tablet: a header describing the dive, a list of
 * buddies read through SQLDiveBuddy, and a side pane that holds one visible child fragment at a
 * time. newInstance stores the dive in static fields, and onAttach opens the database helper.
 * onCreateView then binds the header, loads the buddies and opens the first one in the pane. Row
 * taps, the long-press menu and the add submenu all go through addFragment, which hides the
 * current children and adds a new one. Results from child fragments come back through
 * updateListView and updateArrayListView, which edit the static users list and adapter that every
 * instance shares.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveBuddyAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction.OnActionItemClickListener;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.buddies.ActivityBuddiesList;
import com.elvefen.diverlog.android.lite.menu.buddies.ActivityBuddyContact;
import com.elvefen.diverlog.android.lite.menu.buddies.ActivityNewBuddy;
import com.elvefen.diverlog.android.lite.menu.buddies.FragmentBuddiesList;
import com.elvefen.diverlog.android.lite.menu.buddies.FragmentBuddyContact;
import com.elvefen.diverlog.android.lite.menu.buddies.FragmentEmpty;
import com.elvefen.diverlog.android.lite.menu.buddies.FragmentNewBuddy;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tablet host for the buddies tab; the hosting activity must implement OnClickToolTips, because
 * onCreateView casts it to that type.
 */
public class FrgTabBuddies_Tablet extends BaseFragment implements OnClickListener {
	/**
	 * Request code for ActivityNewBuddy; onActivityResult accepts it but does nothing with it.
	 */
	public static final int REQUEST_CODE_INPUT = 100;
	public static final int REQUEST_CODE_INPUT_BUDDIES_LIST = 200;
	public static final int REQUEST_CODE_INPUT_BUDDIES_CONTACT = 400;
	/**
	 * Passed as a string filter to getAllUserInfo; the intents below send the literal 4 instead of
	 * this constant.
	 */
	public static final int USER_TYPE_BUDDIES = 4;
	/**
	 * Static state is shared by every instance of this class and outlives any single view;
	 * onDetach clears it only when it still belongs to the detaching instance.
	 */
	private static DiveBuddyAdapter adapter;
	private static ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	private static int current_position;
	private static Activity mActivity;
	private static DiveData diveDetails;
	private static int diveIndex;
	private ToolTipLayout mToolTipLayout;
	
	private ImageView img_menu_left, img_tooltip, icon_deco;
	private static ImageView image_list;
	private TextView txt_title, txt_title_sub, text_dive_num, text_dive_name;
	TextView newBuddy, cancel, txt_title_existing_buddies_list, txt_title_existing_contacts;
	 
	private RelativeLayout layout_add_buddy;
	private LinearLayout layout_add_sub_menu;
	private Button 	bt_add_new, bt_add_exists, bt_add_contacts;
	private Dialog dialog;
	private Fragment fragment;
	/**
	 * Always formatted with 1, so every child fragment is added under the same tag, "Fragment_1".
	 */
	private final String FRAGMENT_TAG_FORMAT = "Fragment_%s";

	private FrameLayout fragment_container;
	private static SQLDiveBuddy sqlBuddy;
	private static ListView listView;
	private View view;
	private OnClickToolTips clickToolTips;
	private static String mDiveID;
	public static final int MENU_BUDDIES_INPUT_CODE	= 101;
	/**
	 * Picture-picker request code; onActivityResult forwards results with this code to the current
	 * child fragment.
	 */
	private static final int SELECT_PICTURE		= 999;
	
	private static final int POINTER_SIZE = 10;
	
	/**
	 * sqlBuddy is created here, and onCreateView queries it, so the fragment must be attached
	 * before its view is built.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		sqlBuddy = new SQLDiveBuddy(mActivity);
	}
    
    /**
     * Stores the dive in static fields rather than in fragment arguments; the dive map must
     * contain DIVEID, because the String copy constructor throws on null.
     */
    public static FrgTabBuddies_Tablet newInstance(DiveData dive, int position) {
    	FrgTabBuddies_Tablet f = new FrgTabBuddies_Tablet();
    	diveDetails = dive;
    	diveIndex	= position;
    	mDiveID = new String(dive.getmDiveData().get("DIVEID"));
    	
        return f;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The dive data and index are saved; onCreateView reads them back before initDataHeader
        // dereferences them.
        outState.putSerializable("DIVE_DATA", diveDetails);
        outState.putInt("DIVE_INDEX", diveIndex);
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// After recreation, the saved dive replaces the static one; DIVE_INDEX falls back to the
    	// current static value if it is absent.
    	if(savedInstanceState != null){
    		diveDetails		= (DiveData) savedInstanceState.getSerializable("DIVE_DATA");
    		diveIndex		= savedInstanceState.getInt("DIVE_INDEX", diveIndex);
    		mDiveID			= diveDetails.getmDiveData().get("DIVEID");
    	}
    	view = inflater.inflate(R.layout.layout_tab_frag_buddies, null);
    	// Locks the screen to portrait; onResume does this again when the fragment returns.
    	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	// Must run before the list setup below, because it looks up listView and image_list.
    	initDataHeader();
    	clickToolTips = (OnClickToolTips)getActivity();
    	mToolTipLayout	= (ToolTipLayout) view.findViewById(R.id.tooltip_container);
    	// Loads this dive's buddies, passing the flag 1 and the buddy user type "4" as filters.
    	users = sqlBuddy.getAllUserInfo(mDiveID, 1, String.valueOf(USER_TYPE_BUDDIES));
    	adapter = new DiveBuddyAdapter(mActivity, users);
		listView.setAdapter(adapter); 
		// With at least one buddy, the first is opened in the editor pane; otherwise the list is
		// hidden and the placeholder image is shown.
		if(users.size() > 0){
			image_list.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			current_position = 0;
			addFragment(0, users.get(0), 0, "UPDATE");
		}else{
			listView.setVisibility(View.GONE);
			image_list.setVisibility(View.VISIBLE);
		}
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	hideTooltip();
                // Tapping the row already shown does not add another child fragment.
                if (current_position != position) {
                	addFragment(0, users.get(position), position, "UPDATE"); 
		    	}   
                
                current_position = position;
            }
        });
		 
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

	           @Override
	           public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
	        	   
	        	   	final UserInfo info = users.get(position);
	        	   	
	        	   	// Labels and icons are paired by index; the loop runs over the icon count, so
	        	   	// the label array needs at least that many entries.
	        	   	final String[] actionLabel 	= getResources().getStringArray(R.array.action_label_array);
	        		final TypedArray typedArray = FrgTabBuddies_Tablet.this.getResources().obtainTypedArray(R.array.action_icon_array);
	        		final int lent 				= typedArray.length();
	        		
	        		QuickAction quickAction = new QuickAction(mActivity, 0);
	        		ActionItem actionItem = null;
	        		for (int i = 0; i < lent; i++) {
	        			actionItem = new ActionItem(i, actionLabel[i], typedArray.getDrawable(i));
	        			quickAction.addActionItem(actionItem);
	        		}

	        		quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
	        		
	        			@Override
	        			public void onItemClick(QuickAction source, int pos,
	        					int actionId) {
	        			
							// Menu item 0 asks to confirm deletion; item 1 opens the buddy the
							// same way a row tap does.
							if (pos == 0) { 
								
									
									DialogDeleteUserDetail(users, position);
									
	        						
							}else if(pos == 1){
								
								
								hideTooltip();
			                	if (current_position != position) {
			                    	addFragment(0, users.get(position), position, "UPDATE");
					    		}
			                	current_position = position;
								
							}
			
	        			}
	        		
	        		});
	        		quickAction.show(view);
	        		// The drawables have already been read into the action items, so the array can
	        		// be recycled once the popup is shown.
	        		typedArray.recycle();
	          // Returning true consumes the long press.
	          return true;
	         }
	       });
        
		return view;
    }
	
	@Override
    public void onDetach() {
    	super.onDetach();
    	// Clears the static view references only if they still point into this instance's view, so
    	// a newer instance's list is left alone.
    	if (view != null && listView == view.findViewById(R.id.lv_buddies_id)) {
    		listView = null;
    		image_list = null;
    		adapter = null;
    	}
    	// Same ownership check for the activity and the database helper.
    	if (mActivity == getActivity()) {
    		mActivity = null;
    		sqlBuddy = null;
    	}
    }
	
	/**
	 * Selects the child pane by menu: -1 empty placeholder, 0 buddy editor, 1 contact picker, 2
	 * existing-buddy picker. Modes 1, 2 and 0 with "INSERT" disable the list and cover it with an
	 * overlay until a result arrives in updateListView or updateArrayListView.
	 */
	private void addFragment(int menu, UserInfo userInfo, int position, String type){
		final String tag = String.format(FRAGMENT_TAG_FORMAT, 1);
		
		final FragmentManager fm 		= getChildFragmentManager();
		final FragmentTransaction ft 	= fm.beginTransaction();
		
		ft.setCustomAnimations(R.anim.fade_in_right, R.anim.fade_out_right);
		
		// Earlier children are hidden, not removed, so only the newly added fragment is visible.
		final List<Fragment> fragments = fm.getFragments();
		if (fragments != null) {
			for (final Fragment f : fragments)
				ft.hide(f);
		}
		
		// The found fragment is replaced by a new instance in each numbered case below.
		fragment = fm.findFragmentByTag(tag);
		
		switch (menu) {
		case -1:
			listView.setVisibility(View.GONE);
			image_list.setVisibility(View.VISIBLE);
			fragment = FragmentEmpty.newInstance();
			break;
		case 0:
			listView.setVisibility(View.VISIBLE);
			if(type.equals("INSERT")){
				listView.setEnabled(false);
				listView.setBackgroundResource(R.color.color_overlay);
			}else{
				listView.setEnabled(true);
				listView.setBackgroundResource(R.color.color_white);
			}
			fragment = FragmentNewBuddy.newInstance(mDiveID, userInfo, type);
			break;
			
		case 1:
			listView.setVisibility(View.VISIBLE);
			listView.setEnabled(false);
			listView.setBackgroundResource(R.color.color_overlay);
			fragment = FragmentBuddyContact.newInstance(mDiveID);
			break;
			
		case 2:
			listView.setVisibility(View.VISIBLE);
			listView.setEnabled(false);
			listView.setBackgroundResource(R.color.color_overlay);
			fragment = FragmentBuddiesList.newInstance(mDiveID);
			break;
			 
		default:
			break;
		}

		ft.add(R.id.fragment_container_buddies, fragment, tag);
		ft.commit();	
	}
	
	/**
	 * Padding is 5 dp converted to pixels; at density 2.0 that is 10 px on each side.
	 */
	public View createToolTipView(final String text) {
		final float scale                 = getResources().getDisplayMetrics().density;
		final int padding                 = (int) (5 * scale);
		
		final TextView contentView = new TextView(getActivity());
		contentView.setPadding(padding, padding, padding, padding);
		contentView.setText(text);
		contentView.setTextColor(Color.BLACK);
		contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
		
		return contentView;
	}
	
	/**
	 * position_1 sets the gravity of the content inside its LinearLayout parameters, and
	 * position_2 sets where the tooltip sits relative to the anchor. Color.parseColor throws if
	 * the color string cannot be parsed.
	 */
	public void showTooltip(String textTooltip, int position_1, int position_2, int pointerSize, String color, View view){
		View viewEditDive 					= createToolTipView(textTooltip);
		LinearLayout.LayoutParams lp 		= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	lp.gravity 							= position_1;
    	viewEditDive.setLayoutParams(lp);
    	ToolTip t_EditDive 					= new Builder(getActivity())
    	.anchor(view)
		.color(Color.parseColor(color))
		.gravity(position_2)
		.pointerSize(pointerSize)
		.contentView(viewEditDive)
		.build();
    	mToolTipLayout.addTooltip(t_EditDive);
	}
	
	/**
	 * Binds the header and list views from the inflated view and fills them from diveDetails, so
	 * both must be set first.
	 */
	private void initDataHeader(){
		fragment_container	= (FrameLayout) view.findViewById(R.id.fragment_container_buddies);
		
		img_menu_left = (ImageView)view.findViewById(R.id.img_menu_left_id);
		img_menu_left.setImageResource(R.drawable.back_list_dives_btn_new);
		img_menu_left.setOnClickListener(this);
		
		img_tooltip = (ImageView)view.findViewById(R.id.img_tooltip_id);
		img_tooltip.setOnClickListener(this);
		img_tooltip.setVisibility(View.VISIBLE);
		
		txt_title = (TextView) view.findViewById(R.id.txt_title_id);
		txt_title.setText(getResources().getString(R.string.tab_indicator_title_buddies));
		
		txt_title_sub = (TextView) view.findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setVisibility(View.VISIBLE);
		txt_title_sub.setText(mActivity.getResources().getString(R.string.dialog_button_add));
		txt_title_sub.setOnClickListener(this);
		
		image_list			= (ImageView) view.findViewById(R.id.image_list_id);
		icon_deco			= (ImageView) view.findViewById(R.id.icon_deco_id);
	 
		text_dive_num		= (TextView) view.findViewById(R.id.text_dive_num_id);
		text_dive_name		= (TextView) view.findViewById(R.id.text_dive_name_id);
		
		layout_add_sub_menu = (LinearLayout) view.findViewById(R.id.layout_add_sub_menu_id);
		layout_add_buddy	= (RelativeLayout) view.findViewById(R.id.layout_add_buddy_id);
		bt_add_new			= (Button) view.findViewById(R.id.bt_add_new_id);
		bt_add_exists		= (Button) view.findViewById(R.id.bt_add_exists_id);
		bt_add_contacts 	= (Button) view.findViewById(R.id.bt_add_contacts_id);
		bt_add_new.setOnClickListener(this); 
		bt_add_exists.setOnClickListener(this);
		bt_add_contacts.setOnClickListener(this);
		layout_add_buddy.setOnClickListener(this);
		
		listView			= (ListView) view.findViewById(R.id.lv_buddies_id);

		// DATATYPE must parse as an integer; type 4 gets the dark icon, and any other type is
		// coloured by its DIVEMODE text.
		if(Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) == 4){
			icon_deco.setImageResource(R.drawable.dive_dark_icon);
		}else{
			
			// "No Decompression" is tested before "Decompression" because the second is a
			// substring of the first; in the other order every no-decompression dive would show
			// red.
			if(diveDetails.getmDiveData().get("DIVEMODE").contains("No Decompression")){
	    		
	    		icon_deco.setImageResource(R.drawable.dive_green_icon);
	    	}else if(diveDetails.getmDiveData().get("DIVEMODE").contains("Decompression")){
	    		
	    		icon_deco.setImageResource(R.drawable.dive_red_icon);
	    	}else{
	    		icon_deco.setImageResource(R.drawable.dive_yellow_icon);
	    	}
		}
		
    	// The stored index is zero-based; index 0 is shown as "# 1".
    	text_dive_num.setText("# "+(diveIndex+1));
    	 
    	// The name is the site, or "---" when the site is empty, followed by ", location" when a
    	// location exists; an empty site with location "Reef" gives "---, Reef".
    	StringBuilder mS = new StringBuilder();
    	if(TextUtils.isEmpty(diveDetails.getmDiveData().get("DIVESITE"))){
    		mS.append("---");
    		if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME"))){
    			mS.append(", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
    		}
    		text_dive_name.setText(mS.toString());
    	}else{
    		mS.append(diveDetails.getmDiveData().get("DIVESITE"));
    		if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME"))){
    			mS.append(", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
    		}
    		text_dive_name.setText(mS.toString());
    	}
	}

	@Override 
	public void onClick(View v) { 
		switch (v.getId()) { 
		// These two rows exist only inside the dialog built by showAlerDialogAction, so dialog is
		// set whenever these cases run.
		case R.id.txt_title_existing_buddies_list_id:
			
			hideTooltip();
			
			Intent list = new Intent(mActivity, ActivityBuddiesList.class);
     		list.putExtra("DIVEID", mDiveID);
     		list.putExtra("USERTYPE", 4);
    		startActivityForResult(list, REQUEST_CODE_INPUT_BUDDIES_LIST);
    		mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    		dialog.dismiss();
			
			break;
			
		case R.id.txt_title_existing_contacts_id:
			
			hideTooltip();
			Intent contact = new Intent(mActivity, ActivityBuddyContact.class);
     		contact.putExtra("DIVEID", mDiveID);
     		contact.putExtra("USERTYPE", 4);
    		startActivityForResult(contact, REQUEST_CODE_INPUT_BUDDIES_CONTACT);
    		mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    		dialog.dismiss();
    		
			break;
			
    	case R.id.img_menu_left_id: 
    		getActivity().finish();
    		getActivity().overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    		break;
    		
    	case R.id.img_tooltip_id:   
    		 
    		// Toggles both tooltips; 6 identifies this tab to the host's open and close callbacks.
    		if(img_tooltip.isSelected()){
    			img_tooltip.setSelected(false);
    			mToolTipLayout.dismiss(true);
    			clickToolTips.closeToolTip(6);
    		}else{
    			img_tooltip.setSelected(true);
    			clickToolTips.openToolTip(6);
				showTooltip(getResources().getString(R.string.buddies_tooltip_add), Gravity.RIGHT, Gravity.BOTTOM, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip),  txt_title_sub);
				showTooltip(getResources().getString(R.string.buddies_tooltip_dive_info_bar), Gravity.LEFT, Gravity.BOTTOM, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip),  text_dive_num);
    		}
    		
    		break;
    		
		// Tapping the overlay closes the add submenu without opening anything.
		case R.id.layout_add_buddy_id:
			setStatusAvatar();
			layout_add_buddy.setVisibility(View.GONE);
			layout_add_sub_menu.setVisibility(View.GONE);
			break;
			
		// Each add button opens a child in INSERT mode: 0 for a new buddy, 1 for contacts, 2 for
		// existing buddies.
		case R.id.bt_add_new_id:
			
			layout_add_buddy.setVisibility(View.GONE);
			setStatusAvatar();
			addFragment(0, new UserInfo(), -1, "INSERT");
			break;
			
		case R.id.bt_add_contacts_id:
			setStatusAvatar();
			layout_add_buddy.setVisibility(View.GONE);
			addFragment(1, new UserInfo(), -1, "INSERT");
			break;
			
		case R.id.bt_add_exists_id:
			
			layout_add_buddy.setVisibility(View.GONE);
			setStatusAvatar();
			addFragment(2, new UserInfo(), -1, "INSERT");
			break;
			
		// The title's add label opens the submenu and its overlay.
		case R.id.txt_title_sub_id: 
			layout_add_buddy.setVisibility(View.VISIBLE);
			layout_add_sub_menu.setVisibility(View.VISIBLE);
			break;
			
		default:
			
		} 
	}
	
	/**
	 * Hides the add overlay; the placeholder image is shown only when the list is empty.
	 */
	private void setStatusAvatar(){
		
		layout_add_buddy.setVisibility(View.GONE);
		if(users.size() > 0){
			image_list.setVisibility(View.GONE);
		}else{
			image_list.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Forwards picture selection results to the current child fragment.
	 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// fragment is the child most recently added by addFragment, so a picture result assumes
    	// one has been added.
    	switch (requestCode) {
    	case REQUEST_CODE_INPUT:
			break;
			
    	case SELECT_PICTURE:
    		fragment.onActivityResult(requestCode, resultCode, data);
    		break;
	
    	default: break;
    }
    }
    
    /**
     * Builds a title-less dialog, anchored at the bottom, with a transparent background. Because
     * it cannot be cancelled, only its buttons close it; the two existing-source rows are handled
     * in onClick.
     */
    public void showAlerDialogAction(String message) {
		dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.layout_add_buddies_item);
	    dialog.setCancelable(false);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		//Initialize parameters dialog 
		newBuddy						= (TextView) dialog.findViewById(R.id.txt_title_add_buddies_id);
		cancel							= (TextView) dialog.findViewById(R.id.btn_title_buddies_cancel);
		txt_title_existing_buddies_list	= (TextView) dialog.findViewById(R.id.txt_title_existing_buddies_list_id);
		txt_title_existing_contacts		= (TextView) dialog.findViewById(R.id.txt_title_existing_contacts_id);
		
		txt_title_existing_buddies_list.setOnClickListener(this);
		txt_title_existing_contacts.setOnClickListener(this);
		
		newBuddy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				hideTooltip();
				
				Bundle bundle = new Bundle();
				// The extras are nested in one bundle under "BUDDIES" instead of being put on the
				// intent directly.
				Intent intent = new Intent(mActivity, ActivityNewBuddy.class);
				bundle.putString("BUDDIES_TYPE", "INSERT");
				bundle.putString("DIVEID", mDiveID);
				bundle.putInt("USERTYPE", 4);
				UserInfo user = new UserInfo();
				
				bundle.putSerializable("USERINFO", user);
				intent.putExtra("BUDDIES", bundle);
				startActivityForResult(intent, REQUEST_CODE_INPUT); 
				mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				dialog.dismiss();
				
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				
			}
		});
		
	}
	
	/**
	 * Confirms deleting a buddy; the negative button, labelled OK, performs the delete, and the
	 * positive button only closes the dialog.
	 */
	public void DialogDeleteUserDetail(final List<UserInfo> users, final int position){ 
		
		final DialogCustom.Builder customBuilder 		= new DialogCustom.Builder(mActivity);
		customBuilder.setTitle(getResources().getString(R.string.error_delete_title)+" ?")
		.setMessage(getResources().getString(R.string.error_delete_user_message)) 
		.setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				
				dialog.dismiss(); 
				// The database row is deleted first, but the list entry is removed only after the
				// next buddy is chosen, so position - 1 and position + 1 still refer to the list
				// before removal.
				sqlBuddy.deleteUserBuddy(mDiveID, users.get(position).getUserid());
				
				if(users.size() == 1){
					
					addFragment(-1, new UserInfo(), -1, "INSERT");
					
				}else{
					
					// Opens the previous buddy, or the next one when the first is deleted. For
					// example, deleting index 0 of 3 shows old index 1, and keeping
					// current_position at 0 matches that buddy's index after removal.
					if(position-1 >= 0){
						current_position = position-1;
						addFragment(0, users.get(position-1), position-1, "UPDATE");
					}else{
						current_position = position;
						addFragment(0, users.get(position+1), position+1, "UPDATE");
					}
				}
				
				users.remove(position);
				adapter.notifyDataSetChanged();
					
			}
		}).setPositiveButton(getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() { 
			 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				
				dialog.dismiss(); 
			}
		});
		
		final Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
		
	}
	
	/**
	 * Resets the tooltip toggle, tells the host that the tooltips are closed and dismisses them.
	 */
	private void hideTooltip(){
		
		img_tooltip.setSelected(false);
		clickToolTips.closeToolTip(6);
		mToolTipLayout.dismiss();
		
	}
	
	/**
	 * Applies a child editor's result. INSERT appends and selects the new buddy, UPDATE replaces
	 * the entry at current_position, and the localised cancel label reopens the current buddy, or
	 * the placeholder when the list is empty.
	 */
	public void updateListView(UserInfo buddies_info, String buddies_type){
			if(buddies_info != null){
		    	if (buddies_type.equals("INSERT")) {
		    		
		    		// current_position is taken before the add, so with 2 buddies the new one is
		    		// selected at index 2.
		    		current_position = users.size();
		    		users.add(buddies_info);
		    		
		    		adapter.notifyDataSetChanged();
		    		 
		    		addFragment(0, buddies_info, users.size(), "UPDATE");
					
		    	} else if(buddies_type.equals("UPDATE")) {
		    		
		    		users.remove(current_position);
		    		users.add(current_position, buddies_info);

		    		adapter.notifyDataSetChanged();
		    		
		    	} else if(buddies_type.equals(getResources().getString(R.string.dialog_button_cancel))) {
			    	
					if(users.size() != 0){
						addFragment(0, users.get(current_position), current_position, "UPDATE");
					}else{
						
						addFragment(-1, new UserInfo(), -1, "INSERT");
					}
			    	
		    		
		    	}
		    	
		    }else{
		    	// A null result reopens the current buddy, if there is one.
		    	if(users.size() != 0){
					addFragment(0, users.get(current_position), current_position, "UPDATE");
				}
		    }
		
		
	}
	
	
	/**
	 * Replaces the dive's buddy links with the picked list: it deletes every existing link and
	 * inserts each new one. User ids and the dive id must parse as integers.
	 */
	public void updateArrayListView(ArrayList<UserInfo> buddies_info, String buddies_type){
		
		
		for (UserInfo info : users) { 
			
			
			sqlBuddy.deleteUserBuddy(mDiveID, info.getUserid());
		}
		
		users.clear();
		
		for (UserInfo info : buddies_info) {
			
			sqlBuddy.InsertBuddies(Integer.parseInt(mDiveID), Integer.parseInt(info.getUserid()));
				
		}
		
		users 		= new ArrayList<UserInfo>();
		// The picked list becomes the shared users list, and its statuses are reset to 0 before
		// the adapter is rebuilt.
		users		= buddies_info;
		 
		for (UserInfo info : users) {
			
			info.setStatus(0);
		}
			
		adapter = new DiveBuddyAdapter(mActivity, users);
		listView.setAdapter(adapter);
		// Selects the last picked buddy; with 3 picks current_position is 2 and the third is
		// opened. An empty pick leaves -1 and shows the placeholder.
		current_position = buddies_info.size()-1;
		
		if(buddies_info.size() > 0){
			addFragment(0, buddies_info.get(buddies_info.size()-1), 0, "UPDATE");
		}else{
			// Re-enables the list that the INSERT overlay disabled, because the placeholder path
			// does not do so itself.
			listView.setBackgroundResource(R.color.color_white);
			listView.setEnabled(true);
			addFragment(-1, new UserInfo(), 0, "INSERT");
		}
			
		
	}
	
	@Override
    public void onResume() {
		
    	super.onResume();
    	// Locks the screen to portrait again each time the fragment resumes.
    	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
