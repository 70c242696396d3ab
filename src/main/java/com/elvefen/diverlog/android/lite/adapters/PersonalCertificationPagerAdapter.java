/*
 * Supplies the pages of a ViewPager of certification images, one page per entry of IMAGES. A page
 * shows its image when the path is set, or the matching caption from TEXTS when the path is empty.
 * A tap on the image reports the page index to the hosting context through OnClickSelectListener.
 * Pages are inflated fresh in instantiateItem and removed from the pager in destroyItem.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickSelectListener;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;

import java.io.File;

public class PersonalCertificationPagerAdapter extends PagerAdapter {

    private Context context;
    private String[] IMAGES;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String[] TEXTS;
    private String imgPath = "";
    private File file;
    private Uri outputFileUri;
    private static final int SELECT_PICTURE = 99;
    private OnClickSelectListener onSelectImage;

    public PersonalCertificationPagerAdapter(Context context, String[] IMAGES, String[] TEXTS) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.IMAGES = IMAGES;
        this.TEXTS = TEXTS;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_cert)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The context must implement OnClickSelectListener; otherwise this cast throws
        // ClassCastException when the adapter is built.
        onSelectImage = (OnClickSelectListener) context;
    }

    @Override
    public int getCount() {
        // The page count follows IMAGES, so TEXTS needs at least as many entries. If a caption is
        // missing, the index exception is caught and that page's title is left unset.
        return IMAGES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View rootView = inflater.inflate(R.layout.item_personal_certification_view_pager, container,
                false);
        final ImageView image = (ImageView) rootView.findViewById(R.id.img_certification_avatar_id);
        TextView title = (TextView) rootView.findViewById(R.id.txt_certification_title_id);
        try {
            // The caption appears only on pages without an image; pages that have one get an empty
            // title.
            if (IMAGES[position].isEmpty()) {
                title.setText(TEXTS[position]);
            } else {
                title.setText("");
            }
        } catch (Exception e) {
        }

        try {
            // A page with a path is loaded through MediaHelper.loadImageLarge. If that throws, the
            // same path is handed to Universal Image Loader instead.
            if (!TextUtils.isEmpty(IMAGES[position])) {
                MediaHelper.loadImageLarge(context, Uri.parse(IMAGES[position]), image);
            }
        } catch (Exception e) {
            imageLoader.displayImage(IMAGES[position], image, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }
            });
        }
        ((ViewPager) container).addView(rootView);

        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The captured position tells the listener which page was tapped.
                onSelectImage.selectImage(position);
            }
        });

        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing by identity is
        // enough.
        return view == ((View) object);
    }

    /**
     * The key is cast to RelativeLayout, so the root of the page layout must be a RelativeLayout.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
