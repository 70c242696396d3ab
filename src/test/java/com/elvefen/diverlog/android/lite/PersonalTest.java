/*
 * Drives the personal-profile screens through Robolectric from the app's start and checks both
 * what the widgets show and what the USERINFO and LICENSES tables hold afterwards. Static helpers
 * do the driving: open taps a row and resumes the activity it starts, handBack feeds a finished
 * activity's result back to its starter, country and pickDate answer the country list and the date
 * dialog, and delete runs the long-press quick action. The phone tests move through one activity
 * per form and hand each result back before reading the database. The tablet test keeps one
 * activity and switches fragments tagged Fragment_1 to Fragment_5, and leaving a page is what
 * stores it.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity_Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.elvefen.diverlog.android.lite.AppStart.confirm;
import static com.elvefen.diverlog.android.lite.AppStart.idle;
import static com.elvefen.diverlog.android.lite.TestDives.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal profile from the app's start: my information, medical note, emergency contacts and
 * certifications with their card photos, on a phone (one screen each) and on a tablet (pages of
 * one screen, saved when another page is chosen).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /**
     * Column order matches STORED: name, address, city, country, e-mail, home phone, blood type,
     * allergies, two name and phone pairs, then user type; rows gives each row's columns joined by
     * commas with a newline after the row.
     */
    static final String USER = "SELECT NAME, ADDRESS1, CITY, COUNTRY, EMAIL, HOME, BLOODTYPE, ALLERGIES, CONTACTNAME, "
            + "CONTACTPHONE, CONTACTNAME2, CONTACTPHONE2, USERTYPE FROM USERINFO";
    /**
     * ORDER BY ID keeps certifications in the order they were added. In the phone test, Open Water
     * has an empty front, the gallery Uri as its back, and the same Uri in imagepath; Rescue has
     * the camera file as its front and again in imagepath.
     */
    static final String CERTS = "SELECT LEVELS, CERTNO, AGENCY, DATES, INSTRUCTOR, imagepathfront, imagepathback, imagepath "
            + "FROM LICENSES ORDER BY ID";

    @Before
    public void setUp() {
        // AsyncTasks run their background work on the calling thread, so a call to idle() is
        // enough to finish a screen's loading and saving.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** A screen's window, or the view itself. */
    static View root(Object at) {
        // Lets every helper take an Activity, a fragment's view on the tablet, or a list row built
        // by an adapter.
        return at instanceof Activity ? ((Activity) at).getWindow().getDecorView() : (View) at;
    }

    static String text(Object at, int id) {
        // A missing id makes findViewById return null, so getText throws NullPointerException; an
        // id that is not a TextView throws ClassCastException.
        return ((TextView) root(at).findViewById(id)).getText().toString();
    }

    static void type(Object at, int id, String value) {
        ((EditText) root(at).findViewById(id)).setText(value);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read; once it is dismissed the result is empty, so an expected
        // error message cannot be matched against a dialog that has already closed.
        return d.isShowing() ? ((TextView) d.findViewById(R.id.txt_msg_id)).getText().toString() : "";
    }

    /** Taps a row of the screen and brings up the screen it starts. */
    static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        // peekNextStartedActivity leaves the intent queued, so handBack can later remove it with
        // getNextStartedActivity and pass it to receiveResult.
        Activity next = AppStart.resume(shadowOf(from).peekNextStartedActivity());
        // Runs the posted work so the new screen has finished loading before the caller reads it.
        idle();
        return next;
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void handBack(Activity to, Activity from) {
        // The first idle lets the save run; the assertion then fails if the form stayed open, for
        // example because it showed an error dialog instead of finishing.
        idle();
        assertTrue(from.isFinishing());
        // receiveResult needs the intent that started the form, which is taken off the starter's
        // queue here, plus the result code and intent the form set; it calls the starter's
        // onActivityResult.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivity(), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        // Lets the starter refresh its views from the result before the test reads them.
        idle();
    }

    /** Picks a country in the country list that from has started. */
    static void country(Activity from, String name) {
        // The caller must already have clicked whatever starts the country list; the intent is
        // only peeked so handBack can consume it.
        Activity picker = AppStart.resume(shadowOf(from).peekNextStartedActivity());
        ListView rows = picker.findViewById(android.R.id.list);
        // Each row view is built fresh with getView(i, null, rows) instead of read from the list's
        // children, so rows beyond the visible area can still match by their textView1 text.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(text(rows.getAdapter().getView(i, null, rows), R.id.textView1))) {
                rows.performItemClick(null, i, 0);
            }
        }
        // Returning the picker's result to from is what fills in the country field.
        handBack(from, picker);
    }

    /** Sets the date picker that is showing to 14 June 2019 and confirms it. */
    static void pickDate(FragmentManager fm) {
        idle();
        // updateDate takes a zero-based month, so 5 is June. The phone shows this date as
        // 06/14/2019 and the tablet as 14/06/2019. The earlier idle lets the fragment transaction
        // commit so the "DatePicker" tag can be found.
        View picker = ((DialogFragment) fm.findFragmentByTag("DatePicker")).getView();
        ((DatePicker) picker.findViewById(R.id.datePicker_id)).updateDate(2019, 5, 14);
        // OK writes the date into the form; the following idle lets the dialog go away.
        picker.findViewById(R.id.bt_ok_id).performClick();
        idle();
    }

    /** Long-presses a certification and taps its quick action pos (0 delete), then Yes. */
    static void delete(ListView list, int row) {
        // Calls the long-click listener directly, with row as both position and id; getChildAt
        // counts visible children, so the row index matches the adapter position only while the
        // list shows its first rows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        // The quick actions appear as a PopupWindow; the first item's second child is its label,
        // checked to be Delete before the item is tapped.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Delete", ((TextView) ((ViewGroup) items.getChildAt(0)).getChildAt(1)).getText().toString());
        items.getChildAt(0).performClick();
        confirm();
    }

    /** The personal screen, through left-menu row 5 of the screen shown. */
    static Activity personal(Activity from) {
        ((ListView) from.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
        // Choosing a drawer row finishes the current screen. Nothing hands a result back, so the
        // intent is consumed here rather than peeked.
        assertTrue(from.isFinishing());
        Activity personal = AppStart.resume(shadowOf(from).getNextStartedActivity());
        idle();
        return personal;
    }

    /**
     * The e-mail is a parameter so the same fill-in can carry a valid or an invalid address.
     */
    static void info(Object form, String email) {
        type(form, R.id.edt_name_id, "Mia Wong");
        type(form, R.id.edt_address_id, "12 Reef Rd");
        type(form, R.id.edt_city_id, "Dahab");
        type(form, R.id.edt_phone_id, "555 0101");
        type(form, R.id.edt_email_id, email);
    }

    static void contacts(Object form) {
        type(form, R.id.edt_contact_name_1_id, "Leo Wong");
        type(form, R.id.edt_contact_phone_1_id, "555 0111");
        type(form, R.id.edt_contact_name_2_id, "Ada Fox");
        type(form, R.id.edt_contact_phone_2_id, "555 0122");
    }

    /**
     * Tapping the date row opens the "DatePicker" dialog fragment, so each call must be followed
     * by pickDate before saving.
     */
    static void cert(Object form, String level, String no, String agency) {
        type(form, R.id.edt_certification_id, level);
        type(form, R.id.edt_certification_no_id, no);
        type(form, R.id.edt_certification_agency_id, agency);
        root(form).findViewById(R.id.layout_certification_date_id).performClick();
    }

    /**
     * The USERINFO row after a full profile: info() values, Egypt from the country list, A+ and
     * Penicillin, the contacts() pairs, and user type 1.
     */
    static final String STORED = "Mia Wong,12 Reef Rd,Dahab,Egypt,mia@example.com,555 0101,A+,Penicillin,Leo Wong,"
            + "555 0111,Ada Fox,555 0122,1\n";

    @Test
    public void phoneProfileIsCreatedFilledAndShownAgain() {
        Activity home = AppStart.launch();
        Activity personal = personal(home);
        assertTrue(personal instanceof FrgPersonalActivity);
        // Opening the profile for the first time creates a single USERINFO row with the device
        // model as its name and user type 1.
        assertEquals(Build.MODEL + ",1\n", rows("SELECT NAME, USERTYPE FROM USERINFO"));
        assertEquals(Build.MODEL, text(personal, R.id.txt_personal_title_id));

        Activity form = open(personal, R.id.layout_info_id);
        // The info form is prefilled from that row's name.
        assertEquals(Build.MODEL, text(form, R.id.edt_name_id));
        info(form, "mia@example.com");
        form.findViewById(R.id.layout_country_id).performClick();
        country(form, "Egypt");
        assertEquals("Egypt", text(form, R.id.txt_country_id));
        form.findViewById(R.id.txt_save_add_body_id).performClick();
        handBack(personal, form);
        // After the result comes back, the title shows the newly stored name.
        assertEquals("Mia Wong", text(personal, R.id.txt_personal_title_id));

        form = open(personal, R.id.layout_personal_medical_id);
        type(form, R.id.edt_medical_blood_type_id, "A+");
        type(form, R.id.edt_medical_allergies_id, "Penicillin");
        form.findViewById(R.id.txt_save_add_body_id).performClick();
        handBack(personal, form);

        form = open(personal, R.id.layout_emergency_id);
        contacts(form);
        form.findViewById(R.id.txt_save_add_body_id).performClick();
        handBack(personal, form);
        // All three forms write to the same single USERINFO row, so one line comes back.
        assertEquals(STORED, rows(USER));

        // reopened from the menu, every screen reads the stored record back
        Activity again = personal(personal);
        assertEquals("Mia Wong", text(again, R.id.txt_personal_title_id));
        form = open(again, R.id.layout_info_id);
        // The address, city, country and e-mail fields are joined with "|" so a mismatch shows
        // which field differs.
        assertEquals("12 Reef Rd|Dahab|Egypt|mia@example.com", text(form, R.id.edt_address_id) + "|"
                + text(form, R.id.edt_city_id) + "|" + text(form, R.id.txt_country_id) + "|" + text(form, R.id.edt_email_id));
        form = open(again, R.id.layout_personal_medical_id);
        assertEquals("Penicillin", text(form, R.id.edt_medical_allergies_id));
        form = open(again, R.id.layout_emergency_id);
        // The trailing space comes from the third contact name, which stays empty because only two
        // contacts were typed.
        assertEquals("Leo Wong 555 0111 Ada Fox 555 0122 ", text(form, R.id.edt_contact_name_1_id) + " "
                + text(form, R.id.edt_contact_phone_1_id) + " " + text(form, R.id.edt_contact_name_2_id) + " "
                + text(form, R.id.edt_contact_phone_2_id) + " " + text(form, R.id.edt_contact_name_3_id));
        // Reading every form back stores nothing new, so the row is unchanged.
        assertEquals(STORED, rows(USER));
    }

    @Test
    public void phoneCertificationsAreAddedWithCardPhotosPagedAndDeleted() {
        Activity list = open(personal(AppStart.launch()), R.id.layout_certification_id);
        ListView rows = list.findViewById(R.id.lv_certification_id);
        // With no certifications stored, the list shows its empty-state image.
        assertEquals(View.VISIBLE, list.findViewById(R.id.image_certification_empty_id).getVisibility());

        String[][] certs = {{"Open Water", "OW-1", "PADI"}, {"Rescue", "RD-2", "SSI"}};
        for (int i = 0; i < certs.length; i++) {
            // On the list screen, the same save-or-add id starts a new certification form.
            Activity add = open(list, R.id.txt_save_add_body_id);
            ViewPager pages = add.findViewById(R.id.personal_certification_slide_id);
            // Two pages: the card's front at index 0 and its back at index 1.
            assertEquals(2, pages.getAdapter().getCount());
            // page to the back of the card (second one) or stay on the front, tap its photo
            pages.setCurrentItem(1 - i);
            idle();
            // getChildAt(1 - i) assumes the pager's children are in page order: i = 0 reads the
            // back page and its back-photo prompt, and i = 1 reads the front page and its
            // front-photo prompt.
            assertEquals(add.getString(i == 0 ? R.string.tap_to_add_back_photo : R.string.tap_to_add_front_photo),
                    text(pages.getChildAt(1 - i), R.id.txt_certification_title_id));
            pages.getChildAt(1 - i).findViewById(R.id.img_certification_avatar_id).performClick();
            // Tapping the photo starts a chooser intent, whose result is given back directly
            // below.
            Intent chooser = shadowOf(add).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // the gallery hands back its pick; the camera hands back nothing and its file is kept
            Intent picked = i == 0 ? new Intent().setData(Uri.parse("content://media/external/images/media/7")) : null;
            // With i = 0 the result carries the gallery Uri, which becomes the back photo. With i
            // = 1 it carries no data, so the form keeps its own file: path as the front photo.
            shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, picked);
            cert(add, certs[i][0], certs[i][1], certs[i][2]);
            pickDate(((FragmentActivity) add).getSupportFragmentManager());
            // Phone order is month, day, year: 14 June 2019 becomes 06/14/2019.
            assertEquals("06/14/2019", text(add, R.id.edt_certification_date_id));
            add.findViewById(R.id.txt_save_add_body_id).performClick();
            handBack(list, add);
        }
        String stored = rows(CERTS);
        // The group captures the camera file path, and \1 requires imagepath to hold that same
        // path; the failure message is the stored text.
        assertTrue(stored, stored.matches("Open Water,OW-1,PADI,06/14/2019,,,content://media/external/images/media/7,"
                + "content://media/external/images/media/7\nRescue,RD-2,SSI,06/14/2019,,(file:.*IMG_.*\\.jpg),,\\1\n"));
        // The list has reloaded from the result and shows both rows.
        assertEquals(2, rows.getAdapter().getCount());
        // AppStart.texts collects the rows' texts; a row shows level, date and agency on separate
        // lines.
        String shown = AppStart.texts(rows, new StringBuilder()).toString();
        assertTrue(shown, shown.contains("Open Water\n06/14/2019\nPADI") && shown.contains("Rescue"));

        // a tap edits the row in place; deleting it afterwards deletes that certification
        rows.performItemClick(null, 1, 1);
        // Peeked so the following handBack can consume the intent; the edit form opens with the
        // stored level, number and date.
        Activity edit = AppStart.resume(shadowOf(list).peekNextStartedActivity());
        assertEquals("Rescue|RD-2|06/14/2019", text(edit, R.id.edt_certification_id) + "|"
                + text(edit, R.id.edt_certification_no_id) + "|" + text(edit, R.id.edt_certification_date_id));
        type(edit, R.id.edt_certification_id, "Rescue Diver");
        edit.findViewById(R.id.txt_save_add_body_id).performClick();
        handBack(list, edit);
        // ORDER BY ID still lists Open Water first, so the edit changed the existing row rather
        // than adding one.
        assertEquals("Open Water\nRescue Diver\n", rows("SELECT LEVELS FROM LICENSES ORDER BY ID"));
        // Visible child 1 is the edited Rescue Diver row.
        delete(rows, 1);
        assertEquals("Open Water\n", rows("SELECT LEVELS FROM LICENSES"));
        assertEquals(1, rows.getAdapter().getCount());
        list.finish();
        // A fresh launch reads the list back from the database, which now has only one row.
        Activity again = open(personal(AppStart.launch()), R.id.layout_certification_id);
        ListView reread = again.findViewById(R.id.lv_certification_id);
        assertEquals(1, reread.getAdapter().getCount());
        assertEquals("Open Water", text(reread.getAdapter().getView(0, null, reread), R.id.txt_certification_name_id));
    }

    @Test
    public void phoneRefusesBadEmailNoNameAndAnEmptyCertification() {
        Activity personal = personal(AppStart.launch());
        Activity form = open(personal, R.id.layout_info_id);
        // An address without a dotted domain part is refused with the e-mail error when saving.
        info(form, "mia@reef");
        form.findViewById(R.id.txt_save_add_body_id).performClick();
        assertEquals(form.getString(R.string.error_email_message), dialogText());
        type(form, R.id.edt_name_id, "");
        type(form, R.id.edt_email_id, "");
        form.findViewById(R.id.txt_save_add_body_id).performClick();
        // With the name and the e-mail both empty, the name error is the one shown.
        assertEquals(form.getString(R.string.error_name_message), dialogText());
        assertFalse(form.isFinishing());
        // Nothing was stored: the name is still the device model. replace("null", "") makes a NULL
        // column and an empty one read the same.
        assertEquals(Build.MODEL + ",,\n", rows("SELECT NAME, ADDRESS1, EMAIL FROM USERINFO").replace("null", ""));

        // an empty e-mail is fine
        type(form, R.id.edt_name_id, "Mia Wong");
        form.findViewById(R.id.txt_save_add_body_id).performClick();
        idle();
        // An empty e-mail passes the check, so the form finishes.
        assertTrue(form.isFinishing());
        assertEquals("Mia Wong,\n", rows("SELECT NAME, EMAIL FROM USERINFO"));

        Activity list = open(personal, R.id.layout_certification_id);
        Activity add = open(list, R.id.txt_save_add_body_id);
        add.findViewById(R.id.txt_save_add_body_id).performClick();
        // Saving a form with no fields shows the certification error, keeps the form open and
        // stores no row.
        assertEquals(add.getString(R.string.error_certification_message), dialogText());
        assertFalse(add.isFinishing());
        assertEquals("", rows("SELECT * FROM LICENSES"));
    }

    /** Tablet pages hold one shared instance each: the screen is destroyed before it is opened again. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletPagesSaveTheProfileAndCertifications() {
        Activity home = AppStart.launch();
        home.findViewById(R.id.icon_personal_id).performClick();
        Intent start = shadowOf(home).getNextStartedActivity();
        // On an sw600dp screen, the home tile starts the tablet profile activity.
        assertEquals(FrgPersonalActivity_Tablet.class.getName(), start.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume using the intent the
        // tile produced.
        ActivityController<FrgPersonalActivity_Tablet> screen = Robolectric.buildActivity(FrgPersonalActivity_Tablet.class, start).setup();
        FrgPersonalActivity_Tablet tablet = screen.get();
        FragmentManager fm = tablet.getSupportFragmentManager();
        idle();
        // The same default row is created as on the phone.
        assertEquals(Build.MODEL + ",1\n", rows("SELECT NAME, USERTYPE FROM USERINFO"));
        // Fragment_1 is the info page, already prefilled with the model name.
        View page = fm.findFragmentByTag("Fragment_1").getView();
        assertEquals(Build.MODEL, text(page, R.id.edt_name_id));

        // a bad e-mail is refused when the page is left; nothing is stored
        info(page, "mia@reef");
        // Choosing another page tries to leave the info page. The bad e-mail is refused, so
        // USERINFO still has no e-mail.
        tablet.findViewById(R.id.layout_personal_medical_id).performClick();
        idle();
        assertEquals(tablet.getString(R.string.error_email_message), dialogText());
        assertEquals(Build.MODEL + ",\n", rows("SELECT NAME, EMAIL FROM USERINFO").replace("null", ""));
        // The test goes back to the info page and reuses the view it read earlier.
        tablet.findViewById(R.id.layout_info_id).performClick();
        idle();
        type(page, R.id.edt_email_id, "mia@example.com");
        // Here the country text itself starts the list. The tablet activity is what starts it, so
        // the result goes back to that activity.
        page.findViewById(R.id.txt_country_id).performClick();
        country(tablet, "Egypt");
        assertEquals("Egypt", text(page, R.id.txt_country_id));

        tablet.findViewById(R.id.layout_personal_medical_id).performClick();
        idle();
        // Leaving the info page stored it, and the title now shows the new name.
        assertEquals("Mia Wong", text(tablet, R.id.txt_personal_title_id));
        page = fm.findFragmentByTag("Fragment_2").getView();
        type(page, R.id.edt_medical_blood_type_id, "A+");
        type(page, R.id.edt_medical_allergies_id, "Penicillin");
        tablet.findViewById(R.id.layout_emergency_id).performClick();
        idle();
        contacts(fm.findFragmentByTag("Fragment_3").getView());
        // Each page switch stores the page being left, so once the certifications page is reached
        // the whole STORED row is present.
        tablet.findViewById(R.id.layout_certification_id).performClick();
        idle();
        assertEquals(STORED, rows(USER));

        View list = fm.findFragmentByTag("Fragment_4").getView();
        String[][] certs = {{"Open Water", "OW-1", "PADI"}, {"Rescue", "RD-2", "SSI"}};
        for (int i = 0; i < certs.length; i++) {
            String[] c = certs[i];
            list.findViewById(R.id.txt_save_add_body_id).performClick();
            idle();
            // Fragment_5 is the add form. It is shown empty again for the second certification.
            View add = fm.findFragmentByTag("Fragment_5").getView();
            assertTrue(add.isShown());
            assertEquals("", text(add, R.id.edt_certification_id));
            ViewPager pages = add.findViewById(R.id.personal_certification_slide_id);
            // Both certifications stay on the back page; only the first receives a photo.
            pages.setCurrentItem(1);
            idle();
            assertEquals(1, pages.getCurrentItem());
            if (i == 0) {
                // the back of the first card gets a photo from the gallery
                pages.getChildAt(1).findViewById(R.id.img_certification_avatar_id).performClick();
                // The result goes to the tablet activity, because the activity is what started the
                // chooser for the page.
                shadowOf(tablet).receiveResult(shadowOf(tablet).getNextStartedActivity(), Activity.RESULT_OK,
                        new Intent().setData(Uri.parse("content://media/external/images/media/8")));
            }
            cert(add, c[0], c[1], c[2]);
            pickDate(fm);
            add.findViewById(R.id.txt_save_add_body_id).performClick();
            idle();
            // Saving returns to the certification list, Fragment_4.
            assertTrue(list.isShown());
        }
        // Tablet order is day, month, year. imagepath mirrors the first card's back photo, and the
        // second card has no photo columns set.
        assertEquals("Open Water,OW-1,PADI,14/06/2019,,,content://media/external/images/media/8,"
                + "content://media/external/images/media/8\nRescue,RD-2,SSI,14/06/2019,,,,\n", rows(CERTS));
        ListView rows = list.findViewById(R.id.lv_certification_id);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 0 is Open Water, so only Rescue remains.
        delete(rows, 0);
        assertEquals("Rescue\n", rows("SELECT LEVELS FROM LICENSES"));
        assertEquals(1, rows.getAdapter().getCount());

        // opened again, each page reads the stored record back
        tablet.onBackPressed();
        // The old activity is taken through pause, stop and destroy before a new one is built from
        // a second tile tap.
        screen.pause().stop().destroy();
        home.findViewById(R.id.icon_personal_id).performClick();
        screen = Robolectric.buildActivity(FrgPersonalActivity_Tablet.class, shadowOf(home).getNextStartedActivity()).setup();
        tablet = screen.get();
        fm = tablet.getSupportFragmentManager();
        idle();
        assertEquals("Mia Wong", text(tablet, R.id.txt_personal_title_id));
        page = fm.findFragmentByTag("Fragment_1").getView();
        // The address, country and e-mail come back from the stored record.
        assertEquals("12 Reef Rd Egypt mia@example.com", text(page, R.id.edt_address_id) + " "
                + text(page, R.id.txt_country_id) + " " + text(page, R.id.edt_email_id));
        tablet.findViewById(R.id.layout_emergency_id).performClick();
        idle();
        assertEquals("Ada Fox", text(fm.findFragmentByTag("Fragment_3").getView(), R.id.edt_contact_name_2_id));
        tablet.findViewById(R.id.layout_certification_id).performClick();
        idle();
        assertEquals(1, ((ListView) fm.findFragmentByTag("Fragment_4").getView().findViewById(R.id.lv_certification_id))
                .getAdapter().getCount());
        // Destroying the screen again leaves the stored profile unchanged, as the final check
        // shows.
        screen.pause().stop().destroy();
        assertEquals(STORED, rows(USER));
    }
}
