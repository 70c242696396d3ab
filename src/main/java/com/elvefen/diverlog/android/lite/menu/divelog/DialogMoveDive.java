/*
 * Dialog that adds a dive to one of the given categories, built entirely in the constructor. Each
 * category whose id is not 1 becomes a radio button tagged with its CategoryData, and checking one
 * records its id and name. The negative button adds the dive to the chosen category through
 * SQLCategorydata unless the check reports that it is already there. The positive button only
 * closes the dialog.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCategorydata;
import com.elvefen.diverlog.android.lite.database.entities.CategoryData;

import java.util.ArrayList;

public class DialogMoveDive extends Dialog implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private Context mContext;
	private Button positive_btn;
	private Button negative_btn;

	private ArrayList<CategoryData> mListData;

	private RadioGroup radio_group_move_dive;

	private String categoryId;
	private String categoryName;
	private String diveId;

	public DialogMoveDive(Context context, ArrayList<CategoryData> mData,
			String diveID) {
		super(context);
		mContext = context;
		diveId = diveID;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_move_dive);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		positive_btn = (Button) this.findViewById(R.id.positive_btn);
		negative_btn = (Button) this.findViewById(R.id.negative_btn);

		positive_btn.setOnClickListener(this);
		negative_btn.setOnClickListener(this);

		radio_group_move_dive = (RadioGroup) this
				.findViewById(R.id.radio_group_move_dive_id);
		radio_group_move_dive.setOnCheckedChangeListener(this);

		mListData = new ArrayList<CategoryData>();
		// Copies the list so later changes to the caller's list do not change this one; the
		// CategoryData objects themselves are shared.
		mListData.addAll(mData);

		for (int i = 0; i < mListData.size(); i++) {

			// Category ids must be numeric strings or parseInt throws during construction; id 1
			// gets no button.
			if (Integer.parseInt(mListData.get(i).getCategoryId()) != 1) {
				LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 0, 0);

				RadioButton v = (RadioButton) View.inflate(mContext,
						R.layout.layout_radio_button_bean, null);
				// Button ids are the list index plus 9, so index 2 gets id 11; skipped categories
				// leave gaps in the ids.
				v.setId(i + 5 + 4);
				v.setText(mListData.get(i).getCategoryName());
				// onCheckedChanged reads the CategoryData back from this tag.
				v.setTag(mListData.get(i));
				radio_group_move_dive.addView(v, layoutParams);
			}

		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.positive_btn:
			dismiss();
			break;

		case R.id.negative_btn:

			SQLCategorydata sqlData = new SQLCategorydata(mContext);
			// With no selection the result is forced to 1, so nothing is inserted; only a result
			// of 0 or less triggers the insert.
			int rs = categoryId == null ? 1 : sqlData.doExecuteCheckDiveExist(diveId, categoryId);

			if (rs <= 0) {
				// insert
				SQLCategorydata sqlDataInsert = new SQLCategorydata(mContext);
				sqlDataInsert.doExecuteInsertDive(diveId, categoryId);
			}
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		int radioSecButton = group.getCheckedRadioButtonId();

		RadioButton radioButton = (RadioButton) group
				.findViewById(radioSecButton);

		if (radioButton != null && radioButton.isChecked()) {
			if (radioButton.getTag() instanceof CategoryData) {

				CategoryData cateData = (CategoryData) radioButton.getTag();

				categoryId = cateData.getCategoryId();

				categoryName = cateData.getCategoryName();
			}
		}

	}

}
