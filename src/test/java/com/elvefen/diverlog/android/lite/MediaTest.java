/*
 * Drives a dive's photos and video links through the app's screens under Robolectric, starting
 * from the home screen, and checks both the grids and the database rows after each step. Each test
 * starts from one dive added in start(), opens its details tabs through open(), and uses helpers
 * for each step. pick() and addLink() add media; tap() opens the viewer or player for a grid cell;
 * back() hands that screen's result back to the tabs so the grid reloads; one() and count() read
 * single values from the database. AsyncTasks run inline on the calling thread, and the video
 * paths swap in an executor that drops them before a player opens.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.customviews.DiverLogTabWidget;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveDetailsMain_Tab;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.elvefen.diverlog.android.lite.AppStart.confirm;
import static com.elvefen.diverlog.android.lite.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9: a dive's photos (gallery or camera, viewer, caption, delete) and video links (add, player,
 * delete), from the app's start, on phone and tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Zero-based tab indexes; tab() adds one to find a fragment tag, so PHOTOS looks up
     * "Fragment_4" and VIDEOS "Fragment_5".
     */
    private static final int PHOTOS = 3, VIDEOS = 4;
    /**
     * The player is expected to cue the id after "v=", which is "abcdefghijk".
     */
    private static final String LINK = "https://www.youtube.com/watch?v=abcdefghijk";

    /**
     * The launched home screen; helpers use it for the files folder and to open the database.
     */
    private Activity home;
    /**
     * Id of the one dive each test works on; count() puts it unquoted into its WHERE clause.
     */
    private String diveId;

    @Before
    public void start() {
        // With an executor that runs each task at once, AsyncTask work is done before the call
        // that started it returns, and idle() then delivers the results on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        home = AppStart.launch();
        // video thumbnails come from the fixed img.youtube.com host: keep the grid off the network
        ImageLoader.getInstance().denyNetworkDownloads(true);
        // The only dive in the list, which open() then finds at position 0.
        diveId = TestDives.add(home, "1", "DIVEDATE", "2024/05/01", "DIVETIME", "10:00", "MDEPTH", "60");
    }

    /** Home → dive list → the dive → the given tab. */
    private FrgDiveDetailsMain_Tab open(int tab) {
        // Position 0 is the dive added in start(); get() yields the tabs activity that every
        // helper takes.
        return AppStart.diveTab(AppStart.diveList(home), 0, tab).get();
    }

    /** The view of a tab (each tab has its own title bar). */
    private static View tab(FrgDiveDetailsMain_Tab tabs, int tab) {
        // Fragment tags count tabs from 1 while the tab constants count from 0, hence the +1.
        return tabs.getSupportFragmentManager().findFragmentByTag("Fragment_" + (tab + 1)).getView();
    }

    private static GridView grid(FrgDiveDetailsMain_Tab tabs, int tab) {
        return (GridView) tab(tabs, tab).findViewById(R.id.gv_picture_id);
    }

    /**
     * An 8x8 bitmap filled with one colour, so different colours give different file contents; PNG
     * is lossless, so the quality argument of 100 does not change the output.
     */
    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void write(File f, byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
    }

    /** A picture in the app's files, as a gallery hands it back. */
    private Uri picture(String name, int color) throws Exception {
        File f = new File(home.getFilesDir(), name);
        write(f, png(color));
        return Uri.fromFile(f);
    }

    /** Taps Add on the photos tab and hands the chooser's result back; returns the chooser. */
    private static Intent pick(FrgDiveDetailsMain_Tab tabs, int result, Intent data) {
        // The title bar's sub-title view is the tab's Add action.
        tab(tabs, PHOTOS).findViewById(R.id.txt_title_sub_id).performClick();
        // Pops the next started-for-result intent, so every pick must tap Add once and get a
        // chooser back.
        Intent chooser = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivers the result as if the chooser returned it; data may be null, as it is for a
        // camera shot or a cancel.
        shadowOf(tabs).receiveResult(chooser, result, data);
        // Lets the main looper run what the result posted before the caller checks the grid or the
        // database.
        idle();
        return chooser;
    }

    private static void addLink(FrgDiveDetailsMain_Tab tabs, String link) {
        tab(tabs, VIDEOS).findViewById(R.id.txt_title_sub_id).performClick();
        // The dialog just opened by Add is where the link is typed.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_name_id)).setText(link);
        // The negative button is the one that stores the link; the later counts of grid cells and
        // rows depend on this press.
        d.findViewById(R.id.negative_btn).performClick();
        idle();
    }

    /** Taps a grid cell and brings up the screen it starts. */
    private static Activity tap(FrgDiveDetailsMain_Tab tabs, int tab, int pos) {
        GridView gv = grid(tabs, tab);
        // The cell view is built from the adapter instead of read from the grid's children, and
        // the position is also passed as the item id.
        gv.performItemClick(gv.getAdapter().getView(pos, null, gv), pos, pos);
        // The intent the tap started is handed to AppStart.resume, and the returned activity is
        // the screen the test then drives.
        Activity a = AppStart.resume(shadowOf(tabs).getNextStartedActivity());
        idle();
        return a;
    }

    /** Closes a screen started for a result and hands its result back to the tabs. */
    private static void back(FrgDiveDetailsMain_Tab tabs, Activity a) {
        // The screen must already be finishing by itself; its result code and intent are then fed
        // back to the tabs as its onActivityResult, under the intent that started it.
        assertTrue(a.isFinishing());
        shadowOf(tabs).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        idle();
    }

    /**
     * Opens the caption dialog, types the text and presses either the done or the cancel button;
     * nothing is idled afterwards, so any write is checked at once.
     */
    private static void caption(Activity viewer, String text, int button) {
        viewer.findViewById(R.id.img_add_note_id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_caption_id)).setText(text);
        d.findViewById(button).performClick();
    }

    /**
     * The query must name its single value N; only that column of the one returned record is read.
     */
    private String one(String sql) {
        return new SQLAddDive(home).queryDBWithOneRecord(sql).get("N");
    }

    private String count(String table) {
        // For example, count("PHOTOSDETAILS") runs SELECT COUNT(*) AS N FROM PHOTOSDETAILS WHERE
        // DIVEID=<diveId> and yields "2" after two picks.
        return one("SELECT COUNT(*) AS N FROM " + table + " WHERE DIVEID=" + diveId);
    }

    private void photos(FrgDiveDetailsMain_Tab tabs) throws Exception {
        pick(tabs, Activity.RESULT_OK, new Intent().setData(picture("a.png", 0xff0000ff)));
        Uri b = picture("b.png", 0xff00ff00);
        pick(tabs, Activity.RESULT_OK, new Intent().setData(b));
        // Each gallery pick adds one grid cell and one PHOTOSDETAILS row for the dive.
        assertEquals(2, grid(tabs, PHOTOS).getChildCount());
        assertEquals("2", count("PHOTOSDETAILS"));

        // Position 1 is b.png, the second pick, so the viewer reads "2/2": the position plus one,
        // over the total.
        Activity viewer = tap(tabs, PHOTOS, 1);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.txt_photo_num_id)).getText().toString());
        caption(viewer, "Turtle", R.id.bt_done_id);
        // The caption is stored on the PHOTOS row whose Path is the picked file's URI.
        assertEquals("Turtle", one("SELECT Caption AS N FROM PHOTOS WHERE Path='" + b + "'"));

        viewer.findViewById(R.id.img_delete_id).performClick();
        confirm();
        // Deleting removes both the PHOTOS row and the dive's link row, leaving only a.png.
        assertEquals("0", one("SELECT COUNT(*) AS N FROM PHOTOS WHERE Path='" + b + "'"));
        assertEquals("1", count("PHOTOSDETAILS"));
        // a viewer that the system re-creates builds its photo pages again
        Bundle state = new Bundle();
        // The saved state is replayed into a fresh viewer, which is then set up and torn down; the
        // test passes only if none of those steps throws.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(viewer, state);
        Robolectric.buildActivity(viewer.getClass(), viewer.getIntent()).setup(state).pause().stop().destroy();
        // The left menu button closes the viewer, so back() can deliver its result and the grid
        // reloads with one photo.
        viewer.findViewById(R.id.img_menu_left_id).performClick();
        back(tabs, viewer);
        assertEquals(1, grid(tabs, PHOTOS).getAdapter().getCount());
    }

    private void videos(FrgDiveDetailsMain_Tab tabs) {
        addLink(tabs, LINK);
        assertEquals(1, grid(tabs, VIDEOS).getChildCount());
        // The join links each stored link to this dive through VIDEOSDETAILS.videosid.
        assertEquals(LINK, one("SELECT Path AS N FROM VIDEOS, VIDEOSDETAILS WHERE VIDEOS.rowid=VIDEOSDETAILS.videosid AND DIVEID="
                + diveId));

        // the player's info look-up goes to the fixed YouTube Data API host: hold it back
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        Activity player = tap(tabs, VIDEOS, 0);
        // Only the 11-character id taken from the link reaches the player.
        assertEquals("abcdefghijk", ((YouTubePlayerView) player.findViewById(R.id.player)).getCuedVideoId());
        player.findViewById(R.id.img_delete_id).performClick();
        confirm();
        // Deleting closes the player by itself; back() asserts that before passing the result on.
        back(tabs, player);
        assertEquals(0, grid(tabs, VIDEOS).getAdapter().getCount());
        // The VIDEOS table as a whole is counted, so the link row itself is gone, not only its tie
        // to the dive.
        assertEquals("0", one("SELECT COUNT(*) AS N FROM VIDEOS"));
        assertEquals("0", count("VIDEOSDETAILS"));
    }

    @Test
    public void photosArePickedCaptionedAndDeleted() throws Exception {
        photos(open(PHOTOS));
    }

    @Test
    public void videoLinkIsAddedPlayedAndDeleted() {
        videos(open(VIDEOS));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletPhotosAndVideos() throws Exception {
        FrgDiveDetailsMain_Tab tabs = open(PHOTOS);
        // Both flows run on one tabs screen; the tab strip switches to videos after the photo
        // checks.
        photos(tabs);
        ((DiverLogTabWidget) tabs.findViewById(R.id.tabs)).getChildTabViewAt(VIDEOS).performClick();
        idle();
        videos(tabs);
    }

    /** A camera shot comes back without data (the file given to the camera is kept), a Google
     * Photos pick is copied into the app's picture folder, and a cancelled pick keeps nothing. */
    @Test
    public void cameraGooglePhotosAndCancelledPick() throws Exception {
        FrgDiveDetailsMain_Tab tabs = open(PHOTOS);
        // A Google Photos content URI whose stream is registered below, so the app reads the PNG
        // bytes through the content resolver.
        Uri google = Uri.parse("content://com.google.android.apps.photos.contentprovider/-1/1/"
                + "content%3A%2F%2Fmedia%2Fexternal%2Fimages%2Fmedia%2F42/ORIGINAL/NONE/42");
        byte[] bytes = png(0xffff0000);
        shadowOf(home.getContentResolver()).registerInputStream(google, new ByteArrayInputStream(bytes));
        pick(tabs, Activity.RESULT_OK, new Intent().setData(google));
        String copy = one("SELECT Path AS N FROM PHOTOS");
        assertTrue(copy, copy.startsWith("file://") && copy.contains("/eDiverLog/IMG_"));
        // The copy has as many bytes as the registered stream, so the data was copied whole.
        assertEquals(bytes.length, new File(Uri.parse(copy).getPath()).length());
        assertEquals(copy, one("SELECT Path AS N FROM PHOTOS, PHOTOSDETAILS WHERE PHOTOS.rowid=photosid"));

        // The returned chooser is kept so the camera intent it offers can be read below.
        Intent chooser = pick(tabs, Activity.RESULT_CANCELED, null);
        assertEquals("1", count("PHOTOSDETAILS"));

        // The first initial intent is the camera capture; its EXTRA_OUTPUT names the file the
        // camera would write.
        Parcelable[] camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Uri shot = ((Intent) camera[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) camera[0]).getAction());
        // Writes the shot where the camera would, then returns OK with no data; the app must take
        // that file as the new photo.
        write(new File(shot.getPath()), png(0xff00ffff));
        pick(tabs, Activity.RESULT_OK, null);
        // The newest PHOTOS row, by rowid, holds the camera file's URI.
        assertEquals(shot.toString(), one("SELECT Path AS N FROM PHOTOS WHERE rowid=(SELECT MAX(rowid) FROM PHOTOS)"));
        assertEquals(2, grid(tabs, PHOTOS).getAdapter().getCount());
    }

    /** Long press starts edit mode; only the selected photos or videos are deleted; cancel ends it. */
    @Test
    public void editModeDeletesOnlySelected() throws Exception {
        FrgDiveDetailsMain_Tab tabs = open(PHOTOS);
        // Same colour, so the three pictures differ only by name.
        for (String n : new String[] {"a.png", "b.png", "c.png"}) {
            pick(tabs, Activity.RESULT_OK, new Intent().setData(picture(n, 0xff000000)));
        }
        ((DiverLogTabWidget) tabs.findViewById(R.id.tabs)).getChildTabViewAt(VIDEOS).performClick();
        idle();
        // Short youtu.be links, each with an 11-character id.
        for (String id : new String[] {"aaaaaaaaaaa", "bbbbbbbbbbb", "ccccccccccc"}) {
            addLink(tabs, "https://youtu.be/" + id);
        }
        // Videos are checked first, then photos, on the same tabs screen.
        for (int t : new int[] {VIDEOS, PHOTOS}) {
            ((DiverLogTabWidget) tabs.findViewById(R.id.tabs)).getChildTabViewAt(t).performClick();
            idle();
            // Drains the starts left over from the picks, so the null check further down sees only
            // what the edit-mode taps started.
            while (shadowOf(tabs).getNextStartedActivity() != null) {
                // the choosers of the picks above
            }
            GridView gv = grid(tabs, t);
            View edit = tab(tabs, t).findViewById(R.id.edit_item_id);
            assertEquals(View.GONE, edit.getVisibility());
            // The long-press listener is called directly on cell 0; the edit bar must show and the
            // tab strip hide.
            gv.getOnItemLongClickListener().onItemLongClick(gv, gv.getAdapter().getView(0, null, gv), 0, 0);
            assertEquals(View.VISIBLE, edit.getVisibility());
            assertEquals(View.GONE, tabs.findViewById(R.id.layout_tab_id).getVisibility());
            // The long press selects cell 0; cell 2 is added, and cell 1 is tapped twice, so it
            // ends unselected: {0, 2} of 3 are deleted and only cell 1, the "b" item, is left.
            gv.performItemClick(gv.getAdapter().getView(2, null, gv), 2, 2);
            gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 1);
            gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 1);
            // In edit mode a tap only toggles the selection and starts no screen.
            assertNull(shadowOf(tabs).getNextStartedActivity());
            tab(tabs, t).findViewById(R.id.img_delete_id).performClick();
            confirm();
            assertEquals(1, gv.getAdapter().getCount());
            // Cancel leaves edit mode and brings the tab strip back.
            tab(tabs, t).findViewById(R.id.img_cancel_id).performClick();
            assertEquals(View.GONE, edit.getVisibility());
            assertEquals(View.VISIBLE, tabs.findViewById(R.id.layout_tab_id).getVisibility());
        }
        assertEquals("1", count("PHOTOSDETAILS"));
        assertEquals("1", count("VIDEOSDETAILS"));
        assertEquals("https://youtu.be/bbbbbbbbbbb", one("SELECT Path AS N FROM VIDEOS"));
        assertTrue(one("SELECT Path AS N FROM PHOTOS").endsWith("b.png"));
    }

    /** Cancelled, empty or unchanged captions write nothing; a stored caption comes back when the
     * dive is opened again; deleting the last photo closes the viewer. */
    @Test
    public void captionRulesAndLastPhoto() throws Exception {
        FrgDiveDetailsMain_Tab tabs = open(PHOTOS);
        pick(tabs, Activity.RESULT_OK, new Intent().setData(picture("a.png", 0xff0000ff)));
        Activity viewer = tap(tabs, PHOTOS, 0);
        // A cancelled dialog and an empty caption both leave Caption null.
        caption(viewer, "Reef", R.id.bt_cancel_id);
        caption(viewer, "", R.id.bt_done_id);
        assertNull(one("SELECT Caption AS N FROM PHOTOS"));
        caption(viewer, "Reef", R.id.bt_done_id);
        assertEquals("Reef", one("SELECT Caption AS N FROM PHOTOS"));

        // Opening the dive again builds new tabs, so the caption below comes from the database.
        tabs = open(PHOTOS);
        viewer = tap(tabs, PHOTOS, 0);
        viewer.findViewById(R.id.img_add_note_id).performClick();
        assertEquals("Reef", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_caption_id))
                .getText().toString());
        // Deleting the only photo closes the viewer by itself, which back() asserts, and empties
        // PHOTOS.
        viewer.findViewById(R.id.img_delete_id).performClick();
        confirm();
        back(tabs, viewer);
        assertEquals(0, grid(tabs, PHOTOS).getAdapter().getCount());
        assertEquals("0", one("SELECT COUNT(*) AS N FROM PHOTOS"));
    }

    /** Blank links are not stored; a link without a video id cues nothing; back keeps the video;
     * videos read back from the database are deleted by their stored row. */
    @Test
    public void videoLinkRules() {
        FrgDiveDetailsMain_Tab tabs = open(VIDEOS);
        // A link of blanks is not stored.
        addLink(tabs, "   ");
        assertEquals("0", one("SELECT COUNT(*) AS N FROM VIDEOS"));
        // A link with no video id is stored; after it, the dive has two links.
        addLink(tabs, "https://example.com/clip");
        addLink(tabs, LINK);

        // Reopened, the grid is read from the database.
        tabs = open(VIDEOS);
        assertEquals(2, grid(tabs, VIDEOS).getAdapter().getCount());
        // Drops background tasks so the player's look-up never runs.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        // Position 0 is the example.com link, for which no id is cued.
        Activity player = tap(tabs, VIDEOS, 0);
        assertNull(((YouTubePlayerView) player.findViewById(R.id.player)).getCuedVideoId());
        player.findViewById(R.id.img_menu_left_id).performClick();
        // Moves the main looper clock one second ahead, running work posted with a delay, before
        // back() checks that the player is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        back(tabs, player);
        // Closing with back keeps both videos.
        assertEquals(2, grid(tabs, VIDEOS).getAdapter().getCount());

        // Position 1 is LINK, and it is deleted through the row it was read from; the example.com
        // link stays.
        player = tap(tabs, VIDEOS, 1);
        assertEquals("abcdefghijk", ((YouTubePlayerView) player.findViewById(R.id.player)).getCuedVideoId());
        player.findViewById(R.id.img_delete_id).performClick();
        confirm();
        back(tabs, player);
        assertEquals(1, grid(tabs, VIDEOS).getAdapter().getCount());
        assertEquals("https://example.com/clip", one("SELECT Path AS N FROM VIDEOS"));
        assertEquals("1", count("VIDEOSDETAILS"));
    }
}
