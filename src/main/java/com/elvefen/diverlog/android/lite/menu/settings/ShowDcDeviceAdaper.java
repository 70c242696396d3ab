package com.elvefen.diverlog.android.lite.menu.settings;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvefen.diverlog.android.lite.R;

import java.util.ArrayList;

/**
 * Pages of the dive-computer pager: one page per DcDeviceItem, showing the device's picture
 * (loaded from its image path, an "assets://devices/..." Uri) and its name. Page i is
 * mListDevice.get(i), which the screens also use as the index into their pdc.json list. The
 * pages are plain views, so the fragment manager the screens pass is not needed.
 */
public class ShowDcDeviceAdaper extends PagerAdapter {

	private FragmentActivity mActivity;
	private ArrayList<DcDeviceItem> mListDevice;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ShowDcDeviceAdaper(FragmentActivity activity, FragmentManager fm, ArrayList<DcDeviceItem> listDevice) {
		mActivity = activity;
		mListDevice = listDevice;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		return mListDevice.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(mActivity).inflate(R.layout.layout_show_dc_device_adaper, container, false);
		DcDeviceItem item = mListDevice.get(position);
		((TextView) page.findViewById(R.id.txt_dc_device_name_id)).setText(item.getDcName());
		imageLoader.displayImage(item.getDcImagePath(), (ImageView) page.findViewById(R.id.img_dc_device_id), options);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
