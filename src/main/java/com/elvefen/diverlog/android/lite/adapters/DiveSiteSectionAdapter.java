/*
 * Backs a PinnedSectionListView with a flat list of ItemDivesite rows. Type-1 items are section
 * headers that stay pinned at the top while scrolling, and other items are selectable dive sites.
 * The row type comes from each item's getType, and isItemViewTypePinned marks type 1 as the pinned
 * one.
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
import com.elvefen.diverlog.android.lite.menu.divelog.ItemDivesite;

import java.util.ArrayList;

public class DiveSiteSectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context mContext;
	private ArrayList<ItemDivesite> tempData;

	public DiveSiteSectionAdapter(Context context, ArrayList<ItemDivesite> data) {
		mContext = context;
		tempData = data;
	}

	protected void prepareSections(int sectionsNumber) {
	}

	protected void onSectionAdded(ItemCountry section, int sectionPosition) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so no state from another
		// row can carry over.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
		TextView txt = (TextView) view.findViewById(R.id.textView1);
		ImageView img_selected = (ImageView) view.findViewById(R.id.img_selected_id);

		final ItemDivesite item = tempData.get(position);
		txt.setText(item.getSiteName());
		txt.setTextColor(Color.BLACK);
		// type 1 marks a section header row
		if (item.getType() == 1) {
			// Header rows get the header background and leave the check image as the layout
			// defines it. Site rows show the check image only when selected.
			view.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
			txt.setTextColor(Color.BLACK);
		} else {
			if (item.isSelected() == true) {
				img_selected.setVisibility(View.VISIBLE);
			} else {
				img_selected.setVisibility(View.GONE);
			}
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types means getType must return 0 or 1 for every item, because getItemViewType
		// passes it straight through.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1 ? true : false;
	}

	@Override
	public int getCount() {
		return tempData.size();
	}

	@Override
	public ItemDivesite getItem(int position) {
		return tempData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

}
