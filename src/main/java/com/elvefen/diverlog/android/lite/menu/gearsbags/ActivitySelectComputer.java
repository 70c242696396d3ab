/*
 * Lets the user pick a dive computer from a sectioned list and returns the choice to the caller
 * through the activity result. onResume rebuilds the full list from the database on every resume,
 * marking the entry whose model name matches the MODELNAME extra. The search box builds a filtered
 * copy of that list, and a long press on a model opens a menu to delete it or open it for editing.
 * A tap, the back arrow or the back key all end in onBackPressed, which returns itemSelected under
 * GEAR_CURENT with result code 2.
 */
package com.elvefen.diverlog.android.lite.menu.gearsbags;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.ComputerSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;

import java.util.ArrayList;

public class ActivitySelectComputer extends ListActivity {
	private ImageView imgBack;
	private TextView txtAddComputer;

	/**
	 * Layout is a NONE entry first, then each manufacturer as a header (type 1) followed by its
	 * models (type 0).
	 */
	private ArrayList<String> mListManufactory;
	/**
	 * Full unfiltered list; the search filter and delete both start from it, and a delete falls
	 * back to its index 0.
	 */
	private ArrayList<ItemComputer> mListComputer;
	private SQLDiveGearBag sqlGear;
	/**
	 * Passed to setResult as the result code, not used as an item type.
	 */
	private int type = 2;
	private String modelName;
	private ComputerSectionAdapter adapter;
	private EditText edtSearch;
	/**
	 * Stays null unless a model is tapped or a delete moves the selection.
	 */
	private ItemComputer itemSelected;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_computer);

		imgBack = (ImageView) findViewById(R.id.img_menu_left_id);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		txtAddComputer = (TextView) findViewById(R.id.add_computer_id);
		txtAddComputer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Add more computer
				Intent iAddComputer = new Intent(ActivitySelectComputer.this, ActivityAddComputer.class);
				startActivity(iAddComputer);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
		});

		// Search computer
		edtSearch = (EditText) findViewById(R.id.edt_search_computer_id);
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A header replaces a header just before it, so a section with no matching model
				// collapses into the next one. Example: [header A, "Zoop", header B, "Vyper"] with
				// query "vy" skips Zoop, swaps header A for B and gives [header B, "Vyper"].
				ArrayList<ItemComputer> dataTemp = new ArrayList<ItemComputer>();
				for (int i = 0; i < mListComputer.size(); i++) {
					if (mListComputer.get(i).getType() == 1) {
						if ((dataTemp.size() - 1 >= 0) && (dataTemp.get(dataTemp.size() - 1).getType() == 1)) {
							dataTemp.remove(dataTemp.size() - 1);
						}
						dataTemp.add(mListComputer.get(i));
					}
					else {
						if (mListComputer.get(i).getModelName().toLowerCase().contains(s.toString().toLowerCase())) {
							dataTemp.add(mListComputer.get(i));
						}
					}
				}
				// The last section may have had no matches, so a header left at the end is
				// dropped.
				if ((dataTemp.size() - 1 >= 0) && (dataTemp.get(dataTemp.size() - 1).getType() == 1)) {
					dataTemp.remove(dataTemp.size() - 1);
				}
				// A new adapter over the copy leaves mListComputer untouched, and an empty query
				// matches every model, so clearing the box brings every entry back.
				adapter = new ComputerSectionAdapter(ActivitySelectComputer.this, dataTemp);
				setListAdapter(adapter);
			}
		});

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final ItemComputer itemCurrent = (ItemComputer) getListAdapter().getItem(position);
				// Only models get the menu; headers still consume the long press by returning
				// true.
				if (itemCurrent.getType() == 0) {
					String actions[] = getResources().getStringArray(R.array.action_label_array);

					// initialize default action icons
					final TypedArray arIcons = getResources().obtainTypedArray(R.array.action_icon_array);
					int lent = arIcons.length();

					QuickAction quickAction = new QuickAction(getApplicationContext(), 0);

					// Labels are indexed by the icon count, so the label array needs at least as
					// many entries as the icon array.
					for (int i = 0; i < lent; i++) {
						ActionItem actionItem = new ActionItem(i, actions[i], arIcons.getDrawable(i));
						quickAction.addActionItem(actionItem);
					}

					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

						@Override
						public void onItemClick(QuickAction source, int pos, int actionId) {

							switch (pos) {
								case 0:// delete
									// IDs created in FragmentAddComputer are seconds since the
									// epoch, a ten-digit string such as "1700000000", so computers
									// added there pass this check and IDs of four characters or
									// fewer cannot be deleted.
									if (itemCurrent.getModelId().length() > 4) {
										DialogDelete(itemCurrent);
									}
									break;
								case 1:// edit
									Intent iAddComputer = new Intent(ActivitySelectComputer.this, ActivityAddComputer.class);
									iAddComputer.putExtra("COMPUTER_SELECTED", itemCurrent);
									startActivity(iAddComputer);
									overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
									break;
							}
						}
					});
					quickAction.show(view);
					// Recycled only after every drawable has been read from it.
					arIcons.recycle();
				}
				return true;
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ItemComputer itemClick = (ItemComputer) getListView().getAdapter().getItem(position);
		// Taps on headers are ignored; a model is taken as the choice and the screen closes at
		// once.
		if (itemClick.getType() == 0) {
			itemSelected = itemClick;
			onBackPressed();
		}
	}

	// DIALOG DELETE
	public void DialogDelete(final ItemComputer obj) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		// The negative button, labelled OK, runs the delete, and the positive one, labelled
		// cancel, only closes the dialog.
		customBuilder.setTitle(getResources().getString(R.string.error_delete_title)).setMessage(getResources().getString(R.string.success_delete_msg))
				.setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sqlGear.deleteComputer(obj.getModelId());
						mListComputer.remove(obj);
						// Index 0 is the NONE entry that onResume always adds first.
						if (obj == itemSelected || obj.getModelName().equals(modelName)) {
							itemSelected = mListComputer.get(0);
							mListComputer.get(0).setSelected(true);
						}
						if ((mListComputer.size() - 1 >= 0) && (mListComputer.get(mListComputer.size() - 1).getType() == 1)) {
							mListComputer.remove(mListComputer.size() - 1);
						}
						// Setting the same text again fires afterTextChanged, which filters the
						// changed list again; the cursor is then moved back to the end.
						if (edtSearch.getText().length() > 0) {
							// Rebuild the filtered copy from the changed list.
							edtSearch.setText(edtSearch.getText());
							edtSearch.setSelection(edtSearch.getText().length());
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				}).setPositiveButton(getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("GEAR_CURENT", itemSelected);
		// Result code 2 rather than RESULT_OK, with itemSelected as the extra.
		setResult(type, intent);
		finish();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The caller must pass MODELNAME, since equals is called on it below.
		modelName = getIntent().getStringExtra("MODELNAME");

		// Rebuilt on every resume, so models added or edited in ActivityAddComputer appear on
		// return.
		mListComputer = new ArrayList<ItemComputer>();
		sqlGear = new SQLDiveGearBag(this);

		mListManufactory = sqlGear.getAllOEM_DCS_MANUFAC();

		ItemComputer itemNone = new ItemComputer(0, "NONE");
		// A model name equal to the R.string.computer text means no computer has been chosen, so
		// NONE is marked instead of a model.
		if (modelName.equals(getResources().getString(R.string.computer))) {
			itemNone.setSelected(true);
		}
		mListComputer.add(itemNone);
		for (String mString : mListManufactory) {
			ItemComputer item = new ItemComputer(1, mString);
			mListComputer.add(item);
			ArrayList<DataSwap> mListModelName = sqlGear.getAllOEM_DCS_ByManufactory(mString);
			for (DataSwap dataSwap : mListModelName) {
				ItemComputer itemData = new ItemComputer(0, dataSwap.getmData().get("MODELID"), dataSwap.getmData().get("MODELNAME"),
						dataSwap.getmData().get("MANUFACTURING"));
				if (!modelName.equals(getResources().getString(R.string.computer))) {
					if (dataSwap.getmData().get("MODELNAME").equals(modelName)) {
						itemData.setSelected(true);
					}
				}

				mListComputer.add(itemData);
			}
		}
		// A last manufacturer with no models would leave a bare header at the end.
		if ((mListComputer.size() - 1 >= 0) && (mListComputer.get(mListComputer.size() - 1).getType() == 1)) {
			mListComputer.remove(mListComputer.size() - 1);
		}
		adapter = new ComputerSectionAdapter(this, mListComputer);
		setListAdapter(adapter);
	}
}
