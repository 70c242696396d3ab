/*
 * Builds a selectable list of the dives held on the device for upload to the cloud, and reads one
 * dive's full record from the local database. newInstance stores a client file map and a local
 * details map in static fields. onCreateView walks the client map's keys, takes each dive's
 * details from the local map under the same key, sorts the resulting rows and binds them to a
 * SyncDiveAdapter. Row taps and the select-all button change the selected flags on those shared
 * row objects. exportDiveData relies on sqlAddDive, and showToolTip relies on the views, and
 * onCreateView creates both, so neither method works before it.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.SyncDiveAdapter;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Pointer size handed to every tooltip Builder in showToolTip.
 */
public class FrgSyncUploadDiveCloud extends BaseFragment implements View.OnClickListener {
    private View view;
    private SyncDiveAdapter adapter;
    private ListView lvUploadDive;
    private ImageView select_all;
    private static final int POINTER_SIZE = 10;
    protected ArrayList<ContentModel> mListContent = new ArrayList<>();
    static FrgSyncUploadDiveCloud f = null;
    public ToolTipLayout mToolTipLayout;
    /**
     * Created in onCreateView and used only by exportDiveData to run its query.
     */
    private SQLAddDive sqlAddDive;
    private boolean selectAll = false;

    /**
     * The maps are assigned to static fields, so the latest call decides what every instance
     * displays.
     */
    public static FrgSyncUploadDiveCloud newInstance(HashMap<String, HashMap<String, String>> filesList, HashMap<String, HashMap<String, String>> localDataDict) {
        FrgSyncUploadDiveCloud f = new FrgSyncUploadDiveCloud();
        mFilesListOnClient = filesList;
        mLocalDataDict = localDataDict;
        return f;
    }

    /**
     * Its keys decide which rows appear; only the UPDATE value is read from its inner maps.
     */
    static HashMap<String, HashMap<String, String>> mFilesListOnClient = new HashMap<>();

