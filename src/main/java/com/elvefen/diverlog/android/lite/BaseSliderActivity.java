/*
 * Base for slide-menu screens. Going back plays a left fade, and the left menu entries are built
 * from two resource arrays, pairing each icon with the name at the same index.
 */
package com.elvefen.diverlog.android.lite;

import android.content.res.TypedArray;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.elvefen.diverlog.android.lite.model.MenuLeft;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class BaseSliderActivity extends SlidingFragmentActivity {
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    protected List<MenuLeft> getMenuList() {
        List<MenuLeft> listMenu = new ArrayList<MenuLeft>();
        String[] menuNames = getResources().getStringArray(R.array.menu_left_array);
        TypedArray icons = getResources().obtainTypedArray(R.array.icon_menu_left_array);
        // The icon count bounds the loop, so the name array needs at least that many entries.
        int lent = icons.length();
        for (int i = 0; i < lent; i++) {
            listMenu.add(new MenuLeft(icons.getDrawable(i),menuNames[i]));
        }
        // lite version replaces the entry at position 6 with an empty one
        if (Utilities.isLiteVersion) {
            // Removing and reinserting at index 6 leaves the list size and every other position
            // unchanged; the list needs at least seven entries here.
            listMenu.remove(6);
            listMenu.add(6, new MenuLeft(null, ""));
        }
        icons.recycle();
        return listMenu;
    }

}
