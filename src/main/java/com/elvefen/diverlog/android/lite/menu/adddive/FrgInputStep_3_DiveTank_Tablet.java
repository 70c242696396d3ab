/*
 * Records a dive's tank data on a tablet layout: start and end pressure, set by dragging two knobs
 * over stacked bars or by typing into dialogs, plus oxygen fraction, average depth, bottom time
 * and which saved cylinder was used. Changes go straight to the database through SQLCylinder,
 * keyed by the static dive id. SAC and RMV are recomputed from mTank and the chosen cylinder's
 * size, unit and working pressure. A ViewFlipper swaps between the cylinder list and a form that
 * adds or edits cylinders. newInstance must run before onCreateView, since it sets the static unit
 * and dive id that the view and every store read.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.CylinderAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCylinder;
import com.elvefen.diverlog.android.lite.database.entities.CylinderItem;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.database.entities.Items;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogFo2Picker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogInputPressure;
import com.elvefen.diverlog.android.lite.menu.divelog.tanks.ActivityCylinder;
import com.elvefen.diverlog.android.lite.menu.divelog.tanks.TankItem;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State is split between static fields and per-view fields. The static ones are shared through the
 * reused instance and read by the static view getters. The per-view fields are rebuilt by each
 * onCreateView.
 */
public class FrgInputStep_3_DiveTank_Tablet extends BaseFragment implements View.OnClickListener {

    /**
     * Intent extra keys the picker and input dialogs use to hand values back to onActivityResult.
     * The pressure key serves both start and end results, and the request code tells them apart.
     */
    public static final String KEY_DIVEFO2 = "DIVE_FO2";
    public static final String KEY_CHANGE_PRESSURE = "TANK_PRESSURE";
    public static final String KEY_CHANGE_AVGDEPTH = "AVG_DEPTH";
    public static final String KEY_CHANGE_BTIME = "B_TIME";
    public static final String KEY_CHANGE_CYLINDER = "TANK_CYLINDER";

    /**
     * Request codes given to setTargetFragment or startActivityForResult. onActivityResult
     * branches on them to decide which value came back and which database field to update.
     */
    public static final int CHANGE_FO2VALUE = 1;
    public static final int CHANGE_START_PRESSURE = 2;
    public static final int CHANGE_END_PRESSURE = 3;
    public static final int CHANGE_AVG_DEPTH = 4;
    public static final int CHANGE_B_TIME = 5;
    public static final int CHANGE_CYLINDER = 6;

    /**
     * The one instance newInstance hands out. It is created on the first call and reused, so
     * instance fields such as cylinderSeclected outlive a rebuilt view.
     */
    private static FrgInputStep_3_DiveTank_Tablet f;

    private ImageButton select_air;
    /**
     * Static so the static getters near the end can return these views. They point at the views of
     * the latest onCreateView and are null until then.
     */
    public static TextView txt_tank_percent;
    public static TextView bt_tank;

    public static CylinderItem cylinderSelected = new CylinderItem();
    private TextView txt_tank_position;

    private TextView txt_value_avg;
    private TextView txt_unit_avg;

    private TextView txt_start;
    public static TextView txt_value_green;

    /**
     * Dive id as text, set only by newInstance and passed with every SQLCylinder write.
     */
    private static String mDiveID;
    private String mDiveId;

    private TextView txt_end;
    private TextView txt_value_red;

    private TextView txt_unit_value_red;
    private TextView txt_unit_value_green;

    private TextView txt_value_btime;

    private TextView txt_value_sac;
    private TextView txt_unit_sac;

    private TextView txt_value_rmv;
    private TextView txt_unit_rmv;

    private ImageView iView;

    private ImageView iView_;

    private RelativeLayout layout_red;

    private RelativeLayout layout_green;

    private SeekBar seekbar_green;

    private SeekBar seekbar_red;

    private RelativeLayout parent;

    private Activity mActivity;

    /**
     * Dive's unit system, -1 until newInstance sets it. onCreateView treats AppConstants.METRIC as
     * bar and metres, and any other value as PSI and feet.
     */
    private static int unit = -1;

    private RelativeLayout.LayoutParams lpImage;

    private RelativeLayout.LayoutParams lpImage_;

    private LinearLayout.LayoutParams lpRed;

    private LinearLayout.LayoutParams lpGreen;

    private LinearLayout layout_sac;
    private LinearLayout layout_rmv;

    /**
     * Tank geometry in pixels. heightRed is the red end-pressure bar, heightGreen the green bar
     * stacked on it, and totalHeight their sum. minHeight is the red knob's top margin and
     * maxHeight the green knob's, so maxHeight is the smaller number because the green knob sits
     * higher.
     */
    int h_imgRed = 0;
    int heightRed = 0;
    int maxHeight = 0;
    int minHeight = 0;
    int heightGreen = 0;
    int h_imgGreen = 0;

    int totalHeight = 0;

    /**
     * heightParent is the whole drag area and heightTank the span that maps to full scale; both
     * come from dimension resources in onCreateView.
     */
    private int heightParent = 0;
    private int heightTank = 0;
    private int tankIndex = -1;

    private int _yDelta;
    /**
     * Bottom time in whole minutes, offered to the bottom time dialog as its current value; mTank
     * keeps the seconds.
     */
    private int _btime;

    private double avgDepthToShow;

    private View view;

    private String pressureUnit;
    /**
     * Unit labels chosen in onCreateView from the dive's unit, appended to shown values or passed
     * to the input dialogs.
     */
    private String avgDepthUnit;

    public static ToolTipLayout mToolTipLayout;

    private String valueSelected;

    /**
     * Pixels per PSI, heightTank divided by maxPressure. Example: 300 px over 5000 PSI gives 0.06,
     * so 2000 PSI draws a 120 px bar.
     */
    private double unitDP;

    private static final int POINTER_SIZE = 10;

    /**
     * Working copy of the dive's tank values. Pressures are held in PSI whatever the dive's unit,
     * because the drag code, the dialog results and the debounced stores all treat them so. The
     * screen converts them to bar for metric dives.
     */
    private TankItem mTank;

    private TankItem pItem;
    private ListView lvCylinder;
    private CylinderAdapter adapter;
    /**
     * Rows shown by the cylinder list in list-view order, so click positions, indexSelected and
     * position_cylinder index straight into it.
     */
    private ArrayList<CylinderItem> mListCylinder;

    private TextView add_cylinder;
    private TextView save_cylinder;

    private ViewFlipper vflipper;

    private RelativeLayout layout_add_cylinder_back;

    private DataSwap cylinderData;

    private String cylinderId;

    private CylinderItem cylinderSeclected;

    private HashMap<String, String> dataCylinder = new HashMap<String, String>();

    /**
     * Position of the row last clicked or preselected, -1 for none. The click handler clears that
     * row's mark before marking another, which is how the list keeps a single mark.
     */
    int indexSelected = -1;

    // danh sach cac cylinder
    private ArrayList<DataSwap> dataSwap = new ArrayList<DataSwap>();

    private SQLCylinder sqlCylinder;
    /**
     * Row being edited in the form, set by the long-press edit action; save replaces the item at
     * this index.
     */
    private int position_cylinder = -1;

    private EditText edt_name;
    private EditText edt_size;
    private EditText edt_pressure;
    private Spinner spinnerUnit;
    private TextView unit_size;
    private TextView unit_pressure;

    private ArrayList<Items> mDataSpinner;

