/*
 * A dialog that lets the user pick a dive computer model and then opens the matching Bluetooth
 * sync activity. Opening the dialog tries to switch Bluetooth on, and the cancel button switches
 * it off again. The list holds five fixed models shown through AdapterSelectDcDevice. The tapped
 * row's index goes to the sync activity as the POSITION extra, so that screen depends on this
 * list's order.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

import java.util.ArrayList;

public class DialogSelectDevice extends DialogFragment implements View.OnClickListener {
    private String timeSelected = new String();
    private TextView txtTitle;
    private Button bt_cancel;
    private ListView lvLanguage;
    private ArrayList<ItemDc> mList;
    private AdapterSelectDcDevice adapter;
    private ItemDc mItemSlected;
    private int currentPos = -1;
    private OnChangeLanguageListener changeLangueLis;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * The value is stored in the arguments under the key DIVE_TIME.
     */
    public static DialogSelectDevice newInstance(String value) {
        DialogSelectDevice frag = new DialogSelectDevice();
        Bundle args = new Bundle();
        args.putString("DIVE_TIME", value);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_select_bt_device, container);
        // The title bar is removed and the transparent background lets the layout's own shape
        // show. The window fills the screen width but only wraps its content in height.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the dialog do not close it, so it closes only through a list tap or the
        // cancel button, both of which dismiss it.
        getDialog().setCanceledOnTouchOutside(false);

        // Failures here are ignored, so a device with no Bluetooth adapter still opens the list,
        // with bluetoothAdapter left null or not enabled.
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.enable();
        } catch (Exception e) {
        }

        // If the hosting activity does not implement OnChangeLanguageListener, the failed cast is
        // swallowed and the listener stays null.
        try {
            changeLangueLis = (OnChangeLanguageListener) getActivity();
        } catch (Exception ex) {
        }

        txtTitle = (TextView) view.findViewById(R.id.txtTitle_id);
        txtTitle.setText(getResources().getString(R.string.select_dc));
        bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
        bt_cancel.setOnClickListener(this);

        lvLanguage = (ListView) view.findViewById(R.id.lv_language_id);
        // The list order fixes the indices sent as POSITION: A300cs is 0, VTX 1, i750TC 2, PROPLUS
        // X 3 and SAGE 4.
        mList = new ArrayList<ItemDc>();
        mList.add(new ItemDc(R.drawable.a300cs, "A300cs", false));
        mList.add(new ItemDc(R.drawable.vtx, "VTX", false));
        mList.add(new ItemDc(R.drawable.i750t, "i750TC", false));
        mList.add(new ItemDc(R.drawable.ppx_6982, "PROPLUS X", false));
        mList.add(new ItemDc(R.drawable.sage_7071, "SAGE", false));
        adapter = new AdapterSelectDcDevice(getActivity(), mList);
        lvLanguage.setAdapter(adapter);

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPos = position;
                try {
                    if (currentPos > -1) {
                        // The first two models use the older Bluetooth sync screen
                        if (currentPos >= 2) {
                            Intent iSyncBluetooth = new Intent(getActivity(), ActvitySyncBluetoothNewDevice.class);
                            iSyncBluetooth.putExtra("POSITION", currentPos);
                            startActivity(iSyncBluetooth);
                            getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                        } else {
                            Intent iSyncBluetooth = new Intent(getActivity(), ActvitySyncBluetooth.class);
                            iSyncBluetooth.putExtra("POSITION", currentPos);
                            startActivity(iSyncBluetooth);
                            getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                        }
                    } else {
                        bluetoothAdapter.disable();
                    }
                } catch (Exception e) {
                }

                // The dialog closes after every row tap, whether or not an activity started, since
                // exceptions in the block above are swallowed.
                dismiss();
            }
        });

        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel_id:
                dismiss();
                // The null check covers the case where getDefaultAdapter returned null, so cancel
                // still closes cleanly on devices without Bluetooth.
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.disable();
                }
                break;
        }
    }

    public interface OnChangeLanguageListener {
        public void onComplete(String valueString);
    }
}
