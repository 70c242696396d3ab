/*
 * Builds the cells of a video grid: getView reuses each recycled cell's ViewHolder, sets the check
 * icon from the item's selected flag, and hands the URL from thumbnailUrl to the shared
 * ImageLoader with fixed display options. Selection lives in the VideoItem objects, not in the
 * adapter, so toggling an item and calling notifyDataSetChanged redraws its icon.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.VideoItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Grid of a dive's YouTube videos: each cell shows the video's thumbnail
 * (http://img.youtube.com/vi/<id>/mqdefault.jpg) and, while the video is selected, the check icon.
 * The list is the caller's own, so its changes show after notifyDataSetChanged.
 */
public class DiveVideoAdapter extends BaseAdapter {

    private static final String THUMBNAIL_URL = "http://img.youtube.com/vi/";
    /**
     * matcher.end() marks where the video id begins in the link; thumbnailUrl then takes the 11
     * characters that follow.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("/.*(?:youtu.be\\/|v\\/|u/\\w/|embed\\/|watch\\?.*&?v=)");

    private Activity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ArrayList<VideoItem> mListVideo;

    public static class ViewHolder {

        public ImageView videoThumbnail;
        public ImageView icSelect;
    }

    public DiveVideoAdapter(Activity activity, ArrayList<VideoItem> mVideo) {
        mListVideo = mVideo;
        this.activity = activity;

        imageLoader = ImageLoader.getInstance();
        // RGB_565 and in-sample scaling keep decoded thumbnails small; the noimage drawable shows
        // while loading, on failure and for the null URL that thumbnailUrl returns when it finds
        // no id; results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.noimage)
                .showImageForEmptyUri(R.drawable.noimage).showImageOnFail(R.drawable.noimage)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return mListVideo.size();
    }

    @Override
    public VideoItem getItem(int position) {
        return mListVideo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so callers tell cells apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        LayoutInflater inflator = activity.getLayoutInflater();
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.item_photo_adapter, null);
            view.videoThumbnail = (ImageView) convertView.findViewById(R.id.img_id);
            view.icSelect = (ImageView) convertView.findViewById(R.id.ic_select_id);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because a recycled cell still shows the previous item's
        // state; INVISIBLE keeps the icon's space in the layout.
        if (mListVideo.get(position).isSelected()) {
            view.icSelect.setVisibility(View.VISIBLE);
        } else {
            view.icSelect.setVisibility(View.INVISIBLE);
        }

        imageLoader.displayImage(thumbnailUrl(mListVideo.get(position).getPath()), view.videoThumbnail, options);

        return convertView;
    }

    /**
     * The thumbnail of a video link, e.g. "https://www.youtube.com/watch?v=abcdefghijk" gives
     * "http://img.youtube.com/vi/abcdefghijk/mqdefault.jpg". A path that already is a thumbnail
     * is kept; a link without an 11-character video id gives null (no image).
     */
    private static String thumbnailUrl(String path) {
        // A path that already holds the thumbnail host, such as one built earlier by this method,
        // is returned unchanged.
        if (path.contains(THUMBNAIL_URL)) {
            return path;
        }
        Matcher matcher = VIDEO_ID.matcher(path);
        if (matcher.find() && path.length() >= matcher.end() + 11) {
            return THUMBNAIL_URL + path.substring(matcher.end(), matcher.end() + 11) + "/mqdefault.jpg";
        }
        return null;
    }
}
