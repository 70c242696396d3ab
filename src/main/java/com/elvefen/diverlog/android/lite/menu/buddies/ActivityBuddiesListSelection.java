/*
 * Lists buddies from getAllBuddiesByStatistics and narrows them as the user types by re-running
 * that query with the typed text. Tapping an item of type 0 opens ActivityDiveStatistics with that
 * item and the buddies search type. Both the menu icon and Back close the screen with a left fade.
 */
package com.elvefen.diverlog.android.lite.menu.buddies;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.BuddiesSelectionAdapter;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemBuddies;
import com.elvefen.diverlog.android.lite.menu.statistics.ActivityDiveStatistics;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;

public class ActivityBuddiesListSelection extends ListActivity {

	private ImageView img_menu_left;
	private EditText edt_search_contact;
	
	private ArrayList<DataSwap> buddiesList = new ArrayList<DataSwap>();

	private SQLDiveBuddy sqlBuddy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buddies_list_section);
		sqlBuddy = new SQLDiveBuddy(this);
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		edt_search_contact = (EditText) findViewById(R.id.edt_search_contact_id);
		// The first list comes from the same query the search box uses, called before any text is
		// typed.
		buddiesList = sqlBuddy.getAllBuddiesByStatistics("");

		img_menu_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
			}
		});

		edt_search_contact.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();
				// Each edit re-queries the database with the whole current text and replaces the
				// adapter, so the shown rows always match the latest text.
				dataTemp = sqlBuddy.getAllBuddiesByStatistics(s.toString());
				setListAdapter(new BuddiesSelectionAdapter(ActivityBuddiesListSelection.this,
						android.R.layout.simple_list_item_1, android.R.id.text1, dataTemp));
			}
		});

		setListAdapter(new BuddiesSelectionAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1,
				buddiesList));

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Reads from the current adapter rather than buddiesList, so the position matches the
		// filtered rows on screen; the adapter's items must be ItemBuddies, or the cast throws.
		Object obj = getListView().getAdapter().getItem(position);
		ItemBuddies info = (ItemBuddies) obj;
		// Only type-0 items open statistics; taps on other types do nothing.
		if (info.getType() == 0) {
			Intent selectBuddies = new Intent(this, ActivityDiveStatistics.class);
			// The whole item travels as an extra, so ItemBuddies must be Serializable or
			// Parcelable.
			selectBuddies.putExtra("STATISTICS_DATA", info);
			selectBuddies.putExtra("STATISTICS_SEARCH_TYPE", AppConstants.SearchTypeBuddies);
			startActivity(selectBuddies);
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
	}
	
	@Override
	public void onBackPressed() {	
		// The fade is applied after the base back handling and finish close the screen.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}

}
