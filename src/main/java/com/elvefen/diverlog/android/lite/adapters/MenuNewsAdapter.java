/*
 * Binds a list of NewsInfo entries to rows that show an avatar, a title and a date. The avatar is
 * fetched asynchronously by Universal Image Loader. Rows are recycled through a ViewHolder kept in
 * the view's tag. Each load gets a listener that shows the row's progress bar while the picture is
 * fetched. All rows share one loader instance and one set of display options, both set up in the
 * constructor.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.model.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MenuNewsAdapter extends BaseAdapter {

    private Context context;
    private List<NewsInfo> news = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public MenuNewsAdapter(Context context, List<NewsInfo> news) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.news = news;
        imageLoader = ImageLoader.getInstance();
        // Options shared by every row: images are subsampled by a power of two and decoded as
        // RGB_565, which halves memory per pixel. The icon shows while an image loads, and images
        // are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        // The row count equals the list size, so an empty list yields no rows.
        return news.size() == 0 ? 0 : news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rootView, ViewGroup parent) {

        final ViewHolder holder;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_list_news, parent, false);
            holder = new ViewHolder();
            assert rootView != null;
            holder.avatar = (ImageView) rootView.findViewById(R.id.img_news_avatar_id);
            holder.title = (TextView) rootView.findViewById(R.id.txt_news_title_id);
            holder.date = (TextView) rootView.findViewById(R.id.txt_news_date_id);
            holder.arrow = (ImageView) rootView.findViewById(R.id.img_news_arrow_id);
            holder.progress = (ProgressBar) rootView.findViewById(R.id.progress_news_id);
            rootView.setTag(holder);
        } else {
            holder = (ViewHolder) rootView.getTag();
        }

        NewsInfo info = news.get(position);

        holder.avatar.setVisibility(View.VISIBLE);

        // A non-empty avatar URL starts an asynchronous load. The listener captures this row's
        // holder, so the progress bar shown when loading starts is hidden again on success or on
        // failure.
        if (info.getAvatar() != null && !TextUtils.isEmpty(info.getAvatar())) {
            imageLoader.displayImage(info.getAvatar(), holder.avatar, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progress.setProgress(0);
                    holder.progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progress.setVisibility(View.GONE);
                }
            });
        } else {
            // With no URL, any load still pending for this recycled ImageView is cancelled, so an
            // earlier row's picture cannot arrive late. The progress bar is hidden and the
            // placeholder icon is shown.
            imageLoader.cancelDisplayTask(holder.avatar);
            holder.progress.setVisibility(View.GONE);
            holder.avatar.setImageResource(R.drawable.icon);
        }


        // An empty title is shown as three dashes. The title must not be null, because isEmpty is
        // called on it.
        holder.title.setText(info.getTitle().isEmpty() ? "---" : info.getTitle());

        // getDate_time is read as milliseconds since the epoch and printed as month/day/year in
        // the device's default time zone. For example, 0 prints as 01/01/1970 when that zone is
        // UTC.
        Date getDate = new Date(info.getDate_time());
        SimpleDateFormat simpleDF = new SimpleDateFormat("MM/dd/yyyy");
        holder.date.setText(simpleDF.format(getDate));


        return rootView;
    }

    /**
     * Holds the views of one inflated row, looked up once when the row is created.
     */
    class ViewHolder {
        private ImageView avatar;
        private TextView title;
        private TextView date;
        private ImageView arrow;
        private ProgressBar progress;
    }
}
