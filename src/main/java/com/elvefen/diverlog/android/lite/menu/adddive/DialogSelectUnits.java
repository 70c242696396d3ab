/*
 * A dialog that asks whether to enter a dive in metric or imperial units, then starts
 * FrgInputDiveMain with the chosen DiveType extra. The cancel button only closes it.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

public class DialogSelectUnits extends Dialog implements View.OnClickListener {
    private Button bt_metric, bt_imperial, bt_cancel;
    /**
     * The context is kept for starting the input screen, and it is cast to Activity for the
     * transition, so the dialog must be created with an Activity context or the cast fails.
     */
    private Context mContext;
    public DialogSelectUnits(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_select_units);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        bt_metric = (Button) findViewById(R.id.bt_metric_id);
        bt_metric.setOnClickListener(this);

        bt_imperial = (Button) findViewById(R.id.bt_imperial_id);
        bt_imperial.setOnClickListener(this);

        bt_cancel = (Button) findViewById(R.id.bt_cancel_id);
        bt_cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dismissing comes before the switch, so every button closes the dialog; cancel has no
        // case and so does nothing more.
        dismiss();
        switch (v.getId()) {
            case R.id.bt_metric_id:
                // Both unit buttons open the same screen; only the DiveType value, METRIC or
                // IMPERIAL from AppConstants, differs.
                Intent iInputdiveMetric = new Intent(mContext, FrgInputDiveMain.class);
                iInputdiveMetric.putExtra("DiveType", AppConstants.METRIC);
                mContext.startActivity(iInputdiveMetric);
                ((Activity) mContext).overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.bt_imperial_id:
                Intent iInputdiveImperial = new Intent(mContext, FrgInputDiveMain.class);
                iInputdiveImperial.putExtra("DiveType", AppConstants.IMPERIAL);
                mContext.startActivity(iInputdiveImperial);
                ((Activity) mContext).overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
        }
    }

}
