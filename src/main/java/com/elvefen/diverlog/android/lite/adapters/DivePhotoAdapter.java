/*
 * Shows PhotoItem images as tiles, each with a selection icon driven by the item's isSelected
 * flag. Images load asynchronously through the shared Universal Image Loader instance, using one
 * set of display options built in the constructor. Each tile is then rotated to match the EXIF
 * orientation of its source file. getItemId always returns 0, so items have no distinct ids.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class DivePhotoAdapter extends BaseAdapter {

    private Activity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ArrayList<PhotoItem> mListPhoto;

    public static class ViewHolder {

        public ImageView divePhoto;
        public ImageView icSelect;
    }

    public DivePhotoAdapter(Activity activity, ArrayList<PhotoItem> mPhoto) {
        mListPhoto = mPhoto;
        this.activity = activity;

        imageLoader = ImageLoader.getInstance();

        // Downsamples with in-sample scaling and decodes to RGB_565 to cut bitmap memory. Shows
        // noimage while loading and caches results both in memory and on disk.
        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.noimage)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return mListPhoto.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return mListPhoto.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        LayoutInflater inflator = activity.getLayoutInflater();
        if (convertView == null) {
            view = new ViewHolder();
            // Inflated with no parent, so the inflater does not apply the layout parameters
            // declared on the tile's root in XML.
            convertView = inflator.inflate(R.layout.item_photo_adapter, null);
            view.divePhoto = (ImageView) convertView.findViewById(R.id.img_id);
            view.icSelect = (ImageView) convertView.findViewById(R.id.ic_select_id);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected tiles keep
        // the same layout.
        if (mListPhoto.get(position).isSelected()) {
            view.icSelect.setVisibility(View.VISIBLE);
        } else {
            view.icSelect.setVisibility(View.INVISIBLE);
        }

        String imgPath = mListPhoto.get(position).getPath();
        // displayImage returns before the image arrives and shows the noimage placeholder in the
        // meantime.
        imageLoader.displayImage(imgPath, view.divePhoto, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

        });

        try {
            // imgPath is parsed as a Uri and resolved to a file path so the EXIF orientation can
            // be read. Any failure resets the view's rotation to 0.
            int degree = MediaHelper.getExifOrientation(MediaImagePath.getPath(activity, Uri.parse(imgPath)));
            // The rotation is set on the view, not on the bitmap, so the stored image is
            // untouched.
            view.divePhoto.setRotation(degree);
        } catch (Exception e) {
            view.divePhoto.setRotation(0);
        }

        return convertView;
    }
}
