/*
 * Shows the dive-buddy list screen. It loads every user of type 4 from SQLDiveBuddy on a
 * background task, lists them with an empty-state image, and handles adding, editing and deleting
 * them. Adding and editing open ActivityNewBuddy for a result with a "BUDDIES" bundle, and
 * onActivityResult then changes the in-memory users list, using current_position for updates and
 * removals. Deleting from the long-press menu removes the database rows and the list entry
 * directly. A sliding left menu lists the app's sections; picking one starts that screen and
 * finishes this one.
 */
package com.elvefen.diverlog.android.lite.menu.buddies;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveBuddyAdapter;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FrgGearsBagsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettingsActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettings_Tablet;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the title-bar menu icon and "add" text, and as the item
 * listener for the left sliding menu list.
 */
public class FrgBuddyActivity extends BaseSliderActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Activity mActivity;
	private ImageView img_menu_left;
	/**
	 * Static, so one adapter is shared by all instances of this screen and replaced on each
	 * onCreate.
	 */
	private static MenuLeftAdapter menuLeftAdapter;
	private ListView mDrawerList;
	private TextView txtTitle, txt_title_sub;

	/**
	 * Sent as the string "4" to the buddy query and as the int extra "USERTYPE" to the edit
	 * screen.
	 */
	public static final int USER_TYPE_BUDDIES = 4;

	/**
	 * Used as the request code when starting ActivityNewBuddy, and compared with the result code
	 * when a result comes back.
	 */
	public static final int MENU_BUDDIES_INPUT_CODE = 101;

	private ListView listViewBuddies;

	private SQLDiveBuddy sqlBuddy;

	/**
	 * Index of the row last opened for editing; onActivityResult replaces or removes the entry at
	 * this index.
	 */
	private int current_position = 0;

	/**
	 * Backing list handed to DiveBuddyAdapter; it is filled by loadBuddies and changed by results
	 * and the delete dialog, and each change is followed by notifyDataSetChanged so the list view
	 * follows it.
	 */
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();

	private DiveBuddyAdapter adapter;

	private ImageView image_empty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, and the custom title layout
		// is set only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_menu_buddy);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// customize the SlidingMenu
		getSlidingMenu().setMode(0);
		getSlidingMenu().setBackgroundColor(Color.WHITE);
		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setFadeEnabled(false);
		getSlidingMenu().setBehindScrollScale(0);

		// The behind view holds the left_drawer list that is looked up just below, so it must be
		// set before findViewById.
		setBehindContentView(R.layout.layout_listview_category);

		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setSlidingActionBarEnabled(false);

		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setSelector(R.drawable.list_selector);
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(), getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);

		mActivity = this;
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txtTitle.setText(getResources().getString(R.string.menu_left_title_buddies));

		txt_title_sub = (TextView) findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setText(getResources().getString(R.string.dialog_button_add));
		txt_title_sub.setVisibility(View.VISIBLE);
		txt_title_sub.setOnClickListener(this);

		// Must exist before loadBuddies runs, because doInBackground queries through it.
		sqlBuddy = new SQLDiveBuddy(mActivity);
		listViewBuddies = (ListView) findViewById(R.id.lv_buddies_id);

		image_empty = (ImageView) findViewById(R.id.image_empty_id);
		// Stays hidden until the load finishes and setStatusImageEmpty decides from the real list
		// size.
		image_empty.setVisibility(View.GONE);

		// The list adapter is only attached in onPostExecute, so adapter stays null until the load
		// completes.
		new loadBuddies().execute();

		listViewBuddies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				current_position = position;
				// "UPDATE" hands the existing UserInfo at this row to the edit screen.
				sendIntent(position, "UPDATE");
			}
		});

		listViewBuddies.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Labels and icons are paired by index, so the label array needs at least as many
				// entries as the icon array.
				String[] actionLabel = getResources().getStringArray(R.array.action_label_array);
				TypedArray typedArray = getResources().obtainTypedArray(R.array.action_icon_array);
				int lent = typedArray.length();

				QuickAction quickAction = new QuickAction(mActivity, 0);

				for (int i = 0; i < lent; i++) {
					ActionItem actionItem = new ActionItem(i, actionLabel[i], typedArray.getDrawable(i));
					quickAction.addActionItem(actionItem);
				}

				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {
						// pos is the index in the action arrays: 0 deletes and 1 edits. Delete
						// does not touch current_position, because the dialog removes the row
						// itself.
						switch (pos) {
						case 0: // delete
							DialogDeleteUserDetail(users, position);
							break;
						case 1: // edit
							current_position = position;
							sendIntent(position, "UPDATE");
							break;

						default:
							break;
						}
					}

				});

				quickAction.show(view);

				// Recycled only after every drawable has been read from the typed array.
				typedArray.recycle();

				return true;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:

			// Both branches toggle the menu; the selected flag only tracks the icon state.
			if (img_menu_left.isSelected()) {
				img_menu_left.setSelected(false);
				getSlidingMenu().toggle(true);
			} else {
				img_menu_left.setSelected(true);
				getSlidingMenu().toggle(true);
			}

			break;
		case R.id.txt_title_sub_id: {
			Bundle bundle = new Bundle();
			Intent intent = new Intent(mActivity, ActivityNewBuddy.class);

			// Insert mode with a blank UserInfo; "NONE" means the buddy is not tied to a dive.
			bundle.putString("BUDDIES_TYPE", "INSERT");
			bundle.putString("DIVEID", "NONE");
			bundle.putInt("USERTYPE", USER_TYPE_BUDDIES);
			
			UserInfo user = new UserInfo();
			
			bundle.putSerializable("USERINFO", user);
			intent.putExtra("BUDDIES", bundle);

			// Activity start for result
			startActivityForResult(intent, MENU_BUDDIES_INPUT_CODE);

			mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right); // use custom animation for activity transition
		}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0: {
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			// finish() closes this screen, so Back does not return to it after switching sections.
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
			break;
		case 1: {
			Intent i_gear = new Intent(this, FrgGearsBagsActivity.class);
			startActivity(i_gear);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
			break;
		case 2: {

			Intent i_buddy;
			// Reopens the buddy list itself, choosing the tablet variant on tablets.
			if (AppData.deviceIsTablet(getApplicationContext())) {
				i_buddy = new Intent(getApplicationContext(), FrgBuddyActivityTablet.class);
			} else {
				i_buddy = new Intent(getApplicationContext(), FrgBuddyActivity.class);
			}

			startActivity(i_buddy);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
			break;
		case 3: {
			Intent i_Locations = new Intent(this, FrgLocationActivity.class);
			startActivity(i_Locations);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
			break;
		case 4: {
			Intent i_Statistics = new Intent(this, FrgStatisticsActivity.class);
			startActivity(i_Statistics);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
			break;
		case 5: {
			Intent i_Personal;
			if (AppData.deviceIsTablet(getApplicationContext())) {
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity_Tablet.class);
			} else {
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity.class);
			}
			startActivity(i_Personal);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
			break;
		case 6: {
			Intent i_Sync = new Intent(this, FrgSyncActivity.class);
			startActivity(i_Sync);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
			break;
		case 7: {
			Intent i_News = new Intent(this, FrgNewsActivity.class);
			startActivity(i_News);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
			break;
		case 8: {
			Intent i_AddDive = new Intent(this, FrgAddDivesActivity.class);
			startActivity(i_AddDive);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
			break;
		case 9: {
			Intent i_Settings;
			if (AppData.deviceIsTablet(getApplicationContext())) {
				i_Settings = new Intent(getApplicationContext(), FrgSettings_Tablet.class);
			} else {
				i_Settings = new Intent(getApplicationContext(), FrgSettingsActivity.class);
			}
			startActivity(i_Settings);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
			break;
		}
	}

	private class loadBuddies extends AsyncTask<Void, Void, ArrayList<UserInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<UserInfo> doInBackground(Void... params) {
			// The user type is passed as a string, so the query receives "4".
			return sqlBuddy.getAllUsers(String.valueOf(USER_TYPE_BUDDIES));
		}

		@Override
		protected void onPostExecute(ArrayList<UserInfo> result1) {
			super.onPostExecute(result1);
			// users starts empty and this runs once per creation, so addAll leaves exactly the
			// loaded rows.
			users.addAll(result1);
			setStatusImageEmpty();
			// The adapter wraps the same users list object, so later add and remove calls on users
			// show up after notifyDataSetChanged.
			adapter = new DiveBuddyAdapter(mActivity, users);
			listViewBuddies.setAdapter(adapter);
		}
	}

	/**
	 * position must be a valid index into users; that entry is passed whole as "USERINFO" to
	 * ActivityNewBuddy.
	 */
	public void sendIntent(int position, String type) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(mActivity, ActivityNewBuddy.class);

		bundle.putString("BUDDIES_TYPE", type);
		bundle.putString("DIVEID", "NONE");
		bundle.putInt("USERTYPE", USER_TYPE_BUDDIES);
		bundle.putSerializable("USERINFO", users.get(position));
		intent.putExtra("BUDDIES", bundle);

		// Activity start for result
		startActivityForResult(intent, MENU_BUDDIES_INPUT_CODE);

		mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right); // use custom animation for activity transition
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when the returned result code equals 101; the returned "BUDDIES" bundle must
		// then carry a "TYPE" string and a "USERINFO" object.
		if (resultCode == MENU_BUDDIES_INPUT_CODE) {
			Bundle bundle = data.getBundleExtra("BUDDIES");
			String type = bundle.getString("TYPE");
			UserInfo user = (UserInfo) bundle.getSerializable("USERINFO");
			// The status is cleared to 0 before the returned user goes back into the list.
			user.setStatus(0);  // Reset status after return back to the screen 
			
			if (type.equals("INSERT")) {
				users.add(user);
				adapter.notifyDataSetChanged();
			} else if (type.equals("UPDATE")) {
				// Removing and reinserting at the same index replaces the entry in place: editing
				// row 2 of 5 still leaves 5 rows, with the new data at index 2.
				users.remove(current_position);
				users.add(current_position, user);
				adapter.notifyDataSetChanged();
			} else if(type.equals("DELETE")){
				// A delete done from the edit screen drops the row that was opened, found through
				// current_position.
				users.remove(current_position);
				adapter.notifyDataSetChanged();
			}
			
			setStatusImageEmpty();
			

		}
	}
	
	/**
	 * Shows a confirm dialog; confirming deletes the user's database rows, then removes the list
	 * entry and refreshes the view. At its call site the users parameter is the same list as the
	 * field.
	 */
	public void DialogDeleteUserDetail(final List<UserInfo> users, final int position) {

		DialogCustom.Builder customBuilder = new DialogCustom.Builder(mActivity);

		customBuilder.setTitle(getResources().getString(R.string.error_delete_title) + " ?")
				.setMessage(getResources().getString(R.string.error_delete_user_message))
				.setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						/* --------------------- Delete buddies ----------------------------- */
						sqlBuddy.deleteUserDetail(users.get(position).getUserid());
						/* ---------------------- Delete View_UserBuddy --------------------- */
						sqlBuddy.deleteUserBuddyByUser(users.get(position).getUserid());
						/* --------------------- Remove from list ---------------------------- */
						users.remove(position);
						/* --------------------- Check Image ----------------------*/
						setStatusImageEmpty();
						/* --------------------- Refresh listview ----------------------- */
						adapter.notifyDataSetChanged();
					}

				}).setPositiveButton(getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/* --------------------- dismiss the user cancel --------------------- */
						dialog.dismiss();
					}
				});
		Dialog dialog = customBuilder.create();
		// Not cancellable, so the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Shows the empty-state image exactly when users has no entries, and hides it otherwise; call
	 * it after every change to the list.
	 */
	public void setStatusImageEmpty() {
		/* --------------------- Check Image ----------------------*/
		if (users.size() != 0) {
			image_empty.setVisibility(View.GONE);
		} else {
			image_empty.setVisibility(View.VISIBLE);
		}

	}


}
