/*
 * Shows a ready-made list of gear accessories in a pinned-section list view, with section headers
 * and entries mixed in one list. Rows whose type is 1 are drawn as highlighted headers and
 * reported as the pinned view type. Other rows show a check mark taken from each item's own
 * selected flag. The adapter builds no sections itself, so the caller must pass the list already
 * ordered with the headers in place.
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
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearAccessories;

import java.util.ArrayList;

public class AcessSectionAdapter  extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;
	private ArrayList<ItemGearAccessories> tempData = new ArrayList<ItemGearAccessories>();

	public AcessSectionAdapter(Context context,ArrayList<ItemGearAccessories> data) {
		mContext = context;
		// The list is kept by reference, so changes the caller makes to it appear after the next
		// redraw through getCount and getView.
		tempData = data;
	}
	
	protected void prepareSections(int sectionsNumber) {
    }
	
	protected void onSectionAdded(ItemCountry section, int sectionPosition) {
	}

	private static final int TYPE_TOTAL_COUNT = 2;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		view = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);

		TextView txt = (TextView) view.findViewById(R.id.textView1);
		ImageView img_selected = (ImageView) view.findViewById(R.id.img_selected_id);
		ItemGearAccessories item = tempData.get(position);

		txt.setText(item.getAccessoriesName());
		txt.setTextColor(Color.BLACK);
		// type 1 marks a section header
		if(item.getType()==1){
			view.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
			txt.setTextColor(Color.BLACK);
		}else{
			if (item.isSelected()){
				img_selected.setVisibility(View.VISIBLE);
			}else{
				img_selected.setVisibility(View.GONE);
			}

		}

		return view;

	}

	@Override
	public int getViewTypeCount() {
		return TYPE_TOTAL_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than 1 maps to 0, which keeps the result inside the two view types
		// declared by getViewTypeCount.
		return tempData.get(position).getType() == 1 ? 1 : 0;
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
	  return viewType == 1;
	}

	@Override
	public int getCount() {
		return tempData.size();
	}

	@Override
	public ItemGearAccessories getItem(int position) {
		return tempData.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can only be told apart by position or through getItem.
		return 0;
	}

	
}
