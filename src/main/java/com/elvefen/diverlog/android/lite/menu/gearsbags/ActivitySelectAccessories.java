/*
 * Shows every accessory from the gear-bag database as a list grouped under digit and letter
 * headers, and lets the user link accessories to one dive, filter them by name, add new ones, and
 * rename or delete them from a long-press menu. onCreate reads the gear type, current gear,
 * selected names and dive id from the launching intent, takes the first shared SQLDiveGearBag it
 * finds, loads all accessories and builds the list through initializeAdapter and generateDataset.
 * Clicks, deletes and renames change the database and also edit mListSelected and mListAccessories
 * in place, then notify the adapter. onBackPressed hands the gear and the updated selected names
 * back to the caller.
 */
package com.elvefen.diverlog.android.lite.menu.gearsbags;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.AcessSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgInputStep_4_DiveGear;
import com.elvefen.diverlog.android.lite.menu.divelog.DataAccessoriesSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.DataGearSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgTabGear;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearAccessories;

import java.util.ArrayList;

public class ActivitySelectAccessories extends ListActivity implements View.OnClickListener
{
	private boolean isHide = true;
	private boolean isFastScroll;
	private ImageView img_menu_left;
	private RelativeLayout searchAccessory;
	private EditText edtSearch;
	private TextView addAccessory, txt_title;

	private ImageView img_empty;
	private TextView txt_empty;
	private SQLDiveGearBag sqlGearBag;

	private AcessSectionAdapter adapter;
	private static String accessoryCurrent = new String();
	private ArrayList<DataSwap> dataAccessory;
	private ArrayList<ItemGearAccessories> mListAccessories;
	/**
	 * Becomes the result code in onBackPressed; it is -1 when the intent has no TYPE_GEAR extra.
	 */
	private int type = 0;
	private DataGearSwap gearSwap = new DataGearSwap();

