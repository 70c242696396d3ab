/*
 * Lists equipment from the statistics database, narrows it as the user types, and opens dive
 * statistics for a chosen item. Each edit in the search field runs a fresh query and replaces the
 * whole list adapter instead of filtering in memory, so the rows shown always come straight from
 * the database. Only rows of type 0 open the statistics screen, and tapping any other row does
 * nothing.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.EquipmentAdapter;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLStatistics;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;

public class ActivityEquipment extends ListActivity{

	private ImageView img_menu_left;
	private EditText edt_search_equipment;
	private ArrayList<EquipmentItem> equipmentItems;
	private SQLStatistics sqlStas;
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list_equipment);
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		edt_search_equipment = (EditText) findViewById(R.id.edt_search_equipment_id);
		sqlStas = new SQLStatistics(this);
		equipmentItems = new ArrayList<EquipmentItem>();
		// An empty search string gives the initial list, with no text filter applied.
		equipmentItems = sqlStas.searchByEquipment("");
		img_menu_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		edt_search_equipment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after each keystroke or paste; clearing the field passes an empty string,
				// the same query as the initial load.
				ArrayList<EquipmentItem> dataTemp = sqlStas.searchByEquipment(s.toString());
				ActivityEquipment.this.setListAdapter(new EquipmentAdapter(ActivityEquipment.this.getApplicationContext(), dataTemp));
			}
		});
		this.setListAdapter(new EquipmentAdapter(getApplicationContext(), equipmentItems));
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Reads the row back from the current adapter, which may be a filtered one, so position
		// indexes the list as it is shown.
		EquipmentItem item = (EquipmentItem) getListView().getAdapter().getItem(position);
		// Type 0 marks a selectable equipment row; rows of any other type are ignored.
		if (item.getType() == 0){
			Intent selectEquipment = new Intent(this, ActivityDiveStatistics.class);
			// The whole item is sent as an extra, so EquipmentItem must be Serializable or
			// Parcelable for this call to compile.
			selectEquipment.putExtra("STATISTICS_DATA", item);
			selectEquipment.putExtra("STATISTICS_SEARCH_TYPE", AppConstants.SearchTypeEquipment);
			startActivity(selectEquipment);
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
	}
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the leftward transition, mirroring the rightward one used when opening the next
        // screen.
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}
}
