/*
 * Shows a list of saved accessories grouped under digit and letter headers, loaded through
 * SQLDiveGearBag, where a tap ticks or unticks an accessory for one dive. Users can also filter by
 * name, add new accessories, rename them or delete them. newInstance stores the swap, type,
 * selected-name list and dive id in static fields, so it must run before the view is created.
 * onCreateView loads every accessory and builds mListAccessories through generateDataset. The
 * click handlers find rows in that list by list position, update the database and mListSelected,
 * and then report to the host activity through onUpdateEditGearBagListener with codes 15 to 18.
 */
package com.elvefen.diverlog.android.lite.menu.gearsbags;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.AcessSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgInputStep_4_DiveGear;
import com.elvefen.diverlog.android.lite.menu.divelog.DataAccessoriesSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.DataGearSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgTabGear;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearAccessories;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickGearBagListenerTablet;

import java.util.ArrayList;

public class FragmentSelectGearBagAccessories extends BaseFragment implements View.OnClickListener
{
	 private PinnedSectionListView listView;

	  private ImageView img_empty;
	  private TextView txt_empty;
	  private RelativeLayout searchAccessory;
	  private EditText edtSearch;
	  private TextView txt_title,addAccessory;
	  
	  /**
	   * The static fields below are shared by every instance, so each newInstance call overwrites
	   * them for all fragments of this class, including ones already shown.
	   */
	  private boolean isHide = true;
	  /**
	   * Read back from the saved-state key "isFastScroll" and applied to the list before each
	   * adapter is set.
	   */
	  private boolean isFastScroll;
	private static String accessoryCurrent = new String();
	private static int type = 0 ;
	private static DataGearSwap gearSwap = new DataGearSwap();
	private static String diveID = new String();
	private SQLDiveGearBag sqlGearBag;
    /**
     * Full unfiltered result of getAllAccessories; the search filters a copy of it, while adding
     * and deleting reload it from the database.
     */
    private ArrayList<DataSwap> dataAccessory;
    /**
     * Flattened rows in display order: headers have type 1 and accessories type 0; generateDataset
     * replaces it on every rebuild.
     */
    private ArrayList<ItemGearAccessories> mListAccessories;
    private OnClickGearBagListenerTablet gearBagClick;
    private AcessSectionAdapter adapter;
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The host activity must implement OnClickGearBagListenerTablet, or this cast throws
    	// ClassCastException when the fragment attaches.
    	gearBagClick = (OnClickGearBagListenerTablet) activity;
    	// onCreateView may replace this with a helper already held by another gear screen.
    	sqlGearBag = new SQLDiveGearBag(getActivity());
    }
    /**
     * Names of the accessories linked to the dive; the caller's list reference is kept and changed
     * in place by taps, deletes and generateDataset lookups.
     */
    private static ArrayList<String> mListSelected;
    public static FragmentSelectGearBagAccessories newInstance(Object swap_,int type_,ArrayList<String> _txtSelected,String diveId) {
    	FragmentSelectGearBagAccessories f = new FragmentSelectGearBagAccessories();
    	type = type_;
    	gearSwap = (DataGearSwap) swap_;
    	mListSelected = _txtSelected;
    	diveID = diveId;
       
        return f;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
	    View view = inflater.inflate(R.layout.layout_select_accessory_tablet, null);
	    if (savedInstanceState != null)
	    {
	      this.isFastScroll = savedInstanceState.getBoolean("isFastScroll");
	    }

	    searchAccessory = (RelativeLayout) view.findViewById(R.id.search_country_id);
	    // The search bar stays hidden until initializeAdapter finds at least one accessory.
	    searchAccessory.setVisibility(View.GONE);
	    this.img_empty = (ImageView)view.findViewById(R.id.img_empty_id);
	    this.txt_empty = (TextView)view.findViewById(R.id.txt_empty_id);
	    txt_title = (TextView)view.findViewById(R.id.txt_title_id);
	    txt_title.setText(getResources().getString(R.string.hint_accessories));
	   
	    addAccessory = (TextView)view.findViewById(R.id.add_accessory_id);
	    addAccessory.setOnClickListener(this);
	    edtSearch = (EditText) view.findViewById(R.id.edt_search_country_id);
	   
	    listView = (PinnedSectionListView) view.findViewById(R.id.list_id);
	    edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Case-insensitive substring filter over dataAccessory: typing "fin" keeps "Fins"
				// and "Dive Fins", and empty text keeps everything. It then rebuilds
				// mListAccessories and sets a fresh adapter.
				ArrayList<DataSwap> data = new ArrayList<DataSwap>();
				for (int i = 0; i < dataAccessory.size(); i++) {
					if (dataAccessory.get(i).getmData().get("ACCESSORY").toLowerCase().contains(s.toString().toLowerCase())) {
						data.add(dataAccessory.get(i));
					}
				}
				listView.setFastScrollEnabled(isFastScroll);
				adapter = new AcessSectionAdapter(getActivity(), generateDataset('A','Z',data));
				listView.setAdapter(adapter);
			}
		});
	    // Uses the first helper already held by one of these three screens, in this order, and
	    // falls back to the one made in onAttach.
	    if (FrgTabGear.sqlGearBag != null) {
	    	sqlGearBag = FrgTabGear.sqlGearBag;
	    }else if (FrgGearsBagsActivity.sqlGearBag != null) {
	    	sqlGearBag = FrgGearsBagsActivity.sqlGearBag;
	    }else if (FrgInputStep_4_DiveGear.sqlGearBag != null) {
	    	sqlGearBag = FrgInputStep_4_DiveGear.sqlGearBag;
	    }
		dataAccessory = sqlGearBag.getAllAccessories();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Section headers consume the long press without showing a menu.
				final ItemGearAccessories itemCurrent = (ItemGearAccessories) listView.getAdapter().getItem(position);
				// only plain items (type 0) get the quick action menu
				if (itemCurrent.getType() != 0) {
					return true;
				}else{
					// Each icon index i needs a matching label at actionLabel[i]; menu position 0
					// deletes and position 1 renames.
					String[] actionLabel = getResources().getStringArray(R.array.action_label_array);
			    	TypedArray typedArray = getResources().obtainTypedArray(R.array.action_icon_array);
			    	int lent = typedArray.length();
					QuickAction quickAction = new QuickAction(getActivity(),0);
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
					// The TypedArray is recycled only after all icons have been read into the
					// action items.
					typedArray.recycle();
				}
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				int type ;
				// Uses the same position to index mListAccessories below, which relies on the
				// adapter showing that list in the same order.
				final ItemGearAccessories itemCurrent = (ItemGearAccessories) listView.getAdapter().getItem(position);
				if (itemCurrent.getType() != 0) {
					return;
				}else{
					// Toggles the dive link. Selected rows are unlinked, lose their name from
					// mListSelected and are reported with code 16. Unselected rows are linked,
					// added and reported with code 15.
					if (itemCurrent.isSelected()) {
						sqlGearBag.deleteDiveAccessories(itemCurrent.getmAccessories().getId(), diveID);
						mListAccessories.get(position).setSelected(false);
						// Only the first matching name is removed if mListSelected holds
						// duplicates.
						int intdex = mListSelected.indexOf(itemCurrent.getAccessoriesName());
						if (intdex != -1) {
							mListSelected.remove(intdex);
						}
						type = 16;
					}else{
						sqlGearBag.insertDiveAccessories(itemCurrent.getmAccessories().getId(), diveID);
						mListAccessories.get(position).setSelected(true);
						mListSelected.add(itemCurrent.getAccessoriesName());
						type = 15;
					}
					adapter.notifyDataSetChanged();
					gearBagClick.onUpdateEditGearBagListener(itemCurrent.getAccessoriesName(),type);
				}
			}
		});
		initializeAdapter(dataAccessory);
		return view;
	  }
	@SuppressLint("NewApi")
	private void initializeAdapter(ArrayList<DataSwap> mList) {
		if (mList.size() != 0) {
			img_empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			searchAccessory.setVisibility(View.VISIBLE);
			 
			 listView.setFastScrollEnabled(this.isFastScroll);
			 txt_empty.setText("");
			 adapter = new AcessSectionAdapter(getActivity(), generateDataset('A','Z',dataAccessory));
		     listView.setAdapter(adapter);
		} else {
			// With no accessories, the list and search bar are hidden and the add-accessory prompt
			// is shown instead.
			img_empty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			searchAccessory.setVisibility(View.GONE);
			 txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_accessories));
			 img_empty.setBackgroundResource(R.drawable.add_accessories_icon_new);
		}
	}
	/**
	 * Rebuilds and replaces mListAccessories, which the click handlers index into. For 'A'..'Z',
	 * sectionsNumber = 26. Digit sections match the first character exactly. Letter sections
	 * compare it upper-cased, so "mask" lands under M. Names starting with any other
	 * character fall into no section. Within a section, items keep the order of data.
	 */
	public ArrayList<ItemGearAccessories> generateDataset(char from, char to, ArrayList<DataSwap> data) {
		mListAccessories = new ArrayList<ItemGearAccessories>();
		boolean exit;
	    int sectionsNumber = to - from + 1;
	    // digit sections 0-9 first, then letter sections; empty sections are dropped
	    for (int i = 0; i < 10; i++) {
	    	exit = false;
	    	ItemGearAccessories section = new ItemGearAccessories(1, String.valueOf(i),null);
	    	mListAccessories.add(section);
	    	for (int j = 0; j < data.size(); j++) {
	    		// The first character of the name picks the section, so an empty ACCESSORY string
	    		// makes substring throw here.
	    		if (data.get(j).getmData().get("ACCESSORY").substring(0,1).equals(String.valueOf(i))) {
	    			exit = true;
	    			DataAccessoriesSwap gear = new DataAccessoriesSwap(data.get(j).getmData().get("ID"), data.get(j).getmData().get("ACCESSORY"));
	    			ItemGearAccessories item = new ItemGearAccessories(0, data.get(j).getmData().get("ACCESSORY"), gear);
	    			// Selection is matched on the trimmed name, so a stored "Mask " counts as
	    			// selected when mListSelected holds "Mask".
	    			if (mListSelected.contains(data.get(j).getmData().get("ACCESSORY").trim())) {
	    				item.setSelected(true);
	    			}else{
	    				item.setSelected(false);
	    			}
	    			mListAccessories.add(item);
	    		}
	    	}
	    	if (!exit) {
				mListAccessories.remove(section);
			}
	    }
	    // Letters are counted from 'A' rather than from, so the call with 'A','Z' yields A to Z.
	    for (char i = 0; i < sectionsNumber; i++) {
	        exit = false;
	        String char_ = String.valueOf((char) ('A' + i));
	        ItemGearAccessories section = new ItemGearAccessories(1, char_,null);
	        mListAccessories.add(section);
	        for (int j = 0; j < data.size(); j++) {
	        	if(data.get(j).getmData().get("ACCESSORY").substring(0,1).toUpperCase().equals(char_)){
	        		exit = true;
	        		DataAccessoriesSwap gear = new DataAccessoriesSwap(data.get(j).getmData().get("ID"), data.get(j).getmData().get("ACCESSORY"));
	                ItemGearAccessories item = new ItemGearAccessories(0, data.get(j).getmData().get("ACCESSORY"), gear);
                	if (mListSelected.contains(data.get(j).getmData().get("ACCESSORY").trim())) {
                		item.setSelected(true);
                	}else{
                		item.setSelected(false);
                	}
	                mListAccessories.add(item);
	            }
	        }
	        if (!exit) {
				mListAccessories.remove(section);
			}
	    }

	    return mListAccessories;
	}
	private void DialogAddData() {
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(
				getActivity(),
				getResources().getString(R.string.add_accessories),
				getResources().getString(R.string.add_accessories),150,
				"",
				getResources().getString(R.string.dialog_button_cancel),
				getResources().getString(R.string.dialog_button_done));

		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
		// onPositiveClick only closes the dialog; onNegativeClick receives the typed text and does
		// the work.
		dialogAddUrl
				.setOnDialogListener(new DialogEditTextCustom.DialogListener() {

					@Override
					public void onPositiveClick() {
						dialogAddUrl.cancel();
					}
					

					@Override
					public void onNegativeClick(String edt) {
						dialogAddUrl.cancel();
						// Blank or whitespace-only input is ignored. The name is stored untrimmed
						// when checkDuplicateAccessory returns -1, and the whole list is reloaded
						// and rebuilt so the new row lands in its section.
						if (!TextUtils.isEmpty(edt.trim())) {
							if (sqlGearBag.checkDuplicateAccessory(edt) == -1) {
								sqlGearBag.insertAccessories(edt);
										dataAccessory = sqlGearBag
												.getAllAccessories();
										initializeAdapter(dataAccessory);
							}else{
								DialogWarningDuplicated(edt);
							}
						}
					}
				});
	}
	public void DialogDelete(final ItemGearAccessories itemDelete) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(
				getActivity());
		customBuilder
				.setTitle(getResources().getString(R.string.confirm_delete_title))
				.setMessage(
						getResources().getString(R.string.error_delete_msg))
				.setNegativeButton(
						getResources().getString(R.string.dialog_ok),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// A selected accessory is first unlinked from the dive and
								// reported with code 17, then its row is deleted by name.
								if (itemDelete.isSelected()) {
									// remove first
									sqlGearBag.deleteDiveAccessories(itemDelete.getmAccessories().getId(), diveID);
									int intdex = mListSelected.indexOf(itemDelete.getAccessoriesName());
									if (intdex != -1) {
										mListSelected.remove(intdex);
									}
									gearBagClick.onUpdateEditGearBagListener(itemDelete.getAccessoriesName(),17);
								}
								// remove second
								sqlGearBag.deleteAccessoryData(itemDelete.getAccessoriesName());
								dataAccessory = sqlGearBag.getAllAccessories();
								// Every accessory row follows a header, so index-1 is valid. The
								// header is removed when it was the section's only item, meaning
								// the next row is the end or another header. With [A, Anchor, B,
								// BCD], deleting Anchor removes A and then Anchor.
								if (mListAccessories.get(mListAccessories.indexOf(itemDelete)-1).getType() == 1 && (mListAccessories.indexOf(itemDelete)+1 == mListAccessories.size() || mListAccessories.get(mListAccessories.indexOf(itemDelete)+1).getType() == 1)) {
									mListAccessories.remove(mListAccessories.indexOf(itemDelete)-1);
								}
								// Removal by object still finds the item after the header removal
								// shifted the indices.
								mListAccessories.remove(itemDelete);
								adapter.notifyDataSetChanged();
								// When the last row is gone, the same empty prompt as
								// initializeAdapter is shown.
								if (mListAccessories.size() == 0) {
									img_empty.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
									searchAccessory.setVisibility(View.GONE);
									txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_accessories));
									img_empty.setBackgroundResource(R.drawable.add_accessories_icon_new);
								}
							}
						})

				.setPositiveButton(
						getResources().getString(R.string.dialog_button_cancel),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	public void DialogWarningDuplicated(String msg) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(
				getActivity());
		customBuilder
				.setTitle(getResources().getString(R.string.title_duplicated))
				.setMessage(String.format(getResources().getString(R.string.msg_duplicated),msg))
				.setPositiveButton(
						getResources().getString(R.string.dialog_ok),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
		
	}
	public void DialogUpdateData(final ItemGearAccessories itemDelete) {
		// The edit box is prefilled with the current name.
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(
				getActivity(),
				getResources().getString(R.string.update_accessories),
				"",150,
				itemDelete.getAccessoriesName(),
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
							if (sqlGearBag.checkDuplicateAccessory(edt) == -1) {
								// The host gets "old|new" with code 18 before the database row is
								// renamed.
								gearBagClick.onUpdateEditGearBagListener(itemDelete.getAccessoriesName().concat("|").concat(edt),18);
								// sql
								sqlGearBag.updateAccessoriesData(edt,itemDelete.getAccessoriesName());
								// update to list
								mListAccessories.get(mListAccessories.indexOf(itemDelete)).setAccessoriesName(edt);
								mListAccessories.get(mListAccessories.indexOf(itemDelete)).getmAccessories().setAccessory(edt);
								adapter.notifyDataSetChanged();
							}else{
								DialogWarningDuplicated(edt);
							}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the add-accessory button is handled; any other view id is ignored.
		switch (v.getId()) {
		case R.id.add_accessory_id:
			DialogAddData();
			break;
		default:
			break;
		}
		
	}
	  
}
