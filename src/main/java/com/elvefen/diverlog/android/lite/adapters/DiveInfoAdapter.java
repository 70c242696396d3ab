/*
 * Binds a list of DiveData records to dive-log rows in a ListView, reading every shown value from
 * each record's string map (getmDiveData) by keys such as DATATYPE, DIVEMODE, UNITS and FO2.
 * getView reuses recycled rows through a DivelogItemHolder, picks a dive-type icon, numbers the
 * row and builds three text lines: site and location, time/date/model, and a gas/time/depth
 * summary. The hosting Activity must implement OnClickDeleteDive, because the delete button of a
 * selected row calls back into it with the row position. updateList and reloadList swap the data
 * and the sort direction, then call notifyDataSetChanged so the list redraws.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.holder.DivelogItemHolder;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickDeleteDive;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;

public class DiveInfoAdapter extends BaseAdapter {

    private ArrayList<DiveData> divedataList;
    private Activity mActivity;
    private StringBuilder mS = null;
    /**
     * Scratch values for the row being bound. getView resets them at the start of every call so
     * nothing carries over from the previous row.
     */
    private int air, unit;
    private String mDepth, diveInfo, siTime, bTime, nitroxAirStr;
    /**
     * isSortAsc is set only by updateList and reloadList and decides the numbering direction.
     * isDecoDive is per-row scratch like the fields above.
     */
    private boolean isDecoDive = false, isSortAsc = false;
    /**
     * Offset added to each row's dive number. The constructor sets it to DataPreferences.getLTDN
     * minus one, so a stored value of 1 leaves numbering starting at 1.
     */
    private int settingLTLN = 1;
    private OnClickDeleteDive deleteDive;

    public DiveInfoAdapter(Activity activity, ArrayList<DiveData> listItems) {
        mActivity = activity;
        divedataList = listItems;
        // The cast makes construction fail with ClassCastException if the Activity does not
        // implement OnClickDeleteDive, rather than failing later on a delete click.
        deleteDive = (OnClickDeleteDive) mActivity;
        settingLTLN = DataPreferences.getLTDN(mActivity) - 1;
    }

    public int getCount() {
        return divedataList.size();
    }

    public Object getItem(int position) {
        return divedataList.get(position);
    }

    public long getItemId(int position) {
        // Uses the position itself as the id; the 0 branch applies only when the list is empty.
        return divedataList.size() > 0 ? position : 0;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        DivelogItemHolder holder;
        // Inflate and look up child views only for a new row; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(R.layout.item_list_view_divelog, parent, false);

            holder = new DivelogItemHolder();

            holder.imageDiveType = (ImageView) convertView.findViewById(R.id.image_dive_type);
            holder.textDiveShap = (TextView) convertView.findViewById(R.id.text_dive_shap);
            holder.textDiveLocationNameAndSite = (TextView) convertView.findViewById(R.id.text_dive_location_name_dive_site);
            holder.textDiveTime = (TextView) convertView.findViewById(R.id.text_dive_date_time);
            holder.textDiveBGD = (TextView) convertView.findViewById(R.id.text_dive_bottom_time_gas_max_depth);

            holder.imgDiveArrow = (ImageView) convertView.findViewById(R.id.arrow_id);
            // Initial state for a freshly inflated row. The selection check near the end of
            // getView sets both views again on every bind.
            holder.imgDiveArrow.setVisibility(View.VISIBLE);
            holder.btnDiveDelete = (Button) convertView.findViewById(R.id.btn_dive_delete_id);
            holder.btnDiveDelete.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (DivelogItemHolder) convertView.getTag();
        }

        DiveData mDiveData = divedataList.get(position);

        // Reset the shared fields before reading this record so values such as isDecoDive or air
        // from the previous row cannot leak into this one.
        unit = 0;
        air = 0;
        bTime = new String();
        mDepth = new String();
        siTime = new String();
        diveInfo = new String();
        nitroxAirStr = new String();
        isDecoDive = false;

        // DATATYPE 4 always gets the manual icon, whatever DIVEMODE holds. DATATYPE goes through
        // Integer.parseInt, so a missing or non-numeric value throws NumberFormatException.
        if (Integer.parseInt(mDiveData.getmDiveData().get("DATATYPE")) == 4) {
            holder.imageDiveType.setImageResource(R.drawable.manual_icon);
        } else {
            // No Decompression must be tested first. That text also contains Decompression, so
            // reversing the checks would give no-deco dives the deco icon and set isDecoDive. Any
            // other mode gets the free icon.
            if (mDiveData.getmDiveData().get("DIVEMODE").contains("No Decompression")) {
                holder.imageDiveType.setImageResource(R.drawable.no_deco_icon);
            } else if (mDiveData.getmDiveData().get("DIVEMODE").contains("Decompression")) {
                holder.imageDiveType.setImageResource(R.drawable.deco_icon);
                isDecoDive = true;
            } else {
                holder.imageDiveType.setImageResource(R.drawable.free_icon);
            }

        }

        // Descending order numbers from the end: with 10 dives and an offset of 0, position 0
        // shows 10 and position 9 shows 1. Ascending order shows position + 1 plus the offset.
        if (!isSortAsc) {
            holder.textDiveShap.setText(String.valueOf((divedataList.size() - position) + settingLTLN));
        } else {
            holder.textDiveShap.setText(String.valueOf((position + 1) + settingLTLN));
        }

        StringBuilder mS = new StringBuilder();

        // set text DiveSite
        if (TextUtils.isEmpty(mDiveData.getmDiveData().get("DIVESITE"))) {
            mS.append("---");
            if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("LOCATIONNAME"))) {
                mS.append(", ").append(mDiveData.getmDiveData().get("LOCATIONNAME"));
            }
            holder.textDiveLocationNameAndSite.setText(mS.toString());
        } else {
            mS.append(mDiveData.getmDiveData().get("DIVESITE"));
            if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("LOCATIONNAME"))) {
                mS.append(", ").append(mDiveData.getmDiveData().get("LOCATIONNAME"));
            }
            holder.textDiveLocationNameAndSite.setText(mS.toString());
        }

        // set text DiveTime and DiveDate
        mS = new StringBuilder();
        if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("DIVETIME"))) {
            // Replaces the empty builder so the formatted time comes first, followed by a tab and
            // a space. Each part of this line is skipped when its value is empty.
            mS = new StringBuilder(Utilities.formatTimeShortUS(mDiveData.getmDiveData().get("DIVETIME"), mActivity));
            mS.append("\t ");
        }
        if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("DIVEDATE"))) {
            mS.append(Utilities.formatDateShortUS(mDiveData.getmDiveData().get("DIVEDATE"), mActivity)).append("\t ");
        }

        // set text ModelName, SerialNo
        if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("MODELNAME"))) {
            mS.append(mDiveData.getmDiveData().get("MODELNAME"));
        }
        // The serial is appended as -serial only when it parses to a positive integer. A
        // non-numeric serial throws inside the try and is dropped, leaving just the model name.
        try {
            if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("MODELSERNO")) && Integer.parseInt(mDiveData.getmDiveData().get("MODELSERNO").trim()) > 0) {
                mS.append("-");
                mS.append(mDiveData.getmDiveData().get("MODELSERNO"));
            }
        } catch (Exception e) {

        }

        holder.textDiveTime.setText(mS.toString());

        unit = Integer.parseInt(mDiveData.getmDiveData().get("UNITS"));

        mDepth = mDiveData.getmDiveData().get("MDEPTH");
        // UNITS 1 converts MDEPTH with the feet-to-meter helper and labels it M. UNITS 0 keeps the
        // stored number and labels it FT.
        if (unit == 1) {
            mDepth = String.valueOf(Utilities
                    .formatNumberInt(Utilities.convertUnit_Feet_to_Meter(Double.parseDouble(mDiveData.getmDiveData().get("MDEPTH")))));
        }
        // A missing surface interval is shown as 00:00.
        if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("STIME"))) {
            siTime = mDiveData.getmDiveData().get("STIME");
        } else {
            siTime = "00:00";
        }
        bTime = mDiveData.getmDiveData().get("BTIME");
        bTime = bTime.concat(" min");

        // Integer division groups DATATYPE values 32 to 47 (for example 35 / 16 = 2) into a
        // summary with no gas part.
        if ((Integer.parseInt(mDiveData.getmDiveData().get("DATATYPE")) / 16) == 2) {
            diveInfo = String.format("SI: %s, BT: %s, MD: %s %s", siTime, bTime, mDepth, ((unit == 0) ? "FT" : "M"));
        } else {
            // air stays 0 when FO2 is zero or negative, so the bracket then shows 0%.
            if (Integer.parseInt(mDiveData.getmDiveData().get("FO2")) > 0) {
                air = Integer.parseInt(mDiveData.getmDiveData().get("FO2"));
            }

            // The gas is labelled AIR only when all four FO2 values are below 21. Any one at 21 or
            // higher, such as an FO2 of 32, makes it NITROX.
            if (Integer.parseInt(mDiveData.getmDiveData().get("FO2")) < 21 && Integer.parseInt(mDiveData.getmDiveData().get("FO2GAS2")) < 21
                    && Integer.parseInt(mDiveData.getmDiveData().get("FO2GAS3")) < 21 && Integer.parseInt(mDiveData.getmDiveData().get("FO2GAS4")) < 21) {
                nitroxAirStr = "AIR";
            } else {
                nitroxAirStr = "NITROX";
            }

            // Decompression dives leave out SI and BT and show only the gas and the MD part.
            if (isDecoDive) {
                diveInfo = String.format("[%s%% %s] MD: %s %s", air, nitroxAirStr, mDepth, ((unit == 0) ? "FT" : "M"));
            } else {
                diveInfo = String.format("[%s%% %s] SI: %s, BT: %s MD: %s %s", air, nitroxAirStr, siTime, bTime, mDepth, ((unit == 0) ? "FT" : "M"));
            }
        }

        holder.textDiveBGD.setText(diveInfo);

        // A selected row swaps its arrow for the delete button. The else branch restores the
        // arrow, which a recycled row needs.
        if (mDiveData.isSelected() == false) {
            holder.btnDiveDelete.setVisibility(View.GONE);
            holder.imgDiveArrow.setVisibility(View.VISIBLE);
        } else {
            holder.btnDiveDelete.setVisibility(View.VISIBLE);
            holder.imgDiveArrow.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so that a recycled row deletes the dive at its
        // current position, not the one it first showed.
        holder.btnDiveDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDive.deleteDive(position);
            }
        });

        return convertView;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show up after the next
     * notifyDataSetChanged.
     */
    public void updateList(ArrayList<DiveData> newlist, boolean sortAsc) {
        divedataList = newlist;
        this.isSortAsc = sortAsc;
        notifyDataSetChanged();
    }

    /**
     * Copies into a new list instead, so later changes to the caller's list do not reach the
     * adapter. A null or empty list yields an empty adapter.
     */
    public void reloadList(ArrayList<DiveData> newlist, boolean sortAsc) {
        isSortAsc = sortAsc;
        divedataList = new ArrayList<DiveData>();
        if (newlist != null && newlist.size() > 0)
            divedataList.addAll(newlist);

        notifyDataSetChanged();
    }

}
