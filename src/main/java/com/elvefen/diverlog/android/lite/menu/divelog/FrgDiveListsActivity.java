/*
 * Shows a diver's dive log as a list that can hold all dives or one folder's dives, be sorted in
 * either direction, open a dive's details, switch every row into an edit state and open a move
 * dialog for a dive, with a sliding side menu that leads to the other screens. Database readers
 * run inside AsyncTasks. Their doInBackground writes the shared fields divedataList and
 * cateDataList, and their onPostExecute rebuilds the list adapter or the folder radio strip. The
 * selected state of the toolbar image views serves as the screen's mode flags:
 * img_create_new_folder shows the folder strip, imgSort marks reversed order and img_tooltip means
 * help tooltips are on. onResume starts the first load and every later reload.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveInfoAdapter;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.customviews.RadioButtonFolder;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.ReadAllDiveData;
import com.elvefen.diverlog.android.lite.database.actions.read.ReadDiveByCategoryData;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCategorydata;
import com.elvefen.diverlog.android.lite.database.entities.CategoryData;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivityTablet;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FrgGearsBagsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettingsActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettings_Tablet;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Serves as its own listener for toolbar clicks, folder radio changes, folder long clicks and
 * side-menu item clicks, and as the OnClickDeleteDive target whose deleteDive removes a row by its
 * list index.
 */
public class FrgDiveListsActivity extends BaseSliderActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, OnClickDeleteDive {

    /**
     * Hosts every help tooltip; onResume, row taps and the help toggle dismiss them all, while the
     * folder toggle adds or removes only t_MoveDive and t_RadioButton.
     */
    private ToolTipLayout mToolTipLayout;

    private ListView mDrawerList;
    /**
     * Held in a static field, so it is shared by every instance of this class; onCreate replaces
     * it from getMenuList each time.
     */
    private static MenuLeftAdapter menuLeftAdapter;
    private ImageView img_menu_left, img_tooltip, img_all_dive, img_create_new_folder,
            img_add_dive, imgSort;
    private TextView txt_title_sub, txt_title;
    private LinearLayout layout_show_all_folder;
    private RadioGroup radio_button_group_folder;
    private RadioButton radio_button_add_new_folder;
    private HorizontalScrollView horizontalScrollView;
    private ListView lsViewDive;

    /**
     * Folder-mode tooltips kept in fields so a second tap on the folder button can remove exactly
     * these two; they stay null until tooltip mode and folder mode are both entered.
     */
    private ToolTip t_RadioButton, t_MoveDive;

    /**
     * Pointer size handed to every tooltip Builder in this class.
     */
    private static final int POINTER_SIZE = 10;
    /**
     * Row index last tapped in lsViewDive; after the sort button reverses the list, the view
     * scrolls back to this index.
     */
    private int posSelected = 0;

    /**
     * Edit-mode flag toggled by txt_title_sub; true while each loaded DiveData is marked selected
     * and the subtitle shows the done label.
     */
    private boolean clicked = false;

    private SQLCategorydata categorySQL;
    private ReadAllDiveData readDivedata;
    /**
     * Rows in displayed order, reversed in place whenever imgSort is selected, so the same list
     * index feeds row taps, long clicks, deletions and getCurrentPos. The load tasks replace it
     * from background threads.
     */
    private ArrayList<DiveData> divedataList;
    private DiveInfoAdapter diveAdapter;
    /**
     * Folder list read by the duplicate-name checks and handed to DialogMoveDive;
     * TaskGetAllCategory replaces the whole list rather than updating entries, and the delete
     * dialog removes one entry.
     */
    private ArrayList<CategoryData> cateDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so the move dialog and the duplicate checks have a list before
        // TaskGetAllCategory first runs.
        cateDataList = new ArrayList<CategoryData>();
        // Window features must be requested before setContentView adds content, and the custom
        // title layout is applied with setFeatureInt only after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lock portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_main_dive_menu);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.layout_title_main);

        getSlidingMenu().setMode(0);
        getSlidingMenu().setBackgroundColor(Color.WHITE);
        getSlidingMenu().setTouchModeAbove(2);
        getSlidingMenu().setFadeEnabled(false);
        getSlidingMenu().setBehindScrollScale(0);

        // set the behind view that contains menu item
        setBehindContentView(R.layout.layout_listview_category);