    private LinearLayout layout_note_msg;
    private TextView txt_note;

    /**
     * Chosen cylinder's size, unit code and working pressure as text, read by
     * calculateSacRate_RMV. Unit code "0" is imperial and "1" is metric, as in the form's spinner.
     * The working pressure is kept in PSI even for metric cylinders.
     */
    private String cylinderSize;
    private String clinderUnits;
    private String clinderWorkingPSI;

    /**
     * Full-scale pressure in PSI for the bars and seek bars. A cylinder pick raises it to the
     * larger of the cylinder's working pressure and the start pressure. Clearing the pick resets
     * it to AppConstants.MAX_PRESSURE_IMPERIAL.
     */
    private double maxPressure = 5000.0;
    /**
     * type mirrors the form's unit spinner (0 imperial, 1 metric) and picks the pressure limit and
     * conversion on save. mode is 1 to insert a new cylinder and 2 to update cylinderSeclected.
     */
    private int type = 0;
    private int mode = 1;

    /**
     * Field names handed with mDiveID to SQLCylinder.UpdateTanks or UpdateDiveCylinder, saying
     * which tank value is being stored.
     */
    private String spsi = "spsi";
    private String epsi = "epsi";
    private String fo2 = "FO2";
    private String avgDepthStr = "avgdepth1";
    private String btimeStr = "btime1";

    private String cyl = "CYL1";


    /**
     * Keeps the host activity for building SQLCylinder in onCreateView and for the transition
     * after starting the cylinder activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }


    /**
     * Returns the shared instance after storing the unit and dive id in static fields. Each call
     * overwrites both, so the latest call decides what a following onCreateView and every database
     * write use.
     */
    public static FrgInputStep_3_DiveTank_Tablet newInstance(int diveID, int unit_) {
        if (f == null) {
            f = new FrgInputStep_3_DiveTank_Tablet();
        }
        unit = unit_;
        mDiveID = String.valueOf(diveID);
        return f;
    }


