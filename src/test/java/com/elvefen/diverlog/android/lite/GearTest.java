/*
 * Robolectric tests that drive a dive's gear tab, the gear bag catalogue and the computer, bag and
 * accessory pickers on phone and sw600dp layouts, checking both on-screen labels and SQLite rows.
 * On phone the pickers are activities started for a result: openForResult stores the request in
 * the static field request, and handBack returns the picker's result through that same request, so
 * each handBack must follow the openForResult (or direct assignment of request) for that picker.
 * On tablet the pickers are child fragments tagged "Fragment_1" beside the rows and write their
 * choice straight away, so no result is handed back. Before each test a reflective reset clears
 * the static sqlGearBag fields.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.menu.gearsbags.ActivitySelectComputer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.elvefen.diverlog.android.lite.AppStart.confirm;
import static com.elvefen.diverlog.android.lite.AppStart.idle;
import static com.elvefen.diverlog.android.lite.AppStart.message;
import static com.elvefen.diverlog.android.lite.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gear: the dive's gear tab, the gear bag catalogue and the computer and accessory pickers. */
@RunWith(RobolectricTestRunner.class)
public class GearTest {

    /**
     * The gear screens share their SQL helpers through static fields, and the accessory pickers
     * take the first one set; one left from an earlier test's application would point at its
     * database, so each test starts with none, as a fresh process does.
     */
    @Before
    public void clearSharedHelpers() throws Exception {
        // The names are relative to the app package and joined to it below; if a class lacks a
        // sqlGearBag field, getDeclaredField throws and every test in the class fails in setup.
        for (String c : new String[] {"menu.divelog.FrgTabGear", "menu.divelog.FrgTabGear_Tablet",
                "menu.gearsbags.FrgGearsBagsActivity", "menu.adddive.FrgInputStep_4_DiveGear"}) {
            java.lang.reflect.Field f = Class.forName("com.elvefen.diverlog.android.lite." + c).getDeclaredField("sqlGearBag");
            f.setAccessible(true);
            // A null target only works because the field is static; an instance field would make
            // Field.set throw.
            f.set(null, null);
        }
    }

    /** Home, dive list, first dive, gear tab. */
    static FragmentActivity openGearTab(Activity home) {
        // Runs AsyncTask background work on the calling thread, so the tab's data is loaded before
        // this method returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        return AppStart.diveTab(AppStart.diveList(home), 0, 5).get();
    }

    /**
     * The last request a host started for a result; it is written by openForResult and by the
     * phone test's direct assignment, and read by handBack. As a static it outlives a test, so
     * each use sets it first.
     */
    static IntentForResult request;

    /** Clicks a view of host and brings up the screen it starts for a result. */
    static Activity openForResult(Activity host, int viewId) {
        host.findViewById(viewId).performClick();
        // This is null if the click started nothing for a result, and the next line then fails
        // with a NullPointerException.
        request = shadowOf(host).getNextStartedActivityForResult();
        // The picker is built from the very intent the host sent, so it sees the same extras.
        return AppStart.resume(request.intent);
    }

    /** Hands the finished picker's own result code and data back to host. */
    static void handBack(Activity host, Activity picker) {
        // The picker's result code and data are whatever it passed to setResult; with no setResult
        // call this is RESULT_CANCELED and null data.
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Runs the posted main-looper work so the host's result handling finishes before the
        // caller asserts.
        idle();
    }

    /** Types into the text dialog on top and presses its done button. */
    static Dialog type(String text) {
        // The most recently shown dialog; if nothing has been shown this is null and the next line
        // throws.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_name_id)).setText(text);
        // In these dialogs negative_btn saves the text, while positive_btn closes without saving
        // (see emptyOrTakenBagNameIsRefused).
        d.findViewById(R.id.negative_btn).performClick();
        // The dialog is returned so a caller can check that a refused name left it open.
        return d;
    }

