/*
 * Drives the settings screen on a phone and on an sw600dp tablet from the app's start. It checks
 * the stored choices in AppData and DataPreferences, what the dive list and dive details then
 * show, the language switch, the About page, and cloud sign-in against a local CloudServer. setUp
 * points the static AppConstants.urlLogin at that server and gives ANDROID_ID a fixed value.
 * tearDown restores the URL and stops the server, so later tests see the original field. Sign-in
 * replies arrive asynchronously, so await keeps idling until a condition holds or 15 seconds pass,
 * and awaitAlert waits for a new DialogCustom. settings and openDive move between screens by
 * tapping and resuming the intents they start.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DiverLogTabWidget;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.CloudServer;

import static com.elvefen.diverlog.android.lite.AppStart.idle;
import static com.elvefen.diverlog.android.lite.AppStart.shown;
import static com.elvefen.diverlog.android.lite.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 preferences, language and About, and J15 cloud sign-in and sign-out, phone and tablet, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The stub server is built with these credentials: sign-in succeeds with PASS, and the tests
     * show it failing with "wrong".
     */
    private static final String EMAIL = "diver@example.com", PASS = "p&ss word";
    private CloudServer cloud;
    /**
     * Holds the original login URL so tearDown can put it back.
     */
    private String loginUrl;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer(EMAIL, PASS);
        loginUrl = AppConstants.urlLogin;
        // Every login request made during a test goes to the stub's init.py, with its query
        // appended after the "?".
        AppConstants.urlLogin = cloud.url() + "init.py?";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void tearDown() {
        // The URL is restored before the server stops, so nothing later points at the stopped
        // server.
        AppConstants.urlLogin = loginUrl;
        cloud.stop();
    }

    /** The home's settings tile, to the settings screen it starts. */
    private static FragmentActivity settings(Activity home) {
        home.findViewById(R.id.icon_setting_id).performClick();
        // The cast is there because the language dialog is looked up through the support fragment
        // manager.
        FragmentActivity s = (FragmentActivity) AppStart.resume(shadowOf(home).getNextStartedActivity());
        idle();
        return s;
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Runs posted work (the login AsyncTask and Ion's reply) until the condition holds. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls for at most 15000 ms. Each pass runs idle() so main-looper callbacks are
        // delivered, then sleeps 20 ms while the network reply is on its way.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the deadline, so a timeout fails the test.
        assertTrue(done.call());
    }

    private static Dialog awaitAlert() throws Exception {
        // The dialog shown before the wait is recorded, so only a different, newer DialogCustom
        // ends the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DialogCustom);
        return ShadowDialog.getLatestDialog();
    }

    /** Left-menu row 0 from a settings screen to the dive list; opens the row's dive and returns its details screen. */
    private static Activity openDive(Activity settings, int row, StringBuilder listRow) {
        settings.findViewById(R.id.img_menu_left_id).performClick();
        // Drawer row 0 starts the dive list.
        shadowOf((ListView) settings.findViewById(R.id.left_drawer)).performItemClick(0);
        Activity list = AppStart.resume(shadowOf(settings).getNextStartedActivity());
        idle();
        ListView dives = (ListView) list.findViewById(R.id.listView_dive_id);
        // The row's text is read from a freshly built row view before it is tapped; shown()
        // collects that text.
        listRow.append(shown(dives.getAdapter().getView(row, null, dives)));
        shadowOf(dives).performItemClick(row);
        Activity details = AppStart.resume(shadowOf(list).getNextStartedActivity());
        idle();
        return details;
    }

    private static void dives(Activity home) {
        // The first dive, 2024/05/01 at 14:30, is the one the tests reach as list row 1: its
        // details show 01/05/2024 or 05/01/2024, depending on the date setting.
        TestDives.add(home, "1", "DIVEDATE", "2024/05/01", "DIVETIME", "14:30");
        TestDives.add(home, "1", "DIVEDATE", "2024/05/02", "DIVETIME", "09:15");
    }

    @Test
    public void phoneDateAndTimeFormatsShowInTheDiveListAndDive() {
        Activity home = AppStart.launch();
        dives(home);
        FragmentActivity s = settings(home);
        // The preferences section stays hidden until its header is tapped.
        assertFalse(s.findViewById(R.id.layout_setting_diverlog_id).isShown());
        s.findViewById(R.id.layout_show_setting_diverlog_id).performClick();
        assertTrue(s.findViewById(R.id.cb_format_date_id).isShown());
        s.findViewById(R.id.cb_format_date_id).performClick();
        s.findViewById(R.id.cb_format_time_id).performClick();
        // Ticking the boxes stores both choices at once, with no save step.
        assertTrue(AppData.getFormatDate(s));
        assertTrue(AppData.getFormatTime(s));

        StringBuilder row = new StringBuilder();
        Activity dive = openDive(s, 1, row);
        // 24-hour time is shown as stored; the list's date pattern is empty in this tree
        assertTrue(row.toString(), row.toString().contains("14:30\t \t "));
        // With the date setting on, day comes before month: 2024/05/01 is shown as 01/05/2024.
        assertEquals("01/05/2024", text(dive, R.id.txt_dive_date_id));
    }

    @Test
    public void phoneFormatCheckboxesFollowTheStoredChoiceAndSwitchBack() {
        Activity home = AppStart.launch();
        dives(home);
        // The choice is stored before the screen opens, so the checkboxes are set from it when the
        // screen is created.
        AppData.setFormatDate(home, true);
        FragmentActivity s = settings(home);
        assertTrue(((CheckBox) s.findViewById(R.id.cb_format_date_id)).isChecked());
        assertFalse(((CheckBox) s.findViewById(R.id.cb_format_time_id)).isChecked());
        s.findViewById(R.id.cb_format_date_id).performClick();
        assertFalse(AppData.getFormatDate(s));
        StringBuilder row = new StringBuilder();
        Activity dive = openDive(s, 1, row);
        // With the date setting off, month comes first: 2024/05/01 is shown as 05/01/2024.
        assertEquals("05/01/2024", text(dive, R.id.txt_dive_date_id));
        // the 12-hour conversion's patterns are empty in this tree: the stored time stands
        assertTrue(row.toString(), row.toString().contains("14:30"));
    }

    @Test
    public void phoneLifetimeNumberCountsTheListAndLocationTab() {
        Activity home = AppStart.launch();
        dives(home);
        FragmentActivity s = settings(home);
        // The starting lifetime number is 1 before anything is typed.
        assertEquals("1", text(s, R.id.edt_setting_beginning_ltdn_id));
        s.findViewById(R.id.layout_show_setting_diverlog_id).performClick();
        type(s, R.id.edt_setting_beginning_ltdn_id, "5");
        // Typing stores the value at once.
        assertEquals(5, DataPreferences.getLTDN(s));

        StringBuilder row = new StringBuilder();
        Activity dive = openDive(s, 1, row);
        // With a starting number of 5, the first dive is numbered 5, both in the list row and on
        // its details.
        assertTrue(row.toString(), row.toString().startsWith("5\n"));
        assertEquals("# 5", text(dive, R.id.text_dive_num_id));
        ((DiverLogTabWidget) dive.findViewById(R.id.tabs)).getChildTabViewAt(2).performClick();
        idle();
        assertEquals("# 5", text(dive, R.id.text_dive_num_id));
    }

    @Test
    public void lifetimeNumberFieldRules() {
        FragmentActivity s = settings(AppStart.launch());
        type(s, R.id.edt_setting_beginning_ltdn_id, "12");
        assertEquals(12, DataPreferences.getLTDN(s));
        type(s, R.id.edt_setting_beginning_ltdn_id, "");
        // An empty field stores 1.
        assertEquals(1, DataPreferences.getLTDN(s));
        type(s, R.id.edt_setting_beginning_ltdn_id, "0");
        // Zero is also stored as 1.
        assertEquals(1, DataPreferences.getLTDN(s));
        type(s, R.id.edt_setting_beginning_ltdn_id, "99999999999");
        // 99999999999 is larger than the int maximum of 2147483647, so the field is reset to "1"
        // and 1 is stored.
        assertEquals("1", text(s, R.id.edt_setting_beginning_ltdn_id));
        assertEquals(1, DataPreferences.getLTDN(s));
        type(s, R.id.edt_setting_beginning_ltdn_id, "7");
        // A newly opened settings screen shows the stored 7.
        assertEquals("7", text(settings(AppStart.launch()), R.id.edt_setting_beginning_ltdn_id));
    }

    @Test
    public void phoneLanguageIsSwitchedStoredAndTaken() {
        Activity home = AppStart.launch();
        FragmentActivity s = settings(home);
        // English is the starting language.
        assertEquals("ENGLISH", text(s, R.id.txt_current_language_id));
        s.findViewById(R.id.txt_current_language_id).performClick();
        idle();
        // The language list lives in the dialog fragment tagged "TimePicker".
        Dialog dialog = ((DialogFragment) s.getSupportFragmentManager().findFragmentByTag("TimePicker")).getDialog();
        ListView languages = (ListView) dialog.findViewById(R.id.lv_language_id);
        // Eight languages are listed, and row 0, English, is marked as the current one.
        assertEquals(8, languages.getAdapter().getCount());
        assertTrue(languages.getAdapter().getView(0, null, languages).findViewById(R.id.cb_setting_id).isSelected());
        // Row 1 is German. Choosing it closes the dialog, stores "de" and changes the screen's
        // locale.
        shadowOf(languages).performItemClick(1);
        idle();

        assertFalse(dialog.isShowing());
        assertEquals("de", DataPreferences.getCurrentLanguage(s));
        assertEquals("DEUTSCH", text(s, R.id.txt_current_language_id));
        assertEquals("de", s.getResources().getConfiguration().locale.getLanguage());
        // no German strings: the default ones stand
        assertEquals(s.getString(R.string.menu_left_title_settings), text(s, R.id.txt_title_id));
        assertEquals("Settings", s.getString(R.string.menu_left_title_settings));

        // A new home screen, then a new settings screen, is opened to check that the stored
        // language is applied when a screen starts.
        FragmentActivity again = settings(AppStart.resume(new Intent(s, FrgHomeActivityPhone.class)));
        assertEquals("de", again.getResources().getConfiguration().locale.getLanguage());
        // Read back from the stored choice, the label is GERMAN, while the label set at the moment
        // of choosing was DEUTSCH.
        assertEquals("GERMAN", text(again, R.id.txt_current_language_id));
        again.findViewById(R.id.txt_current_language_id).performClick();
        idle();
        languages = (ListView) ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("TimePicker"))
                .getDialog().findViewById(R.id.lv_language_id);
        // The checkmark now follows the stored language, on row 1 instead of row 0.
        assertTrue(languages.getAdapter().getView(1, null, languages).findViewById(R.id.cb_setting_id).isSelected());
        assertFalse(languages.getAdapter().getView(0, null, languages).findViewById(R.id.cb_setting_id).isSelected());
    }

    @Test
    public void phoneAboutShowsItsPage() {
        Activity home = AppStart.launch();
        home.findViewById(R.id.img_menu_left_id).performClick();
        // Drawer row 9 opens the settings screen, where the About section starts collapsed.
        shadowOf((ListView) home.findViewById(R.id.left_drawer)).performItemClick(9);
        FragmentActivity s = (FragmentActivity) AppStart.resume(shadowOf(home).getNextStartedActivity());
        WebView about = (WebView) s.findViewById(R.id.wv_setting_about_content_id);
        assertFalse(about.isShown());
        s.findViewById(R.id.layout_setting_about_id).performClick();
        assertTrue(about.isShown());
        assertTrue(shadowOf(about).getLastLoadData().data.contains("<h3>Dive Log</h3>"));
        // A mail: link becomes a chooser wrapping an intent whose EXTRA_EMAIL holds the address
        // after the prefix.
        shadowOf(about).getWebViewClient().shouldOverrideUrlLoading(about, "mail:info@example.com");
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("info@example.com", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(about).getWebViewClient().shouldOverrideUrlLoading(about, "http://www.example.com/");
        // Any other link is started as an intent whose data is that URL.
        assertEquals("http://www.example.com/", shadowOf(s).getNextStartedActivity().getDataString());
        // A second tap on the About header hides the page again.
        s.findViewById(R.id.layout_setting_about_id).performClick();
        assertFalse(about.isShown());
    }

    @Test
    public void phoneSignInStoresTheUserAndSignOutClearsThePassword() throws Exception {
        FragmentActivity s = settings(AppStart.launch());
        assertFalse(s.findViewById(R.id.edt_setting_login_content_account_id).isShown());
        s.findViewById(R.id.layout_setting_login_id).performClick();
        // The account and password fields stay disabled until the agreement box is ticked.
        assertFalse(s.findViewById(R.id.edt_setting_login_content_account_id).isEnabled());
        s.findViewById(R.id.cb_setting_login_agree_id).performClick();
        assertTrue(s.findViewById(R.id.edt_setting_login_content_password_id).isEnabled());
        type(s, R.id.edt_setting_login_content_account_id, EMAIL);
        type(s, R.id.edt_setting_login_content_password_id, PASS);
        s.findViewById(R.id.btn_setting_login_submit_id).performClick();

        // A successful sign-in shows a success alert and stores the user name, password and the
        // session the server gave.
        assertTrue(shown(awaitAlert().getWindow().getDecorView()).contains(s.getString(R.string.lb_login_success)));
        assertEquals(EMAIL, AppData.getUserName(s));
        assertEquals(PASS, AppData.getPassword(s));
        assertEquals(cloud.session(), AppData.getSession(s));
        // Once signed in, the submit button becomes the sign-out button.
        assertEquals(s.getString(R.string.lb_logout), text(s, R.id.btn_setting_login_submit_id));

        // a new screen shows the stored account signed in
        FragmentActivity again = settings(AppStart.launch());
        // A new screen is filled from the stored account.
        assertEquals(PASS, text(again, R.id.edt_setting_login_content_password_id));
        again.findViewById(R.id.btn_setting_login_submit_id).performClick();
        // Signing out clears only the password; the user name stays stored.
        assertEquals("", AppData.getPassword(again));
        assertEquals(EMAIL, AppData.getUserName(again));
        assertEquals("", text(again, R.id.edt_setting_login_content_password_id));
        assertEquals(again.getString(R.string.setting_dive_login_submit), text(again, R.id.btn_setting_login_submit_id));
    }

    @Test
    public void phoneSignInErrors() throws Exception {
        FragmentActivity s = settings(AppStart.launch());
        s.findViewById(R.id.layout_setting_login_id).performClick();
        s.findViewById(R.id.cb_setting_login_agree_id).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        s.findViewById(R.id.btn_setting_login_submit_id).performClick();
        // An empty account is rejected by an error on that field, before any request is sent and
        // without a dialog.
        assertEquals(s.getString(R.string.lb_input_user),
                ((EditText) s.findViewById(R.id.edt_setting_login_content_account_id)).getError().toString());
        assertTrue(ShadowDialog.getLatestDialog() == before);

        type(s, R.id.edt_setting_login_content_account_id, EMAIL);
        type(s, R.id.edt_setting_login_content_password_id, "wrong");
        ((EditText) s.findViewById(R.id.edt_setting_login_content_password_id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        String alert = shown(awaitAlert().getWindow().getDecorView());
        assertTrue(alert, alert.contains(s.getString(R.string.error_error_title)) && alert.contains(s.getString(R.string.sync_login_error)));
        // A refused sign-in stores neither a user name nor a session.
        assertEquals("", AppData.getUserName(s));
        assertEquals("", AppData.getSession(s));

        // With the server stopped, the failed connection shows the same sign-in error, and no
        // password is stored.
        cloud.stop();
        type(s, R.id.edt_setting_login_content_password_id, PASS);
        s.findViewById(R.id.btn_setting_login_submit_id).performClick();
        assertTrue(shown(awaitAlert().getWindow().getDecorView()).contains(s.getString(R.string.sync_login_error)));
        assertEquals("", AppData.getPassword(s));

        s.findViewById(R.id.txt_setting_login_forget_password_id).performClick();
        // The forgotten-password and privacy links open pages under the DiveCloud domain.
        assertEquals(AppConstants.DOMAIN_DIVECLOUD + "lostpassword", shadowOf(s).getNextStartedActivity().getDataString());
        s.findViewById(R.id.txt_setting_login_forget_privacy_id).performClick();
        assertEquals(AppConstants.DOMAIN_DIVECLOUD + "privacy.html", shadowOf(s).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletPreferencesAndLanguage() {
        Activity home = AppStart.launch();
        dives(home);
        FragmentActivity s = settings(home);
        // On sw600dp, the settings tile starts the tablet settings activity.
        assertTrue(s instanceof com.elvefen.diverlog.android.lite.menu.settings.FrgSettings_Tablet);
        // On the tablet this row opens the preferences page; the choices are stored as on the
        // phone.
        s.findViewById(R.id.layout_setting_diverlog_id).performClick();
        idle();
        s.findViewById(R.id.cb_format_date_id).performClick();
        s.findViewById(R.id.cb_format_time_id).performClick();
        type(s, R.id.edt_setting_beginning_ltdn_id, "5");
        assertTrue(AppData.getFormatDate(s) && AppData.getFormatTime(s));
        assertEquals(5, DataPreferences.getLTDN(s));

        s.findViewById(R.id.txt_current_language_id).performClick();
        idle();
        // Here the language list is found through the latest dialog rather than through a fragment
        // tag.
        ListView languages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_language_id);
        // Row 3 is French.
        shadowOf(languages).performItemClick(3);
        idle();
        assertEquals("fr", DataPreferences.getCurrentLanguage(s));
        assertEquals("FRANÇAIS", text(s, R.id.txt_current_language_id));
        assertEquals("fr", s.getResources().getConfiguration().locale.getLanguage());
        // The section label is whatever the string resource gives under the French locale.
        assertEquals(s.getString(R.string.setting_diverlog), text(s, R.id.txt_setting_diverlog_id));

        StringBuilder row = new StringBuilder();
        Activity dive = openDive(s, 1, row);
        assertTrue(row.toString(), row.toString().startsWith("5\n"));
        // The date setting is on, so 2024/05/01 is shown day first.
        assertEquals("01/05/2024", text(dive, R.id.txt_dive_date_id));
        ((DiverLogTabWidget) dive.findViewById(R.id.tabs)).getChildTabViewAt(2).performClick();
        idle();
        assertEquals("# 5", text(dive, R.id.text_dive_num_id));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletSignInSignOutAndAbout() throws Exception {
        FragmentActivity s = settings(AppStart.launch());
        s.findViewById(R.id.layout_setting_login_id).performClick();
        idle();
        type(s, R.id.edt_setting_login_content_account_id, EMAIL);
        type(s, R.id.edt_setting_login_content_password_id, "wrong");
        s.findViewById(R.id.btn_setting_login_submit_id).performClick();
        // A wrong password gives the sign-in error and stores no user name.
        assertTrue(shown(awaitAlert().getWindow().getDecorView()).contains(s.getString(R.string.sync_login_error)));
        assertEquals("", AppData.getUserName(s));

        type(s, R.id.edt_setting_login_content_password_id, PASS);
        ((EditText) s.findViewById(R.id.edt_setting_login_content_password_id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(shown(awaitAlert().getWindow().getDecorView()).contains(s.getString(R.string.lb_login_success)));
        assertEquals(EMAIL, AppData.getUserName(s));
        assertEquals(PASS, AppData.getPassword(s));
        assertEquals(cloud.session(), AppData.getSession(s));
        assertEquals(s.getString(R.string.lb_logout), text(s, R.id.btn_setting_login_submit_id));
        // Tapping again signs out, clearing the stored password and the password field.
        s.findViewById(R.id.btn_setting_login_submit_id).performClick();
        assertEquals("", AppData.getPassword(s));
        assertEquals("", text(s, R.id.edt_setting_login_content_password_id));

        s.findViewById(R.id.layout_setting_about_id).performClick();
        idle();
        WebView about = null;
        // The About page is a fragment whose root view is a WebView; the loop keeps the one that
        // is visible.
        for (android.support.v4.app.Fragment f : s.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() instanceof WebView) {
                about = (WebView) f.getView();
            }
        }
        assertTrue(about.isShown());
        assertTrue(shadowOf(about).getLastLoadData().data.contains("<h3>Dive Log</h3>"));
        // Showing About hides the sign-in page.
        assertFalse(s.findViewById(R.id.edt_setting_login_content_password_id).isShown());
    }
}
