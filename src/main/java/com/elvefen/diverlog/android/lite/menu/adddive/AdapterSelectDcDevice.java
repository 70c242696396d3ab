/*
 * A list adapter that shows each ItemDc as a row with the item's drawable and its title, recycling
 * rows through a Holder kept in the view tag.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

import java.util.ArrayList;

public class AdapterSelectDcDevice extends BaseAdapter {
    private ArrayList<ItemDc> mArray;
    private Activity mActivity;
    private static LayoutInflater inflater = null;
    public static int mPostion = -1;//vi tri chon tu list view

    public AdapterSelectDcDevice(FragmentActivity fragmentActivity, ArrayList<ItemDc> array) {
        mArray = array;
        this.mActivity = fragmentActivity;
    }

    @Override
    public int getCount() {
        return mArray.size();
    }

    @Override
    public ItemDc getItem(int position) {
        return mArray.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so any code that reads item ids has to use the position instead.
        return 0;
    }

    static class Holder {
        ImageView imgDc;
        TextView txtTitle;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        Holder holer;
        View view = convertview;
        // The layout is inflated only when no recycled view is supplied. A recycled view already
        // carries its Holder, so findViewById runs once per row view rather than once per bind.
        if (convertview == null) {
            holer = new Holder();

            inflater = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with no parent, so it is not attached here; the ListView
            // attaches the returned view itself.
            view = inflater.inflate(R.layout.layout_item_select_dc, null);
            holer.imgDc = (ImageView) view.findViewById(R.id.imgDc);
            holer.txtTitle = (TextView) view.findViewById(R.id.txt_title_id);
            view.setTag(holer);
        } else {
            holer = (Holder) view.getTag();
        }
        // Binding runs for new and recycled views alike, so a recycled row always shows the image
        // and title for the current position.
        ItemDc mItem = mArray.get(position);
        holer.imgDc.setImageResource(mItem.getDrawableImg());
        holer.txtTitle.setText(mItem.getTitle());
        return view;
    }
}
