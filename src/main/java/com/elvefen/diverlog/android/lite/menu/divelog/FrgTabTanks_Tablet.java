/*
 * Shows the tanks tab for one dive: a header with the dive number, the site and a status icon, and
 * a swipeable pager with one page per tank plus a circle page indicator. newInstance puts the
 * dive, its index and its ID into static fields. onCreateView then reads tank and cylinder maps
 * from FrgDiveDetailsMain_Tab.sqlTanks, builds one TankItem per tank and hands the list to
 * SlideInfo_Adapter_Tablet. The tooltip button toggles help tooltips that are anchored to views
 * inside the current page and drawn into the shared ToolTipLayout; while the pager scrolls they
 * are removed, and they are rebuilt when the button is selected. The pager, the tooltip layout and
 * the tooltip button live in static fields, which onDestroyView clears only while they still point
 * into this fragment's view.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.divelog.tanks.OnTouchViewPager;
import com.elvefen.diverlog.android.lite.menu.divelog.tanks.TankItem;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class FrgTabTanks_Tablet extends Fragment implements View.OnClickListener {
   
  /**
   * Set in onAttach and used as the context for finishing the screen and for building tooltips in
   * createToolTipView and showTooltip_.
   */
  private Activity mActivity;
  
  /**
   * Static and set by newInstance rather than through fragment arguments, so every instance shares
   * it. The latest newInstance call wins until onCreateView restores the value from a saved
   * Bundle.
   */
  private static int diveIndex;
  private static String mDiveID;

  private View view;
  /**
   * Static so getViewPager can return it without an instance. It holds the pager of the most
   * recently created view, and is cleared when that view is destroyed.
   */
  private static OnTouchViewPager viewSlideInfo;

  // Toolbar
  private LinearLayout dive_title;
  private ImageView img_menu_left;
  private TextView txt_title;
  private TextView txt_title_sub;
  /**
   * Public and static so code outside this class can reach them; initDataHeader assigns them and
   * onDestroyView may reset them to null.
   */
  public  static ToolTipLayout mToolTipLayout;
  public static ImageView img_tooltip;
  private PageIndicator mIndicator;
  
  // Toolbar Details
  private TextView text_dive_num, text_dive_name;
  private ImageView icon_deco;
  
  /**
   * Maps column names to string values. onCreateView overwrites it, and for a manual dive replaces
   * it a second time with the manual-dive map.
   */
  private HashMap<String, String> dataTank = new HashMap<String, String>();
  private HashMap<String, String> dataCylinder = new HashMap<String, String>();

  /**
   * Static like the index and ID, and written by both newInstance and a saved-state restore.
   */
  private static DiveData diveDetails;
  /**
   * Number of pager pages. For a dive that is not manual it is the larger of the WIRELESS and
   * TANK_SWITCHING counts, raised to 1 when both are 0; a manual dive always has 1.
   */
  private int sumTank;
  private SlideInfo_Adapter_Tablet adapter;
  private ArrayList<TankItem> mListTank;
  private TankItem tankSwap;
  /**
   * Parsed from the UNITS column and passed to every TankItem.
   */
  private int unit = 0;
  private boolean manualDive = false;
  
  @Override
  public void onAttach(Activity activity) {
      super.onAttach(activity);
      mActivity = activity;
  }
  
  /**
   * The dive goes into static fields, not into fragment arguments. The DIVEID entry must be
   * present, because new String throws on a null argument.
   */
  public static FrgTabTanks_Tablet newInstance(DiveData mDiveData, int index) {
    FrgTabTanks_Tablet f = new FrgTabTanks_Tablet();
    diveDetails = mDiveData;
    diveIndex = index;
    mDiveID = new String(diveDetails.getmDiveData().get("DIVEID"));
    
    return f;
  }
  
  /**
   * The dive data, its index and its ID are saved so they survive recreation.
   */
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
      savedInstanceState.putSerializable("DIVE_DATA", diveDetails);
      savedInstanceState.putInt("DIVE_INDEX", diveIndex);
      savedInstanceState.putString("DIVE_ID", mDiveID);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    // On recreation the three statics come from the Bundle; getInt and getString fall back to the
    // current static value when a key is missing.
    if (savedInstanceState != null) {
      diveDetails = (DiveData) savedInstanceState.getSerializable("DIVE_DATA");
      diveIndex = savedInstanceState.getInt("DIVE_INDEX", diveIndex);
      mDiveID = savedInstanceState.getString("DIVE_ID", mDiveID);
    }
    
    // Orientation is locked to portrait here and again in onResume.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    view = inflater.inflate(R.layout.layout_tab_frag_tanks, null);
    
    // Init header
    initDataHeader();
    
    viewSlideInfo = (OnTouchViewPager)view.findViewById(R.id.info_slide_id);
    mIndicator = (CirclePageIndicator)view.findViewById(R.id.info_indicator_id);
    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
          // A selected tooltip button means tooltips are switched on. They are rebuilt on every
          // scroll state change, so after a swipe settles they are anchored to the newly current
          // page.
          if (img_tooltip.isSelected()) {
            showAllToolTip();
          }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
          // Called repeatedly during a swipe, so the tooltips disappear as soon as the page starts
          // to move.
          mToolTipLayout.removeAllViews();
        }
        
        @Override
        public void onPageSelected(int position) {
        }
    });
    
    // Detect number of tanks used
    dataTank = FrgDiveDetailsMain_Tab.sqlTanks.getNumTanks();
    dataCylinder = FrgDiveDetailsMain_Tab.sqlTanks.getCylinderByDiveID();
    
    // Non-manual dive: tank count is the larger of wireless and tank switching
    if (Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) != 4) {
      manualDive = false;
      sumTank = (Integer.parseInt(dataTank.get("WIRELESS")) > Integer.parseInt(dataTank.get("TANK_SWITCHING"))) ?
                (Integer.parseInt(dataTank.get("WIRELESS"))) : (Integer.parseInt(dataTank.get("TANK_SWITCHING")));
      if (sumTank == 0) {
        sumTank = 1;
      }
    } 
    // Manual
    else {
      // The manual-dive map replaces dataTank, so the UNITS value and the per-tank fields below
      // are read from it.
      dataTank = FrgDiveDetailsMain_Tab.sqlTanks.getTanksManualDive();
      manualDive = true;
      sumTank = 1;
    }    

    // Read after the branch, so it comes from whichever map ended up in dataTank.
    unit = Integer.parseInt(dataTank.get("UNITS"));
    
    mListTank = new ArrayList<TankItem>();

    // The cylinder is -1 when the cylinder map has no CYLn entry for a tank.
    int cylinder = 0;
    // Tank 0 reads the unsuffixed FO2Temp, SPSI and EPSI columns; tanks 1 to 3 read FO2GASn, SPSIn
    // and EPSIn with n equal to i+1. Double.parseDouble throws on a missing or non-numeric
    // pressure.
    for (int i = 0; i < sumTank; i++) {
      switch (i) {
      
      case 0:
        tankSwap = new TankItem(i, dataTank.get("FO2Temp"), Double.parseDouble(dataTank.get("SPSI")),
            Double.parseDouble(dataTank.get("EPSI")), dataTank.get("BTIME1"), dataTank.get("AVGDEPTH1"),unit);
        if (dataCylinder.get("CYL1") != null) {
          cylinder = Integer.parseInt(dataCylinder.get("CYL1"));
        } else {
          cylinder = -1;
        }
        break;
        
      case 1:
        tankSwap = new TankItem(i, dataTank.get("FO2GAS2"), Double.parseDouble(dataTank.get("SPSI2")),
            Double.parseDouble(dataTank.get("EPSI2")), dataTank.get("BTIME2"), dataTank.get("AVGDEPTH2"), unit);
        if (dataCylinder.get("CYL2") != null) {
          cylinder = Integer.parseInt(dataCylinder.get("CYL2"));
        } else {
          cylinder = -1;
        }
        break;
        
      case 2:
        tankSwap = new TankItem(i, dataTank.get("FO2GAS3"), Double.parseDouble(dataTank.get("SPSI3")),
            Double.parseDouble(dataTank.get("EPSI3")), dataTank.get("BTIME3"), dataTank.get("AVGDEPTH3"), unit);
        if (dataCylinder.get("CYL3") != null) {
          cylinder = Integer.parseInt(dataCylinder.get("CYL3"));
        } else {
          cylinder = -1;
        }
        break;
        
      case 3:
        tankSwap = new TankItem(i, dataTank.get("FO2GAS4"), Double.parseDouble(dataTank.get("SPSI4")),
            Double.parseDouble(dataTank.get("EPSI4")), dataTank.get("BTIME4"), dataTank.get("AVGDEPTH4"), unit);
        if (dataCylinder.get("CYL4") != null) {
          cylinder = Integer.parseInt(dataCylinder.get("CYL4"));
        } else {
          cylinder = -1;
        }
        break;
        
      default:
        break;
      }
      
      tankSwap.setManualDive(manualDive);
      tankSwap.setCylinderID(cylinder);
      mListTank.add(tankSwap);
    }
    
    // The adapter is given the child fragment manager, the tank list and the dive ID.
    adapter = new SlideInfo_Adapter_Tablet(getChildFragmentManager(), mListTank, mDiveID);
    viewSlideInfo.setAdapter(adapter);
    // The limit equals the tank count, so every tank page is kept attached at once. The anchor
    // helpers below look up pager children by the current item position.
    viewSlideInfo.setOffscreenPageLimit(sumTank);
    mIndicator.setViewPager(viewSlideInfo);
    // Set current item
    viewSlideInfo.setCurrentItem(0, false);
    
    return view;
  }
  
  /**
   * Returns the pager of the last created view, or null when no such view exists.
   */
  public static OnTouchViewPager getViewPager() {
    return viewSlideInfo;
  }
  
  /**
   * Reads from view, so it must run after the layout has been inflated.
   */
  private void initDataHeader() {
    dive_title = (LinearLayout) view.findViewById(R.id.dive_title_id);
    img_menu_left = (ImageView) view.findViewById(R.id.img_menu_left_id);
    img_menu_left.setImageResource(R.drawable.back_list_dives_btn_new);
    img_menu_left.setOnClickListener(this);
    img_tooltip = (ImageView) view.findViewById(R.id.img_tooltip_id);
    img_tooltip.setOnClickListener(this);
    img_tooltip.setVisibility(View.VISIBLE);
    txt_title = (TextView) view.findViewById(R.id.txt_title_id);
    txt_title.setText(getResources().getString(R.string.tab_indicator_title_tanks));
    txt_title_sub = (TextView) view.findViewById(R.id.txt_title_sub_id);
    txt_title_sub.setVisibility(View.GONE);
    mToolTipLayout = (ToolTipLayout) view.findViewById(R.id.tooltip_container);
    
    // Details
    icon_deco = (ImageView) view.findViewById(R.id.icon_deco_id);
    text_dive_num = (TextView) view.findViewById(R.id.text_dive_num_id);
    text_dive_name = (TextView) view.findViewById(R.id.text_dive_name_id);
    
    // The "No Decompression" test must come before "Decompression", because the second string is
    // contained in the first and would otherwise match no-decompression dives too. Text matching
    // neither gets the yellow icon.
    if (Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) == 4) {
      icon_deco.setImageResource(R.drawable.dive_dark_icon);
    } else {
      if (diveDetails.getmDiveData().get("DIVEMODE").contains("No Decompression")) {
        icon_deco.setImageResource(R.drawable.dive_green_icon);
      } else if (diveDetails.getmDiveData().get("DIVEMODE").contains("Decompression")) {
        icon_deco.setImageResource(R.drawable.dive_red_icon);
      } else {
        icon_deco.setImageResource(R.drawable.dive_yellow_icon);
      }
    }
    
    // diveIndex is zero-based, so index 0 is shown as "# 1".
    text_dive_num.setText("# " + (diveIndex + 1));
    
    // Builds "site, location": "---" stands in for an empty site. Example: an empty site with
    // location "Reef" gives "---, Reef"; a site with an empty location gives the site alone.
    StringBuilder mS = new StringBuilder();
    if (TextUtils.isEmpty((CharSequence) diveDetails.getmDiveData().get("DIVESITE"))) {
      mS.append("---");
      if (!TextUtils.isEmpty((CharSequence) diveDetails.getmDiveData().get("LOCATIONNAME"))) {
        mS.append(", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
      }
      
      text_dive_name.setText(mS.toString());
    } else {
      mS.append(diveDetails.getmDiveData().get("DIVESITE"));
      if (!TextUtils.isEmpty((CharSequence) diveDetails.getmDiveData().get("LOCATIONNAME"))) {
        mS.append(", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
      }
      
      text_dive_name.setText(mS.toString());
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // The back button closes the hosting activity and plays the left fade animation.
    case R.id.img_menu_left_id:
      mActivity.finish();
      mActivity.overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
      break;
      
    // The selected state of the button tracks whether tooltips are on, which the pager listener
    // also checks.
    case R.id.img_tooltip_id:
      if (img_tooltip.isSelected()) {
        img_tooltip.setSelected(false);
        mToolTipLayout.dismiss(true);
      } else {
        img_tooltip.setSelected(true);
        showAllToolTip();
      }
      break;

    default:
      break;
    }
  }
  
  /**
   * Passed as the pointer size. In the showTooltip_Tablet calls it is also passed as the fourth
   * argument, which that method uses as gravity.
   */
  private static final int POINTER_SIZE   = 10;
  
  /**
   * The 5dp padding is scaled to pixels by screen density; at a density of 2.0 it is 10px on each
   * side.
   */
  public View createToolTipView(String message) {
    // Build the tooltip content view.
    int paddingInPx = (int) (5 * getResources().getDisplayMetrics().density);
    TextView content = new TextView(mActivity);
    content.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
    content.setText(message);
    content.setTextColor(Color.BLACK);  
    content.setBackgroundResource(R.drawable.boder_popup_tooltip);
    
    return content;
  }
  
  /**
   * tooltipsHichSide becomes the layout gravity of the content view and tooltipsPosition the
   * gravity given to the Builder. Color.parseColor throws on a string it cannot parse.
   */
  public void showTooltip_(String text, int tooltipsHichSide, int tooltipsPosition, int pointerSize, String color, View mAnchor) {
        
    View viewEditDive = this.createToolTipView(text);
    LinearLayout.LayoutParams lpEditDive = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    lpEditDive.gravity = tooltipsHichSide;
    viewEditDive.setLayoutParams(lpEditDive);
    
    final ToolTip t_EditDive = new Builder(mActivity).anchor(mAnchor).color(Color.parseColor(color))
        .gravity(tooltipsPosition).pointerSize(pointerSize).contentView(viewEditDive).build();
    mToolTipLayout.addTooltip(t_EditDive);
    
  }
  
  /**
   * The anchor helpers take the pager child at the index of the current item and search it by ID.
   * The result is null when no such view is found, and that null is then passed to the Builder as
   * the anchor.
   */
  private View getViewItemSelectCylinder() {
    View mAnchor;
    
    TextView text = (TextView) viewSlideInfo.getChildAt(viewSlideInfo.getCurrentItem()).findViewById(R.id.bt_tank_id);
    mAnchor = text;

    return mAnchor;
  }
  
  private View getViewItemSelectFO2() {
    View mAnchor;
    
    TextView text = (TextView) viewSlideInfo.getChildAt(viewSlideInfo.getCurrentItem()).findViewById(R.id.txt_tank_percent_id);
    mAnchor = text;

    return mAnchor;
  }
  
  /**
   * The tablet variant first narrows the search to the page's layout_menu_left_id container.
   */
  private View getViewItemSelectFO2Tablet() {
    View mAnchor;
    
    TextView text = (TextView) ((LinearLayout) viewSlideInfo.getChildAt(viewSlideInfo.getCurrentItem()).findViewById(R.id.layout_menu_left_id)).findViewById(R.id.txt_tank_percent_id);
    mAnchor = text;

    return mAnchor;
  }
  
  private View getViewItemEnterPressure() {
    View mAnchor;
    
    TextView text = (TextView) viewSlideInfo.getChildAt(viewSlideInfo.getCurrentItem()).findViewById(R.id.txt_value_green_id);
    mAnchor = text;

    return mAnchor;
  }

  private View getViewItemEnterPressureTablet() {
    View mAnchor;
    
    TextView text = (TextView) viewSlideInfo.getChildAt(viewSlideInfo.getCurrentItem()).findViewById(R.id.layout_menu_left_id).findViewById(R.id.txt_value_green_id);
    mAnchor = text;

    return mAnchor;
  }
  
  private View getViewAddCylinderTablet() {
    View mAnchor;
    
    TextView txt = (TextView) viewSlideInfo.getChildAt(viewSlideInfo.getCurrentItem()).findViewById(R.id.add_cylinder_id);
    mAnchor = txt;

    return mAnchor;
  }
  
  private View getViewItemCircleGreen() {
    View mAnchor;
    
    ImageView img = (ImageView) viewSlideInfo.getChildAt(viewSlideInfo.getCurrentItem()).findViewById(R.id.imageView);
    mAnchor = img;

    return mAnchor;
  }
  
  /**
   * wanted starts at 0, so the anchor is the label of list row 0, and only while that row is on
   * screen. Example: first visible position 0 gives child 0; first visible position 3 gives -3 and
   * a null result.
   */
  private View getViewItemListCylinder() {
    View view = null;
    ListView mListView = null;
    int wanted = 0;
    
    mListView = (ListView) viewSlideInfo.getChildAt(viewSlideInfo.getCurrentItem()).findViewById(R.id.ViewFlipper_Cylinder).findViewById(R.id.list_cylinder_id);
    
    final int firstPosition = mListView.getFirstVisiblePosition();
    wanted = wanted - firstPosition;

    if (wanted < 0 || wanted >= mListView.getChildCount()) { 
        view = null;
    } else {
      TextView text = (TextView) mListView.getChildAt(wanted).findViewById(R.id.txt_label_name_id);
        view = text;
    }
    
    return view;
  }
  
  // Start tooltip
  private void showAllToolTip() {
   
    // Tablets get five page tooltips, some placed with pixel margins through showTooltip_Tablet;
    // other devices get four through showTooltip_. Both paths then add the swipe hint.
    if (AppData.deviceIsTablet(getActivity())) {
      Display display = getActivity().getWindowManager().getDefaultDisplay(); 
      Point size = new Point();
      display.getSize(size);
      
      // For showTooltip_Tablet the numbers map to pointer size, left margin in pixels and gravity,
      // in that order: here pointer 10, margin 48 and gravity 10.
      showTooltip_Tablet(getResources().getString(R.string.tanks_choose_cylinder), 
          POINTER_SIZE, 48, POINTER_SIZE, 
          getResources().getString(R.color.color_yello_tooltip), getViewItemSelectCylinder());
      
      // The color is read as a string so that Color.parseColor can parse it.
      showTooltip_(getResources().getString(R.string.tanks_select_FO2_percent), 
          Gravity.CENTER_VERTICAL, Gravity.RIGHT, POINTER_SIZE, 
          getResources().getString(R.color.color_yello_tooltip), getViewItemSelectFO2Tablet());
      
      showTooltip_Tablet(getResources().getString(R.string.tanks_enter_pressure_value), 
          80, 200, POINTER_SIZE, 
          getResources().getString(R.color.color_yello_tooltip), getViewItemEnterPressureTablet());
      
      showTooltip_(getResources().getString(R.string.tanks_add_new_cylinder), 
          Gravity.RIGHT, Gravity.BOTTOM, POINTER_SIZE, 
          getResources().getString(R.color.color_yello_tooltip), getViewAddCylinderTablet());
      
      showTooltip_Tablet(getResources().getString(R.string.tanks_tap_hold_to_select_cylinder), 
          5, 5, POINTER_SIZE, 
          getResources().getString(R.color.color_yello_tooltip), getViewItemListCylinder());
    } else {
      showTooltip_(getResources().getString(R.string.tanks_choose_cylinder), 
          Gravity.LEFT, Gravity.LEFT, POINTER_SIZE, 
          getResources().getString(R.color.color_yello_tooltip), getViewItemSelectCylinder());
      
      showTooltip_(getResources().getString(R.string.tanks_select_FO2_percent), 
          Gravity.RIGHT, Gravity.TOP, POINTER_SIZE, 
          getResources().getString(R.color.color_yello_tooltip), getViewItemSelectFO2());
      
      showTooltip_(getResources().getString(R.string.tanks_enter_pressure_value), 
          Gravity.RIGHT, Gravity.BOTTOM, POINTER_SIZE, 
          getResources().getString(R.color.color_yello_tooltip), getViewItemEnterPressure());
        
      showTooltip_(getResources().getString(R.string.tanks_drag_to_change_pressure_value), 
          Gravity.LEFT, Gravity.TOP, POINTER_SIZE, 
          getResources().getString(R.color.color_yello_tooltip), getViewItemCircleGreen());
    }
    
    // Anchored to the page indicator rather than to a page view, so it does not depend on the
    // pager's children.
    showTooltip_(getResources().getString(R.string.tanks_swipe_to_view_other_tanks), 
        Gravity.CENTER, Gravity.TOP, POINTER_SIZE, 
        getResources().getString(R.color.color_yello_tooltip), (View) mIndicator);
  }
  
  /**
   * Same as createToolTipView, but takes its context from getActivity instead of mActivity.
   */
  public View createToolTipView_Tablet(String message) {
    // Build the tooltip content view.
    int paddingInPx = (int) (5 * getResources().getDisplayMetrics().density);
    TextView content = new TextView(getActivity());
    content.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
    content.setText(message);
    content.setTextColor(Color.BLACK);  
    content.setBackgroundResource(R.drawable.boder_popup_tooltip);
    
    return content;
  }
  
  /**
   * The parameter order differs from showTooltip_: tooltipsHichSide is used as the pointer size, x
   * as the content's left margin in pixels and tooltipsPosition as the gravity.
   */
  public void showTooltip_Tablet(String text, int tooltipsHichSide, int x, int tooltipsPosition, String color, View mAnchor) {
    
    View viewEditDive = this.createToolTipView_Tablet(text);
    LinearLayout.LayoutParams lpEditDive = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    lpEditDive.leftMargin = x;
    viewEditDive.setLayoutParams(lpEditDive);
    
    final ToolTip t_EditDive = new Builder(getActivity()).anchor(mAnchor).color(Color.parseColor(color))
        .gravity(tooltipsPosition).pointerSize(tooltipsHichSide).contentView(viewEditDive).build();
    mToolTipLayout.addTooltip(t_EditDive);
  }
  
  /**
   * Clears the selected state together with the tooltips, so the next click on the button shows
   * them again.
   */
  private void hideTooltip() {
    img_tooltip.setSelected(false);
    mToolTipLayout.dismiss();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Applied again on every resume, so the portrait lock holds after the user comes back to the
    // screen.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the static view references only while they still belong to this fragment's view.
    if (viewSlideInfo == view.findViewById(R.id.info_slide_id)) {
      viewSlideInfo = null;
    }
    if (mToolTipLayout == view.findViewById(R.id.tooltip_container)) {
      mToolTipLayout = null;
    }
    if (img_tooltip == view.findViewById(R.id.img_tooltip_id)) {
      img_tooltip = null;
    }
  }
}
