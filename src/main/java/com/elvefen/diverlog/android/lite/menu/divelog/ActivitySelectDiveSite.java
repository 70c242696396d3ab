/*
 * Shows the dive sites stored in the database as a sectioned list, lets the user filter, pick,
 * add, rename or delete a site, and returns the chosen name and ID to the caller. Rows from
 * SQLDiveLocation land in diveSiteList. generateDataset flattens them into mListDive as a leading
 * "NONE" row, then digit headers, then letter headers, each header followed by its sites. The list
 * is rebuilt from diveSiteList after an add or rename, and from a filtered copy as the search text
 * changes; each rebuild then puts a new DiveSiteSectionAdapter on the new list. The static
 * divesiteCurrent and divesiteID hold the selection from the incoming intent extras until
 * onBackPressed packs them into the result. img_tooltip toggles a hint anchored to a visible row,
 * and the scroll listener re-shows it whenever scrolling stops.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveSiteSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;

import java.util.ArrayList;

public class ActivitySelectDiveSite extends ListActivity implements View.OnClickListener{
	/**
	 * These four flags are saved and restored across recreation; of them, only isFastScroll is
	 * read, when fast scroll is switched on for the list.
	 */
	private boolean isFastScroll;
	private boolean addPadding;
	private boolean isShadowVisible = true;
	private boolean hasHeaderAndFooter;
	private boolean isHide = true;
	private static final int POINTER_SIZE = 10;
	
	private RelativeLayout search_country;
	private EditText edtSearch;
	private TextView add_divesite;
	private ImageView img_menu_left, img_tooltip;
	private ToolTipLayout mToolTipLayout;
	private SQLDiveLocation sqlLocation;
	/**
	 * Raw database rows; each DataSwap map is read under the keys "DIVESITE" and "SITEID". The
	 * list is replaced after every insert, rename or delete.
	 */
	private ArrayList<DataSwap> diveSiteList = new ArrayList<DataSwap>();
	/**
	 * Flattened display rows, where type 1 is a section header and type 0 is a selectable row.
	 * generateDataset assigns a fresh list here, so any adapter built on the old list no longer
	 * reflects it.
	 */
	private ArrayList<ItemDivesite> mListDive = new ArrayList<>();
	private DiveSiteSectionAdapter diveSiteAdapter;
	/**
	 * Static, so the value outlives this instance. It is seeded from the intent in onCreate and
	 * handed back in onBackPressed.
	 */
	private static String divesiteCurrent = new String();
	private static String divesiteID = new String();
	/**
	 * Index in mListDive of the preselected site, used as the scroll target. It keeps its old
	 * value when no name matches.
	 */
	private int posSelected = 0;
	/**
	 * First visible list position, kept current by the scroll listener and used to decide whether
	 * the tooltip anchor is on screen.
	 */
	private int currentPosition = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_country);
		
		if (savedInstanceState != null) {
			isFastScroll = savedInstanceState.getBoolean("isFastScroll");
			addPadding = savedInstanceState.getBoolean("addPadding");
			isShadowVisible = savedInstanceState.getBoolean("isShadowVisible");
			hasHeaderAndFooter = savedInstanceState.getBoolean("hasHeaderAndFooter");
		}
		
		// Either extra may be absent and read as null; initializeAdapter treats null like an empty
		// name and marks the NONE row.
		divesiteCurrent = getIntent().getStringExtra("DIVESITE_CURENT");
		divesiteID =  getIntent().getStringExtra("DIVESITE_ID");
		img_tooltip = (ImageView)findViewById(R.id.img_tooltip_id);
		img_tooltip.setOnClickListener(this);
		img_menu_left = (ImageView)findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);
		mToolTipLayout = (ToolTipLayout)findViewById(R.id.tooltip_container);
		
		search_country = (RelativeLayout)findViewById(R.id.search_country_id);
		edtSearch = (EditText)findViewById(R.id.edt_search_country_id);
		edtSearch.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}			
			@Override
			public void afterTextChanged(Editable s) {
				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();
				// Case-insensitive substring match, so typing "reef" keeps "Blue Reef". Empty text
				// keeps every row.
				for (int i = 0; i < diveSiteList.size(); i++) {
					if (diveSiteList.get(i).getmData().get("DIVESITE").toLowerCase().contains(s.toString().toLowerCase()))
						dataTemp.add(diveSiteList.get(i));
				}				
				// The filtered list is rebuilt without any selection mark, and the new adapter
				// replaces the old one because generateDataset swapped out mListDive.
				generateDataset('A', 'Z',dataTemp);				
				getListView().setFastScrollEnabled(isFastScroll);
				diveSiteAdapter = new DiveSiteSectionAdapter(ActivitySelectDiveSite.this, mListDive);
				setListAdapter(diveSiteAdapter);
			}
		});
		
		add_divesite = (TextView)findViewById(R.id.add_divesite_id);
		add_divesite.setOnClickListener(this);
		sqlLocation = new SQLDiveLocation(getApplicationContext());
		// Loading must come before initializeAdapter, which builds the first list from these rows.
		diveSiteList = sqlLocation.getAllDiveSite();
		initializeAdapter(diveSiteList, divesiteCurrent);
		
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ItemDivesite itemCurrent = (ItemDivesite)getListAdapter().getItem(position);
				// Only type 0 rows, which include the NONE row, get the action menu. Header rows
				// fall through, but the event is still consumed by returning true.
				if (itemCurrent.getType() == 0) {
					// Labels and icons are paired by index, and the menu position decides the
					// action: 0 deletes and 1 renames.
					String[] actionLabel = getResources().getStringArray(R.array.action_label_array);
					TypedArray typedArray = getResources().obtainTypedArray(R.array.action_icon_array);
					int lent = typedArray.length();
					QuickAction quickAction = new QuickAction(getApplicationContext(), 0);
					for (int i = 0; i < lent; i++) {
						ActionItem actionItem = new ActionItem(i, actionLabel[i], typedArray.getDrawable(i));
						quickAction.addActionItem(actionItem);
					}
					
					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction source, int pos, int actionId) {
							switch (pos) {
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
			        // The TypedArray is recycled only after every drawable has been read from it.
			        typedArray.recycle();
				}
				return true;
			}
		});
		
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only while the hint is toggled on: it is removed as soon as scrolling starts and
				// rebuilt against the new rows once the list is idle.
				if (img_tooltip.isSelected()) {
					if (scrollState==SCROLL_STATE_IDLE) {
						getToolTip();
					} else {
						mToolTipLayout.removeAllViews();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				currentPosition = firstVisibleItem;
			}

		});
	}
	/**
	 * Rename dialog prefilled with the current name. onNegativeClick receives the entered text and
	 * does the work, while onPositiveClick only closes the dialog.
	 */
	public void DialogUpdateData(final ItemDivesite item) {
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(this,getResources().getString(R.string.add_dive), "",
				150, item.getSiteName(),
				getResources().getString(R.string.dialog_button_cancel),
				getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
		dialogAddUrl
		.setOnDialogListener(new DialogEditTextCustom.DialogListener() {
			@Override
			public void onPositiveClick() {
				dialogAddUrl.cancel();
			}
			@Override
			public void onNegativeClick(String edt) {
				dialogAddUrl.cancel();
				// Any result other than -1 means the name already exists, so the user gets the
				// duplicate warning and nothing is written.
				if(sqlLocation.checkDuplicateDiveSite(edt)==-1){
					// The row is matched by its old name, so the old name must be passed before
					// the list is reloaded below.
					sqlLocation.UpdateNameDiveSite(edt,item.getSiteName());
					// If the renamed site was the current selection, the selection follows the new
					// name so the rebuilt list still highlights it.
					if (item.getSiteName().trim().equals(divesiteCurrent))
						divesiteCurrent = edt;
					diveSiteList = sqlLocation.getAllDiveSite();
					initializeAdapter(diveSiteList, divesiteCurrent);
					// The list was rebuilt, so the old tooltip anchor is stale and a new one is
					// looked up.
					if (img_tooltip.isSelected()) {
						mToolTipLayout.removeAllViews();
						getToolTip();
					}
				}
				else DialogWarningDuplicated();				
			}
		});
	}	
	/**
	 * Delete confirmation. The OK action is attached through setNegativeButton and Cancel through
	 * setPositiveButton.
	 */
	public void DialogDelete(final ItemDivesite item) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder
                .setTitle(getResources().getString(R.string.error_delete_title))
                .setMessage(getResources().getString(R.string.success_delete_msg))
                .setNegativeButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sqlLocation.deleteDiveSite(item.getSiteName());
                                diveSiteList = sqlLocation.getAllDiveSite();
                                // The index is taken before removal so the row that slides into
                                // this slot and the header above it can be checked afterwards.
                                int idx = mListDive.indexOf(item);
                                mListDive.remove(item);
                                // Deleting the selected site clears the selection, and the ID "0"
                                // is what will be returned.
                                if (item.getSiteName().trim().equals(divesiteCurrent)) {
                                	divesiteCurrent = "";
                                	divesiteID = "0";
                                }
                                // With no sites left there is nothing to anchor the tooltip to, so
                                // it is switched off.
                                if (img_tooltip.isSelected() && diveSiteList.size() < 1) {
                                	hideTooltip();
                				}
                                // A header left with no sites after it is removed.
                                if (idx > 0 && mListDive.get(idx - 1).getType() == 1
                                		&& (idx == mListDive.size() || mListDive.get(idx).getType() == 1)) {
                                	// Example: with [NONE, A, Alpha, B, Bay], deleting Alpha gives
                                	// idx 2. Row 1 is header A and row 2 is now header B, so A is
                                	// removed. Deleting Bay gives idx 4, which equals the new size
                                	// 4, so header B goes.
                                	mListDive.remove(idx - 1);
                                }                                
                                // mListDive was edited in place and is still the list the adapter
                                // holds, so a notify is enough here and scrolling is kept.
                                diveSiteAdapter.notifyDataSetChanged();
                            }
                        }).setPositiveButton(getResources().getString(R.string.dialog_button_cancel),

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {                               
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();


	}	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("isFastScroll", isFastScroll);
		outState.putBoolean("addPadding", addPadding);
		outState.putBoolean("isShadowVisible", isShadowVisible);
		outState.putBoolean("hasHeaderAndFooter", hasHeaderAndFooter);
	}
	/**
	 * Only type 0 rows select. Picking one stores its name and ID and returns to the caller
	 * straight away; picking the NONE row returns the NONE row's own name and ID.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ItemDivesite itemCurrent = (ItemDivesite)getListView().getAdapter().getItem(position);
		if(itemCurrent.getType()==0){
			divesiteCurrent = itemCurrent.getSiteName();
			divesiteID = itemCurrent.getSiteID();
			// position indexes mListDive directly, which holds because every adapter is built on
			// the current mListDive.
			mListDive.get(position).setSelected(true);
			onBackPressed();
		}		
	}
	/**
	 * Rebuilds mListDive from data, marks the row whose trimmed name equals divesite, installs a
	 * new adapter and scrolls to that row. Any exception inside is swallowed, leaving the list as
	 * it was.
	 */
	@SuppressLint("NewApi")
	private void initializeAdapter(ArrayList<DataSwap> data,String divesite) {
		try {
			getListView().setFastScrollEnabled(isFastScroll);
			generateDataset('A', 'Z',data);
			
			if (!TextUtils.isEmpty(divesite)) {
				for (int i = 0; i < mListDive.size(); i++) {
					System.out.println("i :_" + mListDive.get(i).getSiteName() + "_");

					// The first match wins, and only the stored name is trimmed, not divesite.
					if (mListDive.get(i).getSiteName().trim().equals(divesite)) {
						mListDive.get(i).setSelected(true);
						posSelected = i;
						break;
					}

				}
			} else{
				// An empty or null name marks row 0, which is always the NONE row because
				// generateDataset adds it first.
				mListDive.get(0).setSelected(true);
			}
			diveSiteAdapter = new DiveSiteSectionAdapter(this, mListDive);
			setListAdapter(diveSiteAdapter);
	
			// Places the selected row 300 pixels below the top of the list.
			getListView().setSelectionFromTop(posSelected, 300);
		
		} catch (Exception e) {
		}

	}
	
	/**
	 * Generate objects for a Adapter: a "NONE" item, then digit sections,
	 * then letter sections starting at 'A'
	 * 
	 * @param from
	 *            a char from which a items start
	 * @param to
	 *            a char to which a items finish
	 */
	public void generateDataset(char from, char to,ArrayList<DataSwap> tempData) {
		mListDive = new ArrayList<>();
		// For 'A' to 'Z' this gives 'Z' - 'A' + 1 = 26 letter sections.
		final int sectionsNumber = to - from + 1;
		
		ItemDivesite itemNone = new ItemDivesite(0, "NONE", "",false);
		mListDive.add(itemNone);
		boolean exit;
		for (int i = 0; i < 10; i++) {
			exit = false;
			try {
				// The header is added before the scan and taken out again below if no site begins
				// with this digit.
				ItemDivesite section = new ItemDivesite(1, String
						.valueOf(i),"",false);
				mListDive.add(section);
				// Within a section, sites keep their order in tempData. Example: "5 Fathoms",
				// "Alpha", "apple" become [NONE, 5, 5 Fathoms, A, Alpha, apple].
				for (int j = 0; j < tempData.size(); j++) {
					if (tempData.get(j).getmData().get("DIVESITE").substring(0, 1)
							.equals(String.valueOf(i))) {
						exit = true;
						ItemDivesite item = new ItemDivesite(
								0,
								tempData.get(j)
										.getmData()
										.get("DIVESITE"),
										tempData.get(j)
										.getmData()
										.get("SITEID"),
								false);
						mListDive.add(item);
					}
				}
				if (exit == false) {
					mListDive.remove(section);
				}
			} catch (Exception e) {
			}
		}
		// The counter runs from 0 to sectionsNumber - 1 and is added to 'A', so the letters always
		// start at 'A' whatever from is.
		for (char i = 0; i < sectionsNumber; i++) {
			exit = false;
			char c = (char) (((int) 'A') + i);
			try {
				String char_ = String.valueOf(c);
				ItemDivesite section = new ItemDivesite(1, char_,"",false);
				mListDive.add(section);

				for (int j = 0; j < tempData.size(); j++) {
					// The first character is upper-cased, so "alpha" falls under A. Names starting
					// with any character other than a digit or A to Z land in no section and are
					// not listed.
					if (tempData.get(j).getmData().get("DIVESITE").substring(0, 1).toUpperCase()
							.equals(char_)) {
						exit = true;
						ItemDivesite item = new ItemDivesite(
								0,
								tempData.get(j)
										.getmData()
										.get("DIVESITE"),
										tempData.get(j)
												.getmData()
												.get("SITEID"),
								false);
						mListDive.add(item);
					}
				}
				if (exit == false) {
					mListDive.remove(section);
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * This is the only exit path, used by back, the menu icon and a row click. It always returns
	 * result code 300 with the current name and ID, which are the incoming values if nothing was
	 * picked.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("DIVESITE_CURENT", divesiteCurrent);
		intent.putExtra("DIVESITE_ID", divesiteID);
		setResult(300, intent);
		finish();
		// The transition is set right after finish so that it applies to leaving this screen.
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}
	
	/**
	 * Add dialog. A new name is inserted only if it is not already present; the list is then
	 * rebuilt, keeping the current selection.
	 */
	private void DialogAddDiveSite(){
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(this,getResources().getString(R.string.add_dive),
				getResources().getString(R.string.add_dive), 150, "",
				getResources().getString(R.string.dialog_button_cancel),
				getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
		dialogAddUrl
		.setOnDialogListener(new DialogEditTextCustom.DialogListener() {
			@Override
			public void onPositiveClick() {
				dialogAddUrl.cancel();
			}
			@Override
			public void onNegativeClick(String edt) {
				dialogAddUrl.cancel();
				if(sqlLocation.checkDuplicateDiveSite(edt)==-1){
					sqlLocation.insertDiveSite(edt);
					diveSiteList = sqlLocation.getAllDiveSite();
					initializeAdapter(diveSiteList, divesiteCurrent);	
					if (img_tooltip.isSelected()) {
						mToolTipLayout.removeAllViews();
						getToolTip();
					}
				}
				else {
					DialogWarningDuplicated();
				}				
			}
		});
	}
	public void DialogWarningDuplicated() {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder
                .setTitle(getResources().getString(R.string.error_error_title))
                .setMessage(getResources().getString(R.string.error_name_exists_message))
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			onBackPressed();
			break;
		case R.id.img_tooltip_id:
			// The hint only toggles when there is at least one site to point at.
			if(diveSiteList.size()>0)
			{
				if(img_tooltip.isSelected()){
					img_tooltip.setSelected(false);
					mToolTipLayout.dismiss(true);
				}
				else {
					img_tooltip.setSelected(true);
					getToolTip();
				}			
			}
			break;
		case R.id.add_divesite_id:
			DialogAddDiveSite();
			break;
		default:
			break;
		}
	}
	
	private void getToolTip(){
		// The anchor lookup can return null when the target row is off screen, and then no tooltip
		// is shown.
		if(getViewItemListview(currentPosition)!=null)
			showTooltip(getResources().getString(R.string.hold_to_delete_or_edit),
			Gravity.CENTER, 
			Gravity.BOTTOM,10,
			getResources().getString(R.color.color_yello_tooltip),
			getViewItemListview(currentPosition));	
	}
	/**
	 * Targets adapter position 2 and converts it to a child index by subtracting the first visible
	 * position. Example: first visible 1 gives child 1, and with pos 1 the check passes. First
	 * visible 3 gives child -1, so the method returns null.
	 */
	private android.view.View getViewItemListview(int pos){
		TextView view = null;
		int wantedPosition = 2;
		if(diveSiteList.size()>0){
			int firstPosition = getListView().getFirstVisiblePosition() - getListView().getHeaderViewsCount();
			int wantedChild = wantedPosition - firstPosition;

			if (wantedChild >= pos) { 
			    if ((wantedChild >= 1) && (wantedChild < getListView().getChildCount())) {
			    	view = (TextView) getListView().getChildAt(wantedChild).findViewById(R.id.textView1);
			    }
			}
		}

	    return view;
	}
	public android.view.View createToolTipView(String text) {

		// Padding of 5 dp is turned into pixels; at density 2.0 that is 10 px.
		final float scale = getResources().getDisplayMetrics().density;
		int padding = (int) (5 * scale);

		TextView contentView = new TextView(this);
		contentView.setPadding(padding, padding, padding, padding);
		contentView.setText(text);
		contentView.setTextColor(Color.BLACK);
		contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);

		return contentView;
	}
	/**
	 * position_1 sets the content's gravity inside its layout, position_2 places the tooltip
	 * relative to the anchor, and size is the pointer size. color goes through Color.parseColor.
	 */
	public void showTooltip(String message,int position_1,int position_2,int size,String color,android.view.View view) {
		// Create a custom View for the ToolTip
		android.view.View viewEditDive = createToolTipView(message);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = position_1;
		viewEditDive.setLayoutParams(lp);

		// get different tooltip builder
		Builder builder = new Builder(this);
		// and populate them
		ToolTip t_EditDive = builder.anchor(view)
				.color(Color.parseColor(color))
				.gravity(position_2)
				.pointerSize(size)
				.contentView(viewEditDive).build();

		mToolTipLayout.addTooltip(t_EditDive);
	}
	
	/**
	 * Resets the toggle as well as dismissing, so the next tap on img_tooltip shows the hint
	 * again.
	 */
	private void hideTooltip() {
		img_tooltip.setSelected(false);
		mToolTipLayout.dismiss();
	}
}
