package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.customviews.DiverLogTabWidget;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveDetailsMain_Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: resolves the manifest's MAIN/LAUNCHER
 * activity, brings it to resumed, follows the activity it starts, and prints the texts that
 * window shows. Run it with the README's start command; -Dstart.qualifiers=sw600dp starts it on
 * a tablet screen. The screen helpers the area tests share live here too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the launcher activity and returns the resumed screen it hands on to. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity launcher = Robolectric.buildActivity(activityClass(info.activityInfo.name), main).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next == null ? launcher : resume(next);
    }

    /** Brings the activity that an intent names to resumed. */
    public static Activity resume(Intent intent) {
        return Robolectric.buildActivity(activityClass(intent.getComponent().getClassName()), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the views that are shown, in window order. */
    public static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The texts shown in a view, as one string. */
    public static String shown(View view) {
        return texts(view, new StringBuilder()).toString();
    }

    /** The text of a screen's TextView. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the work posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog shown last. */
    public static String message() {
        return ((TextView) dialog().findViewById(R.id.txt_msg_id)).getText().toString();
    }

    /** Taps the OK of the delete question shown last (it sits on the dialog's negative button). */
    public static void confirm() {
        dialog().findViewById(R.id.bt_cancel).performClick();
        idle();
    }

    /** The home's dive tile, to the dive list it starts. */
    public static Activity diveList(Activity home) {
        home.findViewById(R.id.icon_dive_id).performClick();
        Activity list = resume(shadowOf(home).getNextStartedActivity());
        idle();
        return list;
    }

    /** Taps a row of the dive list, brings up the dive's details screen and taps its tab; returns the screen's controller. */
    public static ActivityController<FrgDiveDetailsMain_Tab> diveTab(Activity list, int row, int tab) {
        ListView lv = (ListView) list.findViewById(R.id.listView_dive_id);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        ActivityController<FrgDiveDetailsMain_Tab> details = Robolectric.buildActivity(
                FrgDiveDetailsMain_Tab.class, shadowOf(list).getNextStartedActivity()).setup();
        idle();
        ((DiverLogTabWidget) details.get().findViewById(R.id.tabs)).getChildTabViewAt(tab).performClick();
        idle();
        return details;
    }

    @Test
    public void start() {
        RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers", ""));
        Activity home = launch();
        System.out.println("== " + home.getClass().getSimpleName() + " ==");
        System.out.print(texts(home.getWindow().getDecorView(), new StringBuilder()));
    }
}
