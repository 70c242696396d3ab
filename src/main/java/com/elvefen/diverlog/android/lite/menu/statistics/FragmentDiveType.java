/*
 * Shows a fixed list of five dive categories, read from string resources, and reports a tap to the
 * host activity, which must implement OnClickStatisticsListener. onAttach stores the host as the
 * listener. onCreateView fills the list, and a tap passes the row's position with
 * AppConstants.SearchTypeDiveType. The host therefore receives an index, not a label.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveTypeAdapter;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickStatisticsListener;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;

public class FragmentDiveType extends BaseFragment {

	private Activity mActivity;
	private ListView listView;
	private DiveTypeAdapter adapter;
	private OnClickStatisticsListener statisticsClick;
	
	private ArrayList<String> dives = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The cast throws ClassCastException at attach time if the host does not implement
		// OnClickStatisticsListener, before any tap can reach it.
		statisticsClick = (OnClickStatisticsListener) mActivity;
	}

	public static FragmentDiveType newInstance() {
		return new FragmentDiveType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.layout_list_dive_type_tablet, null);

		// init UI
		listView = (ListView) view.findViewById(R.id.list_dive_type_id);
		// The list is a field that outlives the view, so clearing it stops a recreated view from
		// showing each label twice.
		dives.clear();
		dives.add(getResources().getString(R.string.dive_type_air_dive));
		dives.add(getResources().getString(R.string.dive_type_nitrox_dive));
		dives.add(getResources().getString(R.string.dive_status_decompres));
		dives.add(getResources().getString(R.string.dive_status_no_decompres));
		dives.add(getResources().getString(R.string.dive_type_free_dive));

		adapter = new DiveTypeAdapter(getActivity(),dives);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Positions 0 to 4 follow the order of the adds above, so reordering them changes
				// what each index means to the listener.
				statisticsClick.onUpdateListListener(position, AppConstants.SearchTypeDiveType);
			}
		});
		
		return view;
	}
	

}
