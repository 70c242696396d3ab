/*
 * Fragment that shows a searchable list of dive computer models grouped by manufacturer, read
 * through SQLDiveGearBag, and reports the chosen model to the hosting activity. onCreateView
 * builds the master list mListComputer: a NONE row first, then for each manufacturer a header row
 * (type 1) followed by its model rows (type 0), marking as selected the row that matches
 * modelName. Typing in the search box filters that master list into a new adapter. A tap selects a
 * model and sends "id|name" with code 2 to the activity. A long press opens a quick action that
 * can forward the model with code 19. DialogDelete removes a model from the database and the
 * master list and falls back to the NONE row if the deleted one was selected.
 */
package com.elvefen.diverlog.android.lite.menu.gearsbags;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.ComputerSectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickGearBagListenerTablet;

import java.util.ArrayList;

public class FragmentSelectComputer extends BaseFragment {
    private static int type = 2;
    /**
     * Compared against the R.string.computer text. When it equals that placeholder, the NONE row
     * starts selected instead of a named model.
     */
    private static String modelName;
    /**
     * Holds the name of the model last tapped in the list. Being static, it is shared by every
     * instance.
     */
    private static String txtSelected;
    private OnClickGearBagListenerTablet gearBagClick;
    private PinnedSectionListView listView;
    private ComputerSectionAdapter adapter;
    private TextView txtAddComputer;
    /**
     * Full unfiltered row list, where type 1 marks a manufacturer header and type 0 marks a
     * selectable model. The adapter may hold a filtered copy that shares these same item objects.
     */
    private ArrayList<ItemComputer> mListComputer;
    private ArrayList<String> mListManufactory;
    private SQLDiveGearBag sqlGear;
    private ItemComputer itemSelected;
    private EditText edtSearch;

    /**
     * activity attached to this fragment
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnClickGearBagListenerTablet, or this cast throws
        // ClassCastException.
        gearBagClick = (OnClickGearBagListenerTablet) activity;
    }

    /**
     * create an instance of a fragment with data passed
     *
     * @param t   type
     * @param obj name of the currently selected model
     * @return a new fragment instance
     */
    public static FragmentSelectComputer newInstance(int t, String obj) {
        FragmentSelectComputer f = new FragmentSelectComputer();
        // These are static fields, not per-instance arguments, so every instance shares them and
        // the most recent newInstance call decides what any of them shows. The model name is also
        // kept in the arguments Bundle.
        type = t;
        modelName = obj;
        Bundle args = new Bundle();
        args.putString("modelName", obj);
        f.setArguments(args);
        return f;
    }

