/*
 * Shows cylinders with name, size and pressure, and a check image on selected ones. getView reuses
 * rows through a CylinderHolder stored as the row tag, then formats size and pressure by the
 * item's unit code. Imperial values are shown as stored; metric pressure is converted from PSI to
 * BAR first, while metric size is shown as stored with the metric label.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.CylinderItem;
import com.elvefen.diverlog.android.lite.holder.CylinderHolder;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;

public class CylinderAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CylinderItem> mData;
	/**
	 * Points at the label view of the row bound most recently; each getView call overwrites it.
	 */
	private TextView txt_label_name;
	
	public CylinderAdapter(Context c, ArrayList<CylinderItem> data) {
		super();
	    this.mContext = c;
		mData= data;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CylinderItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (mData.size() > 0 ? position:0);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		
		CylinderHolder holder;

		// Only a new row looks up its child views; recycled rows get them back from the tag set
		// below.
		if (rowView == null) 
		{
			rowView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_cylinder, parent, false);  		  		
	    	holder = new CylinderHolder();
	        holder.txtName = (TextView) rowView.findViewById(R.id.txt_name_id);
	        holder.txtSize = (TextView) rowView.findViewById(R.id.txt_size_id);
	        holder.txtPressure = (TextView) rowView.findViewById(R.id.txt_psi_id);
	        holder.imgSelected = (ImageView) rowView.findViewById(R.id.img_selected_id);

	    	rowView.setTag(holder);
	    } else 
		{
	    	holder = (CylinderHolder) rowView.getTag();
	    }

		this.txt_label_name = (TextView) rowView.findViewById(R.id.txt_label_name_id);

		CylinderItem item = mData.get(position);

		holder.txtName.setText(item.getCylinderName());
		
		// Both branches set visibility, so a recycled row never keeps the previous item's check
		// image.
		if(item.isSelected())
		{
			holder.imgSelected.setVisibility(View.VISIBLE);
		}else
		{
			holder.imgSelected.setVisibility(View.GONE);
		}

		// 0 = imperial, 1 = metric; pressure is stored in PSI
		int cylinderUnit = Integer.parseInt(item.getCylinderUnit().trim());
		// parseInt throws on a non-numeric unit and that is not caught here; a unit other than 0
		// or 1 leaves the size and pressure texts as a recycled row had them.
		if(cylinderUnit == 0)
		{
			try
			{
				// Commas become dots so values saved with a decimal comma parse, e.g. "12,5"
				// becomes 12.5 before formatting.
				holder.txtSize.setText((Utilities.formatNumber(Double.valueOf(item.getCylinderSize().replace(",", ".")))).concat(" ").concat(mContext.getResources().getString(R.string.imperial_size)));
			}catch (Exception e) {
				// A missing or unparsable value shows as 0 with the unit label rather than
				// breaking the row.
				holder.txtSize.setText("0".concat(" ").concat(mContext.getResources().getString(R.string.imperial_size)));
			}
			
			try
			{
				holder.txtPressure.setText((Utilities.formatNumber(Double.valueOf(item.getCylinderPressure().replace(",", ".")))).concat(" ").concat(mContext.getResources().getString(R.string.imperial_pressure)));
			}catch (Exception e) {
				holder.txtPressure.setText("0".concat(" ").concat(mContext.getResources().getString(R.string.imperial_pressure)));
			}

		}else if(cylinderUnit == 1)
		{
			try
			{
				holder.txtSize.setText((Utilities.formatNumber(Double.valueOf(item.getCylinderSize().replace(",", ".")))).concat(" ").concat(mContext.getResources().getString(R.string.metric_size)));
			}catch (Exception e) {
				holder.txtSize.setText("0".concat(" ").concat(mContext.getResources().getString(R.string.metric_size)));
			}
			
			try
			{
				// The parsed PSI value goes through the BAR conversion before formatting; a parse
				// failure falls to the zero text below.
				holder.txtPressure.setText((Utilities.formatNumber(Double.valueOf(Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(item.getCylinderPressure().replace(",", ".")))))).concat(" ").concat(mContext.getResources().getString(R.string.metric_pressure)));
			}catch (Exception e) {
				holder.txtPressure.setText("0".concat(" ").concat(mContext.getResources().getString(R.string.metric_pressure)));
			}
		}
		
		return rowView;
	}

}
