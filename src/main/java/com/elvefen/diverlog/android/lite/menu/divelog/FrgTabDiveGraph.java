/*
 * Shows one logged dive: a header with number, name and status icon, editable summary fields
 * (date, time, depth, bottom and surface time, PO2, rating, memo, decompression flag), the
 * location and buddies, and a depth graph in portrait plus a full-screen graph in landscape.
 * newInstance puts the dive into static fields and its ID into the arguments, and onCreateView
 * binds the views, fills the header and starts the initData task. initData loads detail, site,
 * location and buddy rows in the background, fills the fields, then starts intDataForGraph, which
 * builds the small Graph and then starts intDataForGraphFullScreen for the landscape GraphFullSrc.
 * Field taps open picker dialogs that target this fragment, and onActivityResult shows each picked
 * value and writes it to the database. Rating, memo and the decompression box write their changes
 * straight through.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.customviews.DialogShare;
import com.elvefen.diverlog.android.lite.customviews.quickaction.CustomQuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveDetailsData;
import com.elvefen.diverlog.android.lite.database.entities.BuddiesData;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.database.entities.DiveDcSettings;
import com.elvefen.diverlog.android.lite.database.entities.DiveDetailData;
import com.elvefen.diverlog.android.lite.database.entities.DiveSiteData;
import com.elvefen.diverlog.android.lite.database.entities.LocationData;
import com.elvefen.diverlog.android.lite.menu.divelog.graph.ConvertMyRealValueConstant;
import com.elvefen.diverlog.android.lite.menu.divelog.graph.Graph;
import com.elvefen.diverlog.android.lite.menu.divelog.graph.GraphFullSrc;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The host activity must implement OnGraphListener, OnClickLocationListener, OnClickGearsListener
 * and OnClickToolTips, because onCreateView casts getActivity() to each one and a
 * ClassCastException follows otherwise.
 */
public class FrgTabDiveGraph extends BaseFragment implements View.OnClickListener {

	private TextView text_dive_num, text_dive_name;
	private ImageView img_facebook, img_twitter, img_google_plus, img_menu_left,
					  img_tooltip;
	private LinearLayout layoutShareDive, 	dive_title;
	/**
	 * Static, so it outlives one instance; onDestroyView clears it only while it still points at
	 * this fragment's own layout, which leaves a newer instance's reference in place.
	 */
	public static LinearLayout layout_infor_dive;
	private CheckBox checkBox_decompression;
	/**
	 * These key strings match the extra names that onActivityResult reads as literals, so a
	 * renamed key must be changed in both places.
	 */
	public static final String KEY_DIVETIME     = "DIVE_TIME"; 
	public static final String KEY_DIVEDATE     = "DIVE_DATE";
	public static final String KEY_DIVEPO2      = "DIVE_PO2";
	public static final String KEY_DIVEO2       = "DIVE_O2";
	public static final String KEY_DIVESURFACE  = "DIVE_SURFACE";
	public static final String KEY_DIVEBOTTOM   = "DIVE_BOTTOM";
	public static final String KEY_DIVEMAXDEPTH = "DIVE_MAXDEPTH";
	/**
	 * Request codes given to setTargetFragment for each picker and dispatched on in
	 * onActivityResult.
	 */
	public static final int CHANGE_DIVETIME     = 1;
	public static final int CHANGE_DIVEDATE     = 2;
	public static final int CHANGE_PO2VALUE     = 3;
	public static final int CHANGE_SURFACEVALUE = 4;
	public static final int CHANGE_MAXDEPTHVALUE = 5;
	public static final int CHANGE_BOTTOMVALUE  = 6;
	public static final int CHANGE_O2VALUE      = 8;
	private static final int POINTER_SIZE = 10;
	/**
	 * Starts as an empty DiveData and is replaced by every newInstance call.
	 */
	private static DiveData diveData = new DiveData();
	private static int diveIndex;

	private String mDiveID = null;
	public static DiveDetailData dict;

	/**
	 * Read by initDataHeader and onResume for DATATYPE, DIVEMODE, DIVESITE and LOCATIONNAME, and
	 * restored from the saved state in onCreateView.
	 */
	private static DiveData diveDetails;
	private static FrgTabDiveGraph f = null;

	/**
	 * Bottom time in seconds. It is set from BTIME, from the computed sample maximum, or from the
	 * bottom-time picker, and it seeds that picker when it opens.
	 */
	private int btimeIndex = 0;
	
	/**
	 * True after the zoom button forces landscape; while set, the back button returns to portrait
	 * instead of finishing the activity.
	 */
	private boolean isZoom = false;
	private String locationStr = new String();

	private DiveData mDiveData;
	private DiveDcSettings mDiveDcSettings;
	private LinearLayout layoutRoot;
	private FrameLayout frameLayout;
	private ArrayList<DiveDetailData> mDiveDetailData;
	/**
	 * Parsed from the loaded DATATYPE, falling back to 1 when parsing fails; values 4 and 8 mark a
	 * manual dive.
	 */
	int _datatype = 0;
	/**
	 * Gates editing of max depth, surface time and bottom time; only manual dives allow those
	 * pickers.
	 */
	boolean manualDive = false;
	private String maxTLBG = null;
	private String units = null;
	private ScrollView scrl;
	/**
	 * Header, summary and merged images built by getPathScreenShot for sharing.
	 */
	private Bitmap  bmDiveHeader = null, 
					bmDiveSumary = null, 
					bmDiveInFo = null;

