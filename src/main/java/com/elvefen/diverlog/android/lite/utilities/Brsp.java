package com.elvefen.diverlog.android.lite.utilities;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.elvefen.diverlog.android.lite.menu.settings.GattUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * A serial port over the BRSP GATT service of the BLE module in the older dive computers.
 * connect() opens the GATT link, subscribes to the module's RTS (flow control) and TX (data)
 * characteristics, reads its info characteristic and puts it in data mode; the BRSP state is then
 * 1 (ready) and bytes can be written with writeBytes(). Bytes from the module collect in the input
 * buffer and are taken with readBytes() from onDataReceived. Outgoing bytes wait in the output
 * buffer and go out in 20-byte writes to the RX characteristic, one after the other, held back
 * while the module raises RTS. States: getConnectionState() gives BluetoothGatt.STATE_* (0
 * disconnected, 2 connected), getBrspState() 0 (idle) or 1 (ready).
 */
public class Brsp {
    private static final String TAG = "Brsp";

    /*
     * The BRSP service and characteristic UUIDs are not given anywhere else in the app; these are
     * the ones the BRSP module publishes.
     */
    public static final UUID BRSP_SERVICE_UUID = UUID.fromString("da2b84f1-6279-48de-bdc0-afbea0226079");
    public static final UUID BRSP_INFO_UUID = UUID.fromString("99564a02-dc01-4d3c-b04e-3bb1ef0571b2");
    public static final UUID BRSP_MODE_UUID = UUID.fromString("a87988b9-694c-479c-900e-95dfa6c00a24");
    /** Host to module data. */
    public static final UUID BRSP_RX_UUID = UUID.fromString("bf03260c-7205-4c25-af43-93b1c299d159");
    /** Module to host data. */
    public static final UUID BRSP_TX_UUID = UUID.fromString("18cda784-4bd3-4370-85bb-bfed91ec86af");
    /** Module flow control: non-zero while the module cannot take more data. */
    public static final UUID BRSP_RTS_UUID = UUID.fromString("fdd6b4d3-046d-4330-bdec-1fd0c90cb43b");
    private static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int BRSP_STATE_IDLE = 0;
    private static final int BRSP_STATE_READY = 1;
    private static final int BRSP_MODE_IDLE = 0;
    private static final int BRSP_MODE_DATA = 1;

    /** The generic GATT failure that the Android stack reports when it has become unstable. */
    private static final int GATT_ERROR = 133;

    /** Largest write payload with the default ATT MTU. */
    private static final int PACKET_SIZE = 20;

    private final BrspCallback mCallback;
    private final ArrayBlockingQueue<Byte> mInputBuffer;
    private final ArrayBlockingQueue<Byte> mOutputBuffer;

    private BluetoothDevice mDevice;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mRxCharacteristic;
    private volatile GattUtils.RequestQueue mRequestQueue;

    private volatile int mConnectionState = BluetoothGatt.STATE_DISCONNECTED;
    private volatile int mBrspState = BRSP_STATE_IDLE;
    private volatile int mBrspMode = BRSP_MODE_IDLE;
    private volatile int mLastRssi = 0;
    private int mLastRts = 0;
    /** True from the first packet of a burst until the output buffer is empty again. */
    private boolean mSending = false;
    /** True from a write to RX until its onCharacteristicWrite. */
    private boolean mPacketInFlight = false;

    /**
     * @param callback receives the link's events
     * @param inputBufferSize how many received bytes can wait for readBytes()
     * @param outputBufferSize how many bytes can wait to be sent
     */
    public Brsp(BrspCallback callback, int inputBufferSize, int outputBufferSize) {
        mCallback = callback;
        mInputBuffer = new ArrayBlockingQueue<Byte>(inputBufferSize);
        mOutputBuffer = new ArrayBlockingQueue<Byte>(outputBufferSize);
    }

