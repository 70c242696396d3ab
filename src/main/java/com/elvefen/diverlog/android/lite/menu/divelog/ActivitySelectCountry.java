/*
 * Shows a searchable, sectioned country list read from the countries.json asset and returns the
 * chosen country name. onCreate reads the current country and a type flag from the intent, parses
 * the JSON with Gson into countList, builds the adapter and scrolls to the current country. Each
 * edit to the search box filters by prefix into countListTemp and rebuilds the adapter. Tapping a
 * country row stores it in countryCurrent, and onBackPressed returns it with result code 200. A
 * tooltip button, hidden when type is "PERSONAL", toggles a hint anchored to a list row that is
 * redrawn whenever scrolling stops.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.CountrySectionAdapter;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ActivitySelectCountry extends ListActivity implements View.OnClickListener {
    private ImageView img_menu_left, img_tooltip;
    private RelativeLayout search_country;
    private TextView txt_title, txtSubtitle;
    private EditText edtSearch;
    /**
     * Static, so the value is shared by every instance; onCreate overwrites it from the
     * "COUNTRY_CURENT" extra, and a row tap replaces it.
     */
    private static String countryCurrent = new String();
    private ToolTipLayout mToolTipLayout;
    private static final int POINTER_SIZE = 10;
    /**
     * isFastScroll feeds setFastScrollEnabled in initializeAdapter; isFastScroll, addPadding,
     * isShadowVisible and hasHeaderAndFooter are saved in onSaveInstanceState and restored in
     * onCreate.
     */
    private boolean isShadowVisible = true, isFastScroll, isHide = true, addPadding, hasHeaderAndFooter;
    /**
     * First visible list position, updated by onScroll and passed to getViewItemListview as its
     * lower bound.
     */
    private int currentPosition = 2;
    private String type = new String();

    /**
     * The padding is 5 dp converted by density, so at density 3.0 each side gets 15 px.
     */
    public View createToolTipView(String text) {
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (5 * scale);

        TextView contentView = new TextView(this);
        contentView.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

        contentView.setText(text);
        contentView.setTextColor(Color.BLACK);

        contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);

        return contentView;
    }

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
        countryCurrent = this.getIntent().getStringExtra("COUNTRY_CURENT");
        type = this.getIntent().getStringExtra("TYPE");
        search_country = (RelativeLayout) findViewById(R.id.search_country_id);
        txt_title = (TextView) findViewById(R.id.txt_title_id);
        txt_title.setText(getResources().getString(R.string.country));
        txtSubtitle = (TextView) findViewById(R.id.add_divesite_id);
        txtSubtitle.setVisibility(View.GONE);

        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        img_menu_left.setOnClickListener(this);

        img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
        img_tooltip.setOnClickListener(this);
        // PERSONAL callers get no tooltip button, and the scroll listener also skips redrawing for
        // them.
        if (!TextUtils.isEmpty(type) && type.equals("PERSONAL")) {
            img_tooltip.setVisibility(View.GONE);
        } else {
            img_tooltip.setVisibility(View.VISIBLE);
        }
        mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);

        edtSearch = (EditText) findViewById(R.id.edt_search_country_id);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Case-insensitive prefix match on the country name; empty text matches every
                // entry, and each keystroke builds a fresh adapter over the filtered copy.
                countListTemp.clear();
                for (int i = 0; i < countList.size(); i++) {
                    if (countList.get(i).country.toLowerCase().startsWith(s.toString().toLowerCase())) {
                        countListTemp.add(countList.get(i));
                    }
                }
                initializeAdapter(countListTemp);
            }
        });
        /** Read country list from json file in assets **/
        try {
            InputStream input;
            input = getApplicationContext().getAssets().open("countries.json");
            // available() is taken as the whole asset size, and one read fills the buffer; the
            // bytes are decoded with the platform default charset.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            // byte buffer into a string
            String text = new String(buffer);

            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<DataCountrySwap>>() {
            }.getType();
            // If opening or reading the asset throws IOException, countList keeps its initial
            // empty list and the screen shows no countries.
            countList = gson.fromJson(text, listType);
        } catch (IOException e) {
            e.printStackTrace();
        }

        initializeAdapter(countList);
        // Only the first exact, case-sensitive match moves the selection; with no match the list
        // stays at its top.
        for (int i = 0; i < countList.size(); i++) {
            if (countList.get(i).country.equals(countryCurrent)) {
                getListView().setSelection(i + 3);
                break;
            }
        }

        // While tooltip mode is on, the tooltip is removed as soon as scrolling starts and rebuilt
        // against the newly visible rows once scrolling goes idle.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (img_tooltip.isSelected()) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Equivalent to "type is empty or is not PERSONAL".
                        if (TextUtils.isEmpty(type) || (!TextUtils.isEmpty(type) && !type.equals("PERSONAL"))) {
                            getToolTip();
                        }
                    } else {
                        mToolTipLayout.removeAllViews();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                currentPosition = firstVisibleItem;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFastScroll", isFastScroll);
        outState.putBoolean("addPadding", addPadding);
        outState.putBoolean("isShadowVisible", isShadowVisible);
        outState.putBoolean("hasHeaderAndFooter", hasHeaderAndFooter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position is read from the list's current adapter, so after filtering it indexes the
        // filtered list; taps on rows whose type is not 0 are ignored.
        ItemCountry itemCurrent = (ItemCountry) getListView().getAdapter().getItem(position);
        // type 0 is a country row, not a section header
        if (itemCurrent.getType() == 0) {
            // Setting the static field first lets onBackPressed return the new choice.
            countryCurrent = itemCurrent.getCountry();
            onBackPressed();
        }
    }

    private ArrayList<DataCountrySwap> countList = new ArrayList<DataCountrySwap>();
    private ArrayList<DataCountrySwap> countListTemp = new ArrayList<DataCountrySwap>();

    @SuppressLint("NewApi")
    private void initializeAdapter(ArrayList<DataCountrySwap> mList) {
        CountrySectionAdapter sectionAdapter;
        getListView().setFastScrollEnabled(isFastScroll);
        sectionAdapter = new CountrySectionAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1,
                mList, countryCurrent);
        this.setListAdapter(sectionAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu_left_id:
                onBackPressed();
                break;
            case R.id.img_tooltip_id:
                if (img_tooltip.isSelected()) {
                    img_tooltip.setSelected(false);
                    mToolTipLayout.dismiss(true);
                } else {
                    img_tooltip.setSelected(true);
                    getToolTip();
                }
                break;
        }
    }

    /**
     * Shows nothing when no suitable row view is on screen, for example after scrolling past the
     * start of the list.
     */
    private void getToolTip() {
        if (getViewItemListview(currentPosition) != null) {
            showTooltip(getResources().getString(R.string.country_tab_to_select), Gravity.CENTER, Gravity.BOTTOM,
                    POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip),
                    getViewItemListview(currentPosition));
        }
    }

    @SuppressWarnings("unused")
    private View getViewItemListview(int pos) {
        TextView view = null;
        int wantedPosition = 2;
        if (countList.size() > 0) {
            int firstPosition = getListView().getFirstVisiblePosition()
                    - getListView().getHeaderViewsCount();
            int wantedChild = wantedPosition - firstPosition;
            if (wantedChild < pos || wantedChild < 1 || wantedChild >= getListView().getChildCount()) {
            } else {
                view = (TextView) getListView().getChildAt(wantedChild)
                        .findViewById(R.id.textView1);
            }
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back always returns "COUNTRY_CURENT" with code 200; without a tap, that is the value the
        // caller passed in, or null.
        Intent intent = new Intent();
        intent.putExtra("COUNTRY_CURENT", countryCurrent);
        setResult(200, intent);
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    /**
     * position_1 is the content view's layout gravity, and position_2 places the tooltip relative
     * to the anchor; color must be parseable by Color.parseColor.
     */
    public void showTooltip(String message, int position_1, int position_2, int size,
            String color, View view) {
        View viewEditDive = createToolTipView(message);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = position_1;
        viewEditDive.setLayoutParams(lp);
        ToolTip t_EditDive = new Builder(this).anchor(view).color(Color.parseColor(color))
                .gravity(position_2).pointerSize(size).contentView(viewEditDive).build();
        mToolTipLayout.addTooltip(t_EditDive);
    }

    /**
     * Turns tooltip mode off by clearing the button's selected state and dismissing the layout's
     * tooltips.
     */
    private void hideTooltip() {
        img_tooltip.setSelected(false);
        mToolTipLayout.dismiss();
    }
}
