/*
 * Shows and edits the dive buddies attached to one dive, in a tab whose header shows the dive's
 * number, site and mode icon. onCreateView restores the dive fields, builds the header, then
 * starts an AsyncTask that reads buddies through SQLDiveBuddy into the shared users list behind
 * DiveBuddyAdapter. Row taps, long-press quick actions and the add dialog open buddy screens with
 * startActivityForResult. onActivityResult then edits users in place, or replaces it and rebinds a
 * new adapter. setStatusImageEmpty swaps the list for an empty-state image whenever users is
 * empty.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveBuddyAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.buddies.ActivityBuddiesList;
import com.elvefen.diverlog.android.lite.menu.buddies.ActivityBuddyContact;
import com.elvefen.diverlog.android.lite.menu.buddies.ActivityNewBuddy;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;

import java.util.ArrayList;
import java.util.List;

public class FrgTabBuddies extends BaseFragment implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult switches on to tell which screen answered, and so how
	 * the returned bundle is read.
	 */
	public static final int REQUEST_CODE_INPUT = 100;
	public static final int REQUEST_CODE_INPUT_BUDDIES_LIST = 200;
	public static final int REQUEST_CODE_INPUT_BUDDIES_CONTACT = 400;
	/**
	 * Sent as USERTYPE to every buddy screen and, as a string, to the background query, so all
	 * reads here are limited to this user type.
	 */
	public static final int USER_TYPE_BUDDIES = 4;

	/**
	 * Dive data, id and index belong to each instance. newInstance sets them, and
	 * onSaveInstanceState keeps them.
	 */
	private DiveData diveDetails;
	private String mDiveID ;
	private int diveIndex;
	
	private Activity mActivity;
	private SQLDiveBuddy sqlBuddy;
	
	/**
	 * The host activity, cast in onCreateView; the host must implement OnClickToolTips or that
	 * cast throws ClassCastException.
	 */
	private OnClickToolTips clickToolTips;
	
	/**
	 * Replaced each time showAlerDialogAction runs; the two list cases in onClick dismiss it, so
	 * they assume that dialog has been shown.
	 */
	private Dialog dialog;
	private ListView listView ;
	private DiveBuddyAdapter adapter;

	private TextView txt_title;
	private TextView txt_title_sub;
	private ImageView img_menu_left ;
	private ImageView img_tooltip ;
	private LinearLayout dive_title;
	private ImageView icon_deco;
	private TextView text_dive_num;
	private TextView text_dive_name;
	private ImageView image_empty;

	TextView newBuddy;
	TextView cancel;
	TextView txt_title_existing_buddies_list ;
	TextView txt_title_existing_contacts;

	private View view;
	/**
	 * Row last opened for editing; an edit result whose TYPE is not INSERT replaces the entry at
	 * this index.
	 */
	private int current_position;
	private static final int POINTER_SIZE = 10;

	private ToolTipLayout mToolTipLayout;

	/**
	 * The adapter holds this same list object, so in-place changes plus notifyDataSetChanged are
	 * enough; pointing the field at another list needs a new adapter.
	 */
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	
	@Override
	public void onAttach(Activity ativity) {
		super.onAttach(ativity);
		this.mActivity = ativity;
		// Created on attach so it exists before onCreateView starts the background load that
		// queries it.
		sqlBuddy = new  SQLDiveBuddy(mActivity);
	}

	public static FrgTabBuddies newInstance(DiveData dive, int index){
		FrgTabBuddies f = new FrgTabBuddies();
		f.diveDetails = dive;
		f.diveIndex = index;
		// The DIVEID map value is kept as a string; the buddies-list result later runs it through
		// Integer.parseInt, so it must be numeric there, e.g. "12" becomes 12.
		f.mDiveID = new String(dive.getmDiveData().get("DIVEID"));
		return f;	
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The dive data, id and index go into the bundle.
		outState.putSerializable("DIVE_DATA", diveDetails);	
		outState.putString("DIVE_ID", mDiveID);
		outState.putInt("DIVE_INDEX", diveIndex);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A fragment recreated by the system comes from the no-argument constructor with these
		// fields unset, so they are read back from the saved bundle; a fresh instance gets a null
		// bundle and keeps the values newInstance set.
		if (savedInstanceState != null){
			this.diveDetails = (DiveData) savedInstanceState.getSerializable("DIVE_DATA");
			mDiveID = savedInstanceState.getString("DIVE_ID");
			diveIndex = savedInstanceState.getInt("DIVE_INDEX");
		}
		view = inflater.inflate(R.layout.layout_tab_frag_buddies, null);
	
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before the listeners below, because it assigns listView, and after the restore
		// above, because it reads diveDetails and diveIndex.
		initDataHeader();

		clickToolTips = (OnClickToolTips) getActivity();

		mToolTipLayout = (ToolTipLayout) view.findViewById(R.id.tooltip_container);

		// adapter stays null until onPostExecute runs on the main thread and builds it from the
		// query result.
		new loadListBuddies().execute();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// A plain tap opens the editor in UPDATE mode with the tapped UserInfo;
				// current_position lets the result replace that same row.
				hideTooltip();
				current_position = position;
				Bundle bBuddies = new Bundle();
				Intent intent = new Intent(mActivity , ActivityNewBuddy.class);
				bBuddies.putString("BUDDIES_TYPE", "UPDATE");
				bBuddies.putString("DIVEID", mDiveID);
				bBuddies.putInt("USERTYPE", USER_TYPE_BUDDIES);
				bBuddies.putSerializable("USERINFO", users.get(position));
				intent.putExtra("BUDDIES", bBuddies);
				startActivityForResult(intent, REQUEST_CODE_INPUT);
				mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				UserInfo user = users.get(position);
				// Labels and icons are paired by index; the loop length comes from the icon array,
				// so the label array needs at least as many entries.
				String[] actionLabel = getResources().getStringArray( R.array.action_label_array);
				final TypedArray typedArray = getResources().obtainTypedArray(R.array.action_icon_array);
				int lent = typedArray.length();
				QuickAction qa = new QuickAction(mActivity , 0);
				for(int i=0; i < lent; i++) {
					ActionItem item = new ActionItem(i, actionLabel[i], typedArray.getDrawable(i));
					qa.addActionItem(item);
				}

				qa.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {
						// Position 0 asks to delete the buddy, position 1 runs the same UPDATE
						// flow as a plain tap, and any other position does nothing.
						switch(pos){
						case 0: 
							DialogDeleteUserDetail(users,position);
							break;
						case 1:
							current_position = position;
							hideTooltip();
							Bundle bBuddies = new Bundle();
							Intent intent = new Intent(mActivity , ActivityNewBuddy.class);
							bBuddies.putString("BUDDIES_TYPE", "UPDATE");
							bBuddies.putString("DIVEID", mDiveID);
							bBuddies.putInt("USERTYPE", USER_TYPE_BUDDIES);
							bBuddies.putSerializable("USERINFO", users.get(position));
							intent.putExtra("BUDDIES", bBuddies);
							startActivityForResult(intent, REQUEST_CODE_INPUT);
							mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
							
							break;
						}
					}
				});
				qa.show(arg1);
				// Drawables were already taken out in the loop, so the typed array can be recycled
				// once the popup is shown.
				typedArray.recycle();
				// Returning true consumes the long press, so the item click listener does not also
				// open the editor.
				return true;
			}
		});

		return view;
	}




	/**
	 * Padding is 5 density-independent pixels turned into pixels: on a screen with density 2.0 it
	 * is (int)(5 × 2.0) = 10 px on each side.
	 */
	public View createToolTipView(String text) {
		float metrics = getResources().getDisplayMetrics().density;
		int padding = (int) (5 * metrics);
		TextView tv = new TextView(getActivity());
		tv.setPadding(padding, padding, padding, padding);
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundResource(R.drawable.boder_popup_tooltip);
		return tv;

	}
	/**
	 * pointerPosition becomes the content view's layout gravity, while gravity picks where the
	 * tooltip sits against the anchor; color must be a string Color.parseColor accepts, or it
	 * throws IllegalArgumentException.
	 */
	public void showTooltip(String text, int pointerPosition, int gravity, int pointerSize , String color , View view){

		View ViewEditDive = createToolTipView(text);
		LinearLayout.LayoutParams  param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = pointerPosition;
		ViewEditDive.setLayoutParams(param);

		ToolTip t_EditDive = new Builder(getActivity())
		.anchor(view)
		.color(Color.parseColor(color )) // setBackgroundColor
		.gravity(gravity)      // align: left, top, right, bottom and center
		.pointerSize(pointerSize)       // size of the pointer
		.contentView(ViewEditDive)
		.build();
		// Each call adds another tooltip to the layout; the tooltip toggle in onClick adds two at
		// once.
		mToolTipLayout.addTooltip(t_EditDive);

	}



	/*
	 * Sets up the title bar and the dive info bar
	 */

	private void initDataHeader(){

		dive_title = (LinearLayout) view.findViewById(R.id.dive_title_id);

		img_menu_left = (ImageView) view.findViewById(R.id.img_menu_left_id);
		img_menu_left.setImageResource(R.drawable.back_list_dives_btn_new);
		img_menu_left.setOnClickListener(this);

		img_tooltip = (ImageView)  view.findViewById(R.id.img_tooltip_id);
		img_tooltip.setOnClickListener(this);
		img_tooltip.setVisibility(View.VISIBLE);

		txt_title = (TextView)  view.findViewById(R.id.txt_title_id);
		txt_title.setText(getResources().getString(R.string.tab_indicator_title_buddies));

		txt_title_sub = (TextView)  view.findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setVisibility(View.VISIBLE);
		txt_title_sub.setText(mActivity.getResources().getString(R.string.dialog_button_add));
		txt_title_sub.setOnClickListener(this);

		icon_deco =(ImageView) view.findViewById(R.id.icon_deco_id);
		text_dive_num = (TextView) view.findViewById(R.id.text_dive_num_id);
		text_dive_name = (TextView) view.findViewById(R.id.text_dive_name_id);

		listView = (ListView) view.findViewById(R.id.lv_buddies_id);
		
		image_empty = (ImageView) view.findViewById(R.id.image_empty_id);
		image_empty.setVisibility(View.GONE);
		
		// DATATYPE 4 wins over the mode and must parse as an int. "No Decompression" is tested
		// before "Decompression" because the second text is contained in the first: mode "No
		// Decompression" gets green, not red. Any other mode gets yellow.
		if(Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE"))==4){
			icon_deco.setImageResource(R.drawable.dive_dark_icon);
		}else if (diveDetails.getmDiveData().get("DIVEMODE").contains("No Decompression")){
			icon_deco.setImageResource(R.drawable.dive_green_icon);
		}else if(diveDetails.getmDiveData().get("DIVEMODE").contains("Decompression")){
			icon_deco.setImageResource(R.drawable.dive_red_icon);
		}else{
			icon_deco.setImageResource(R.drawable.dive_yellow_icon);
		}

		// diveIndex counts from zero and the label counts from one: index 0 shows "# 1".
		text_dive_num.setText( "# " + (diveIndex+1) );

		// The site, or "---" when empty, is followed by ", location" only when a location exists:
		// empty site with location "Reef" gives "---, Reef", and site "Wall" with no location
		// gives "Wall".
		StringBuilder mS = new StringBuilder();
		if(TextUtils.isEmpty(diveDetails.getmDiveData().get("DIVESITE"))){
			mS.append("---");
			if (!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME")))
				mS.append( ", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
			text_dive_name.setText(mS.toString());
		}else{
			mS.append(diveDetails.getmDiveData().get("DIVESITE"));
			if (!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME")))
				mS.append( ", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
			text_dive_name.setText(mS.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
			break;
		case R.id.txt_title_sub_id:
			showAlerDialogAction("");
			break;
		case R.id.img_tooltip_id:
			// The selected state of the tooltip icon records whether tooltips are showing, so a
			// second tap dismisses them and tells the host with the same id 6 it got on open.
			if (img_tooltip.isSelected()) {
				img_tooltip.setSelected(false);
				mToolTipLayout.dismiss(true);
				clickToolTips.closeToolTip(6);
			} else {
				img_tooltip.setSelected(true);
				clickToolTips.openToolTip(6);

				showTooltip(getResources().getString(R.string.buddies_tooltip_add), Gravity.RIGHT, Gravity.BOTTOM, 10 , getResources().getString(R.color.color_yello_tooltip) , txt_title_sub);
				showTooltip(getResources().getString(R.string.buddies_tooltip_dive_info_bar), Gravity.LEFT, Gravity.BOTTOM, 10 , getResources().getString(R.color.color_yello_tooltip) , text_dive_num);
			}
			break;
		// These two ids belong to rows in the add dialog, which registers this fragment as their
		// click listener.
		case R.id.txt_title_existing_buddies_list_id:
			hideTooltip();
			Intent listBuddies = new Intent(mActivity,ActivityBuddiesList.class);
			listBuddies.putExtra("DIVEID",mDiveID);
			listBuddies.putExtra("USERTYPE", USER_TYPE_BUDDIES);
			startActivityForResult(listBuddies,REQUEST_CODE_INPUT_BUDDIES_LIST);
			mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			dialog.dismiss();
			break;
		case R.id.txt_title_existing_contacts_id:
			hideTooltip();
			Intent taskContact = new Intent(mActivity,ActivityBuddyContact.class);
			taskContact.putExtra("DIVEID",mDiveID);
			taskContact.putExtra("USERTYPE", USER_TYPE_BUDDIES);
			startActivityForResult(taskContact,REQUEST_CODE_INPUT_BUDDIES_CONTACT);
			mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Receives results from the buddy editor, the buddies list and the contacts screen
	 */

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_INPUT:  
			try {
				// "INSERT" appends the returned buddy; any other TYPE removes and re-adds at
				// current_position, keeping the row in place. Any exception, such as null data
				// from a cancelled screen, is caught and leaves the list unchanged.
				Bundle bBuddies = data.getBundleExtra("BUDDIES");
				String type = bBuddies.getString("TYPE");

				UserInfo user = (UserInfo) bBuddies.getSerializable("USERINFO");

				if (type.equals("INSERT")) {	
					users.add(user);
					adapter.notifyDataSetChanged();
				}else{
					users.remove(current_position);
					users.add(current_position, user);
					adapter.notifyDataSetChanged();
				}
				setStatusImageEmpty();
			} catch (Exception e) {
			}
			break;
			
		case REQUEST_CODE_INPUT_BUDDIES_LIST:
			try {
				Bundle bListBuddies = data.getBundleExtra("BUDDIESLIST");
				ArrayList<UserInfo> resultUsers = (ArrayList<UserInfo>) bListBuddies.getSerializable("RESULTUSERS");

				// Every buddy now shown is deleted from the database for this dive, and each
				// returned user is then inserted, so the stored set ends up equal to the returned
				// list; both ids go through Integer.parseInt.
				for (UserInfo uInfo : users) {
					sqlBuddy.deleteUserBuddy(mDiveID, uInfo.getUserid());
				}

				users.clear();

				for (UserInfo uInfo : resultUsers) {
					sqlBuddy.InsertBuddies(Integer.parseInt(mDiveID),Integer.parseInt(uInfo.getUserid()));
				}
				// users now refers to the returned list, while the old adapter still holds the
				// cleared one, which is why a new adapter is bound below.
				users = new ArrayList<UserInfo>();
				users = resultUsers;

				for(UserInfo uInfo : users){
					uInfo.setStatus(0);
				}

				setStatusImageEmpty();
				
				adapter = new DiveBuddyAdapter(mActivity, users);
				listView.setAdapter(adapter);
			} catch (Exception e) {
			}
			break;
			
		case REQUEST_CODE_INPUT_BUDDIES_CONTACT:
			try {
				// The chosen contact is only appended to the list here; this fragment makes no
				// database call for it.
				Bundle bContact = data.getBundleExtra("BUDDIESCONTACT");
				UserInfo uContact = (UserInfo) bContact.getSerializable("USERCONTACT");
				
				users.add(uContact);
				
				setStatusImageEmpty();
				adapter.notifyDataSetChanged();
				
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Each call builds a new bottom-anchored dialog with a transparent background; because it is
	 * not cancelable, Back does not close it, and only Cancel or one of the three choices does.
	 */
	public void showAlerDialogAction(String text){
		dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);						// no title bar
		dialog.setContentView(R.layout.layout_add_buddies_item);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));				// set background
		dialog.getWindow().setGravity(Gravity.BOTTOM);								// set position dialog
		dialog.show();

		newBuddy = (TextView)  dialog.findViewById(R.id.txt_title_add_buddies_id);
		cancel = (TextView) dialog.findViewById(R.id.btn_title_buddies_cancel);
		txt_title_existing_buddies_list = (TextView) dialog.findViewById(R.id.txt_title_existing_buddies_list_id);
		txt_title_existing_contacts = (TextView) dialog.findViewById(R.id.txt_title_existing_contacts_id);
		txt_title_existing_buddies_list.setOnClickListener(this);
		txt_title_existing_contacts.setOnClickListener(this);		
		newBuddy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideTooltip();
				Bundle bBuddies = new Bundle();
				Intent intent = new Intent(mActivity , ActivityNewBuddy.class);
				// A new buddy starts the editor in INSERT mode with an empty UserInfo, and the
				// result is appended to the list.
				bBuddies.putString("BUDDIES_TYPE", "INSERT");
				bBuddies.putString("DIVEID", mDiveID);
				bBuddies.putInt("USERTYPE", USER_TYPE_BUDDIES);
				UserInfo user = new UserInfo();
				bBuddies.putSerializable("USERINFO", user);
				intent.putExtra("BUDDIES", bBuddies);
				startActivityForResult(intent, REQUEST_CODE_INPUT);
				mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				dialog.dismiss();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Called with the users field, so removing from the parameter also changes the list the
	 * adapter shows. The button labeled OK is the negative one and performs the delete, first from
	 * the database and then from the list; the one labeled Cancel only closes.
	 */
	public void DialogDeleteUserDetail(final List<UserInfo> users, final int position){

		DialogCustom.Builder customBuilder = new DialogCustom.Builder(mActivity);
		customBuilder.setTitle(getResources().getString(R.string.error_delete_title)+" ?").setMessage(getResources().getString(R.string.error_delete_user_message))
		.setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				sqlBuddy.deleteUserBuddy( mDiveID, users.get(position).getUserid());
				users.remove(position);
				setStatusImageEmpty();
				adapter.notifyDataSetChanged();
			}
		}).setPositiveButton(getResources().getString(R.string.dialog_button_cancel), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}   }  );	

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Leaving for another screen clears the icon's selection and tells the host, so the next
	 * tooltip tap opens them again instead of closing.
	 */
	private void hideTooltip(){
		img_tooltip.setSelected(false);
		clickToolTips.closeToolTip(6);
		mToolTipLayout.dismiss();
	}

	/**
	 * Called after every change to users so the empty-state image appears exactly when the list
	 * has no rows.
	 */
	public void setStatusImageEmpty() {
		if (users.size() != 0) {
			listView.setVisibility(View.VISIBLE);
			image_empty.setVisibility(View.GONE);
		} else {
			image_empty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Portrait is requested again on resume, as well as in onCreateView, so the lock also
		// holds when returning from the buddy screens.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}


	/**
	 * Runs the buddy query off the main thread and binds the result on it; the query gets this
	 * dive's id, the literal 1 and the buddy user type.
	 */
	private class loadListBuddies extends AsyncTask <Void, Void, ArrayList<UserInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<UserInfo> doInBackground(Void... params) {
			return sqlBuddy.getAllUserInfo(mDiveID, 1, String.valueOf(USER_TYPE_BUDDIES));
		}

		@Override
		protected void onPostExecute(ArrayList<UserInfo> result) {
			super.onPostExecute(result);
			// The list is cleared and refilled with the results.
			users.clear();
			// Filling the existing list keeps the same object the click listeners read through the
			// users field.
			users.addAll(result);
			setStatusImageEmpty();
			adapter = new DiveBuddyAdapter(mActivity, users);
			listView.setAdapter(adapter);
		}

	}

}
