/*
 * Robolectric tests that drive the app from its start through the buddy book and a dive's buddies
 * tab, once with phone layouts and once with the sw600dp tablet layouts. Each test starts with
 * setUp, which makes AsyncTask work run inline and registers Contacts, an in-memory contacts
 * provider that the contact and row helpers fill. The remaining helpers open screens, fill and
 * save buddy forms, and pass a finished screen's result back to the screen that started it,
 * because results are not delivered by themselves. Assertions read the USERINFO and BUDDIES tables
 * through rows, and the visible list text through shown.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.menu.buddies.ActivityNewBuddy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.elvefen.diverlog.android.lite.AppStart.confirm;
import static com.elvefen.diverlog.android.lite.AppStart.dialog;
import static com.elvefen.diverlog.android.lite.AppStart.diveList;
import static com.elvefen.diverlog.android.lite.AppStart.idle;
import static com.elvefen.diverlog.android.lite.AppStart.message;
import static com.elvefen.diverlog.android.lite.AppStart.shown;
import static com.elvefen.diverlog.android.lite.TestDives.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buddy book (add, edit, delete, import a contact) and a dive's buddies, from the app's start,
 * on a phone and on a tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class BuddiesTest {

    /** Stand-in for the phone's contacts provider: one data table, read through the Data, Phone and Email URIs. */
    public static class Contacts extends ContentProvider {
        /**
         * In-memory database made in onCreate; a new provider is built in every setUp, so each
         * test starts with no contacts.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Columns follow ContactsContract.Data: data1 holds a phone number or e-mail address,
            // data2 and data3 the given and family name, and data4, data7 and data10 the street,
            // city and country of a postal row.
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, display_name TEXT,"
                    + " photo_uri TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data7 TEXT, data9 TEXT, data10 TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Phone and Email URIs are views of the one table narrowed to their mimetype; any
            // other URI, such as Data.CONTENT_URI, reads every row with the caller's clause
            // unchanged.
            String kind = uri.equals(Phone.CONTENT_URI) ? Phone.CONTENT_ITEM_TYPE
                    : uri.equals(Email.CONTENT_URI) ? Email.CONTENT_ITEM_TYPE : null;
            // The caller's clause is wrapped in parentheses so that an OR inside it cannot escape
            // the mimetype filter, e.g. "contact_id = ?" becomes "mimetype = '…' AND (contact_id =
            // ?)".
            if (kind != null) {
                where = "mimetype = '" + kind + "'" + (where == null ? "" : " AND (" + where + ")");
            }
            return db.query("data", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert lands in the data table whatever the URI; the returned URI ends in the
            // new row id, or in -1 if SQLite refused the row.
            return ContentUris.withAppendedId(uri, db.insert("data", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Delete and update change nothing and report zero rows; this provider supports only
         * inserts and reads.
         */
        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // AsyncTask work runs on the calling thread, so database writes started by a screen have
        // finished before the test reads the tables.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Registers the provider under the contacts authority, so the app's resolver queries for
        // contacts reach Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    /** Puts a contact with a name, a phone, an e-mail and an address in the contacts provider. */
    static void contact(long id, String first, String last, String phone, String email, String city) {
        // All four rows share contact_id and the display name "first last"; e.g. contact(7,
        // "Cleo", "Sand", …, "Dahab") adds four rows for contact 7 named "Cleo Sand", with the
        // fixed street and country beside the given city.
        String name = first + " " + last;
        row(id, StructuredName.CONTENT_ITEM_TYPE, name, "data2", first, "data3", last);
        row(id, Phone.CONTENT_ITEM_TYPE, name, "data1", phone);
        row(id, Email.CONTENT_ITEM_TYPE, name, "data1", email);
        row(id, StructuredPostal.CONTENT_ITEM_TYPE, name, "data4", "1 Reef Rd", "data7", city, "data10", "Egypt");
    }

    /**
     * data is read as column/value pairs, so it must hold an even number of items or data[i + 1]
     * runs past the end.
     */
    static void row(long id, String kind, String name, String... data) {
        ContentValues v = new ContentValues();
        v.put("contact_id", id);
        v.put("mimetype", kind);
        v.put("display_name", name);
        for (int i = 0; i < data.length; i += 2) {
            v.put(data[i], data[i + 1]);
        }
        // Goes through the resolver, which sends the row to the registered Contacts.insert.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /** A buddy put in through the app's SQL class, as the buddy form stores it; returns its USERID. */
    static String buddy(Context c, String first, String last, String email) {
        // Empty strings fill the fields the form would leave blank; the final 4 matches the
        // USERTYPE that forms store, which the first test asserts.
        return String.valueOf(new SQLDiveBuddy(c).actionUser("INSERT", "", "", first, last, "", "", "", "", "", "", "",
                email, "", "", "", "", "", "", "", "", "", "", 4));
    }

    /** Opens the buddy book through left-menu row 2 of the home screen. */
    static Activity book(Activity home) {
        ((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        // getNextStartedActivity removes the intent from the queue, since the buddy book is never
        // handed a result.
        Activity book = AppStart.resume(shadowOf(home).getNextStartedActivity());
        idle();
        return book;
    }

    /** Fills the phone buddy form that from started and saves it. */
    static Activity fill(Activity from, String first, String last, String email) {
        // peek leaves the form's intent queued, so handBack can later take it with
        // getNextStartedActivity and match the result to it.
        return save(AppStart.resume(shadowOf(from).peekNextStartedActivity()), first, last, email);
    }

    static Activity save(Activity form, String first, String last, String email) {
        ((EditText) form.findViewById(R.id.edt_first_name_id)).setText(first);
        ((EditText) form.findViewById(R.id.edt_last_name_id)).setText(last);
        ((EditText) form.findViewById(R.id.edt_email_id)).setText(email);
        // Returns the form so the caller can check whether the save was accepted (the form
        // finishing) or refused.
        form.findViewById(R.id.txt_save_add_body_id).performClick();
        idle();
        return form;
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void handBack(Activity to, Activity from) {
        // A refused save leaves the form open, so a refusal fails this check.
        assertTrue(from.isFinishing());
        // Delivers the result under the request code of the intent the form was started with; that
        // intent must still be queued on to.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivity(), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        idle();
    }

    /** Long-presses a row and taps quick action pos (0 delete, 1 edit). */
    static void quickAction(ListView list, int row, int pos) {
        // Calls the long-click listener directly with row as both position and id; getChildAt
        // needs that row to be laid out.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        // The quick actions sit in the most recent popup window; its content view's children are
        // the actions in order.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getChildAt(pos).performClick();
    }

    static void click(ListView list, int row) {
        // The row view comes from the adapter, so the click works without the list having been
        // laid out.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /** Opens the first dive of the dive list and its buddies tab (tab 6); returns the tab's fragment. */
    static Fragment buddiesTab(Activity diveList) {
        // The buddies fragment is looked up by its tag in the activity that diveTab returns.
        return AppStart.diveTab(diveList, 0, 6).get().getSupportFragmentManager().findFragmentByTag("Fragment_7");
    }

    @Test
    public void phoneBookAddsEditsAndDeletesBuddies() {
        Activity home = AppStart.launch();
        Activity book = book(home);
        ListView list = (ListView) book.findViewById(R.id.lv_buddies_id);
        // With no buddies the empty-list image shows.
        assertEquals(View.VISIBLE, book.findViewById(R.id.image_empty_id).getVisibility());

        book.findViewById(R.id.txt_title_sub_id).performClick();
        handBack(book, fill(book, "Ann", "Lee", "ann@example.com"));
        book.findViewById(R.id.txt_title_sub_id).performClick();
        handBack(book, fill(book, "Bob", "Ray", "bob@example.com"));
        // NAME stores first and last name joined by ¶, and rows returns one line per row with
        // comma-separated columns.
        assertEquals("Ann¶Lee,ann@example.com,4\nBob¶Ray,bob@example.com,4\n",
                rows("SELECT NAME, EMAIL, USERTYPE FROM USERINFO ORDER BY USERID"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, book.findViewById(R.id.image_empty_id).getVisibility());

        // edit Bob: the form opens filled in, and saving updates his row
        click(list, 1);
        // peek keeps the edit form's intent queued for the handBack below.
        Activity edit = AppStart.resume(shadowOf(book).peekNextStartedActivity());
        assertEquals("Bob", ((EditText) edit.findViewById(R.id.edt_first_name_id)).getText().toString());
        assertEquals("bob@example.com", ((EditText) edit.findViewById(R.id.edt_email_id)).getText().toString());
        // Saving the changed name and e-mail updates Bob's row rather than adding one.
        handBack(book, save(edit, "Bob", "Reyes", "bob@reyes.org"));
        assertEquals("Bob¶Reyes,bob@reyes.org\n", rows("SELECT NAME, EMAIL FROM USERINFO WHERE EMAIL LIKE 'bob%'"));

        // delete Ann through her quick action, after the confirm dialog
        quickAction(list, 0, 0);
        confirm();
        assertEquals("Bob¶Reyes\n", rows("SELECT NAME FROM USERINFO"));
        assertEquals(1, list.getAdapter().getCount());

        ((ListView) book.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        Activity again = AppStart.resume(shadowOf(book).getNextStartedActivity());
        idle();
        String text = shown(again.findViewById(R.id.lv_buddies_id));
        assertTrue(text, text.contains("Bob Reyes") && text.contains("bob@reyes.org") && !text.contains("Ann"));
    }

    @Test
    public void phoneDiveGetsABuddyFromTheBookAndOneFromContacts() {
        Activity home = AppStart.launch();
        String diveId = TestDives.basic(home);
        String bob = buddy(home, "Bob", "Ray", "bob@example.com");
        // A buddy that is never put on the dive, so its absence from the tab shows that only
        // linked buddies are listed.
        buddy(home, "Dan", "Fox", "");
        contact(7, "Cleo", "Sand", "555 0107", "cleo@example.com", "Dahab");
        Activity dives = diveList(home);
        Fragment tab = buddiesTab(dives);
        FragmentActivity tabs = tab.getActivity();

        // Add > from my buddies: tick Bob and save
        tab.getView().findViewById(R.id.txt_title_sub_id).performClick();
        dialog().findViewById(R.id.txt_title_existing_buddies_list_id).performClick();
        Activity pick = AppStart.resume(shadowOf(tabs).peekNextStartedActivity());
        idle();
        // Row 0 is the first buddy in the list, the one ticked here.
        click((ListView) pick.findViewById(R.id.lv_buddies_list_id), 0);
        pick.findViewById(R.id.txt_save_add_body_id).performClick();
        handBack(tabs, pick);

        // Add > from contacts: tap Cleo under her letter
        tab.getView().findViewById(R.id.txt_title_sub_id).performClick();
        dialog().findViewById(R.id.txt_title_existing_contacts_id).performClick();
        ListActivity contacts = (ListActivity) AppStart.resume(shadowOf(tabs).peekNextStartedActivity());
        idle();
        // Row 0 of the contacts list is taken by a letter heading, so the contact is row 1.
        click(contacts.getListView(), 1);
        handBack(tabs, contacts);

        // The imported contact got a new USERINFO row, found by its e-mail.
        String cleo = rows("SELECT USERID FROM USERINFO WHERE EMAIL = 'cleo@example.com'").trim();
        assertEquals(bob + "\n" + cleo + "\n", rows("SELECT BUDDYID FROM BUDDIES WHERE DIVEID = ? ORDER BY BUDDYID", diveId));
        // On the phone an import stores the display name before ¶ and a space after it, joins
        // street and city into ADDRESS1, and copies phone, city and country.
        assertEquals("Cleo Sand¶ ,555 0107,1 Reef Rd Dahab,Dahab,Egypt,4\n",
                rows("SELECT NAME, CONTACTPHONE, ADDRESS1, CITY, COUNTRY, USERTYPE FROM USERINFO WHERE USERID = ?", cleo));
        String text = shown(tab.getView().findViewById(R.id.lv_buddies_id));
        assertTrue(text, text.contains("Bob Ray") && text.contains("Cleo Sand"));

        // Closing the dive screen and reopening the tab proves the links were stored, not only
        // shown.
        tabs.finish();
        String again = shown(buddiesTab(dives).getView().findViewById(R.id.lv_buddies_id));
        assertTrue(again, again.contains("Bob Ray") && again.contains("cleo@example.com") && !again.contains("Dan"));
    }

    @Test
    public void phoneFormRefusesMissingNamesBadEmailAndATakenName() {
        Activity home = AppStart.launch();
        buddy(home, "Ann", "Lee", "ann@example.com");
        Activity book = book(home);
        book.findViewById(R.id.txt_title_sub_id).performClick();
        // This form is never handed back, so its intent is taken off the queue here.
        Activity form = AppStart.resume(shadowOf(book).getNextStartedActivity());
        // Each try breaks one rule: no first name, no last name, an e-mail the form rejects, and
        // the name of the buddy already stored.
        String[][] tries = {{"", "Lee", ""}, {"Ann", "", ""}, {"Ann", "Lee", "ann@reef"}, {"Ann", "Lee", ""}};
        int[] refusals = {R.string.error_first_name_message, R.string.error_last_name_message,
                R.string.error_email_message, R.string.error_name_exists_message};
        for (int i = 0; i < tries.length; i++) {
            save(form, tries[i][0], tries[i][1], tries[i][2]);
            // Each refusal shows its own message, and the same open form is reused for the next
            // try.
            assertEquals(form.getString(refusals[i]), message());
            assertFalse(form.isFinishing());
        }
        assertEquals("1\n", rows("SELECT COUNT(*) FROM USERINFO"));

        // the same name is taken by the buddy being edited only: saving it unchanged is fine
        click((ListView) book.findViewById(R.id.lv_buddies_id), 0);
        Activity edit = fill(book, "Ann", "Lee", "ann@lee.org");
        // An edit started from the book finishes with MENU_BUDDIES_INPUT_CODE as its result.
        assertEquals(ActivityNewBuddy.MENU_BUDDIES_INPUT_CODE, shadowOf(edit).getResultCode());
        assertEquals("Ann¶Lee,ann@lee.org\n", rows("SELECT NAME, EMAIL FROM USERINFO"));
    }

    @Test
    public void phoneDiveLinksANewBuddyRefusesAContactAlreadyOnItAndRemovesWithoutDeleting() {
        Activity home = AppStart.launch();
        String diveId = TestDives.basic(home);
        contact(7, "Cleo", "Sand", "555 0107", "cleo@example.com", "Dahab");
        Fragment tab = buddiesTab(diveList(home));
        FragmentActivity tabs = tab.getActivity();

        // Add > new buddy: the form, opened for this dive, stores Eve and links her to it (result 100)
        tab.getView().findViewById(R.id.txt_title_sub_id).performClick();
        dialog().findViewById(R.id.txt_title_add_buddies_id).performClick();
        // The form is started from the dive screen, so fill peeks the intent queued on tabs.
        Activity form = fill(tabs, "Eve", "Moss", "");
        assertEquals(ActivityNewBuddy.REQUEST_CODE_INPUT, shadowOf(form).getResultCode());
        handBack(tabs, form);
        // Eve is the only stored user at this point, so this single value is her USERID.
        String eve = rows("SELECT USERID FROM USERINFO").trim();

        // Cleo from the contacts twice: the second time she is already on the dive and is refused
        for (int i = 0; i < 2; i++) {
            tab.getView().findViewById(R.id.txt_title_sub_id).performClick();
            dialog().findViewById(R.id.txt_title_existing_contacts_id).performClick();
            ListActivity contacts = (ListActivity) AppStart.resume(shadowOf(tabs).peekNextStartedActivity());
            idle();
            click(contacts.getListView(), 1);
            if (i == 0) {
                handBack(tabs, contacts);
            } else {
                // The second import of the same contact is refused: the contacts list stays open
                // with the name-exists message.
                assertFalse(contacts.isFinishing());
                assertEquals(contacts.getString(R.string.error_name_exists_message), message());
            }
        }
        // If the refused import had still added a row, this would yield two ids and the next
        // assertion would fail.
        String cleo = rows("SELECT USERID FROM USERINFO WHERE USERID <> ?", eve).trim();
        assertEquals(eve + "\n" + cleo + "\n", rows("SELECT BUDDYID FROM BUDDIES WHERE DIVEID = ? ORDER BY BUDDYID", diveId));

        // removing Eve from the dive keeps her in the buddy book
        ListView list = (ListView) tab.getView().findViewById(R.id.lv_buddies_id);
        assertEquals(2, list.getAdapter().getCount());
        // Quick action 0 on a dive's list removes only the link in BUDDIES.
        quickAction(list, 0, 0);
        confirm();
        assertEquals(cleo + "\n", rows("SELECT BUDDYID FROM BUDDIES"));
        // Both users remain; the phone import stored Cleo's name with a space after ¶.
        assertEquals("Eve¶Moss\nCleo Sand¶ \n", rows("SELECT NAME FROM USERINFO ORDER BY USERID"));
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The newest pane of a tablet screen's buddy pane container. */
    static View pane(FragmentManager fm) {
        // idle() runs before the lookup so that the pane opened by the preceding click can be
        // found under tag "Fragment_1".
        idle();
        return fm.findFragmentByTag("Fragment_1").getView();
    }

    static void type(View pane, int id, String text) {
        ((EditText) pane.findViewById(id)).setText(text);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletBookAddsEditsDeletesAndImportsAContact() {
        // The contact is in place before the app starts, ready for the import at the end.
        contact(7, "Cleo", "Sand", "555 0107", "cleo@example.com", "Dahab");
        FragmentActivity book = (FragmentActivity) book(AppStart.launch());
        FragmentManager fm = book.getSupportFragmentManager();
        ListView list = (ListView) book.findViewById(R.id.lv_buddies_id);
        // Four saves in order: a rejected e-mail (nothing stored), a valid Ann Lee, a second Ann
        // Lee (refused as a taken name), and Bob with no e-mail.
        String[][] buddies = {{"Ann", "Lee", "ann@reef"}, {"Ann", "Lee", "ann@example.com"}, {"Ann", "Lee", ""}, {"Bob", "Ray", ""}};
        for (int i = 0; i < buddies.length; i++) {
            String[] b = buddies[i];
            book.findViewById(R.id.txt_title_sub_id).performClick();
            // On a tablet the title button opens an inline choice panel instead of a new screen.
            assertEquals(View.VISIBLE, book.findViewById(R.id.layout_add_buddy_id).getVisibility());
            book.findViewById(R.id.bt_add_new_id).performClick();
            View pane = pane(fm);
            type(pane, R.id.edt_first_name_id, b[0]);
            type(pane, R.id.edt_last_name_id, b[1]);
            type(pane, R.id.edt_email_id, b[2]);
            // In a new pane the save/edit button saves at once.
            pane.findViewById(R.id.txt_save_edit_body_id).performClick();
            idle();
            if (b[2].equals("ann@reef")) {
                // a bad e-mail is refused and nothing is stored
                assertEquals(book.getString(R.string.error_email_message), message());
                // An empty result gives an empty string: the refused buddy left USERINFO empty.
                assertEquals("", rows("SELECT * FROM USERINFO"));
            } else if (i == 2) {
                // a second Ann Lee is refused
                assertEquals(book.getString(R.string.error_name_exists_message), message());
                assertEquals("1\n", rows("SELECT COUNT(*) FROM USERINFO"));
            }
        }
        assertEquals("Ann¶Lee,ann@example.com\nBob¶Ray,\n", rows("SELECT NAME, EMAIL FROM USERINFO ORDER BY USERID"));
        assertEquals(2, list.getAdapter().getCount());

        // edit Ann: her pane opens locked, Edit unlocks it, Save stores and relists her
        click(list, 0);
        // Tapping a buddy opens its pane in the same container, again under tag "Fragment_1".
        View pane = pane(fm);
        assertEquals("Ann Lee", ((TextView) pane.findViewById(R.id.txt_title_buddy_id)).getText().toString());
        // In an existing buddy's pane the first press of this button only unlocks the fields by
        // hiding the disabled overlay; the second press saves.
        pane.findViewById(R.id.txt_save_edit_body_id).performClick();
        assertEquals(View.GONE, pane.findViewById(R.id.view_buddies_disabled_id).getVisibility());
        type(pane, R.id.edt_email_id, "ann@lee.org");
        pane.findViewById(R.id.txt_save_edit_body_id).performClick();
        idle();
        assertEquals("Ann¶Lee,ann@lee.org\n", rows("SELECT NAME, EMAIL FROM USERINFO WHERE NAME LIKE 'Ann%'"));
        assertTrue(shown(list).contains("ann@lee.org"));

        // delete Bob through his quick action
        quickAction(list, 1, 0);
        confirm();
        assertEquals(1, list.getAdapter().getCount());

        // import Cleo from the contacts
        book.findViewById(R.id.txt_title_sub_id).performClick();
        book.findViewById(R.id.bt_add_contacts_id).performClick();
        // The contacts pane lists its entries in the view with id list; row 1 is the contact below
        // its letter heading.
        click((ListView) pane(fm).findViewById(R.id.list), 1);
        // A tablet import stores the display name with # after ¶, unlike the phone import's space,
        // with the same USERTYPE 4.
        assertEquals("Ann¶Lee,4\nCleo Sand¶#,4\n", rows("SELECT NAME, USERTYPE FROM USERINFO ORDER BY USERID"));

        ((ListView) book.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        Activity again = AppStart.resume(shadowOf(book).getNextStartedActivity());
        idle();
        String text = shown(again.findViewById(R.id.lv_buddies_id));
        assertTrue(text, text.contains("Ann Lee") && text.contains("Cleo Sand") && !text.contains("Bob"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletDiveGetsABuddyFromTheBookAndOneFromContacts() {
        Activity home = AppStart.launch();
        String diveId = TestDives.basic(home);
        String bob = buddy(home, "Bob", "Ray", "bob@example.com");
        buddy(home, "Dan", "Fox", "");
        contact(7, "Cleo", "Sand", "555 0107", "cleo@example.com", "Dahab");
        Activity dives = diveList(home);
        Fragment tab = buddiesTab(dives);
        View view = tab.getView();
        // Before any buddy is added the tab shows its list image.
        assertEquals(View.VISIBLE, view.findViewById(R.id.image_list_id).getVisibility());

        view.findViewById(R.id.txt_title_sub_id).performClick();
        view.findViewById(R.id.bt_add_exists_id).performClick();
        // Tablet panes inside the buddies tab live in the tab fragment's child fragment manager,
        // not the activity's.
        View pane = pane(tab.getChildFragmentManager());
        click((ListView) pane.findViewById(R.id.lv_buddies_list_id), 0);
        pane.findViewById(R.id.txt_save_add_body_id).performClick();
        idle();
        view.findViewById(R.id.txt_title_sub_id).performClick();
        view.findViewById(R.id.bt_add_contacts_id).performClick();
        // The contacts pane replaces the buddy pane, so it is looked up again after the click.
        click((ListView) pane(tab.getChildFragmentManager()).findViewById(R.id.list), 1);

        // The imported contact is found by the name form a tablet import stores.
        String cleo = rows("SELECT USERID FROM USERINFO WHERE NAME = 'Cleo Sand¶#'").trim();
        assertEquals(bob + "\n" + cleo + "\n", rows("SELECT BUDDYID FROM BUDDIES WHERE DIVEID = ? ORDER BY BUDDYID", diveId));
        assertEquals(2, ((ListView) view.findViewById(R.id.lv_buddies_id)).getAdapter().getCount());

        // Reopening the tab after closing the dive screen shows only the two linked buddies, read
        // from the database.
        tab.getActivity().finish();
        String again = shown(buddiesTab(dives).getView().findViewById(R.id.lv_buddies_id));
        assertTrue(again, again.contains("Bob Ray") && again.contains("Cleo Sand") && !again.contains("Dan"));
    }
}
