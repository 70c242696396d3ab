/*
 * Sets up screens derived from it as full-screen windows without a title bar, and keeps the input
 * method manager for subclasses. Going back plays a left fade. showTooltip builds a padded
 * black-text bubble through createToolTipView, places it with a left margin, and wraps it in a
 * ToolTip anchored to a given view before adding it to the caller's ToolTipLayout.
 */
package com.elvefen.diverlog.android.lite;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;

public class BaseActivity extends FragmentActivity {

    protected InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but before any subclass sets its content view, because
        // window features cannot be requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    public View createToolTipView(String text) {
        final float scale = getResources().getDisplayMetrics().density;
        // Five density-independent pixels converted to pixels; at density 2.0 this gives (int)(5 *
        // 2.0) = 10 px on each side.
        int dpPadding = (int) (5 * scale);
        TextView contentView = new TextView(this);
        contentView.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
        contentView.setText(text);
        contentView.setTextColor(Color.BLACK);
        contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
        return contentView;
    }

    public void showTooltip(ToolTipLayout mToolTipLayout, String message, int size , int pos, int tooltipsPosition, String color, View view) {
        View viewEditDive = createToolTipView(message);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // pos is used as a raw pixel margin and is not converted from dp.
        lp.leftMargin = pos;
        viewEditDive.setLayoutParams(lp);
        // color must be a string Color.parseColor accepts, such as "#FF0000", or it throws
        // IllegalArgumentException; tooltipsPosition becomes the gravity and size the pointer
        // size.
        ToolTip t_EditDive = new Builder(this).anchor(view).color(Color.parseColor(color)).gravity(tooltipsPosition).pointerSize(size).contentView(viewEditDive).build();
        mToolTipLayout.addTooltip(t_EditDive);
    }
}