    /**
     * the fragment's UI is attached
     *
     * @param inflater           parse layout resource
     * @param container          the parent that this child will be added to
     * @param savedInstanceState this bundle is passed into the callback method
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_select_computer_tablet,
                null);
        txtAddComputer = (TextView) view.findViewById(R.id.add_computer_id);
        listView = (PinnedSectionListView) view.findViewById(R.id.list_id);
        txtAddComputer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adding sends a blank ItemComputer with the same code 19 that the long-press edit
                // action uses for an existing model.
                gearBagClick.onUpdateGearBagListener(new ItemComputer(),
                        19);
            }
        });

        edtSearch = (EditText) view.findViewById(R.id.edt_search_computer_id);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the shown list from the master list on every edit. Example: with [NONE,
                // A-header, A1, B-header, B1] and query "b1", A-header is added, then dropped when
                // B-header arrives with nothing after it, giving [B-header, B1]. An empty query
                // keeps every row, since contains("") is true.
                ArrayList<ItemComputer> dataTemp = new ArrayList<>();
                for (int i = 0; i < mListComputer.size(); i++) {
                    if (mListComputer.get(i).getType() != 1) {
                        if (mListComputer.get(i).getModelName().toLowerCase().contains(s.toString().toLowerCase())) {
                            dataTemp.add(mListComputer.get(i));
                        }
                    } else {

                        // drop a header that got no matching models
                        if (dataTemp.size() - 1 >= 0 && dataTemp.get(dataTemp.size() - 1).getType() == 1) {
                            dataTemp.remove(dataTemp.size() - 1);
                        }
                        dataTemp.add(mListComputer.get(i));
                    }
                }

                // The last header never meets a following header, so an empty final section has to
                // be trimmed here after the loop.
                if (dataTemp.size() - 1 >= 0 && dataTemp.get(dataTemp.size() - 1).getType() == 1) {
                    dataTemp.remove(dataTemp.size() - 1);
                }
                // Builds a new adapter over the filtered rows. Because the rows are the same
                // objects as in the master list, their selection flags stay in step with it.
                adapter = new ComputerSectionAdapter(getActivity(), dataTemp);
                listView.setAdapter(adapter);

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                // action item
                final ItemComputer itemCurrent = (ItemComputer) listView
                        .getAdapter().getItem(position);
                boolean flag = true;
                // Only model rows get the quick action. Headers return true and consume the long
                // press. Model rows also return true after showing the menu.
                if (itemCurrent.getType() == 0) {
                    String[] actionLabel = getResources().getStringArray(
                            R.array.action_label_array);
                    TypedArray actionIcon = getResources()
                            .obtainTypedArray(R.array.action_icon_array);
                    // The number of actions comes from the icon array. The label array needs at
                    // least as many entries, or actionLabel[i] throws.
                    int lent = actionIcon.length();
                    QuickAction ac = new QuickAction(getActivity(),
                            0);
                    // add each item in quick action
                    for (int i = 0; i < lent; i++) {
                        ActionItem action = new ActionItem(i, actionLabel[i],
                                actionIcon.getDrawable(i));
                        ac.addActionItem(action);
                    }
                    // when selected item in action
                    ac.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                        @Override
                        public void onItemClick(QuickAction source, int pos,
                                                int actionId) {
                            // Only the action at index 1 reacts. It forwards the model for editing
                            // with code 19, except for the NONE row.
                            switch (pos) {

                                case 1:
                                    if (!itemCurrent.getModelName().equals("NONE")) {
                                        gearBagClick.onUpdateGearBagListener(
                                                itemCurrent,
                                                19);
                                    }
                                    break;
                            }
                        }
                    });
                    ac.show(arg1);
                    // Recycled only after every drawable has been read from the TypedArray.
                    actionIcon.recycle();
                } else {
                    flag = true;
                }
                return flag;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                ItemComputer itemClick = (ItemComputer) listView
                        .getAdapter().getItem(position);

                // Taps on header rows are ignored.
                if (itemClick.getType() == 0) {
                    //Set the variable to this text

                    itemSelected = itemClick;
                    txtSelected = itemSelected.getModelName();

                    //First deselect the one thats selected
                    for (int i = 0; i < mListComputer.size(); i++) {
                        mListComputer.get(i).setSelected(false);
                    }

                    //now select the new one
                    itemSelected.setSelected(true);

                    //if its none, modName is NONE AND modId is NONE
                    if (itemSelected.getModelName().equals("NONE")) {
                        gearBagClick
                                .onUpdateEditGearBagListener("NONE|NONE",
                                        2);
                    } else {
                        // Sends model id and name joined by a pipe. For example, id "12" and name
                        // "Alpha" become "12|Alpha". The NONE row sends "NONE|NONE" instead.
                        gearBagClick
                                .onUpdateEditGearBagListener((itemSelected.getModelId()).concat(
                                        "|").concat(itemSelected.getModelName()),
                                        2);
                    }

                    // Redraws the adapter currently shown, whose rows share the flags just
                    // changed.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        mListComputer = new ArrayList<>();
        sqlGear = new SQLDiveGearBag(getActivity());
        // The order of this manufacturer list sets the order of the sections.
        mListManufactory = sqlGear.getAllOEM_DCS_MANUFAC();
        // When the static field is null, the name is taken from the arguments Bundle. It has to be
        // non-null by the comparison below.
        if (modelName == null && getArguments() != null) {
            modelName = getArguments().getString("modelName");
        }
        // The NONE row is type 0, so it is tapped and selected like any model.
        ItemComputer noItem = new ItemComputer(0,
                "NONE");
        if (modelName.equals(getResources().getString(R.string.computer))) {
            noItem.setSelected(true);
        }

        mListComputer.add(noItem);
        // add data to listview
        for (String nameMan : mListManufactory) {
            // add manufactory
            ItemComputer head = new ItemComputer(
                    1, nameMan);
            mListComputer.add(head);
            ArrayList<DataSwap> listData = new ArrayList<>();
            // add data of manufactory
            listData = sqlGear.getAllOEM_DCS_ByManufactory(nameMan);
            // Each DataSwap row is read by the keys MODELID, MODELNAME and MANUFACTURING.
            int length = listData.size();
            for (int j = 0; j < length; j++) {
                ItemComputer comObj = new ItemComputer(
                        0,
                        listData.get(j).getmData().get("MODELID"),
                        listData.get(j).getmData().get("MODELNAME"),
                        listData.get(j).getmData().get("MANUFACTURING"));

                //Default not selected
                if (!(modelName.equals(getResources().getString(R.string.computer)))) {
                    //If the object has a model name that matches the one passed in
                    if (listData.get(j).getmData().get("MODELNAME").equals(modelName)) {
                        comObj.setSelected(true);
                    }
                }

                mListComputer.add(comObj);
            }
        }
        // Only a trailing header with no models is removed. An empty header between two sections
        // stays in the master list until the search filter drops it.
        if (mListComputer.size() - 1 >= 0 && mListComputer.get(mListComputer.size() - 1).getType() == 1) {
            mListComputer.remove((mListComputer.size() - 1));
        }

        adapter = new ComputerSectionAdapter(getActivity(),
                mListComputer);

        listView.setAdapter(adapter);

        return view;
    }

    /**
     * show a dialog confirm delete
     *
     * @param obj
     */
    public void DialogDelete(final ItemComputer obj) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(
                getActivity());
        // The button labelled OK, set as negative, performs the delete, and the one labelled
        // cancel, set as positive, only dismisses.
        customBuilder
                .setTitle(
                        getResources().getString(R.string.error_delete_title))
                .setMessage(
                        getResources().getString(R.string.success_delete_msg))
                .setNegativeButton(
                        getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // delete
                                sqlGear.deleteComputer(obj.getModelId());
                                // The row is removed from the master list here, after the database
                                // delete. The shown adapter is refreshed further down.
                                mListComputer.remove(obj);

                                //If the deleted model was the selected one, select the first object in the list
                                //(note: that is the NONE Object)
                                if (obj.isSelected()) {
                                    itemSelected = mListComputer.get(0);
                                    mListComputer.get(0).setSelected(true);
                                    gearBagClick.onUpdateEditGearBagListener("NONE|NONE", 2);
                                }


                                //Sanity Check
                                if (mListComputer.size() - 1 >= 0 && mListComputer.get(mListComputer.size() - 1).getType() == 1) {
                                    mListComputer.remove((mListComputer.size() - 1));
                                }

                                // Running the search again rebuilds the shown list without the deleted row.
                                edtSearch.setText(edtSearch.getText());
                                // By this point adapter refers to the one just created by the
                                // search rebuild.
                                adapter.notifyDataSetChanged();
                            }
                        })
                .setPositiveButton(
                        getResources().getString(R.string.dialog_button_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        Dialog alert = customBuilder.create();
        // Back presses and outside touches cannot dismiss the dialog, so one of the two buttons
        // must be chosen.
        alert.setCancelable(false);
        alert.show();
    }
}