	/**
	 * The dive and its list position go into static fields, so all instances share whichever dive
	 * was passed last. The ID is kept per instance and in the fragment arguments, and onCreateView
	 * reads it from there.
	 */
	public static FrgTabDiveGraph newInstance(DiveData dive, int index) {  
		FrgTabDiveGraph f = new FrgTabDiveGraph();
		diveIndex = index;
		f.mDiveID = new String(dive.getmDiveData().get("DIVEID"));
		Bundle args = new Bundle();
		args.putString("DIVEID", f.mDiveID);
		f.setArguments(args);
		diveData = dive;
		diveDetails = diveData;
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// diveDetails and diveDetailData are saved here, and mDiveID comes back from the fragment
		// arguments. diveIndex lives in a static field and keeps its value only while the process lives.
		savedInstanceState.putSerializable("DIVE_DATA", diveDetails);
		savedInstanceState.putSerializable("DIVEDETAILDATA", diveDetailData);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		if (getView() != null && layout_infor_dive == getView().findViewById(R.id.layout_infor_dive_id)) {
			layout_infor_dive = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{ 
		// Inflated with a null parent, so the root view gets no layout params from container.
		View view = inflater.inflate(R.layout.layout_tab_frag_dive, null);
		// On re-creation the saved dive and detail data replace the statics before initDataHeader
		// reads them.
		if(savedInstanceState != null)
		{
			diveDetails = (DiveData) savedInstanceState.getSerializable("DIVE_DATA");
			diveDetailData =(DiveDetailData) savedInstanceState.getSerializable("DIVEDETAILDATA");
		}
		if (getArguments() != null)
		{
			mDiveID = getArguments().getString("DIVEID");
		}
		graphListener = (OnGraphListener) getActivity();
		locationListener = (OnClickLocationListener) getActivity();
		gearListener = (OnClickGearsListener) getActivity();
		clickToolTips = (OnClickToolTips)getActivity();
		mContext = getActivity();
		// Must be created before initData runs, since every query in that task and the checkbox
		// listener use this instance and its dive ID.
		sqlDiveDetail = new SQLDiveDetailsData(getActivity(), mDiveID);
		txt_title = (TextView) view.findViewById(R.id.txt_title_id);
		dive_title = (LinearLayout) view.findViewById(R.id.dive_title_id);
		img_menu_left = (ImageView) view.findViewById(R.id.img_menu_left_id);
		img_tooltip = (ImageView) view.findViewById(R.id.img_tooltip_id);

		txt_title_sub = (TextView) view.findViewById(R.id.txt_title_sub_id);
		icon_deco = (ImageView) view.findViewById(R.id.icon_deco_id);
		text_dive_num = (TextView) view.findViewById(R.id.text_dive_num_id);
		text_dive_name = (TextView) view.findViewById(R.id.text_dive_name_id);

		layoutRoot = (LinearLayout) view.findViewById(R.id.layout_root_id);
		layoutShareDive = (LinearLayout) view.findViewById(R.id.layout_share_dive_id);
		img_facebook = (ImageView) view.findViewById(R.id.img_facebook_id);
		img_twitter  = (ImageView) view.findViewById(R.id.img_twitter_id);
		img_google_plus = (ImageView) view.findViewById(R.id.img_google_plus_id);
		img_facebook.setOnClickListener(this);
		img_twitter.setOnClickListener(this);
		img_google_plus.setOnClickListener(this);

		// The lite build hides the share row, so getPathScreenShot is reachable only in the full
		// build.
		if(Utilities.isLiteVersion)
		{
			layoutShareDive.setVisibility(View.GONE);
		}

		layout_infor_dive = (LinearLayout) view.findViewById(R.id.layout_infor_dive_id);
		viewBg = view.findViewById(R.id.view_bg_id);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar_id);

		txt_dive_date = (TextView) view.findViewById(R.id.txt_dive_date_id);
		txt_dive_date.setOnClickListener(this);
		txt_dive_time = (TextView) view.findViewById(R.id.txt_dive_time_id);
		txt_dive_time.setOnClickListener(this);
		txt_max_depth = (TextView) view.findViewById(R.id.txt_max_depth_id);
		txt_max_depth.setOnClickListener(this);
		txt_maxbtime = (TextView) view.findViewById(R.id.txt_maxbtime_id);
		txt_maxbtime.setOnClickListener(this);
		txt_stime = (TextView) view.findViewById(R.id.txt_stime_id);
		txt_stime.setOnClickListener(this);
		txt_maxpo2 = (TextView) view.findViewById(R.id.txt_maxpo2_id);
		txt_maxpo2.setOnClickListener(this);
		txt_modelname = (TextView) view.findViewById(R.id.txt_modelname_id);
		checkBox_decompression = (CheckBox) view.findViewById(R.id.checkBox_id);
		
		// This listener is attached before initData sets the box from DECOMDIVE. A load that
		// checks the box therefore fires it and writes "1" back; an unchanged unchecked box fires
		// nothing.
		checkBox_decompression.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) 
				{
					checkBoxStage = 1;
				} 
				else 
				{
					checkBoxStage = 0;
				}
				sqlDiveDetail.doUpdateDiveCompression(String.valueOf(checkBoxStage),mDiveID);
			}
		});

		txt_location = (TextView) view.findViewById(R.id.txt_location_id);
		txt_buddies = (TextView) view.findViewById(R.id.txt_buddies_id);
		edt_memo = (EditText) view.findViewById(R.id.edt_memo_id);
		scrl = (ScrollView) view.findViewById(R.id.scrl_id);
		frg_location = (RelativeLayout) view.findViewById(R.id.frg_location_id);
		frg_location.setOnClickListener(this);
		frg_gears = (RelativeLayout) view.findViewById(R.id.frg_gear_id);
		frg_gears.setOnClickListener(this);
		bt_zoom = (ImageView) view.findViewById(R.id.bt_zoom_id);
		bt_zoom.setOnClickListener(this);
		graph_draw = (RelativeLayout) view.findViewById(R.id.graph_draw_id);
		graph_manual = (RelativeLayout) view.findViewById(R.id.graph_manual_id);

		txt_stime_graph = (TextView) view.findViewById(R.id.tv_stime_id);
		txt_btime_graph = (TextView) view.findViewById(R.id.tv_btime_id);
		txt_02_graph = (TextView) view.findViewById(R.id.tv_o2_id);
		txt_depth_graph = (TextView) view.findViewById(R.id.tv_pdepth_id);

		layout_graph = (RelativeLayout) view.findViewById(R.id.layout_graph_id);
		layout_graph_full = (RelativeLayout) view.findViewById(R.id.layout_graph_full_id);
		// The header is filled at once from the static diveDetails, while the detail fields fill
		// later when initData finishes on the UI thread.
		initDataHeader(view);
		new initData().execute();

		mToolTipLayout = (ToolTipLayout) view.findViewById(R.id.tooltip_container);
		return view;
	}


	/**
	 * Builds the tooltip body as padded black text on the popup background; the 5 dp padding
	 * becomes pixels through density, so density 2.0 gives 10 px on each side.
	 */
	public View createToolTipView(String text){
		final float scale = getResources().getDisplayMetrics().density;
		int padding = (int) (5 * scale);
		
		TextView contentView = new TextView(getActivity());
		contentView.setPadding(padding, padding, padding, padding);
		contentView.setText(text);
		contentView.setTextColor(Color.BLACK);
		contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
		return contentView;
	}
	private ToolTipLayout mToolTipLayout;
	private OnClickToolTips clickToolTips;
	/**
	 * position_1 is the body's gravity inside its LinearLayout params, and position_2 is the
	 * tooltip's side relative to the anchor view. color goes through Color.parseColor, so it must
	 * be a "#RRGGBB" or "#AARRGGBB" string; callers pass the text of a color resource.
	 */
	public void showTooltip(String message, int position_1, int position_2, int size, String color, View view){

		View viewEditDive = createToolTipView(message);

		LinearLayout.LayoutParams lp;
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = position_1;

		viewEditDive.setLayoutParams(lp);
		ToolTip t_EditDive = new Builder(getActivity())
		.anchor(view)
		.color(Color.parseColor(color))
		.gravity(position_2)
		.pointerSize(size)
		.contentView(viewEditDive)
		.build();

		mToolTipLayout.addTooltip(t_EditDive);
	}
	/**
	 * Sets the back icon and tooltip button, the title, and the dive's status icon, number and
	 * name from the static diveDetails. Each of the two blocks swallows its own exceptions, so a
	 * missing or bad field leaves only that block's views unset.
	 */
	private void initDataHeader(View view) {
		img_menu_left.setImageResource(R.drawable.back_list_dives_btn_new);
		img_menu_left.setOnClickListener(this);

		img_tooltip.setVisibility(View.VISIBLE);
		img_tooltip.setOnClickListener(this);

		txt_title.setText(getResources().getString(R.string.dive));
		txt_title_sub.setVisibility(View.GONE);
		try {

			// DATATYPE 4 takes the dark icon first. "No Decompression" is tested before
			// "Decompression" because the longer text also contains the shorter one, so the order
			// keeps such dives green rather than red. Any other mode gets yellow.
			if (Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) == 4)
			{
				icon_deco.setImageResource(R.drawable.dive_dark_icon);

			} else if (diveDetails.getmDiveData().get("DIVEMODE").contains("No Decompression")) 
			{
				icon_deco.setImageResource(R.drawable.dive_green_icon);
			} else if (diveDetails.getmDiveData().get("DIVEMODE").contains("Decompression"))
			{
				icon_deco.setImageResource(R.drawable.dive_red_icon);
			} else
			{
				icon_deco.setImageResource(R.drawable.dive_yellow_icon);
			}

			// The index is zero-based, so position 0 shows "# 1". It sits inside the try, so a
			// DATATYPE parse failure leaves the number unset.
			text_dive_num.setText(new StringBuilder("# ").append(diveIndex + 1));

		} catch (Exception e) {
		}

		// The name is the site, or "---" when the site is empty, followed by ", " and the location
		// name when present. An empty site with location "X" gives "---, X".
		try {
			StringBuilder mS = new StringBuilder();
			if (TextUtils.isEmpty(diveDetails.getmDiveData().get("DIVESITE"))) 
			{
				mS.append("---");
				if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME")))
				{
					mS.append(", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
				}
				text_dive_name.setText(mS.toString());
			} else 
			{
				mS.append(diveDetails.getmDiveData().get("DIVESITE"));

				if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME")))
				{
					mS.append(", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
				}
				text_dive_name.setText(mS.toString());
			}
		} catch (Exception e) 
		{
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			graphListener.onChangeOrientation(Configuration.ORIENTATION_LANDSCAPE);

			layout_graph.setVisibility(View.GONE);
			layout_graph_full.setVisibility(View.VISIBLE);

			layout_infor_dive.setVisibility(View.GONE);
			dive_title.setVisibility(View.GONE);

			txt_title.setText(text_dive_num.getText().toString().concat(" ").concat(text_dive_name.getText().toString()));
			img_tooltip.setVisibility(View.GONE);
			bt_zoom.setVisibility(View.GONE);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			layout_graph.setVisibility(View.VISIBLE);
			layout_graph_full.setVisibility(View.GONE);
			graphListener.onChangeOrientation(Configuration.ORIENTATION_PORTRAIT);
			
			layout_infor_dive.setVisibility(View.VISIBLE);
			dive_title.setVisibility(View.VISIBLE);
			txt_title.setText(getResources().getString(R.string.dive));

			img_tooltip.setVisibility(View.VISIBLE);
			bt_zoom.setVisibility(View.VISIBLE);
			
			// Posted so it runs after the visibility changes are applied. Clearing memo focus
			// first stops the focused field from pulling the scroll away from the top.
			scrl.post(new Runnable() {
				public void run() {
					edt_memo.clearFocus();
					scrl.scrollTo(0, 0);
				}
			});
		}

		try {
			// Closes any open quick-action popup after a rotation; failures are ignored.
			CustomQuickAction.dismissPW();
		} catch (Exception e) {
		}
		System.gc();
	}
 
	/**
	 * Re-queries site, location and buddies for the dive already held in diveDetailData, then
	 * rebuilds the location and buddy text on the calling thread. It needs initData to have loaded
	 * diveDetailData; before that, the null access is caught and nothing changes.
	 */
	public void resetData() {
		try {
			
			// An empty SITEID or LOCID is queried as "0" instead of being passed on empty.
			String _siteid = TextUtils.isEmpty(diveDetailData.getmDiveDetailData().get("SITEID")) ? 
					"0" : diveDetailData.getmDiveDetailData().get("SITEID");

			sqlDiveDetail.doExecuteDiveSites(_siteid);
			diveSiteData = sqlDiveDetail.getDiveSitesdata();
			
			String _locid = TextUtils.isEmpty(diveDetailData.getmDiveDetailData().get("LOCID"))?
					"0" :diveDetailData.getmDiveDetailData().get("LOCID");

			sqlDiveDetail.doExecuteLocation(_locid);
			locationData = sqlDiveDetail.getLocationData();

			sqlDiveDetail.doExecuteBuddies(diveDetailData.getmDiveDetailData().get("DIVEID"));
			mListBuddiesData = sqlDiveDetail.getListBuddiesData();

			// Each present part is appended with a trailing ", ", and the last one is cut at the
			// end. Site "A", empty location name, city "B", country "C" gives "A, B, C". A site of
			// "---" counts as absent.
			locationStr = new String();

			if (diveSiteData.getmDiveSiteData() != null ) 
			{
				String tmp = diveSiteData.getmDiveSiteData().get("DIVESITE");
				if (!TextUtils.isEmpty(tmp) && !tmp.equals("---")) {
					locationStr = String.format("%s%s, ", locationStr, tmp);
				}
			}

			if (locationData != null) 
			{
				if (!TextUtils.isEmpty(locationData.getmLocationData().get("LOCATIONNAME"))) 
				{
					locationStr = String.format("%s%s, ", locationStr, locationData.getmLocationData().get("LOCATIONNAME"));
				}

				if (!TextUtils.isEmpty(locationData.getmLocationData().get("CITY"))) {
					locationStr = String.format("%s%s, ", locationStr, locationData.getmLocationData().get("CITY"));
				}

				if (!TextUtils.isEmpty(locationData.getmLocationData().get("PROVINCE"))) {
					locationStr = String.format("%s%s, ", locationStr, locationData.getmLocationData().get("PROVINCE"));
				}

				if (!TextUtils.isEmpty(locationData.getmLocationData().get("COUNTRY"))) {
					locationStr = String.format("%s%s, ", locationStr, locationData.getmLocationData().get("COUNTRY"));
				}
			}

			if (locationStr.endsWith(", ")) {
				locationStr = locationStr.substring(0, locationStr.length() - 2);
			}

			txt_location.setText(locationStr);

			StringBuilder buddiesStr = new StringBuilder("");
			String mSbuddies = "";

			if (mListBuddiesData != null ) 
			{
				for (int i = 0; i < mListBuddiesData.size(); i++) {
					BuddiesData buddies = mListBuddiesData.get(i);

					// "|" and the buddies_split string both become spaces, so a stored split name
					// reads as one display name.
					String temp = buddies.getmBuddiesData().get("NAME").replace("|", " ");
					temp = temp.replace(getActivity().getResources().getString(R.string.buddies_split), " ");

					// Only a name equal to one already added is skipped as a duplicate.
					if (!(", " + buddiesStr.toString()).contains(", " + temp + ", ")) {
						buddiesStr.append(temp).append(", ");
					}
				}
				// trim drops the final space, then the last comma is removed: "Ann, Bob, " becomes
				// "Ann, Bob". With no buddies the text stays empty.
				if (buddiesStr.toString().trim().endsWith(",")) {
					mSbuddies = buddiesStr.toString().trim().substring(0, buddiesStr.toString().trim().length() - 1);
				}
			}

			txt_buddies.setText(mSbuddies);

		} catch (Exception e) 
		{
		}
	}

	private DiveSiteData diveSiteData;
	private DiveDetailData diveDetailData;
	private LocationData locationData;
	private OnClickLocationListener locationListener;
	private OnClickGearsListener gearListener;
	private OnGraphListener graphListener;
	private ArrayList<BuddiesData> mListBuddiesData;
	private TextView txt_dive_date,
			 txt_dive_time, txt_max_depth, txt_maxbtime,
			 txt_stime, txt_maxpo2, txt_modelname, txt_location,
			 txt_buddies, txt_stime_graph, txt_btime_graph, txt_02_graph,
			 txt_depth_graph, txt_title, txt_title_sub;

	private EditText edt_memo;
	private RelativeLayout layout_graph, layout_graph_full;
	private RelativeLayout frg_location, frg_gears, graph_draw, graph_manual;
	private RatingBar ratingBar;
	private ImageView bt_zoom, icon_deco;
	private View viewBg;

	private SQLDiveDetailsData sqlDiveDetail;
	private Context mContext;
	private String diveDateSelected;
	private String diveTimeSelected;
	private String po2Index, maxDepthIndex;
	private int   po2Index1, po2Index2;
 	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:{
			
			// Requesting portrait and then sensor rotates the screen back at once and then returns
			// control to the sensor.
			if(isZoom){
				isZoom = false;
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}else{
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.fade_in_left,R.anim.fade_out_left);
			}
		}
			break;
			
		case R.id.img_tooltip_id:{
			
			// The button's selected state is the toggle. Closing dismisses every tooltip in the
			// layout and tells the host with 0; opening tells the host and anchors tooltips to the
			// number and the rating.
			if (img_tooltip.isSelected()) 
			{
				img_tooltip.setSelected(false);
				mToolTipLayout.dismiss(true);
				
				clickToolTips.closeToolTip(0);
				
			} else 
			{
				img_tooltip.setSelected(true);
				
				clickToolTips.openToolTip(0);
				
				showTooltip(getResources().getString(R.string.dive_tooltip_info), 
						Gravity.LEFT, Gravity.BOTTOM, 10,  getResources().getString(R.color.color_yello_tooltip), text_dive_num);
				
				showTooltip(getResources().getString(R.string.dive_tooltip_rate), 
						Gravity.RIGHT, Gravity.RIGHT, 10,  getResources().getString(R.color.color_yello_tooltip), ratingBar);
				
				// The zoom tooltip is added only while the zoom button is visible, which excludes
				// landscape and dives whose graph failed to draw.
				if(bt_zoom.isShown()){
						
					showTooltip(getResources().getString(R.string.divegraph_arrow_landscape_view), 
							Gravity.LEFT, Gravity.LEFT, 10,  getResources().getString(R.color.color_yello_tooltip), bt_zoom);
				}
			}
		}
			break;
			
		case R.id.txt_max_depth_id:{
			
			if (manualDive) 
			{		
				// The shown depth is stripped of its unit and any comma decimal before parsing, so
				// "30,5 m" becomes 30.5. The text must be numeric once stripped, or parseDouble
				// throws.
				String maxDepthIndex = Utilities.formatNumberInt(Double.parseDouble(
						txt_max_depth.getText().toString()
						.replace("m", "")
						.replace("ft", "")
						.trim()
						.replace(",", ".")
						)
						);

				// unit stays -1 until initData has parsed UNITS.
				final DialogMaxDepthPicker maxPicker = DialogMaxDepthPicker.newInstance(maxDepthIndex, unit);
				maxPicker.setTargetFragment(FrgTabDiveGraph.this, CHANGE_MAXDEPTHVALUE);
				maxPicker.show(getFragmentManager(), "MaxPicker");
			}
		}
			break;
			
		case R.id.txt_dive_time_id:{
					
			// The pickers open on the stored raw value, not the formatted text shown on screen.
			DialogTimePicker timePicker = DialogTimePicker.newInstance(diveTimeSelected);
			timePicker.setTargetFragment(FrgTabDiveGraph.this, CHANGE_DIVETIME);
			timePicker.show(getFragmentManager(), "TimePicker");
			
		}
			break;
			
		case R.id.txt_dive_date_id:{

			DialogDatePicker datePicker = DialogDatePicker.newInstance(diveDateSelected);
			datePicker.setTargetFragment(FrgTabDiveGraph.this, CHANGE_DIVEDATE);
			datePicker.show(getFragmentManager(), "DatePicker");
			
		}
			break;
			
		case R.id.img_facebook_id:
			getPathScreenShot(1);
			break;

		case R.id.img_twitter_id:
			getPathScreenShot(2);
			break;

		case R.id.img_google_plus_id:
			getPathScreenShot(3);
			break;
			
		// Forcing landscape makes onConfigurationChanged show the full-screen graph; isZoom sends
		// the next back press to portrait.
		case R.id.bt_zoom_id:{
			isZoom = true;

			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);			
		}
			break;
		case R.id.txt_stime_id:{
			
			if (manualDive) {

				DialogSurfacePicker surfacePicker = DialogSurfacePicker.newInstance(txt_stime.getText().toString());
				surfacePicker.setTargetFragment(FrgTabDiveGraph.this, CHANGE_SURFACEVALUE);
				surfacePicker.show(getFragmentManager(), "SurfacePicker");
			}
		}
			break;
		case R.id.txt_maxbtime_id:{
			
			if (manualDive) {

				// The picker gets the bottom time as whole seconds in text.
				final DialogBottomTimePicker bottomPicker = DialogBottomTimePicker.newInstance(String.valueOf(btimeIndex));
				bottomPicker.setTargetFragment(FrgTabDiveGraph.this, CHANGE_BOTTOMVALUE);
				bottomPicker.show(getFragmentManager(), "BottomPicker");
			} 
		}
			break;

		case R.id.txt_maxpo2_id: {
			// po2Index holds the "d.dd" text built from MAXPO2, or the last picked value.
			DialogPo2Picker pO2Picker = DialogPo2Picker.newInstance(po2Index);
			pO2Picker.setTargetFragment(FrgTabDiveGraph.this, CHANGE_PO2VALUE);
			pO2Picker.show(getFragmentManager(), "Po2Picker");
		}

		break;
		case R.id.frg_location_id:{
			
			// Location and gear editing belong to the host activity; locationStr hands over the
			// currently shown text.
			locationListener.onChangeLocationListener(locationStr);
		}
			break;
			
		case R.id.frg_gear_id:{
			
			gearListener.onChangeGearsListener();
		}
			break;
			
		default:
			break;
		}
	}

	private void getPathScreenShot(int mType) {

		dive_title.setDrawingCacheEnabled(true);
		bmDiveHeader = dive_title.getDrawingCache();

		bmDiveSumary = Utilities.loadBitmapFromView(layoutRoot);
		bmDiveInFo = Utilities.overlay(getActivity(), bmDiveHeader, bmDiveSumary);

		String imgPath = "file://".concat(Utilities.writeBitmap2File(bmDiveInFo));
		layoutRoot.setDrawingCacheEnabled(false);
		switch (mType) {
		case 1://Facebook

			// Targets 1 and 2 first check that the app's package is installed and offer an install
			// dialog when it is not; target 3 shares without that check.
			if (DialogShare.appInstalledOrNot(getActivity(), "com.facebook.katana"))
			{
				DialogShare.shareFacebook(getActivity(), new ArrayList<String>(Arrays.asList(imgPath)));
				
			} else 
			{
				DialogShare.dialogInstallApp(getActivity(), "com.facebook.katana");
			}
			
			break;
		case 2: //Twitter
			
			if (DialogShare.appInstalledOrNot(getActivity(), "com.twitter.android"))
			{
				DialogShare.shareTwitter(getActivity(), new ArrayList<String>(Arrays.asList(imgPath)), "multi");
			} else
			{
				DialogShare.dialogInstallApp(getActivity(), "com.twitter.android");
			}
				
			break;
		case 3: //GooglePlus
			
			DialogShare.ShareGooglePlus(getActivity(), new ArrayList<String>(Arrays.asList(imgPath)));
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CHANGE_DIVETIME) 
		{

			diveTimeSelected = data.getStringExtra("DIVE_TIME");
			txt_dive_time.setText(Utilities.formatTimeShortUS(data.getStringExtra("DIVE_TIME"), mContext));
			
			SQLDiveDetailsData updateTime = new SQLDiveDetailsData(getActivity());
			updateTime.doExecuteUpdateTime(diveDetailData.getmDiveDetailData().get("DIVEID"), 
					data.getStringExtra("DIVE_TIME"));

		} else if (requestCode == CHANGE_DIVEDATE) 
		{

			diveDateSelected = data.getStringExtra("DIVE_DATE");
			
			txt_dive_date.setText(Utilities.formatDateShortUS_(data.getStringExtra("DIVE_DATE"), mContext));
			SQLDiveDetailsData updateDate = new SQLDiveDetailsData(getActivity());
			updateDate.doExecuteUpdateDate(diveDetailData.getmDiveDetailData().get("DIVEID"), 
					data.getStringExtra("DIVE_DATE"));

		}else if (requestCode == CHANGE_PO2VALUE) 
		{
			po2Index = data.getStringExtra("DIVE_PO2");
			txt_maxpo2.setText(po2Index);

			SQLDiveDetailsData updatePO2 = new SQLDiveDetailsData(getActivity());
			// The dot is removed before saving, so "1.40" is stored as "140", the hundredths form
			// that initData parses from MAXPO2.
			updatePO2.doExecuteUpdateMaxPO2(diveDetailData.getmDiveDetailData().get("DIVEID"), 
					data.getStringExtra("DIVE_PO2").replace(".", "")
					);

		} else if (requestCode == CHANGE_MAXDEPTHVALUE) 
		{
			try 
			{
				String maxDepthStr;
				// On the metric branch the picked meters are converted to feet before saving. The
				// load path treats MDEPTH as feet and converts it to meters only for display.
				if (unit == AppConstants.METRIC) {

					maxDepth = Utilities.convertUnit_Meter_to_Feet(Double.parseDouble(data.getStringExtra("DIVE_MAXDEPTH")));
					maxDepthStr = String.format("%s m", data.getStringExtra("DIVE_MAXDEPTH"));
				} else 
				{

					maxDepthStr = String.format("%s ft", data.getStringExtra("DIVE_MAXDEPTH"));
					maxDepth = Double.parseDouble(data.getStringExtra("DIVE_MAXDEPTH"));
				}

				txt_max_depth.setText(maxDepthStr);
				txt_depth_graph.setText(maxDepthStr);

				SQLDiveDetailsData updateMDepth = new SQLDiveDetailsData(getActivity());
				updateMDepth.doExecuteUpdateMaxDepth(diveDetailData.getmDiveDetailData().get("DIVEID"), 
						String.valueOf(maxDepth));

			} catch (Exception e) {
			}

		} else if (requestCode == CHANGE_BOTTOMVALUE) {

			try 
			{

				// DIVE_BOTTOM is seconds; "2700" stores 2700 and shows as 45 minutes. A
				// non-numeric value is caught and nothing is saved.
				int bTimeIndex = Integer.parseInt(data.getStringExtra("DIVE_BOTTOM"));
				btimeIndex = bTimeIndex;

				txt_maxbtime.setText(Utilities.convertSecondsToHourMinute(bTimeIndex));
				txt_btime_graph.setText(Utilities.convertSecondsToHourMinute(bTimeIndex));

				SQLDiveDetailsData updateBTime = new SQLDiveDetailsData(getActivity());
				updateBTime.doExecuteUpdateBTime(diveDetailData.getmDiveDetailData().get("DIVEID"), 
						String.valueOf(bTimeIndex));

			} catch (Exception e) {
			}

		} else if (requestCode == CHANGE_SURFACEVALUE) 
		{
			try 
			{
				
				// The surface interval is stored as the picker's text without any parsing.
				String sTime = data.getStringExtra("DIVE_SURFACE");
				txt_stime.setText(sTime);
				txt_stime_graph.setText(sTime);
				
				SQLDiveDetailsData updateSTime = new SQLDiveDetailsData(getActivity());
				updateSTime.doExecuteUpdateSTime(diveDetailData.getmDiveDetailData().get("DIVEID"), 
						sTime);

			} catch (Exception e) {
			}

		} 
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) == 4) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
	}

	private int surfaceHourIndex, surfaceMinIndex;
	private int checkBoxStage = 0;

	/**
	 * First of three chained tasks. The loading dialog it opens stays up until intDataForGraph
	 * finishes, and each onPostExecute starts the next task.
	 */
	private class initData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialogLoading  = new DialogLoading(mContext, getResources().getString(R.string.dive_loading));
			dialogLoading.show();
		}

		@Override
		protected Void doInBackground(Void... param) {

			// The detail row must load first, because its SITEID, LOCID and DIVEID drive the three
			// queries that follow.
			sqlDiveDetail.doExecute();
			diveDetailData = sqlDiveDetail.getDiveDetaildata();
			
			String _siteid = TextUtils.isEmpty(diveDetailData.getmDiveDetailData().get("SITEID"))? 
					"0" : diveDetailData.getmDiveDetailData().get("SITEID");
					
			sqlDiveDetail.doExecuteDiveSites(_siteid);
			diveSiteData = sqlDiveDetail.getDiveSitesdata();
			
			String _locid = TextUtils.isEmpty(diveDetailData.getmDiveDetailData().get("LOCID"))?
					"0" :diveDetailData.getmDiveDetailData().get("LOCID");
			
			sqlDiveDetail.doExecuteLocation(_locid);
			locationData = sqlDiveDetail.getLocationData();
			
			sqlDiveDetail.doExecuteBuddies(diveDetailData.getmDiveDetailData().get("DIVEID"));
			mListBuddiesData = sqlDiveDetail.getListBuddiesData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try {
				_datatype = Integer.parseInt(diveDetailData.getmDiveDetailData().get("DATATYPE"));
			} catch (Exception e) {
				_datatype = 1;
			}

			manualDive = false;
			// Types 8 and 4 are manual: the manual summary panel replaces the drawn graph area.
			if (_datatype == 8 || _datatype == 4) 
			{
				manualDive = true;
				graph_draw.setVisibility(View.GONE);
				graph_manual.setVisibility(View.VISIBLE);
			} else
			{
				graph_draw.setVisibility(View.VISIBLE);
				graph_manual.setVisibility(View.GONE);
			}

			int rating = 0;
			try 
			{
				// A missing or bad RATING shows 0 stars. The change listener is attached after
				// setRating, so the loaded value is not written back.
				rating = Integer.parseInt(diveDetailData.getmDiveDetailData()
						.get("RATING"));
			} catch (Exception e) {
			}
			ratingBar.setRating(rating);
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				public void onRatingChanged(RatingBar ratingBar,float rating, boolean fromUser) {

					SQLDiveDetailsData updateRating = new SQLDiveDetailsData(getActivity());
					updateRating.doExecuteUpdateRating(diveDetailData.getmDiveDetailData().get("DIVEID"), 
							String.valueOf(rating));
				}
			});

			diveDateSelected = diveDetailData.getmDiveDetailData().get("DIVEDATE");
			txt_dive_date.setText(Utilities.formatDateShortUS_(diveDetailData.getmDiveDetailData().get("DIVEDATE"), mContext));
			
			if (!TextUtils.isEmpty(diveDetailData.getmDiveDetailData().get("DIVETIME"))) 
			{
				String mSTime = Utilities.formatTimeShortUS(diveDetailData.getmDiveDetailData().get("DIVETIME"), mContext);
				diveTimeSelected = diveDetailData.getmDiveDetailData().get("DIVETIME");
				txt_dive_time.setText(mSTime);
			}

			String maxDepthStr = "";
			// UNITS 0 shows MDEPTH unchanged in feet, and 1 converts it to meters for display and
			// for maxDepth. Any other value leaves the text empty and maxDepth unchanged.
			unit = Integer.parseInt(diveDetailData.getmDiveDetailData().get("UNITS"));

			switch (unit) {

			case 0: {

				maxDepthStr = String.format("%s ft", diveDetailData.getmDiveDetailData().get("MDEPTH"));

				maxDepth = Double.parseDouble(diveDetailData.getmDiveDetailData().get("MDEPTH"));
			}
				break;
				
			case 1: {

				double tmp = Utilities.convertUnit_Feet_to_Meter(
						Double.parseDouble(diveDetailData.getmDiveDetailData().get("MDEPTH"))
						);
				maxDepth = tmp;
				maxDepthStr = String.format("%s m", Utilities.formatNumber(tmp));
			}
				break;
			default:
				break;
			}

			txt_max_depth.setText(maxDepthStr);

			String strBinDataType;
			// For types other than 8, the dive is also marked manual when the text from
			// Utilities.toBinary for _datatype, minus its last character, is exactly "0".
			if (_datatype != 8) {

				strBinDataType = Utilities.toBinary(_datatype);
				try {
					if (strBinDataType.length() != 0) {
						if (strBinDataType.substring(0, strBinDataType.length() - 1).equals("0")) {
							manualDive = true;
						}
					}
				} catch (Exception e) {
				}
			}

			int bottomTimeNumber;
			// && binds tighter than ||, so this reads manualDive || (high nibble not 2 and not 4).
			// _datatype / 0x10 is integer division by 16, so type 0x23 (35) gives 2 and takes the
			// computed branch.
			if (manualDive || (_datatype / 0x10) != 2 && (_datatype / 0x10) != 4) 
			{
				bottomTimeNumber = Integer.parseInt(diveDetailData.getmDiveDetailData().get("BTIME"));
				txt_maxbtime.setText(Utilities.convertSecondsToHourMinute(bottomTimeNumber));
				btimeIndex = bottomTimeNumber;

			} else {

				// The computed branch uses the sample-based maximum in seconds, adding 3 when it
				// is positive. 2700 becomes 2703, shown with seconds, and bottomTimeNumber keeps
				// only the minutes: 2703 / 60 = 45, 45 % 60 = 45.
				int MAXBTIMEDict = (int) sqlDiveDetail.doExecuteSelectBTIME(diveDetailData.getmDiveDetailData().get("DIVEID"));
				int bottomTime;

				if (MAXBTIMEDict > 0) {
					bottomTime = MAXBTIMEDict + 3;
				} else {
					bottomTime = 0;
				}
				bottomTimeNumber = bottomTime / 60 % 60;
				txt_maxbtime.setText(Utilities.convertSecondsToHourMinuteSecond(bottomTime));
				btimeIndex = bottomTime;
			}

			// STIME is "HH:MM". Empty becomes "00:00" with both indices 0, and "01:30" gives hour
			// 1 and minute 30. A malformed value keeps the earlier indices but still shows the raw
			// text.
			String surfaceIntervalStr = diveDetailData.getmDiveDetailData().get("STIME");
			if (TextUtils.isEmpty(surfaceIntervalStr)) {
				surfaceIntervalStr = "00:00";
				surfaceHourIndex   = 0;
				surfaceMinIndex    = 0;
			} else {
				try {

					String[] tmp = surfaceIntervalStr.split(":");
					surfaceHourIndex = Integer.parseInt(tmp[0]);
					surfaceMinIndex = Integer.parseInt(tmp[1]);
				} catch (Exception e) {
				}
			}
			txt_stime.setText(surfaceIntervalStr);
			txt_modelname.setText(diveDetailData.getmDiveDetailData().get("MODELNAME"));

			// MAXPO2 is an integer in hundredths: 140 shows "1.40" with indices 1 and 40, and 95
			// shows "0.95" with indices 0 and 95.
			int __maxpo2 = Integer.parseInt(diveDetailData.getmDiveDetailData().get("MAXPO2"));

			if (__maxpo2 < 100) {
				
				po2Index1 = 0;
				po2Index2 = (__maxpo2 == 0) ? 0 : __maxpo2;
				
			} else {
				
				po2Index1 = __maxpo2 / 100;
				po2Index2 = __maxpo2 % 100;
			}
			
			txt_maxpo2.setText(String.format("%d.%02d", __maxpo2 / 100, __maxpo2 % 100));
			po2Index = String.format("%d.%02d", __maxpo2 / 100, __maxpo2 % 100);

			String modelName = diveDetailData.getmDiveDetailData().get("MODELNAME");
			// Overrides the model name set a few lines above with "No Device" when it is empty.
			if (TextUtils.isEmpty(modelName)) {
				txt_modelname.setText("No Device");
			} else {
				txt_modelname.setText(modelName);
			}

			// Same site and location assembly as in resetData, run here on the first load.
			locationStr = new String();

			if (diveSiteData.getmDiveSiteData() != null ) 
			{
				String tmp = diveSiteData.getmDiveSiteData().get("DIVESITE");
				if (!TextUtils.isEmpty(tmp) && !tmp.equals("---")) {
					locationStr = String.format("%s%s, ", locationStr, tmp);
				}
			}
			
			if (locationData != null) 
			{
				
				if (!TextUtils.isEmpty(locationData.getmLocationData().get("LOCATIONNAME"))) 
				{
					locationStr = String.format("%s%s, ", locationStr, locationData.getmLocationData().get("LOCATIONNAME"));
				}

				if (!TextUtils.isEmpty(locationData.getmLocationData().get("CITY"))) {
					locationStr = String.format("%s%s, ", locationStr, locationData.getmLocationData().get("CITY"));
				}

				if (!TextUtils.isEmpty(locationData.getmLocationData().get("PROVINCE"))) {
					locationStr = String.format("%s%s, ", locationStr, locationData.getmLocationData().get("PROVINCE"));
				}

				if (!TextUtils.isEmpty(locationData.getmLocationData().get("COUNTRY"))) {
					locationStr = String.format("%s%s, ", locationStr, locationData.getmLocationData().get("COUNTRY"));
				}
			}

			if (locationStr.endsWith(", ")) {
				locationStr = locationStr.substring(0, locationStr.length() - 2);
			}

			txt_location.setText(locationStr);

			StringBuilder buddiesStr = new StringBuilder("");
			String mSbuddies = "";
			
			if (mListBuddiesData != null ) 
			{
				for (int i = 0; i < mListBuddiesData.size(); i++) {
					BuddiesData buddies = mListBuddiesData.get(i);
					String temp = buddies.getmBuddiesData().get("NAME").replace("|", " ");
					temp = temp.replace(getActivity().getResources().getString(R.string.buddies_split), " ");
					if (!(", " + buddiesStr.toString()).contains(", " + temp + ", ")) {
						buddiesStr.append(temp).append(", ");
					}
				}
				if (buddiesStr.toString().trim().endsWith(",")) {
					mSbuddies = buddiesStr.toString().trim().substring(0, buddiesStr.toString().trim().length() - 1);
				}
			}

			txt_buddies.setText(mSbuddies);

			// The saved memo is set before the watcher is added, so loading it does not trigger a
			// write. After that, every edit writes the whole memo text.
			if (!TextUtils.isEmpty(diveDetailData.getmDiveDetailData().get("MEMO")))
			{
				edt_memo.setText(diveDetailData.getmDiveDetailData().get("MEMO"));
			}

			edt_memo.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{
				}

				@Override
				public void afterTextChanged(Editable s) 
				{
					SQLDiveDetailsData updateMemo = new SQLDiveDetailsData(getActivity());
					updateMemo.doExecuteUpdateMemo(diveDetailData.getmDiveDetailData().get("DIVEID"), 
							s.toString());
				}
			});

			// Only type 4 fills the manual graph labels: bottom time in minutes, O2 as a percent
			// when FO2 is above 0 (the "%%" prints one percent sign) or "Air" otherwise, and the
			// depth text.
			if (_datatype == 4)
			{

				txt_stime_graph.setText(surfaceIntervalStr);
				txt_btime_graph.setText(String.format("%s min", bottomTimeNumber));

				if (Integer.parseInt(diveDetailData.getmDiveDetailData()
						.get("FO2")) > 0) {

					txt_02_graph.setText(String.format("O2%% = %s", diveDetailData.getmDiveDetailData()
							.get("FO2")));
				} else {
					txt_02_graph.setText("O2 = Air");
				}

				txt_depth_graph.setText(maxDepthStr);
			}

			System.out.println("DECOMDIVE: "+ diveDetailData.getmDiveDetailData()
					.get("DECOMDIVE"));
			
			// Setting the box runs the listener from onCreateView whenever the checked state
			// actually changes.
			if (Integer.parseInt(diveDetailData.getmDiveDetailData()
					.get("DECOMDIVE")) == 1) 
			{
				checkBox_decompression.setChecked(true);
			} else 
			{
				checkBox_decompression.setChecked(false);
			}

			new intDataForGraph().execute();
		}

	}

	private DialogLoading dialogLoading;
	/**
	 * Loads the graph inputs from the static FrgDiveDetailsMain_Tab.SQLGraphDiveData, reading each
	 * getter straight after its matching doExecute call, then builds the portrait Graph.
	 */
	private class intDataForGraph extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			mDiveData = new DiveData();
			FrgDiveDetailsMain_Tab.SQLGraphDiveData.doExecute();
			mDiveData = FrgDiveDetailsMain_Tab.SQLGraphDiveData.getDiveData();

			mDiveDcSettings = new DiveDcSettings();
			FrgDiveDetailsMain_Tab.SQLGraphDiveData.doExecuteDiveDC(mDiveID);
			mDiveDcSettings = FrgDiveDetailsMain_Tab.SQLGraphDiveData.getDiveDcSettings();

			maxTLBG = new String();
			FrgDiveDetailsMain_Tab.SQLGraphDiveData.doExecuteMaxVARI_TLBG(mDiveID);
			maxTLBG = FrgDiveDetailsMain_Tab.SQLGraphDiveData.getMaxVARI_TLBG();

			units = new String();
			FrgDiveDetailsMain_Tab.SQLGraphDiveData.doExecuteUnits(mDiveID);
			units = FrgDiveDetailsMain_Tab.SQLGraphDiveData.getUnits();
			
			mDiveDetailData = new ArrayList<DiveDetailData>();
			FrgDiveDetailsMain_Tab.SQLGraphDiveData.doExecuteDiveDetail(mDiveID);
			mDiveDetailData =  FrgDiveDetailsMain_Tab.SQLGraphDiveData.getDiveDetailData();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			// The graph spans the full screen width at the h_graph height, and the negative top
			// margin of half MARGIN pulls it up under the view above.
			int mHeightLayout = mContext.getResources().getDimensionPixelSize(R.dimen.h_graph);
			int mWidthLayout  = size.x;

			LinearLayout.LayoutParams layoutParams = 
					new LinearLayout.LayoutParams(size.x, mHeightLayout);
			layoutParams.topMargin = -(int)(ConvertMyRealValueConstant.MARGIN/2.0);
			layout_graph.setLayoutParams(layoutParams);

			graph = new Graph(mContext, getActivity(), maxTLBG, units, mDiveData, mDiveDcSettings, mDiveDetailData, mHeightLayout, mWidthLayout, layout_graph);
			layout_graph.addView(graph);

			// When Graph reports it could not draw, the graph and zoom button are hidden, the
			// background turns dark gray and the screen is held in portrait.
			if (!graph.flagDrawOk) {
				viewBg.setBackgroundColor(Color.DKGRAY);
				layout_graph.setVisibility(View.GONE);
				bt_zoom.setVisibility(View.GONE);
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			try 
			{
				// Closes the dialog opened in initData.onPreExecute; errors, such as a detached
				// window, are ignored.
				dialogLoading.cancel();
			} catch (Exception e) 
			{
			}

			new intDataForGraphFullScreen().execute();
		}
	}

	private GraphFullSrc graphFullScreen;
	private Graph graph;
	/**
	 * -1 until initData parses UNITS; the max-depth picker receives it.
	 */
	private int unit= -1;
	private double maxDepth;

	/**
	 * Only the display size is read off the UI thread; all view work happens in onPostExecute.
	 */
	private class intDataForGraphFullScreen extends AsyncTask<Void, Void, Void> {
		private Point size;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			size = new Point();
			display.getSize(size);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// the full-screen graph is laid out for landscape, so width and height are swapped
			int sizePadding = (int)(ConvertMyRealValueConstant.MARGIN/2.0);
			// With a 1080 x 1920 portrait screen, a 144 px title and a MARGIN of 40, sizePadding
			// is 20 and sizeX is 1080 - 144 + 20 = 956, giving a layout 1920 wide and 956 tall.
			int sizeX = size.x - mContext.getResources().getDimensionPixelSize(R.dimen.title_height) + sizePadding;
			LinearLayout.LayoutParams layoutParams_ = 
					new LinearLayout.LayoutParams(size.y, sizeX);

			layoutParams_.setMargins(0, -sizePadding, 0, 0);
			layout_graph_full.setLayoutParams(layoutParams_);

			// Receives sizeX and size.y in the same height-then-width order that Graph receives
			// mHeightLayout and mWidthLayout.
			graphFullScreen = new GraphFullSrc(mContext, getActivity(), maxTLBG, units, mDiveData, mDiveDcSettings, mDiveDetailData, sizeX, size.y, layout_graph_full);
			layout_graph_full.addView(graphFullScreen);
			System.gc();
			System.out.println("ConvertMyRealValueConstant.MARGIN"+ConvertMyRealValueConstant.MARGIN);
		}	
	}
}
