/*
 * Tablet version of the dive-computer settings screen, built as a fragment: it hosts the same five
 * settings pages as child fragments, but passes back, read and write clicks to the host activity
 * through OnClickDcSettingsListener instead of opening connection screens itself. newInstance
 * stores the page type, position and model id in static fields, which onCreateView then reads to
 * choose and build the page. Each of those clicks first saves the current page through
 * saveAllData.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;

import java.util.List;

public class FrgDiveDCSettings_Tablet extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Static, so shared by all instances and set by newInstance rather than an arguments bundle;
	 * the latest newInstance call wins.
	 */
	private static int mType = 0;
	private static int indexPosition = 0;
	private TextView txtTitle;
	private ImageView img_tooltip;
	
	private ImageView imgReadSetting;
	private ImageView imgWriteSetting;
	private ImageView imgMenuLeft;
	
	private ToolTipLayout mToolTipLayout;
	
	private Fragment currentFragment = null;

	private final String FRAGMENT_TAG_FORMAT = "FragmentDC_%s";
	
	private int typeSetting = 0;
	private OnClickDcSettingsListener dcListener;
	public static int modelId=0;
	/**
	 * Only writes the static fields; onCreateView reads them when the view is built.
	 */
	public static FrgDiveDCSettings_Tablet newInstance(int _dcItem, int position, int modId) {
		FrgDiveDCSettings_Tablet frg = new FrgDiveDCSettings_Tablet();
		mType = _dcItem;
		indexPosition= position;
		modelId = modId;
		return frg;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = inflater.inflate(R.layout.layout_dive_dc_setting, null);
		
		// The host activity must implement OnClickDcSettingsListener, or this cast throws
		// ClassCastException.
		dcListener = (OnClickDcSettingsListener) getActivity();
		
		txtTitle = (TextView) layout.findViewById(R.id.txt_title_id);
		imgMenuLeft = (ImageView)layout.findViewById(R.id.img_menu_left_id);
		imgMenuLeft.setOnClickListener(this);
		
		// Runs after txtTitle is found, because createFragment sets the title.
		addFragment(mType);
		
		mToolTipLayout = (ToolTipLayout) layout.findViewById(R.id.tooltip_container);
		
		imgReadSetting = (ImageView)layout.findViewById(R.id.img_read_setting_id);
		imgWriteSetting = (ImageView)layout.findViewById(R.id.img_write_setting_id);
		
		imgReadSetting.setOnClickListener(this);
		imgWriteSetting.setOnClickListener(this);
		
			img_tooltip = (ImageView)layout.findViewById(R.id.img_tooltip_id);
			// Hidden on tablets, unlike in the activity, though its listener is still attached.
			img_tooltip.setVisibility(View.GONE);
			img_tooltip.setOnClickListener(this);
		return layout;
	}
	
	
	private Fragment createFragment(int index) {
		Fragment _fragment = null;
		switch (index) {
		case 0:
			txtTitle.setText(getResources().getString(R.string.dive_dc_time));
			_fragment = FrgSettingTime.newInstance(0);
			break;
		case 1:
			txtTitle.setText(getResources().getString(R.string.dive_dc_alarm));
			_fragment = FrgSettingAlarm.newInstance();
			break;
		case 2:
			txtTitle.setText(getResources().getString(R.string.dive_dc_utilities));
			_fragment = FrgSettingUtilities.newInstance(indexPosition);
			break;
		case 3:
			txtTitle.setText(getResources().getString(R.string.dive_dc_preview));
			_fragment = FrgSettingPreview.newInstance();
			break;
		case 4:
			txtTitle.setText(getResources().getString(R.string.dive_dc_my_info));
			_fragment = FrgSettingMyInfo.newInstance();
			break;
		default:
			break;
		}
		return _fragment;
	}

	private void addFragment(int index) {
		String fragmentTag = String.format(FRAGMENT_TAG_FORMAT, index + 1);
		// Child fragment manager, so the pages belong to this fragment and live in its
		// fragment_container.
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		List<Fragment> fragments = fragmentManager.getFragments();
		
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				transaction.hide(fragment);
			}
		}

		Fragment fragment = fragmentManager
				.findFragmentByTag(fragmentTag);
		
		if (fragment == null) {
			fragment = createFragment(index);
			transaction.add(R.id.fragment_container, fragment, fragmentTag);
		} else {
			transaction.show(fragment);
		}
		currentFragment = fragment;
		transaction.commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// Saves before notifying the host, so the page's values are stored before the host
			// navigates away.
			saveAllData();
			dcListener.onGoBack();
			break;
		case R.id.img_tooltip_id:
			// A second click hides the tooltips again.
			if(img_tooltip.isSelected()){
				img_tooltip.setSelected(false);
				mToolTipLayout.dismiss(true);
			}else{
				img_tooltip.setSelected(true);
				showTooltip(getResources().getString(R.string.read_dive), Gravity.RIGHT, Gravity.BOTTOM, getResources()
						.getDimensionPixelSize(R.dimen.space), 8,
						getResources().getString(R.color.color_yello_tooltip), imgReadSetting);
				showTooltip(getResources().getString(R.string.write_dive), Gravity.RIGHT, Gravity.BOTTOM, 0, 8,
						getResources().getString(R.color.color_yello_tooltip), imgWriteSetting);
			}
			break;
		case R.id.img_read_setting_id:
			saveAllData();
			dcListener.onReadDC();
			break;
		case R.id.img_write_setting_id:
			saveAllData();
			dcListener.onWriteDC();
			break;
		default:
			break;
		}
	}

	public void showTooltip(String message, int position_1, int position_2, int marning, int size, String color, View view)
    {
		View viewEditDive = createToolTipView(message);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = position_1;
		lp.rightMargin = marning;
		viewEditDive.setLayoutParams(lp);

		ToolTip t_EditDive = new Builder(getActivity()).anchor(view)
				.color(Color.parseColor(color)).gravity(position_2)
				.pointerSize(size)
				.contentView(viewEditDive).build();
		
		mToolTipLayout.addTooltip(t_EditDive);
		
    }
	
	public View createToolTipView(String text)
	{
		// Padding of 5 dp converted to pixels; at density 2.0 this gives 10 pixels on each side.
		float scale = getResources().getDisplayMetrics().density;
		int padding = (int)(5*scale);
		TextView contentView=new TextView(getActivity());
		contentView.setPadding(padding, padding, padding, padding);
		contentView.setText(text);
		contentView.setTextColor(Color.BLACK);
		contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
		return contentView;
	}
	
	
	/**
	 * Calls the save method of whichever known page is current; with null or another type nothing
	 * is saved.
	 */
	private void saveAllData(){
		if (currentFragment instanceof FrgSettingTime)
			((FrgSettingTime)currentFragment).saveJsonSetting();
		else if (currentFragment instanceof FrgSettingAlarm)
			((FrgSettingAlarm)currentFragment).saveJsonSetting();
		else if (currentFragment instanceof FrgSettingUtilities)
			((FrgSettingUtilities)currentFragment).saveUntilitiesSetting();
		else if (currentFragment instanceof FrgSettingMyInfo)
			((FrgSettingMyInfo)currentFragment).saveSettingMyInfo();
		else if (currentFragment instanceof FrgSettingPreview)
			((FrgSettingPreview)currentFragment).saveJsonSetting();
	}
}
