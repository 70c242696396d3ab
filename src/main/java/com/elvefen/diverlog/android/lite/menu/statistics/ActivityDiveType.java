/*
 * Offers a fixed list of five dive categories and opens the dive statistics screen for the one
 * tapped. The list index, not its label, is what travels on. The tapped position is sent as the
 * statistics data along with the dive-type search type, so the receiving screen must read the same
 * order.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveTypeAdapter;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;

public class ActivityDiveType extends BaseActivity {

	private ImageView img_menu_left;
	private ArrayList<String> dives = new ArrayList<String>();
	private ListView listView;
	private DiveTypeAdapter adapter;
	
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list_dive_type);
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		listView = (ListView) findViewById(R.id.list_dive_type_id);
		// Order matters because the index is the key: 0 air, 1 nitrox, 2 decompression, 3 no
		// decompression, 4 free dive.
		dives.add(getResources().getString(R.string.dive_type_air_dive));
		dives.add(getResources().getString(R.string.dive_type_nitrox_dive));
		dives.add(getResources().getString(R.string.dive_status_decompres));
		dives.add(getResources().getString(R.string.dive_status_no_decompres));
		dives.add(getResources().getString(R.string.dive_type_free_dive));
		
		adapter = new DiveTypeAdapter(this, dives);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent selectBuddies = new Intent(ActivityDiveType.this, ActivityDiveStatistics.class);
				// Sends the int position, for example 1 for a tap on the nitrox row.
				selectBuddies.putExtra("STATISTICS_DATA", position);
				selectBuddies.putExtra("STATISTICS_SEARCH_TYPE", AppConstants.SearchTypeDiveType);
				ActivityDiveType.this.startActivity(selectBuddies);
				// Replaces the default transition with the fade-in-right pair used by the other
				// statistics screens.
				ActivityDiveType.this.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
		});
		img_menu_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The header's left image acts as a back button.
				onBackPressed();
			}
		});
	}
}
