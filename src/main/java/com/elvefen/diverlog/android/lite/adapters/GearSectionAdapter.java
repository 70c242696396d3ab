/*
 * Builds a sectioned list of saved gear bags for a pinned-section list view and marks the bag
 * currently chosen. The constructor keeps the database rows and the current name, then calls
 * generateDataset. That method puts a NONE entry first, then a header for each digit 0-9 and each
 * letter A-Z, each followed by the rows whose Name starts with that character, and drops headers
 * that got no rows. getView draws headers with a highlight background and items with a check mark,
 * and getItemViewType and isItemViewTypePinned tell the list which rows are headers.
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
import com.elvefen.diverlog.android.lite.menu.divelog.DataGearSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearBag;

import java.util.ArrayList;

/**
 * Holds ItemGearBag rows of two kinds: type 0 for selectable entries and type 1 for section
 * headers, all kept in the adapter's own list.
 */
public class GearSectionAdapter extends ArrayAdapter<ItemGearBag>
		implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context mContext;
	/**
	 * Database rows the sections are built from; each row's Name must be non-null and non-empty,
	 * since its first character picks the section.
	 */
	private ArrayList<DataSwap> tempData;
	private int index = -1;
	/**
	 * Name of the bag currently chosen; getView compares item names to it exactly, so a null value
	 * marks no row.
	 */
	private String divesiteCurrent;

	public GearSectionAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<DataSwap> data, String divesite) {
		super(context, resource, textViewResourceId);

		mContext = context;
		tempData = new ArrayList<DataSwap>();
		this.tempData = data;
		this.divesiteCurrent = new String();
		this.divesiteCurrent = divesite;
		// Runs during construction so the rows exist before the adapter reaches a view; clear is
		// false because the list starts empty.
		generateDataset('A', 'Z', false);

	}

	/**
	 * Rebuilds the rows; pass clear as true when calling again, or the new NONE entry and sections
	 * are appended after the old ones. Letter sections always start at 'A', and from and to only
	 * set how many letters are scanned, so 'A','Z' gives 26 sections, A to Z. Rows keep tempData
	 * order inside a section, and a name starting with any other character, such as '#', gets no
	 * row.
	 */
	public void generateDataset(char from, char to, boolean clear) {
		if (clear) {
			clear();
		}

		final int sectionsNumber = to - from + 1;
		// The subclass hook gets the letter-section count before any row is added.
		prepareSections(sectionsNumber);

		boolean exit = false;

		DataGearSwap gearNone = new DataGearSwap("NONE");
		ItemGearBag itemNone = new ItemGearBag(0, "NONE", gearNone);
		// The NONE entry is a selectable type-0 row added ahead of every header, so it sits at
		// position 0 after a fresh build.
		add(itemNone);

		// Sections for names starting with a digit
		for (int i = 0; i < 10; i++) {
			// Each header is added before the scan so its matches follow it, and tempData is
			// scanned in full once per section, 36 passes for the default 'A' to 'Z' range.
			exit = false;
			final ItemGearBag section = new ItemGearBag(1,
					String.valueOf(i), null);
			add(section);
			for (int j = 0; j < tempData.size(); j++) {

				String checkString = tempData.get(j).getmData()
						.get("Name");
				// Digits are compared as they are, with no case change.
				if (checkString.substring(0, 1).equals(String.valueOf(i))) {
					exit = true;
					// Copies the row's rowid, its Name and sixteen more gear columns into the swap
					// object that the item carries.
					DataGearSwap gear = new DataGearSwap(tempData.get(j)
							.getmData().get("rowid"), tempData.get(
							j).getmData().get("Name"), tempData.get(
							j).getmData().get("BeltWeight"),
							tempData.get(j).getmData().get("IntWeight"),
							tempData.get(j).getmData().get("OtherWeight"),
							tempData.get(j).getmData().get("Regulator"), tempData.get(
									j).getmData().get("AirSource"), tempData.get(
									j).getmData().get("BC"), tempData.get(
									j).getmData().get("Gauges"), tempData.get(
									j).getmData().get("Suit"), tempData.get(
									j).getmData().get("Boots"), tempData.get(
									j).getmData().get("Gloves"), tempData.get(
									j).getmData().get("Hood"), tempData.get(
									j).getmData().get("Mask"), tempData.get(
									j).getmData().get("Snorkel"), tempData.get(
									j).getmData().get("Fins"), tempData.get(
									j).getmData().get("Cylinder"), tempData.get(
									j).getmData().get("Units"));
					final ItemGearBag item = new ItemGearBag(
							0, tempData.get(j)
							.getmData().get("Name"), gear);
					add(item);
				} 
			}
			// A header whose scan matched nothing is removed, so only characters in use keep a
			// header.
			if (!exit) {
				remove(section);
			}
		}

		// Sections for names starting with a letter
		for (char i = 0; i < sectionsNumber; i++) {
			exit = false;
			// 'A' + i gives A for i = 0 through Z for i = 25.
			final String sectionLetter = String.valueOf((char) ('A' + i));
			final ItemGearBag section = new ItemGearBag(1,
					sectionLetter, null);
			add(section);
			for (int j = 0; j < tempData.size(); j++) {

				String checkString = tempData.get(j).getmData()
						.get("Name");
				// Upper-casing the first character puts "mask" and "Mask" under the same M header.
				if (checkString.substring(0, 1).toUpperCase()
						.equals(sectionLetter)) {
					exit = true;
					DataGearSwap gear = new DataGearSwap(tempData.get(j)
							.getmData().get("rowid"), tempData.get(
							j).getmData().get("Name"), tempData.get(
							j).getmData().get("BeltWeight"),
							tempData.get(j).getmData().get("IntWeight"),
							tempData.get(j).getmData().get("OtherWeight"),
							tempData.get(j).getmData().get("Regulator"), tempData.get(
									j).getmData().get("AirSource"), tempData.get(
									j).getmData().get("BC"), tempData.get(
									j).getmData().get("Gauges"), tempData.get(
									j).getmData().get("Suit"), tempData.get(
									j).getmData().get("Boots"), tempData.get(
									j).getmData().get("Gloves"), tempData.get(
									j).getmData().get("Hood"), tempData.get(
									j).getmData().get("Mask"), tempData.get(
									j).getmData().get("Snorkel"), tempData.get(
									j).getmData().get("Fins"), tempData.get(
									j).getmData().get("Cylinder"), tempData.get(
									j).getmData().get("Units"));
					final ItemGearBag item = new ItemGearBag(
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
		// Every call inflates a new row, and the same layout serves headers and items.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_list_dive_site, parent, false);

		TextView txt = (TextView) view.findViewById(R.id.textView1);
		ImageView img_selected = (ImageView) view
				.findViewById(R.id.img_selected_id);
		final ItemGearBag item = getItem(position);
		txt.setText(item.getGearName());
		txt.setTextColor(Color.BLACK);
		// Type 1 is a header: it gets the highlight background, and its check image keeps the
		// visibility set in the layout.
		if (item.getType() == 1) {
			view.setBackgroundColor(parent.getResources().getColor(
					R.color.color_header_selection));
			txt.setTextColor(Color.BLACK);
		} else {
			// The check mark shows only on an item whose name matches the current one exactly,
			// including the NONE entry when the current name is "NONE".
			if (item.getGearName().equals(divesiteCurrent)) {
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
		// getItemViewType returns only 0 or 1 for the rows built here, which keeps it below this
		// count as the list requires.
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
		// Only header rows, type 1, are reported as pinnable.
		return viewType == 1;
	}
}