    /**
     * Per-dive details under the same keys as the client map: DIVEID, DIVE_DT, FILE_DT, DIVE_MODE,
     * MODELNAME, MODELSERNO, LOC and DIVEINFO.
     */
    static HashMap<String, HashMap<String, String>> mLocalDataDict = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_upload_dive, null);
        sqlAddDive = new SQLAddDive(getActivity());
        // A fresh list on each view build, so rows from an earlier build are not carried over; the
        // adapter receives this new list.
        mListContent = new ArrayList<>();
        lvUploadDive = (ListView) view.findViewById(R.id.listView_dive_id);
        select_all = (ImageView) view.findViewById(R.id.select_all_id);
        select_all.setOnClickListener(this);
        for (String key : mFilesListOnClient.keySet()) {
            // Every client key needs an entry here whose DIVEID is a decimal integer; a missing
            // entry yields a null map, and the next lines throw.
            HashMap<String, String> temp = mLocalDataDict.get(key);
            ContentModel content = new ContentModel();
            content.setKey(key);
            content.setDiveid(Integer.parseInt(temp.get("DIVEID")));
            content.setDiveDate(Utilities.parseDIVE_DT(temp.get("DIVE_DT")).get("datecreated"));
            content.setDiveTime(Utilities.parseDIVE_DT(temp.get("DIVE_DT")).get("timecreated"));
            content.setDiveModified(Utilities.parseDIVE_DT(temp.get("FILE_DT")).get("datecreated").replace("-", "/"));
            content.setDiveMode(Utilities.parseMode(temp.get("DIVE_MODE")));
            content.setModel(temp.get("MODELNAME"));
            content.setSerialno(temp.get("MODELSERNO"));
            // The update flag comes from the client map, not the local one; a missing or empty
            // UPDATE value means no update is flagged.
            String updateString = mFilesListOnClient.get(key).get("UPDATE");
            content.setNeedUpdate(!TextUtils.isEmpty(updateString));
            String locString = temp.get("LOC");
            // An empty or null location is shown as "---". The download list instead passes LOC
            // through parseLOCATION.
            if (TextUtils.isEmpty(locString)) {
                locString = "---";
            }
            content.setLocation(locString);
            String diveinfo = temp.get("DIVEINFO");
            // A null DIVEINFO is stored as "" so the row never holds null for it.
            if (TextUtils.isEmpty(diveinfo)) {
                diveinfo = "";
            }
            content.setDiveinfo(diveinfo);
            mListContent.add(content);
        }
        try {
            // Rows whose date is null or "None" compare equal to everything; otherwise rows are
            // ordered by their toString text. Any exception from the sort is caught, and the list
            // is shown as it stands.
            Collections.sort(mListContent, new Comparator<ContentModel>() {
                @Override
                public int compare(ContentModel o1, ContentModel o2) {
                    if ((o1.getDiveDate() == null) || (o2.getDiveDate() == null))
                        return 0;
                    if ((!o1.getDiveDate().equals("None")) && !o2.getDiveDate().equals("None")) {
                        return o1.toString().compareTo(o2.toString());
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception ex) {

        }
        adapter = new SyncDiveAdapter(getActivity(), mListContent);
        lvUploadDive.setAdapter(adapter);
        // A tap flips that row's selected flag, and notifyDataSetChanged makes the adapter redraw
        // it.
        lvUploadDive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentModel mContent = mListContent.get(position);
                if (mContent.isSelected()) {
                    mListContent.get(position).setSelected(false);
                } else {
                    mListContent.get(position).setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        mToolTipLayout = (ToolTipLayout) view.findViewById(R.id.tooltip_container);
        return view;
    }

    /**
     * Returns one dive's joined record as a map from column name to string value. Returns null
     * when the cursor is null or holds no rows. If several rows match, each one replaces the map,
     * so the last row is kept.
     */
    public HashMap<String, String> exportDiveData(int diveid) {
        HashMap<String, String> mData = null;
        // Locations and divesites are left-joined, so a dive without them still returns, with null
        // names. DIVEMODE uses DATATYPE/16: with an integer DATATYPE of 35, 35/16 is 2, giving
        // 'Free Dive'. A quotient of 3 splits into 'Tech, Air' or 'Tech, Nitrox' at FO2 20. Any
        // FO2 above 20 with a quotient outside 1–4 gives 'Normal, Nitrox'. DIVESTATUS is
        // 'Violation' whenever VIOLATION is 1 or DECOMDIVE is neither 0 nor 1.
        String sql = "SELECT oem_dcs_properties.MODELNAME, "
                + "locations.locationname AS LOCATIONNAME, "
                + "divesites.divesite AS DIVESITE, "
                + " dive_dc_settings.*, "
                + " dive_dc_settings.FO2 as fo2_dive_dc_settings, "
                + " divedata.* , "
                + " divedata.FO2 as fo2gas1, "
                + " CASE \n"
                + "    WHEN ((divedata.FO2 > 20 OR DIVEDATA.FO2GAS2 > 20 OR divedata.FO2GAS3 > 20 OR \n"
                + "         (divedata.FO2GAS4 IS NOT NULL AND divedata.FO2GAS4 > 20)) AND \n"
                + "          divedata.DATATYPE/16 != 2 AND DATATYPE/16 != 4 AND divedata.DATATYPE/16 != 1 AND \n"
                + "          divedata.DATATYPE/16 != 3) THEN 'Normal, Nitrox'\n"
                + "    WHEN (divedata.DATATYPE/16 = 2) THEN 'Free Dive'\n"
                + "    WHEN (divedata.DATATYPE/16 = 4) THEN 'Tech Free'\n"
                + "    WHEN (divedata.FO2 <= 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Air'\n"
                + "    WHEN (divedata.FO2 > 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Nitrox'\n"
                + "    WHEN (divedata.DATATYPE/16 = 1) THEN 'Gauge Dive'\n"
                + "    ELSE 'Normal, Air'\n"
                + "    END AS DIVEMODE, "
                + "CASE \n"
                + "    WHEN (divedata.DECOMDIVE = 0 AND divedata.VIOLATION !=1) THEN 'No Decompression' \n"
                + "    WHEN (divedata.DECOMDIVE = 1 AND divedata.VIOLATION != 1) THEN 'Decompression' \n"
                + "    ELSE 'Violation' \n"
                + "    END AS DIVESTATUS "
                + "FROM divedata, oem_dcs_properties, dive_dc_settings "
                + " LEFT JOIN locations ON locations.locid = divedata.locid "
                + " LEFT JOIN divesites ON divesites.siteid = divedata.siteid "
                + " WHERE divedata.modelid = oem_dcs_properties.modelid and divedata.DIVEID = dive_dc_settings.DIVEID "
                + " and divedata.diveid = %s "
                + " ORDER BY LIFETIMEDIVENO ASC ";
        // The %s placeholder receives the integer, so diveid 42 yields "divedata.diveid = 42".
        String getDiveDetailByID = String.format(sql, diveid);
        Cursor cursor = sqlAddDive.rawQuery(getDiveDetailByID);
        if ((cursor != null) && (cursor.getCount() != 0)) {
            while (cursor.moveToNext()) {
                mData = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // The two * expansions repeat names such as FO2; put keeps the value of the
                    // later column, which is why the fo2_dive_dc_settings and fo2gas1 aliases keep
                    // both FO2 values under separate keys.
                    mData.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
        }
        // The cursor is closed whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }
        return mData;
    }

    /**
     * Each press of select-all sets every row to the opposite of the current selectAll value, then
     * stores the new value in the button's selected state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_id:
                if (selectAll) {
                    for (ContentModel mModel : mListContent) {
                        mModel.setSelected(false);
                    }
                    selectAll = false;
                } else {
                    for (ContentModel mModel : mListContent) {
                        mModel.setSelected(true);
                    }
                    selectAll = true;
                }
                select_all.setSelected(selectAll);
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Always adds the select-all tooltip; adds a second tooltip, anchored to the tooltip view in
     * the row for position 0, only when the list has rows.
     */
    public void showToolTip() {
        View viewEditDive = createToolTipView(getResources().getString(R.string.dive_tooltip_select_all));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        viewEditDive.setLayoutParams(lp);
        ToolTip t_EditDive = new Builder(getActivity())
                .anchor(select_all)
                .color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip)))
                .gravity(Gravity.LEFT)
                .pointerSize(POINTER_SIZE)
                .contentView(viewEditDive)
                .build();
        mToolTipLayout.addTooltip(t_EditDive);
        if (mListContent.size() != 0) {
            View viewSelectDive = createToolTipView(getResources().getString(R.string.dive_tooltip_tab_arrow_select_dive));
            LinearLayout.LayoutParams lpSelect = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpSelect.gravity = Gravity.RIGHT;
            viewSelectDive.setLayoutParams(lpSelect);
            // getViewItemListview returns null when the row for position 0 is scrolled out of
            // view, and that null becomes the anchor.
            ToolTip t_SelectDive = new Builder(getActivity())
                    .anchor(getViewItemListview())
                    .color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip)))
                    .gravity(Gravity.LEFT)
                    .pointerSize(POINTER_SIZE)
                    .contentView(viewSelectDive)
                    .build();
            mToolTipLayout.addTooltip(t_SelectDive);
        }
    }

    /**
     * Wraps the text in a black TextView with a bordered background and 5 dp of padding; at a
     * density of 3.0 that is 15 px on each side.
     */
    public View createToolTipView(String text) {
        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (5.0f * scale);

        TextView contentView = new TextView(getActivity());
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setText(text);
        contentView.setTextColor(Color.BLACK);
        contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
        return contentView;
    }

    /**
     * Turns adapter position 0 into a child index: 0 minus (first visible position minus header
     * count). With nothing scrolled and no headers the index is 0. With firstVisible 2 the index
     * is -2, which fails the range check, so the method returns null.
     */
    private View getViewItemListview() {
        View v = null;
        final int wantedPosition = 0;
        int firstPosition = lvUploadDive.getFirstVisiblePosition() - lvUploadDive.getHeaderViewsCount();
        int wantedChild = wantedPosition - firstPosition;
        if (wantedChild >= 0 && wantedChild < lvUploadDive.getChildCount()) {
            v = lvUploadDive.getChildAt(wantedChild).findViewById(R.id.view_tooltip_id);
        }
        return v;
    }

}
