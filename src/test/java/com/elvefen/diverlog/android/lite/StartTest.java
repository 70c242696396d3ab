/*
 * Launches the app through its real start path under Robolectric, once with the default phone
 * configuration and once with sw600dp, and checks which home activity appears. It then checks what
 * that home shows and where its menu and tiles lead. Clicks only record the started intent; no
 * next screen is built.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, through the real manifest and launcher: the home for the screen, its menu and tiles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void phoneStartsPhoneHomeWithMenuAndTiles() {
        Activity home = AppStart.launch();
        assertTrue(home instanceof FrgHomeActivityPhone);
        assertFalse(AppData.deviceIsTablet(home));
        // shown holds the text gathered from the whole window, so the app name and the news title
        // are found wherever they sit.
        String shown = AppStart.texts(home.getWindow().getDecorView(), new StringBuilder()).toString();
        assertTrue(shown, shown.contains(home.getString(R.string.app_name)));
        assertTrue(shown, shown.contains(home.getString(R.string.menu_left_title_news)));

        home.findViewById(R.id.img_menu_left_id).performClick();
        ListView menu = (ListView) home.findViewById(R.id.left_drawer);
        assertTrue(menu.isShown());
        // The drawer holds ten rows; row 6 hides its row_id view while row 7 shows it.
        assertEquals(10, menu.getAdapter().getCount());
        assertEquals(View.GONE, menu.getAdapter().getView(6, null, menu).findViewById(R.id.row_id).getVisibility());
        assertEquals(View.VISIBLE, menu.getAdapter().getView(7, null, menu).findViewById(R.id.row_id).getVisibility());

        // getNextStartedActivity returns the intent the tile click started, without launching that
        // screen.
        home.findViewById(R.id.icon_dive_id).performClick();
        assertEquals(FrgDiveListsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void largeScreenStartsTabletHome() {
        Activity home = AppStart.launch();
        assertTrue(home instanceof FrgHomeActivityTablet);
        assertTrue(AppData.deviceIsTablet(home));
        // On a large screen the sync tile and the tablet home menu are both gone.
        assertEquals(View.GONE, home.findViewById(R.id.icon_sync_id).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.id_tablet_home_menu).getVisibility());
        home.findViewById(R.id.icon_statistics_id).performClick();
        assertEquals(FrgStatisticsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