	/**
	 * Names of the accessories linked to the dive, matched by name (trimmed on the accessory side)
	 * to mark rows as selected, and returned to the caller when the screen closes.
	 */
	private ArrayList<String> mListSelected;
	private String diveID = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_accessory);
		// get status of the orientation
		if (savedInstanceState != null)
		{
			// Only restored here and saved in onSaveInstanceState, so on a first launch it stays
			// false.
			isFastScroll = savedInstanceState.getBoolean("isFastScroll");
		}

		// get data from intent

		type = getIntent().getIntExtra("TYPE_GEAR", -1);
		gearSwap = (DataGearSwap) getIntent().getSerializableExtra("CURRENT_GEAR");
		mListSelected = getIntent().getStringArrayListExtra("TXT_SELECTED");
		diveID = getIntent().getStringExtra("DIVE_ID");

		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);
		searchAccessory = (RelativeLayout) findViewById(R.id.search_country_id);
		// Hidden until initializeAdapter finds at least one accessory.
		searchAccessory.setVisibility(View.GONE);

		img_empty = (ImageView) findViewById(R.id.img_empty_id);
		txt_empty = (TextView) findViewById(R.id.txt_empty_id);

		txt_title = (TextView) findViewById(R.id.txt_title_id);
		txt_title.setText(this.getResources().getString(R.string.hint_accessories));
		addAccessory = (TextView) findViewById(R.id.add_accessory_id);
		addAccessory.setOnClickListener(this);

		edtSearch = (EditText) findViewById(R.id.edt_search_country_id);
		edtSearch.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Filters on every edit with a case-insensitive substring match on the accessory
				// name, so "mask" keeps "Dive Mask" and an empty query keeps everything. Because
				// generateDataset replaces mListAccessories, later clicks and edits work on the
				// filtered rows.
				ArrayList<DataSwap> data = new ArrayList<DataSwap>();
				for (int i = 0; i < dataAccessory.size(); i++)
				{
					if (dataAccessory.get(i).getmData().get("ACCESSORY").toLowerCase().contains(s.toString().toLowerCase()))
					{
						data.add(dataAccessory.get(i));
					}

				}
				getListView().setFastScrollEnabled(isFastScroll);
				adapter = new AcessSectionAdapter(getApplicationContext(), generateDataset('A', 'Z', data));
				setListAdapter(adapter);
			}
		});

		// Uses the first non-null shared instance, checked in this order: the gear tab, then the
		// gear-bags screen, then the add-dive gear step.
		if (FrgTabGear.sqlGearBag != null)
		{
			sqlGearBag = FrgTabGear.sqlGearBag;
		}
		else if (FrgGearsBagsActivity.sqlGearBag != null)
		{
			sqlGearBag = FrgGearsBagsActivity.sqlGearBag;
		}
		else if (FrgInputStep_4_DiveGear.sqlGearBag != null)
		{
			sqlGearBag = FrgInputStep_4_DiveGear.sqlGearBag;
		}
		dataAccessory = sqlGearBag.getAllAccessories();
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Long-pressing a header is consumed too, but shows no menu.
				final ItemGearAccessories itemCurrent = (ItemGearAccessories) getListAdapter().getItem(position);
				// type 0 is an accessory row, type 1 a section header
				if (itemCurrent.getType() == 0)
				{

					// Labels and icons are paired by index, and each index is both the action id
					// and its position, so position 0 deletes and position 1 renames.
					String[] actionLabel = getResources().getStringArray(R.array.action_label_array);
					TypedArray typedArray = getResources().obtainTypedArray(R.array.action_icon_array);

					final int lent = typedArray.length();
					QuickAction quickAction = new QuickAction(getApplicationContext(), 0);
					for (int i = 0; i < lent; i++)
					{
						ActionItem actionItem = new ActionItem(i, actionLabel[i], typedArray.getDrawable(i));
						quickAction.addActionItem(actionItem);
					}
					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
					{

						@Override
						public void onItemClick(QuickAction source, int pos, int actionId)
						{
							switch (pos)
							{
							case 0:
								DialogDelete(itemCurrent);
								break;
							case 1:
								DialogUpdateData(itemCurrent);
								break;
							default:
								break;
							}

						}
					});

					quickAction.show(view);
					// Recycled only after every drawable has been read into an ActionItem.
					typedArray.recycle();
					return true;
				}
				return true;
			}
		});

		initializeAdapter(dataAccessory);
	}

	// Save the fast scroll state across orientation changes
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFastScroll", isFastScroll);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Toggles the row's link to the dive in three places that must stay in step: the database,
		// the row's selected flag and mListSelected. The row is looked up by the same position in
		// mListAccessories, so that list must be the one the adapter shows.
		ItemGearAccessories itemCurrent = (ItemGearAccessories) getListView().getAdapter().getItem(position);

		if (itemCurrent.getType() == 0)
		{
			if (itemCurrent.isSelected())
			{
				sqlGearBag.deleteDiveAccessories(itemCurrent.getmAccessories().getId(), diveID);
				mListAccessories.get(position).setSelected(false);
				int intdex = mListSelected.indexOf(itemCurrent.getAccessoriesName());
				mListSelected.remove(intdex);
			}
			else
			{
				sqlGearBag.insertDiveAccessories(itemCurrent.getmAccessories().getId(), diveID);
				mListAccessories.get(position).setSelected(true);
				mListSelected.add(itemCurrent.getAccessoriesName());
			}

			adapter.notifyDataSetChanged();
		}

	}

	@SuppressLint("NewApi")
	private void initializeAdapter(ArrayList<DataSwap> mList)
	{
		// The size of the given list picks between the list and the empty placeholder, while the
		// rows are built from dataAccessory.
		if (mList.size() != 0)
		{
			img_empty.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			searchAccessory.setVisibility(View.VISIBLE);
			getListView().setFastScrollEnabled(isFastScroll);
			txt_empty.setText("");
			getListView().setFastScrollEnabled(isFastScroll);
			adapter = new AcessSectionAdapter(getApplicationContext(), generateDataset('A', 'Z', dataAccessory));
			setListAdapter(adapter);
		}
		else
		{
			img_empty.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			searchAccessory.setVisibility(View.GONE);
			txt_empty.setText(getResources().getString(R.string.gear_bag_add_accessories));
			img_empty.setBackgroundResource(R.drawable.add_accessories_icon_new);
		}
	}

	/**
	 * Builds a flat list in which type 1 items are section headers and type 0 items are accessory
	 * rows. Ten digit sections (0 to 9) come first, then letter sections. For example, "2nd
	 * Light", "knife" and "Mask" give [2, 2nd Light, K, knife, M, Mask]. Within a section, rows
	 * keep the order of data. Names starting with any other character are left out. An empty name
	 * makes substring throw, and the exception is swallowed, so that entry is skipped as well.
	 */
	public ArrayList<ItemGearAccessories> generateDataset(char from, char to, ArrayList<DataSwap> data)
	{
		mListAccessories = new ArrayList<ItemGearAccessories>();
		boolean exit = false;

		// For 'A' to 'Z' this is 26; the letters themselves are counted from 'A'.
		int sectionsNumber = to - from + 1;
		ItemGearAccessories section;
		for (int i = 0; i < 10; i++)
		{
			exit = false;
			section = new ItemGearAccessories(1, String.valueOf(i), null);
			mListAccessories.add(section);
			for (int j = 0; j < data.size(); j++)
			{
				try
				{
					// Sections for leading digits 0 through 9 come first, then letters; each
					// header is added up front and removed again if no entry matched it, so only
					// non-empty sections remain.
					if (data.get(j).getmData().get("ACCESSORY").substring(0, 1).equals(String.valueOf(i)))
					{
						exit = true;
						DataAccessoriesSwap gear = new DataAccessoriesSwap(data.get(j).getmData().get("ID"), data.get(j).getmData().get("ACCESSORY"));

						ItemGearAccessories item = new ItemGearAccessories(0, data.get(j).getmData().get("ACCESSORY"), gear);
						if (mListSelected.contains(data.get(j).getmData().get("ACCESSORY").trim()))
						{
							item.setSelected(true);
						}
						else
						{
							item.setSelected(false);
						}

						mListAccessories.add(item);
					}
				}
				catch (Exception e)
				{
				}

			}
			if (!exit)
			{
				mListAccessories.remove(section);
			}

		}
		String char_;
		for (char i = 0; i < sectionsNumber; i++)
		{
			exit = false;
			char_ = String.valueOf((char) ('A' + i));
			section = new ItemGearAccessories(1, char_, null);
			mListAccessories.add(section);
			for (int j = 0; j < data.size(); j++)
			{
				try
				{
					// Upper-casing the first character places "knife" under the K section; digits
					// are compared as they are.
					if (data.get(j).getmData().get("ACCESSORY").substring(0, 1).toUpperCase().equals(char_))
					{
						exit = true;
						DataAccessoriesSwap gear = new DataAccessoriesSwap(data.get(j).getmData().get("ID"), data.get(j).getmData().get("ACCESSORY"));
						ItemGearAccessories item = new ItemGearAccessories(0, data.get(j).getmData().get("ACCESSORY"), gear);
						if (mListSelected.contains(data.get(j).getmData().get("ACCESSORY").trim()))
						{
							item.setSelected(true);
						}
						else
						{
							item.setSelected(false);
						}
						mListAccessories.add(item);
					}
				}
				catch (Exception e)
				{
				}

			}
			if (!exit)
			{
				mListAccessories.remove(section);
			}

		}

		return mListAccessories;
	}

	/**
	 * The callback that receives the entered text is the one that saves. The other callback only
	 * closes the dialog.
	 */
	private void DialogAddData()
	{
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(this, this.getResources().getString(R.string.add_accessories), this
				.getResources().getString(R.string.add_accessories), 150, "", getResources().getString(R.string.dialog_button_cancel), this
				.getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener()
		{
			@Override
			public void onPositiveClick()
			{
				dialogAddUrl.cancel();
			}

			@Override
			public void onNegativeClick(String edt)
			{
				dialogAddUrl.cancel();
				// Blank or whitespace-only input is ignored without any message.
				if (!TextUtils.isEmpty(edt.trim()))
				{
					// A result of -1 means no accessory has this name. The data is then reloaded
					// and the whole list rebuilt, which no longer applies any current search
					// filter.
					if (sqlGearBag.checkDuplicateAccessory(edt) == -1)
					{
						sqlGearBag.insertAccessories(edt);
						dataAccessory = sqlGearBag.getAllAccessories();
						initializeAdapter(dataAccessory);
					}
					else
					{
						DialogWarningDuplicated(edt);
					}
				}
			}
		});
	}

	/**
	 * The dialog_ok button carries the delete action, and cancel only closes the dialog.
	 */
	public void DialogDelete(final ItemGearAccessories itemDelete)
	{
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder.setTitle(this.getResources().getString(R.string.confirm_delete_title)).setMessage(this.getResources()
				.getString(R.string.error_delete_msg)).setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// A selected accessory is first unlinked from the dive and removed from
				// mListSelected; then the accessory itself is deleted by name.
				if (itemDelete.isSelected())
				{
					sqlGearBag.deleteDiveAccessories(itemDelete.getmAccessories().getId(), diveID);
					int intdex = mListSelected.indexOf(itemDelete.getAccessoriesName());
					mListSelected.remove(intdex);
				}

				sqlGearBag.deleteAccessoryData(itemDelete.getAccessoriesName());
				dataAccessory = sqlGearBag.getAllAccessories();
				// drop the section header only when the deleted row was its last entry
				int index = mListAccessories.indexOf(itemDelete);
				// Example: in [K, knife, M, Mask], deleting knife gives index 1; the next item is
				// the M header, so lastInSection is true. Because the item before is the K header,
				// index 0 is removed, then knife, leaving [M, Mask]. A row always follows its
				// header, so index - 1 is never below 0.
				boolean lastInSection = index + 1 >= mListAccessories.size() || mListAccessories.get(index + 1).getType() == 1;
				if (mListAccessories.get(index - 1).getType() == 1 && lastInSection)
				{
					mListAccessories.remove(index - 1);
				}

				// Removed by object rather than by index, because removing the header has already
				// shifted the positions.
				mListAccessories.remove(itemDelete);

				adapter.notifyDataSetChanged();
				// Matches the empty state set by initializeAdapter once the last row is gone.
				if (mListAccessories.size() == 0)
				{
					img_empty.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					searchAccessory.setVisibility(View.GONE);
					txt_empty.setText(getResources().getString(R.string.gear_bag_add_accessories));
					img_empty.setBackgroundResource(R.drawable.add_accessories_icon_new);

				}

			}
		}).setPositiveButton(this.getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	public void DialogWarningDuplicated(String msg)
	{
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder.setTitle(this.getResources().getString(R.string.title_duplicated)).setMessage(String.format(this.getResources().getString(
				R.string.msg_duplicated), msg)).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Renames an accessory in the database, in mListSelected and in the row shown on screen. The
	 * row stays in its current section until the list is next rebuilt, even if the new name starts
	 * with a different character.
	 */
	public void DialogUpdateData(final ItemGearAccessories itemDelete)
	{
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(this, this.getResources().getString(R.string.update_accessories), "", 150,
				itemDelete.getAccessoriesName(), getResources().getString(R.string.dialog_button_cancel), this.getResources().getString(
						R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener()
		{
			@Override
			public void onPositiveClick()
			{
				dialogAddUrl.cancel();
			}

			@Override
			public void onNegativeClick(String edt)
			{
				dialogAddUrl.cancel();
				// As in DialogAddData, -1 means the new name is not taken yet. Otherwise nothing
				// changes and a warning shows the rejected name.
				if (sqlGearBag.checkDuplicateAccessory(edt) == -1)
				{
					sqlGearBag.updateAccessoriesData(edt, itemDelete.getAccessoriesName());
					dataAccessory = sqlGearBag.getAllAccessories();
					// Replaces the name at the same position so the dive link still shows as
					// selected; an unselected accessory is not in this list.
					int selectedIndex = mListSelected.indexOf(itemDelete.getAccessoriesName());
					if (selectedIndex != -1)
					{
						mListSelected.set(selectedIndex, edt);
					}
					// Both the row label and its DataAccessoriesSwap get the new name, so later
					// deletes and renames use the current name.
					mListAccessories.get(mListAccessories.indexOf(itemDelete)).setAccessoriesName(edt);
					mListAccessories.get(mListAccessories.indexOf(itemDelete)).getmAccessories().setAccessory(edt);
					adapter.notifyDataSetChanged();
				}
				else
				{
					DialogWarningDuplicated(edt);
				}

			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_menu_left_id:
			onBackPressed();
			break;
		case R.id.add_accessory_id:
			DialogAddData();
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		// The gear is returned exactly as it came from the intent; only the selected names can
		// have changed.
		intent.putExtra("GEAR_CURENT", gearSwap);
		intent.putExtra("TXT_SELECTED", mListSelected);
		// The result code is the gear type, not RESULT_OK.
		setResult(type, intent);
		finish();
		// Called after finish so the closing animation replaces the default transition.
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}
}
