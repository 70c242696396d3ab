/*
 * Shows a list of plain strings, one per row, in the txt_dive_type_id TextView of an inflated
 * item_list_dive_type layout. A row's TextView is found once and kept in a ViewHolder set as the
 * row's tag, and later uses of that row read it back from the tag.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

import java.util.ArrayList;

public class DiveTypeAdapter extends BaseAdapter{
	
    private Context context;
    private ArrayList<String> dives = new ArrayList<String>();
    private LayoutInflater inflater;

    public DiveTypeAdapter(Context context, ArrayList<String> dives) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.dives = dives;
    }

    private class ViewHolder {
        private TextView title;
    }

    @Override
    public int getCount() {
        return dives.size() == 0 ? 0 : dives.size();
    }

    @Override
    public Object getItem(int position) {
        return dives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	// The holder made here is only filled when a new row is inflated; for a reused row it is
    	// replaced by the holder from the tag.
    	ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_dive_type, parent, false);
            holder.title = (TextView) view.findViewById(R.id.txt_dive_type_id);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Text is read from the list at bind time, so the row always shows the string currently at
        // its position.
        holder.title.setText(dives.get(position)
                .toString());
        
        return view;
    }
}