        // offset of the above view while the menu is open
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        setSlidingActionBarEnabled(false);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setSelector(R.drawable.list_selector);
        mDrawerList.setOnItemClickListener(this);
        // Left menu rows come from getMenuList in the base class; their positions are the cases
        // handled in onItemClick.
        menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(),
                getMenuList());
        mDrawerList.setAdapter(menuLeftAdapter);

        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        img_menu_left.setOnClickListener(this);
        img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
        img_tooltip.setOnClickListener(this);
        img_tooltip.setVisibility(View.VISIBLE);
        txt_title_sub = (TextView) findViewById(R.id.txt_title_sub_id);
        txt_title = (TextView) findViewById(R.id.txt_title_id);
        txt_title_sub.setOnClickListener(this);
        txt_title_sub.setVisibility(View.VISIBLE);
        // The subtitle starts as the edit label and doubles as the edit-mode toggle handled in
        // onClick.
        txt_title_sub.setText(getResources().getString(R.string.dive_delete_title_edit));
        txt_title.setText(getResources().getString(R.string.menu_left_title_divelog));

        // Built with the application context; the dialogs use it on the UI thread and
        // TaskGetAllCategory uses it in the background.
        categorySQL = new SQLCategorydata(getApplicationContext());
        // Kept for the life of the screen and reused by loadAllDive and resetAllDive, while
        // taskDeleteDive makes its own reader.
        readDivedata = new ReadAllDiveData(this);

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        radio_button_group_folder = (RadioGroup) findViewById(R.id.radio_button_group_folder);
        radio_button_group_folder.setOnCheckedChangeListener(this);
        radio_button_add_new_folder = (RadioButton) findViewById(R.id.radio_button_add_new_folder);
        // Checking the add-folder button opens the create dialog; both dialog buttons uncheck it
        // again, since only a change to checked reopens the dialog.
        radio_button_add_new_folder
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            DialogCreateFolder();
                        }
                    }
                });

        img_all_dive = (ImageView) findViewById(R.id.img_all_dive_id);
        img_all_dive.setOnClickListener(this);
        // All Dives starts as the selected view mode; onClick keeps img_all_dive and
        // img_create_new_folder from being selected together.
        img_all_dive.setSelected(true);

        img_create_new_folder = (ImageView) findViewById(R.id.img_create_new_folder_id);
        img_create_new_folder.setOnClickListener(this);

        img_add_dive = (ImageView) findViewById(R.id.img_add_new_dive_id);
        img_add_dive.setOnClickListener(this);

        layout_show_all_folder = (LinearLayout) findViewById(R.id.layout_show_all_folder_id);

        lsViewDive = (ListView) findViewById(R.id.listView_dive_id);
        lsViewDive.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                // A long press acts only in folder mode, opening DialogMoveDive with the folder
                // list and the DIVEID of the pressed row.
                if (img_create_new_folder.isSelected()) {
                    DialogMoveDive dialogMoveDive = new DialogMoveDive(FrgDiveListsActivity.this, cateDataList,
                            divedataList.get(arg2).getmDiveData().get("DIVEID"));
                    dialogMoveDive.show();
                }
                // Returning true consumes the long press, so the item click handler below does not
                // also open the details screen.
                return true;
            }
        });

        lsViewDive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Remembers the row so a later sort can scroll back to it, then hides any tooltips
                // before leaving.
                posSelected = arg2;
                mToolTipLayout.dismiss(true);
                img_tooltip.setSelected(false);
                Intent i_diveDetail = new Intent(FrgDiveListsActivity.this, FrgDiveDetailsMain_Tab.class);
                i_diveDetail.putExtra("Dive_Details", (Serializable) divedataList.get(arg2));
                // The index passed along is not the list position but getCurrentPos's mapping of
                // it, which accounts for reversed order and the LTDN preference offset.
                i_diveDetail.putExtra("Dive_Index",
                        getCurrentPos(imgSort.isSelected(), arg2));
                startActivity(i_diveDetail);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
            }
        });

        mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);

        // Bound after the row click handler that reads it; that handler only runs on a tap, once
        // onCreate has finished.
        imgSort = (ImageView) findViewById(R.id.img_sort_id);
        imgSort.setOnClickListener(this);
    }

    // Converts a list position into the dive index, depending on the sort order
    private int getCurrentPos(boolean isSortAsc, int position) {
        // The offset is the stored LTDN value minus one, so with a value of 1 the mapping adds
        // nothing.
        int pos = 0, valueLTDN = DataPreferences.getLTDN(getApplicationContext()) - 1;

        // Worked case with 10 rows, tapped position 2 and an LTDN value of 5 (offset 4): when
        // isSortAsc is false the position is mirrored, 10 - 1 - 2 + 4 = 11; when true it is 2 + 4
        // = 6. Callers pass imgSort.isSelected(), the flag that also marks divedataList as
        // reversed.
        if (!isSortAsc) {
            pos = divedataList.size() - 1 - position + valueLTDN;
        } else {
            pos = position + valueLTDN;
        }
        return pos;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu_left_id:
                // Both branches toggle the sliding menu; the selected state only records the
                // direction, hiding the edit subtitle while the menu button is selected.
                if (img_menu_left.isSelected()) {
                    img_menu_left.setSelected(false);
                    getSlidingMenu().toggle(true);
                    txt_title_sub.setVisibility(View.VISIBLE);
                } else {
                    img_menu_left.setSelected(true);
                    getSlidingMenu().toggle(true);
                    txt_title_sub.setVisibility(View.GONE);
                }
                break;
            case R.id.img_tooltip_id:
                // Help mode: a second tap dismisses all tooltips, while the first builds one per
                // toolbar control plus one on the second visible row, all in the same yellow and
                // pointer size.
                if (img_tooltip.isSelected()) {
                    img_tooltip.setSelected(false);
                    mToolTipLayout.dismiss(true);
                } else {
                    img_tooltip.setSelected(true);
                    View viewEditDive = createToolTipView(
                            getResources().getString(R.string.dive_tooltip_edit_divelog));
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.RIGHT;
                    viewEditDive.setLayoutParams(lp);
                    ToolTip t_EditDive = new Builder(FrgDiveListsActivity.this)
                            .anchor(txt_title_sub)
                            .color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip)))
                            .gravity(Gravity.BOTTOM)
                            .pointerSize(POINTER_SIZE)
                            .contentView(viewEditDive).build();
                    mToolTipLayout.addTooltip(t_EditDive);

                    View contentView = createToolTipView(
                            getResources().getString(R.string.dive_tooltip_view_divelog));
                    LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    contentView.setLayoutParams(lp1);
                    contentView.setId(1);
                    ToolTip t = new Builder(FrgDiveListsActivity.this).anchor(img_all_dive)
                            .color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip)))
                            .gravity(Gravity.TOP)
                            .pointerSize(POINTER_SIZE)
                            .contentView(contentView).build();
                    mToolTipLayout.addTooltip(t);

                    View contentView_ = createToolTipView(
                            getResources().getString(R.string.dive_tooltip_view_folders));
                    LayoutParams lp_ = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The folders hint is shifted 65 dp to the right, converted to pixels and
                    // rounded, so at density 2.0 that is 130 px; the add-dive hint below uses 130
                    // dp, which is 260 px at the same density.
                    int dpres1 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            65, getResources().getDisplayMetrics()));
                    lp_.leftMargin = dpres1;
                    contentView_.setLayoutParams(lp_);
                    ToolTip t_ = new Builder(FrgDiveListsActivity.this)
                            .anchor(img_create_new_folder)
                            .color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip)))
                            .gravity(Gravity.TOP)
                            .pointerSize(POINTER_SIZE)
                            .contentView(contentView_).build();
                    mToolTipLayout.addTooltip(t_);

                    View viewAddDive = createToolTipView(
                            getResources().getString(R.string.dive_tooltip_add_new_dive));
                    LayoutParams lpAddDive = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    int dpres2 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            130, getResources().getDisplayMetrics()));
                    lpAddDive.leftMargin = dpres2;
                    viewAddDive.setLayoutParams(lpAddDive);
                    ToolTip t_AddDive = new Builder(FrgDiveListsActivity.this)
                            .anchor(img_add_dive)
                            .color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip)))
                            .gravity(Gravity.TOP)
                            .pointerSize(POINTER_SIZE)
                            .contentView(viewAddDive).build();
                    mToolTipLayout.addTooltip(t_AddDive);

                    View viewSortDive = createToolTipView(getResources().getString(R.string.dive_tooltip_sort_dive));
                    LayoutParams lpSortDive = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    viewSortDive.setLayoutParams(lpSortDive);
                    ToolTip tSortList = new Builder(FrgDiveListsActivity.this)
                            .anchor(imgSort)
                            .color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip)))
                            .gravity(Gravity.RIGHT)
                            .pointerSize(POINTER_SIZE)
                            .contentView(viewSortDive).build();
                    mToolTipLayout.addTooltip(tSortList);

                    // The row hint is added only when there are dives; it anchors on the arrow of
                    // adapter position 1, which getViewItemListview finds among the visible
                    // children.
                    if (divedataList.size() != 0) {
                        View viewItemList = createToolTipView(
                                getResources().getString(R.string.dive_tooltip_tab_arrow_select_dive));
                        LayoutParams lpItemList = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        viewItemList.setLayoutParams(lpItemList);
                        ToolTip t_ItemList = new Builder(FrgDiveListsActivity.this)
                                .anchor(getViewItemListview())
                                .color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip)))
                                .gravity(Gravity.LEFT)
                                .pointerSize(POINTER_SIZE)
                                .contentView(viewItemList).build();
                        mToolTipLayout.addTooltip(t_ItemList);
                    }
                }
                break;
            case R.id.img_all_dive_id:
                // Reloads all dives only when switching from another mode; tapping All Dives while
                // it is already selected just hides the folder strip.
                if (!img_all_dive.isSelected()) {
                    img_all_dive.setSelected(true);
                    new loadAllDive().execute();
                }
                img_create_new_folder.setSelected(false);
                img_add_dive.setSelected(false);
                layout_show_all_folder.setVisibility(View.GONE);
                break;
            case R.id.img_create_new_folder_id:
                // Folder button toggles: leaving folder mode goes back to All Dives and removes
                // the two folder tooltips, while entering shows the strip and, if help mode is on,
                // adds tooltips for the first row's dive-type image and for the scrolling strip.
                if (img_create_new_folder.isSelected()) {
                    img_create_new_folder.setSelected(false);
                    layout_show_all_folder.setVisibility(View.GONE);
                    img_all_dive.setSelected(true);
                    if (t_MoveDive != null) {
                        mToolTipLayout.removeTooltip(t_MoveDive);
                    }
                    if (t_RadioButton != null) {
                        mToolTipLayout.removeTooltip(t_RadioButton);
                    }
                } else {
                    img_create_new_folder.setSelected(true);
                    layout_show_all_folder.setVisibility(View.VISIBLE);
                    img_all_dive.setSelected(false);
                    if (img_tooltip.isSelected()) {
                        View viewMoveDive = createToolTipView(
                                getResources().getString(R.string.dive_tooltip_move_dive_into_folder));
                        LayoutParams lpMove = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        viewMoveDive.setLayoutParams(lpMove);
                        t_MoveDive = new Builder(FrgDiveListsActivity.this)
                                .anchor(getViewItemListviewImg())
                                .color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip)))
                                .gravity(Gravity.BOTTOM)
                                .pointerSize(POINTER_SIZE)
                                .contentView(viewMoveDive).build();
                        mToolTipLayout.addTooltip(t_MoveDive);

                        View viewRadioButton = createToolTipView(
                                getResources().getString(R.string.dive_tooltip_scroll_to_view_folders));
                        LayoutParams lpRadio = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lpRadio.gravity = Gravity.CENTER_HORIZONTAL;
                        viewRadioButton.setLayoutParams(lpRadio);
                        t_RadioButton = new Builder(FrgDiveListsActivity.this)
                                .anchor(horizontalScrollView)
                                .color(Color.parseColor(getResources().getString(R.color.color_yello_tooltip)))
                                .gravity(Gravity.BOTTOM)
                                .pointerSize(POINTER_SIZE)
                                .contentView(viewRadioButton).build();
                        mToolTipLayout.addTooltip(t_RadioButton);
                    }
                }
                // Rebuilds the folder strip from the database on every tap, whether entering or
                // leaving folder mode.
                img_add_dive.setSelected(false);
                new TaskGetAllCategory().execute(1);
                break;
            case R.id.img_add_new_dive_id:
                Intent i_Adddive = new Intent(FrgDiveListsActivity.this, FrgAddDivesActivity.class);
                startActivity(i_Adddive);
                // Finishing here makes the add-dive screen replace this one rather than stack on
                // top of it.
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.img_sort_id:
                // The sort button's selected state is the reversed-order flag; toggling it
                // reverses divedataList in place and hands the adapter the same list and flag,
                // then scrolls to posSelected. With no dives only the flag flips, and the next
                // load applies it.
                if (imgSort.isSelected()) {
                    imgSort.setSelected(false);
                } else {
                    imgSort.setSelected(true);
                }
                if (divedataList != null && divedataList.size() > 0) {
                    Collections.reverse(divedataList);
                    diveAdapter.updateList(divedataList, imgSort.isSelected());
                    lsViewDive.setSelection(posSelected);
                }
                break;
            case R.id.txt_title_sub_id:
                // Edit toggle: flips every loaded dive's selected flag together, refreshes the
                // adapter and switches the subtitle between the edit and done labels.
                if (!clicked) {
                    clicked = true;
                    txt_title_sub.setText(getResources().getString(R.string.dive_delete_title_done));
                    if (divedataList.size() != 0) {
                        for (DiveData dive : divedataList) {
                            dive.setSelected(true);
                        }
                        diveAdapter.notifyDataSetChanged();
                    }
                } else {
                    clicked = false;
                    txt_title_sub.setText(getResources().getString(R.string.dive_delete_title_edit));
                    if (divedataList.size() != 0) {
                        for (DiveData dive : divedataList) {
                            dive.setSelected(false);
                        }
                        diveAdapter.notifyDataSetChanged();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the arrow view inside the row for adapter position 1 if that row is currently laid
     * out, else null; row views exist only for visible positions, so the adapter position has to
     * be turned into a child index.
     */
    private View getViewItemListview() {
        int wantedPosition = 1; // Whatever position you're looking for
        int firstPosition = lsViewDive.getFirstVisiblePosition() - lsViewDive.getHeaderViewsCount(); // This is the same as child #0
        int wantedChild = wantedPosition - firstPosition;
        // Say, first visible position is 8, you want position 10, wantedChild will now be 2
        // So that means your view is child #2 in the ViewGroup:
        if (wantedChild < 0 || wantedChild >= lsViewDive.getChildCount()) {
            return null;
        } else {
            View wantedView = lsViewDive.getChildAt(wantedChild);
            return (ImageView) wantedView.findViewById(R.id.arrow_id);
        }
    }

    /**
     * Same lookup as getViewItemListview, but for adapter position 0 and its dive-type image,
     * which anchors the move-dive tooltip.
     */
    private View getViewItemListviewImg() {
        int wantedPosition = 0; // Whatever position you're looking for
        int firstPosition = lsViewDive.getFirstVisiblePosition() - lsViewDive.getHeaderViewsCount(); // This is the same as child #0
        int wantedChild = wantedPosition - firstPosition;
        // Say, first visible position is 8, you want position 10, wantedChild will now be 2
        // So that means your view is child #2 in the ViewGroup:
        if (wantedChild < 0 || wantedChild >= lsViewDive.getChildCount()) {
            return null;
        } else {
            View wantedView = lsViewDive.getChildAt(wantedChild);
            return (ImageView) wantedView.findViewById(R.id.image_dive_type);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the checked id from the group rather than using checkedId, and the button's tag
        // decides what loads: a CategoryData loads that folder's dives, and the AllDives string
        // loads everything.
        int radioSecButton = group.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) group.findViewById(radioSecButton);

        if (radioButton != null) {
            if (radioButton.isChecked()) {
                if (radioButton.getTag() instanceof CategoryData) {
                    // Long click is attached only while a folder button is checked, so the rename
                    // and delete menu opens only for the current folder.
                    radioButton.setOnLongClickListener(this);
                    CategoryData cateData = (CategoryData) radioButton.getTag();
                    new loadAllDiveByCategory().execute(cateData.getCategoryId());
                } else {
                    // The AllDives tag is set in addRadioAllDive; any other tag that is not a
                    // CategoryData loads nothing.
                    if (radioButton.getTag().equals("AllDives")) {
                        new loadAllDive().execute();
                    }
                }
            } else {
                radioButton.setOnLongClickListener(null);
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (v instanceof RadioButton) {
            // Looks up the checked button rather than using v, and acts only if it is a checked
            // folder button, so the All Dives button never gets the menu.
            final RadioButton radioButton = (RadioButton) radio_button_group_folder
                    .findViewById(radio_button_group_folder.getCheckedRadioButtonId());
            if (radioButton != null) {
                if (radioButton.getTag() instanceof CategoryData) {
                    if (radioButton.isChecked()) {
                        final CategoryData categories = (CategoryData) radioButton.getTag();
                        // Menu items pair labels and icons by index from two resource arrays; the
                        // click listener treats position 0 as delete and position 1 as rename.
                        String[] actionLabel = getResources().getStringArray(R.array.action_label_array_rename);
                        TypedArray typedArray = getResources().obtainTypedArray(R.array.action_icon_array);
                        int lent = typedArray.length();
                        QuickAction quickAction = new QuickAction(getApplicationContext(), 0);
                        for (int i = 0; i < lent; i++) {
                            ActionItem actionItem = new ActionItem(i, actionLabel[i], typedArray.getDrawable(i));
                            quickAction.addActionItem(actionItem);
                        }
                        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                            @Override
                            public void onItemClick(QuickAction source, int pos, int actionId) {
                                switch (pos) {
                                    case 0:
                                        DialogDeleteFolder(categories, radio_button_group_folder, radioButton);
                                        break;
                                    case 1:
                                        DialogUpdateFolderName(categories);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                        quickAction.show(radioButton);
                        // The typed array is recycled once its icons have been pulled into the
                        // action items.
                        typedArray.recycle();
                    }
                }
            }
        }
        // Consumes every long click, so no normal click follows it.
        return true;
    }

    private void addFolderToRadioGroup(RadioGroup radioGroup,
                                       ArrayList<CategoryData> mData) {
        // Rebuilds from scratch: every child is removed, All Dives goes first, then one
        // RadioButtonFolder follows for each category whose numeric id is above 1.
        radioGroup.removeAllViewsInLayout();

        int margin = (int) getResources().getDimension(
                R.dimen.margin_left_folder_right);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        //add "All Dives"
        addRadioAllDive(radioGroup);

        for (int i = 0; i < mData.size(); i++) {
            if (Integer.parseInt(mData.get(i).getCategoryId()) > 1) {
                //custom RadioButton
                RadioButtonFolder radioButton = new RadioButtonFolder(
                        getApplicationContext());
                // Ids are the list index plus 5, so the folder at index 3 gets id 8; the All Dives
                // button uses 123456 instead.
                radioButton.setId(i + 2 + 3);
                radioButton.setText(mData.get(i).getCategoryName());
                radioButton.setTag(mData.get(i));
                radioButton.setEllipsize(TextUtils.TruncateAt.END);
                radioButton.setMaxEms(5);
                radioButton.setSingleLine();
                layoutParams.setMargins(margin, 0, margin, 0);
                radioGroup.addView(radioButton, i - 1, layoutParams);
            }
        }

        // The scroll is posted 100 ms later so the strip has laid out the new buttons before it
        // jumps to its right end.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    private void addRadioAllDive(RadioGroup radioGroup) {
        LayoutParams layoutParams = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int margin = (int) getResources().getDimension(
                R.dimen.margin_left_folder_right);

        layoutParams.setMargins(margin, 0, margin, 0);
        RadioButtonFolder radioButtonAllDive = new RadioButtonFolder(getApplicationContext());
        Drawable drawableAllDive = getResources().getDrawable(R.drawable.radio_button_all_dive);
        radioButtonAllDive.setCompoundDrawablesWithIntrinsicBounds(null, drawableAllDive, null, null);
        // Fixed id that DialogDeleteFolder checks to return to All Dives after removing a folder.
        radioButtonAllDive.setId(123456);
        radioButtonAllDive.setText(getResources().getString(R.string.all_dives));
        radioButtonAllDive.setTag("AllDives");
        // Checked before being added, so the rebuilt group starts with All Dives selected.
        radioButtonAllDive.setChecked(true);
        radioGroup.addView(radioButtonAllDive, 0, layoutParams);
    }

    private void DialogCreateFolder() {

        final DialogEditTextCustom dialog = new DialogEditTextCustom(FrgDiveListsActivity.this,
                getResources().getString(R.string.dialog_title_add_new_folder),
                getResources().getString(R.string.dialog_title_folder_name),
                25, "", getResources()
                .getString(R.string.dialog_button_cancel), getResources()
                .getString(R.string.dialog_ok));
        dialog.show();
        dialog.setCancelable(false);

        // onPositiveClick only closes the dialog; onNegativeClick receives the typed text and
        // creates the folder.
        dialog.setOnDialogListener(new DialogEditTextCustom.DialogListener() {

            @Override
            public void onPositiveClick() {
                dialog.cancel();
                radio_button_add_new_folder.setChecked(false);
            }

            @Override
            public void onNegativeClick(String edt) {
                dialog.cancel();
                radio_button_add_new_folder.setChecked(false);
                boolean duplicated = false;
                // Names are compared after trimming both sides, but case-sensitively: an existing
                // "Reef" blocks "Reef " but not "reef".
                for (int i = 0; i < cateDataList.size(); i++) {
                    if (cateDataList.get(i).getCategoryName().trim().equals(edt.trim())) {
                        duplicated = true;
                        break;
                    }
                }
                if (!duplicated) {
                    // A returned id above -1 counts as success; the strip is then rebuilt with
                    // type 0, which checks a new button and loads its dives.
                    long id = categorySQL.doExecuteCreate(edt);
                    if (id > -1) {
                        new TaskGetAllCategory().execute(0);
                    }
                } else {
                    // A duplicate name shows a warning that quotes the typed text after the
                    // duplicated-folder message.
                    DialogWarningDuplicated(getResources().getString(R.string.title_add_new_folder),
                            getResources().getString(R.string.dialog_title_duplicated_folder).concat(" \"") + edt + "\"");
                }
            }
        });

    }

    /**
     * Confirms deletion of a folder; here the yes label sits on the negative button and carries
     * the delete, while no on the positive button only dismisses.
     */
    public void DialogDeleteFolder(final CategoryData data,
                                   final RadioGroup radioGroup, final RadioButton radioButton) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(FrgDiveListsActivity.this);

        customBuilder
                .setTitle(
                        getResources().getString(R.string.error_delete_title))
                .setMessage(
                        String.format(
                                getResources().getString(
                                        R.string.error_delete_dive_message),
                                data.getCategoryName()))
                .setNegativeButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // The database delete comes first and the UI follows: the folder's
                                // button is removed and All Dives, id 123456 from addRadioAllDive,
                                // is checked.
                                categorySQL.doExecuteDelete(data.getCategoryId());
                                radioGroup.removeView(radioButton);
                                // select All Dive radio button
                                radioGroup.check(123456);
                                // cateDataList is trimmed by hand instead of reloading categories,
                                // and the whole dive list is reloaded because the deleted folder's
                                // dives were on screen.
                                cateDataList.remove(data);
                                new loadAllDive().execute();
                                // Same delayed scroll as addFolderToRadioGroup, since removing a
                                // button changes the strip's width.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                                    }
                                }, 100);
                            }
                        });
        customBuilder.setPositiveButton(
                getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Update new category name for radio button
     *
     * @param data the folder to rename
     */
    private void DialogUpdateFolderName(final CategoryData data) {
        // Pre-fills the current name; an empty or unchanged entry returns before any database
        // work.
        final DialogEditTextCustom dialog = new DialogEditTextCustom(FrgDiveListsActivity.this,
                getResources().getString(R.string.action_rename),
                getResources().getString(R.string.dialog_title_folder_name), 25,
                data.getCategoryName(), getResources().getString(R.string.dialog_button_cancel),
                getResources().getString(R.string.dialog_ok));
        dialog.show();
        dialog.setCancelable(false);

        dialog.setOnDialogListener(new DialogEditTextCustom.DialogListener() {

            @Override
            public void onPositiveClick() {
                dialog.cancel();
                radio_button_add_new_folder.setChecked(false);
            }

            @Override
            public void onNegativeClick(String edt) {
                dialog.cancel();
                radio_button_add_new_folder.setChecked(false);
                // Unlike the create dialog, this one rejects empty input and a name equal to the
                // current one, comparing the untrimmed text.
                if (TextUtils.isEmpty(edt) || edt.equals(data.getCategoryName())) {
                    return;
                }

                boolean duplicated = false;
                for (int i = 0; i < cateDataList.size(); i++) {
                    if (cateDataList.get(i).getCategoryName().trim().equals(edt.trim())) {
                        duplicated = true;
                        break;
                    }
                }
                if (!duplicated) {
                    if (categorySQL.doExecuteUpdate(data.getCategoryId(), edt) > -1) {
                        TaskGetAllCategory task = new TaskGetAllCategory();
                        // selectId tells TaskGetAllCategory which button to check after the
                        // rebuild, so the renamed folder stays selected and its dives are
                        // reloaded.
                        task.selectId = data.getCategoryId();
                        task.execute(0);
                    }
                } else {
                    DialogWarningDuplicated(getResources().getString(R.string.action_rename),
                            getResources().getString(R.string.dialog_title_duplicated_folder).concat(" \"") + edt + "\"");
                }
            }
        });
    }

    public void DialogWarningDuplicated(String title, String msg) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(FrgDiveListsActivity.this);

        // A null or empty title is shown as an empty string.
        customBuilder.setTitle(TextUtils.isEmpty(title) ? "" : title).setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Slides the view down from one parent height above into place over 350 ms on an accelerating
     * curve; visibility is set right away, so the view shows for the whole animation.
     */
    public void inFromTop(final View view) {
        Animation inFTop = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        inFTop.setInterpolator(new AccelerateInterpolator());
        inFTop.setDuration(350);
        view.startAnimation(inFTop);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse slide upward by one parent height over 300 ms with the default interpolator; the
     * view is marked GONE at once rather than when the animation ends.
     */
    public void outToTop(final View view) {
        Animation outTop = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
        outTop.setDuration(300);
        view.startAnimation(outTop);
        view.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Side-menu positions 0 to 9 each open one screen and finish this one, so menu navigation
        // replaces the current screen; position 0 restarts this screen, and positions 2, 5 and 9
        // choose tablet classes when AppData reports a tablet.
        switch (arg2) {
            case 0:
                Intent i_dive = new Intent(FrgDiveListsActivity.this, FrgDiveListsActivity.class);
                startActivity(i_dive);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 1:
                Intent i_gear = new Intent(FrgDiveListsActivity.this, FrgGearsBagsActivity.class);
                startActivity(i_gear);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);

                break;
            case 2:
                Intent i_buddy;
                if (AppData.deviceIsTablet(getApplicationContext())) {
                    i_buddy = new Intent(getApplicationContext(),
                            FrgBuddyActivityTablet.class);
                } else {
                    i_buddy = new Intent(getApplicationContext(), FrgBuddyActivity.class);
                }
                startActivity(i_buddy);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 3:
                Intent i_Locations = new Intent(FrgDiveListsActivity.this, FrgLocationActivity.class);
                startActivity(i_Locations);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 4:
                Intent i_Statistics = new Intent(FrgDiveListsActivity.this, FrgStatisticsActivity.class);
                startActivity(i_Statistics);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 5:
                Intent i_Personal;
                if (AppData.deviceIsTablet(getApplicationContext())) {
                    i_Personal = new Intent(getApplicationContext(),
                            FrgPersonalActivity_Tablet.class);
                } else {
                    i_Personal = new Intent(getApplicationContext(),
                            FrgPersonalActivity.class);
                }
                startActivity(i_Personal);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 6:
                Intent i_Sync = new Intent(FrgDiveListsActivity.this, FrgSyncActivity.class);
                startActivity(i_Sync);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 7:
                Intent i_News = new Intent(FrgDiveListsActivity.this, FrgNewsActivity.class);
                startActivity(i_News);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 8:
                Intent i_AddDive = new Intent(FrgDiveListsActivity.this, FrgAddDivesActivity.class);
                startActivity(i_AddDive);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 9:
                Intent i_Settings;
                if (AppData.deviceIsTablet(getApplicationContext())) {
                    i_Settings = new Intent(getApplicationContext(), FrgSettings_Tablet.class);
                } else {
                    i_Settings = new Intent(getApplicationContext(), FrgSettingsActivity.class);
                }
                startActivity(i_Settings);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;

            default:
                break;
        }
    }

    /**
     * Builds the text bubble used as every tooltip body here: black text on the popup border
     * drawable with 5 dp padding, which is 10 px at density 2.0 after truncation to int.
     */
    public View createToolTipView(String text) {
        final float density = getResources().getDisplayMetrics().density;
        final int padding = (int) (5 * density);
        TextView contentView = new TextView(this);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setText(text);
        contentView.setTextColor(Color.BLACK);
        contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
        return contentView;
    }

    /**
     * Reloads folders: the database read runs in the background and replaces cateDataList, then
     * onPostExecute rebuilds the radio strip and, for type 0, checks a button.
     */
    private class TaskGetAllCategory extends AsyncTask<Integer, Void, ArrayList<CategoryData>> {
        /**
         * Set from params[0] in doInBackground and read only in onPostExecute; the values 0 and 1
         * are described there.
         */
        private int type = 0;
        /**
         * Category id of a renamed folder; null unless the caller sets it before execute.
         */
        private String selectId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<CategoryData> doInBackground(Integer... params) {
            type = params[0];
            categorySQL.doExecute();
            cateDataList.clear();
            // The field is replaced by the reader's result, so from here on cateDataList is
            // whatever list getCategorydata returns.
            cateDataList = categorySQL.getCategorydata();
            return cateDataList;
        }

        @Override
        protected void onPostExecute(ArrayList<CategoryData> result) {
            super.onPostExecute(result);
            // - first number is default folder
            addFolderToRadioGroup(radio_button_group_folder, cateDataList);
            // Type 0 is passed after a create or a rename. It checks the renamed folder's button
            // when one is set, otherwise the child second from the end, which fires
            // onCheckedChanged and loads that folder's dives. Type 1 only
            // rebuilds the buttons and leaves All Dives checked.
            if (type == 0) {
                int len = radio_button_group_folder.getChildCount();
                RadioButton radioButton = (RadioButton) radio_button_group_folder.getChildAt(len - 2);
                // The loop runs only when selectId is set, and the last matching button replaces
                // the default child.
                for (int i = 0; selectId != null && i < len; i++) {
                    View child = radio_button_group_folder.getChildAt(i);
                    if (child.getTag() instanceof CategoryData
                            && selectId.equals(((CategoryData) child.getTag()).getCategoryId())) {
                        radioButton = (RadioButton) child;
                    }
                }
                radio_button_group_folder.check(radioButton.getId());
            }
        }
    }

    /**
     * Loads the dives of one folder id behind a loading dialog; divedataList is replaced in the
     * background, reversed if imgSort is selected and given a new adapter, while an empty folder
     * clears the list with a null adapter.
     */
    private class loadAllDiveByCategory extends
            AsyncTask<String, Void, ArrayList<DiveData>> {
        private DialogLoading dialogLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading = new DialogLoading(FrgDiveListsActivity.this, getResources().
                    getString(R.string.dive_loading));
            dialogLoading.show();
        }

        @Override
        protected ArrayList<DiveData> doInBackground(String... params) {
            ReadDiveByCategoryData readDivedata = new ReadDiveByCategoryData(
                    FrgDiveListsActivity.this, params[0]);
            readDivedata.doExecute();
            // Written from the background thread; onPostExecute reverses this field and shows
            // result, which are the same list.
            divedataList = readDivedata.getDivedata();
            return divedataList;
        }

        @Override
        protected void onPostExecute(ArrayList<DiveData> result) {
            super.onPostExecute(result);
            dialogLoading.cancel();
            if (result.size() > 0) {
                if (imgSort.isSelected()) {
                    Collections.reverse(divedataList);
                }
                diveAdapter = new DiveInfoAdapter(FrgDiveListsActivity.this, result);
                lsViewDive.setAdapter(diveAdapter);
            } else {
                lsViewDive.setAdapter(null);
            }
        }
    }

    /**
     * Refresh path used by onResume once dives are loaded: it makes the same read as loadAllDive
     * but calls reloadList on the existing diveAdapter instead of creating one, so an adapter must
     * already exist.
     */
    private class resetAllDive extends AsyncTask<Void, Void, ArrayList<DiveData>> {
        private DialogLoading dialogLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading = new DialogLoading(FrgDiveListsActivity.this, getResources().
                    getString(R.string.dive_loading));
            dialogLoading.show();
        }

        @Override
        protected ArrayList<DiveData> doInBackground(Void... arg0) {
            readDivedata.doExecute(1);
            divedataList = readDivedata.getDivedata();
            return divedataList;
        }

        @Override
        protected void onPostExecute(ArrayList<DiveData> result) {
            super.onPostExecute(result);
            dialogLoading.dismiss();
            if (result.size() > 0) {
                //reverse dive list order
                if (imgSort.isSelected()) {
                    Collections.reverse(divedataList);
                }
            }
            // Runs even for an empty result, handing the adapter the emptied list.
            diveAdapter.reloadList(divedataList, imgSort.isSelected());
        }
    }

    /**
     * Deletes the dive at a list index: the database delete runs in the background by the row's
     * DIVEID, then the row is removed from divedataList and the adapter reloads.
     */
    private class taskDeleteDive extends AsyncTask<Integer, Void, Void> {
        private DialogLoading dialogLoading;
        /**
         * Stays -1 unless the delete completed, so a failed lookup or delete leaves divedataList
         * unchanged and only reloads the adapter.
         */
        private int removeIndex = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading = new DialogLoading(FrgDiveListsActivity.this, getResources().
                    getString(R.string.dive_deleting));
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Integer... arg0) {
            try {
                int index = arg0[0];
                // Uses its own reader rather than the shared readDivedata field.
                ReadAllDiveData readDivedata = new ReadAllDiveData(FrgDiveListsActivity.this);
                readDivedata.deleteDive(divedataList.get(index).getmDiveData().get("DIVEID"));
                // Set only after deleteDive returns; an exception from either call skips this
                // line.
                removeIndex = index;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (removeIndex > -1) {
                divedataList.remove(removeIndex);
            }
            // The reload runs whether or not a row was removed, then the loading dialog closes.
            diveAdapter.reloadList(divedataList, imgSort.isSelected());
            dialogLoading.cancel();
        }
    }

    /**
     * Full reload of all dives behind a loading dialog; divedataList is replaced in the background
     * and, when it is non-empty, reversed if imgSort is selected and wrapped in a new
     * DiveInfoAdapter. With no dives no adapter is set.
     */
    private class loadAllDive extends AsyncTask<Void, Void, ArrayList<DiveData>> {
        private DialogLoading dialogLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading = new DialogLoading(FrgDiveListsActivity.this, getResources().
                    getString(R.string.dive_loading));
            dialogLoading.show();
        }

        @Override
        protected ArrayList<DiveData> doInBackground(Void... arg0) {
            readDivedata.doExecute(1);
            divedataList = readDivedata.getDivedata();
            return divedataList;
        }

        @Override
        protected void onPostExecute(ArrayList<DiveData> result) {
            super.onPostExecute(result);
            dialogLoading.dismiss();
            if (result.size() > 0) {
                //reverse dive list order
                if (imgSort.isSelected()) {
                    Collections.reverse(divedataList);
                }
                diveAdapter = new DiveInfoAdapter(FrgDiveListsActivity.this, divedataList);
                lsViewDive.setAdapter(diveAdapter);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Close tooltip when resume the app
        mToolTipLayout.dismiss(true);
        img_menu_left.setSelected(false);
        //Setting lock Portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every return to the screen reloads the dives: resetAllDive keeps the current adapter
        // when rows are already shown, and loadAllDive builds one the first time or when the list
        // is empty.
        if (divedataList != null && divedataList.size() > 0) {
            new resetAllDive().execute();
        } else {
            new loadAllDive().execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the left-side transition, mirroring the right-side one used when opening
        // screens, and calls finish on categorySQL after the default back handling.
        super.onBackPressed();
        categorySQL.finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    /**
     * OnClickDeleteDive callback: the index is a position in divedataList's current order, and
     * nothing runs when the list is empty.
     */
    @Override
    public void deleteDive(int index) {
        if (divedataList.size() > 0) {
            new taskDeleteDive().execute(index);
        }
    }


}
