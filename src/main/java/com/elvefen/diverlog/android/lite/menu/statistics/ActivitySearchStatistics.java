/*
 * Serves as the menu of statistics search modes. Tapping one of five rows opens the screen that
 * picks a location, dive site, dive type, buddy or item of equipment, and the header image goes
 * back. The activity is the single click listener for all six views, and onClick dispatches by
 * view id. Any new row therefore needs both a setOnClickListener call in onCreate and a matching
 * case. Every forward navigation uses the same right-side fade transition and passes no extras.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.menu.buddies.ActivityBuddiesListSelection;

public class ActivitySearchStatistics extends BaseActivity implements View.OnClickListener {

	private ImageView img_menu_left;
	private LinearLayout bg_statistics_search_by_location, bg_statistics_search_by_dive_site,
						bg_statistics_search_by_dive_type, bg_statistics_search_by_buddies,
						bg_statistics_search_by_equipment;
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_statistics_search);
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		// Registering the activity itself, not a separate listener, routes this view through the
		// shared onClick switch below.
		img_menu_left.setOnClickListener(this);
		
		bg_statistics_search_by_location = (LinearLayout) findViewById(R.id.bg_statistics_search_by_location_id);
		bg_statistics_search_by_dive_site = (LinearLayout) findViewById(R.id.bg_statistics_search_by_dive_site_id);
		bg_statistics_search_by_dive_type = (LinearLayout) findViewById(R.id.bg_statistics_search_by_dive_type_id);
		bg_statistics_search_by_buddies = (LinearLayout) findViewById(R.id.bg_statistics_search_by_buddies_id);
		bg_statistics_search_by_equipment = (LinearLayout) findViewById(R.id.bg_statistics_search_by_equipment_id);
		
		// Every row must be registered here; a row with a case in onClick but no registration
		// would never be reached.
		bg_statistics_search_by_location.setOnClickListener(this);
		bg_statistics_search_by_dive_site.setOnClickListener(this);
		bg_statistics_search_by_dive_type.setOnClickListener(this);
		bg_statistics_search_by_buddies.setOnClickListener(this);
		bg_statistics_search_by_equipment.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View arg0) {
		// Views not listed fall into the default case and do nothing.
		switch (arg0.getId()) {
		case R.id.img_menu_left_id:
			// Delegates to the back handling inherited from BaseActivity.
			onBackPressed();
			break;
		case R.id.bg_statistics_search_by_location_id: // select location
			Intent iSelectLocation = new Intent(this, ActivitySelectLocationStatis.class);
			startActivity(iSelectLocation);
            overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
			
		case R.id.bg_statistics_search_by_dive_site_id: // select divesite
			Intent iSelectDiveSite = new Intent(this, ActivitySelectDiveSiteStatis.class);
			startActivity(iSelectDiveSite);
            overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
			
		case R.id.bg_statistics_search_by_dive_type_id: // select dive type
			Intent selectDiveType = new Intent(this, ActivityDiveType.class);
			startActivity(selectDiveType);
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
			
		case R.id.bg_statistics_search_by_buddies_id: // select buddies
			// The buddies picker comes from the buddies menu package and is reused here, opened
			// with no extras like the other four targets.
			Intent selectBuddies = new Intent(this, ActivityBuddiesListSelection.class);
			startActivity(selectBuddies);
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
			
		case R.id.bg_statistics_search_by_equipment_id: // select equipment
			// The equipment screen runs its own database query, so nothing needs to be passed
			// along.
			Intent selectEquipment = new Intent(this, ActivityEquipment.class);
			startActivity(selectEquipment);
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		default:
			break;
		}
	}

}
