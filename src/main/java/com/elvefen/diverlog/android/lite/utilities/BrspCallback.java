package com.elvefen.diverlog.android.lite.utilities;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

/**
 * Receives the events of a {@link Brsp} link. Every method runs on the Bluetooth callback thread,
 * not on the UI thread, and does nothing unless overridden, except {@link #onError} which restarts
 * the Bluetooth adapter when the link reports an {@link UnstableException}.
 */
public abstract class BrspCallback {
    private static final String TAG = "BrspCallback";

    /**
     * The longest time, in milliseconds, that a restart waits for the adapter to switch off.
     */
    private static final long ADAPTER_OFF_TIMEOUT = 5000;

    /**
     * Data started or stopped going out to the remote device.
     */
    public void onSendingStateChanged(Brsp brsp) {
    }

    /**
     * The GATT connection state changed; read it with {@link Brsp#getConnectionState()}.
     */
    public void onConnectionStateChanged(Brsp brsp) {
    }

    /**
     * Bytes arrived; take them with {@link Brsp#readBytes()}.
     */
    public void onDataReceived(Brsp brsp) {
    }

    /**
     * Something went wrong on the link. An {@link UnstableException} means the Bluetooth stack
     * failed, so the adapter is switched off and on again on a separate thread.
     */
    public void onError(Brsp brsp, Exception e) {
        if (e instanceof UnstableException) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        return;
                    }
                    Log.d(TAG, "Restarting Bluetooth adapter");
                    adapter.disable();
                    long start = System.currentTimeMillis();
                    while (adapter.getState() != BluetoothAdapter.STATE_OFF
                            && System.currentTimeMillis() - start < ADAPTER_OFF_TIMEOUT) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            return;
                        }
                    }
                    adapter.enable();
                }
            }).start();
        }
    }

    /**
     * The BRSP mode of the remote module changed (it is set to data mode while connecting).
     */
    public void onBrspModeChanged(Brsp brsp) {
    }

    /**
     * A remote RSSI read finished; read it with {@link Brsp#getLastRssi()}.
     */
    public void onRssiUpdate(Brsp brsp) {
    }

    /**
     * The BRSP state changed; {@link Brsp#getBrspState()} is 1 once the port is ready for data
     * and 0 otherwise.
     */
    public void onBrspStateChanged(Brsp brsp) {
    }
}
