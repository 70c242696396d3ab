/*
 * Shows ItemPreview entries as rows with a title and a selector image that is selected when the
 * item's flag is true. Row views are recycled through a Holder kept in the view tag. The
 * constructor keeps the caller's list itself, while updateList swaps in a new list holding the
 * given items and asks the list view to redraw.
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

public class AdapterUploadDive extends BaseAdapter {
	
	private ArrayList<ItemPreview> mArray = new ArrayList<ItemPreview>();
	private static LayoutInflater inflater=null;
	private Activity mActivity;
	public static int mPostion = -1;
	
	public AdapterUploadDive(FragmentActivity activity, ArrayList<ItemPreview> data) {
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
			vi = inflater.inflate(R.layout.layout_item_upload_dive, null);
			holder.txtTitle = (TextView) vi.findViewById(R.id.txt_title_id);
			holder.cb = (ImageView) vi.findViewById(R.id.cb_setting_id);
			vi.setTag(holder);
		} else {
			holder = (Holder) vi.getTag();
		}

		ItemPreview item = mArray.get(position);
		holder.txtTitle.setText(item.getTitle());
		
		if(item.isFlag()){
			holder.cb.setSelected(true);
		}else{
			holder.cb.setSelected(false);
		}
		return vi;
	}
	
	/**
	 * A null or empty argument leaves the adapter empty. Otherwise the items are copied into a
	 * fresh list, so later adds or removes on the caller's list do not reach the adapter until
	 * updateList is called again.
	 */
	public void updateList(ArrayList<ItemPreview> newlist) {
		 mArray = new ArrayList<ItemPreview>();
		 if (newlist != null && newlist.size() > 0) {
			 mArray.addAll(newlist);
		 }
		 notifyDataSetChanged();
	 }
	
	static class Holder {
		TextView txtTitle;
		ImageView cb;
	}
}
