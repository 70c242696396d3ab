/*
 * Shows the buddy users of type 4 as a checkable list and hands the checked ones back to the host
 * activity. onAttach must run before onCreateView, because it creates the database reader and
 * keeps the activity as the listener. Building the view loads two lists, pre-checks the users
 * already found for the dive, lets each tap toggle a user's status, and sends the checked users on
 * save.
 */
package com.elvefen.diverlog.android.lite.menu.buddies;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveBuddyAdapter;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickBuddiesListener;
import com.elvefen.diverlog.android.lite.model.UserInfo;

import java.util.ArrayList;

public class FragmentBuddiesList extends BaseFragment {
	private static final int USER_TYPE_BUDDIES = 4;
	private OnClickBuddiesListener buddiesClick;

	/**
	 * Static, so every instance shares it: each newInstance call overwrites the dive id that any
	 * existing fragment reads when it next builds its view.
	 */
	private static String mDiveID = new String();
	private Activity mActivity;
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	private ArrayList<UserInfo> curUsers = new ArrayList<UserInfo>();
	private DiveBuddyAdapter adapter;
	private ListView listView;
	private TextView txt_save_add_body, txt_title_buddies_cancel;
	private SQLDiveBuddy sqlBuddy;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		sqlBuddy = new SQLDiveBuddy(mActivity);
		// Throws ClassCastException if the host activity does not implement
		// OnClickBuddiesListener; both save and cancel report through this reference.
		buddiesClick = (OnClickBuddiesListener) mActivity;
	}

	public static FragmentBuddiesList newInstance(String mDive) {
		FragmentBuddiesList f = new FragmentBuddiesList();
		mDiveID = mDive;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_buddies_list, null);
		ImageLoader.getInstance();
		@SuppressWarnings("unused")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.avatar).cacheInMemory(true)
				.cacheOnDisk(true).build();
		listView = (ListView) view.findViewById(R.id.lv_buddies_list_id);
		txt_save_add_body = (TextView) view
				.findViewById(R.id.txt_save_add_body_id);
		txt_title_buddies_cancel = (TextView) view
				.findViewById(R.id.txt_title_buddies_cancel_id);
		// These rows are used only by initChecked, to pre-check matching entries in users.
		curUsers = sqlBuddy.getAllUserInfo(mDiveID, 1,
				String.valueOf(USER_TYPE_BUDDIES));

		users = sqlBuddy.getAllUserInfo("mDive", 0,
				String.valueOf(USER_TYPE_BUDDIES));

		adapter = new DiveBuddyAdapter(getActivity(), users);
		listView.setAdapter(adapter);
		initChecked();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Any status other than 1 becomes 1, and 1 becomes 0; the change is made on the
				// object the adapter holds, so notifyDataSetChanged redraws it.
				int status = 0;
				UserInfo user = users.get(position);
				if (user.getStatus() == 1) {
					user.setStatus(0);
					status = 0;
				} else {
					user.setStatus(1);
					status = 1;
				}
				users.get(position).setStatus(status);
				adapter.notifyDataSetChanged();
			}

		});
		// Save listuserInfo
		txt_save_add_body.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<UserInfo> resultUsers = new ArrayList<UserInfo>();
				// For example, statuses [1, 0, 1] send the first and third users; with none
				// checked, an empty list is still sent.
				for (UserInfo i : users) {
					if (i.getStatus() == 1) {
						resultUsers.add(i);
					}
				}
				buddiesClick.onUpdateArrayListListener(resultUsers, "INSERT");

			}
		});
		// Cancel
		txt_title_buddies_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel is reported as an empty UserInfo, with the localized cancel label as the
				// action.
				buddiesClick.onUpdateListListener(new UserInfo(),
						getResources().getString(R.string.dialog_button_cancel));
			}
		});
		return view;

	}

	/**
	 * Sets status 1 on each user whose id equals an id in curUsers, comparing every pair; it never
	 * clears a status, so users not in curUsers keep what the query returned.
	 */
	public void initChecked() {
		for (UserInfo i : users) {
			for (UserInfo j : curUsers) {
				if (j.getUserid().equals(i.getUserid())) {
					i.setStatus(1);
				}
			}
		}
	}

}
