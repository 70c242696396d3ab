/*
 * Tablet form of the cylinder list, hosted by an activity that must implement
 * OnClickCylinderTabletListener. onResume reloads every cylinder from SQLCylinder and marks the
 * row whose ID equals the cylinderId argument given to newInstance. A tap marks a row and passes
 * it to the host with "UPDATE" while the list stays on screen, and a long press offers deletion
 * through a QuickAction menu. indexSelected and mListCylinder are shared by the tap handler, the
 * delete dialog and onResume.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.tanks;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.CylinderAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCylinder;
import com.elvefen.diverlog.android.lite.database.entities.CylinderItem;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickCylinderTabletListener;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;

import java.util.ArrayList;

public class FragmentCylinder_Tablet extends BaseFragment implements
        View.OnClickListener {

    private ImageView img_menu_left, img_tooltip;
    private TextView add_cylinder;
    private ToolTipLayout mToolTipLayout;
    private ListView lvCylinder;
    private CylinderAdapter adapter;

    private SQLCylinder sqlCylinder;
    private ArrayList<DataSwap> dataSwap = new ArrayList<DataSwap>();
    private ArrayList<CylinderItem> mListCylinder;
    /**
     * Static and set by newInstance. The value is also stored in the fragment arguments, and
     * onResume reloads it from them.
     */
    private static String cylinderId;

    private static final int POINTER_SIZE = 10;

    /**
     * Host activity, set in onAttach; receives every tapped cylinder.
     */
    private OnClickCylinderTabletListener cylinderClick;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // OnClickCylinderTabletListener.
        cylinderClick = (OnClickCylinderTabletListener) activity;
    }

    /**
     * Creates the fragment for a cylinder ID to preselect; a null or empty ID leaves every row
     * unmarked.
     */
    public static FragmentCylinder_Tablet newInstance(String cylinderId_) {
        FragmentCylinder_Tablet f = new FragmentCylinder_Tablet();
        Bundle args = new Bundle();
        args.putString("cylinderId", cylinderId_);
        f.setArguments(args);
        cylinderId = cylinderId_;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cylinder_tablet, null);
        img_menu_left = (ImageView) view.findViewById(R.id.img_menu_left_id);
        img_menu_left.setOnClickListener(this);
        img_tooltip = (ImageView) view.findViewById(R.id.img_tooltip_id);
        img_tooltip.setOnClickListener(this);
        add_cylinder = (TextView) view.findViewById(R.id.add_cylinder_id);
        add_cylinder.setOnClickListener(this);
        mToolTipLayout = (ToolTipLayout) view
                .findViewById(R.id.tooltip_container);
        lvCylinder = (ListView) view.findViewById(R.id.list_cylinder_id);
        lvCylinder.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvCylinder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                // Unmarks the earlier row so only one item carries the selected flag.
                if (indexSelected > -1 && indexSelected != position) {
                    mListCylinder.get(indexSelected).setSelected(false);
                }
                indexSelected = position;
                if (mListCylinder.get(position).isSelected()) {
                    mListCylinder.get(position).setSelected(false);
                } else {
                    mListCylinder.get(position).setSelected(true);
                }
                // Called after the toggle, so the host gets the tapped item even when this tap
                // just cleared its flag.
                cylinderClick.onUpdateCylinderListener(mListCylinder.get(position),"UPDATE");
                adapter.notifyDataSetChanged();
            }
        });
        lvCylinder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View itemView,
                    final int position, long id) {

                // Quick Action
                String[] actionLabel = getResources().getStringArray(
                        R.array.action_label_array);
                // Labels and icons share one index, so action_label_array must be at least as long
                // as action_icon_array or the loop throws.
                final TypedArray typedArray = getResources()
                        .obtainTypedArray(R.array.action_icon_array);
                int lent = typedArray.length();

                QuickAction quickAction = new QuickAction(
                        getActivity(), 0);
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
                                // Only the first menu entry, delete, is handled; any other entry
                                // does nothing.
                                switch (pos) {
                                case 0:
                                    DialogDeleteCylinder(mListCylinder
                                            .get(position));
                                    break;
                                default:
                                    break;
                                }
                            }

                        });
                quickAction.show(itemView);
                typedArray.recycle();
                // Returning true consumes the long press, so no item click and no host callback
                // follow it.
                return true;
            }
        });
        return view;
    }

    /**
     * Confirms and deletes one cylinder; the negative button, labelled OK, deletes, and the
     * positive one, labelled cancel, only closes the dialog.
     */
    public void DialogDeleteCylinder(final CylinderItem item) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(
                getActivity());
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

                                // Rows and indexSelected change only when deleteCylinder returns
                                // exactly 1.
                                if (sqlCylinder.deleteCylinder(item
                                        .getCylinderId()) == 1) {
                                    // Taken before removal so the selection follows its item:
                                    // deleting row 0 while row 2 is marked gives removed 0 and
                                    // indexSelected 1, the same cylinder.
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
        // Only the two buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Position in mListCylinder of the marked row, or -1 for none; recomputed on every resume.
     */
    int indexSelected = -1;

    @Override
    public void onResume() {
        super.onResume();
        // The static field is overwritten by every newInstance call, so taking the argument again
        // keeps this instance on the ID it was created with.
        if (getArguments() != null) {
            cylinderId = getArguments().getString("cylinderId");
        }
        // Reset before the scan so an empty or unmatched ID leaves no row marked.
        indexSelected = -1;
        // A fresh helper and list on every resume pick up cylinders changed since the last one.
        sqlCylinder = new SQLCylinder(getActivity());
        dataSwap = sqlCylinder.getAllCylinder();
        mListCylinder = new ArrayList<CylinderItem>();
        for (int i = 0; i < dataSwap.size(); i++) {
            boolean selected = false;
            if (!TextUtils.isEmpty(cylinderId)) {
                // IDs are compared as integers; a non-numeric ID throws NumberFormatException.
                if (Integer.parseInt(dataSwap.get(i).getmData().get("ID")) == Integer
                        .parseInt(cylinderId)) {
                    selected = true;
                    indexSelected = i;
                }
            }
            // Each row map supplies ID, DESCRIPTION, SIZE, WORKINGPSI and UNITS, in that order,
            // plus the selected flag.
            CylinderItem item = new CylinderItem(dataSwap.get(i).getmData()
                    .get("ID"), dataSwap.get(i).getmData().get("DESCRIPTION"),
                    dataSwap.get(i).getmData().get("SIZE"), dataSwap.get(i)
                            .getmData().get("WORKINGPSI"), dataSwap.get(i)
                            .getmData().get("UNITS"), selected);
            mListCylinder.add(item);
        }
        adapter = new CylinderAdapter(getActivity(), mListCylinder);
        lvCylinder.setAdapter(adapter);
        lvCylinder.setSelection(indexSelected);
    }
}
