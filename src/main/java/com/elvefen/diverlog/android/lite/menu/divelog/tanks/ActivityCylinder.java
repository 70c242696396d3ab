/*
 * Lists the stored cylinders and lets the user pick, edit or delete one. onResume rebuilds the
 * list from SQLCylinder each time the screen returns, marking the row whose ID equals the
 * "CylinderID" extra. A tap marks a row and goes straight back, and onBackPressed hands the row at
 * indexSelected on according to the "CylinderType" extra. A long press opens a QuickAction menu to
 * delete the row or edit it in ActivityAddCylinder. sqlCylinder is created in onResume and
 * finished in onBackPressed, so back relies on a resume having run first.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.tanks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.CylinderAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCylinder;
import com.elvefen.diverlog.android.lite.database.entities.CylinderItem;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityCylinder extends BaseActivity implements View.OnClickListener {

    /**
     * img_tooltip's selected state records whether the help tooltips are showing; onClick and
     * hideTooltip flip it.
     */
    private ImageView img_menu_left, img_tooltip;
    private TextView add_cylinder;
    private ToolTipLayout mToolTipLayout;
    private ListView lvCylinder;
    private CylinderAdapter adapter;

    private SQLCylinder sqlCylinder;
    /**
     * Raw rows from getAllCylinder; each getmData() map is read by the keys ID, DESCRIPTION, SIZE,
     * WORKINGPSI and UNITS to build list items.
     */
    private ArrayList<DataSwap> dataSwap = new ArrayList<DataSwap>();
    private ArrayList<CylinderItem> mListCylinder;
    /**
     * ID of the cylinder to preselect; null or empty means no row starts selected.
     */
    private String cylinderId;
    /**
     * Chooses what onBackPressed delivers: 1 sets an activity result, 0 writes
     * FrgTanks.cylinderSelected, and the default -1 (extra absent) delivers nothing.
     */
    private int cylinderType = -1;

    private static final int POINTER_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cylinder);
        cylinderId = getIntent().getStringExtra("CylinderID");
        cylinderType = getIntent().getIntExtra("CylinderType", -1);
        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        img_menu_left.setOnClickListener(this);
        img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
        img_tooltip.setVisibility(View.VISIBLE);
        img_tooltip.setOnClickListener(this);
        add_cylinder = (TextView) findViewById(R.id.add_cylinder_id);
        add_cylinder.setOnClickListener(this);
        mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);
        lvCylinder = (ListView) findViewById(R.id.list_cylinder_id);
        lvCylinder.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvCylinder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Unmarks the earlier row so at most one item carries the selected flag; tapping
                // row 2 while row 0 is marked clears row 0 first.
                if (indexSelected > -1 && indexSelected != position) {
                    mListCylinder.get(indexSelected).setSelected(false);
                }
                indexSelected = position;
                // A second tap on the marked row clears its flag, but indexSelected keeps the
                // position either way.
                if (mListCylinder.get(position).isSelected()) {
                    mListCylinder.get(position).setSelected(false);
                } else {
                    mListCylinder.get(position).setSelected(true);
                }
                adapter.notifyDataSetChanged();
                onBackPressed();
            }
        });
        lvCylinder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                    final int position, long id) {

                // Quick Action
                String[] actionLabel = getResources().getStringArray(
                        R.array.action_label_array);
                // Labels and icons are read by the same index, so action_label_array needs at
                // least as many entries as action_icon_array or the loop throws
                // ArrayIndexOutOfBoundsException.
                final TypedArray typedArray = getResources()
                        .obtainTypedArray(R.array.action_icon_array);
                int lent = typedArray.length();

                QuickAction quickAction = new QuickAction(
                        getApplicationContext(), 0);
                for (int i = 0; i < lent; i++) {
                    ActionItem actionItem = new ActionItem(i, actionLabel[i],
                            typedArray.getDrawable(i));
                    quickAction.addActionItem(actionItem);
                }

                quickAction
                        .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                            @Override
                            public void onItemClick(QuickAction source,
                                    int pos, int actionId) {
                                // Menu position picks the action: 0 asks to delete the pressed
                                // row, 1 opens ActivityAddCylinder with that row as the
                                // serializable "CylinderData" extra, and any other entry does
                                // nothing.
                                switch (pos) {
                                case 0:
                                    DialogDeleteCylinder(mListCylinder
                                            .get(position));
                                    break;
                                case 1:
                                    Intent iUpdateCylinder = new Intent(
                                            getApplicationContext(),
                                            ActivityAddCylinder.class);
                                    iUpdateCylinder.putExtra("CylinderData",
                                            (Serializable) mListCylinder
                                                    .get(position));
                                    startActivity(iUpdateCylinder);
                                    overridePendingTransition(
                                            R.anim.fade_in_right,
                                            R.anim.fade_out_right);
                                    break;
                                default:
                                    break;
                                }
                            }

                        });
                quickAction.show(view);
                // The drawables were already taken inside the loop, so the TypedArray can be
                // recycled here, but must not be read afterwards.
                typedArray.recycle();
                // Returning true consumes the long press, so the item click, which would leave the
                // screen, does not fire as well.
                return true;
            }
        });

    }

    /**
     * Confirms and deletes one cylinder from the database and the list. The negative button,
     * labelled OK, does the deletion; the positive one, labelled cancel, only closes the dialog.
     */
    public void DialogDeleteCylinder(final CylinderItem item) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder
                .setTitle(
                        getResources()
                                .getString(R.string.error_delete_title))
                .setMessage(
                        getResources().getString(R.string.error_delete_msg))
                .setNegativeButton(
                        getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                                // The list changes only when deleteCylinder returns exactly 1; any
                                // other result leaves rows and indexSelected as they were.
                                if (sqlCylinder.deleteCylinder(item
                                        .getCylinderId()) == 1) {
                                    // Taken before removal so the selection can follow its item:
                                    // with indexSelected 3, deleting row 1 gives removed 1 and
                                    // indexSelected 2, the same cylinder.
                                    int removed = mListCylinder.indexOf(item);
                                    mListCylinder.remove(item);
                                    adapter.notifyDataSetChanged();
                                    // The selection is cleared when the selected row is deleted,
                                    // and shifted when an earlier row is deleted.
                                    if (removed == indexSelected) {
                                        indexSelected = -1;
                                    } else if (removed > -1 && removed < indexSelected) {
                                        indexSelected--;
                                    }
                                }
                            }
                        })
                .setPositiveButton(
                        getResources().getString(
                                R.string.dialog_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                            }
                        });

        Dialog dialog = customBuilder.create();
        // Back presses cannot close it; only the two buttons can.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_menu_left_id:
            onBackPressed();
            break;
        case R.id.add_cylinder_id:
            // Clears the help icon's state too, so after returning its next tap shows the tooltips
            // rather than dismissing them.
            hideTooltip();
            Intent iAddCylinder = new Intent(getApplicationContext(),
                    ActivityAddCylinder.class);
            startActivity(iAddCylinder);
            overridePendingTransition(R.anim.fade_in_right,
                    R.anim.fade_out_right);
            break;
        case R.id.img_tooltip_id:
            if (img_tooltip.isSelected()) {
                img_tooltip.setSelected(false);
                mToolTipLayout.dismiss(true);
            } else {
                img_tooltip.setSelected(true);

                showTooltip_(
                        getResources().getString(
                                R.string.tanks_add_new_cylinder),
                        Gravity.RIGHT, Gravity.BOTTOM, POINTER_SIZE,
                        getResources().getString(
                                R.color.color_yello_tooltip), add_cylinder);
                // The second tooltip points at the name of row 0, so it is added only when the
                // list has items.
                if (mListCylinder != null && mListCylinder.size() > 0) {
                    showTooltip_(
                            getResources().getString(
                                    R.string.tanks_tap_hold_to_select_cylinder),
                            Gravity.LEFT, Gravity.TOP,
                            POINTER_SIZE,
                            getResources()
                                    .getString(R.color.color_yello_tooltip),
                            getViewItemListView());
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns the name TextView of adapter position 0, or null when that row has no child on
     * screen. A ListView holds children only for visible rows, so the position becomes a child
     * index by subtracting the first visible position; scrolled so position 3 is first,
     * wantedChild is -3 and the result is null.
     */
    private View getViewItemListView() {
        int positionItemList = 0;
        int wantedPosition = positionItemList; // Whatever position you're
                                               // looking for
        int firstPosition = lvCylinder.getFirstVisiblePosition();
        int wantedChild = wantedPosition - firstPosition;
        // Say, first visible position is 8, you want position 10, wantedChild
        // will now be 2
        // So that means your view is child #2 in the ViewGroup:
        if (wantedChild >= 0 && wantedChild < lvCylinder.getChildCount()) {
            TextView textView = (TextView) lvCylinder.getChildAt(wantedChild)
                    .findViewById(R.id.txt_label_name_id);
            return textView;
        } else {
            // Could not find child
            return null;
        }
    }

    /**
     * Position in mListCylinder of the marked cylinder, or -1 for none; set by taps, shifted by
     * deletes, recomputed on each resume and read by onBackPressed.
     */
    int indexSelected = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // The whole list is rebuilt on each resume, so cylinders added or edited in
        // ActivityAddCylinder appear on return.
        sqlCylinder = new SQLCylinder(getApplicationContext());
        dataSwap = sqlCylinder.getAllCylinder();
        mListCylinder = new ArrayList<CylinderItem>();
        // Reset before the scan so an empty or unmatched cylinderId leaves no row selected.
        indexSelected = -1;
        for (int i = 0; i < dataSwap.size(); i++) {
            boolean selected = false;
            if (!TextUtils.isEmpty(cylinderId)) {
                // IDs are compared as integers, so "07" matches "7"; a non-numeric ID or extra
                // throws NumberFormatException.
                if (Integer.parseInt(dataSwap.get(i).getmData().get("ID")) == Integer
                        .parseInt(cylinderId)) {
                    selected = true;
                    // indexSelected is set only on a match; otherwise no row is selected.
                    indexSelected = i;
                }
            }
            CylinderItem item = new CylinderItem(dataSwap.get(i).getmData()
                    .get("ID"), dataSwap.get(i).getmData().get("DESCRIPTION"),
                    dataSwap.get(i).getmData().get("SIZE"), dataSwap.get(i)
                            .getmData().get("WORKINGPSI"), dataSwap.get(i)
                            .getmData().get("UNITS"), selected);
            mListCylinder.add(item);
        }
        adapter = new CylinderAdapter(getApplicationContext(), mListCylinder);
        lvCylinder.setAdapter(adapter);
        lvCylinder.setSelection(indexSelected);
    }

    @Override
    public void onBackPressed() {
        // Nothing is delivered without a selection; type 1 returns the row as result code 6 under
        // "TANK_CYLINDER", type 0 stores it in FrgTanks.cylinderSelected.
        if (cylinderType == 1) {
            if (indexSelected > -1) {
                Intent intent = new Intent();
                intent.putExtra("TANK_CYLINDER", mListCylinder.get(indexSelected));
                setResult(6, intent);
            }
        } else if (cylinderType == 0) {
            if (indexSelected > -1) {
                FrgTanks.cylinderSelected = new CylinderItem();
                FrgTanks.cylinderSelected = mListCylinder.get(indexSelected);
            }
        }
        sqlCylinder.finish();
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    public View createToolTipView(String _string) {
        // Padding is 5 dp converted to pixels, e.g. 10 px at density 2.0.
        final float factor = getResources().getDisplayMetrics().density;
        final int padding = (int) (5 * factor);

        TextView tv = new TextView(this);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(_string);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundResource(R.drawable.boder_popup_tooltip);
        return tv;
    }

    /**
     * Adds one tooltip to mToolTipLayout. position_1 becomes the text view's layout gravity,
     * position_2 the gravity given to the tooltip Builder, and color must be a string
     * Color.parseColor accepts or it throws IllegalArgumentException.
     */
    public void showTooltip_(String text, int position_1, int position_2,
            int pointerSize, String color, View v) {
        View viewEditDive = createToolTipView(text);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = position_1;
        viewEditDive.setLayoutParams(lp);

        ToolTip tooltip_EditDive = new Builder(ActivityCylinder.this).anchor(v)
                .color(Color.parseColor(color)).gravity(position_2)
                .pointerSize(pointerSize).contentView(viewEditDive).build();
        mToolTipLayout.addTooltip(tooltip_EditDive);
    }

    private void hideTooltip() {
        img_tooltip.setSelected(false);
        mToolTipLayout.dismiss();
    }
}
