/*
 * Fills the left-hand menu list. Each MenuLeft in the given list becomes one row with an icon and
 * a name, inflated from drawer_list_item and recycled through a MenuLeftHolder kept in the row's
 * tag. Rows whose name is empty are collapsed rather than removed, so positions still match list
 * indices.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.holder.MenuLeftHolder;
import com.elvefen.diverlog.android.lite.model.MenuLeft;

import java.util.ArrayList;
import java.util.List;

public class MenuLeftAdapter extends BaseAdapter {

	private Context mContext;
	private List<MenuLeft> mListItems = new ArrayList<MenuLeft>();
	
	public MenuLeftAdapter(Context context,List<MenuLeft> listItems) {
		this.mContext = context;
		// The caller's list is kept by reference. Later changes the caller makes to it, and items
		// added through addItem, all act on this one list.
		this.mListItems = listItems;
		
	}

	/**
	 * Appends to the shared list without calling notifyDataSetChanged, so the list view shows the
	 * new item only after its next refresh.
	 */
	public void addItem(final MenuLeft item) {
		mListItems.add(item);
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public MenuLeft getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so an id is not stable when items are inserted before it.
		return mListItems.size() > 0 ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuLeftHolder holder;
		View rowView = convertView;
		// A null convertView means there is no row to recycle. A row is inflated and its three
		// views are cached in a holder, so later calls skip findViewById.
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);
			// configure view holder
			holder = new MenuLeftHolder();
			holder.layoutRowLv = (LinearLayout) rowView.findViewById(R.id.row_id);
			holder.imageViewMenuLeft = (ImageView) rowView.findViewById(R.id.icon_menu_left);
			holder.textViewNameMenuLeft = (TextView) rowView.findViewById(R.id.text_menu_left_name);
			rowView.setTag(holder);

		} else {
			holder = (MenuLeftHolder) rowView.getTag();
		}
		if (!TextUtils.isEmpty(getItem(position).getMenuName())) {
			// set name menu left
			holder.layoutRowLv.setVisibility(View.VISIBLE);
			holder.imageViewMenuLeft.setVisibility(View.VISIBLE);
			holder.textViewNameMenuLeft.setVisibility(View.VISIBLE);
			// From API 14 the item's own drawable from getID() is shown. Older versions get the
			// fixed icon as a background instead.
			if(Build.VERSION.SDK_INT >= 14){
				holder.imageViewMenuLeft.setImageDrawable(mListItems.get(position).getID());
			}else{
				holder.imageViewMenuLeft.setBackgroundResource(R.drawable.icon);
			}
			holder.textViewNameMenuLeft.setText(mListItems.get(position).getMenuName());
		}else{
			// An empty name hides the whole row, including every view in the recycled holder, so a
			// reused row never shows an earlier item's icon or text.
			holder.layoutRowLv.setVisibility(View.GONE);
			holder.imageViewMenuLeft.setVisibility(View.GONE);
			holder.textViewNameMenuLeft.setVisibility(View.GONE);
		}
		
		

		return rowView;
	}

}
