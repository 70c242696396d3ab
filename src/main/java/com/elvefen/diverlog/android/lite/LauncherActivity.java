package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvefen.diverlog.android.lite.utilities.AppData;

/**
 * Start of the app: picks the home for the screen (tablet home on a large, sw600dp screen, phone
 * home otherwise), records that choice for every _Tablet screen, and starts that home.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean tablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        AppData.setDeviceIsTablet(this, tablet);
        startActivity(new Intent(this, tablet ? FrgHomeActivityTablet.class : FrgHomeActivityPhone.class));
        finish();
    }
}