    /** Position of the row showing text (section lists, item_list_dive_site rows). */
    static int row(AdapterView<?> lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row from the adapter, so the match
            // does not depend on which rows are on screen.
            View v = lv.getAdapter().getView(i, null, lv);
            // Every row must carry a textView1 TextView; the first row whose text equals the given
            // one wins.
            if (text.equals(((TextView) v.findViewById(R.id.textView1)).getText().toString())) {
                return i;
            }
        }
        // A missing row fails the test with the text in the message rather than returning a
        // sentinel.
        throw new AssertionError(text + " not listed");
    }

    static void click(AdapterView<?> lv, String text) {
        int p = row(lv, text);
        // The position doubles as the row id, and a freshly built row view stands in for the
        // clicked child.
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        idle();
    }

    /** From the computer picker: Add, then the add screen filled and saved. */
    static Activity addComputer(Activity picker, String name, String maker) {
        // The add screen is started without a result, so it is read with getNextStartedActivity
        // rather than the for-result queue.
        picker.findViewById(R.id.add_computer_id).performClick();
        Activity add = AppStart.resume(shadowOf(picker).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.edt_name_id)).setText(name);
        ((EditText) add.findViewById(R.id.edt_manufactory_id)).setText(maker);
        // Saving finishes the add screen when the entry is accepted; a refusal leaves it open and
        // shows a message.
        add.findViewById(R.id.save_computer_id).performClick();
        // Returned so callers can check isFinishing or the refusal message.
        return add;
    }

    static String stored(String sql) {
        // Each query selects a single column, so the first map value is that column of the first
        // row.
        return new SQLAddDive(RuntimeEnvironment.getApplication()).queryDBWithOneRecord(sql).values().iterator().next();
    }

    @Test
    public void phoneDiveGetsComputerBagAndAccessory() {
        Activity home = AppStart.launch();
        String diveId = TestDives.basic(home);
        FragmentActivity tabs = openGearTab(home);

        // computer: add a custom one from the picker, which lists it on return, then pick it
        tabs.findViewById(R.id.layout_computer_id).performClick();
        // The request is taken by hand here because the picker is built with buildActivity to keep
        // its controller, which the pause and resume below need.
        request = shadowOf(tabs).getNextStartedActivityForResult();
        ActivityController<ActivitySelectComputer> computers =
                Robolectric.buildActivity(ActivitySelectComputer.class, request.intent).setup();
        Activity picker = computers.get();
        addComputer(picker, "Reef One", "Acme");
        // "Reef" differs from the already saved "Reef One", so it is accepted and stored once even
        // though it shares the same maker.
        assertTrue(addComputer(picker, "Reef", "Acme").isFinishing());
        assertEquals("1", stored("SELECT COUNT(*) FROM OEM_DCS_PROPERTIES WHERE MODELNAME='Reef'"));
        // Pausing and resuming the picker is the return that makes it reload its list with the new
        // entries.
        computers.pause().resume();
        click(((ListActivity) picker).getListView(), "Reef One");
        handBack(tabs, picker);
        String modelId = stored("SELECT MODELID FROM OEM_DCS_PROPERTIES WHERE MODELNAME='Reef One'");
        // The dive stores the computer's MODELID, not its name.
        assertEquals(modelId, TestDives.column(tabs, diveId, "MODELID"));

        // bag: add one in the picker and choose it
        picker = openForResult(tabs, R.id.layout_gear_bag_id);
        // Opens the name dialog that type() fills.
        picker.findViewById(R.id.add_gear_id).performClick();
        type("Warm water");
        click(((ListActivity) picker).getListView(), "Warm water");
        handBack(tabs, picker);
        // The dive's GEAR column holds the bag's name.
        assertEquals("Warm water", TestDives.column(tabs, diveId, "GEAR"));

        // accessory: add one and tick it
        picker = openForResult(tabs, R.id.layout_accessories_id);
        picker.findViewById(R.id.add_accessory_id).performClick();
        type("Torch");
        picker.findViewById(R.id.add_accessory_id).performClick();
        type("9V lamp");
        // Checks that the second accessory is listed; it is never tapped, so it stays unticked.
        row(((ListActivity) picker).getListView(), "9V lamp");
        click(((ListActivity) picker).getListView(), "Torch");
        // The left menu icon closes the accessory picker with its result, which handBack then
        // delivers.
        picker.findViewById(R.id.img_menu_left_id).performClick();
        handBack(tabs, picker);
        // Only Torch is ticked, so the dive has a single ACCESSORY row and the join yields its
        // name.
        assertEquals("Torch", stored("SELECT ACCESSORYDATA.ACCESSORY FROM ACCESSORY, ACCESSORYDATA WHERE ACCESSORY.ACCESSORYID = ACCESSORYDATA.ID AND ACCESSORY.DIVEID = " + diveId));

        tabs.finish();
        // Reopening from home re-reads everything, so these labels prove the choices were stored
        // and not just held by the closed screen.
        FragmentActivity again = openGearTab(home);
        assertEquals("Reef One", text(again, R.id.txt_computer_id));
        assertEquals("Warm water", text(again, R.id.txt_gear_bag_id));
        assertEquals("Torch", text(again, R.id.txt_accessories_id));
    }

    /** The picker fragment the tablet gear tab shows beside its rows. */
    static View pane(FragmentActivity tabs) {
        // Both lookups use the tags the app assigns; if either fragment is absent, this throws a
        // NullPointerException.
        Fragment tab = tabs.getSupportFragmentManager().findFragmentByTag("Fragment_6");
        return tab.getChildFragmentManager().findFragmentByTag("Fragment_1").getView();
    }

    static AdapterView<?> list(View pane) {
        return (AdapterView<?>) pane.findViewById(R.id.list_id);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletDiveGetsComputerBagAndAccessory() {
        Activity home = AppStart.launch();
        String diveId = TestDives.basic(home);
        FragmentActivity tabs = openGearTab(home);

        // the bag picker is open beside the rows
        pane(tabs).findViewById(R.id.add_gear_id).performClick();
        type("Cold water");
        click(list(pane(tabs)), "Cold water");
        // On tablet the pane writes the choice at once, so the database and the label change
        // without any result handoff.
        assertEquals("Cold water", TestDives.column(tabs, diveId, "GEAR"));
        assertEquals("Cold water", text(tabs, R.id.txt_gear_bag_id));

        tabs.findViewById(R.id.layout_computer_id).performClick();
        // Lets the fragment transaction that swaps the pane to the computer picker run.
        idle();
        pane(tabs).findViewById(R.id.add_computer_id).performClick();
        // Here the add form appears inside the pane instead of as a separate activity.
        idle();
        ((EditText) pane(tabs).findViewById(R.id.edt_name_id)).setText("Reef Two");
        ((EditText) pane(tabs).findViewById(R.id.edt_manufactory_id)).setText("Acme");
        pane(tabs).findViewById(R.id.save_computer_id).performClick();
        idle();
        click(list(pane(tabs)), "Reef Two");
        assertEquals(stored("SELECT MODELID FROM OEM_DCS_PROPERTIES WHERE MODELNAME='Reef Two'"),
                TestDives.column(tabs, diveId, "MODELID"));

        tabs.findViewById(R.id.layout_accessories_id).performClick();
        idle();
        pane(tabs).findViewById(R.id.add_accessory_id).performClick();
        type("Knife");
        click(list(pane(tabs)), "Knife");
        assertEquals("Knife", text(tabs, R.id.txt_accessories_id));

        tabs.finish();
        FragmentActivity again = openGearTab(home);
        assertEquals("Reef Two", text(again, R.id.txt_computer_id));
        assertEquals("Cold water", text(again, R.id.txt_gear_bag_id));
        assertEquals("Knife", text(again, R.id.txt_accessories_id));
    }

    /** Long-presses row pos of lv and taps quick action pos action (0 delete, 1 edit). */
    static void quickAction(AdapterView<?> lv, int pos, int action) {
        // The long-click listener is called directly; a list with no such listener gives a
        // NullPointerException.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(pos, null, lv), pos, pos);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(action).performClick();
    }

    static Activity openBags(Activity home) {
        // The home shows either a gear icon or a navigation drawer; without the icon, drawer entry
        // 1 opens the bag catalogue.
        if (home.findViewById(R.id.icon_gear_id) != null) {
            home.findViewById(R.id.icon_gear_id).performClick();
        } else {
            ListView menu = (ListView) home.findViewById(R.id.left_drawer);
            menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        }
        return AppStart.resume(shadowOf(home).getNextStartedActivity());
    }

    /** On the bag screen, taps an item row, adds the item in the picker and picks it. */
    static void fill(Activity bag, int rowId, String item) {
        // Works for any host with a gear item row, both a bag screen and the gear tab (see
        // bagOnDiveFollowsCatalogueAndItemsReachBagAndDive).
        Activity picker = openForResult(bag, rowId);
        picker.findViewById(R.id.add_gear_id).performClick();
        type(item);
        click(((ListActivity) picker).getListView(), item);
        handBack(bag, picker);
    }

    @Test
    public void phoneBagIsCreatedRenamedFilledAndDeleted() {
        Activity bags = openBags(AppStart.launch());
        ListView lv = (ListView) bags.findViewById(R.id.lv_gear_id);
        // With no bags yet, the title's sub label reads Add and creating a bag starts from it.
        assertEquals("Add", text(bags, R.id.txt_title_sub_id));
        bags.findViewById(R.id.txt_title_sub_id).performClick();
        type("Travel");
        assertEquals(1, lv.getAdapter().getCount());
        // Action 1 is edit, which reopens the name dialog for a rename.
        quickAction(lv, 0, 1);
        type("Travel kit");
        assertEquals("Travel kit", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.txt_gear_bag_id)).getText().toString());

        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity bag = AppStart.resume(shadowOf(bags).getNextStartedActivity());
        assertEquals("Travel kit", text(bag, R.id.txt_title_id));
        fill(bag, R.id.layout_regulator_id, "Apex");
        fill(bag, R.id.layout_bc_id, "Wing");
        fill(bag, R.id.layout_mask_id, "Frameless");
        assertEquals("Apex", text(bag, R.id.txt_regulator_id));
        // The three picks land in the bag's own GEARS row, one column per item.
        assertEquals("Apex|Wing|Frameless", stored("SELECT Regulator || '|' || BC || '|' || Mask FROM GEARS WHERE Name='Travel kit'"));
        bag.findViewById(R.id.img_menu_left_id).performClick();
        // The left menu icon closes the bag screen and returns to the catalogue list.
        assertTrue(bag.isFinishing());

        // Action 0 is delete, which asks for confirmation before removing the bag.
        quickAction(lv, 0, 0);
        assertEquals("Delete this item?", AppStart.message());
        confirm();
        assertEquals(0, lv.getAdapter().getCount());
        // LIKE covers both the first name and the renamed one, so a count of 0 means neither
        // survives.
        assertEquals("0", stored("SELECT COUNT(*) FROM GEARS WHERE Name LIKE 'Travel%'"));
    }

    /** On the tablet bag screen, opens an item's picker beside the rows, adds the item and picks it. */
    static void fillTablet(FragmentActivity bag, int rowId, String item) {
        // A rowId of 0 uses the picker already showing in the pane; the first call relies on this
        // and fills the regulator, as the stored Apex shows.
        if (rowId != 0) {
            bag.findViewById(rowId).performClick();
            idle();
        }
        // Looked up after the row click because the click replaces the pane's fragment.
        View pane = bag.getSupportFragmentManager().findFragmentByTag("Fragment_1").getView();
        pane.findViewById(R.id.add_gear_id).performClick();
        type(item);
        click(list(pane), item);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletBagIsCreatedRenamedFilledAndDeleted() {
        Activity bags = openBags(AppStart.launch());
        ListView lv = (ListView) bags.findViewById(R.id.lv_gear_id);
        bags.findViewById(R.id.txt_title_sub_id).performClick();
        type("Lake");
        quickAction(lv, 0, 1);
        type("Lake kit");

        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        FragmentActivity bag = (FragmentActivity) AppStart.resume(shadowOf(bags).getNextStartedActivity());
        // Lets the tablet bag screen attach its fragments before the pane is read.
        idle();
        assertEquals("Lake kit", text(bag, R.id.txt_title_id));
        fillTablet(bag, 0, "Apex");
        fillTablet(bag, R.id.layout_bc_id, "Wing");
        fillTablet(bag, R.id.layout_mask_id, "Frameless");
        assertEquals("Frameless", text(bag, R.id.txt_mask_id));
        assertEquals("Apex|Wing|Frameless", stored("SELECT Regulator || '|' || BC || '|' || Mask FROM GEARS WHERE Name='Lake kit'"));
        bag.findViewById(R.id.img_menu_left_id).performClick();
        assertTrue(bag.isFinishing());

        quickAction(lv, 0, 0);
        confirm();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals("0", stored("SELECT COUNT(*) FROM GEARS WHERE Name LIKE 'Lake%'"));
    }

    @Test
    public void emptyOrTakenBagNameIsRefused() {
        Activity home = AppStart.launch();
        Activity bags = openBags(home);
        ListView lv = (ListView) bags.findViewById(R.id.lv_gear_id);
        bags.findViewById(R.id.txt_title_sub_id).performClick();
        Dialog d = type("   ");
        // A blank name is refused and the dialog stays open.
        assertTrue(d.isShowing());
        d.findViewById(R.id.positive_btn).performClick();
        assertFalse(d.isShowing());
        // GEARS already holds one row the catalogue list does not show, so a count of 1 means no
        // bag was added.
        assertEquals("1", stored("SELECT COUNT(*) FROM GEARS"));
        assertEquals(0, lv.getAdapter().getCount());

        bags.findViewById(R.id.txt_title_sub_id).performClick();
        type("Reef");
        bags.findViewById(R.id.txt_title_sub_id).performClick();
        type("Wreck");
        bags.findViewById(R.id.txt_title_sub_id).performClick();
        type("Reef");
        assertEquals(bags.getString(R.string.error_name_exists_message), message());
        // Renaming the second bag to a taken name is refused like adding one.
        quickAction(lv, 1, 1);
        type("Reef");
        assertEquals(bags.getString(R.string.error_name_exists_message), message());
        // Each name is stored exactly once after both refusals.
        assertEquals("1|1", stored("SELECT SUM(Name = 'Reef') || '|' || SUM(Name = 'Wreck') FROM GEARS"));
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletBagPickerRefusesEmptyNameAndHidesPlaceholder() {
        Activity home = AppStart.launch();
        TestDives.basic(home);
        FragmentActivity tabs = openGearTab(home);
        View pane = pane(tabs);
        // With no bags the list is hidden and a placeholder text shows instead.
        assertFalse(list(pane).isShown());
        assertEquals(tabs.getString(R.string.gear_bag_add_gear_bag), ((TextView) pane.findViewById(R.id.txt_empty_id)).getText().toString());
        pane.findViewById(R.id.add_gear_id).performClick();
        assertTrue(type("").isShowing());
        assertEquals("1", stored("SELECT COUNT(*) FROM GEARS"));
        // type() takes the latest dialog, which is the one left open after the empty name was
        // refused.
        type("Kelp");
        assertTrue(list(pane).isShown());
        // The three rows include NONE first and Kelp third.
        assertEquals(3, list(pane).getAdapter().getCount());
        assertEquals(0, row(list(pane), "NONE"));
        assertEquals(2, row(list(pane), "Kelp"));
    }

    @Test
    public void bagOnDiveFollowsCatalogueAndItemsReachBagAndDive() {
        Activity home = AppStart.launch();
        String diveId = TestDives.basic(home);
        FragmentActivity tabs = openGearTab(home);
        // Item rows stay disabled until a bag is set on the dive.
        assertFalse(tabs.findViewById(R.id.layout_regulator_id).isEnabled());

        Activity picker = openForResult(tabs, R.id.layout_gear_bag_id);
        assertTrue(picker.findViewById(R.id.txt_gear_empty_id).isShown());
        assertFalse(((ListActivity) picker).getListView().isShown());
        picker.findViewById(R.id.add_gear_id).performClick();
        type("Shore");
        ListView bagList = ((ListActivity) picker).getListView();
        assertTrue(bagList.isShown());
        // the tab's "no bag" label is handed on as NONE, which the list marks
        assertEquals(View.VISIBLE, bagList.getAdapter().getView(0, null, bagList).findViewById(R.id.img_selected_id).getVisibility());
        click(bagList, "Shore");
        handBack(tabs, picker);
        // Choosing a bag enables the item rows on the tab.
        assertTrue(tabs.findViewById(R.id.layout_regulator_id).isEnabled());

        fill(tabs, R.id.layout_regulator_id, "Apex");
        ((EditText) tabs.findViewById(R.id.txt_weight_belt_id)).setText("12");
        assertEquals("Apex|12", stored("SELECT Regulator || '|' || BeltWeight FROM GEARS WHERE Name='Shore'"));
        // The same values reach the dive's DIVEDATA row, so the tab writes both the bag and the
        // dive.
        assertEquals("Apex|12", stored("SELECT REGULATOR || '|' || BELTWEIGHT FROM DIVEDATA WHERE DIVEID=" + diveId));

        Activity bags = openBags(home);
        ListView lv = (ListView) bags.findViewById(R.id.lv_gear_id);
        quickAction(lv, 0, 1);
        type("Shore kit");
        // Renaming a bag in the catalogue also renames it on the dive that uses it.
        assertEquals("Shore kit", TestDives.column(home, diveId, "GEAR"));
        quickAction(lv, 0, 0);
        confirm();
        // Deleting the bag resets the dive's GEAR to NONE.
        assertEquals("NONE", TestDives.column(home, diveId, "GEAR"));
    }

    @Test
    public void computerNeedsNameAndMakerAndAccessoryTogglesOnDive() throws Exception {
        Activity home = AppStart.launch();
        String diveId = TestDives.basic(home);
        FragmentActivity tabs = openGearTab(home);
        Activity picker = openForResult(tabs, R.id.layout_computer_id);
        // A space-only model name is refused with its own message.
        Activity add = addComputer(picker, " ", "Acme");
        assertEquals(add.getString(R.string.model_name_empty), message());
        ((EditText) add.findViewById(R.id.edt_name_id)).setText("Atoll");
        ((EditText) add.findViewById(R.id.edt_manufactory_id)).setText("");
        add.findViewById(R.id.save_computer_id).performClick();
        assertEquals(add.getString(R.string.manufacture_empty), message());
        // A missing maker also keeps the add screen open.
        assertFalse(add.isFinishing());
        // the image offers the camera beside the gallery; a picked picture is kept with the computer
        add.findViewById(R.id.img_computer_id).performClick();
        IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                ((Intent) pick.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());
        File photo = new File(add.getCacheDir(), "atoll.png");
        // Copies a bundled asset to a cache file so a real file can be returned as the picked
        // picture.
        Files.copy(add.getAssets().open("devices/a300cs.png"), photo.toPath());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) add.findViewById(R.id.edt_manufactory_id)).setText("Acme");
        add.findViewById(R.id.save_computer_id).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Uri.fromFile(photo).toString(),
                stored("SELECT Path FROM PHOTOS, OEM_DCS_PROPERTIES WHERE IMAGEID = MODELID AND MODELNAME='Atoll'"));
        add = addComputer(picker, "Atoll", "Acme");
        // A model name that already exists is refused, and the count below shows no second row.
        assertEquals(add.getString(R.string.model_name_exists), message());
        assertEquals("1", stored("SELECT COUNT(*) FROM OEM_DCS_PROPERTIES WHERE MODELNAME='Atoll'"));

        picker = openForResult(tabs, R.id.layout_computer_id);
        ListView computers = ((ListActivity) picker).getListView();
        // In the list a row reading Acme sits at position 1, ahead of Atoll at position 2.
        assertEquals(2, row(computers, "Atoll"));
        assertEquals(1, row(computers, "Acme"));
        click(computers, "Atoll");
        handBack(tabs, picker);
        picker = openForResult(tabs, R.id.layout_computer_id);
        // Deleting the computer the dive uses sets the dive's MODELID to -1.
        quickAction(((ListActivity) picker).getListView(), 2, 0);
        confirm();
        assertEquals("-1", TestDives.column(home, diveId, "MODELID"));
        assertEquals("0", stored("SELECT COUNT(*) FROM OEM_DCS_PROPERTIES WHERE MODELNAME='Atoll'"));

        picker = openForResult(tabs, R.id.layout_accessories_id);
        picker.findViewById(R.id.add_accessory_id).performClick();
        type("Hook");
        click(((ListActivity) picker).getListView(), "Hook");
        // A second tap on the same accessory unticks it.
        click(((ListActivity) picker).getListView(), "Hook");
        picker.findViewById(R.id.img_menu_left_id).performClick();
        handBack(tabs, picker);
        assertEquals("0", stored("SELECT COUNT(*) FROM ACCESSORY WHERE DIVEID=" + diveId));
        // With nothing ticked the accessory label is empty and no ACCESSORY row remains for the
        // dive.
        assertEquals("", text(tabs, R.id.txt_accessories_id));
    }
}
