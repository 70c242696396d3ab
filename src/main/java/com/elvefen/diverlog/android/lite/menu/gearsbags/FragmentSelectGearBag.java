/*
 * Lets the user pick, add, rename and delete one kind of diving gear, or a whole gear bag, from a
 * searchable sectioned list, and reports each change to the host activity. newInstance records the
 * gear kind, the shared selection object and the selected name in static fields; onCreateView
 * reads them, loads the rows for that kind through SQLDiveGearBag in initializeAdapter, and wires
 * the search, tap and long-press handlers. A tap stores the chosen name in gearSwap and
 * txtSelected, rebuilds the list and calls the listener. A long press offers delete or rename;
 * each goes through a dialog into deleteDatabase or updateDatabase, and both end by reloading the
 * list, as the add button does after insertToDatabase. Kind code 1 means a gear bag and codes 3 to
 * 13 mean single items; any other code matches no case in any switch.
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
import com.elvefen.diverlog.android.lite.adapters.AirSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.BCSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.BootsSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.FinsSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.GaugeSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.GearSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.GlovesSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.HoodSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.MaskSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.RegulorSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.SnokelSectionAdapter;
import com.elvefen.diverlog.android.lite.adapters.SuiteSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.DataGearSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearAir;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearBC;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearBag;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearBoots;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearFins;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearGauge;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearGloves;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearHood;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearMask;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearRegulator;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearSnorkel;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearSuite;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickGearBagListenerTablet;

import java.util.ArrayList;

/**
 * The host activity must implement OnClickGearBagListenerTablet. The fragment itself is the click
 * listener for the add button, through onClick at the end of the class.
 */
public class FragmentSelectGearBag extends BaseFragment implements View.OnClickListener{
	
	private TextView txt_title, add_gear;
	private ImageView img_menu_left;
	private ImageView img_empty;
	private TextView txt_empty;
	/**
	 * Container of the search box. It is hidden together with the list whenever the empty-state
	 * image is shown, so searching is unavailable in that state.
	 */
	private RelativeLayout search_gear;
	private EditText edt_search_gear;
	/**
	 * Sectioned list whose adapter is replaced on every load, filter, tap, add, rename and delete.
	 */
	private PinnedSectionListView listView;
	/**
	 * Host activity, cast in onAttach. It receives selection, rename and delete notifications,
	 * each tagged with the gear kind code.
	 */
	private OnClickGearBagListenerTablet gearBagClick;
	
	private static DataSwap dataCurrent = new DataSwap();
	private static String divesiteID = new String();
	/**
	 * Only isHide is initialised to true. isFastScroll keeps the default false, and nothing in
	 * this class assigns it, so every rebuild passes false to setFastScrollEnabled.
	 */
	private boolean isFastScroll, isHide = true;
	
	/**
	 * Created in onCreateView just before the first initializeAdapter call. Every load, insert,
	 * rename and delete goes through it, so none of those may run before onCreateView.
	 */
	private SQLDiveGearBag sqlGearBag;
	
	/**
	 * Original name of the item being renamed. It is kept in a field so the Done callback built in
	 * DialogConfirmUpdate can still read it after that method has returned.
	 */
	private String value;
	/**
	 * Gear kind code. Because it is static, all instances share it and each newInstance call
	 * overwrites it; every switch in the class branches on it.
	 */
	private static int type = 0;
	/**
	 * Unfiltered rows for the current kind, replaced by each initializeAdapter call. The search
	 * watcher reads this list but never changes it.
	 */
	private ArrayList<DataSwap> gearList = new ArrayList<>();
	/**
	 * Selection object that newInstance receives and that is handed back to the listener on every
	 * change. Because it is static, every instance of the fragment shares the same object.
	 */
	private static DataGearSwap gearSwap = new DataGearSwap();
	/**
	 * Name of the selected row for the current kind. It is passed to every adapter as the last
	 * argument and compared with row names on delete and rename.
	 */
	private static String txtSelected = new String();
	
