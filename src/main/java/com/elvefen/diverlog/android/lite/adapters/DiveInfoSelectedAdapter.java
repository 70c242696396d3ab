/*
 * Binds DiveData records to selectable dive-log rows that show a check mark instead of a delete
 * button, reading every value from each record's string map (getmDiveData). getView reuses rows
 * through a DivelogItemSelectedHolder, chooses the dive-type icon, numbers rows in ascending
 * order, and fills the site, time/date/model and gas/depth lines by the same rules as
 * DiveInfoAdapter. Selection lives in each DiveData, and the adapter only reads isSelected to show
 * or hide the check image. A plain Context is enough, since nothing here calls back to the host.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.holder.DivelogItemSelectedHolder;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;

public class DiveInfoSelectedAdapter extends BaseAdapter {

    private ArrayList<DiveData> divedataList;
    private Context mContext;
    private StringBuilder mS = null;
    /**
     * Scratch values for the row being bound, reset at the top of every getView call so nothing
     * from a previous row remains.
     */
    private int air, unit;
    private String mDepth, diveInfo, siTime, bTime, nitroxAirStr;
    private boolean isDecoDive = false;
    /**
     * Added to each row number. The constructor sets it to DataPreferences.getLTDN minus one.
     */
    private int settingLTLN = 1;

    public DiveInfoSelectedAdapter(Context context, ArrayList<DiveData> listItems) {
        mContext = context;
        divedataList = listItems;
        settingLTLN = DataPreferences.getLTDN(mContext) - 1;
    }

    public int getCount() {
        return divedataList.size();
    }

    public Object getItem(int position) {
        return divedataList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id; 0 is returned only for an empty list.
        return divedataList.size() > 0 ? position : 0;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        DivelogItemSelectedHolder holder;
        // New rows are inflated once and their child views cached in the holder; recycled rows
        // reuse that holder through the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_list_view_divelog_selected, parent, false);

            holder = new DivelogItemSelectedHolder();

            holder.imageDiveType = (ImageView) convertView.findViewById(R.id.image_dive_type);
            holder.textDiveShap = (TextView) convertView.findViewById(R.id.text_dive_shap);
            holder.textDiveLocationNameAndSite = (TextView) convertView.findViewById(R.id.text_dive_location_name_dive_site);
            holder.textDiveTime = (TextView) convertView.findViewById(R.id.text_dive_date_time);
            holder.textDiveBGD = (TextView) convertView.findViewById(R.id.text_dive_bottom_time_gas_max_depth);
            holder.imgChecked = (ImageView) convertView.findViewById(R.id.img_selected_id);

            convertView.setTag(holder);
        } else {
            holder = (DivelogItemSelectedHolder) convertView.getTag();
        }

        DiveData mDiveData = divedataList.get(position);

        // Clear per-row state first. isDecoDive in particular must be false unless this record's
        // mode sets it.
        unit = 0;
        air = 0;
        bTime = new String();
        mDepth = new String();
        siTime = new String();
        diveInfo = new String();
        nitroxAirStr = new String();
        isDecoDive = false;

        // DATATYPE 4 gets the manual icon whatever its mode. A non-numeric DATATYPE throws
        // NumberFormatException.
        if (Integer.parseInt(mDiveData.getmDiveData().get("DATATYPE")) == 4) {
            holder.imageDiveType.setImageResource(R.drawable.manual_icon);
        } else {
            // Check No Decompression before Decompression, because the first text contains the
            // second and would otherwise be marked as a deco dive.
            if (mDiveData.getmDiveData().get("DIVEMODE").contains("No Decompression")) {
                holder.imageDiveType.setImageResource(R.drawable.no_deco_icon);
            } else if (mDiveData.getmDiveData().get("DIVEMODE").contains("Decompression")) {
                holder.imageDiveType.setImageResource(R.drawable.deco_icon);
                isDecoDive = true;
            } else {
                holder.imageDiveType.setImageResource(R.drawable.free_icon);
            }
        }

        // Always ascending: position 0 with an offset of 0 shows 1, however the caller ordered the
        // list.
        holder.textDiveShap.setText(String.valueOf((position + 1) + settingLTLN));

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
            // Starts the line with the formatted time when it is present. The date and the model
            // follow, each skipped when empty.
            mS = new StringBuilder(Utilities.formatTimeShortUS(mDiveData.getmDiveData().get("DIVETIME"), mContext));
            mS.append("\t ");
        }
        if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("DIVEDATE"))) {
            mS.append(Utilities.formatDateShortUS(mDiveData.getmDiveData().get("DIVEDATE"), mContext)).append("\t ");
        }

        // set text ModelName, SerialNo
        if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("MODELNAME"))) {
            mS.append(mDiveData.getmDiveData().get("MODELNAME"));
        }
        // The serial is appended as -serial only if it parses to a positive number. Parse failures
        // are caught and the serial is left off.
        try {
            if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("MODELSERNO")) && Integer.parseInt(mDiveData.getmDiveData().get("MODELSERNO").trim()) > 0) {
                mS.append("-");
                mS.append(mDiveData.getmDiveData().get("MODELSERNO"));
            }
        } catch (Exception e) {

        }

        holder.textDiveTime.setText(mS.toString());

        unit = Integer.parseInt(mDiveData.getmDiveData().get("UNITS"));

        // As in DiveInfoAdapter, MDEPTH is stored in feet: unit 1 shows it in meters with "M", and
        // unit 0 shows the stored value with "FT".
        mDepth = mDiveData.getmDiveData().get("MDEPTH");
        if (unit == 1) {
            mDepth = String.valueOf(Utilities
                    .formatNumberInt(Utilities.convertUnit_Feet_to_Meter(Double.parseDouble(mDiveData.getmDiveData().get("MDEPTH")))));
        }
        // An empty STIME is shown as 00:00.
        if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("STIME"))) {
            siTime = mDiveData.getmDiveData().get("STIME");
        } else {
            siTime = "00:00";
        }
        bTime = mDiveData.getmDiveData().get("BTIME");
        bTime = bTime.concat(" min");

        // DATATYPE values 32 through 47 divided by 16 give 2 and get the summary without a gas
        // bracket.
        if ((Integer.parseInt(mDiveData.getmDiveData().get("DATATYPE")) / 16) == 2) {
            diveInfo = String.format("SI: %s, BT: %s, MD: %s %s", siTime, bTime, mDepth, ((unit == 0) ? "FT" : "M"));
        } else {
            // A non-positive FO2 leaves air at 0, which the bracket then shows as 0%.
            if (Integer.parseInt(mDiveData.getmDiveData().get("FO2")) > 0) {
                air = Integer.parseInt(mDiveData.getmDiveData().get("FO2"));
            }

            // AIR only when every FO2 field is under 21. For example, an FO2GAS2 of 36 on its own
            // makes it NITROX.
            if (Integer.parseInt(mDiveData.getmDiveData().get("FO2")) < 21 && Integer.parseInt(mDiveData.getmDiveData().get("FO2GAS2")) < 21
                    && Integer.parseInt(mDiveData.getmDiveData().get("FO2GAS3")) < 21 && Integer.parseInt(mDiveData.getmDiveData().get("FO2GAS4")) < 21) {
                nitroxAirStr = "AIR";
            } else {
                nitroxAirStr = "NITROX";
            }

            // Deco dives show the gas and MD only; other dives add SI and BT.
            if (isDecoDive) {
                diveInfo = String.format("[%s%% %s] MD: %s %s", air, nitroxAirStr, mDepth, ((unit == 0) ? "FT" : "M"));
            } else {
                diveInfo = String.format("[%s%% %s] SI: %s, BT: %s MD: %s %s", air, nitroxAirStr, siTime, bTime, mDepth, ((unit == 0) ? "FT" : "M"));
            }
        }

        holder.textDiveBGD.setText(diveInfo);

        // The else branch hides the check image again, which recycled rows need.
        if (mDiveData.isSelected()) {
            holder.imgChecked.setVisibility(View.VISIBLE);
        } else {
            holder.imgChecked.setVisibility(View.GONE);
        }

        return convertView;
    }

}
