/*
 * Builds a sectioned list of mask names for a pinned-section list view and checks the one
 * currently chosen. The constructor stores the rows and the current name, then generateDataset
 * adds a NONE entry, then a header for each digit and each letter A-Z, each followed by the names
 * starting with that character. It removes headers that end up empty. getView highlights headers
 * and marks the matching item, and the view-type methods identify headers (type 1) as pinnable.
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
import com.elvefen.diverlog.android.lite.menu.divelog.DataMaskSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearMask;

import java.util.ArrayList;

public class MaskSectionAdapter extends ArrayAdapter<ItemGearMask>
		implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context mContext;
	/**
	 * Rows to sort into sections; each Name must be non-null and non-empty, since its first
	 * character is read.
	 */
	private ArrayList<DataSwap> tempData;
	/**
	 * Current mask name; matching is exact and case-sensitive, and null selects no row.
	 */
	private String divesiteCurrent;

	public MaskSectionAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<DataSwap> data, String divesite) {
		super(context, resource, textViewResourceId);

		mContext = context;
		tempData = new ArrayList<DataSwap>();
		this.tempData = data;
		this.divesiteCurrent = new String();
		this.divesiteCurrent = divesite;
		// Fills the list during construction; clear is false because no rows exist yet.
		generateDataset('A', 'Z', false);

	}

	/**
	 * On a rebuild pass clear as true, or the new rows are appended after the old ones. Letter
	 * sections always begin at 'A', with from and to only setting the count, so 'A','Z' covers A
	 * to Z. Within a section names keep their tempData order, and a name starting with neither a
	 * digit nor A-Z is skipped.
	 */
	public void generateDataset(char from, char to, boolean clear) {
		if (clear) {
			clear();
		}

		final int sectionsNumber = to - from + 1;
		prepareSections(sectionsNumber);

		boolean exit = false;

		DataMaskSwap gearNone = new DataMaskSwap("", "NONE");
		ItemGearMask itemNone = new ItemGearMask(0, "NONE", gearNone);
		// NONE is a type-0 entry ahead of all headers, so a fresh build puts it at position 0.
		add(itemNone);

		// Sections for names starting with a digit
		for (int i = 0; i < 10; i++) {
			// The header is added before its scan so its names follow it, and it is removed below
			// if none match.
			exit = false;
			final ItemGearMask section = new ItemGearMask(1, String.valueOf(i), null);
			add(section);
			for (int j = 0; j < tempData.size(); j++) {

				String checkString = tempData.get(j).getmData()
						.get("Name");
				// For digits the first character is compared unchanged.
				if (checkString.substring(0, 1).equals(String.valueOf(i))) {
					exit = true;
					// Only the rowid and Name columns go into the swap object.
					DataMaskSwap gear = new DataMaskSwap(tempData.get(j)
							.getmData().get("rowid"), tempData.get(
							j).getmData().get("Name"));
					final ItemGearMask item = new ItemGearMask(
							0, tempData.get(j)
							.getmData().get("Name"), gear);
					add(item);
				} 
			}
			if (!exit) {
				remove(section);
			}
		}

		// Sections for names starting with a letter
		for (char i = 0; i < sectionsNumber; i++) {
			exit = false;
			// Turns the offset into a letter: 0 gives A and 25 gives Z.
			final String sectionLetter = String.valueOf((char) ('A' + i));
			final ItemGearMask section = new ItemGearMask(1, sectionLetter, null);
			add(section);
			for (int j = 0; j < tempData.size(); j++) {

				String checkString = tempData.get(j).getmData()
						.get("Name");
				// Upper-casing the first character puts "mask" and "Mask" together under M.
				if (checkString.substring(0, 1).toUpperCase()
						.equals(sectionLetter)) {
					exit = true;
					DataMaskSwap gear = new DataMaskSwap(tempData.get(j)
							.getmData().get("rowid"), tempData.get(
							j).getmData().get("Name"));
					final ItemGearMask item = new ItemGearMask(
							0, tempData.get(j)
							.getmData().get("Name"), gear);
					add(item);


				} 
			}
			if (!exit) {
				remove(section);
			}
		}

	}

	/**
	 * Subclasses may override this
	 */
	protected void prepareSections(int sectionsNumber) {
	}

	/**
	 * Subclasses may override this
	 * 
	 * @param section
	 * @param sectionPosition
	 */
	protected void onSectionAdded(ItemCountry section, int sectionPosition) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row from the one layout used for headers and items.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_list_dive_site, parent, false);

		TextView txt = (TextView) view.findViewById(R.id.textView1);
		ImageView img_selected = (ImageView) view
				.findViewById(R.id.img_selected_id);
		final ItemGearMask item = getItem(position);
		txt.setText(item.getMaskName());
		txt.setTextColor(Color.BLACK);
		// Headers get the highlight background, and their check image stays as the layout has it.
		if (item.getType() == 1) {
			view.setBackgroundColor(parent.getResources().getColor(
					R.color.color_header_selection));
			txt.setTextColor(Color.BLACK);
		} else {
			// The check mark appears only on an exact name match.
			if (item.getMaskName().equals(divesiteCurrent)) {
				img_selected.setVisibility(View.VISIBLE);
			} else {
				img_selected.setVisibility(View.GONE);
			}
		}

		return view;
	}
	/**
     * {@inheritDoc}
     */
	@Override
	public int getViewTypeCount() {
		// Covers the two type values, 0 and 1, found on the rows built here.
		return 2;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Header rows, type 1, are reported as pinnable.
		return viewType == 1;
	}

	
}