	/**
	 * Title for the add dialog, set by initializeAdapter for the current kind. DialogAddData
	 * therefore depends on at least one initializeAdapter call having run.
	 */
	private String titleDialog = new String();
	/**
	 * Title for the rename dialog, set by DialogConfirmUpdate just before it builds the dialog.
	 */
	private String titleDialogUpdate = new String();
	 
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement OnClickGearBagListenerTablet fails here with
		// ClassCastException at attach time, not later on the first click.
		gearBagClick = (OnClickGearBagListenerTablet) activity;
	}
	
	/**
	 * Stores all three arguments in static fields, not on the returned instance, so the last call
	 * wins for every instance. The swap argument must be a DataGearSwap or the cast throws
	 * ClassCastException.
	 */
	public static FragmentSelectGearBag newInstance(Object swap, int gearType, String selected){
		
		FragmentSelectGearBag f = new FragmentSelectGearBag();
		type = gearType;
		gearSwap = (DataGearSwap) swap;
		txtSelected = selected;
		
		return f;	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent view, so layout parameters that depend on a container are not
		// applied to the root.
		View view = inflater.inflate(R.layout.layout_select_gear_bag_tablet, null);
		
		txt_title = (TextView) view.findViewById(R.id.txt_title_id);
		img_menu_left = (ImageView) view.findViewById(R.id.img_menu_left_id);
		img_empty = (ImageView) view.findViewById(R.id.img_empty_id);
		txt_empty = (TextView) view.findViewById(R.id.txt_empty_id);
		search_gear = (RelativeLayout) view.findViewById(R.id.search_gear_id);
		edt_search_gear = (EditText) view.findViewById(R.id.edt_search_gear_id);
		listView = (PinnedSectionListView) view.findViewById(R.id.list_id);
		
		// Re-filters on every edit. afterTextChanged walks gearList and keeps each row whose
		// "Name" map entry contains the typed text, ignoring case.
		edt_search_gear.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
					
				// A fresh list on each edit means filtering always starts from the full gearList.
				// Clearing the box brings back every row, because every string contains the empty
				// string.
				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();
					
				for(int i = 0; i < gearList.size(); i++){
						
					// Both sides are lower-cased before contains. Example: typing "REG" keeps a
					// row named "Apeks Regulator", since "apeks regulator" contains "reg".
					if(gearList.get(i).getmData().get("Name").toLowerCase()
							.contains(s.toString().toLowerCase())){
							
						dataTemp.add(gearList.get(i));
					}
				}
					
				// filterAdapter only swaps the adapter. It never switches to the empty-state view,
				// so a search with no match shows an empty list.
				filterAdapter(type, dataTemp, txtSelected);
			}
		});
		
		// Clicks on add_gear reach this fragment's onClick, which opens the add dialog.
		add_gear = (TextView) view.findViewById(R.id.add_gear_id);
		add_gear.setOnClickListener(this);
		
		// Must exist before initializeAdapter below, which queries it straight away.
		sqlGearBag = new SQLDiveGearBag(getActivity());
		
		// The first load uses the static kind and selection set by newInstance.
		initializeAdapter(type, txtSelected);
		
		// A long press opens a quick-action popup built from two parallel resource arrays. The
		// item's position, not its action id, decides what happens.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
					int position, long id) {
				
				// The row is read from the adapter that is set now. After a search, the position
				// therefore refers to the filtered rows, not to gearList.
				final Object obj = listView.getAdapter().getItem(position);
				
				// Labels and icons are matched by index, so the label array needs at least as many
				// entries as the icon array.
				String[] actionLabel = getResources().getStringArray(R.array.action_label_array);  
				TypedArray typedArray = getResources().obtainTypedArray(R.array.action_icon_array);  
		    	int lent = typedArray.length();
		    	
		    	QuickAction quickAction = new QuickAction(getActivity(), 0);
		    	
		    	for (int i = 0; i < lent; i++) {  
		    		ActionItem actionItem = new ActionItem(i, actionLabel[i], typedArray.getDrawable(i));
		    		quickAction.addActionItem(actionItem);
		    	} 
		    	          
	            //set listnener for on item click  
	            quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
	            {           
	                @Override  
	                public void onItemClick(QuickAction source, int pos, int actionId) 
	                {  
	                    // Position 0 asks for delete confirmation and position 1 opens the rename
	                    // dialog; any other position does nothing.
	                    switch (pos) 
	                    {  
	                        case 0:  
	                        	
	                        	DialogDeleteFolder(obj);
	                        	
	                            break;  
	                        case 1:  
	                        	
	                        	DialogConfirmUpdate(obj);
	                        	
	                            break;   
	                            
	                        default:  
	                            break;  
	                    }  
	                }  
	            });  
	            // The drawables were already read into the action items, so the typed array can be
	            // recycled once the popup is shown.
	            quickAction.show(view);
	            typedArray.recycle();
				// Returning true consumes the long press, so the plain item click does not also
				// fire.
				return true;
			}
		});
		
		// A tap selects the row for the current kind. Each case stores the chosen name, makes it
		// the new txtSelected, rebuilds the list so the adapter gets the new selection, then tells
		// the host using the same kind code.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Object obj = listView.getAdapter().getItem(position);
				
				// The kind comes from the static field, not from the row. Each cast therefore
				// assumes the adapter holds the item class for that kind.
				switch(type){
				
				case 1:
					
					ItemGearBag gearBag = (ItemGearBag) obj;

					// Only rows whose getType() is 0 react; a tap on any other row type does
					// nothing.
					if(gearBag.getType() == 0)
					{
						// A gear bag tap replaces the whole shared gearSwap with the bag's own
						// gear object. The other kinds change only one field of the existing
						// gearSwap.
						gearSwap = gearBag.getmGear();
						
						txtSelected = gearSwap.getName();
						
						// Reloading from the database here also drops any search filter, even
						// though the typed text stays in the box.
						initializeAdapter(1, gearSwap.getName());
						gearBagClick.onUpdateGearBagListener(gearSwap, 1);
					}
					
					break;
				
				case 3:
					
					ItemGearRegulator regulatorBag = (ItemGearRegulator) obj;
					if(regulatorBag.getType() == 0)
					{
						// Only the regulator field changes, so choices already made for other
						// kinds stay in gearSwap.
						gearSwap.setRegulator(regulatorBag.getRegulatorName());
						txtSelected = gearSwap.getRegulator();
						
						initializeAdapter(3, gearSwap.getRegulator());
						gearBagClick.onUpdateGearBagListener(gearSwap, 3);
					}
					
					break;
					
				case 4:
					
					ItemGearAir airBag = (ItemGearAir) obj;
					if(airBag.getType() == 0)
					{
						gearSwap.setAirSource(airBag.getAirName());
						txtSelected = gearSwap.getAirSource();
						
						initializeAdapter(4, gearSwap.getAirSource());
						gearBagClick.onUpdateGearBagListener(gearSwap, 4);
					}
					
					break;
					
				case 5:
					
					ItemGearBC gearBC = (ItemGearBC) obj;
					if(gearBC.getType() == 0){
						
						gearSwap.setBC(gearBC.getBcName());
						txtSelected = gearSwap.getBC();

						initializeAdapter(5, gearSwap.getBC());
						gearBagClick.onUpdateGearBagListener(gearSwap, 5);
					}
					
					break;
				
				case 6:
					
					ItemGearGauge gearGauge = (ItemGearGauge) obj;
					if(gearGauge.getType() == 0){
						
						gearSwap.setGauges(gearGauge.getGaugeName());
						txtSelected = gearSwap.getGauges();

						initializeAdapter(6, gearSwap.getGauges());
						gearBagClick.onUpdateGearBagListener(gearSwap, 6);
					}
					
					break;
				
				case 7:
					
					ItemGearSuite gearSuite = (ItemGearSuite) obj;
					if(gearSuite.getType() == 0){
						
						gearSwap.setSuit(gearSuite.getSuiteName());
						txtSelected = gearSwap.getSuit();

						initializeAdapter(7, gearSwap.getSuit());
						gearBagClick.onUpdateGearBagListener(gearSwap, 7);
					}
					
					break;
					
				case 8:
					
					ItemGearBoots gearBoot = (ItemGearBoots) obj;
					if(gearBoot.getType() == 0){
						
						// Same sequence as the cases above: set the field, copy it to txtSelected,
						// rebuild, then notify.
						gearSwap.setBoots(gearBoot.getBootsName());
						txtSelected = gearSwap.getBoots();

						initializeAdapter(8, gearSwap.getBoots());
						gearBagClick.onUpdateGearBagListener(gearSwap, 8);
					}
					
					break;
					
				case 9:
					
					ItemGearGloves gearGloves = (ItemGearGloves) obj;
					if(gearGloves.getType() == 0){
						
						gearSwap.setGloves(gearGloves.getGlovesName());
						txtSelected = gearSwap.getGloves();

						initializeAdapter(9, gearSwap.getGloves());
						gearBagClick.onUpdateGearBagListener(gearSwap, 9);
					}
					
					break;
					
				case 10:
					
					ItemGearHood gearHood = (ItemGearHood) obj;
					if(gearHood.getType() == 0){
						
						gearSwap.setHood(gearHood.getHoodName());
						txtSelected = gearSwap.getHood();

						initializeAdapter(10, gearSwap.getHood());
						gearBagClick.onUpdateGearBagListener(gearSwap, 10);
					}
					
					break;
					
				case 11:
					
					ItemGearMask gearMask = (ItemGearMask) obj;
					if(gearMask.getType() == 0){
						
						gearSwap.setMask(gearMask.getMaskName());
						txtSelected = gearSwap.getMask();

						initializeAdapter(11, gearSwap.getMask());
						gearBagClick.onUpdateGearBagListener(gearSwap, 11);
					}
					
					break;
					
				case 12:
					
					ItemGearSnorkel gearSnorkel = (ItemGearSnorkel) obj;
					if(gearSnorkel.getType() == 0){
						
						gearSwap.setSnorkel(gearSnorkel.getSnorkelName());
						txtSelected = gearSwap.getSnorkel();

						initializeAdapter(12, gearSwap.getSnorkel());
						gearBagClick.onUpdateGearBagListener(gearSwap, 12);
					}
					
					break;
					
				case 13:
					
					ItemGearFins gearFins = (ItemGearFins) obj;
					if(gearFins.getType() == 0){
						
						gearSwap.setFins(gearFins.getFinsName());
						txtSelected = gearSwap.getFins();

						initializeAdapter(13, gearSwap.getFins());
						gearBagClick.onUpdateGearBagListener(gearSwap, 13);
					}
					
					break;
				}
			}
		});	

		return view;
	}
	
	/**
	 * Loads every row of the given kind, sets the screen title and the add-dialog title, then
	 * shows either the list with a new section adapter or an empty-state image with a prompt. The
	 * type parameter hides the static field, and the divesite parameter carries the selected name
	 * on to the adapter.
	 */
	@SuppressLint("NewApi")
	private void initializeAdapter(int type, String divesite){
		
		listView.setFastScrollEnabled(isFastScroll);
		
		switch(type){
		
		case 1:
			
			titleDialog = getResources().getString(R.string.add_gear);
			txt_title.setText(getResources().getString(R.string.title_gear));
			gearList = sqlGearBag.getAllGearBag();
		
			// The list is shown for every row count except exactly one. Example: 0 or 5 rows show
			// the list and search box, while a result of exactly 1 row hides both and shows the
			// empty-state image and prompt.
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				// Clears any prompt left by an earlier empty-state pass.
				txt_empty.setText("");
				
				GearSectionAdapter gearAdapter = new GearSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(gearAdapter);
			}
			else{
				
				// Hiding the list and search container together leaves only the image and prompt
				// on screen.
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_gear_bag));
				img_empty.setBackgroundResource(R.drawable.add_gear_icon_new);
			}
			
			break;
		
		// The same show-or-empty branch repeats for every kind. Only the query, adapter class,
		// titles, prompt and icon differ.
		case 3:
			
			titleDialog = getResources().getString(R.string.add_regulator);
			txt_title.setText(getResources().getString(R.string.hint_regulator));
			gearList = sqlGearBag.getAllRegulators();
			
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				txt_empty.setText("");
				
				RegulorSectionAdapter regulorAdapter = new RegulorSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(regulorAdapter);
			}
			else{
				
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_regulator));
				img_empty.setBackgroundResource(R.drawable.add_regulator_icon_new);
			}
			
			break;
		
		case 4:
		
			titleDialog = getResources().getString(R.string.add_air);
			txt_title.setText(getResources().getString(R.string.hint_air));
			gearList = sqlGearBag.getAllAir();
		
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				txt_empty.setText("");
				
				AirSectionAdapter airAdapter = new AirSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(airAdapter);
			}
			else{
				
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_air_source));
				img_empty.setBackgroundResource(R.drawable.add_alt_air_source_icon_new);
			}
			
			break;
		
		case 5:
		
			titleDialog = getResources().getString(R.string.add_bc);
			txt_title.setText(getResources().getString(R.string.hint_bc));
			gearList = sqlGearBag.getAllBC();
		
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				txt_empty.setText("");
				
				BCSectionAdapter bcAdapter = new BCSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(bcAdapter);
			}
			else{
				
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_bc));
				img_empty.setBackgroundResource(R.drawable.add_bc_icon_new);
			}
			
			break;
			
		case 6:
		
			titleDialog = getResources().getString(R.string.add_gauge);
			txt_title.setText(getResources().getString(R.string.hint_gauge));
			gearList = sqlGearBag.getAllGauge();
		
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				txt_empty.setText("");
				
				GaugeSectionAdapter gauAdapter = new GaugeSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(gauAdapter);
			}
			else{
				
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_gauge));
				img_empty.setBackgroundResource(R.drawable.add_gauge_icon_new);
			}
			
			break;
			
		case 7:
			
			titleDialog = getResources().getString(R.string.add_suite);
			txt_title.setText(getResources().getString(R.string.hint_suite));
			gearList = sqlGearBag.getAllSuite();
		
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				txt_empty.setText("");
				
				SuiteSectionAdapter suiteAdapter = new SuiteSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(suiteAdapter);
			}
			else{
				
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_suit));
				img_empty.setBackgroundResource(R.drawable.add_suit_icon_new);
			}
			
			break;
			
		case 8:
			
			titleDialog = getResources().getString(R.string.add_boots);
			txt_title.setText(getResources().getString(R.string.hint_boots));
			gearList = sqlGearBag.getAllBoots();
		
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				txt_empty.setText("");
				
				BootsSectionAdapter bootAdapter = new BootsSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(bootAdapter);
			}
			else{
				
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_boots));
				img_empty.setBackgroundResource(R.drawable.add_boots_icon_new);
			}
			
			break;
			
		case 9:
			
			titleDialog = getResources().getString(R.string.add_gloves);
			txt_title.setText(getResources().getString(R.string.hint_gloves));
			gearList = sqlGearBag.getAllGloves();
		
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				txt_empty.setText("");
				
				GlovesSectionAdapter gloveAdapter = new GlovesSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(gloveAdapter);
			}
			else{
				
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_gloves));
				img_empty.setBackgroundResource(R.drawable.add_gloves_icon_new);
			}
			
			break;
			
		case 10:
			
			titleDialog = getResources().getString(R.string.add_hood);
			txt_title.setText(getResources().getString(R.string.hint_hood));
			gearList = sqlGearBag.getAllHood();
		
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				txt_empty.setText("");
				
				HoodSectionAdapter hoodAdapter = new HoodSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(hoodAdapter);
			}
			else{
				
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_hood));
				img_empty.setBackgroundResource(R.drawable.add_hood_icon_new);
			}
			
			break;
			
		case 11:
			
			titleDialog = getResources().getString(R.string.add_mask);
			txt_title.setText(getResources().getString(R.string.hint_mask));
			gearList = sqlGearBag.getAllMask();
		
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				txt_empty.setText("");
				
				MaskSectionAdapter maskAdapter = new MaskSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(maskAdapter);
			}
			else{
				
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_mask));
				img_empty.setBackgroundResource(R.drawable.add_mask_icon_new);
			}
			
			break;
			
		case 12:
			
			titleDialog = getResources().getString(R.string.add_snorkel);
			txt_title.setText(getResources().getString(R.string.hint_snorkel));
			gearList = sqlGearBag.getAllSnorkel();
		
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				txt_empty.setText("");
				
				SnokelSectionAdapter snokeAdapter = new SnokelSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(snokeAdapter);
			}
			else{
				
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_snorkel));
				img_empty.setBackgroundResource(R.drawable.add_snorkel_icon_new);
			}
			
			break;
			
		case 13:
			
			titleDialog = getResources().getString(R.string.add_fins);
			txt_title.setText(getResources().getString(R.string.hint_fins));
			// Adding a new kind needs matching cases here and in filterAdapter, insertToDatabase,
			// deleteDatabase, updateDatabase, DialogConfirmUpdate and the item click switch.
			gearList = sqlGearBag.getAllFins();
		
			if(gearList.size() != 1){
				
				img_empty.setVisibility(View.GONE);
				search_gear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				txt_empty.setText("");
				
				FinsSectionAdapter finsAdapter = new FinsSectionAdapter(
						getActivity(), android.R.layout.simple_list_item_1,
						android.R.id.text1, gearList, divesite);

				listView.setAdapter(finsAdapter);
			}
			else{
				
				img_empty.setVisibility(View.VISIBLE);
				search_gear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				txt_empty.setText(getActivity().getResources().getString(R.string.gear_bag_add_fins));
				img_empty.setBackgroundResource(R.drawable.add_fins_icon_new);
			}
			
			break;
		}
	}
	
	/**
	 * Shows a given subset of rows using the same adapter class as initializeAdapter for that
	 * kind. It leaves gearList, the titles and the empty state untouched, and the search watcher
	 * is its only caller.
	 */
	@SuppressLint("NewApi")
	private void filterAdapter(int type, ArrayList<DataSwap> data, String divesite){
		
		listView.setFastScrollEnabled(isFastScroll);
		
		// Case numbers must match initializeAdapter, or the filtered list would be drawn by a
		// different adapter than the full list.
		switch(type){
		
		case 1:
			
			GearSectionAdapter gearAdapter = new GearSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(gearAdapter);
			
			break;
		
		case 3:
			
			RegulorSectionAdapter regulorAdapter = new RegulorSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(regulorAdapter);
			
			break;
		
		case 4:
			
			AirSectionAdapter airAdapter = new AirSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(airAdapter);
			
			break;
		
		case 5:
			
			BCSectionAdapter bcAdapter = new BCSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(bcAdapter);
			
			break;
		
		case 6:
			
			GaugeSectionAdapter gaugeAdapter = new GaugeSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(gaugeAdapter);
			
			break;
		
		case 7:
			
			SuiteSectionAdapter suiteAdapter = new SuiteSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(suiteAdapter);
			
			break;
		
		case 8:
			
			BootsSectionAdapter bootAdapter = new BootsSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(bootAdapter);
			break;
			
		case 9:
			
			GlovesSectionAdapter glovesAdapter = new GlovesSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(glovesAdapter);
			
			break;
		
		case 10:
			
			HoodSectionAdapter hoodAdapter = new HoodSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(hoodAdapter);
			
			break;
		
		case 11:
			
			MaskSectionAdapter maskAdapter = new MaskSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(maskAdapter);
			
			break;
		
		case 12:
			
			SnokelSectionAdapter snokelAdapter = new SnokelSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(snokelAdapter);
			
			break;
			
		case 13:
			
			FinsSectionAdapter finsAdapter = new FinsSectionAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, data, divesite);

			listView.setAdapter(finsAdapter);
			
			break;
		}
	}
	
	/**
	 * Adds a row named data. Gear bags use their own insert; each single-item kind goes through
	 * insertDataAnother with a key string for that kind. The same strings appear in deleteDatabase
	 * and updateDatabase and must stay in step with them.
	 */
	@SuppressLint("NewApi")
	private void insertToDatabase(int type, String data){

		// A kind outside 1 and 3 to 13 inserts nothing, but DialogAddData still reloads the list
		// afterwards.
		switch(type){
		
		case 1:

			sqlGearBag.insertGearBag(data);
			
			break;
			
		case 3:
			
			sqlGearBag.insertDataAnother("regulators", data);
			
			break;
			
		case 4:
			
			sqlGearBag.insertDataAnother("altairsource", data);
			
			break;
			
		case 5:
			
			sqlGearBag.insertDataAnother("bcs", data);
			
			break;
			
		case 6:
			
			sqlGearBag.insertDataAnother("gauges", data);
			
			break;
			
		case 7:
			
			sqlGearBag.insertDataAnother("suits", data);
			
			break;
			
		case 8:
			
			sqlGearBag.insertDataAnother("boots", data);
			
			break;
			
		case 9:
			
			sqlGearBag.insertDataAnother("gloves", data);
			
			break;
			
		case 10:
			
			sqlGearBag.insertDataAnother("hoods", data);
			
			break;
			
		case 11:
			
			sqlGearBag.insertDataAnother("masks", data);
			
			break;
			
		case 12:
			
			sqlGearBag.insertDataAnother("snorkels", data);
			
			break;
			
		case 13:
			
			sqlGearBag.insertDataAnother("fins", data);
			
			break;
		}
	}
	
	/**
	 * Removes the given row. If it was the selected one, the method clears it from the shared
	 * selection and tells the host, then reloads the list in every case.
	 */
	@SuppressLint("NewApi")
	private void deleteDatabase(int type, Object obj){
		
		switch(type){
		
		case 1:

			// For gear bags the shared gearSwap is reset before the delete, whether or not the
			// deleted bag was selected. The host is told only when it was selected.
			gearSwap = new DataGearSwap();
			ItemGearBag item = (ItemGearBag) obj;
			sqlGearBag.deleteGearBag(item.getGearName());
			
			// The comparison is by name, so any row whose name equals the selected name counts as
			// selected.
			if(txtSelected.equals(item.getGearName())){
				
				gearBagClick.onUpdateDeleteGearBagListener(1);
			}
			
			break;
			
		case 3:
			
			ItemGearRegulator itemRegulator = (ItemGearRegulator) obj;
			sqlGearBag.deleteDataAnother("regulators", itemRegulator.getRegulatorName());
			
			if(txtSelected.equals(itemRegulator.getRegulatorName())){
				
				// Other kinds mark a removed selection with the literal "NONE" in gearSwap, while
				// txtSelected keeps the deleted name.
				gearSwap.setRegulator("NONE");
				gearBagClick.onUpdateDeleteGearBagListener(3);
			}
			
			break;
			
		case 4:
			
			ItemGearAir itemAir = (ItemGearAir) obj;
			sqlGearBag.deleteDataAnother("altairsource", itemAir.getAirName());
			
			if(txtSelected.equals(itemAir.getAirName())){
				
				gearSwap.setAirSource("NONE");
				gearBagClick.onUpdateDeleteGearBagListener(4);
			}
			
			break;
			
		case 5:
			
			ItemGearBC itemBC = (ItemGearBC) obj;
			sqlGearBag.deleteDataAnother("bcs", itemBC.getBcName());
			
			if(txtSelected.equals(itemBC.getBcName())){
				
				gearSwap.setBC("NONE");
				gearBagClick.onUpdateDeleteGearBagListener(5);
			}
			
			break;
			
		case 6:
			
			ItemGearGauge itemGauge = (ItemGearGauge) obj;
			sqlGearBag.deleteDataAnother("gauges", itemGauge.getGaugeName());
			
			if(txtSelected.equals(itemGauge.getGaugeName())){
				
				gearSwap.setGauges("NONE");
				gearBagClick.onUpdateDeleteGearBagListener(6);
			}
			
			break;
			
		case 7:
			
			ItemGearSuite itemSuite = (ItemGearSuite) obj;
			sqlGearBag.deleteDataAnother("suits", itemSuite.getSuiteName());
			
			if(txtSelected.equals(itemSuite.getSuiteName())){
				
				gearSwap.setSuit("NONE");
				gearBagClick.onUpdateDeleteGearBagListener(7);
			}
			
			break;
			
		case 8:
			
			ItemGearBoots itemBoots = (ItemGearBoots) obj;
			sqlGearBag.deleteDataAnother("boots", itemBoots.getBootsName());
			
			if(txtSelected.equals(itemBoots.getBootsName())){
				
				gearSwap.setBoots("NONE");
				gearBagClick.onUpdateDeleteGearBagListener(8);
			}
			
			break;
			
		case 9:
			
			ItemGearGloves itemGloves = (ItemGearGloves) obj;
			sqlGearBag.deleteDataAnother("gloves", itemGloves.getGlovesName());
			
			if(txtSelected.equals(itemGloves.getGlovesName())){
				
				gearSwap.setGloves("NONE");
				gearBagClick.onUpdateDeleteGearBagListener(9);
			}
			
			break;
			
		case 10:
			
			ItemGearHood itemHood = (ItemGearHood) obj;
			sqlGearBag.deleteDataAnother("hoods", itemHood.getHoodName());
			
			if(txtSelected.equals(itemHood.getHoodName())){
				
				gearSwap.setHood("NONE");
				gearBagClick.onUpdateDeleteGearBagListener(10);
			}
			
			break;
			
		case 11:
			
			ItemGearMask itemMask = (ItemGearMask) obj;
			sqlGearBag.deleteDataAnother("masks", itemMask.getMaskName());
			
			if(txtSelected.equals(itemMask.getMaskName())){
				
				gearSwap.setMask("NONE");
				gearBagClick.onUpdateDeleteGearBagListener(11);
			}
			
			break;
			
		case 12:
			
			ItemGearSnorkel itemSnorkel = (ItemGearSnorkel) obj;
			sqlGearBag.deleteDataAnother("snorkels", itemSnorkel.getSnorkelName());
			
			if(txtSelected.equals(itemSnorkel.getSnorkelName())){
				
				gearSwap.setSnorkel("NONE");
				gearBagClick.onUpdateDeleteGearBagListener(12);
			}
			
			break;
			
		case 13:
			
			ItemGearFins itemFins = (ItemGearFins) obj;
			sqlGearBag.deleteDataAnother("fins", itemFins.getFinsName());
			
			if(txtSelected.equals(itemFins.getFinsName())){
				
				gearSwap.setFins("NONE");
				gearBagClick.onUpdateDeleteGearBagListener(13);
			}
			
			break;
		}
		
		// Reloads with txtSelected unchanged, so after the selected row is deleted the adapter
		// still receives the removed name.
		initializeAdapter(type, txtSelected);
	}
	
	/**
	 * Renames the row from value to data in the table chosen by type. When the renamed entry is the
	 * selected one, each case also writes data into the matching field of the shared gearSwap.
	 */
	@SuppressLint("NewApi")
	private void updateDatabase(int type, String value, String data){
		
		// Each case renames the row in storage first, then updates gearSwap. Both steps compare
		// against txtSelected before it is reassigned below the switch.
		switch(type){
		
		case 1:
			
			sqlGearBag.UpdateGearBag(value, data);
			
			// Example: with txtSelected "Bag A", renaming "Bag A" to "Bag B" sets gearSwap's name
			// to "Bag B", while renaming any other bag leaves gearSwap as it is.
			if(txtSelected.equals(value)) gearSwap.setName(data);
			
			break;
			
		case 3:
			
			sqlGearBag.UpdateDataAnother("regulators", value, data);
			
			if(txtSelected.equals(value)) gearSwap.setRegulator(data);
			
			break;
			
		case 4:
			
			sqlGearBag.UpdateDataAnother("altairsource", value, data);
			
			if(txtSelected.equals(value)) gearSwap.setAirSource(data);
			
			break;
			
		case 5:
			
			sqlGearBag.UpdateDataAnother("bcs", value, data);
			
			if(txtSelected.equals(value)) gearSwap.setBC(data);
			
			break;
			
		case 6:
			
			sqlGearBag.UpdateDataAnother("gauges", value, data);
			
			if(txtSelected.equals(value)) gearSwap.setGauges(data);
			
			break;
			
		case 7:
			
			sqlGearBag.UpdateDataAnother("suits", value, data);
			
			if(txtSelected.equals(value)) gearSwap.setSuit(data);
			
			break;
			
		case 8:
			
			sqlGearBag.UpdateDataAnother("boots", value, data);
			
			if(txtSelected.equals(value)) gearSwap.setBoots(data);
			
			break;
			
		case 9:
			
			sqlGearBag.UpdateDataAnother("gloves", value, data);
			
			if(txtSelected.equals(value)) gearSwap.setGloves(data);
			
			break;
			
		case 10:
			
			sqlGearBag.UpdateDataAnother("hoods", value, data);
			
			if(txtSelected.equals(value)) gearSwap.setHood(data);
			
			break;
			
		case 11:
			
			sqlGearBag.UpdateDataAnother("masks", value, data);
			
			if(txtSelected.equals(value)) gearSwap.setMask(data);
			
			break;
			
		case 12:
			
			sqlGearBag.UpdateDataAnother("snorkels", value, data);
			
			if(txtSelected.equals(value)) gearSwap.setSnorkel(data);
			
			break;
			
		case 13:
			
			sqlGearBag.UpdateDataAnother("fins", value, data);
			
			if(txtSelected.equals(value)) gearSwap.setFins(data);
			
			break;
		}
		
		// Reassigned only after the switch, because every case above compares against the old
		// selected name.
		if(txtSelected.equals(value))
		{
			txtSelected = data;
		}
		
		// Reloading with the new name passes the renamed row to the rebuilt adapter as the
		// selection.
		initializeAdapter(type, txtSelected);
	}
	
	/**
	 * Asks for a name for a new row of the current kind. The title comes from the last
	 * initializeAdapter call.
	 */
	private void DialogAddData(){
		
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(getActivity(), titleDialog, 
    			getResources().getString(R.string.txt_empty),
				150, "", 
    			getResources().getString(R.string.dialog_button_cancel), 
				getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		// Not cancelable, so the dialog closes only through its two buttons.
		dialogAddUrl.setCancelable(false);
	
		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener() {
            public void onPositiveClick() {  // On pressing Cancel button
            	dialogAddUrl.cancel();
            }
            public void onNegativeClick(String edt) { // On pressing Done button
                
            	dialogAddUrl.cancel();
            	
            	// Empty input closes the dialog without inserting anything; any other text is
            	// passed on as typed.
            	if(!TextUtils.isEmpty(edt)){
            		
            		insertToDatabase(type, edt);
            		// The reload keeps the current selection and replaces any filtered view with
            		// the full list.
            		initializeAdapter(type, txtSelected);
            	}
        	}
        });
	}
	
	/**
	 * Asks for confirmation before deleting obj. The button labelled with dialog_ok is registered
	 * as the negative button and is the one that calls deleteDatabase; the button labelled cancel
	 * only dismisses the dialog.
	 */
	public void DialogDeleteFolder(final Object obj) {

		DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
		customBuilder
				.setTitle(getResources().getString(R.string.error_delete_title))
				.setMessage(getResources().getString(R.string.success_delete_msg))
		        .setNegativeButton(getResources().getString(R.string.dialog_ok),
		        new DialogInterface.OnClickListener() 
		        {
		            @Override
		            public void onClick(DialogInterface dialog, int which) 
		            {
		            	// The dialog is dismissed first, then the row is deleted and the list
		            	// reloaded behind it.
		            	dialog.dismiss();
		            	
		            	deleteDatabase(type, obj);
		            }
		        })
		        .setPositiveButton(getResources().getString(R.string.dialog_button_cancel),
		        new DialogInterface.OnClickListener() 
		        {
		            @Override
		            public void onClick(DialogInterface dialog, int which) 
		            {
		            	dialog.dismiss();
		            }
		        });
		Dialog dialog = customBuilder.create();
		// Not cancelable, so the back key or a touch outside cannot close it; one of the two
		// buttons must be pressed.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Opens a rename dialog filled in with the item's current name. The switch picks the title and
	 * reads the name from the item class for the current kind. For a kind outside 1 and 3 to 13,
	 * value stays empty and titleDialogUpdate keeps its previous text.
	 */
	private void DialogConfirmUpdate(Object obj){
		
		// Reset before the switch so a name from an earlier rename is not carried into this
		// dialog.
		value = new String();
		
		switch(type){
		
		case 1:
			
			titleDialogUpdate = getResources().getString(R.string.update_gear);
			
			ItemGearBag item = (ItemGearBag) obj;
			value = item.getGearName();
			
			break;
			
		case 3:
			
			titleDialogUpdate = getResources().getString(R.string.update_regulator);
			
			ItemGearRegulator itemRegulator = (ItemGearRegulator) obj;
			value = itemRegulator.getRegulatorName();
			
			break;
			
		case 4:
			
			titleDialogUpdate = getResources().getString(R.string.update_air);
			
			ItemGearAir itemAir = (ItemGearAir) obj;
			value = itemAir.getAirName();
			
			break;
			
		case 5:
			
			titleDialogUpdate = getResources().getString(R.string.update_bc);
			
			ItemGearBC itemBC = (ItemGearBC) obj;
			value = itemBC.getBcName();
			
			break;
			
		case 6:
			
			titleDialogUpdate = getResources().getString(R.string.update_gauge);
			
			ItemGearGauge itemGauge = (ItemGearGauge) obj;
			value = itemGauge.getGaugeName();
			
			break;
			
		case 7:
			
			titleDialogUpdate = getResources().getString(R.string.update_suite);
			
			ItemGearSuite itemSuite = (ItemGearSuite) obj;
			value = itemSuite.getSuiteName();
			
			break;
			
		case 8:
			
			titleDialogUpdate = getResources().getString(R.string.update_boots);
			
			ItemGearBoots itemBoots = (ItemGearBoots) obj;
			value = itemBoots.getBootsName();
			
			break;
			
		case 9:
			
			titleDialogUpdate = getResources().getString(R.string.update_gloves);
			
			ItemGearGloves itemGloves = (ItemGearGloves) obj;
			value = itemGloves.getGlovesName();
			
			break;
			
		case 10:
			
			titleDialogUpdate = getResources().getString(R.string.update_hood);
			
			ItemGearHood itemHood = (ItemGearHood) obj;
			value = itemHood.getHoodName();
			
			break;
			
		case 11:
			
			titleDialogUpdate = getResources().getString(R.string.update_mask);
			
			ItemGearMask itemMask = (ItemGearMask) obj;
			value = itemMask.getMaskName();
			
			break;
			
		case 12:
			
			titleDialogUpdate = getResources().getString(R.string.update_snorkel);
			
			ItemGearSnorkel itemSnorkel = (ItemGearSnorkel) obj;
			value = itemSnorkel.getSnorkelName();
			
			break;
			
		case 13:
			
			titleDialogUpdate = getResources().getString(R.string.update_fins);
			
			ItemGearFins itemFins = (ItemGearFins) obj;
			value = itemFins.getFinsName();
			
			break;
		}
			
		// Here the third argument is empty and the fifth carries the current name; the add dialog
		// passes these the other way round.
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(getActivity(), titleDialogUpdate, 
    			"", 150, value, 
    			getResources().getString(R.string.dialog_button_cancel), 
				getResources().getString(R.string.dialog_button_done));
		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);
	
		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener() {
            public void onPositiveClick() {  // On pressing Cancel button
            	dialogAddUrl.cancel();
            }
            public void onNegativeClick(String edt) { // On pressing Done button
                
            	dialogAddUrl.cancel();
            	
            	// Empty input cancels the rename.
            	if(!TextUtils.isEmpty(edt)){
            		
            		// Checked before updateDatabase, which reassigns txtSelected. Only a rename of
            		// the selected row is reported to the host, with the new name and the kind.
            		if(txtSelected.equals(value)){
            			
            			gearBagClick.onUpdateEditGearBagListener(edt, type);
            		}
            		
            		// Renames the row in storage, updates gearSwap and reloads the list. value
            		// still holds the name read when this dialog was opened.
            		updateDatabase(type, value, edt);	
            	}
        	}
        });
	}
	
	/**
	 * Only the add button is handled here; clicks from any other view id are ignored.
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.add_gear_id:
			
			DialogAddData();
			break;
		}
	}
}
