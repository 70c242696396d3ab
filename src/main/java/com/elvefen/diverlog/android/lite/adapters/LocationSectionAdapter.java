/*
 * Shows a ready-made list of location rows, headers and entries alike, in a pinned-section list
 * view. The constructor keeps the caller's list, and getCount, getItem and getView read it by
 * position, so the caller must already have placed the headers (type 1) in order. The check mark
 * comes from each item's own isSelected flag, so selection changes show after the list view
 * redraws.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemLocation;

import java.util.ArrayList;

public class LocationSectionAdapter extends BaseAdapter
		implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context mContext;
	/**
	 * The caller's list, used as passed; headers and entries share it, in display order.
	 */
	private ArrayList<ItemLocation> tempData;

	public LocationSectionAdapter(Context context, ArrayList<ItemLocation> data) {
		
		mContext = context;
		tempData = new ArrayList<ItemLocation>();
		this.tempData = data;

	}

	/**
	 * Subclasses may override this
	 */
	protected void prepareSections(int sectionsNumber) {
	}

	/**
	 * Subclasses may override this
	 * 
	 * @param section
	 * @param sectionPosition
	 */
	protected void onSectionAdded(ItemCountry section, int sectionPosition) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_list_dive_site, parent, false);

		TextView txt = (TextView) view.findViewById(R.id.textView1);
		ImageView img_selected = (ImageView) view
				.findViewById(R.id.img_selected_id);
		// Reads the row straight from the list; the position must be within getCount.
		final ItemLocation item = tempData.get(position);
		txt.setText(item.getLocationName());
		txt.setTextColor(Color.BLACK);
		// Header rows get the highlight background and keep the check image as the layout sets it.
		if (item.getType() == 1) {
			view.setBackgroundColor(parent.getResources().getColor(
					R.color.color_header_selection));
			txt.setTextColor(Color.BLACK);
		} else {
			// Entries show the check mark from their own flag, not by comparing names.
			if (item.isSelected()) {
				img_selected.setVisibility(View.VISIBLE);
			} else {
				img_selected.setVisibility(View.GONE);
			}
		}

		return view;
	}
	/**
     * {@inheritDoc}
     */
	@Override
	public int getViewTypeCount() {
		// Two view types, matching the type values 0 and 1 that rows are expected to carry.
		return 2;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public int getItemViewType(int position) {
		// getType must return 0 or 1 here, staying below getViewTypeCount as the list requires.
		return getItem(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Rows of type 1, the headers, are the pinnable ones.
		return viewType == 1;
	}

	@Override
	public int getCount() {
		return tempData.size();
	}

	@Override
	public ItemLocation getItem(int position) {
		return tempData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position returns 0, so rows have no distinct ids.
		return 0;
	}
}
