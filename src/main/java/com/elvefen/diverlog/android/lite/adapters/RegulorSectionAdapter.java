/*
 * Builds a list of regulators with pinned section headers from DataSwap rows, reading each row's
 * "rowid" and "Name" entries. generateDataset fills the underlying ArrayAdapter in order: first a
 * NONE entry, then a header for each digit 0 to 9 and each letter. Each header is followed by the
 * regulators whose name starts with that character, and headers with no regulators are dropped.
 * Headers have type 1 and stay pinned in PinnedSectionListView. Regulators have type 0 and show a
 * check mark when their name equals the name given at construction.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.DataRegulatorSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearRegulator;

import java.util.ArrayList;

public class RegulorSectionAdapter extends ArrayAdapter<ItemGearRegulator>
        implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context mContext;
    private ArrayList<DataSwap> tempData;
    private String divesiteCurrent;

    public RegulorSectionAdapter(Context context, int resource, int textViewResourceId, ArrayList<DataSwap> data,
                                 String divesite) {
        super(context, resource, textViewResourceId);
        mContext = context;
        tempData = new ArrayList<>();
        // The caller's list is kept by reference; the empty list created on the line before is
        // replaced at once.
        tempData = data;
        divesiteCurrent = divesite;
        // Builds the items straight away, with letter sections A to Z.
        generateDataset('A', 'Z', false);
    }

    /**
     * Appends to the adapter unless clear is true. Calling it again without clearing adds a second
     * copy of every item.
     */
    public void generateDataset(char from, char to, boolean clear) {
        if (clear)
            clear();

        // Counts letters inclusively, so 'A' to 'Z' gives 26. The letter loop always starts from
        // 'A', so this count only decides how far the letters go.
        final int sectionsNumber = to - from + 1;
        prepareSections(sectionsNumber);

        boolean exit;
        // The NONE entry comes first so that no regulator can be chosen; its id is empty.
        DataRegulatorSwap gearNone = new DataRegulatorSwap("", "NONE");
        ItemGearRegulator itemNone = new ItemGearRegulator(0, "NONE", gearNone);
        add(itemNone);

        // digit sections 0..9, then letter sections; empty sections are removed again
        for (int i = 0; i < 10; i++) {
            exit = false;
            // The header is added before the scan, so matching regulators land directly after it
            // in list order.
            ItemGearRegulator section = new ItemGearRegulator(1, String.valueOf(i), null);
            add(section);

            for (int j = 0; j < tempData.size(); j++) {
                // Only the first character of Name is compared, so every name must be non-empty. A
                // name starting with anything other than a digit or a covered letter lands in no
                // section.
                if (tempData.get(j).getmData().get("Name").substring(0, 1).equals(String.valueOf(i))) {
                    exit = true;
                    DataRegulatorSwap gear = new DataRegulatorSwap(tempData.get(j).getmData().get("rowid"),
                            tempData.get(j).getmData().get("Name"));
                    ItemGearRegulator item = new ItemGearRegulator(0,
                            tempData.get(j).getmData().get("Name"), gear);
                    add(item);
                }
            }
            if (!exit)
                remove(section);
        }

        for (char i = 0; i < sectionsNumber; i++) {
            exit = false;
            final String char_ = String.valueOf((char) (i + 'A'));
            ItemGearRegulator section = new ItemGearRegulator(1, char_, null);
            add(section);

            for (int j = 0; j < tempData.size(); j++) {
                // Upper-casing the first character files lowercase names under their capital
                // letter, so "apeks" goes under A.
                if (tempData.get(j).getmData().get("Name").substring(0, 1).toUpperCase().equals(char_)) {
                    exit = true;
                    DataRegulatorSwap gear = new DataRegulatorSwap(tempData.get(j).getmData().get("rowid"),
                            tempData.get(j).getmData().get("Name"));
                    ItemGearRegulator item = new ItemGearRegulator(0,
                            tempData.get(j).getmData().get("Name"), gear);
                    add(item);
                }
            }
            if (!exit)
                remove(section);
        }
    }

    /**
     * Empty hooks that a subclass may override; nothing shown here calls onSectionAdded.
     */
    protected void prepareSections(int sectionsNumber) {
    }

    protected void onSectionAdded(ItemCountry section, int sectionPosition) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A new row is inflated on every call without reusing convertView, so no state from
        // earlier rows needs resetting.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
        TextView txt = (TextView) view.findViewById(R.id.textView1);
        ImageView img_selected = (ImageView) view.findViewById(R.id.img_selected_id);

        ItemGearRegulator item = getItem(position);
        txt.setText(item.getRegulatorName());
        txt.setTextColor(Color.BLACK);
        if (item.getType() == 1) {
            view.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
            txt.setTextColor(Color.BLACK);
        } else {
            // The check mark marks the regulator whose name equals the one given at construction;
            // for the NONE entry, that name is NONE.
            if (item.getRegulatorName().equals(divesiteCurrent)) {
                img_selected.setVisibility(View.VISIBLE);
            } else {
                img_selected.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // The two view types match the type values 0 (regulator) and 1 (header) returned by
        // getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

}
