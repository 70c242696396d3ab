/*
 * Builds a selectable list of dives stored on the server for download. newInstance puts the server
 * file map into static fields, so onCreateView reads whatever maps the most recent newInstance
 * call passed. Each server entry becomes a ContentModel with date, time, mode, device, location
 * and folder, and the models are sorted and bound to a SyncDiveAdapter. Row taps and the
 * select-all button flip the selected flag on these same model objects and then ask the adapter to
 * redraw. showToolTip has to run after onCreateView because it anchors its tooltips to views found
 * there.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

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
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FrgSyncDownloadDiveCloud extends BaseFragment implements View.OnClickListener{
    private View view;
    private SyncDiveAdapter adapter;
    private ListView lvDownloadDive;
    private ImageView select_all;
    /**
     * Pointer size handed to every tooltip Builder in showToolTip.
     */
    private static final int POINTER_SIZE = 10;
    public ToolTipLayout mToolTipLayout;
    /**
     * The rows on screen; the adapter gets this same list object, so changing a model's selected
     * flag and calling notifyDataSetChanged is enough to update the display.
     */
    protected ArrayList<ContentModel> mListContent = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this fragment; keys are dive identifiers that
     * parseDUID can split, and each inner map supplies DIVE_DT, FILE_DT, DIVE_MODE, UPDATE, LOC
     * and FOLDER.
     */
    static HashMap<String, HashMap<String, String>> mFilesListOnServer = new HashMap<>();
    /**
     * Tracks only presses of the select-all button; tapping single rows leaves it unchanged.
     */
    private boolean selectAll = false;

    /**
     * The maps go into static fields rather than the fragment's arguments, so a later call
     * replaces them for every instance.
     */
    public static FrgSyncDownloadDiveCloud newInstance(HashMap<String, HashMap<String, String>> filesList, HashMap<String, HashMap<String, String>> localDataDict) {
        FrgSyncDownloadDiveCloud f = new FrgSyncDownloadDiveCloud();
        mFilesListOnServer = filesList;
        mLocalDataDict = localDataDict;
        return f;
    }

    static HashMap<String, HashMap<String, String>> mLocalDataDict = new HashMap<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_download_dive, null);
        lvDownloadDive = (ListView) view.findViewById(R.id.listView_dive_id);
        select_all = (ImageView)view.findViewById(R.id.select_all_id);
        select_all.setOnClickListener(this);
        // Cleared first so that building the view again on the same fragment does not add each
        // dive twice.
        mListContent.clear();
        for (String key : mFilesListOnServer.keySet()) {
            HashMap<String, String> temp = mFilesListOnServer.get(key);
            ContentModel content = new ContentModel();
            content.setKey(key);
            content.setDiveDate(Utilities.parseDIVE_DT(temp.get("DIVE_DT")).get("datecreated"));
            content.setDiveTime(Utilities.parseDIVE_DT(temp.get("DIVE_DT")).get("timecreated"));
            // Dashes in the file date become slashes, so a value "a-b" is shown as "a/b".
            content.setDiveModified(Utilities.parseDIVE_DT(temp.get("FILE_DT")).get("datecreated").replace("-", "/"));
            content.setDiveMode(Utilities.parseMode(temp.get("DIVE_MODE")));
            String updateString = mFilesListOnServer.get(key).get("UPDATE");
            // TextUtils.isEmpty is true for both null and "", so a missing UPDATE key also means
            // no update is flagged.
            content.setNeedUpdate(!TextUtils.isEmpty(updateString));
            // Model name and serial number are parsed out of the key itself, not read from the
            // server's inner map.
            HashMap<String, String> tmpDict = Utilities.parseDUID(key);
            content.setModel(tmpDict.get("modelname"));
            content.setSerialno(tmpDict.get("series"));
            String locString = temp.get("LOC");
            content.setLocation(Utilities.parseLOCATION(locString));
            content.setFolder(temp.get("FOLDER"));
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
                    if((!o1.getDiveDate().equals("None")) &&  !o2.getDiveDate().equals("None")){
                        return o1.toString().compareTo(o2.toString());
                    }
                    else {
                        return 0;
                    }
                }
            });
        }catch (Exception ex){

        }
        adapter = new SyncDiveAdapter(getActivity(), mListContent);
        lvDownloadDive.setAdapter(adapter);
        // A tap flips that row's selected flag, and notifyDataSetChanged makes the adapter redraw
        // it.
        lvDownloadDive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_all_id:
                if(selectAll){
                    for (ContentModel mModel : mListContent){
                        mModel.setSelected(false);
                    }
                    selectAll = false;
                }
                else {
                    for (ContentModel mModel : mListContent){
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
     * Always adds the select-all tooltip, anchored to the select_all button; adds the row tooltip
     * only when the list has rows.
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
            // The anchor is the tooltip view inside the row for list position 0, and it is null
            // when that row is not on screen.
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
     * density of 2.0 that is (int)(5.0 × 2.0) = 10 px on each side.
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
     * Maps adapter position 0 to a child index by subtracting the first visible position, net of
     * header views. With firstVisible 0 and no headers, wantedChild is 0 and child 0 is used.
     * After scrolling so that firstVisible is 3, wantedChild is -3 and the method returns null.
     */
    private View getViewItemListview() {
        View v = null;
        final int wantedPosition = 0;
        int firstPosition = lvDownloadDive.getFirstVisiblePosition() - lvDownloadDive.getHeaderViewsCount();
        int wantedChild = wantedPosition - firstPosition;
        if (wantedChild >= 0 && wantedChild < lvDownloadDive.getChildCount()) {
            v = lvDownloadDive.getChildAt(wantedChild).findViewById(R.id.view_tooltip_id);
        }
        return v;
    }
}
