/*
 * Shows dive records in a list for syncing. Each row has an icon for the dive mode, a number taken
 * from the row position, and a line with time, date and an optional model-serial tag. It also
 * shows the location, a summary text, an update notice and a selection check. Rows are recycled
 * through a holder kept in the view tag, and the list is kept by reference, so changes made by the
 * caller show after the adapter is told the data changed.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.holder.DiveSyncItemHolder;
import com.elvefen.diverlog.android.lite.menu.adddive.ContentModel;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;

public class SyncDiveAdapter extends BaseAdapter {
	/**
	 * Kept as passed in, not copied; the caller's edits to this list change what is shown.
	 */
	private ArrayList<ContentModel> divedataList;
	/**
	 * Rebuilt from empty at each getView call, so text from a row drawn earlier never carries
	 * over.
	 */
	private StringBuilder mS =null ;
	private Activity mActivity;
	private String siTime,bTime,diveInfo,mDepth,nitroxAirStr;
	private int air,unit;
	private boolean isDecoDive=false;
	public SyncDiveAdapter(Activity activity,ArrayList<ContentModel> listItems){
		mActivity=activity;
		divedataList=listItems;
	}
	
	@Override
	public int getCount() {
		return divedataList.size();
	}

	@Override
	public Object getItem(int position) {
		return divedataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id; an empty list gives 0.
		return (divedataList.size() > 0) ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiveSyncItemHolder holder;
		View view = convertView;
		// Inflates and looks up the child views only when there is no recycled view, then stores
		// the holder in the tag for reuse.
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_dive_syc, parent, false);
			holder = new DiveSyncItemHolder();
			holder.imageDiveType = (ImageView) view.findViewById(R.id.image_dive_type);
			holder.textDiveShap = (TextView) view.findViewById(R.id.text_dive_shap);
			holder.textDiveLocationNameAndSite = (TextView) view.findViewById(R.id.text_dive_location_name_dive_site);
			holder.textDiveTime = (TextView) view.findViewById(R.id.text_dive_date_time);
			holder.textDiveBGD = (TextView) view.findViewById(R.id.text_dive_bottom_time_gas_max_depth);
			holder.imgChecked=(ImageView)view.findViewById(R.id.img_selected_id);
			holder.textUpDateDive=(TextView)view.findViewById(R.id.txt_update_id);
			holder.viewTooltip=view.findViewById(R.id.view_tooltip_id);
			view.setTag(holder);
		} else {
			holder = (DiveSyncItemHolder) view.getTag();
		}
		
		ContentModel mContentModel=divedataList.get(position);
		mS=new StringBuilder();
		// The mode string picks the icon; any mode that is not listed falls back to the no-deco
		// icon. getDiveMode must not return null.
		if (mContentModel.getDiveMode().equals("NORMAL")) {

			holder.imageDiveType.setImageResource(R.drawable.no_deco_icon);
		} else if (mContentModel.getDiveMode().equals("DECO")) {

			holder.imageDiveType.setImageResource(R.drawable.deco_icon);
		} else if (mContentModel.getDiveMode().equals("FREE")) {

			holder.imageDiveType.setImageResource(R.drawable.free_icon);
		} else if (mContentModel.getDiveMode().equals("MANUAL")) {

			holder.imageDiveType.setImageResource(R.drawable.manual_icon);
		} else {
			holder.imageDiveType.setImageResource(R.drawable.no_deco_icon);
		}
		
		// Each part is skipped when empty; with both present the line is time, a tab and a space,
		// then date.
		if(!TextUtils.isEmpty(mContentModel.getDiveTime())){
			mS.append(Utilities.formatTimeShortUS(mContentModel.getDiveTime(), mActivity)).append("\t ");
		}
		if(!TextUtils.isEmpty(mContentModel.getDiveDate())){
			mS.append(Utilities.formatDateShortUS(mContentModel.getDiveDate(), mActivity));
		}
		
		try {
			// Model and serial are appended only for a non-empty model and a serial that parses to
			// a positive int, e.g. serial "0042" parses to 42, so " Model-0042" is added with the
			// serial as stored.
			if (!TextUtils.isEmpty(mContentModel.getModel())
					&& Integer.parseInt(mContentModel.getSerialno().trim()) > 0) {
				mS.append(" ");
				mS.append(mContentModel.getModel());
				mS.append("-");
				mS.append(mContentModel.getSerialno());
			}
		} catch (Exception e) {
			// missing or non-numeric serial number: model is left out
		}
		
		
		// Both branches set visibility, because a recycled row keeps the state from its previous
		// position.
		if(mContentModel.isNeedUpdate()){
			holder.textUpDateDive.setVisibility(View.VISIBLE);
		}else{
			holder.textUpDateDive.setVisibility(View.GONE);
		}
		
		holder.textDiveTime.setText(mS.toString());
		// The number shown follows list order (first row is 1), not any stored dive id.
		holder.textDiveShap.setText(String.valueOf(position+1));
		holder.textDiveLocationNameAndSite.setText(mContentModel.getLocation());
		holder.textDiveBGD.setText(mContentModel.getDiveinfo());
		
		// The check image follows the model's selected flag, which the caller sets.
		if(mContentModel.isSelected()){
			holder.imgChecked.setVisibility(View.VISIBLE);
		}else{
			holder.imgChecked.setVisibility(View.GONE);
		}
		
		
		return view;
	}

}