    /**
     * Opens the GATT link to the device. The port is ready when onBrspStateChanged reports state 1.
     */
    public void connect(Context context, BluetoothDevice device) {
        mDevice = device;
        mConnectionState = BluetoothGatt.STATE_CONNECTING;
        mGatt = device.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Closes the link at once; the state is disconnected when this returns, so connect() can be
     * called straight after.
     */
    public void disconnect() {
        BluetoothGatt gatt;
        synchronized (this) {
            gatt = mGatt;
            mGatt = null;
        }
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        mConnectionState = BluetoothGatt.STATE_DISCONNECTED;
        reset();
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * One of BluetoothGatt.STATE_DISCONNECTED (0), STATE_CONNECTING (1), STATE_CONNECTED (2) and
     * STATE_DISCONNECTING (3).
     */
    public int getConnectionState() {
        return mConnectionState;
    }

    /**
     * 1 when the port is ready for data, 0 otherwise.
     */
    public int getBrspState() {
        return mBrspState;
    }

    /**
     * The RSSI from the last readRssi(), in dBm.
     */
    public int getLastRssi() {
        return mLastRssi;
    }

    /**
     * Asks for the remote RSSI; onRssiUpdate follows.
     */
    public void readRssi() {
        BluetoothGatt gatt = mGatt;
        if (gatt != null) {
            gatt.readRemoteRssi();
        }
    }

    /**
     * Takes every byte received so far.
     */
    public byte[] readBytes() {
        synchronized (mInputBuffer) {
            byte[] bytes = new byte[mInputBuffer.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = mInputBuffer.poll();
            }
            return bytes;
        }
    }

    /**
     * Queues the bytes for sending. If they do not fit in the output buffer none are queued and
     * onError is called.
     */
    public void writeBytes(byte[] bytes) {
        synchronized (this) {
            if (mOutputBuffer.remainingCapacity() < bytes.length) {
                mCallback.onError(this, new IOException("Output buffer full"));
                return;
            }
            for (byte b : bytes) {
                mOutputBuffer.offer(b);
            }
        }
        sendNextPacket();
    }

    /**
     * Same as writeBytes(byte[]) for boxed bytes.
     */
    public void writeBytesObj(Byte[] bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = bytes[i];
        }
        writeBytes(data);
    }

    /**
     * Sends the next packet of the output buffer unless one is in flight, the port is not ready or
     * the module holds RTS. Reports the start and end of sending.
     */
    private void sendNextPacket() {
        boolean sendingChanged = false;
        synchronized (this) {
            if (mGatt == null || mRxCharacteristic == null || mBrspState != BRSP_STATE_READY) {
                return;
            }
            if (mPacketInFlight || mLastRts != 0) {
                return;
            }
            int size = Math.min(PACKET_SIZE, mOutputBuffer.size());
            if (size == 0) {
                if (mSending) {
                    mSending = false;
                    sendingChanged = true;
                }
            } else {
                byte[] packet = new byte[size];
                Iterator<Byte> pending = mOutputBuffer.iterator();
                for (int i = 0; i < size; i++) {
                    packet[i] = pending.next();
                }
                mRxCharacteristic.setValue(packet);
                mRxCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                mPacketInFlight = mGatt.writeCharacteristic(mRxCharacteristic);
                if (mPacketInFlight) {
                    // The bytes leave the buffer only once the stack has taken the write.
                    for (int i = 0; i < size; i++) {
                        mOutputBuffer.poll();
                    }
                }
                if (!mSending) {
                    mSending = true;
                    sendingChanged = true;
                }
            }
        }
        if (sendingChanged) {
            mCallback.onSendingStateChanged(this);
        }
    }

    /**
     * Back to idle after the link closed: buffers emptied, mode and BRSP state cleared.
     */
    private void reset() {
        boolean wasReady;
        synchronized (this) {
            wasReady = mBrspState != BRSP_STATE_IDLE;
            mBrspState = BRSP_STATE_IDLE;
            mBrspMode = BRSP_MODE_IDLE;
            mRxCharacteristic = null;
            mRequestQueue = null;
            mLastRts = 0;
            mSending = false;
            mPacketInFlight = false;
            mOutputBuffer.clear();
        }
        synchronized (mInputBuffer) {
            mInputBuffer.clear();
        }
        if (wasReady) {
            mCallback.onBrspStateChanged(this);
        }
    }

    /**
     * Queues the client configuration descriptor write that turns on notifications (or
     * indications, when that is what the characteristic offers).
     */
    private void enableNotification(BluetoothGatt gatt, GattUtils.RequestQueue queue,
            BluetoothGattCharacteristic characteristic) {
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
        if (descriptor != null) {
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            }
            queue.addWriteDescriptor(gatt, descriptor);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt != mGatt) {
                // A link that disconnect() already closed.
                return;
            }
            Log.d(TAG, "onConnectionStateChange status:" + status + " state:" + newState);
            mConnectionState = newState;
            if (status == GATT_ERROR) {
                mCallback.onError(Brsp.this, new UnstableException("GATT error " + status));
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (Brsp.this) {
                    mGatt = null;
                }
                gatt.close();
                reset();
            }
            mCallback.onConnectionStateChanged(Brsp.this);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(BRSP_SERVICE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                mCallback.onError(Brsp.this, new IOException("BRSP service not found, status " + status));
                return;
            }
            BluetoothGattCharacteristic rts = service.getCharacteristic(BRSP_RTS_UUID);
            BluetoothGattCharacteristic tx = service.getCharacteristic(BRSP_TX_UUID);
            BluetoothGattCharacteristic info = service.getCharacteristic(BRSP_INFO_UUID);
            BluetoothGattCharacteristic mode = service.getCharacteristic(BRSP_MODE_UUID);
            GattUtils.RequestQueue queue = GattUtils.createRequestQueue();
            synchronized (Brsp.this) {
                mRxCharacteristic = service.getCharacteristic(BRSP_RX_UUID);
                mRequestQueue = queue;
            }
            // Set-up: RTS and TX notifications, read the info, then data mode.
            if (rts != null) {
                enableNotification(gatt, queue, rts);
            }
            if (tx != null) {
                enableNotification(gatt, queue, tx);
            }
            if (info != null) {
                queue.addReadCharacteristic(gatt, info);
            }
            if (mode != null) {
                mode.setValue(new byte[]{(byte) BRSP_MODE_DATA});
                mode.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                queue.addWriteCharacteristic(gatt, mode);
            }
            queue.execute();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            GattUtils.RequestQueue queue = mRequestQueue;
            if (queue != null) {
                queue.next();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            GattUtils.RequestQueue queue = mRequestQueue;
            if (queue != null) {
                queue.next();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            UUID uuid = characteristic.getUuid();
            if (BRSP_RX_UUID.equals(uuid)) {
                synchronized (Brsp.this) {
                    mPacketInFlight = false;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    mCallback.onError(Brsp.this, new IOException("Write failed, status " + status));
                }
                sendNextPacket();
            } else if (BRSP_MODE_UUID.equals(uuid)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mBrspMode = characteristic.getValue()[0];
                    mCallback.onBrspModeChanged(Brsp.this);
                    if (mBrspMode == BRSP_MODE_DATA) {
                        mBrspState = BRSP_STATE_READY;
                        mCallback.onBrspStateChanged(Brsp.this);
                        // Anything written before the port was ready goes out now.
                        sendNextPacket();
                    }
                } else {
                    mCallback.onError(Brsp.this, new IOException("Could not set data mode, status " + status));
                }
                GattUtils.RequestQueue queue = mRequestQueue;
                if (queue != null) {
                    queue.next();
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            UUID uuid = characteristic.getUuid();
            byte[] value = characteristic.getValue();
            if (BRSP_TX_UUID.equals(uuid)) {
                boolean overflow = false;
                synchronized (mInputBuffer) {
                    for (byte b : value) {
                        if (!mInputBuffer.offer(b)) {
                            overflow = true;
                            break;
                        }
                    }
                }
                if (overflow) {
                    mCallback.onError(Brsp.this, new IOException("Input buffer full"));
                }
                mCallback.onDataReceived(Brsp.this);
            } else if (BRSP_RTS_UUID.equals(uuid)) {
                synchronized (Brsp.this) {
                    mLastRts = value.length > 0 ? value[0] : 0;
                }
                sendNextPacket();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mLastRssi = rssi;
                mCallback.onRssiUpdate(Brsp.this);
            }
            // A packet held back while the RSSI read was pending goes out now.
            sendNextPacket();
        }
    };
}
