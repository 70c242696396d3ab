/*
 * Lists a diver's certifications, one row per CertificationInfo, each with a card image, level,
 * date and agency. Rows are recycled through a ViewHolder stored as the view's tag. The image is
 * loaded asynchronously by Universal Image Loader and then turned to match its EXIF orientation.
 * Any exception during binding is caught and ignored, so a bad entry leaves its row partly filled
 * instead of stopping the list.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.model.CertificationInfo;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;

import java.util.ArrayList;

public class PersonalCertificationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CertificationInfo> certs = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public PersonalCertificationAdapter(Context mContext, ArrayList<CertificationInfo> listCertification) {
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
        this.certs = listCertification;
        imageLoader = ImageLoader.getInstance();
        // Display options: power-of-two subsampling, RGB_565 decoding, the certificate icon as the
        // placeholder while loading, and caching both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_cert)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return certs.size() == 0 ? 0 : certs.size();
    }

    @Override
    public Object getItem(int position) {
        return certs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rootView, ViewGroup parent) {
        // A fresh holder is made on every call but is kept only when a row is inflated. For a
        // recycled row, the holder read from its tag replaces it.
        ViewHolder holder = new ViewHolder();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_list_personal_certification, parent, false);
            holder.avatar = (ImageView) rootView.findViewById(R.id.img_certification_avatar_id);
            holder.name = (TextView) rootView.findViewById(R.id.txt_certification_name_id);
            holder.date = (TextView) rootView.findViewById(R.id.txt_certification_date_id);
            holder.agency = (TextView) rootView.findViewById(R.id.txt_certification_agency_id);
            rootView.setTag(holder);
        } else {
            holder = (ViewHolder) rootView.getTag();
        }
        try {
            final CertificationInfo info = certs.get(position);
            holder.avatar.setVisibility(View.VISIBLE);

            // The image path goes to the loader as a URI string. The same string is parsed again
            // below to find the file whose EXIF tag supplies the rotation.
            if (info.getImagepath() != null && !TextUtils.isEmpty(info.getImagepath())) {
                imageLoader.displayImage(info.getImagepath(), holder.avatar, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });

                // Rotates the view by the EXIF orientation of the file the path resolves to. If
                // that fails, the rotation is reset to 0.
                try {
                    int degree = MediaHelper.getExifOrientation(MediaImagePath.getPath(context, Uri.parse(info.getImagepath())));
                    holder.avatar.setRotation(degree);
                } catch (Exception e) {
                    holder.avatar.setRotation(0);
                }
            } else {
                // With no image, any pending load into this recycled view is cancelled and its
                // rotation is reset to 0, so neither an earlier row's picture nor its rotation
                // carries over.
                imageLoader.cancelDisplayTask(holder.avatar);
                holder.avatar.setRotation(0);
                holder.avatar.setImageResource(R.drawable.icon_cert);
            }

            // An empty level, date or agency is shown as three dashes. A null value throws here
            // and is caught below, which leaves the remaining text views as they were.
            holder.name.setText(info.getLevels().isEmpty() ? "---" : info.getLevels());
            holder.date.setText(info.getDate().isEmpty() ? "---" : info.getDate());
            holder.agency.setText(info.getAgency().isEmpty() ? "---" : info.getAgency());

        } catch (Exception e) {
        }
        return rootView;
    }

    private class ViewHolder {
        private ImageView avatar;
        private TextView date;
        private TextView name;
        private TextView agency;
    }
}
