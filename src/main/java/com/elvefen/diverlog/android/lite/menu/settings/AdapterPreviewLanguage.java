/*
 * Feeds ItemLanguage entries to a list view. Each row shows a country image taken from the item's
 * drawable resource id, the item's title, and a selector image whose selected state follows the
 * item's flag. Rows are inflated only when the list passes no view to reuse. The image, title and
 * selector views are then kept in a Holder set as the row's tag, so a reused row skips the lookups
 * and is fully rebound from the item at its position.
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

public class AdapterPreviewLanguage extends BaseAdapter {
	
	private ArrayList<ItemLanguage> mArray = new ArrayList<ItemLanguage>();
	private static LayoutInflater inflater=null;
	private Activity mActivity;
	public static int mPostion = -1;
	
	public AdapterPreviewLanguage(FragmentActivity activity, ArrayList<ItemLanguage> data) {
		mArray = data;
		mActivity = activity;
	}
	
	@Override
	public int getCount() {
		return mArray.size();
	}

	@Override
	public ItemLanguage getItem(int position) {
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
			vi = inflater.inflate(R.layout.layout_item_language, null);
			holder.countryImg = (ImageView) vi.findViewById(R.id.img_country_id);
			holder.txtTitle = (TextView) vi.findViewById(R.id.txt_title_id);
			holder.cb = (ImageView) vi.findViewById(R.id.cb_setting_id);
			vi.setTag(holder);
		} else {
			holder = (Holder) vi.getTag();
		}

		ItemLanguage item = mArray.get(position);
		// The image is set on every bind, because a reused row still shows the previous item's
		// image until it is replaced here.
		holder.countryImg.setImageResource(item.getDrawableImg());
		holder.txtTitle.setText(item.getTitle());
		
		if(item.isFlag()){
			holder.cb.setSelected(true);
		}else{
			holder.cb.setSelected(false);
		}
		return vi;
	}
	
	static class Holder {
		ImageView countryImg;
		TextView txtTitle;
		ImageView cb;
	}
}
