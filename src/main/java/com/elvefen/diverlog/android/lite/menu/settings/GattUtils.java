package com.elvefen.diverlog.android.lite.menu.settings;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

// Helper class for commonly used gatt objects/routines, hides the complexity
// involved with retrieving/reading/writing characteristics/descriptors/..
public class GattUtils {
    private static final String TAG = "LePelagicAndroid" + "." + GattUtils.class.getSimpleName();

    // Get characteristic
    public static BluetoothGattCharacteristic getCharacteristic(
            BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid) {

        // If any of the objects are null, bail
        if (gatt == null) {
            return null;
        }

        // getService returns null for a service the gatt does not know, so callers must check for
        // null.
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return null;
        }

        return service.getCharacteristic(characteristicUuid);
    }

    // Get descriptor
    public static BluetoothGattDescriptor getDescriptor(
            BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {

        // Null from any level (gatt, service, characteristic) passes through as null.
        BluetoothGattCharacteristic chars = getCharacteristic(gatt, serviceUuid, characteristicUuid);
        if (chars == null) {
            return null;
        }

        return chars.getDescriptor(descriptorUuid);
    }

    // A gatt queue is needed when multiple operations (descriptor/chars reads/writes)
    // are needed sequentially, since you must wait until the onCharacteristicChange/write
    // call back until doing the next operation
    public static RequestQueue createRequestQueue() {
        return new RequestQueue();
    }

    // Gatt request queue
    public static class RequestQueue {
        /**
         * Requests run in the order they were added; only next() removes them.
         */
        private final Queue<GattRequest> mRequestQueue = new ArrayDeque<>();
        /**
         * True from execute() until next() finds the queue empty. This stops a second execute()
         * from starting operations in parallel.
         */
        private boolean mIsRunning;

        // Add various operations to the queue
        public synchronized void addReadDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
            // Null arguments are dropped without notice, so nothing is queued.
            if (gatt != null && descriptor != null)
                mRequestQueue.add(new GattRequest(GattRequest.REQUEST_READ_DESC, gatt, descriptor));
        }

        public synchronized void addWriteDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
            if (gatt != null && descriptor != null)
                mRequestQueue.add(new GattRequest(GattRequest.REQUEST_WRITE_DESC, gatt, descriptor));
        }

        public synchronized void addReadCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (gatt != null && characteristic != null) {
                mRequestQueue.add(new GattRequest(GattRequest.REQUEST_READ_CHAR, gatt, characteristic));
            }
        }

        public synchronized void addWriteCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (gatt != null && characteristic != null) {
                mRequestQueue.add(new GattRequest(GattRequest.REQUEST_WRITE_CHAR, gatt, characteristic));
            }
        }

        // Discard pending requests
        public synchronized void clear() {
            // mIsRunning is left as is. The next call to next() finds the queue empty and clears
            // it.
            mRequestQueue.clear();
        }

        // Run the next request
        public void next() {
            // Must be called from each read/write completion callback. Otherwise mIsRunning stays
            // true and execute() does nothing.
            GattRequest request;

            // Critical section, get a request, if there is one otherwise reset the running flag
            synchronized (this) {
                request = mRequestQueue.poll();
                if (request == null) {
                    mIsRunning = false;
                    return;
                }
            }

            // Perform the operation
            boolean started = false;
            if (request.mRequestType == GattRequest.REQUEST_READ_CHAR) {
                started = request.mGatt.readCharacteristic(request.mCharacteristic);
            } else if (request.mRequestType == GattRequest.REQUEST_WRITE_CHAR) {
                started = request.mGatt.writeCharacteristic(request.mCharacteristic);
            } else if (request.mRequestType == GattRequest.REQUEST_READ_DESC) {
                started = request.mGatt.readDescriptor(request.mDescriptor);
            } else if (request.mRequestType == GattRequest.REQUEST_WRITE_DESC) {
                started = request.mGatt.writeDescriptor(request.mDescriptor);
            }

            // No callback follows an operation that did not start, so move on to the next one
            if (!started) {
                next();
            }
        }

        // Starts processing the queue
        public void execute() {
            // Start the queue running if not already running
            synchronized (this) {
                // Only the first caller starts the chain. Requests added later are reached through
                // next().
                if (mIsRunning) {
                    return;
                }
                mIsRunning = true;
            }
            next();
        }

        // Single request on the request queue
        private class GattRequest {
            /**
             * Only compared for equality.
             */
            private static final int REQUEST_READ_CHAR = 1;
            private static final int REQUEST_WRITE_CHAR = 2;
            private static final int REQUEST_READ_DESC = 11;
            private static final int REQUEST_WRITE_DESC = 12;

            private final BluetoothGatt mGatt;
            private final BluetoothGattCharacteristic mCharacteristic;
            private final BluetoothGattDescriptor mDescriptor;
            private final int mRequestType;

            /**
             * Exactly one of mCharacteristic and mDescriptor is set, matching the request type.
             */
            public GattRequest(int requestType, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                mGatt = gatt;
                mCharacteristic = characteristic;
                mDescriptor = null;
                mRequestType = requestType;
            }

            public GattRequest(int requestType, BluetoothGatt gatt, BluetoothGattDescriptor descriptor)
            {
                mGatt = gatt;
                mDescriptor = descriptor;
                mCharacteristic = null;
                mRequestType = requestType;
            }
        }
    }
}
