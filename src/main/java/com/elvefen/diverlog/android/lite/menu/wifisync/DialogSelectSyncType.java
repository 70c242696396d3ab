/*
 * Offers the ways to start a sync: via PC, or via mobile, which reveals a server/client choice.
 * Every choice except the mobile toggle first checks connectivity. It then either opens the
 * matching activity with a slide-in animation or shows an error alert, and closes the dialog
 * either way. Server opens ActivityWifiServerStepTwo directly on tablets and
 * ActivityWifiServerStepOne otherwise. PC and client both open ActivitySyncWifi, with SYNC_TYPE
 * "1" and "2" respectively.
 */
package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

public class DialogSelectSyncType extends DialogFragment implements
        OnClickListener {

    public interface OnChangeLanguageListener {
        public void onComplete(String value);
    }

    /* Widget */
    private TextView txtTitle;
    private Button bt_ok, bt_cancel;

    private LinearLayout layoutSyncViaPC;
    private LinearLayout layoutSyncViaMobile;

    private LinearLayout layoutServerClient;
    private Button btnServer;
    private Button btnClient;

    private String timeSelected = new String();

    /**
     * Create a new instance, storing the given dive ID as the "DIVE_TIME"
     * argument.
     */
    public static DialogSelectSyncType newInstance(String diveID) {
        DialogSelectSyncType frag = new DialogSelectSyncType();
        Bundle args = new Bundle();
        args.putString("DIVE_TIME", diveID);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_sync_type,
                container);
        // The window has no title bar and a transparent background, so only the inflated layout's
        // own drawing shows. It spans the full width with its content's height, and touching
        // outside does not close it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(false);

        txtTitle = (TextView) view.findViewById(R.id.txtTitle_id);
        txtTitle.setText(getResources().getString(R.string.title_sync_wifi));
        layoutSyncViaPC = (LinearLayout) view
                .findViewById(R.id.layout_sync_pc_id);
        layoutSyncViaMobile = (LinearLayout) view
                .findViewById(R.id.layout_sync_mobile_id);

        layoutServerClient = (LinearLayout) view
                .findViewById(R.id.layout_server_client_id);
        btnServer = (Button) view.findViewById(R.id.btn_server_id);
        btnClient = (Button) view.findViewById(R.id.btn_client_id);

        layoutSyncViaPC.setOnClickListener(this);
        layoutSyncViaMobile.setOnClickListener(this);

        // The container's id matches no case in onClick, so taps on it fall to default and do
        // nothing.
        layoutServerClient.setOnClickListener(this);
        btnServer.setOnClickListener(this);
        btnClient.setOnClickListener(this);

        bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
        bt_cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each sync choice that opens a screen calls dismiss after either starting the activity or
        // showing the alert. The alert is built on the host activity, so it stays up after this
        // dialog closes.
        switch (v.getId()) {
        case R.id.bt_cancel_id:
            dismiss();
            break;

        case R.id.layout_sync_pc_id:

            if (Utilities.isConnectingToInternet(getActivity())) {
                Intent iSyncWifi = new Intent(getActivity(),
                        ActivitySyncWifi.class);
                // SYNC_TYPE "1" marks the PC path for ActivitySyncWifi; the client button sends
                // "2" to the same activity.
                iSyncWifi.putExtra("SYNC_TYPE", "1");
                startActivity(iSyncWifi);
                getActivity().overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);

            } else {
                showAlerDialogOK(
                        getResources().getString(R.string.error_error_title),
                        getResources().getString(R.string.msg_no_internet));
            }
            dismiss();

            break;
        case R.id.layout_sync_mobile_id:
            // Tapping the mobile option toggles the server/client buttons without closing the
            // dialog.
            if (layoutServerClient.isShown()) {
                layoutServerClient.setVisibility(View.GONE);
            } else {
                layoutServerClient.setVisibility(View.VISIBLE);
            }

            break;
        case R.id.btn_server_id:

            if (Utilities.isConnectingToInternet(getActivity())) {

                Intent iSyncWifi = null;
                // Tablets skip step one and open the server screen directly.
                if (AppData.deviceIsTablet(getActivity())) {
                    iSyncWifi = new Intent(getActivity(),
                            ActivityWifiServerStepTwo.class);

                } else {
                    iSyncWifi = new Intent(getActivity(),
                            ActivityWifiServerStepOne.class);
                }

                startActivity(iSyncWifi);

                getActivity().overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);

            } else {
                showAlerDialogOK(
                        getResources().getString(R.string.error_error_title),
                        getResources().getString(R.string.msg_no_internet));
            }
            dismiss();

            break;
        case R.id.btn_client_id:
            if (Utilities.isConnectingToInternet(getActivity())) {
                Intent iSyncWifi = new Intent(getActivity(),
                        ActivitySyncWifi.class);
                iSyncWifi.putExtra("SYNC_TYPE", "2");
                startActivity(iSyncWifi);
                getActivity().overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);

            } else {
                showAlerDialogOK(
                        getResources().getString(R.string.error_error_title),
                        getResources().getString(R.string.msg_no_internet));
            }
            dismiss();
            break;

        default:
            break;
        }
    }

    /**
     * Shows an alert whose only button is OK, which cancels it. Because the alert is not
     * cancelable, the back key does not close it. Any failure while building or showing it is
     * ignored, and then no alert appears.
     */
    public void showAlerDialogOK(String title, String msg) {
        try {
            DialogCustom.Builder customBuilder = new DialogCustom.Builder(
                    getActivity());
            customBuilder.setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(
                            getResources().getString(R.string.dialog_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            });

            Dialog dialog = customBuilder.create();
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

}
