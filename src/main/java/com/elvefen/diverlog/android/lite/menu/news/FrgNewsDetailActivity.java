/*
 * Shows one news item: its title, its date, an avatar image, and the HTML body in a WebView.
 * Tapping the detail layout asks the host to show the list again. The item arrives through static
 * fields that newInstance sets. A serialized copy in the arguments is read back when the static
 * field is null.
 */
package com.elvefen.diverlog.android.lite.menu.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickFragment;
import com.elvefen.diverlog.android.lite.model.NewsInfo;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FrgNewsDetailActivity extends BaseFragment {
	/**
	 * Static, so all instances share one item, and each newInstance call overwrites it.
	 */
	private static NewsInfo newsInfo;
	@SuppressWarnings("unused")
	private static int current_position;
	private ImageView img_dt_news_avatar;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView txt_dt_news_title,txt_dt_news_date;
	private OnClickFragment onCickItem;
	private LinearLayout layout_detail;
	private WebView webView;
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onCickItem = (OnClickFragment) activity;
		imageLoader = ImageLoader.getInstance();
		// The image is downsampled by a whole-number factor and decoded as RGB_565 (2 bytes per
		// pixel instead of 4). icon_cert shows while it loads, and results are cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon_cert).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	public static FrgNewsDetailActivity newInstance(NewsInfo newsInfos,int position) {
		current_position = position;
		newsInfo = newsInfos;
		// The item also goes into the arguments, which outlive the process when the framework
		// re-creates this fragment.
		FrgNewsDetailActivity fragment = new FrgNewsDetailActivity();
		Bundle args = new Bundle();
		// putSerializable only accepts a Serializable, which the cast in onCreateView relies on
		// when it reads the item back.
		args.putSerializable("newsInfo", newsInfos);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_detail_menu_news, container,
				false);
		layout_detail = (LinearLayout)rootView.findViewById(R.id.layout_dt_news_id);
		img_dt_news_avatar = (ImageView)rootView.findViewById(R.id.img_dt_news_avatar_id);
		txt_dt_news_title = (TextView)rootView.findViewById(R.id.txt_dt_news_title_id);
		txt_dt_news_date = (TextView)rootView.findViewById(R.id.txt_dt_news_date_id);
		webView = (WebView) rootView.findViewById(R.id.webview_news_content_id);
		webView.getSettings().setJavaScriptEnabled(true);
		// Falls back to the serialized copy only when the static field is null; otherwise the
		// static item wins even if the arguments hold a different one.
		if (newsInfo == null) {
			newsInfo = (NewsInfo) getArguments().getSerializable("newsInfo");
		}
		// The stored content is URL-decoded (%xx escapes and '+' become characters) before it is
		// passed to the WebView as an HTML string.
		String aa = URLDecoder.decode(newsInfo.getContent());
		webView.loadData(aa, "text/html", "UTF-8");
		txt_dt_news_title.setText(newsInfo.getTitle());
		// getDate_time is treated as epoch milliseconds and shown as month/day/four-digit year in
		// the device's default time zone.
		Date getDate = new Date(newsInfo.getDate_time());
		txt_dt_news_date.setText(new SimpleDateFormat("MM/dd/yyyy").format(getDate));
		
		// A null or empty avatar URL shows the app icon instead of starting a load.
		if (newsInfo.getAvatar() != null && !TextUtils.isEmpty(newsInfo.getAvatar())) {
			imageLoader.displayImage(newsInfo.getAvatar(),
					img_dt_news_avatar, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
		} else {
			img_dt_news_avatar.setImageResource(R.drawable.icon);
		}
		
		// A tap anywhere on the detail layout calls replaceFrg with type 0, which brings back the
		// shared list fragment.
		layout_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCickItem.replaceFrg(0, current_position,newsInfo);
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