    /**
     * Builds the screen and resets the tank state on each call. mTank starts at zero bottom time
     * and depth in the dive's unit, the cylinder fields start at "0", and both bars start empty.
     * bt_tank and lvCylinder must be found before initAdapterCylinder, which writes to both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_input_dive_step_3_tank_tablet, null);

        mTank = new TankItem();
        mTank.setUnit(unit);
        mTank.setbTime("0");
        _btime = 0;
        mTank.setAvgDepth("0");
        cylinderSize = "0";
        // Matching the dive's unit keeps calculateSacRate_RMV in its same-unit branch until a
        // picked cylinder supplies its own unit.
        clinderUnits = String.valueOf(unit);
        clinderWorkingPSI = "0";

        sqlCylinder = new SQLCylinder(mActivity);

        cylinderData = new DataSwap();

        if (mTank.getUnit() == AppConstants.METRIC) {
            pressureUnit = "BAR";
            avgDepthUnit = "M";
        } else {
            pressureUnit = "PSI";
            avgDepthUnit = "FT";
        }

        mToolTipLayout = (ToolTipLayout) view.findViewById(R.id.tooltip_container);

        bt_tank = (TextView) view.findViewById(R.id.bt_tank_id);
        txt_tank_position = (TextView) view.findViewById(R.id.txt_tank_position_id);
        txt_tank_percent = (TextView) view.findViewById(R.id.txt_tank_percent_id);
        bt_tank.setText("None");
        txt_tank_percent.setOnClickListener(this);

        select_air = (ImageButton) view.findViewById(R.id.select_air_id);
        select_air.setOnClickListener(this);

        txt_value_green = (TextView) view.findViewById(R.id.txt_value_green_id);
        txt_start = (TextView) view.findViewById(R.id.txt_start_id);

        txt_value_red = (TextView) view.findViewById(R.id.txt_value_red_id);
        txt_end = (TextView) view.findViewById(R.id.txt_end_id);

        txt_value_avg = (TextView) view.findViewById(R.id.txt_value_avg_id);
        txt_value_avg.setOnClickListener(this);
        txt_unit_avg = (TextView) view.findViewById(R.id.txt_unit_avg_id);

        txt_value_btime = (TextView) view.findViewById(R.id.txt_value_btime_id);

        txt_value_sac = (TextView) view.findViewById(R.id.txt_value_sac_id);
        txt_unit_sac = (TextView) view.findViewById(R.id.txt_unit_sac_id);
        txt_value_rmv = (TextView) view.findViewById(R.id.txt_value_rmv_id);
        txt_unit_rmv = (TextView) view.findViewById(R.id.txt_unit_rmv_id);

        txt_value_btime.setOnClickListener(this);
        txt_value_green.setOnClickListener(this);
        txt_value_green.setText(String.valueOf(0));
        txt_value_red.setOnClickListener(this);
        txt_value_red.setText(String.valueOf(0));

        txt_unit_value_red = (TextView) view.findViewById(R.id.txt_unit_value_red_id);
        txt_unit_value_green = (TextView) view.findViewById(R.id.txt_unit_value_green_id);

        txt_unit_value_red.setText(pressureUnit);
        txt_unit_value_green.setText(pressureUnit);

        txt_unit_avg.setText(avgDepthUnit);

        layout_sac = (LinearLayout) view.findViewById(R.id.layout_sac_id);
        layout_rmv = (LinearLayout) view.findViewById(R.id.layout_rmv_id);

        img_circle_green = (ImageView) view.findViewById(R.id.imageView);

        seekbar_green = (SeekBar) view.findViewById(R.id.seekbar_green_id);
        // Returning true consumes every touch, so the seek bars only display progress; the knobs
        // and dialogs set the values.
        seekbar_green.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 5000 matches the starting maxPressure and the unitDP computed below; updatePressure
        // later moves both to the new scale.
        seekbar_green.setMax(5000);
        seekbar_green.setProgress(0);
        seekbar_red = (SeekBar) view.findViewById(R.id.seekbar_red_id);
        seekbar_red.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekbar_red.setMax(5000);
        seekbar_red.setProgress(0);

        parent = (RelativeLayout) view.findViewById(R.id.parent_id);

        heightParent = getResources().getDimensionPixelOffset(R.dimen.h_tank);
        heightTank = getResources().getDimensionPixelOffset(R.dimen.h_tank_);

        unitDP = heightTank / 5000.0;

        layout_red = (RelativeLayout) view.findViewById(R.id.layout_red_id);

        lpRed = (LinearLayout.LayoutParams) layout_red.getLayoutParams();

        // The red bar starts empty, so the check below takes its else branch and the red knob
        // rests on the floor of the drag area.
        heightRed = lpRed.height = 0;

        iView_ = (ImageView) parent.findViewById(R.id.imageView_);

        h_imgRed = getResources().getDimensionPixelOffset(R.dimen.h_tank_circle);

        lpImage_ = (RelativeLayout.LayoutParams) iView_.getLayoutParams();

        // Example: heightParent 500 and a 40 px knob put the red knob's top margin at 460.
        // minHeight keeps this margin as the limit the green knob checks against.
        if (heightRed > 0)
            minHeight = lpImage_.topMargin = heightParent - heightRed - h_imgRed;
        else
            minHeight = lpImage_.topMargin = heightParent - h_imgRed;

        iView_.setLayoutParams(lpImage_);
        // Drags the red knob vertically. ACTION_DOWN stores the gap between the finger's screen Y
        // and the knob's top margin. Each move then sets the margin to finger Y minus that gap, so
        // the knob does not jump to the finger.
        iView_.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lpImage_ = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        _yDelta = Y - lpImage_.topMargin;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:

                        System.out.println("maxHeight: " + maxHeight);
                        int h = Y - _yDelta;
                        // A move is kept only if the knob stays inside the drag area and its top
                        // stays at least half a green knob below the green knob's top. That stops
                        // the end pressure from passing the start pressure. A rejected move only
                        // brings the knob to the front.
                        if (h >= 0 && (h_imgRed + h) <= heightParent && h >= (maxHeight + h_imgGreen / 2)) {
                            minHeight = lpImage_.topMargin = Y - _yDelta;
                            iView_.setLayoutParams(lpImage_);
                            // The red bar fills the space between the knob's bottom edge and the
                            // floor. Example: heightParent 500, a 40 px knob and a top margin of
                            // 300 give 160 px.
                            heightRed = lpRed.height = heightParent - minHeight - h_imgRed;
                            layout_red.setLayoutParams(lpRed);

                            // Maps the red bar height back to PSI on the current maxPressure scale.
                            // Example: heightRed 123 px with unitDP 0.1 gives 1230. Metric dives
                            // show the value in bar.
                            double endPsi = heightRed / unitDP;
                            double endShown = (mTank.getUnit() == AppConstants.METRIC) ? Utilities.convertUnit_PSI_to_BAR(endPsi) : endPsi;
                            mTank.setPressureEnd(endPsi);
                            txt_end.setText(Utilities.formatNumber(endShown).concat(pressureUnit));
                            txt_value_red.setText(Utilities.formatNumber(endShown));
                            seekbar_red.setProgress((int) endPsi);

                            // Green shrinks by what red gains, so the stacked total, and with it
                            // the start pressure, is unchanged while the end pressure moves.
                            heightGreen = totalHeight - heightRed;
                            lpGreen.height = heightGreen;
                            // The store and SAC/RMV wait until the knob pauses, as on the phone.
                            handler.removeCallbacks(mRunnableRed);
                            handler.postDelayed(mRunnableRed, 100);
                        } else {
                            iView_.bringToFront();
                        }
                        break;
                }
                // Redraws after the margins change. Returning true keeps the rest of the gesture's
                // events coming to this listener.
                parent.invalidate();
                return true;
            }
        });

        layout_green = (RelativeLayout) view.findViewById(R.id.layout_green_id);

        lpGreen = (LinearLayout.LayoutParams) layout_green.getLayoutParams();

        // Green starts empty, so totalHeight starts at 0, matching the zero start pressure shown.
        heightGreen = lpGreen.height = 0;
        totalHeight = heightRed + heightGreen;

        iView = (ImageView) parent.findViewById(R.id.imageView);

        h_imgGreen = getResources().getDimensionPixelOffset(R.dimen.h_tank_circle);

        lpImage = (RelativeLayout.LayoutParams) iView.getLayoutParams();

        // The green knob sits one and a half knob heights above the top of the stacked bars.
        // Example: heightParent 500, 40 px knobs and empty bars give 440, while the red knob rests
        // at 460. The two overlap, and bringToFront keeps green drawn on top.
        maxHeight = lpImage.topMargin = heightParent - heightGreen - heightRed - h_imgGreen - (h_imgGreen / 2);

        iView.bringToFront();

        iView.setLayoutParams(lpImage);
        // Drags the green knob with the same grab-offset scheme as the red knob; its value comes
        // from the whole stack rather than its own bar.
        iView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lpImage = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        _yDelta = Y - lpImage.topMargin;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int h = Y - _yDelta;
                        // The green knob's top may not go lower than half a knob above the red
                        // knob's top margin, which keeps the start position above the end
                        // position.
                        if (h >= 0 && (h_imgGreen + h) <= heightParent && h <= (minHeight - h_imgGreen / 2)) {
                            maxHeight = lpImage.topMargin = Y - _yDelta;
                            iView.setLayoutParams(lpImage);
                            // Green takes what lies between the knob and the red bar, allowing one
                            // and a half knob heights. Example: heightParent 500, 40 px knob,
                            // heightRed 100 and margin 200 give 500-200-100-40-20 = 140 px.
                            heightGreen = lpGreen.height = heightParent - maxHeight - heightRed - h_imgGreen - (h_imgGreen / 2);
                            layout_green.setLayoutParams(lpGreen);

                            totalHeight = heightGreen + heightRed;

                            // Start pressure comes from the whole stacked bar (green plus red),
                            // because green is drawn on top of red. Example: total 300 px with
                            // unitDP 0.1 gives 3000 PSI. The division is done in double here.
                            double startPsi = totalHeight / unitDP;
                            double startShown = (mTank.getUnit() == AppConstants.METRIC) ? Utilities.convertUnit_PSI_to_BAR(startPsi) : startPsi;
                            mTank.setPressureStart(startPsi);
                            txt_start.setText(Utilities.formatNumber(startShown).concat(pressureUnit));
                            txt_value_green.setText(Utilities.formatNumber(startShown));
                            seekbar_green.setProgress((int) startPsi);
                            // Waits 200 ms after the last move before recomputing SAC/RMV and
                            // storing the start pressure. Each move cancels the pending run, so a
                            // drag ends in one store.
                            handler.removeCallbacks(mRunnableGreen);
                            handler.postDelayed(mRunnableGreen, 200);
                        } else {
                            iView.bringToFront();
                        }
                        break;
                }

                parent.invalidate();
                return true;
            }
        });

        vflipper = (ViewFlipper) view.findViewById(R.id.ViewFlipper_Cylinder);
        // Child 0 is the cylinder list and child 1 the add/edit form.
        vflipper.setDisplayedChild(0);

        // The fresh mTank's cylinder id, as text, is what initAdapterCylinder matches to preselect
        // a row.
        cylinderId = String.valueOf(mTank.getCylinderID());

        add_cylinder = (TextView) view.findViewById(R.id.add_cylinder_id);
        add_cylinder.setOnClickListener(this);

        lvCylinder = (ListView) view.findViewById(R.id.list_cylinder_id);
        lvCylinder.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        sqlCylinder = new SQLCylinder(getActivity());

        initAdapterCylinder();

        // Scrolls to the preselected row; with none, indexSelected is still -1.
        lvCylinder.setSelection(indexSelected);
        // Toggles the tapped row. Any other marked row is cleared first, and tapping the marked
        // row again clears it. The tank follows the new state: a marked row becomes the dive's
        // cylinder, and an unmarked one resets the dive to "None" and id -1 in the database.
        lvCylinder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                if (indexSelected > -1 && indexSelected != position) {
                    mListCylinder.get(indexSelected).setSelected(false);
                }
                indexSelected = position;
                if (mListCylinder.get(position).isSelected())
                    mListCylinder.get(position).setSelected(false);
                else
                    mListCylinder.get(position).setSelected(true);

                adapter.notifyDataSetChanged();

                cylinderSeclected = mListCylinder.get(position);

                if(cylinderSeclected.isSelected()) {
                    // The dive's cylinder choice is written to the database straight away, adding
                    // the new dive's dive_cylinders row on the first pick. "-1" is stored when the
                    // row is deselected.
                    sqlCylinder.checkDuplicateDive_cylinder(mDiveID, cyl, cylinderSeclected.getCylinderId());
                    bt_tank.setText(cylinderSeclected.getCylinderName());
                    mTank.setCylinderID(Integer.parseInt(cylinderSeclected.getCylinderId()));
                    cylinderSize = cylinderSeclected.getCylinderSize();
                    clinderUnits = cylinderSeclected.getCylinderUnit();
                    clinderWorkingPSI = cylinderSeclected.getCylinderPressure();
                    calculateSacRate_RMV();
                    layout_sac.setVisibility(View.VISIBLE);
                }
                else {
                    bt_tank.setText("None");
                    mTank.setCylinderID(Integer.parseInt("-1"));
                    sqlCylinder.UpdateDiveCylinder(mDiveID, cyl, "-1");
                    layout_sac.setVisibility(View.GONE);
                }

                // Runs after every tap, since cylinderSeclected was just assigned. It sets the
                // cylinder's working pressure on mTank and rescales the tank for the new state.
                if (cylinderSeclected != null) {
                    String nameUnit = "None";
                    String idCylinder = "-1";
                    if (cylinderSeclected.isSelected()) {
                        nameUnit = cylinderSeclected.getCylinderName();
                        idCylinder = cylinderSeclected.getCylinderId();
                        mTank.setCylinderPressure(Double.parseDouble(cylinderSeclected.getCylinderPressure().replace(",", ".")));
                    } else {
                        mTank.setCylinderPressure(0);
                    }
                    bt_tank.setText(nameUnit);

                    mTank.setCylinderID(Integer.parseInt(idCylinder));

                        if (Integer.parseInt(idCylinder) > 0) {
                            cylinderSize = cylinderSeclected.getCylinderSize();
                            clinderUnits = cylinderSeclected.getCylinderUnit();
                            clinderWorkingPSI = cylinderSeclected.getCylinderPressure();

                            // The screen shows bar for metric dives, so the start value is brought
                            // back to PSI before it is compared with the cylinder's PSI working
                            // pressure.
                            double pStart = Double.parseDouble(txt_value_green.getText().toString().replace(",", "."));

                            if (mTank.getUnit() == AppConstants.METRIC)
                                pStart = Utilities.convertUnit_BAR_to_PSI(pStart);

                            double maxPressureCalculated = Double.parseDouble(cylinderSeclected.getCylinderPressure().replace(",", "."));

                            // The scale takes the larger of the two so neither overflows the tank.
                            // Example: working 3000 PSI and start 3200 PSI give a maxPressure of
                            // 3200.
                            if (maxPressureCalculated > pStart) maxPressure = maxPressureCalculated;
                            else maxPressure = pStart;

                            updatePressure();
                            calculateSacRate_RMV();
                            layout_sac.setVisibility(View.VISIBLE);
                            layout_rmv.setVisibility(View.VISIBLE);
                        }
                        else {
                            // With no cylinder, or an id not above zero, the scale falls back to
                            // the imperial maximum and SAC/RMV are hidden.
                            maxPressure = AppConstants.MAX_PRESSURE_IMPERIAL;
                            updatePressure();
                            layout_sac.setVisibility(View.GONE);
                            layout_rmv.setVisibility(View.GONE);
                        }
                }
            }
        });

        // Opens a quick-action menu with one entry per icon in action_icon_array, labelled from
        // action_label_array by the same index. The label array must therefore be at least as long
        // as the icon array. Returning true stops the long press from also counting as a tap.
        lvCylinder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                String[] actionLabel = getResources().getStringArray(R.array.action_label_array);
                TypedArray actionIcon = getResources().obtainTypedArray(R.array.action_icon_array);

                int lent = actionIcon.length();
                QuickAction quickAction = new QuickAction(getActivity(), 0);

                for (int i = 0; i < lent; i++) {
                    ActionItem item = new ActionItem(i, actionLabel[i], actionIcon.getDrawable(i));
                    quickAction.addActionItem(item);
                }

                quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {
                        // Entry 0 asks before deleting. Entry 1 loads the row into the form in
                        // update mode and remembers its position, so save can replace it in place.
                        switch (pos) {
                            case 0:
                                DialogDeleteCylinder(mListCylinder.get(position));
                                break;
                            case 1:
                                cylinderSeclected = mListCylinder.get(position);
                                position_cylinder = position;
                                mode = 2;
                                edt_name.setText(cylinderSeclected.getCylinderName());
                                edt_name.setSelection(edt_name.getText().toString().length());

                                edt_size.setText(cylinderSeclected.getCylinderSize());

                                edt_pressure.setText(cylinderSeclected.getCylinderPressure());

                                // Working pressures are stored in PSI, so a metric cylinder's
                                // value is converted to bar for the form. Setting the spinner also
                                // runs its listener, which sets type for the save.
                                switch(Integer.parseInt(cylinderSeclected.getCylinderUnit())) {
                                    case 0: // imperial
                                        spinnerUnit.setSelection(0);
                                        edt_pressure.setText(cylinderSeclected.getCylinderPressure());
                                        break;
                                    case 1: // metric
                                        spinnerUnit.setSelection(1);
                                        edt_pressure.setText(Utilities.formatNumber(Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(cylinderSeclected.getCylinderPressure().replace(",", ".")))));
                                        break;
                                }

                                vflipper.setInAnimation(getActivity(), R.anim.fade_in_right);
                                vflipper.setOutAnimation(getActivity(), R.anim.fade_out_right);
                                vflipper.setDisplayedChild(1);
                                break;
                        }
                    }
                });

                quickAction.show(view);
                // The drawables were already read into the action items, so the typed array can be
                // recycled after the menu is shown.
                actionIcon.recycle();
                return true;
            }
        });

        sqlCylinder = new SQLCylinder(getActivity());

        save_cylinder = (TextView) view.findViewById(R.id.save_cylinder_id);
        save_cylinder.setOnClickListener(this);
        save_cylinder.setText(getResources().getString(R.string.save_new_buddy));
        save_cylinder.setOnClickListener(this);
        layout_add_cylinder_back = (RelativeLayout) view.findViewById(R.id.layout_add_cylinder_back_id);
        layout_add_cylinder_back.setOnClickListener(this);

        edt_name = (EditText) view.findViewById(R.id.edt_name_id);
        edt_size = (EditText) view.findViewById(R.id.edt_size_id);
        edt_pressure = (EditText) view.findViewById(R.id.edt_pressure_id);
        unit_size = (TextView) view.findViewById(R.id.unit_size_id);
        unit_pressure = (TextView) view.findViewById(R.id.unit_pressure_id);

        layout_note_msg = (LinearLayout) view.findViewById(R.id.layout_note_msg_id);
        txt_note = (TextView) view.findViewById(R.id.txt_note_id);

        // The form opens in imperial units, matching spinner position 0 and type 0.
        unit_size.setText(getResources().getString(R.string.imperial_size));
        unit_pressure.setText(getResources().getString(R.string.imperial_pressure));

        spinnerUnit = (Spinner) view.findViewById(R.id.spinner_id);
        // init Spinner
        mDataSpinner = new ArrayList<Items>();
        mDataSpinner.add(new Items("0", getResources().getString(R.string.imperial)));
        mDataSpinner.add(new Items("1", getResources().getString(R.string.metric)));

        spinnerUnit.setAdapter(new Spinner_Adapter(getActivity(), R.layout.layout_row_spinner, mDataSpinner));
        // Switching units relabels size and pressure. It shows a note when the typed pressure
        // exceeds that unit's maximum. The imperial check parses an integer, so a decimal or empty
        // entry throws and the note stays hidden.
        spinnerUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                layout_note_msg.setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        type = 0;
                        unit_size.setText(getResources().getString(R.string.imperial_size));
                        unit_pressure.setText(getResources().getString(R.string.imperial_pressure));
                        try {
                            if (Integer.parseInt(edt_pressure.getText().toString().trim()) > AppConstants.MAX_PRESSURE_IMPERIAL) {
                                layout_note_msg.setVisibility(View.VISIBLE);
                                txt_note.setText(getResources().getString(R.string.imperial_note_msg));
                            }
                        } catch (NumberFormatException e) {
                        }
                        break;
                    case 1:
                        type = 1;
                        unit_size.setText(getResources().getString(R.string.metric_size));
                        unit_pressure.setText(getResources().getString(R.string.metric_pressure));
                        try {
                            if (Double.parseDouble(edt_pressure.getText().toString().trim()) > AppConstants.MAX_PRESSURE_METRIC) {
                                layout_note_msg.setVisibility(View.VISIBLE);
                                txt_note.setText(getResources().getString(R.string.metric_note_msg));
                            }
                        } catch (NumberFormatException e) {
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        edt_pressure.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Rechecks the limit on every edit using the unit held in type, the same way the
            // spinner listener does.
            @Override
            public void afterTextChanged(Editable s) {
                layout_note_msg.setVisibility(View.GONE);
                switch (type) {
                    case 0:
                        try {
                            if (Integer.parseInt(s.toString().trim()) > AppConstants.MAX_PRESSURE_IMPERIAL) {
                                layout_note_msg.setVisibility(View.VISIBLE);
                                txt_note.setText(getResources().getString(R.string.imperial_note_msg));
                            }
                        } catch (NumberFormatException e) {
                        }
                        break;
                    case 1:
                        try {
                            if (Double.parseDouble(s.toString().trim()) > AppConstants.MAX_PRESSURE_METRIC) {
                                layout_note_msg.setVisibility(View.VISIBLE);
                                txt_note.setText(getResources().getString(R.string.metric_note_msg));
                            }
                        } catch (NumberFormatException e) {
                        }
                        break;
                }

            }
        });

        // The field starts null and is only set by the list handlers, so only a reused instance
        // reaches this block with a cylinder chosen. The form is then preloaded for editing that
        // cylinder.
        if(cylinderSeclected != null) {
            mode = 2;
            edt_name.setText(cylinderSeclected.getCylinderName());
            edt_name.setSelection(edt_name.getText().toString().length());

            edt_size.setText(cylinderSeclected.getCylinderSize());

            edt_pressure.setText(cylinderSeclected.getCylinderPressure());

            switch(Integer.parseInt(cylinderSeclected.getCylinderUnit())) {
                case 0: // imperial
                    spinnerUnit.setSelection(0);
                    break;
                case 1: // metric
                    spinnerUnit.setSelection(1);
                    break;
            }
        }

        return view;
    }


    /**
     * Loads every stored cylinder into mListCylinder and a new adapter. Each row's ID is compared
     * numerically with cylinderId; a match is marked, recorded in indexSelected and named on
     * bt_tank. With several matches, the last one keeps the index. A non-numeric ID throws
     * NumberFormatException out of this method.
     */
    private void initAdapterCylinder() {
        dataSwap = sqlCylinder.getAllCylinder();
        mListCylinder = new ArrayList<CylinderItem>();
        for (int i = 0; i < dataSwap.size(); i++) {
            boolean status = false;
            if (!TextUtils.isEmpty(cylinderId)) {
                if (Integer.parseInt(dataSwap.get(i).getmData().get("ID")) == Integer.parseInt(cylinderId)) {
                    status = true;
                    indexSelected = i;
                }
            }
            CylinderItem mItem = new CylinderItem(dataSwap.get(i).getmData().get("ID"), dataSwap.get(i).getmData()
                    .get("DESCRIPTION"), dataSwap.get(i).getmData().get("SIZE"), dataSwap.get(i).getmData()
                    .get("WORKINGPSI"), dataSwap.get(i).getmData().get("UNITS"), status);
            mListCylinder.add(mItem);
            if (status) {
                mListCylinder.get(i).setSelected(true);
                bt_tank.setText(mListCylinder.get(i).getCylinderName());
            }
        }
        adapter = new CylinderAdapter(getActivity(), mListCylinder);
        lvCylinder.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Opens an empty form in add mode, with the spinner reset to imperial.
            case R.id.add_cylinder_id:
                mode = 1;
                edt_name.setText("");
                edt_name.setSelection(0);
                edt_size.setText("");
                edt_pressure.setText("");
                vflipper.setInAnimation(getActivity(), R.anim.fade_in_right);
                vflipper.setOutAnimation(getActivity(), R.anim.fade_out_right);
                spinnerUnit.setSelection(0);
                vflipper.setDisplayedChild(1);
                break;

            // Returns to the list without saving.
            case R.id.layout_add_cylinder_back_id:
                vflipper.setInAnimation(getActivity(), R.anim.fade_in_left);
                vflipper.setOutAnimation(getActivity(), R.anim.fade_out_left);
                vflipper.setDisplayedChild(0);
                break;
            case R.id.save_cylinder_id:
                // Any parse or database failure in this block, such as an empty working pressure,
                // shows that a value is required, as the dive's tank tab does. The form stays open,
                // because the flipper only returns on a positive id.
                try {
                    if (TextUtils.isEmpty(edt_name.getText().toString().trim())) {
                        DialogWarningEmpty();
                    } else {
                        // size and working stay empty unless they parse to a positive number, so
                        // zero, negative or missing entries are not stored as numbers. An empty
                        // working pressure then fails the parse below.
                        String size = "";
                        String working = "";
                        long id = -1;

                        if (!TextUtils.isEmpty(edt_size.getText().toString().trim())) {
                            if (Double.parseDouble(edt_size.getText().toString().trim().replace(",", ".")) > 0) {
                                size = Utilities.formatNumber(Double.parseDouble(edt_size.getText().toString().trim().replace(",", ".")));
                            }
                        }
                        if (!TextUtils.isEmpty(edt_pressure.getText().toString().trim())) {
                            if (Double.parseDouble(edt_pressure.getText().toString().trim().replace(",", ".")) > 0) {
                                working = Utilities.formatNumber(Double.parseDouble(edt_pressure.getText().toString().trim().replace(",", ".")));
                            }
                        }

                        switch (mode) {
                            // add new cylinder
                            case 1:
                                switch (type) {
                                    case 0:// imperial
                                        // Imperial limit is 5000 PSI. The value is parsed as an
                                        // integer, so text with a decimal part throws into the
                                        // catch below.
                                        if (Integer.parseInt(working) > 5000) {
                                            id = -1;
                                            showAlerDialogError(getResources().getString(R.string.cylinder_note_msg).concat(" ").concat("<= 5000 PSI"));
                                        } else {
                                            // The new row takes the id returned by the insert and
                                            // starts unmarked.
                                            id = sqlCylinder.insertCylinder(edt_name.getText().toString(), size, working, String.valueOf(type));

                                            CylinderItem item = new CylinderItem(String.valueOf(id), edt_name.getText().toString(), size, working, String.valueOf(type), false);
                                            mListCylinder.add(item);
                                            adapter.notifyDataSetChanged();
                                        }
                                        break;
                                    case 1: // metric
                                        // Metric limit is 344.75 bar. The working pressure is
                                        // converted to PSI before it is stored, in both the
                                        // database and the list item, so every stored pressure is
                                        // PSI.
                                        if (Double.parseDouble(working) > 344.75) {
                                            id = -1;
                                            showAlerDialogError(getResources().getString(R.string.cylinder_note_msg).concat(" ").concat("<= 344.75 BAR"));
                                        } else {
                                            id = sqlCylinder.insertCylinder(edt_name.getText().toString(), size, String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(working))), String.valueOf(type));

                                            CylinderItem item = new CylinderItem(String.valueOf(id), edt_name.getText().toString(), size, String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(working))), String.valueOf(type), false);
                                            mListCylinder.add(item);
                                            adapter.notifyDataSetChanged();
                                        }
                                        break;
                                }
                                break;
                            case 2: // update cylinder
                                switch (type) {
                                    case 0:// imperial
                                        if (Integer.parseInt(working) > 5000) {
                                            id = -1;
                                            showAlerDialogError(getResources().getString(R.string.cylinder_note_msg).concat(" ").concat("<= 5000 PSI"));
                                        } else {
                                            // Update keeps the cylinder's id and replaces the row
                                            // at position_cylinder. If that cylinder is the dive's
                                            // current one, the mark, button text and SAC inputs
                                            // are refreshed from the new values.
                                            id = sqlCylinder.updateCylinder(cylinderSeclected.getCylinderId(), edt_name.getText().toString(), size, working, String.valueOf(type));

                                            CylinderItem item = new CylinderItem(cylinderSeclected.getCylinderId(), edt_name.getText().toString(), size, working, String.valueOf(type), false);
                                            mListCylinder.remove(position_cylinder);
                                            mListCylinder.add(position_cylinder, item);
                                            adapter.notifyDataSetChanged();

                                            // The replacement item was built unmarked, so the mark
                                            // is copied back from the edited cylinder.
                                            if (cylinderSeclected.isSelected()) {
                                                mListCylinder.get(position_cylinder).setSelected(true);
                                                bt_tank.setText(edt_name.getText().toString());
                                                mTank.setCylinderID(Integer.parseInt(cylinderSeclected.getCylinderId()));

                                                cylinderSize = size;
                                                clinderUnits = String.valueOf(type);
                                                clinderWorkingPSI = working;

                                                calculateSacRate_RMV();
                                            }
                                        }
                                        break;
                                    case 1: // metric
                                        if (Double.parseDouble(working) > 344.75) {
                                            id = -1;
                                            showAlerDialogError(getResources().getString(R.string.cylinder_note_msg).concat(" ").concat("<= 344.75 BAR"));
                                        } else {
                                            id = sqlCylinder.updateCylinder(cylinderSeclected.getCylinderId(), edt_name.getText().toString(), size, String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(working))), String.valueOf(type));
                                            CylinderItem item = new CylinderItem(cylinderSeclected.getCylinderId(), edt_name.getText().toString(), size, String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(working))), String.valueOf(type), false);
                                            mListCylinder.remove(position_cylinder);
                                            mListCylinder.add(position_cylinder, item);
                                            adapter.notifyDataSetChanged();

                                            if (cylinderSeclected.isSelected()) {
                                                mListCylinder.get(position_cylinder).setSelected(true);
                                                bt_tank.setText(edt_name.getText().toString());
                                                mTank.setCylinderID(Integer.parseInt(cylinderSeclected.getCylinderId()));

                                                cylinderSize = size;
                                                clinderUnits = String.valueOf(type);
                                                // Stored as PSI, matching what the database now
                                                // holds.
                                                clinderWorkingPSI = String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(working)));

                                                calculateSacRate_RMV();
                                            }
                                        }

                                        break;
                                }
                                break;
                        }

                        if (id > 0) {
                            vflipper.setInAnimation(getActivity(), R.anim.fade_in_left);
                            vflipper.setOutAnimation(getActivity(), R.anim.fade_out_left);
                            vflipper.setDisplayedChild(0);
                        }
                    }
                } catch (Exception e) {
                    showAlerDialogError(getResources().getString(R.string.txt_require_value));
                }
                break;


            // Opens the cylinder activity with the current id; its result comes back with request
            // code CHANGE_CYLINDER.
            case R.id.bt_tank_id:
                tankIndex = mTank.getTankIndex();
                Intent iCylinder = new Intent(getActivity(), ActivityCylinder.class);
                iCylinder.putExtra("CylinderID", String.valueOf(mTank.getCylinderID()));
                startActivityForResult(iCylinder, CHANGE_CYLINDER);
                mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                hideToolTip();
                break;

            case R.id.txt_tank_percent_id:
            case R.id.select_air_id:
                // Both the percent text and the air button open the oxygen picker seeded with the
                // current text.
                DialogFo2Picker fO2Picker = DialogFo2Picker.newInstance(txt_tank_percent.getText().toString());
                fO2Picker.setTargetFragment(this, CHANGE_FO2VALUE);
                fO2Picker.show(getFragmentManager(), "Fo2Picker");
                break;

            case R.id.txt_value_green_id:
                // Each input dialog gets mTank with a type code (1 start, 2 end, 3 depth, 4 bottom
                // time), a unit label and the current value. The value is read from the screen in
                // the displayed unit, with commas turned into dots before parsing.
                mTank.setmSUnit(pressureUnit);
                mTank.setTypeInput(1);
                mTank.setPressureStart(Double.parseDouble(txt_value_green.getText().toString().trim().replace(",", ".")));
                mTank.setPressureEnd(Double.parseDouble(txt_value_red.getText().toString().trim().replace(",", ".")));
                mTank.setCurrentValue(Double.parseDouble(txt_value_green.getText().toString().trim().replace(",", ".")));

                DialogInputPressure inputPressureStart = DialogInputPressure.newInstance(mTank);
                inputPressureStart.setTargetFragment(this, CHANGE_START_PRESSURE);
                inputPressureStart.show(getFragmentManager(), "START_PRESSURE");
                break;

            case R.id.txt_value_red_id:
                mTank.setmSUnit(pressureUnit);
                mTank.setTypeInput(2);
                mTank.setPressureStart(Double.parseDouble(txt_value_green.getText().toString().trim().replace(",", ".")));
                mTank.setPressureEnd(Double.parseDouble(txt_value_red.getText().toString().trim().replace(",", ".")));
                mTank.setCurrentValue(Double.parseDouble(txt_value_red.getText().toString().trim().replace(",", ".")));

                DialogInputPressure inputPressureEnd = DialogInputPressure.newInstance(mTank);
                inputPressureEnd.setTargetFragment(this, CHANGE_END_PRESSURE);
                inputPressureEnd.show(getFragmentManager(), "END_PRESSURE");
                break;

            case R.id.txt_value_avg_id:
                mTank.setmSUnit(avgDepthUnit);
                mTank.setTypeInput(3);
                mTank.setCurrentValue(Double.parseDouble(txt_value_avg.getText().toString().trim().replace(",", ".")));

                DialogInputPressure inputAvgDeep = DialogInputPressure.newInstance(mTank);
                inputAvgDeep.setTargetFragment(this, CHANGE_AVG_DEPTH);
                inputAvgDeep.show(getFragmentManager(), "AVG_DEPTH");
                break;

            case R.id.txt_value_btime_id:
                String bTimeUnit = "min";
                mTank.setTypeInput(4);
                mTank.setmSUnit(bTimeUnit);
                // Bottom time is offered in whole minutes.
                mTank.setCurrentValue(_btime);

                DialogInputPressure inputBtime = DialogInputPressure.newInstance(mTank);
                inputBtime.setTargetFragment(this, CHANGE_B_TIME);
                inputBtime.show(getFragmentManager(), "B_TIME");
                break;

            default:
                break;
        }

    }

    /**
     * Applies a dialog result and stores it under the matching field for mDiveID. It ends with a
     * SAC/RMV recalculation whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHANGE_FO2VALUE) {
            valueSelected = data.getStringExtra(FrgInputStep_3_DiveTank_Tablet.KEY_DIVEFO2);
            txt_tank_percent.setText(valueSelected);
            // The picker's value carries a percent sign, which is stripped before storing.
            sqlCylinder.UpdateTanks(mDiveID, fo2, valueSelected.replace("%", ""));
        } else if (requestCode == CHANGE_START_PRESSURE) {

            double startPress = data.getDoubleExtra(FrgInputStep_3_DiveTank_Tablet.KEY_CHANGE_PRESSURE, 0);

            mTank.setPressureStart(startPress);
            // The dialog returns PSI. Metric dives convert it to bar for display, and converting
            // back gives the PSI value that is stored.
            if (mTank.getUnit() == AppConstants.METRIC) {
                startPress = Utilities.convertUnit_PSI_to_BAR(startPress);
                sqlCylinder.UpdateTanks(mDiveID, spsi, String.valueOf(Utilities.convertUnit_BAR_to_PSI(startPress)));
            } else {
                sqlCylinder.UpdateTanks(mDiveID, spsi, String.valueOf(startPress));
            }
            txt_value_green.setText((startPress >= 0) ? (Utilities.formatNumber(startPress)) : "");

            seekbar_green.setProgress((int) startPress);

            heightGreen = lpGreen.height = (int) (unitDP * startPress) - heightRed;
            txt_start.setText(Utilities.formatNumber(startPress).concat(pressureUnit));

            totalHeight = heightRed + heightGreen;

            lpImage.topMargin = maxHeight = (heightParent - heightGreen - heightRed - h_imgGreen - (h_imgGreen / 2));
            iView.setLayoutParams(lpImage);
            iView.bringToFront();

            // updatePressure rebuilds both bars and knobs from mTank's PSI values on the current
            // scale, so its geometry replaces what the lines above set.
            updatePressure();

        } else if (requestCode == CHANGE_END_PRESSURE) {

            double endPress = data.getDoubleExtra(FrgInputStep_3_DiveTank_Tablet.KEY_CHANGE_PRESSURE, 0);

            mTank.setPressureEnd(endPress);
            if (mTank.getUnit() == AppConstants.METRIC) {
                endPress = Utilities.convertUnit_PSI_to_BAR(endPress);
                sqlCylinder.UpdateTanks(mDiveID, epsi, String.valueOf(Utilities.convertUnit_BAR_to_PSI(endPress)));
            } else
                sqlCylinder.UpdateTanks(mDiveID, epsi, String.valueOf(endPress));

            txt_value_red.setText((endPress >= 0) ? String.valueOf(endPress) : "");
            seekbar_red.setProgress((int) endPress);
            heightRed = lpRed.height = (int) (unitDP * endPress);
            txt_end.setText(Utilities.formatNumber(endPress).concat(pressureUnit));
            minHeight = lpImage_.topMargin = heightParent - heightRed - h_imgRed;
            iView_.setLayoutParams(lpImage_);
            iView_.bringToFront();
            heightGreen = lpGreen.height = totalHeight - heightRed;

            updatePressure();

        } else if (requestCode == CHANGE_AVG_DEPTH) {

            double avgDepth = data.getDoubleExtra(FrgInputStep_3_DiveTank_Tablet.KEY_CHANGE_AVGDEPTH, 0);

            // Depth is stored as returned, without conversion.
            mTank.setAvgDepth(String.valueOf(avgDepth));

            txt_value_avg.setText(Utilities.formatNumber(avgDepth));

            sqlCylinder.UpdateTanks(mDiveID, avgDepthStr, String.valueOf(avgDepth));
        } else if (requestCode == CHANGE_B_TIME) {

            int bTime = data.getIntExtra(FrgInputStep_3_DiveTank_Tablet.KEY_CHANGE_BTIME, 0);

            mTank.setbTime(String.valueOf(bTime));
            // The result is in seconds, and integer division keeps whole minutes for the next
            // dialog. Example: 125 gives 2.
            _btime = bTime / 60;

            txt_value_btime.setText(Utilities.timeFormattedWithSeconds(bTime));

            // Stored in seconds.
            sqlCylinder.UpdateTanks(mDiveID, btimeStr, String.valueOf(bTime));
        }
        calculateSacRate_RMV();
    }

    /**
     * Rescales everything to maxPressure: seek bar maxima, unitDP, then bar heights and knob
     * margins from mTank. Example: heightTank 300 and maxPressure 3000 give 0.1 px per PSI, so
     * start 3000 and end 500 give a 50 px red bar with a 250 px green bar above it. Red is sized
     * first because green is its remainder.
     */
    private void updatePressure() {
        seekbar_green.setMax((int) maxPressure);
        seekbar_red.setMax((int) maxPressure);

        unitDP = heightTank / maxPressure;

        seekbar_green.setProgress((int) mTank.getPressureStart());
        seekbar_red.setProgress((int) mTank.getPressureEnd());

        heightRed = lpRed.height = (int) (mTank.getPressureEnd() * unitDP);

        minHeight = lpImage_.topMargin = heightParent - heightRed - h_imgRed;

        iView_.setLayoutParams(lpImage_);

        heightGreen = lpGreen.height = (int) (mTank.getPressureStart() * unitDP) - heightRed;

        layout_green.setLayoutParams(lpGreen);

        totalHeight = heightGreen + heightRed;

        lpImage.topMargin = maxHeight = heightParent - heightGreen - heightRed - h_imgGreen - (h_imgGreen / 2);
        iView.bringToFront();
        iView.setLayoutParams(lpImage);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Computes SAC and RMV from mTank's pressures, depth and bottom time and the chosen cylinder,
     * converting when the dive and cylinder units differ. Any parse or other exception leaves the
     * previous figures on screen.
     */
    private void calculateSacRate_RMV() {
        double mySacRate = 0;
        double myRMV = 0;
        try {
            double _btime = Double.parseDouble(mTank.getbTime().replace(",", "."));
            double avgDepth = Double.parseDouble(mTank.getAvgDepth().replace(",", "."));
            // Bottom time arrives in seconds and is cut to whole minutes, so under a minute
            // becomes 0. Example: 150 s gives 2.
            if (_btime < 60) {
                _btime = 0;
            } else {
                _btime = (int) (_btime / 60.0);
            }

            double cylsize = Double.parseDouble(cylinderSize.replace(",", "."));
            double working = Double.parseDouble(clinderWorkingPSI.replace(",", "."));

            double _startPSI;
            double _endPSI;

            // Dive and cylinder units differ, so one side is converted; the case chosen is the
            // cylinder's unit.
            if (mTank.getUnit() != Integer.parseInt(clinderUnits)) {
                switch (Integer.parseInt(clinderUnits)) {
                    case 0: // imperial
                        _startPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart());
                        _endPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd());

                        double _working = Double.parseDouble(clinderWorkingPSI.replace(",", "."));
                        double _avgDepth = Utilities.convertUnit_Feet_to_Meter(avgDepth);

                        // Cylinder size is rescaled by the working pressure. Example: size 80 at
                        // 3000 gives 28.31684 × 80 / (3000 / 14.504), about 10.95.
                        double _cylsize = 28.31684 * cylsize / (_working / 14.504);

                        mySacRate = Utilities.To_SAC_M(_startPSI, _endPSI, _working, _cylsize, _btime, _avgDepth);
                        myRMV = Utilities.To_RMV_M(_startPSI, _endPSI, _working, _cylsize, _btime, _avgDepth);
                        break;
                    case 1: // metric
                        // Pressures pass through unconverted here. SAC gets the working pressure
                        // in bar with the raw size, while RMV gets the PSI working pressure with
                        // the rescaled size.
                        _startPSI = mTank.getPressureStart();
                        _endPSI = mTank.getPressureEnd();

                        _working = Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(clinderWorkingPSI.replace(",", ".")));
                        _avgDepth = avgDepth;

                        _cylsize = cylsize * (_working / 28.31684);

                        working = _working;

                        mySacRate = Utilities.To_SAC(_startPSI, _endPSI, working, cylsize, _btime, _avgDepth);
                        myRMV = Utilities.To_RMV(_startPSI, _endPSI, Double.parseDouble(clinderWorkingPSI.replace(",", ".")), _cylsize, _btime, avgDepth);
                        break;
                }
            } else {
                // With matching units, imperial passes the PSI values straight through. Metric
                // converts the pressures and working pressure to bar, and the depth with the
                // feet-to-metre conversion, before the metric formulas.
                switch (mTank.getUnit()) {
                    case 0: // imperial
                        _startPSI = mTank.getPressureStart();
                        _endPSI = mTank.getPressureEnd();
                        mySacRate = Utilities.To_SAC(_startPSI, _endPSI, working, cylsize, _btime, avgDepth);
                        myRMV = Utilities.To_RMV(_startPSI, _endPSI, working, cylsize, _btime, avgDepth);
                        break;
                    case 1: // metric
                        _startPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart());
                        _endPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd());

                        double _avgDepth = Utilities.convertUnit_Feet_to_Meter(avgDepth);
                        double _working = Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(clinderWorkingPSI.replace(",", ".")));

                        mySacRate = Utilities.To_SAC_M(_startPSI, _endPSI, _working, cylsize, _btime, _avgDepth);
                        myRMV = Utilities.To_RMV_M(_startPSI, _endPSI, _working, cylsize, _btime, _avgDepth);
                        break;

                }
            }
            // A negative, infinite or NaN result shows as 0.00. The suffix reads PSI and cubic
            // feet only for AppConstants.IMPERIAL, and bar and litres otherwise.
            if ((mySacRate < 0.0) || (Double.isInfinite(mySacRate)) || (Double.isNaN(mySacRate))) {
                txt_value_sac.setText("0.00".concat((mTank.getUnit() == AppConstants.IMPERIAL) ? " PSI/min" : " BAR/min"));
            } else {
                txt_value_sac.setText(Utilities.formatNumber(mySacRate).concat((mTank.getUnit() == AppConstants.IMPERIAL) ? " PSI/min" : " BAR/min"));
            }

            if ((myRMV < 0.0) || (Double.isInfinite(myRMV)) || (Double.isNaN(myRMV))) {
                txt_value_rmv.setText("0.00".concat((mTank.getUnit() == AppConstants.IMPERIAL) ? " CuFT/min" : " L/min"));
            } else {
                txt_value_rmv.setText(Utilities.formatNumber(myRMV).concat((mTank.getUnit() == AppConstants.IMPERIAL) ? " CuFT/min" : " L/min"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses this page's tooltip and the image tooltip on FrgInputDiveMain; called before
     * leaving for the cylinder activity.
     */
    public void hideToolTip() {
        mToolTipLayout.dismiss();
        FrgInputDiveMain.hideImageToolTip();
    }

    /**
     * Set in onCreateView to the green knob's image, and static like the other views so
     * getViewCircleGreen can return it.
     */
    public static ImageView img_circle_green;

    /**
     * Static accessors for views of the latest built screen; each returns null before the first
     * onCreateView.
     */
    public static View getViewBtn() {
        return bt_tank;
    }

    public static View getViewFO2() {
        return txt_tank_percent;
    }

    public static View getViewPressure() {
        return txt_value_green;
    }

    public static View getViewCircleGreen() {
        return img_circle_green;
    }


    /**
     * Confirms before deleting; the OK action sits on the negative button and Cancel on the
     * positive. The list changes only when deleteCylinder returns 1, and a deleted row that was
     * the dive's cylinder unlinks the dive first. indexSelected is reset because removing a row
     * shifts the later positions, so the old index could name another row or none.
     */
    public void DialogDeleteCylinder(final CylinderItem item) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
        customBuilder.setTitle(getResources().getString(R.string.error_delete_title))
                .setMessage(getResources().getString(R.string.error_delete_msg))
                .setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        long id = sqlCylinder.deleteCylinder(item.getCylinderId());
                        if (id == 1) {
                            if (item.isSelected()) {
                                bt_tank.setText("None");
                                mTank.setCylinderID(-1);
                                sqlCylinder.UpdateDiveCylinder(mDiveID, cyl, "-1");
                                layout_sac.setVisibility(View.GONE);
                                layout_rmv.setVisibility(View.GONE);
                            }
                            mListCylinder.remove(item);
                            adapter.notifyDataSetChanged();
                            indexSelected = -1;
                        }
                    }
                })
                .setPositiveButton(getResources().getString(R.string.dialog_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
        Dialog dialog = customBuilder.create();
        // Not cancelable, so the dialog closes only through its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Shown when save is pressed with an empty name; it carries a title only.
     */
    public void DialogWarningEmpty() {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
        customBuilder.setTitle(getResources().getString(R.string.name_empty))
                .setMessage("")
                .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Single-button error dialog used for the pressure limits and for any failure inside save.
     */
    public void showAlerDialogError(String message) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
        customBuilder.setTitle(getResources().getString(R.string.error_error_title))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows each Items entry's value in layout_row_spinner, both in the closed spinner and in its
     * drop-down. A new row is inflated on every call.
     */
    private class Spinner_Adapter extends ArrayAdapter<Items> {

        private ArrayList<Items> mData = new ArrayList<Items>();

        public Spinner_Adapter(Context context, int textViewResourceId, ArrayList<Items> objects) {
            super(context, textViewResourceId, objects);
            mData = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View row = getActivity().getLayoutInflater().inflate(R.layout.layout_row_spinner, parent, false);
            TextView label = (TextView) row.findViewById(R.id.txt_size_id);
            label.setText(mData.get(position).getValue());

            // The row's layout params are replaced with list params of full width and wrapped
            // height.
            row.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));

            return row;
        }
    }

    /**
     * Debounced tasks posted by the knob drags. Each one recomputes SAC/RMV and stores the current
     * start or end pressure, in PSI, for mDiveID.
     */
    Runnable mRunnableGreen = new Runnable() {
        public void run() {
            calculateSacRate_RMV();
            sqlCylinder.UpdateTanks(mDiveID, spsi, String.valueOf(mTank.getPressureStart()));
        }
    };

    Runnable mRunnableRed = new Runnable() {
        public void run() {
            calculateSacRate_RMV();
            sqlCylinder.UpdateTanks(mDiveID, epsi, String.valueOf(mTank.getPressureEnd()));
        }
    };
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment; the drag
     * listeners post the runnables above to it.
     */
    private Handler handler = new Handler();
}
