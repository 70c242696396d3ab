/*
 * Lists dive buddies from SQLDiveBuddy with a search box and reports a tapped buddy to the host
 * activity for statistics. onAttach stores the activity, creates the database helper and casts the
 * activity to OnClickStatisticsListener, so onCreateView can query and the click handler can call
 * back. The host activity must therefore implement that interface. Each search edit runs a new
 * query with the typed text and swaps in a new BuddiesSelectionAdapter.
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
import com.elvefen.diverlog.android.lite.adapters.BuddiesSelectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemBuddies;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickStatisticsListener;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;

public class FragmentBuddiesListSelection extends BaseFragment {
	// ************************************************************************
	// PRIVATE FIELDS
	// ************************************************************************
	private BuddiesSelectionAdapter adapter;
	private PinnedSectionListView listView;
	private ArrayList<DataSwap> buddiesList = new ArrayList<DataSwap>();
	private SQLDiveBuddy sqlBuddy;
	private EditText edt_search_contact;
	private Activity mActivity;
	private OnClickStatisticsListener statisticsClick;

	// ************************************************************************
	// OVERRIDE METHODS
	// ************************************************************************
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = activity;
		sqlBuddy = new SQLDiveBuddy(mActivity);
		// Throws ClassCastException when the host activity does not implement
		// OnClickStatisticsListener.
		statisticsClick = (OnClickStatisticsListener) mActivity;
	}

	/**
	 * Takes no arguments; all data is loaded from the database in onCreateView.
	 */
	public static FragmentBuddiesListSelection newInstance() {
		return new FragmentBuddiesListSelection();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout_* attributes on the layout's root are not
		// resolved against the container.
		View view = inflater.inflate(R.layout.layout_buddies_list_selection_tablet, null);
		listView = (PinnedSectionListView) view.findViewById(R.id.list);
		edt_search_contact = (EditText) view
				.findViewById(R.id.edt_search_contact_id);

		// The initial load uses the same query as the search box with an empty filter.
		buddiesList = sqlBuddy.getAllBuddiesByStatistics("");
		adapter = new BuddiesSelectionAdapter(mActivity,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				buddiesList);

		listView.setAdapter(adapter);

		edt_search_contact.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();
				// Filtering is done by the query, not in memory, so every keystroke hits the
				// database and replaces the adapter.
				dataTemp = sqlBuddy.getAllBuddiesByStatistics(s.toString());
				adapter = new BuddiesSelectionAdapter(mActivity,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						dataTemp);
				listView.setAdapter(adapter);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// get item
				final ItemBuddies info = (ItemBuddies) listView.getAdapter()
						.getItem(position);

				// only plain items (type 0) are selectable, section headers are ignored
				if (info.getType() != 0)
					return;
				
				// Forwards the ItemBuddies with the buddy search-type constant; the host activity
				// decides what to show.
				statisticsClick.onUpdateListListener(info, AppConstants.SearchTypeBuddies);
			}
		});

		return view;
	}

}
