/*
 * Lets the user tick dives in a list and clone them, with all their related rows, as new dives in
 * the database. onCreate wires the views and starts loadAllDive, which reads every dive in the
 * background and attaches the adapter. Each tap flips the dive's own selected flag and keeps
 * diveSelectedList in step with it. The submit text then runs executeCopyDive, whose
 * prepareDiveCopy reserves new ids and numbers and calls copyDive once per selected dive. A
 * success dialog then opens the dive list. A help icon toggles a tooltip anchored to the first
 * list row, which the scroll listener hides and re-anchors.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveInfoSelectedAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.actions.read.ReadAllDiveData;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityCopyDive extends BaseActivity implements View.OnClickListener {

    private TextView txt_sub;
    private ImageView img_menu_left;
    private ListView lsViewDive;
    /**
     * Filled on the background thread by loadAllDive; the selected state lives on each DiveData
     * itself, not in the list view's checked state.
     */
    private ArrayList<DiveData> divedataList;
    /**
     * Holds the ticked dives in tap order; this is what prepareDiveCopy copies, so it must stay
     * consistent with the flags in divedataList.
     */
    private ArrayList<DiveData> diveSelectedList;
    private DiveInfoSelectedAdapter diveAdapter;
    private SQLAddDive sqlAddDive;
    private ImageView img_tooltip;
    /**
     * Passed to the tooltip builder as its pointer size.
     */
    private static final int POINTER_SIZE = 10;
    private ToolTipLayout mToolTipLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_copy_dive);
        // This database helper is closed by sqlAddDive.finish() both on back press and after the
        // success dialog's OK.
        sqlAddDive = new SQLAddDive(getApplicationContext());
        txt_sub = (TextView) findViewById(R.id.txt_sub_id);
        txt_sub.setText(getResources().getString(R.string.save_new_buddy));
        txt_sub.setOnClickListener(this);
        lsViewDive  = (ListView) findViewById(R.id.listView_dive_id);
        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        img_menu_left.setOnClickListener(this);
        lsViewDive.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        diveSelectedList = new ArrayList<DiveData>();
        mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);
        img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
        img_tooltip.setVisibility(View.VISIBLE);
        img_tooltip.setOnClickListener(this);
        lsViewDive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggling removes the same object that was added, so a dive ticked and unticked
                // leaves diveSelectedList as before.
                if (divedataList.get(position).isSelected()) {
                    divedataList.get(position).setSelected(false);
                    diveSelectedList.remove(divedataList.get(position));
                } else {
                    divedataList.get(position).setSelected(true);
                    diveSelectedList.add(divedataList.get(position));
                }
                // Needed so the adapter redraws rows from the changed selected flags.
                diveAdapter.notifyDataSetChanged();
            }
        });
        new loadAllDive().execute();
        lsViewDive.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Only acts while the help icon is toggled on: scrolling clears the tooltip, whose
                // anchor row moves, and going idle re-anchors it to row 0 if that row is visible.
                if (img_tooltip.isSelected()) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (getViewItemListview() != null) {
                            showTooltip(getResources().getString(R.string.tap_here_to_select_dive), Gravity.RIGHT,
                                    Gravity.BOTTOM, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip), getViewItemListview());
                        }
                    } else {
                        mToolTipLayout.removeAllViews();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Reserves consecutive ids and numbers for the copies. Example: MAX_DIVEID 41, MAX_LTDN 120
     * and current time S seconds give the first copy 42, 121 and S, and the second 43, 122 and
     * S+1.
     */
    private void prepareDiveCopy(ArrayList<DiveData> diveCopy) {
        int diveid = 0;
        int dvNo = 0;
        String query = "SELECT MAX(DIVEID) AS MAX_DIVEID, MAX(LIFETIMEDIVENO) MAX_LTDN FROM DIVEDATA";
        Cursor result = sqlAddDive.rawQuery(query);
        if (result != null) {
            if (result.moveToFirst()) {
                // If DIVEDATA has no rows, both MAX values are NULL, so getString returns null and
                // parseInt throws NumberFormatException.
                diveid = Integer.parseInt(result.getString(result.getColumnIndex("MAX_DIVEID")));
                diveid = diveid + 1;
                dvNo = Integer.parseInt(result.getString(result.getColumnIndex("MAX_LTDN")));
                dvNo = dvNo + 1;
            }
            result.close();
        }
        int DIVENO;
        // The dive number is the current Unix time in seconds, narrowed to int by intValue and
        // then incremented per copy.
        Long tsLong = System.currentTimeMillis() / 1000;
        DIVENO = tsLong.intValue();
        for (int i = 0; i < diveCopy.size(); i++) {
            // The source id comes from the dive's column map as text and is spliced into the SQL
            // in copyDive.
            copyDive(diveCopy.get(i).getmDiveData().get("DIVEID"), String.valueOf(diveid), String.valueOf(dvNo), String.valueOf(DIVENO));
            diveid++;
            dvNo++;
            DIVENO++;
        }
    }

    // Copies the dive's rows of each table through a temporary table, giving them the new dive id
    private void copyDive(String diveID, String newDiveID, String newLifetimediveno, String newDiveNo) {
        // Every table in this list is copied for the dive, including divedata itself, which gets
        // special handling below.
        ArrayList<String> tables = new ArrayList<String>(Arrays.asList("accessory", "buddies",
                "captain", "crews", "dive_cylinders", "dive_dc_settings", "divedata", "divedetails", "divetypes",
                "fdw_details"));
        for (int i = 0; i < tables.size(); i++) {
            // The ids are formatted straight into the SQL, so they must be plain numeric text. The
            // fixed name tmp means the DROP at the end of each pass is required, or the next
            // CREATE fails because tmp already exists.
            String tmpTbS = String.format("CREATE TEMPORARY TABLE tmp AS SELECT * FROM %s WHERE diveid=%s", tables.get(i), diveID);
            String udTmpTbs = String.format("UPDATE tmp SET diveid = %s", newDiveID);
            String insrDiveTb = String.format("INSERT INTO %s SELECT * FROM tmp", tables.get(i));
            String drTmpTb = "DROP TABLE tmp";
            // The divedata row is the only one whose diveid is set to NULL rather than newDiveID.
            // It also takes the new lifetime and dive numbers, while rows in the other tables get
            // newDiveID.
            if (tables.get(i).equals("divedata")) {
                udTmpTbs = String.format("UPDATE tmp SET diveid = NULL, LIFETIMEDIVENO=%s, DIVENO=%s", newLifetimediveno, newDiveNo);
            }
            ArrayList<String> sqlTemp = new ArrayList<String>();
            sqlTemp.add(tmpTbS);
            sqlTemp.add(udTmpTbs);
            sqlTemp.add(insrDiveTb);
            sqlTemp.add(drTmpTb);
            // The four statements run one by one in the order create, update, insert and drop,
            // with no transaction around them.
            for (int j = 0; j < sqlTemp.size(); j++) {
                sqlAddDive.executeUpdate(sqlTemp.get(j));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu_left_id:
                onBackPressed();
                break;
            case R.id.txt_sub_id:
                // Submitting with nothing ticked does nothing.
                if (diveSelectedList.size() > 0) {
                    new executeCopyDive().execute();
                }
                break;
            case R.id.img_tooltip_id:
                // The icon's selected state is the on/off flag for the help tooltip, and the
                // scroll listener reads it too.
                if (img_tooltip.isSelected()) {
                    img_tooltip.setSelected(false);
                    mToolTipLayout.dismiss(true);
                } else {
                    img_tooltip.setSelected(true);
                    if (getViewItemListview() != null) {
                        showTooltip(getResources().getString(R.string.tap_here_to_select_dive), Gravity.RIGHT,
                                Gravity.BOTTOM, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip), getViewItemListview());
                    }
                }
                break;
        }

    }

    @Override
    public View createToolTipView(String text) {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * density);
        TextView contentView = new TextView(getApplicationContext());
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setText(text);
        contentView.setTextColor(Color.BLACK);
        contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
        return contentView;
    }

    /**
     * Builds a content view for the message, wraps it in a tooltip pointing at the given view, and
     * adds it to mToolTipLayout. The color string goes through Color.parseColor and must be in a
     * format it accepts.
     */
    public void showTooltip(String message, int layoutGravity, int tooltipGravity, int pointerSize, String color, View view) {
        View viewEditDive = createToolTipView(message);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = layoutGravity;
        viewEditDive.setLayoutParams(containerParams);
        ToolTip t_EditDive = new Builder(getApplicationContext())
                .anchor(view)
                .color(Color.parseColor(color))
                .gravity(tooltipGravity)
                .pointerSize(pointerSize)
                .contentView(viewEditDive)
                .build();

        mToolTipLayout.addTooltip(t_EditDive);
    }

    /**
     * Finds the bottom-line text view of adapter position 0, if that row is on screen. Example:
     * first visible position 3 with no headers gives child index -3, so null is returned and
     * callers skip the tooltip.
     */
    private View getViewItemListview() {
        View givenView = null;
        if (divedataList.size() > 0) {
            int myWantedPosition = 0;
            int myListSize = divedataList.size();
            // With the wanted position fixed at 0 and a non-empty list, this check always passes.
            if ((myWantedPosition >= 0) && (myWantedPosition < myListSize)) {
                int myFirstPosition = lsViewDive.getFirstVisiblePosition() - lsViewDive.getHeaderViewsCount();
                int myWantedChild = myWantedPosition - myFirstPosition;
                if (myWantedChild < 0 || myWantedChild >= lsViewDive.getChildCount()) {
                } else {
                    return givenView = (TextView) lsViewDive.getChildAt(myWantedChild).findViewById(R.id.text_dive_bottom_time_gas_max_depth);
                }
            }
        }
        return givenView;
    }

    @Override
    public void onBackPressed() {
        // Closes the database helper after the normal back handling.
        super.onBackPressed();
        sqlAddDive.finish();
    }

    /**
     * Shows a loading dialog, reads all dives off the UI thread into divedataList, then attaches
     * the selectable adapter. If no dives are read, no adapter is set and the list stays empty.
     */
    private class loadAllDive extends AsyncTask<Void, Void, ArrayList<DiveData>> {

        private DialogLoading dialogLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading = new DialogLoading(ActivityCopyDive.this, getResources().getString(R.string.dive_loading));
            dialogLoading.show();
        }

        @Override
        protected ArrayList<DiveData> doInBackground(Void... params) {
            ReadAllDiveData readDivedata = new ReadAllDiveData(getApplicationContext());
            readDivedata.doExecute(1);
            divedataList = readDivedata.getDivedata();
            return divedataList;
        }

        @Override
        protected void onPostExecute(ArrayList<DiveData> result) {
            super.onPostExecute(result);
            dialogLoading.dismiss();
            if (result.size() > 0) {
                diveAdapter = new DiveInfoSelectedAdapter(getApplicationContext(), divedataList);
                lsViewDive.setAdapter(diveAdapter);
            }
        }
    }

    /**
     * Runs the whole copy off the UI thread behind a loading dialog, then reports success.
     */
    private class executeCopyDive extends AsyncTask<Void, Void, Void> {

        private DialogLoading dialogLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogLoading = new DialogLoading(ActivityCopyDive.this, getResources().getString(R.string.dive_copying));
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            prepareDiveCopy(diveSelectedList);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialogLoading.cancel();
            showAlerDialogCopyOK(getResources().getString(R.string.txt_copy_ok),
                    getResources().getString(R.string.msg_copy_ok), 1);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, so only its OK button closes it. Type 1 opens
     * FrgDiveListsActivity, closes the database helper and finishes this screen with a slide
     * animation; any other type only closes the dialog.
     */
    public void showAlerDialogCopyOK(String title, String msg, final int type) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        switch (type) {
                            case 1:
                                Intent i_dive = new Intent(ActivityCopyDive.this, FrgDiveListsActivity.class);
                                startActivity(i_dive);
                                sqlAddDive.finish();
                                finish();
                                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                                break;
                            default:
                                break;
                        }
                    }
                });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }
}
