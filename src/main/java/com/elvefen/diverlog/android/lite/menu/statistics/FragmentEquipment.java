/*
 * Lists equipment entries from SQLStatistics with a search box, and reports a tapped entry to the
 * host activity. onAttach creates the database helper and stores the listener, and the fragment
 * lifecycle runs it before onCreateView uses them. Each edit of the search text queries the
 * database again with the whole text and replaces the adapter. Taps read the row from whichever
 * adapter is current.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.EquipmentAdapter;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLStatistics;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickStatisticsListener;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;

public class FragmentEquipment extends BaseFragment {

	private Activity mActivity;
	private PinnedSectionListView listView;
	private EquipmentAdapter adapter;
	private ArrayList<EquipmentItem> equipmentItems;
	private EditText edt_search_equipment;
	private SQLStatistics sqlStas;
	private OnClickStatisticsListener statisticsClick;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		sqlStas = new SQLStatistics(mActivity);
		statisticsClick = (OnClickStatisticsListener) mActivity;
	}

	public static FragmentEquipment newInstance() {
		return new FragmentEquipment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.layout_list_equipment_tablet, null);

		// init UI
		edt_search_equipment = (EditText) view
				.findViewById(R.id.edt_search_equipment_id);
		listView = (PinnedSectionListView) view.findViewById(R.id.list);
		equipmentItems = new ArrayList<EquipmentItem>();
		// Loads the list with an empty search text, the same query that runs when the search box
		// is cleared.
		equipmentItems = sqlStas.searchByEquipment("");

		adapter = new EquipmentAdapter(mActivity, equipmentItems);
		listView.setAdapter(adapter);

		edt_search_equipment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				ArrayList<EquipmentItem> dataTemp = new ArrayList<EquipmentItem>();

				// The query runs on every change, including deletions, so the list matches the
				// full current text rather than narrowing the previous result.
				dataTemp = sqlStas.searchByEquipment(s.toString());
				// A new adapter is built instead of updating the old one, so equipmentItems keeps
				// the first result and is not refreshed.
				adapter = new EquipmentAdapter(mActivity, dataTemp);
				listView.setAdapter(adapter);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reading through listView.getAdapter() rather than equipmentItems keeps the
				// position in step with the filtered list on screen.
				EquipmentItem item = (EquipmentItem) listView.getAdapter()
						.getItem(position);
				// Only type 0 rows are passed on, and taps on rows of any other type are ignored.
				if (item.getType() == 0) {
					statisticsClick.onUpdateListListener(item,
							AppConstants.SearchTypeEquipment);
				}
			}
		});

		return view;
	}

}
