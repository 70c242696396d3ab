/*
 * Shows one photo full screen with pinch zoom. The image is loaded with Universal Image Loader,
 * and a PhotoViewAttacher is added once the bitmap arrives. The view is then turned by the EXIF
 * orientation of the underlying file. The path survives re-creation of the fragment: it is saved
 * in onSaveInstanceState and read back in onCreate.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.PhotoItem;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowPhotoAdaperItem extends Fragment {

    Activity activity;
    private String mUrl;

    protected ImageLoader imageLoader;
    DisplayImageOptions options;
    private PhotoViewAttacher mAttacher;

	/**
	 * Needed so the framework can re-create the fragment. onCreate then takes the photo's path
	 * back from the saved state.
	 */
	public ShowPhotoAdaperItem() {
	}

	public ShowPhotoAdaperItem(Activity act,String url,ArrayList<PhotoItem> mArr) {
		mUrl = url;
		activity = act;
		imageLoader = ImageLoader.getInstance();
		// Each view is cleared before loading, and images are scaled exactly to the view, decoded
		// as RGB_565 and cached on disk only.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true).build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mUrl == null && savedInstanceState != null) {
			mUrl = savedInstanceState.getString("url");
			activity = getActivity();
			imageLoader = ImageLoader.getInstance();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is nothing to attach the view to, so none is built.
		if (container == null) {
			return null;
		}
		View rootView = inflater.inflate(R.layout.layout_show_photo_zoom,
				container, false);
		final ImageView imageView = (ImageView) rootView
				.findViewById(R.id.img_product_detail_id);

		if (mUrl.startsWith("content://")) {
			imageLoader.displayImage(mUrl, imageView, options, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					try {
						// The zoom attacher is created only after the bitmap is set. If creating
						// it fails, the error is ignored and the photo simply cannot be zoomed.
						mAttacher = new PhotoViewAttacher(imageView);
						mAttacher.update();
					} catch (Exception e1) {

					}
				}
			});
			try {
				int degree = MediaHelper.getExifOrientation(MediaImagePath.getPath(activity, Uri.parse(mUrl)));
				imageView.setRotation(degree);
			} catch (Exception e) {
			}
		} else {
			imageLoader.displayImage(mUrl, imageView, options, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					try {
				    mAttacher = new PhotoViewAttacher(imageView);
					mAttacher.update();
					} catch (Exception e) {
					}

					try {
						int degree = MediaHelper
								.getExifOrientation(MediaImagePath.getPath(activity, Uri.parse(imageUri)));
						imageView.setRotation(degree);
					} catch (Exception e) {
					}
				}
			});
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the path under the same key that onCreate reads back.
		outState.putString("url", mUrl);
		setUserVisibleHint(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
