/*
 * Runs the tablet buddies screen: a list of dive buddies loaded from the local database, beside a
 * detail pane that shows one buddy's form, a contact picker, or an empty placeholder. A background
 * task fills the users list, and each later change (insert, update, delete, cancel) edits that
 * list in place, refreshes the adapter and rebuilds the pane through addFragment. current_position
 * is the index of the buddy in the pane; list taps, the delete dialog, activity results and
 * fragment callbacks all read or move it. A sliding left menu opens other screens and finishes
 * this one.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickBuddiesListener;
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

public class FrgBuddyActivityTablet extends	BaseSliderActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnClickBuddiesListener {
	private ImageView img_menu_left;
	private TextView txtTitle;
	private TextView txt_title_sub;
	private Activity context;
	private static MenuLeftAdapter menuLeftAdapter;
	private ListView mDrawerList;
	private RelativeLayout layout_add_buddy;
	private Button bt_add_new;
	private Button bt_add_contacts;
	private ImageView image_list;
	private DiveBuddyAdapter adapter;

	private SQLDiveBuddy sqlBuddy;
	/**
	 * Request code whose successful results are passed on to the fragment currently in the detail
	 * pane.
	 */
	private static final int SELECT_PICTURE = 999;

	private Fragment fragment;
	/**
	 * Formatted with the constant 1 in addFragment, so every fragment added there gets the tag
	 * "Fragment_1".
	 */
	private final String FRAGMENT_TAG_FORMAT = "Fragment_%s";
	/**
	 * Compared against the result code, not the request code, in onActivityResult to recognise a
	 * buddy change returned by another activity.
	 */
	public static final int MENU_BUDDIES_INPUT_CODE = 101;
	/**
	 * Passed as the string "4" to getAllUsers to select which users the list shows.
	 */
	public static final int USER_TYPE_BUDDIES = 4;
	/**
	 * Index into users of the buddy in the detail pane; it starts at 0 because the loader opens
	 * the first buddy.
	 */
	private int current_position = 0;
	/**
	 * Replaced by the background load, then edited in place by inserts, updates and deletes, each
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	private ListView listViewBuddies;
	/**
	 * Passed unchanged to each buddy form created in addFragment.
	 */
	private String mDiveID = "NONE";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView, or the framework
		// throws; the title layout is attached right after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_menu_buddy);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_title_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSlidingMenu().setMode(0);
		getSlidingMenu().setBackgroundColor(Color.WHITE);
		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setFadeEnabled(false);
		getSlidingMenu().setBehindScrollScale(0);
		setBehindContentView(R.layout.layout_listview_category);

		getSlidingMenu().setBehindOffsetRes(com.elvefen.diverlog.android.lite.R.dimen.slidingmenu_offset);
		setSlidingActionBarEnabled(false);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setSelector(R.drawable.list_selector);
		// Drawer rows come from getMenuList, and their positions map to screens in onItemClick.
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(), getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);

		context = this;

		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);
		image_list = (ImageView) findViewById(R.id.image_list_id);
		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txtTitle.setText(getResources().getString(R.string.menu_left_title_buddies));
		txt_title_sub = (TextView) findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setText(getResources().getString(R.string.dialog_button_add));
		txt_title_sub.setVisibility(View.VISIBLE);
		txt_title_sub.setOnClickListener(this);
		layout_add_buddy = (RelativeLayout) findViewById(R.id.layout_add_buddy_id);
		layout_add_buddy.setOnClickListener(this);
		bt_add_new = (Button) findViewById(R.id.bt_add_new_id);
		bt_add_contacts = (Button) findViewById(R.id.bt_add_contacts_id);
		bt_add_new.setOnClickListener(this);
		bt_add_contacts.setOnClickListener(this);
		listViewBuddies = (ListView) findViewById(R.id.lv_buddies_id);
		listViewBuddies
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Rebuilds the detail pane only when a different row is tapped, so tapping the
					// buddy already shown does nothing.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (current_position != position) {
							current_position = position;
							addFragment(0, users.get(position), position,
									"UPDATE");
						}
					}
				});

		listViewBuddies
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// Labels and icons are read as parallel arrays: action item i takes label
						// i and icon i, so both arrays need the same order and the labels at least
						// as many entries as the icons.
						String[] actionLabel = getResources().getStringArray(
								R.array.action_label_array);
						TypedArray typedArray = getResources()
								.obtainTypedArray(R.array.action_icon_array);
						int lent = typedArray.length();
						QuickAction quickAction = new QuickAction(context, 0);
						for (int i = 0; i < lent; i++) {
							ActionItem actionItem = new ActionItem(i,
									actionLabel[i], typedArray.getDrawable(i));
							quickAction.addActionItem(actionItem);
						}

						quickAction
								.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
									@Override
									public void onItemClick(
											QuickAction source, int pos,
											int actionId) {
										// Action 0 asks to delete the pressed buddy; action 1
										// opens it exactly like a plain tap.
										switch (pos) {
										case 0:
											DialogDeleteUserDetail(users,
													position);
											break;
										case 1:
											if (current_position != position) {
												current_position = position;
												addFragment(0, users
														.get(position),
														position, "UPDATE");
											}
											break;
										}
									}
								});

						quickAction.show(view);
						// The drawables were already taken out when the items were built, so the
						// typed array can be recycled after showing the popup.
						typedArray.recycle();

						return true;
					}
				});
		
		sqlBuddy = new SQLDiveBuddy(context);
		new initData().execute();
	}
	/**
	 * Reads the buddies off the main thread; onPostExecute then runs on the main thread, where the
	 * views can be touched.
	 */
	private class initData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			users = sqlBuddy.getAllUsers(String.valueOf(USER_TYPE_BUDDIES));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			adapter = new DiveBuddyAdapter(context, users);
			listViewBuddies.setAdapter(adapter);

			// With buddies, the first one opens in the pane, matching current_position's start
			// value of 0; with none, the placeholder image takes the list's place.
			if (users.size() > 0) {
				image_list.setVisibility(View.GONE);
				listViewBuddies.setVisibility(View.VISIBLE);
				addFragment(0, users.get(0), 0, "UPDATE");
			} else {
				listViewBuddies.setVisibility(View.GONE);
				image_list.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Hides every fragment the manager holds, then adds a new one chosen by menu: -1 empty
	 * placeholder, 0 buddy form, 1 contact picker. For example addFragment(0, u, 2, "UPDATE")
	 * hides the old pane and adds a form for u with tag "Fragment_1", leaving the list enabled on
	 * white. The INSERT form and the contact picker disable the list and give it the overlay
	 * colour, so no other buddy can be picked meanwhile.
	 */
	private void addFragment(int menu, final UserInfo userInfo,
			final int position, String type) {
		final int fragmentTag = 1;
		final String tag = String.format(FRAGMENT_TAG_FORMAT, fragmentTag);
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();		
		fragmentTransaction.setCustomAnimations(R.anim.fade_in_right,
				R.anim.fade_out_right);
		
		List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null) {
			    for (Fragment f : fragments) {
			    	fragmentTransaction.hide(f);
			    }
			}
		// The fragment found by tag is kept only when menu matches none of the cases; each case
		// replaces it with a new instance.
		fragment = fragmentManager.findFragmentByTag(tag);
		switch (menu) {
		case -1:
			listViewBuddies.setVisibility(View.GONE);
			image_list.setVisibility(View.VISIBLE);
			fragment = FragmentEmpty.newInstance();
			break;
		case 0:
			listViewBuddies.setVisibility(View.VISIBLE);
			if (type.equals("INSERT")) {
				listViewBuddies.setEnabled(false);
				listViewBuddies.setBackgroundResource(R.color.color_overlay);
			} else {
				listViewBuddies.setEnabled(true);
				listViewBuddies.setBackgroundResource(R.color.color_white);
			}
			fragment = FragmentNewBuddy.newInstance(mDiveID, userInfo, type);
			break;
		case 1:
			listViewBuddies.setVisibility(View.VISIBLE);
			listViewBuddies.setEnabled(false);
			listViewBuddies.setBackgroundResource(R.color.color_overlay);
			fragment = FragmentBuddyContact.newInstance("NONE");
			break;
		default:
			break;
		}
		fragmentTransaction.add(R.id.fragment_container_buddies, fragment,
				tag);
		fragmentTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned bundle carries TYPE and USERINFO; UPDATE and DELETE act at
		// current_position, so they rely on it still pointing at the buddy that was edited.
		if (resultCode == MENU_BUDDIES_INPUT_CODE) {
			Bundle bundle = data.getBundleExtra("BUDDIES");
			String type = bundle.getString("TYPE");
			UserInfo user = (UserInfo) bundle.getSerializable("USERINFO");
			user.setStatus(0);
			if (type.equals("INSERT")) {
				users.add(user);
				adapter.notifyDataSetChanged();
			} else if (type.equals("UPDATE")) {
				users.remove(current_position);
				users.add(current_position, user);
				adapter.notifyDataSetChanged();
			} else if (type.equals("DELETE")) {
				users.remove(current_position);
				adapter.notifyDataSetChanged();
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == SELECT_PICTURE) {
			// Passes the result to the fragment last added by addFragment.
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// Both branches slide the menu; only the icon's selected state differs, so it flips on
			// each tap.
			if (img_menu_left.isSelected()) {
				img_menu_left.setSelected(false);
				getSlidingMenu().toggle(true);
			} else {
				img_menu_left.setSelected(true);
				getSlidingMenu().toggle(true);
			}
			break;
		// Tapping the add panel itself only closes it; the two buttons also close it and open an
		// INSERT pane with an empty UserInfo.
		case R.id.layout_add_buddy_id:
			layout_add_buddy.setVisibility(View.GONE);
			setStatusAvatar();
			break;
		case R.id.bt_add_new_id:
			layout_add_buddy.setVisibility(View.GONE);
			setStatusAvatar();
			addFragment(0, new UserInfo(), -1, "INSERT");
			break;
		case R.id.bt_add_contacts_id:
			layout_add_buddy.setVisibility(View.GONE);
			setStatusAvatar();
			addFragment(1, new UserInfo(), -1, "INSERT");
			break;
		// The title's add text opens the panel offering a new buddy or one from contacts.
		case R.id.txt_title_sub_id:
			layout_add_buddy.setVisibility(View.VISIBLE);
			setStatusAvatar();
			break;
		}
	}

	private void setStatusAvatar() {
		// The placeholder image shows only while there are no buddies.
		if (users.size() > 0) {
			image_list.setVisibility(View.GONE);
		} else
			image_list.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i;
		// Positions follow the drawer's menu order; each entry starts a screen and finishes this
		// one, and entries 2, 5 and 9 pick a tablet or phone screen through
		// AppData.deviceIsTablet.
		switch (position) {
		case 0:
			i = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 1:
			i = new Intent(this, FrgGearsBagsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;

		case 2:
			if(AppData.deviceIsTablet(getApplicationContext())){
				i = new Intent(getApplicationContext(), FrgBuddyActivityTablet.class);
			}else{
				i = new Intent(getApplicationContext(), FrgBuddyActivity.class);
			}
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 3:
			i = new Intent(this, FrgLocationActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 4:
			i = new Intent(this, FrgStatisticsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 5:
			if(AppData.deviceIsTablet(getApplicationContext())){
				i = new Intent(getApplicationContext(), FrgPersonalActivity_Tablet.class);
			}else{
				i = new Intent(getApplicationContext(), FrgPersonalActivity.class);
			}
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 6:
			i = new Intent(this, FrgSyncActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 7:
			i = new Intent(this, FrgNewsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 8:
			i = new Intent(this, FrgAddDivesActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 9:
			if(AppData.deviceIsTablet(getApplicationContext())){
				i = new Intent(getApplicationContext(), FrgSettings_Tablet.class);
			}else{
				i = new Intent(getApplicationContext(), FrgSettingsActivity.class);
			}
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;

		}
	}

	/**
	 * Asks for confirmation, then deletes the buddy's detail and buddy links from the database,
	 * shows a neighbouring buddy and removes the row. With three buddies, deleting index 0 shows
	 * index 1, then the removal moves that buddy to 0 and current_position drops to 0; deleting
	 * index 2 shows index 1 and the index stays 1.
	 */
	public void DialogDeleteUserDetail(final List<UserInfo> users,
			final int position) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(context);
		// The button labelled OK is set as the negative button and performs the delete; the one
		// labelled cancel only dismisses.
		customBuilder
			.setTitle(
				getResources().getString(R.string.error_delete_title) + " ?")
			.setMessage(
				getResources().getString(R.string.error_delete_user_message))
			
			.setNegativeButton(getResources().getString(R.string.dialog_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							sqlBuddy.deleteUserDetail((users.get(position).getUserid()));
							sqlBuddy.deleteUserBuddyByUser((users.get(position).getUserid()));
							// When the last buddy is deleted the pane shows the empty placeholder
							// and current_position is left as it was.
							if (users.size() == 1) {
								addFragment(-1, new UserInfo(), -1, "INSERT");
							} else {
								// The previous buddy is preferred; the next one is used only when
								// the deleted buddy was first.
								if ((position - 1) >= 0) {
									current_position = position - 1;
									addFragment(0, users.get(current_position),
											current_position, "UPDATE");
								} else {
									current_position = position + 1;
									addFragment(0, users.get(current_position),
											current_position, "UPDATE");
								}
							}
							users.remove(position);
							// keep the selection index pointing at the same buddy after removal
							if (current_position > position) {
								current_position--;
							}
							adapter.notifyDataSetChanged();
						}
					})
			.setPositiveButton(
					getResources().getString(R.string.dialog_button_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		Dialog dialog = customBuilder.create();
		// The dialog cannot be dismissed by back or an outside tap, so one of its two buttons must
		// be chosen.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onUpdateListListener(UserInfo info, String type) {
		if (info != null) {
			if (type.equals("INSERT")) {
				current_position = users.size();
				users.add(info);
				adapter.notifyDataSetChanged();
				addFragment(0, info, users.size(), "UPDATE");
			} else if (type.equals("UPDATE")) {
				users.remove(current_position);
				users.add(current_position, info);
				adapter.notifyDataSetChanged();
			}else if (type.equals(getResources().getString(R.string.dialog_button_cancel))) {
				if(users.size()!=0){
					addFragment(0, users.get(current_position),
							current_position, "UPDATE");
				}else{
					addFragment(-1, new UserInfo(), -1, "INSERT");
				}
			}
		}else{
			// A null info only redisplays the current buddy, and only when the list is not empty.
			if (users.size() > 0) {
				addFragment(0, users.get(current_position),
						current_position, "UPDATE");
			}
		}
		
	}

	/**
	 * Required by OnClickBuddiesListener; this screen takes no action on list-wide updates.
	 */
	@Override
	public void onUpdateArrayListListener(ArrayList<UserInfo> info, String type) {
		
	}
}
