/*
 * Shows every stored buddy record of one user type as a toggleable list, pre-checks those already
 * linked to the dive passed in, and hands the checked records back to the caller. onCreate reads
 * the DIVEID and USERTYPE extras and loads the dive's current buddies at once. It then starts
 * loadBuddiesList, whose onPostExecute fills users, attaches the adapter and calls initChecked.
 * Taps flip a record's status between 1 and 0. Save returns the status-1 records under
 * RESULTUSERS, wrapped in a BUDDIESLIST bundle.
 */
package com.elvefen.diverlog.android.lite.menu.buddies;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveBuddyAdapter;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.model.UserInfo;

import java.util.ArrayList;

public class ActivityBuddiesList extends BaseActivity {

	private TextView txt_save_add_body;
	private ImageView img_menu_left;

	private String currentDiveID;

	private ListView listView;
	private DiveBuddyAdapter adapter;
	private int usertype;

	private SQLDiveBuddy sqlBuddy;

	/**
	 * Backs the adapter, where status 1 means checked; curUsers holds the buddies already on the
	 * dive and is only read by initChecked.
	 */
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	private ArrayList<UserInfo> curUsers = new ArrayList<UserInfo>();

	public static final int REQUEST_CODE_INPUT = 100;
	public static final int REQUEST_CODE_INPUT_BUDDIES_LIST = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buddies_list);
		sqlBuddy = new SQLDiveBuddy(this);

		listView = (ListView) findViewById(R.id.lv_buddies_list_id);
		txt_save_add_body = (TextView) findViewById(R.id.txt_save_add_body_id);
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);

		Intent intent = getIntent();
		currentDiveID = intent.getStringExtra("DIVEID");
		// Defaults to 2 when the extra is absent; both queries receive it as a string.
		usertype = intent.getIntExtra("USERTYPE", 2);
		// Loaded before the background task starts, so it is ready when initChecked compares
		// against it.
		curUsers = sqlBuddy.getAllUserInfo(currentDiveID, 1, String.valueOf(usertype));
		
		try
		{
			new loadBuddiesList().execute();

			img_menu_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position indexes users directly because the adapter was built over this same
					// list.
					UserInfo user = users.get(position);
					int status;
					// Any status other than 1 counts as unchecked and becomes 1.
					if (user.getStatus() == 1) {
						user.setStatus(0);
						status = 0;

					}
					else {
						user.setStatus(1);
						status = 1;

					}

					users.get(position).setStatus(status);
					// Needed so the row redraws with its new check state.
					adapter.notifyDataSetChanged();
				}
			});

			txt_save_add_body.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only status-1 records are returned, so an empty list goes back when nothing
					// is checked.
					ArrayList<UserInfo> resultUsers = new ArrayList<UserInfo>();
					for (UserInfo i : users) {
						if (i.getStatus() == 1) {
							resultUsers.add(i);
						}
					}
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putSerializable("RESULTUSERS", resultUsers);
					intent.putExtra("BUDDIESLIST", bundle);
					// The caller receives 200 as the result code.
					setResult(REQUEST_CODE_INPUT_BUDDIES_LIST, intent);
					finish();
					overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
				}
			});
		}catch(Exception e)
		{
		}
	}

	/**
	 * Marks as checked every loaded user whose userid equals one in curUsers. It never clears a
	 * status and calls no notify itself; it runs in onPostExecute right after the adapter is
	 * attached.
	 */
	public void initChecked() {
		for (UserInfo i : users) {
			for (UserInfo j : curUsers) {
				// The curUsers entry's userid must not be null, or equals throws.
				if (j.getUserid().equals(i.getUserid())) {
					i.setStatus(1);
				}
			}
		}
	}

	private class loadBuddiesList extends AsyncTask<Void, Void, ArrayList<UserInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<UserInfo> doInBackground(Void... params) {
			// Uses the literal key "mDive" and flag 0, where the per-dive query uses currentDiveID
			// and 1.
			return sqlBuddy.getAllUserInfo("mDive", 0, String.valueOf(usertype));
		}

		@Override
		protected void onPostExecute(ArrayList<UserInfo> result) {
			
			super.onPostExecute(result);
			// Runs on the UI thread, so touching users and listView here is allowed; addAll
			// appends rather than replacing.
			users.addAll(result);
			adapter = new DiveBuddyAdapter(getApplicationContext(), users);
			listView.setAdapter(adapter);
			initChecked();
		}
	}

}
