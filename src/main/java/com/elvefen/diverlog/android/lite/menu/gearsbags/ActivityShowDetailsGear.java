/*
 * Shows and edits the contents of one gear bag, which arrives as a serialized DataGearSwap under
 * the extra "GEAR_SELECTED". onCreate fills three weight fields and eleven item rows, showing a
 * hint wherever a value is missing. It then wires the unit spinner and weight fields so that every
 * change is written at once through FrgGearsBagsActivity.sqlGearBag, keyed by the bag name held in
 * gearCurrent. Tapping an item row opens ActivitySeclectGearBag for a result, using a request code
 * from 3 to 13. onActivityResult reads the updated bag back from "GEAR_CURENT", redraws only the
 * row matching that request code and stores the new item. A help icon toggles three tooltips drawn
 * into a shared ToolTipLayout.
 */
package com.elvefen.diverlog.android.lite.menu.gearsbags;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.database.entities.Items;
import com.elvefen.diverlog.android.lite.menu.divelog.DataGearSwap;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;

/**
 * Implements OnClickListener so that all eleven item rows share the one onClick below, which tells
 * them apart by view id.
 */
public class ActivityShowDetailsGear extends BaseActivity implements OnClickListener {

    private TextView txt_title;
    private ImageView img_menu_left;
    private ToolTipLayout mToolTipLayout;
    private ImageView img_tooltip;
    private Spinner spinnerUnit;
    private ArrayList<Items> mDataSpinner;
    /**
     * Set from the launching intent, then replaced by each bag the picker returns, so the next
     * picker launch receives the latest selections rather than the original ones.
     */
    private DataGearSwap gearSelected;
    private String spinnerSelected;
    /**
     * Name of the bag being edited; every database write and the unit lookup use it as their key,
     * and it is set only once, in onCreate.
     */
    private String gearCurrent = new String();
    private LinearLayout layout_weight_belt;
    private EditText txt_weight_belt;
    private LinearLayout layout_intergrated_weight;
    private EditText txt_intergrated_weight;
    private LinearLayout layout_other_weight;
    private EditText txt_other_weight;
    private LinearLayout layout_regulator;
    private TextView txt_regulator;
    private LinearLayout layout_air_source;
    private TextView txt_air_source;
    private LinearLayout layout_bc;
    private TextView txt_bc;
    private LinearLayout layout_gauge;
    private TextView txt_gauge;
    private LinearLayout layout_suite;
    private TextView txt_suite;
    private LinearLayout layout_boots;
    private TextView txt_boots;
    private LinearLayout layout_gloves;
    private TextView txt_gloves;
    private LinearLayout layout_hood;
    private TextView txt_hood;
    private LinearLayout layout_mask;
    private TextView txt_mask;
    private LinearLayout layout_snorkel;
    private TextView txt_snorkel;
    private LinearLayout layout_fins;
    private TextView txt_fins;
    private ImageView image_more_information;
    /**
     * Text of the row the user last tapped, or "NONE" when that row was empty; it is sent to the
     * picker as "TXT_SELECTED".
     */
    private String txtSelected = new String();
    /**
     * Row code sent as both "TYPE_GEAR" and the request code; onClick sets it from 3 (regulator)
     * to 13 (fins), and it keeps its value between clicks.
     */
    int type = -1;
    /**
     * Bag record read once in onCreate, only to restore the saved unit choice.
     */
    private DataSwap dataUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_show_details_gear);
        mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);
        txt_title = (TextView) findViewById(R.id.txt_title_id);
        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);

        // The icon's selected state records whether tooltips are on screen; this toggle, onClick
        // and hideTooltip all keep it in step with the layout.
        img_tooltip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (img_tooltip.isSelected()) {
                    // Hide tooltip view
                    img_tooltip.setSelected(false);
                    mToolTipLayout.dismiss(true);
                } else {
                    img_tooltip.setSelected(true);
                    // spinnerUnit and the other anchors are assigned later in onCreate, but this
                    // handler can only run after onCreate returns, so they are set by then.
                    // getString on a color resource yields its text form, which showTooltips
                    // parses with Color.parseColor.
                    showTooltips(getResources().getString(R.string.gear_tooltip_measure), Gravity.RIGHT, Gravity.LEFT, 10, getResources().getString(R.color.color_yello_tooltip),
                            spinnerUnit);
                    showTooltips(getResources().getString(R.string.gear_tooltip_select_bag), Gravity.RIGHT, Gravity.LEFT, 10, getResources().getString(R.color.color_yello_tooltip),
                            image_more_information);
                    showTooltips(getResources().getString(R.string.gear_bags_tab_to_enter_value), Gravity.CENTER, Gravity.TOP, 10, getResources().getString(R.color.color_yello_tooltip),
                            txt_other_weight);
                }

            }

        });

        img_menu_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routes the back arrow through onBackPressed so both exits play the same slide
                // animation.
                onBackPressed();
            }
        });
        // The caller must supply "GEAR_SELECTED"; without it this cast yields null and the getName
        // call on the next line throws.
        gearSelected = (DataGearSwap) getIntent().getSerializableExtra("GEAR_SELECTED");
        gearCurrent = gearSelected.getName();
        txt_title.setText(gearCurrent);
        spinnerUnit = (Spinner) findViewById(R.id.spinner_id);
        mDataSpinner = new ArrayList<Items>();
        // Keys "0" and "1" are what get stored as the unit, and their order must match positions 0
        // and 1, because the restore step below maps a stored 0 to position 0 and any other number
        // to position 1.
        mDataSpinner.add(new Items("0", "Lbs"));
        mDataSpinner.add(new Items("1", "Kg"));

        // The adapter holds the same list, so the positions reported by onItemSelected index
        // straight into mDataSpinner.
        spinnerUnit.setAdapter(new Spinner_Adapter(getApplicationContext(), R.layout.layout_row_spinner, mDataSpinner));

        layout_weight_belt = (LinearLayout) findViewById(R.id.layout_weight_belt_id);
        txt_weight_belt = (EditText) findViewById(R.id.txt_weight_belt_id);
        layout_intergrated_weight = (LinearLayout) findViewById(R.id.layout_intergrated_weight_id);
        txt_intergrated_weight = (EditText) findViewById(R.id.txt_intergrated_weight_id);
        layout_other_weight = (LinearLayout) findViewById(R.id.layout_other_weight_id);
        txt_other_weight = (EditText) findViewById(R.id.txt_other_weight_id);
        layout_regulator = (LinearLayout) findViewById(R.id.layout_regulator_id);
        // Each item row, not the text inside it, receives the click, so the whole row is the touch
        // target.
        layout_regulator.setOnClickListener(this);
        txt_regulator = (TextView) findViewById(R.id.txt_regulator_id);
        layout_air_source = (LinearLayout) findViewById(R.id.layout_air_source_id);
        layout_air_source.setOnClickListener(this);
        txt_air_source = (TextView) findViewById(R.id.txt_air_source_id);
        layout_bc = (LinearLayout) findViewById(R.id.layout_bc_id);
        layout_bc.setOnClickListener(this);
        txt_bc = (TextView) findViewById(R.id.txt_bc_id);
        layout_gauge = (LinearLayout) findViewById(R.id.layout_gauge_id);
        layout_gauge.setOnClickListener(this);
        txt_gauge = (TextView) findViewById(R.id.txt_gauge_id);
        layout_suite = (LinearLayout) findViewById(R.id.layout_suite_id);
        layout_suite.setOnClickListener(this);
        txt_suite = (TextView) findViewById(R.id.txt_suite_id);
        layout_boots = (LinearLayout) findViewById(R.id.layout_boots_id);
        layout_boots.setOnClickListener(this);
        txt_boots = (TextView) findViewById(R.id.txt_boots_id);
        layout_gloves = (LinearLayout) findViewById(R.id.layout_gloves_id);
        layout_gloves.setOnClickListener(this);
        txt_gloves = (TextView) findViewById(R.id.txt_gloves_id);
        layout_hood = (LinearLayout) findViewById(R.id.layout_hood_id);
        layout_hood.setOnClickListener(this);
        txt_hood = (TextView) findViewById(R.id.txt_hood_id);
        layout_mask = (LinearLayout) findViewById(R.id.layout_mask_id);
        layout_mask.setOnClickListener(this);
        txt_mask = (TextView) findViewById(R.id.txt_mask_id);
        layout_snorkel = (LinearLayout) findViewById(R.id.layout_snorkel_id);
        layout_snorkel.setOnClickListener(this);
        txt_snorkel = (TextView) findViewById(R.id.txt_snorkel_id);
        layout_fins = (LinearLayout) findViewById(R.id.layout_fins_id);
        layout_fins.setOnClickListener(this);
        txt_fins = (TextView) findViewById(R.id.txt_fins_id);
        image_more_information = (ImageView) findViewById(R.id.image_more_information);

        // A weight shows only when it parses to a number greater than zero, so "0" or "-2.5" shows
        // the hint instead. parseDouble runs only after the null and blank checks pass. A
        // non-numeric stored weight, such as "." or "-", also shows the hint.
        if (!Utilities.isPositiveWeight(gearSelected.getBeltWeight())) {
            // The text is cleared before the hint is set because a hint appears only while the
            // field is empty.
            txt_weight_belt.setText("");
            txt_weight_belt.setHint(getResources().getString(R.string.hint_w_belt));
        } else {
            txt_weight_belt.setText(gearSelected.getBeltWeight());
        }

        if (!Utilities.isPositiveWeight(gearSelected.getIntWeight())) {
            txt_intergrated_weight.setText("");
            txt_intergrated_weight.setHint(getResources().getString(R.string.hint_w_integ));
        } else {
            txt_intergrated_weight.setText(gearSelected.getIntWeight());
        }

        if (!Utilities.isPositiveWeight(gearSelected.getOtherWeight())) {
            txt_other_weight.setText("");
            txt_other_weight.setHint(getResources().getString(R.string.hint_w_other));
        } else {
            txt_other_weight.setText(gearSelected.getOtherWeight());
        }

        // An item counts as absent when it is null, blank after trimming, or exactly "NONE", the
        // marker onClick and the picker use for "no item". The match is case-sensitive, so a value
        // of "none" is shown as text, while " " trims to empty and shows the hint.
        if (gearSelected.getRegulator() == null || TextUtils.isEmpty(gearSelected.getRegulator().trim()) || gearSelected.getRegulator().equals("NONE")) {
            txt_regulator.setText("");
            txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
        } else {
            txt_regulator.setText(gearSelected.getRegulator());
        }

        if (gearSelected.getAirSource() == null || TextUtils.isEmpty(gearSelected.getAirSource().trim()) || gearSelected.getAirSource().equals("NONE")) {
            txt_air_source.setText("");
            txt_air_source.setHint(getResources().getString(R.string.hint_air));
        } else {
            txt_air_source.setText(gearSelected.getAirSource());
        }

        if (gearSelected.getBC() == null || TextUtils.isEmpty(gearSelected.getBC().trim()) || gearSelected.getBC().equals("NONE")) {
            txt_bc.setText("");
            txt_bc.setHint(getResources().getString(R.string.hint_bc));
        } else {
            txt_bc.setText(gearSelected.getBC());
        }

        if (gearSelected.getGauges() == null || TextUtils.isEmpty(gearSelected.getGauges().trim()) || gearSelected.getGauges().equals("NONE")) {
            txt_gauge.setText("");
            txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
        } else {
            txt_gauge.setText(gearSelected.getGauges());
        }

        if (gearSelected.getSuit() == null || TextUtils.isEmpty(gearSelected.getSuit().trim()) || gearSelected.getSuit().equals("NONE")) {
            txt_suite.setText("");
            txt_suite.setHint(getResources().getString(R.string.hint_suite));
        } else {
            txt_suite.setText(gearSelected.getSuit());
        }

        if (gearSelected.getBoots() == null || TextUtils.isEmpty(gearSelected.getBoots().trim()) || gearSelected.getBoots().equals("NONE")) {
            txt_boots.setText("");
            txt_boots.setHint(getResources().getString(R.string.hint_boots));
        } else {
            txt_boots.setText(gearSelected.getBoots());
        }

        if (gearSelected.getGloves() == null || TextUtils.isEmpty(gearSelected.getGloves().trim()) || gearSelected.getGloves().equals("NONE")) {
            txt_gloves.setText("");
            txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
        } else {
            txt_gloves.setText(gearSelected.getGloves());
        }

        if (gearSelected.getHood() == null || TextUtils.isEmpty(gearSelected.getHood().trim()) || gearSelected.getHood().equals("NONE")) {
            txt_hood.setText("");
            txt_hood.setHint(getResources().getString(R.string.hint_hood));
        } else {
            txt_hood.setText(gearSelected.getHood());
        }

        if (gearSelected.getMask() == null || TextUtils.isEmpty(gearSelected.getMask().trim()) || gearSelected.getMask().equals("NONE")) {
            txt_mask.setText("");
            txt_mask.setHint(getResources().getString(R.string.hint_mask));
        } else {
            txt_mask.setText(gearSelected.getMask());
        }

        if (gearSelected.getSnorkel() == null || TextUtils.isEmpty(gearSelected.getSnorkel().trim()) || gearSelected.getSnorkel().equals("NONE")) {
            txt_snorkel.setText("");
            txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
        } else {
            txt_snorkel.setText(gearSelected.getSnorkel());
        }

        if (gearSelected.getFins() == null || TextUtils.isEmpty(gearSelected.getFins().trim()) || gearSelected.getFins().equals("NONE")) {
            txt_fins.setText("");
            txt_fins.setHint(getResources().getString(R.string.hint_fins));
        } else {
            txt_fins.setText(gearSelected.getFins());
        }

        // The listener is attached before the saved unit is restored below, so the selection made
        // there can also reach this callback once the spinner lays out, writing the same key back
        // to the bag.
        spinnerUnit.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Stores the chosen key ("0" for Lbs, "1" for Kg) against the bag name on every
                // selection, with no separate save step.
                FrgGearsBagsActivity.sqlGearBag.UpdateDataUnits(gearCurrent, mDataSpinner.get(pos).getKey());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // The bag must exist under gearCurrent; a null result would throw on the next line.
        dataUnit = FrgGearsBagsActivity.sqlGearBag.getGearBagByName(gearCurrent);
        // A missing "Units" entry leaves the spinner at its default position 0 (Lbs). A stored "0"
        // selects Lbs, and any other integer, such as "1" or "7", selects Kg. A non-numeric value
        // makes parseInt throw NumberFormatException.
        if (dataUnit.getmData().get("Units") != null) {
            if (Integer.parseInt(dataUnit.getmData().get("Units")) == 0) {
                spinnerUnit.setSelection(0);
            } else {
                spinnerUnit.setSelection(1);
            }
        }

        // Watchers are added only after the initial text is set, so filling the fields in onCreate
        // does not trigger database writes. After that, each edit writes the whole current text
        // under "BeltWeight", including an empty string when the field is cleared, with no number
        // check here.
        txt_weight_belt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("BeltWeight", s.toString(), gearCurrent);
            }
        });

        // Same write-through pattern as the belt weight, stored under the "IntWeight" key.
        txt_intergrated_weight.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("IntWeight", s.toString(), gearCurrent);
            }
        });

        // Same write-through pattern, stored under "OtherWeight"; this field is also the anchor
        // for the "tap to enter value" tooltip.
        txt_other_weight.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("OtherWeight", s.toString(), gearCurrent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case reads the row's visible text, replaces an empty row with "NONE" so the picker
        // always receives a value, and sets the row code. The hint is not part of getText, so a
        // row showing only its hint sends "NONE".
        switch (v.getId()) {
            case R.id.layout_regulator_id:
                txtSelected = txt_regulator.getText().toString();
                if (TextUtils.isEmpty(txtSelected)) {
                    txtSelected = "NONE";
                }
                // Row codes run from 3 for regulator to 13 for fins, and they must match the case
                // labels in onActivityResult, because the code comes back as requestCode.
                type = 3;
                break;
            case R.id.layout_air_source_id:
                txtSelected = txt_air_source.getText().toString();
                if (TextUtils.isEmpty(txtSelected)) {
                    txtSelected = "NONE";
                }
                type = 4;
                break;
            case R.id.layout_bc_id:
                txtSelected = txt_bc.getText().toString();
                if (TextUtils.isEmpty(txtSelected)) {
                    txtSelected = "NONE";
                }
                type = 5;
                break;
            case R.id.layout_gauge_id:
                txtSelected = txt_gauge.getText().toString();
                if (TextUtils.isEmpty(txtSelected)) {
                    txtSelected = "NONE";
                }
                type = 6;
                break;
            case R.id.layout_suite_id:
                txtSelected = txt_suite.getText().toString();
                if (TextUtils.isEmpty(txtSelected)) {
                    txtSelected = "NONE";
                }
                type = 7;
                break;
            case R.id.layout_boots_id:
                txtSelected = txt_boots.getText().toString();
                if (TextUtils.isEmpty(txtSelected)) {
                    txtSelected = "NONE";
                }
                type = 8;
                break;
            case R.id.layout_gloves_id:
                txtSelected = txt_gloves.getText().toString();
                if (TextUtils.isEmpty(txtSelected)) {
                    txtSelected = "NONE";
                }
                type = 9;
                break;
            case R.id.layout_hood_id:
                txtSelected = txt_hood.getText().toString();
                if (TextUtils.isEmpty(txtSelected)) {
                    txtSelected = "NONE";
                }
                type = 10;
                break;
            case R.id.layout_mask_id:
                txtSelected = txt_mask.getText().toString();
                if (TextUtils.isEmpty(txtSelected)) {
                    txtSelected = "NONE";
                }
                type = 11;
                break;
            case R.id.layout_snorkel_id:
                txtSelected = txt_snorkel.getText().toString();
                if (TextUtils.isEmpty(txtSelected)) {
                    txtSelected = "NONE";
                }
                type = 12;
                break;
            case R.id.layout_fins_id:
                txtSelected = txt_fins.getText().toString();
                if (TextUtils.isEmpty(txtSelected)) {
                    txtSelected = "NONE";
                }
                type = 13;
                break;
        }

        // hide tooltip if it being view
        if (img_tooltip.isSelected()) {
            hideTooltip();
        }

        Intent iSelectGear = new Intent(this, ActivitySeclectGearBag.class);
        // gearSelected may already carry items picked earlier in this session, so the picker sees
        // the current state of the bag.
        iSelectGear.putExtra("CURRENT_GEAR", gearSelected);
        iSelectGear.putExtra("TYPE_GEAR", type);
        iSelectGear.putExtra("TXT_SELECTED", txtSelected);
        // Using the row code as the request code is what lets onActivityResult know which single
        // row to redraw and which column to store.
        startActivityForResult(iSelectGear, type);
        overridePendingTransition(com.elvefen.diverlog.android.lite.R.anim.fade_in_right, com.elvefen.diverlog.android.lite.R.anim.fade_out_right);
    }

    /**
     * Draws both the closed spinner and its drop-down with layout_row_spinner, inflating a new row
     * on each call and labelling it with the item's value, "Lbs" or "Kg".
     */
    private class Spinner_Adapter extends ArrayAdapter<Items> {
        private ArrayList<Items> mData = new ArrayList<Items>();

        public Spinner_Adapter(Context context, int textViewResourceId, ArrayList<Items> objects) {
            super(context, textViewResourceId, objects);
            // Keeps a reference to the caller's list, so positions here line up with mDataSpinner
            // in the activity.
            mData = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            // Uses the enclosing activity's inflater, which is reachable because this is an inner
            // class rather than a static one.
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.layout_row_spinner, parent, false);
            TextView label = (TextView) row.findViewById(R.id.txt_size_id);
            // Shows getValue (the label), while the listener stores getKey (the code), so the user
            // sees "Kg" and the database receives "1".
            label.setText(mData.get(position).getValue());
            return row;
        }
    }

    /**
     * Used by both the system back button and the back arrow; after the base handling and finish,
     * the left-slide transition replaces the default exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    /**
     * Expects a result intent carrying the updated bag under "GEAR_CURENT", which is spelled
     * differently from the "GEAR_SELECTED" extra read in onCreate. The returned bag replaces
     * gearSelected before the switch picks a row by requestCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        gearSelected = (DataGearSwap) data.getSerializableExtra("GEAR_CURENT");
        switch (requestCode) {
            case 3:
                // Three outcomes per row: null or blank shows the hint and writes nothing; "NONE"
                // shows the hint and stores "NONE"; any other value is shown and stored. For
                // example, choosing no regulator stores "NONE", so onCreate shows the hint the
                // next time this screen opens.
                if (gearSelected.getRegulator() == null || TextUtils.isEmpty(gearSelected.getRegulator().trim())) {
                    txt_regulator.setText("");
                    txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
                } else {
                    if (!gearSelected.getRegulator().equals("NONE")) {
                        txt_regulator.setText(gearSelected.getRegulator());
                    } else {
                        txt_regulator.setText("");
                        txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
                    }
                    // Item columns are addressed by upper-case keys such as "REGULATOR", unlike
                    // the mixed-case weight keys; the key names the column to update for the bag
                    // in gearCurrent.
                    FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("REGULATOR", gearSelected.getRegulator(), gearCurrent);
                }
                break;
            // Air source row, code 4; same show, hint and store rules as the regulator, under the
            // "AIRSOURCE" key.
            case 4:
                if (gearSelected.getAirSource() == null || TextUtils.isEmpty(gearSelected.getAirSource().trim())) {
                    txt_air_source.setText("");
                    txt_air_source.setHint(getResources().getString(R.string.hint_air));
                } else {
                    if (!gearSelected.getAirSource().equals("NONE")) {
                        txt_air_source.setText(gearSelected.getAirSource());
                    } else {
                        txt_air_source.setText("");
                        txt_air_source.setHint(getResources().getString(R.string.hint_air));
                    }
                    FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("AIRSOURCE", gearSelected.getAirSource(), gearCurrent);
                }
                break;
            // BC row, code 5, stored under "BC".
            case 5:
                if (gearSelected.getBC() == null || TextUtils.isEmpty(gearSelected.getBC().trim())) {
                    txt_bc.setText("");
                    txt_bc.setHint(getResources().getString(R.string.hint_bc));
                } else {
                    if (!gearSelected.getBC().equals("NONE")) {
                        txt_bc.setText(gearSelected.getBC());
                    } else {
                        txt_bc.setText("");
                        txt_bc.setHint(getResources().getString(R.string.hint_bc));
                    }
                    FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("BC", gearSelected.getBC(), gearCurrent);
                }
                break;
            // Gauges row, code 6, stored under "GAUGES".
            case 6:
                if (gearSelected.getGauges() == null || TextUtils.isEmpty(gearSelected.getGauges().trim())) {
                    txt_gauge.setText("");
                    txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
                } else {
                    if (!gearSelected.getGauges().equals("NONE")) {
                        txt_gauge.setText(gearSelected.getGauges());
                    } else {
                        txt_gauge.setText("");
                        txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
                    }
                    FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("GAUGES", gearSelected.getGauges(), gearCurrent);
                }
                break;
            // Suit row, code 7; the view is named txt_suite but the value and key are "SUIT".
            case 7:
                if (gearSelected.getSuit() == null || TextUtils.isEmpty(gearSelected.getSuit().trim())) {
                    txt_suite.setText("");
                    txt_suite.setHint(getResources().getString(R.string.hint_suite));
                } else {
                    if (!gearSelected.getSuit().equals("NONE")) {
                        txt_suite.setText(gearSelected.getSuit());
                    } else {
                        txt_suite.setText("");
                        txt_suite.setHint(getResources().getString(R.string.hint_suite));
                    }
                    FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("SUIT", gearSelected.getSuit(), gearCurrent);
                }
                break;
            // Boots row, code 8, stored under "BOOTS".
            case 8:
                if (gearSelected.getBoots() == null || TextUtils.isEmpty(gearSelected.getBoots().trim())) {
                    txt_boots.setText("");
                    txt_boots.setHint(getResources().getString(R.string.hint_boots));
                } else {
                    if (!gearSelected.getBoots().equals("NONE")) {
                        txt_boots.setText(gearSelected.getBoots());
                    } else {
                        txt_boots.setText("");
                        txt_boots.setHint(getResources().getString(R.string.hint_boots));
                    }
                    FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("BOOTS", gearSelected.getBoots(), gearCurrent);
                }
                break;
            // Gloves row, code 9, stored under "GLOVES".
            case 9:
                if (gearSelected.getGloves() == null || TextUtils.isEmpty(gearSelected.getGloves().trim())) {
                    txt_gloves.setText("");
                    txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
                } else {
                    if (!gearSelected.getGloves().equals("NONE")) {
                        txt_gloves.setText(gearSelected.getGloves());
                    } else {
                        txt_gloves.setText("");
                        txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
                    }
                    FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("GLOVES", gearSelected.getGloves(), gearCurrent);
                }
                break;
            // Hood row, code 10, stored under "HOOD".
            case 10:
                if (gearSelected.getHood() == null || TextUtils.isEmpty(gearSelected.getHood().trim())) {
                    txt_hood.setText("");
                    txt_hood.setHint(getResources().getString(R.string.hint_hood));
                } else {
                    if (!gearSelected.getHood().equals("NONE")) {
                        txt_hood.setText(gearSelected.getHood());
                    } else {
                        txt_hood.setText("");
                        txt_hood.setHint(getResources().getString(R.string.hint_hood));
                    }
                    FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("HOOD", gearSelected.getHood(), gearCurrent);
                }
                break;
            // Mask row, code 11, stored under "MASK".
            case 11:
                if (gearSelected.getMask() == null || TextUtils.isEmpty(gearSelected.getMask().trim())) {
                    txt_mask.setText("");
                    txt_mask.setHint(getResources().getString(R.string.hint_mask));
                } else {
                    if (!gearSelected.getMask().equals("NONE")) {
                        txt_mask.setText(gearSelected.getMask());
                    } else {
                        txt_mask.setText("");
                        txt_mask.setHint(getResources().getString(R.string.hint_mask));
                    }
                    FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("MASK", gearSelected.getMask(), gearCurrent);
                }
                break;
            // Snorkel row, code 12, stored under "SNORKEL".
            case 12:
                if (gearSelected.getSnorkel() == null || TextUtils.isEmpty(gearSelected.getSnorkel().trim())) {
                    txt_snorkel.setText("");
                    txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
                } else {
                    if (!gearSelected.getSnorkel().equals("NONE")) {
                        txt_snorkel.setText(gearSelected.getSnorkel());
                    } else {
                        txt_snorkel.setText("");
                        txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
                    }
                    FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("SNORKEL", gearSelected.getSnorkel(), gearCurrent);
                }
                break;
            // Fins row, code 13, the highest code onClick sends; any requestCode outside 3 to 13
            // matches no case and changes no row.
            case 13:
                if (gearSelected.getFins() == null || TextUtils.isEmpty(gearSelected.getFins().trim())) {
                    txt_fins.setText("");
                    txt_fins.setHint(getResources().getString(R.string.hint_fins));
                } else {
                    if (!gearSelected.getFins().equals("NONE")) {
                        txt_fins.setText(gearSelected.getFins());
                    } else {
                        txt_fins.setText("");
                        txt_fins.setHint(getResources().getString(R.string.hint_fins));
                    }
                    FrgGearsBagsActivity.sqlGearBag.UpdateDataGears("FINS", gearSelected.getFins(), gearCurrent);
                }
                break;
        }

    }

    /**
     * Create simple tooltips
     */
    @Override
    public View createToolTipView(String text) {

        // Converts a 5 dp padding to pixels using the screen density; at density 2.0 this gives 10
        // px, and at 1.5 it gives 7 px after the cast truncates 7.5.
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
     * Builds one tooltip and adds it to the shared layout, so one toggle tap adds three.
     * position_1 becomes the layout gravity of the content view, while position_2, size and the
     * parsed color configure the Builder. The color string must be a form Color.parseColor
     * accepts, or it throws IllegalArgumentException.
     */
    public void showTooltips(String message, int position_1, int position_2, int size, String color, View view) {
        View viewEditDive = createToolTipView(message);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = position_1;
        viewEditDive.setLayoutParams(lp);
        ToolTip t_EditDive = new Builder(this).anchor(view).color(Color.parseColor(color)).gravity(position_2).pointerSize(size).contentView(viewEditDive).build();
        // Tooltips accumulate in mToolTipLayout until a dismiss call clears them, which is why
        // every path that hides them also clears the icon's selected state.
        mToolTipLayout.addTooltip(t_EditDive);
    }

    // hide popup tooltip
    private void hideTooltip() {
        // Clearing the selected state first means the next tap on the help icon shows the tooltips
        // again instead of trying to hide them.
        img_tooltip.setSelected(false);
        mToolTipLayout.dismiss();
    }


}
