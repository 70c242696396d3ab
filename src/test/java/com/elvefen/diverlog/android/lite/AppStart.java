package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: resolves the manifest's MAIN/LAUNCHER
 * activity, brings it to resumed, follows the activity it starts, and prints the texts that
 * window shows. Run it with the README's start command; -Dstart.qualifiers=sw600dp starts it on
 * a tablet screen.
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

    @Test
    public void start() {
        RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers", ""));
        Activity home = launch();
        System.out.println("== " + home.getClass().getSimpleName() + " ==");
        System.out.print(texts(home.getWindow().getDecorView(), new StringBuilder()));
    }
}
