/*
 * Binds a list of ItemPreview entries to the rows of a list view. Each row shows the item's title
 * and marks its selector image as selected when the item's flag is set. getView inflates a row
 * only when the list passes no view to reuse, and keeps the child views in a Holder stored as the
 * row's tag. On every call it rebinds both the title and the selection from the item at that
 * position.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

import java.util.ArrayList;

public class AdapterPreview extends BaseAdapter {
	
	private ArrayList<ItemPreview> mArray = new ArrayList<ItemPreview>();
	private static LayoutInflater inflater=null;
	private Activity mActivity;
	public static int mPostion = -1;
	
	public AdapterPreview(FragmentActivity activity, ArrayList<ItemPreview> data) {
		mArray = data;
		mActivity = activity;
	}
	
	@Override
	public int getCount() {
		return mArray.size();
	}

	@Override
	public ItemPreview getItem(int position) {
		return mArray.get(position);
	}

	/**
	 * Every row reports id 0, so the position is the only thing that tells rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			
			inflater = (LayoutInflater)parent.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.layout_item_preview_dc_setting, null);
			holder.txtTitle = (TextView) vi.findViewById(R.id.txt_title_id);
			holder.cb = (ImageView) vi.findViewById(R.id.cb_setting_id);
			vi.setTag(holder);
		} else {
			holder = (Holder) vi.getTag();
		}

		ItemPreview item = mArray.get(position);
		holder.txtTitle.setText(item.getTitle());
		
		// Both branches set the selected state, so a recycled row never keeps the previous row's
		// mark.
		if(item.isFlag()){
			holder.cb.setSelected(true);
		}else{
			holder.cb.setSelected(false);
		}
		return vi;
	}
	
	static class Holder {
		TextView txtTitle;
		ImageView cb;
	}
}
